/*
 * Lets the user compose or edit a stamp as a vertical list of rows shown in a RecyclerView: a
 * cover-image row, an author and location row, a title row, then text and image rows. initData
 * builds the list from one of three sources: a server detail fetch when a project id is passed, a
 * saved draft, or a fresh layout. It then hands the list to StampAdapter. Other components post
 * MessageEventBus events, which onMessageEvent dispatches on receiveName to update focus,
 * formatting, location, status and images. The list and its metadata are saved as a draft on every
 * pause and sent to the preview screen on demand.
 */
package com.tencent.banma.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.banma.R;
import com.tencent.banma.Utils.AndroidBug5497Workaround;
import com.tencent.banma.Utils.PermissionUtils;
import com.tencent.banma.Utils.ScreenUtil;
import com.tencent.banma.Utils.SystemImageUtils;
import com.tencent.banma.Utils.Utils;
import com.tencent.banma.adapter.StampAdapter;
import com.tencent.banma.helper.AsyncHttpHelper;
import com.tencent.banma.helper.DraftSaveHelper;
import com.tencent.banma.helper.RequestCommonHelper;
import com.tencent.banma.helper.UserInfoHelper;
import com.tencent.banma.itemtouch.DefaultItemTouchHelpCallback;
import com.tencent.banma.itemtouch.DefaultItemTouchHelper;
import com.tencent.banma.listner.SoftKeyBoardListener;
import com.tencent.banma.model.DraftRecordInfo;
import com.tencent.banma.model.ImageFolderBean;
import com.tencent.banma.model.MessageEventBus;
import com.tencent.banma.model.StampDetailResBean;
import com.tencent.banma.model.StampItemDetailBean;
import com.tencent.banma.model.StampItemInfo;
import com.tencent.banma.task.HeadfigureDialogTask;
import com.tencent.banma.views.TwoButtonDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *描述：创建新章，创建章
 ***/
public class CreateStampActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CreateStampActivity";

    /**
     * Prefixes for the log lines written by the two callbacks of the detail request.
     */
    private static final String Stamp_detail_success = "Stamp_detail_success";
    private static final String Stamp_detail_failed = "Stamp_detail_failed";

    /**
     * Request code for the gallery pick started for a cover image; onActivityResult matches on it.
     */
    private static final int IMAGE = 1;

    /**
     * Read by keyBoardShow to choose which toolbar floats above the keyboard; it stays 0 until the
     * first stamp_edit_focus event, so no toolbar shows before then.
     */
    private int focusedEditTextType = 0;
    /**
     * Adapter position of the row that last reported focus, -1 until a focus event arrives;
     * formatting and title-colour changes are skipped while it is -1.
     */
    private int focusedposition = -1;
    /**
     * Row that asked for a cover image through invoke_phonto; while it is -1,
     * setTitlebackgroundUrl does nothing.
     */
    private int titleosition = -1;

    /**
     * Stamp metadata passed to the draft on every pause and to the preview intent. projectid stays
     * empty for a new stamp. status starts as "2" and can be replaced by a draft, the server
     * detail or a stamp_permission_set_done event. displaybool holds "yes" or "no" and follows the
     * title toggle.
     */
    private String projectid = "";
    private String timeId = "";
    private String gpsText = "";
    private String status = "2";
    /**
     * Click counters for the three formatting buttons. Only the value mod 3 (style, alignment) or
     * mod 2 (bold) is used, so each click cycles to the next option; dealFocusInfo resets them to
     * match the focused row.
     */
    private int styleNum = 0;
    private int gravityNum = 0;
    private int boldNum = 0;
    private String displaybool = "yes";
    private String titlebackground = "";
    private String tname = "base";

    /**
     * Lets only the first drag after a slide_position event post draw_back: the scroll listener
     * clears it and slide_position sets it again.
     */
    private boolean refresh_bool = true;
    private ImageView ivCreateStampBack;
    private ImageView ivCreateStampLastStep;
    private ImageView iv_text_style;
    private ImageView iv_text_gravity;
    private ImageView iv_text_bold;

    private RelativeLayout rl_bt_text_style;
    private RelativeLayout rl_bt_text_gravity;
    private RelativeLayout rl_bt_text_bold;
    private RelativeLayout rl_hide_keyboard;
    private RelativeLayout rl_status_height;
    private RelativeLayout rl_control_layout;
    private RelativeLayout rlCreateStampBack;

    private LinearLayout ll_create_switch_title;

    private RecyclerView rvEditStamp;
    private TextView tvGoPreviewStamp;

    private ToggleButton tbTitleTggle;


    /**
     * Rows that back the adapter. The new-stamp and server-built lists put the cover, author and
     * title rows at positions 0, 1 and 2, and the preview check reads the title at index 2.
     */
    private List<StampItemInfo> itemlist;
    private DefaultItemTouchHelper itemTouchHelper;
    private LinearLayoutManager linearLayoutManager;
    private StampAdapter adapter;
    private DraftRecordInfo draftbean;
    private TwoButtonDialog deleteDialog;
    private StampDetailResBean detailBean;
    private StampDetailResBean.DataBean databean;

    /**
     * Folder name mapped to its image paths; getSystemImages replaces this map and imageFolders
     * from a background thread. Until that finishes both are empty, and a request for the image
     * picker only shows the no-image toast.
     */
    private HashMap<String, List<String>> mSystemPhotoMap = new HashMap<>();
    List<ImageFolderBean> imageFolders =new ArrayList<>();
    /**
     * Row after which images picked in SelectImageActivity are inserted; go_to_image_list sets it
     * and select_image_confirm uses it.
     */
    private int addpositon;
    /**
     * Receives grants through PermissionUtils; request code 7, asked for in onCreate, starts the
     * scan of device images.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 7:
                    getSystemImages();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_stamp);
        EventBus.getDefault().register(this);
        PermissionUtils.requestPermission(this, 7, mPermissionGrant);
        initView();
        initData();
        initlistener();
        AndroidBug5497Workaround.assistActivity(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so that no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        // The adapter registered itself when initRecycleView built it.
        if (adapter != null) {
            EventBus.getDefault().unregister(adapter);
        }
    }

    /**
     * Chooses the initial rows. A non-empty projectid extra wins and loads the rows from the
     * server asynchronously; otherwise a draftbean extra restores a saved draft; otherwise a blank
     * stamp is started. timeId is set to the current millis first; a new stamp keeps it, but a
     * restored draft takes its own stored id instead.
     */
    private void initData() {
        timeId=""+System.currentTimeMillis();
        projectid = getIntent().getStringExtra("projectid");
        draftbean = (DraftRecordInfo) getIntent().getSerializableExtra("draftbean");
        deleteDialog = new TwoButtonDialog(this);
        if (null != projectid && !TextUtils.isEmpty(projectid)) {
            getStampDetailData();
        } else if (null != draftbean) {
            timeId = draftbean.timeId;
            projectid = draftbean.projectId;
            tname = draftbean.tname;
            // Uses the default location label when the draft stored none.
            if (!Utils.isNullOrEmpty(draftbean.gpsText)) {
                gpsText = draftbean.gpsText;
            } else {
                gpsText = "我的位置";
            }
            if (null != draftbean.status) {
                status = draftbean.status;
            }
            if (null != draftbean.dispalybool) {
                displaybool = draftbean.dispalybool;
            }
            if (null != draftbean.titlebackground) {
                titlebackground = draftbean.titlebackground;
            }
            // Draft rows are rebuilt from the stored title and content strings. The cover row and
            // the author row, taken from the current user, are then inserted at positions 0 and 1.
            itemlist = DraftSaveHelper.getInstance(this).string2StampList(draftbean.title, draftbean.content, draftbean.dispalybool);
            StampItemInfo info = new StampItemInfo(4, "");
            info.titlebackground = titlebackground;
            itemlist.add(0, info);
            StampItemInfo info2 = new StampItemInfo(3, "");
            info2.usericon = UserInfoHelper.getInstance().getHeadurl();
            info2.username = UserInfoHelper.getInstance().getNickname();
            info2.gpsText = gpsText;
            itemlist.add(1, info2);
            initRecycleView();
            // The toggle is set here, before initlistener attaches its listener, so this does not
            // call setTitleColorChange.
            if ("yes".equals(displaybool)) {
                tbTitleTggle.setChecked(true);
            } else {
                tbTitleTggle.setChecked(false);
            }
        } else {
            // A new stamp starts with only the three fixed rows: a cover with no image, the
            // current user with the default location, and a visible empty title; tname comes from
            // the launching intent.
            tname = getIntent().getStringExtra("tname");
            itemlist = new ArrayList<StampItemInfo>();
            StampItemInfo info = new StampItemInfo(4, "");
            info.titlebackground = "";
            itemlist.add(info);
            StampItemInfo info2 = new StampItemInfo(3, "");
            info2.usericon = UserInfoHelper.getInstance().getHeadurl();
            info2.username = UserInfoHelper.getInstance().getNickname();
            info2.gpsText = "我的位置";
            itemlist.add(info2);
            StampItemInfo titleinfo = new StampItemInfo(0, "");
            titleinfo.displaybool = "yes";
            itemlist.add(titleinfo);

            initRecycleView();
            // The create_stamp_title_add_show event is posted 500 ms later, after initRecycleView
            // has attached the adapter, and not during onCreate itself.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    MessageEventBus eventBus = new MessageEventBus();
                    eventBus.receiveName = "create_stamp_title_add_show";
                    EventBus.getDefault().post(eventBus);
                }
            }, 500);
        }
    }

    /**
     * Requests project/detail for projectid with the user token; dealStampDetailRes parses a
     * success. A failure is only logged and leaves itemlist null, so the preview button then shows
     * the empty-stamp toast.
     */
    private void getStampDetailData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", projectid);
        // Timestamp in seconds: 1700000000123 ms becomes "1700000000".
        params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
        params.put("token", UserInfoHelper.getInstance().getToken());
        RequestCommonHelper.getInstance().getData(true, "project/detail", params, new AsyncHttpHelper.AsyncHttpHelperCallback() {
            @Override
            public void callbackSuccess(JSONObject response) {
                Log.i(TAG, Stamp_detail_success + "response:" + response.toString());
                dealStampDetailRes(response);
            }

            @Override
            public void callbackFailure(JSONObject e) {
                Log.i(TAG, Stamp_detail_failed + "response:" + e.toString());
            }
        });
    }

    /**
     * Maps the detail JSON to the same row layout as a new stamp. The cover row comes from topimg,
     * the author row from the project's user, and the title row from title and the titleDispaly
     * option. Then one text row (type 1) or image row (type 2) is added for each element of the
     * content JSON array. Nothing is built when content is empty, and a JSONException in content
     * or options skips initRecycleView, so no rows appear.
     */
    private void dealStampDetailRes(JSONObject response) {
        Gson gson = new Gson();
        detailBean = gson.fromJson(response.toString(), StampDetailResBean.class);
        databean = detailBean.getData();
        tname = databean.getTname();
        String content = databean.getContent();
        // Server values replace the defaults only when present.
        if (null != databean.getGpsText()) {
            gpsText = databean.getGpsText();
        }
        if (null != databean.getStatus()) {
            status = databean.getStatus();
        }

        if (!TextUtils.isEmpty(content)) {
            try {
                List<StampItemDetailBean> datalist = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(content);
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    StampItemDetailBean itemdata = gson.fromJson(jsonArray.get(i).toString(), StampItemDetailBean.class);
                    datalist.add(itemdata);
                }

                itemlist = new ArrayList<StampItemInfo>();

                // An empty content array leaves itemlist empty, but initRecycleView still runs and
                // shows an empty editor.
                if (datalist != null && datalist.size() > 0) {
                    StampItemInfo info = new StampItemInfo(4, "");
                    info.titlebackground = databean.getTopimg();
                    titlebackground = databean.getTopimg();
                    itemlist.add(info);

                    StampItemInfo info2 = new StampItemInfo(3, null);
                    info2.username = databean.getUser().getNickname();
                    info2.usericon = databean.getUser().getHeadimgurl();
                    info2.gpsText = databean.getGpsText();
                    itemlist.add(info2);
                    StampItemInfo titleinfo = new StampItemInfo(0, null);
                    titleinfo.context = databean.getTitle();
                    StampDetailResBean.DataBean.OptionsBean option = null;
                    // options is itself a JSON string. When it is missing, the title counts as
                    // hidden ("no"), unlike a new stamp, which starts with "yes".
                    if (!Utils.isNullOrEmpty(databean.getOptions())) {
                        option = gson.fromJson(new JSONObject(databean.getOptions()).toString(), StampDetailResBean.DataBean.OptionsBean.class);
                    }
                    if (null != option) {
                        titleinfo.displaybool = option.getTitleDispaly();
                    } else {
                        titleinfo.displaybool = "no";
                    }
                    displaybool = titleinfo.displaybool;
                    itemlist.add(titleinfo);
                    for (StampItemDetailBean bean : datalist) {
                        // Elements whose type is neither text nor img still add a row, the one
                        // built as new StampItemInfo(1, null).
                        StampItemInfo itemInfo = new StampItemInfo(1, null);
                        if (bean.getType().equals("text")) {
                            itemInfo.itemType = 1;
                            itemInfo.context = bean.getData().getContent();
                            itemInfo.style = bean.getData().getStyle();
                            itemInfo.textAlign = bean.getData().getTextAlign();
                            itemInfo.textWeight = bean.getData().getTextWeight();

                        } else if (bean.getType().equals("img")) {
                            itemInfo.itemType = 2;
                            itemInfo.imagefile = bean.getData().getContent();
                            // An empty legend leaves imagedis as the new row had it.
                            if (!TextUtils.isEmpty(bean.getData().getLegend())) {
                                itemInfo.imagedis = bean.getData().getLegend();
                            }
                        }
                        itemlist.add(itemInfo);

                    }

                }
                initRecycleView();
                if ("yes".equals(displaybool)) {
                    tbTitleTggle.setChecked(true);
                } else {
                    tbTitleTggle.setChecked(false);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only looks views up; rl_status_height is hidden on API 19 and 20 (KitKat up to, but not
     * including, Lollipop).
     */
    private void initView() {
        ivCreateStampBack = findViewById(R.id.iv_create_stamp_back);
        ivCreateStampLastStep = findViewById(R.id.iv_create_stamp_last_step);

        iv_text_style = findViewById(R.id.iv_text_style);
        iv_text_gravity = findViewById(R.id.iv_text_gravity);
        iv_text_bold = findViewById(R.id.iv_text_bold);

        rl_bt_text_style = findViewById(R.id.rl_bt_text_style);
        rl_bt_text_gravity = findViewById(R.id.rl_bt_text_gravity);
        rl_bt_text_bold = findViewById(R.id.rl_bt_text_bold);
        rl_hide_keyboard = findViewById(R.id.rl_hide_keyboard);
        rl_status_height = findViewById(R.id.rl_status_height);
        rl_control_layout = findViewById(R.id.rl_control_layout);
        rlCreateStampBack = findViewById(R.id.rl_creat_stamp_back);


        rvEditStamp = findViewById(R.id.rv_edit_stamp);
        tvGoPreviewStamp = findViewById(R.id.tv_go_preview_stamp);
        ll_create_switch_title = findViewById(R.id.ll_create_switch_title);
        tbTitleTggle = findViewById(R.id.tb_title_tggle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            rl_status_height.setVisibility(View.GONE);
        }
    }

    /**
     * Sends every button click to onClick and wires three more listeners: one for list scrolling,
     * one that shows or hides toolbars with the soft keyboard, and one for the title-visibility
     * toggle.
     */
    private void initlistener() {

        ivCreateStampBack.setOnClickListener(this);
        ivCreateStampLastStep.setOnClickListener(this);

        iv_text_style.setOnClickListener(this);
        iv_text_gravity.setOnClickListener(this);
        iv_text_bold.setOnClickListener(this);

        rl_bt_text_style.setOnClickListener(this);
        rl_bt_text_gravity.setOnClickListener(this);
        rl_bt_text_bold.setOnClickListener(this);
        rl_hide_keyboard.setOnClickListener(this);
        rl_status_height.setOnClickListener(this);
        rl_control_layout.setOnClickListener(this);
        rlCreateStampBack.setOnClickListener(this);

        rvEditStamp.setOnClickListener(this);
        tvGoPreviewStamp.setOnClickListener(this);


        rvEditStamp.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On the first drag while refresh_bool is set, posts draw_back with checkstatus
                // true and redraws every row. Later drags do nothing until a slide_position event
                // sets the flag again.
                if (refresh_bool) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        refresh_bool = false;
                        MessageEventBus eventBus = new MessageEventBus();
                        eventBus.receiveName = "draw_back";
                        eventBus.checkstatus = true;
                        EventBus.getDefault().post(eventBus);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Each keyboard-show event picks the toolbars again from focusedEditTextType, and each
        // hide event hides both.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                //工具栏
                if (focusedEditTextType == 2) {//文本时，显示控制工具栏
                    rl_control_layout.setVisibility(View.VISIBLE);
                    ll_create_switch_title.setVisibility(View.GONE);
                } else if (focusedEditTextType == 1) {//标题,判断title 是否显示，不显示 再次刷新滑动高度

                    // In this case the focused row may end up under the keyboard, so isNeedScroll
                    // scrolls it clear using the keyboard height.
                    isNeedScroll(height);
                    ll_create_switch_title.setVisibility(View.GONE);
                    rl_control_layout.setVisibility(View.GONE);

                } else if (focusedEditTextType == 3) {//编辑标题时
                    ll_create_switch_title.setVisibility(View.VISIBLE);
                    rl_control_layout.setVisibility(View.GONE);

                } else {
                    ll_create_switch_title.setVisibility(View.GONE);
                    rl_control_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                ll_create_switch_title.setVisibility(View.GONE);
                rl_control_layout.setVisibility(View.GONE);
            }
        });

        // The toggle records displaybool and recolours the row at focusedposition; before any
        // focus event only displaybool changes.
        tbTitleTggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    displaybool = "yes";
                    setTitleColorChange(true);
                } else {
                    displaybool = "no";
                    setTitleColorChange(false);
                }
            }
        });
    }

    /**
     * Compares the bottom edge of the focused row, in window coordinates, with the screen height
     * minus the keyboard height. If the row ends below that line, the list scrolls by the overlap
     * plus 30 px after 500 ms. Example: screen 1920 and keyboard 800 give viewY 1120; a row ending
     * at 1200 scrolls by 110. focusedposition must be a row that is laid out.
     */
    private void isNeedScroll(int height) {
        View finallayout = linearLayoutManager.findViewByPosition(focusedposition);
        int[] location = new int[2];
        finallayout.getLocationInWindow(location);
        final int finalY = location[1] + finallayout.getHeight();
        final int viewY = ScreenUtil.getScreenHeight(this) - height;

        if (finalY > viewY) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    rvEditStamp.smoothScrollBy(0, finalY - viewY+30);
                }
            }, 500);
        }
    }

    /**
     * Keeps at least 110 dp between the given row's bottom edge and the bottom of the screen,
     * using on-screen coordinates. Example: if needY is 330 px and the row ends at 1700 on a 1920
     * px screen, viewY is 220, and after 500 ms the list scrolls by 110.
     */
    public void scroll(View finallayout) {
        int[] location = new int[2];
        finallayout.getLocationOnScreen(location);
        int viewheight = finallayout.getHeight();
        final int finalY = location[1] + viewheight;
        final int viewY = ScreenUtil.getScreenHeight(this) - finalY;
        final int needY = ScreenUtil.dip2px(this, 110);
        if (viewY < needY) {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    rvEditStamp.smoothScrollBy(0, needY - viewY);
                }
            }, 500);
        }
    }

    /**
     * Builds a new layout manager, adapter and touch helper on every call, replacing any earlier
     * ones. Dragging to reorder rows is turned on and swiping is turned off.
     */
    private void initRecycleView() {
        linearLayoutManager = new LinearLayoutManager(this);
        rvEditStamp.setLayoutManager(linearLayoutManager);
        adapter = new StampAdapter(false, itemlist, this);
        // Deleting asks for confirmation first: only Yes removes the row, at the position captured
        // when the dialog opened.
        adapter.setOnSwipeListener(new StampAdapter.onSwipeListener() {
            @Override
            public void onDel(final int position) {
                deleteDialog.setMessage(getString(R.string.delete_stamp_item));
                deleteDialog.setYesOnclickListener(getString(R.string.delete), new TwoButtonDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {

                        // Removing and notifying with the same index keeps the adapter's positions
                        // in step with itemlist.
                        itemlist.remove(position);
                        adapter.notifyItemRemoved(position);

                        rvEditStamp.cancelLongPress();
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.setNoOnclickListener(getString(R.string.cancel), new TwoButtonDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {

                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.show();
            }

            @Override
            public void onTop(int position) {

            }
        });
        rvEditStamp.setAdapter(adapter);
        // The touch callback is built around the adapter, so drag gestures are reported to it.
        DefaultItemTouchHelpCallback callback = new DefaultItemTouchHelpCallback(adapter);
        itemTouchHelper = new DefaultItemTouchHelper(callback.onItemTouchCallbackListener);
        itemTouchHelper.attachToRecyclerView(rvEditStamp);
        itemTouchHelper.setDragEnable(true);
        itemTouchHelper.setSwipeEnable(false);
    }

    /**
     * Sends a new cover image to the adapter for the row that sent the last invoke_phonto event.
     */
    public void setTitlebackgroundUrl(String url) {
        if (adapter != null && titleosition != -1) {
            adapter.setTitlebackgroundUrl(titleosition, url);
        }
    }

    public void setTitleColorChange(boolean bool) {
        if (adapter != null && itemlist != null && focusedposition != -1) {
            adapter.setTextLighter(focusedposition, bool);
        }
    }

    /**
     * Turns the three click counters into the style strings stored on rows and applies them to the
     * focused row. Example: styleNum 4, gravityNum 2 and boldNum 3 give "title", "right" and
     * "bold". dealFocusInfo reads these same strings back, so the two mappings must change
     * together.
     */
    public void changeTextStyle() {
        String style = "";
        String align = "";
        String weight = "";

        if (styleNum % 3 == 0) {
            style = "mod_txt";
        } else if (styleNum % 3 == 1) {
            style = "title";
        } else {
            style = "paragraph";
        }

        if (gravityNum % 3 == 0) {
            align = "left";
        } else if (gravityNum % 3 == 1) {
            align = "center";
        } else if (gravityNum % 3 == 2) {
            align = "right";
        }
        if (boldNum % 2 == 0) {
            weight = "normal";
        } else {
            weight = "bold";
        }

        if (adapter != null && focusedposition != -1) {
            adapter.setTextStyle(focusedposition, style, align, weight);
        }
    }

    /**
     * Single EventBus entry point, delivered on the main thread. Each event is matched on
     * receiveName without regard to case, and unknown names are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventBus event) {
        //响应加号弹出
        if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("go_to_image_list")) {
            addpositon = event.stampItemPosition;
            // Opens SelectImageActivity with the images of the first folder in imageFolders, which
            // is sorted with MyComparator. Shows the no-image toast when the background scan has
            // produced nothing yet or that folder is empty.
            if(imageFolders!=null&&mSystemPhotoMap!=null&&imageFolders.size()!=0&&mSystemPhotoMap.size()!=0){
                List<String> list = mSystemPhotoMap.get(imageFolders.get(0).getFolderName());
                    if(list!=null&&list.size()>0){
                        startActivityMethod(list,event.stampItemPosition);
                    }else {
                        Toast.makeText(this, getResources().getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                    }
            }else {
                Toast.makeText(this, getResources().getString(R.string.no_image), Toast.LENGTH_SHORT).show();
            }


        } else if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("stamp_edit_focus")) {

            focusedEditTextType = event.stampEditType;
            focusedposition = event.stampItemPosition;
            //调整配置项
            if (focusedEditTextType != 3) {
                StampItemInfo info = event.focusInfo;
                dealFocusInfo(info);
                updateButtomContrl();
            }
        } else if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("save_stamp_success")) {
            //结束当前界面
            finish();
        } else if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("stamp_add_view_show_add")) {
            hideSoftKeyboard();
        } else if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("swipe_menu_cancel_long_click")) {
            // 不处理
        } else if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("stamp_permission_set_done")) {
            status = event.stampStatus;
        } else if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("stamp_location_confirm")) {
            // Location text is stored as city, a hyphen, then place: city "A" and place "B" give
            // "A-B". The opt-out label is stored alone, without the city.
            gpsText = event.poiCity + "-" + event.poiName;
            if (null != event.poiName && event.poiName.equals("不显示所在位置")) {
                gpsText = "不显示所在位置";
            }
        }
        // 滑动position位置
        else if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("slide_position")) {
            // Sets refresh_bool again and scrolls the given row clear of the bottom edge. The row
            // must be laid out, because findViewByPosition only returns attached views.
            refresh_bool = true;
            View view = linearLayoutManager.findViewByPosition(event.stampItemPosition);
            scroll(view);
        }
        //调用相册
        else if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("invoke_phonto")) {
            // Remembers which row asked, so the picked image can be applied to it later, then
            // opens the system gallery; the result comes back in onActivityResult.
            titleosition = event.stampItemPosition;
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, IMAGE);
        } else if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("notify_remove")) {
            // Only the stored cover value is cleared here; the adapter row is not touched.
            titlebackground = "";
        }
        //图集确认
        else if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("select_image_confirm")) {
            // Each picked path becomes a new image row, and all of them are inserted in order
            // right after addpositon. Example: addpositon 4 and two paths put them at 5 and 6.
            ArrayList<String> list = event.checkImageList;
            List<StampItemInfo> newaddlist = new ArrayList<>();
            for (String file : list) {
                StampItemInfo info = new StampItemInfo(2, file);
                newaddlist.add(info);
            }
            itemlist.addAll(addpositon+1, newaddlist);
            adapter.notifyDataSetChanged();
        }
        //拍照和图集确认,头图
        else if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("select_topimage_confirm")) {
            // Only the first path becomes the cover; an empty list applies the current cover
            // again.
            ArrayList<String> list = event.checkImageList;
            if (list.size() > 0) {
                titlebackground = list.get(0);
            }
            setTitlebackgroundUrl(titlebackground);
        }

    }

    /**
     * Loads the device's images grouped by folder on a separate thread and replaces both fields
     * when done. Without mounted external storage it only shows a toast, and the fields stay
     * empty.
     */
    private void getSystemImages() {
        final String state = Environment.getExternalStorageState();
        //判断sd卡是否准备好
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, getResources().getString(R.string.photo_not_sd), Toast.LENGTH_SHORT).show();
            return;
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mSystemPhotoMap = SystemImageUtils.getSystemImageMap(CreateStampActivity.this);
                    imageFolders = SystemImageUtils.subGroupOfImage(mSystemPhotoMap, new MyComparator());
                }

            }).start();
        }
    }


    /*
          * 图片文件夹列表排序
          */
    public class MyComparator implements Comparator {
        /**
         * Orders folders by image count, largest first: counts 12 and 5 return -1, which puts 12
         * ahead; equal counts return 0.
         */
        public int compare(Object o1, Object o2) {
            ImageFolderBean f1 = (ImageFolderBean) o1;
            ImageFolderBean f2 = (ImageFolderBean) o2;
            if (f1.getImageCounts() == f2.getImageCounts()) {
                return 0;
            } else if (f1.getImageCounts() < f2.getImageCounts()) {
                return 1;
            } else {
                return -1;
            }
        }

    }
    /**
     * Inverse of changeTextStyle: resets the counters from the focused row's stored strings, so
     * the next click moves on from that row's current setting. A null field resets its counter to
     * 0; an unknown non-null string leaves the previous counter as it was.
     */
    private void dealFocusInfo(StampItemInfo info) {
        String style = info.style;
        String align = info.textAlign;
        String weight = info.textWeight;
        if (null != style) {
            if (style.equals("title")) {
                styleNum = 1;
            } else if (style.equals("mod_txt")) {
                styleNum = 0;
            } else if (style.equals("paragraph")) {
                styleNum = 2;
            }
        } else {
            styleNum = 0;
        }
        if (null != align) {
            if (align.equals("center")) {
                gravityNum = 1;
            } else if (align.equals("left")) {
                gravityNum = 0;
            } else if (align.equals("right")) {
                gravityNum = 2;
            }
        } else {
            gravityNum = 0;
        }
        if (null != weight) {
            if (weight.equals("normal")) {
                boldNum = 0;
            } else if (weight.equals("bold")) {
                boldNum = 1;
            }
        } else {
            boldNum = 0;
        }

    }


    /**
     * Loads the icon for each counter's current value mod 3 or mod 2. It runs after each focus
     * change and before changeTextStyle on each formatting click.
     */
    private void updateButtomContrl() {
        int stylenum = styleNum % 3;
        if (stylenum == 0) {
            Glide.with(CreateStampActivity.this).load(R.mipmap.text_style_one).into(iv_text_style);
        } else if (stylenum == 1) {//title
            Glide.with(CreateStampActivity.this).load(R.mipmap.text_style_two).into(iv_text_style);
        } else if (stylenum == 2) {
            Glide.with(CreateStampActivity.this).load(R.mipmap.text_style_three).into(iv_text_style);
        }

        int gravitynum = gravityNum % 3;
        if (gravitynum == 0) {
            Glide.with(CreateStampActivity.this).load(R.mipmap.text_gravity_left).into(iv_text_gravity);
        } else if (gravitynum == 1) {
            Glide.with(CreateStampActivity.this).load(R.mipmap.text_gravity_center).into(iv_text_gravity);
        } else if (gravitynum == 2) {
            Glide.with(CreateStampActivity.this).load(R.mipmap.text_gravity_right).into(iv_text_gravity);
        }
        int boldnum = boldNum % 2;
        if (boldnum == 0) {
            Glide.with(CreateStampActivity.this).load(R.mipmap.text_bold_notcheck).into(iv_text_bold);
        } else if (boldnum == 1) {
            Glide.with(CreateStampActivity.this).load(R.mipmap.text_bold_check).into(iv_text_bold);
        }
    }

    /**
     * Focuses the field before asking for the keyboard; SHOW_IMPLICIT is only a request that the
     * system may decline.
     */
    private void showSoftKeyboard(EditText editText) {
        if (null != editText) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides both toolbars at once instead of waiting for keyBoardHide, then closes the keyboard
     * using the decor view's window token; it skips the close when there is no token yet.
     */
    private void hideSoftKeyboard() {
        ll_create_switch_title.setVisibility(View.GONE);
        rl_control_layout.setVisibility(View.GONE);
        View localView = getWindow().peekDecorView();
        if (null != localView && localView.getWindowToken() != null) {
            InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == IMAGE) {   //获取图库的图片
            if (resultCode == RESULT_OK && null != intent) {
                Uri selectedImage = intent.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                ArrayList<String> list = new ArrayList<>();
                list.add(picturePath);
                cursor.close();
                new HeadfigureDialogTask(CreateStampActivity.this).execute(list);
            }
        }
    }


    /**
     * Starts the image picker with the folder's paths and the insertion row; an empty list starts
     * nothing.
     */
    private void startActivityMethod(List<String> imageArray, int position) {
        Intent intent = new Intent(this, SelectImageActivity.class);
        if (null != imageArray && imageArray.size() > 0) {
            intent.putStringArrayListExtra("data", (ArrayList<String>) imageArray);
            intent.putExtra("addposition", position);
            startActivity(intent);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Replaces the default exit animation with the hold and fade_out transition.
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }


    @Override
    protected void onPause() {
        // Saves the whole editor state as a draft on every pause, including when leaving for
        // preview, the gallery or the image picker. It runs before super.onPause.
        DraftSaveHelper.getInstance(this).saveDraft(timeId, projectid, status, gpsText, itemlist, displaybool, titlebackground,tname);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets PermissionUtils match the result and call mPermissionGrant, which starts the image
        // scan for request 7.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
        Log.i("PermissionsResult", "requestCode:" + requestCode);
    }


    @Override
    public void onClick(View v) {
        // The back icons go through onBackPressed. Each formatting button advances its counter,
        // refreshes the icons and then restyles the focused row, in that order.
        switch (v.getId()) {

            case R.id.rl_creat_stamp_back:
            case R.id.iv_create_stamp_back:
                onBackPressed();
                break;
            case R.id.tv_go_preview_stamp:
                // Preview needs a non-empty list. With three or more rows it also needs a title at
                // index 2 and at least one row after the three fixed ones; a list of one or two
                // rows skips both checks.
                if (null!=itemlist&&itemlist.size()!=0) {
                    if(itemlist.size()>=3){
                        if (TextUtils.isEmpty(itemlist.get(2).context)) {
                            Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(itemlist.size()==3){
                            Toast.makeText(this, "请添加图记内容", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    Intent intent = new Intent(this, PreviewWebviewActivity.class);

                    if (!TextUtils.isEmpty(projectid)) {
                        intent.putExtra("projectid", projectid);
                    }
                    // A draft with no timeId gets a new one here, which later pauses then save
                    // under.
                    if(timeId==null||TextUtils.isEmpty(timeId)){
                        timeId=""+System.currentTimeMillis();
                    }
                    intent.putExtra("timeId", timeId);
                    intent.putExtra("status", status);
                    intent.putExtra("gpsText", gpsText);
                    intent.putExtra("tname", tname);
                    intent.putExtra("displaybool", displaybool);
                    intent.putExtra("titlebackground", titlebackground);
                    // itemlist travels as a Serializable extra, so the list and its rows must be
                    // serializable for startActivity to succeed.
                    intent.putExtra("stampinfos", (Serializable) itemlist);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, getString(R.string.stamp_null_cant_preview), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.rl_bt_text_style:
            case R.id.iv_text_style:
                styleNum++;
                updateButtomContrl();
                changeTextStyle();
                break;
            case R.id.rl_bt_text_gravity:
            case R.id.iv_text_gravity:
                gravityNum++;
                updateButtomContrl();
                changeTextStyle();
                break;
            case R.id.rl_bt_text_bold:
            case R.id.iv_text_bold:
                boldNum++;
                updateButtomContrl();
                changeTextStyle();
                break;
            case R.id.rl_hide_keyboard:
                hideSoftKeyboard();
                break;
            default:
                break;
        }

    }


}
