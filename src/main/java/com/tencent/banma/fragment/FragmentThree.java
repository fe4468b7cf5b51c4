/*
 * Shows a profile page with a zooming blurred-avatar header, follow counts and a paged list of
 * projects. It shows the signed-in user's own page, or another user's page when created with an
 * argument, and only the own page also lists locally saved drafts. Network callbacks and a
 * background draft query store their results in fields and post a message code to the handler,
 * which builds the adapters and fills the header. Handling the first-page code also fetches the
 * user detail, so the header request always follows the project list. Paging state (page, hasMore,
 * listImageTypeBean) is advanced by the footer pull and rolled back on failure, and EventBus
 * events reload projects, drafts or the header after saves, draft edits and follow changes.
 */
package com.tencent.banma.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.google.gson.Gson;
import com.tencent.banma.R;
import com.tencent.banma.Utils.ScreenUtil;
import com.tencent.banma.Utils.ViewUtils;
import com.tencent.banma.activity.AttentionFansActivity;
import com.tencent.banma.activity.BanmaApplication;
import com.tencent.banma.activity.SettingActivity;
import com.tencent.banma.activity.ShowUserIconActivity;
import com.tencent.banma.activity.StampDetailWebviewActivity;
import com.tencent.banma.adapter.AdapterControlerListener;
import com.tencent.banma.adapter.DraftAdapter;
import com.tencent.banma.adapter.ImageAdapter;
import com.tencent.banma.helper.DraftSaveHelper;
import com.tencent.banma.helper.UserFollowHelper;
import com.tencent.banma.helper.UserInfoHelper;
import com.tencent.banma.model.DraftRecordInfo;
import com.tencent.banma.model.ListImageTypeBean;
import com.tencent.banma.model.MessageEventBus;
import com.tencent.banma.model.UserBean;
import com.tencent.banma.Utils.GlideCircleTransform;
import com.tencent.banma.views.ListViewNoScroll;
import com.tencent.banma.views.PullToRefreshView;
import com.tencent.banma.volleytool.HttpUtilsCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentThree#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentThree extends BaseFragment implements View.OnClickListener, AdapterControlerListener, PullToRefreshView.OnFooterRefreshListener {

    /**
     * Bundle key whose value marks another user's page: onCreate turns any non-null value stored
     * here into showMeOrOther = false, and the value itself is not read further.
     */
    public static final String ARGUMENT = "PeopleDatailActivity";

    /**
     * Message codes for the handler; itemTypeOne and itemTypeTwo also serve as the ImageAdapter
     * layout type (big images or list) kept in itemType, so all six values must stay distinct.
     */
    public static final int itemTypeOne = 0;
    public static final int itemTypeTwo = 1;
    public static final int refresh = 3;
    public static final int DraftTypeBig = 4;
    public static final int DraftTypeSmall = 5;
    public static final int UserDetailType = 2;
    private static final String TAG = "FragmentThree";

    private ViewGroup containview;

    public PullToZoomScrollViewEx scrollView;
    private View zoomView;
    private ImageView zoomViewImage;

    private ImageView iv_userpager_back;


    private LinearLayout.LayoutParams layoutParams;
    public ImageView user_icon;
    public TextView setting;
    public LinearLayout ll_follow_layout;
    public LinearLayout ll_attention, ll_fans, ll_picture_history;

    public TextView user_name, user_state_detail;

    public TextView tv_myAttention, tv_attention_me, tv_pictureHistory;

    public TextView tv_attention_selector;

    private LinearLayout ll_big_imgs, ll_list_imgs;
    private TextView big_selector_item, list_selector_item;

    private ListViewNoScroll lv_content;

    private ListViewNoScroll lv_draft;

    private ImageAdapter adapter;
    private DraftAdapter draftadapter;

    private PullToRefreshView ll_fresh;

    /**
     * Page of the project list, starting at 1; page 1 replaces the data list and higher pages
     * append to it.
     */
    private int page = 1;
    /**
     * Footer view passed to the last onFooterRefresh; the refresh message and the failure path
     * close its spinner through it, so it is null until the user first pulls.
     */
    private PullToRefreshView refreshView;

    /**
     * Handed by reference to every new ImageAdapter, so appending a page and notifying the adapter
     * is enough to show it.
     */
    private ArrayList<ListImageTypeBean.DataBean.ResultBean> data;
    /**
     * Null until the first page is parsed, which lets onFooterRefresh ignore pulls before any data
     * exists.
     */
    private ListImageTypeBean listImageTypeBean;

    private List<DraftRecordInfo> draftdata;
    private UserBean userBean;

    private int hasMore = 0; // 0:没有数据了，1，有更多数据

    private Context context;

    /**
     * Current layout code, itemTypeOne by default; the first-page response posts it, so a reload
     * keeps the layout the user last chose.
     */
    private int itemType = 0;

    private int followOther = 0; //0标识未关注，1标识关注

    private int headheightdp = 230;

    private String mArgument;

    private boolean showMeOrOther = true;//true显示我的，false显示别人的

    private int count = 0;

    /**
     * Passed to each new ImageAdapter; initData sets it false once the previously loaded drafts
     * hold at least one entry.
     */
    private boolean draftEmpty = true;


    /**
     * Performs every view update posted through sendMessage, including those sent from the draft
     * thread and the network callbacks; each case reads fields the sender filled before posting.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the user has left the screen finds no activity, and
            // nothing is shown.
            if (msg != null && getActivity() != null) {
                switch (msg.what) {
                    // Layout switch or first page: a fresh adapter is built over data, the list
                    // height is measured for the non-scrolling list, and the user detail is then
                    // fetched, so every layout switch also refreshes the header.
                    case itemTypeOne:
                        itemType = itemTypeOne;
                        adapter = new ImageAdapter(getActivity(), itemType, data, FragmentThree.this, showMeOrOther, draftEmpty);
                        lv_content.setAdapter(adapter); // 设定适配器
                        adapter.setContentListner(new ImageAdapter.ContentClickListner() {
                            @Override
                            public void contentClick(ListImageTypeBean.DataBean.ResultBean item) {
                                goStampDetailActivity(item.getId());
                            }
                        });
                        ViewUtils.setListViewHeightBasedOnChildren(lv_content);
                        initUserDetail();
                        break;
                    case itemTypeTwo:
                        itemType = itemTypeTwo;
                        adapter = new ImageAdapter(getActivity(), itemType, data, FragmentThree.this, showMeOrOther, draftEmpty);
                        adapter.setContentListner(new ImageAdapter.ContentClickListner() {
                            @Override
                            public void contentClick(ListImageTypeBean.DataBean.ResultBean item) {
                                goStampDetailActivity(item.getId());
                            }
                        });
                        lv_content.setAdapter(adapter); // 设定适配器
                        ViewUtils.setListViewHeightBasedOnChildren(lv_content);
                        initUserDetail();
                        break;
                    // A later page was appended to data, so the existing adapter only needs
                    // notifying; the footer is closed through refreshView, which onFooterRefresh
                    // set before this page was requested.
                    case refresh:
                        refreshView.onFooterRefreshComplete(0);
                        adapter.notifyDataSetChanged();
                        ViewUtils.setListViewHeightBasedOnChildren(lv_content);
                        break;
                    case DraftTypeBig:
                        setDraftListView(DraftTypeBig);
                        break;
                    case DraftTypeSmall:
                        setDraftListView(DraftTypeSmall);
                        break;
                    // The avatar is loaded twice, cropped round for the icon and blurred for the
                    // zoom header; the follow flag is kept for the attention button, and the
                    // header is reset to full screen width and headheightdp tall.
                    case UserDetailType:
                        if (userBean != null) {
                            Glide.with(getActivity()).load(userBean.getData().getHeadimgurl()).transform(new GlideCircleTransform(getActivity())).dontAnimate().into(user_icon);
                            Glide.with(getActivity()).load(userBean.getData().getHeadimgurl()).bitmapTransform(new BlurTransformation(getActivity())).into(zoomViewImage);
                            user_name.setText(userBean.getData().getNickname());
                            user_state_detail.setText(userBean.getData().getSignature());
                            tv_myAttention.setText(userBean.getData().getMefollowCount());
                            tv_attention_me.setText(userBean.getData().getFollowmeCount());
                            tv_pictureHistory.setText(userBean.getData().getProjectCount());
                            followOther = userBean.getData().getFollow();
                        }
                        setAttentionState(followOther);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ScreenUtil.getScreenWidth(getActivity()),
                                ScreenUtil.dip2px(getActivity(), headheightdp));
                        scrollView.setHeaderLayoutParams(layoutParams);
                        break;
                }
            }
        }
    };

    /**
     * Only 1 counts as followed: getFollow() returning 1 selects the button and shows
     * R.string.attentioned, while 0 or any other value shows the follow text and colour.
     */
    private void setAttentionState(int isAttention) {
        boolean isAttentioned = false;
        if (isAttention == 1) {
            isAttentioned = true;
        }
        tv_attention_selector.setSelected(isAttentioned);
        if (isAttentioned) {
            tv_attention_selector.setText(R.string.attentioned);
            tv_attention_selector.setTextColor(tv_attention_selector.getResources().getColor(R.color.my_attention_press));
        } else {
            tv_attention_selector.setText(R.string.attention);
            tv_attention_selector.setTextColor(tv_attention_selector.getResources().getColor(R.color.person_center_picture_item_bc_color));
        }
    }

    @Override
    public void setStampSize(int stampSize) {
        tv_pictureHistory.setText(String.valueOf(stampSize));

    }

    /**
     * A new DraftAdapter is built each time, with the draft code choosing big or small rows.
     */
    private void setDraftListView(int draftType) {
        if (lv_draft != null) {
            draftadapter = new DraftAdapter(getActivity(), draftType, draftdata, this);
            lv_draft.setAdapter(draftadapter);
            ViewUtils.setListViewHeightBasedOnChildren(lv_draft);
        }

    }

    /**
     * Creates the own page: no arguments are set, so onCreate keeps showMeOrOther true; the
     * context goes into a field only and does not survive the system recreating the fragment.
     */
    public static FragmentThree getNewFragment(Context context) {
        FragmentThree myFragment = new FragmentThree();
        myFragment.context = context;
        return myFragment;
    }

    /**
     * Registration comes first so events fired during the first load are received; initView must
     * precede initData and initListener because both use the views it finds.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //绑定EventBus
        EventBus.getDefault().register(this);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        ll_big_imgs.setOnClickListener(this);
        ll_list_imgs.setOnClickListener(this);
        user_icon.setOnClickListener(this);
        setting.setOnClickListener(this);
        ll_attention.setOnClickListener(this);
        ll_fans.setOnClickListener(this);
        ll_picture_history.setOnClickListener(this);
        iv_userpager_back.setOnClickListener(this);
        tv_attention_selector.setOnClickListener(this);

    }

    /**
     * Assembles the pull-to-zoom layout from an inflated header, zoom image and scroll content;
     * the footer listener is attached to the content's PullToRefreshView so pulling past the end
     * calls onFooterRefresh.
     */
    private void initView() {

        scrollView = containview.findViewById(R.id.lv_pictures);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.my_view_header, null, false);
        zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.my_zoom_view_02, null, false);
        zoomViewImage = zoomView.findViewById(R.id.iv_zoomview_imge);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.my_content_view, null, false);
        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);

        ll_fresh = contentView.findViewById(R.id.ll_fresh);
        ll_fresh.setOnFooterRefreshListener(this);

        // These lookups go through containview and find views inside the header and content only
        // because the three setters above have attached them to scrollView.
        ll_big_imgs = containview.findViewById(R.id.ll_big_imgs);
        ll_list_imgs = containview.findViewById(R.id.ll_list_imgs);
        big_selector_item = containview.findViewById(R.id.big_selector_item);
        list_selector_item = containview.findViewById(R.id.list_selector_item);

        lv_content = containview.findViewById(R.id.lv_content);

        lv_draft = containview.findViewById(R.id.lv_draft);

        //头部用户信息
        user_icon = containview.findViewById(R.id.user_icon);
        user_name = containview.findViewById(R.id.user_name);
        tv_attention_selector = containview.findViewById(R.id.tv_attention_selector);
        ll_follow_layout = containview.findViewById(R.id.ll_follow_layout);
        setting = containview.findViewById(R.id.setting);
        iv_userpager_back = containview.findViewById(R.id.iv_userpager_back);

        user_state_detail = containview.findViewById(R.id.user_state_detail);

        tv_myAttention = containview.findViewById(R.id.tv_myAttention);
        tv_attention_me = containview.findViewById(R.id.tv_attention_me);
        tv_pictureHistory = containview.findViewById(R.id.tv_pictureHistory);

        ll_attention = containview.findViewById(R.id.ll_attention);
        ll_fans = containview.findViewById(R.id.ll_fans);
        ll_picture_history = containview.findViewById(R.id.ll_picture_history);

        // Another user's page hides drafts and settings and shows a back button and the follow
        // controls; the own page does the reverse.
        if (!showMeOrOther) {
            lv_draft.setVisibility(View.GONE);
            tv_attention_selector.setVisibility(View.VISIBLE);
            ll_follow_layout.setVisibility(View.VISIBLE);
            setting.setVisibility(View.GONE);
            iv_userpager_back.setVisibility(View.VISIBLE);
            // When the other user's id equals the signed-in uid, the follow controls are hidden,
            // so a user cannot follow themselves.
            if (otherID.equals(UserInfoHelper.getInstance().getUid()))
                ll_follow_layout.setVisibility(View.GONE);
        } else {
            lv_draft.setVisibility(View.VISIBLE);
            setting.setVisibility(View.VISIBLE);
            iv_userpager_back.setVisibility(View.GONE);
            tv_attention_selector.setVisibility(View.GONE);
            ll_follow_layout.setVisibility(View.GONE);
        }

    }


    /**
     * Creates another user's page: the ARGUMENT value makes onCreate set showMeOrOther false, and
     * otherID is put both into the field and into the arguments.
     */
    public static FragmentThree newInstance(String argument, String otherID) {
        Bundle argsdata = new Bundle();
        argsdata.putString(ARGUMENT, argument);
        // kept in the arguments too, so that a fragment the system makes again shows the same user
        argsdata.putString("otherID", otherID);
        FragmentThree fragment = new FragmentThree();
        fragment.setArguments(argsdata);
        fragment.setOtherID(otherID);
        return fragment;
    }

    /**
     * Reading the arguments here lets a fragment rebuilt by the system restore its mode and
     * otherID; if the bundle holds no otherID, the field keeps its current value.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mArgument = arguments.getString(ARGUMENT);
            otherID = arguments.getString("otherID", otherID);
        }
        if (mArgument != null) {
            showMeOrOther = false;
        } else {
            showMeOrOther = true;
        }
    }

    @Nullable

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        containview = (ViewGroup) inflater.inflate(R.layout.fragment_three, container, false);
        return containview;
    }

    /**
     * Shows the big-image marker for ll_big_imgs and the list marker for any other id.
     */
    private void selectView(int viewID) {
        if (viewID == R.id.ll_big_imgs) {
            big_selector_item.setVisibility(View.VISIBLE);
            list_selector_item.setVisibility(View.INVISIBLE);
        } else {
            big_selector_item.setVisibility(View.INVISIBLE);
            list_selector_item.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Posts two codes: the list code, which rebuilds the project list and fetches the user
            // detail again, then the matching draft code, so both lists share one row style.
            case R.id.ll_big_imgs:
                selectView(R.id.ll_big_imgs);
                sendMessage(itemTypeOne);
                sendMessage(DraftTypeBig);
                break;
            case R.id.ll_list_imgs:
                selectView(R.id.ll_list_imgs);
                sendMessage(itemTypeTwo);
                sendMessage(DraftTypeSmall);
                break;
            // The own avatar comes from stored user info; another user's needs the detail
            // response, and without it the activity starts with no headurl extra.
            case R.id.user_icon:
                Intent intent = new Intent(getActivity(), ShowUserIconActivity.class);
                if (showMeOrOther) {
                    intent.putExtra("headurl", UserInfoHelper.getInstance().getHeadurl());
                } else {
                    if (userBean != null) {
                        intent.putExtra("headurl", userBean.getData().getHeadimgurl());
                    }
                }
                startActivity(intent);
                break;
            case R.id.setting: //设置
                if (showMeOrOther) {
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                }
                break;
            // tag 0 opens the followed list and tag 1 the followers; otherID is added only on
            // another user's page, so without it the signed-in user's lists are shown.
            case R.id.ll_attention: //关注
                intent = new Intent(getActivity(), AttentionFansActivity.class);
                intent.putExtra("tag", 0);
                if (!showMeOrOther) {
                    intent.putExtra("otherID", otherID);
                }
                startActivity(intent);
                break;
            case R.id.ll_fans: //粉丝
                intent = new Intent(getActivity(), AttentionFansActivity.class);
                intent.putExtra("tag", 1);
                if (!showMeOrOther) {
                    intent.putExtra("otherID", otherID);
                }
                startActivity(intent);
                break;
            case R.id.iv_userpager_back:
                getActivity().onBackPressed();
                break;
            // followOther 0 sends follow and any other value sends unfollow; the button changes
            // only in the success callbacks after the server answers.
            case R.id.tv_attention_selector:
                if (followOther == 0) {
                    followUser(otherID, "follow");
                } else {
                    followUser(otherID, "unfollow");
                }
                break;
        }
    }

    /**
     * Replaced by newInstance and by the arguments read in onCreate; the initial value is used
     * only when neither of them supplies an id.
     */
    private String otherID = "2LQnMVGv";

    private void setOtherID(String otherID) {
        this.otherID = otherID;
    }


    /**
     * Sends the follow action for otherID as the signed-in uid with its token; the timestamp is in
     * whole seconds, e.g. 12,345,678 ms becomes "12345".
     */
    private void followUser(String otherID, String action) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("target", otherID);
        params.put("uid", UserInfoHelper.getInstance().getUid());
        params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
        params.put("token", UserInfoHelper.getInstance().getToken());
        // Success sets followOther to match the action, redraws the button and then calls
        // UserFollowHelper.sendUpdateUserDetailEventBus; failure only logs, so the button keeps
        // its old state.
        UserFollowHelper.getInstance().followUser(action, params, new UserFollowHelper.FollowOrUnfollowCallBack() {
            @Override
            public void followSuccess(JSONObject response) {
                Log.i(TAG, "user_follow_success:" + response.toString());
                followOther = 1;
                setAttentionState(followOther);
                UserFollowHelper.getInstance().sendUpdateUserDetailEventBus();
            }

            @Override
            public void followFailed(JSONObject response) {
                Log.i(TAG, "user_follow_failed");
            }

            @Override
            public void unfollowSuccess(JSONObject response) {
                Log.i(TAG, "user_unfollow_success:" + response.toString());
                followOther = 0;
                setAttentionState(followOther);
                UserFollowHelper.getInstance().sendUpdateUserDetailEventBus();
            }

            @Override
            public void unfollowFailed(JSONObject response) {
                Log.i(TAG, "user_unfollow_failed");
            }

        });

    }

    /**
     * The shared HTTP helper is first configured with setParams or setOtherParams, and request
     * then sends what was configured, so the two steps must stay in this order.
     */
    public void initData() {
        // draftEmpty is judged from the drafts read by an earlier load, because initDraftData
        // below runs on another thread; on the first call draftdata is still null, so draftEmpty
        // stays true.
        if (showMeOrOther) {
            if (draftdata != null) {
                if (draftdata.size() > 0) {
                    draftEmpty = false;
                }
            }
            initDraftData();
            BanmaApplication.getHttpUtils().setParams(FragmentThree.class, "project/list", page, null, "timestamp", "token",
                    "p", "uid", "sign");
        } else {
            BanmaApplication.getHttpUtils().setOtherParams(FragmentThree.class, "project/list", page, otherID, "timestamp", "token",
                    "p", "uid", "sign");
        }

        BanmaApplication.getHttpUtils().request(new HttpUtilsCallBack() {
            @Override
            public void getSuccess(JSONObject jsonObj) {
                if (jsonObj == null) {
                    Toast.makeText(BanmaApplication.context, BanmaApplication.context.getResources().getString(R.string.response_null), Toast.LENGTH_SHORT).show();
                    return;
                }

                Gson gson = new Gson();
                // Page 1 replaces data and hasMore and posts the current layout code. For example,
                // 10 items with hasMore 1 leave the footer open and create the adapter, which then
                // fetches the user detail.
                if (1 == page) {
                    listImageTypeBean = gson.fromJson(jsonObj.toString(), ListImageTypeBean.class);
                    hasMore = listImageTypeBean.getData().getHasMore();
                    data = (ArrayList<ListImageTypeBean.DataBean.ResultBean>) listImageTypeBean.getData().getResult();

                    if (0 == hasMore) {
                        ll_fresh.listViewNoMore();
                    }

                    if (null == data || data.size() == 0) {
                        ll_fresh.listViewNoneData();
                    }

                    sendMessage(itemType);
                } else {
                    // A later page is appended to the existing data and shown by posting refresh.
                    listImageTypeBean = gson.fromJson(jsonObj.toString(), ListImageTypeBean.class);
                    data.addAll(listImageTypeBean.getData().getResult());
                    if (0 == hasMore) {
                        ll_fresh.listViewNoMore();
                    }

                    if (null == data || data.size() == 0) {
                        ll_fresh.listViewNoneData();
                    }

                    hasMore = listImageTypeBean.getData().getHasMore();
                    sendMessage(refresh);
                }
            }

            @Override
            public void getFail(int returnType) {
                // A later page that failed is asked for again on the next pull, which the footer
                // offers again.
                if (page > 1) {
                    page--;
                    refreshView.onFooterRefreshComplete(0);
                }
            }
        });
    }

    /**
     * Reads every saved draft off the main thread, then posts the draft code that matches itemType
     * so the handler builds the list; nothing is posted when the query returns null.
     */
    public void initDraftData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                draftdata = DraftSaveHelper.getInstance(getActivity()).findAllDraft();
                if (draftdata != null) {
                    if (itemType == itemTypeOne) {
                        sendMessage(DraftTypeBig);
                    } else {
                        sendMessage(DraftTypeSmall);
                    }
                }
            }
        }).start();

    }

    /**
     * Fetches the header data for the signed-in user or for otherID; it runs after each first-page
     * or layout message and after follow-change events on the own page, and a failure leaves the
     * header as it was.
     */
    public void initUserDetail() {
        if (showMeOrOther) {
            BanmaApplication.getHttpUtils().setParams(FragmentThree.class, "user/detail", 0, null, "timestamp", "token",
                    "followmeCount", "id", "sign", "mefollowCount", "projectCount", "follow");
        } else {
            BanmaApplication.getHttpUtils().getOtherDetail(FragmentThree.class, "user/detail", 0, otherID, "timestamp", "token",
                    "followmeCount", "id", "uid", "sign", "mefollowCount", "projectCount", "follow");
        }

        BanmaApplication.getHttpUtils().request(new HttpUtilsCallBack() {
            @Override
            public void getSuccess(JSONObject jsonObj) {
                if (jsonObj == null) {
                    Toast.makeText(BanmaApplication.context, BanmaApplication.context.getResources().getString(R.string.response_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.i("user/detail", "user/detail response: " + jsonObj.toString());
                Gson gson = new Gson();
                // The UserDetailType case posted next reads this field.
                userBean = gson.fromJson(jsonObj.toString(), UserBean.class);
                sendMessage(UserDetailType);
            }

            @Override
            public void getFail(int returnType) {
            }
        });

    }

    /**
     * Safe to call from any thread with a looper-free sender, since only a bare code is queued and
     * handleMessage does the work.
     */
    private void sendMessage(int thisType) {
        Message msg = Message.obtain();
        msg.what = thisType;
        handler.sendMessage(msg);
    }

    // Ahead of BanmaMainActivity, which reloads this list on the same save event: page is back at 1
    // before either request goes out.
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onMessageEvent(MessageEventBus event) {
        // Events with an empty name or any other name are ignored, and each of the three reloads
        // runs only on the own page.
        if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("save_stamp_success")) {
            if (showMeOrOther) {
                // the list is loaded again from its first page
                page = 1;
                initData();
            }
        } else if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("draft_data_changed")) {
            Log.i(TAG, "draft_data_changed");

            if (showMeOrOther) {
                initDraftData();
            }
        } else if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("update_follow_change_data")) {
            Log.i(TAG, "update_follow_change_data");
            if (showMeOrOther) {
                initUserDetail();
            }
        }
    }

    /**
     * On the own page the header is filled from stored user info on every resume, before the
     * detail request answers; if no head URL is stored, the avatar and header size are left
     * unchanged.
     */
    @Override
    public void onResume() {
        if (showMeOrOther) {
            user_name.setText(UserInfoHelper.getInstance().getNickname());
            user_state_detail.setText(UserInfoHelper.getInstance().getSignature());
            String headUrl = UserInfoHelper.getInstance().getHeadurl();
            if (headUrl != null) {
                Glide.with(getActivity()).load(headUrl).transform(new GlideCircleTransform(getActivity())).dontAnimate().into(user_icon);
                Glide.with(getActivity()).load(headUrl).bitmapTransform(new BlurTransformation(getActivity())).into(zoomViewImage);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ScreenUtil.getScreenWidth(getActivity()),
                        ScreenUtil.dip2px(getActivity(), headheightdp));
                scrollView.setHeaderLayoutParams(layoutParams);
            }
        }
        super.onResume();
    }

    /**
     * Unregistering lets the next onViewCreated register again, since EventBus rejects a second
     * registration of the same subscriber.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        //解绑EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Pulls are ignored until the first page has arrived. With hasMore 1 the next page is
     * requested (page 2 after page 1); with 0 the footer closes with code 1 and no request is
     * sent.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        refreshView = view;

        if (null == listImageTypeBean) {
            return;
        }

        if (1 == hasMore) {
            page++;
            initData();
        } else {
            refreshView.onFooterRefreshComplete(1);
        }

    }

    /**
     * Opens one project's detail page; isMe tells it whether the project belongs to the signed-in
     * user's own page.
     */
    private void goStampDetailActivity(String id) {
        Intent intent = new Intent(getActivity(), StampDetailWebviewActivity.class);
        intent.putExtra("projectid", id);
        if (showMeOrOther) {
            intent.putExtra("isMe", true);
        } else {
            intent.putExtra("isMe", false);
        }
        startActivity(intent);
    }
}
