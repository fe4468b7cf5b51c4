/*
 * Previews a stamp before it is published, using the fields and stamp item list passed in the
 * launching intent. It fetches the skin list from "template/list" to show the selected skin and
 * fill a bottom picker. Location and visibility are changed in other screens, whose results come
 * back as EventBus messages. Publishing first uploads each local cover or image file one at a
 * time, swapping each path for the returned URL, then posts everything to "project/save" and opens
 * the detail screen. The fields tname, status, gpsText and titlebackground are the shared state
 * that these steps edit and that the save request reads.
 */
package com.tencent.banma.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.banma.R;
import com.tencent.banma.Utils.JSONUtils;
import com.tencent.banma.Utils.JsonUtil;
import com.tencent.banma.Utils.Utils;
import com.tencent.banma.adapter.PreviewStampAdapter;
import com.tencent.banma.adapter.SkinAdapter;
import com.tencent.banma.api.GetDataManager;
import com.tencent.banma.banmapopupwindow.BottomPopWindow;
import com.tencent.banma.helper.AsyncHttpHelper;
import com.tencent.banma.helper.DraftSaveHelper;
import com.tencent.banma.helper.RequestCommonHelper;
import com.tencent.banma.helper.UploadHelper;
import com.tencent.banma.helper.UserInfoHelper;
import com.tencent.banma.model.MessageEventBus;
import com.tencent.banma.model.SkinBean;
import com.tencent.banma.model.SkinDetailBean;
import com.tencent.banma.model.StampItemInfo;
import com.tencent.banma.views.PublishBottomMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 图记预览：换肤、设置位置和可见范围、发布
 */
public class PreviewWebviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null when the intent carries no id; saveStamp then sends an empty id, and the id in the save
     * reply decides which stamp the detail screen opens.
     */
    private String projectid;
    private String timeId;
    /**
     * Visibility value given to the publish menu and the permission screen; it is replaced by
     * "stamp_permission_set_done" events and sent with the save.
     */
    private String status;
    /**
     * Location label, rebuilt by location confirm events and copied into every item of type 3.
     */
    private String gpsText;
    /**
     * Name of the selected skin; it is compared with each skin name to mark one as checked,
     * replaced by picker clicks and sent as tname.
     */
    private String tname;
    private String displaybool;
    /**
     * Cover image path; it stays a local path until uploadNext replaces it with the uploaded URL,
     * and it is then sent as topimg.
     */
    private String titlebackground;
    /**
     * Item objects are edited in place (gpsText, imagefile), so the adapter and the save request
     * both see the changes.
     */
    private List<StampItemInfo> stampinfos;
    private PreviewStampAdapter adapter;
    private ImageView iv_preview_skin;
    /**
     * One list reused across replies: it is cleared and refilled on each skin reply and handed to
     * BottomPopWindow, so the picker position pos indexes into it.
     */
    private ArrayList<SkinDetailBean> skins = new ArrayList<>();
    /**
     * Stays null until the first successful skin reply; onClick checks it to decide whether it
     * must fetch the list first.
     */
    private BottomPopWindow skinWindow;
    private PublishBottomMenu publishMenu;
    /**
     * Progress dialog for publishing; each path that ends the upload and save chain dismisses it.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_webview);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        projectid = intent.getStringExtra("projectid");
        timeId = intent.getStringExtra("timeId");
        status = intent.getStringExtra("status");
        gpsText = intent.getStringExtra("gpsText");
        tname = intent.getStringExtra("tname");
        displaybool = intent.getStringExtra("displaybool");
        titlebackground = intent.getStringExtra("titlebackground");
        stampinfos = (List<StampItemInfo>) intent.getSerializableExtra("stampinfos");
        RecyclerView rv_preview_stamp = findViewById(R.id.rv_preview_stamp);
        rv_preview_stamp.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PreviewStampAdapter(stampinfos);
        rv_preview_stamp.setAdapter(adapter);
        iv_preview_skin = findViewById(R.id.iv_preview_skin);
        findViewById(R.id.iv_preview_back).setOnClickListener(this);
        findViewById(R.id.tv_preview_skin).setOnClickListener(this);
        findViewById(R.id.tv_preview_publish).setOnClickListener(this);
        // The stamp's own skin shows from the start; 换肤 then opens the window of the same reply.
        getSkinTask(null);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_preview_back:
                onBackPressed();
                break;
            case R.id.tv_preview_skin:
                // Once the skins are loaded, the window is reused. Otherwise the list is fetched
                // with the tapped view as anchor, so the window opens when the reply arrives.
                if (skinWindow != null) {
                    skinWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                } else {
                    getSkinTask(v);
                }
                break;
            case R.id.tv_preview_publish:
                // The menu registers itself on EventBus, so only one is made; onDestroy unregisters it.
                if (publishMenu == null) {
                    publishMenu = new PublishBottomMenu(this, this, "", "", status, false, gpsText);
                }
                publishMenu.show();
                break;
            // These ids belong to the publish menu, which was created with this activity as its
            // click listener; the screens they open report back through onMessageEvent.
            case R.id.rl_popup_location:
                startActivity(new Intent(this, StampLocationSelectActivity.class));
                break;
            case R.id.rl_popup_public:
                intent = new Intent(this, StampPermissionSetActivity.class);
                // Passes the current status so the permission screen starts from it.
                intent.putExtra("status", status);
                startActivity(intent);
                break;
            case R.id.rl_popup_release:
                // The menu closes and the progress dialog appears before the upload chain starts.
                // Either an upload failure or the save result dismisses the dialog.
                publishMenu.dismissWindow();
                dialog = Utils.showProcessDialog(this, "正在发布...");
                uploadNext();
                break;
        }
    }

    /**
     * Requests "template/list" with a timestamp in seconds and the user token. The reply replaces
     * the skin list, marks the skin whose name equals tname as checked and loads its cover into
     * the preview; if no name matches, nothing is checked and the preview is left unchanged. Each
     * reply builds a new picker window, shown only when an anchor was given, so the call from
     * onCreate just prepares it. Network, login and cancel outcomes do nothing, which keeps
     * skinWindow null so the next skin tap fetches again.
     */
    private void getSkinTask(final View anchor) {
        HashMap<String, String> params = new HashMap<>();
        // Whole seconds: 1700000000123 ms becomes "1700000000".
        params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
        params.put("token", UserInfoHelper.getInstance().getToken());
        getNetWorkData(params, SkinBean.class, new GetDataManager.NetWorkCallBack<SkinBean>() {
            @Override
            public void onResult(SkinBean skinBean) {
                skins.clear();
                skins.addAll(skinBean.data);
                for (SkinDetailBean skin : skins) {
                    skin.checked = skin.name.equals(tname);
                    if (skin.checked) {
                        Glide.with(PreviewWebviewActivity.this).load(skin.cover).into(iv_preview_skin);
                    }
                }
                skinWindow = new BottomPopWindow(PreviewWebviewActivity.this, skinClickListener, skins);
                if (anchor != null) {
                    skinWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
                }
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onLoginError() {
            }

            @Override
            public void onCanceled() {
            }
        }, true, true, true, "template/list");
    }

    /**
     * Picker selection: clears every checked flag, checks the picked position, stores its name in
     * tname for the save request and shows its cover. A negative position is ignored.
     */
    private SkinAdapter.TemplateItemclicklistner skinClickListener = new SkinAdapter.TemplateItemclicklistner() {
        @Override
        public void onItemClick(int pos) {
            if (pos < 0) {
                return;
            }
            for (SkinDetailBean skin : skins) {
                skin.checked = false;
            }
            skins.get(pos).checked = true;
            tname = skins.get(pos).name;
            Glide.with(PreviewWebviewActivity.this).load(skins.get(pos).cover).into(iv_preview_skin);
            // The window's adapter holds this same list, so a refresh moves the checkmark.
            skinWindow.skinAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Uploads the local cover and image files one at a time, replacing each path with the
     * returned URL, then saves the stamp.
     */
    private void uploadNext() {
        // The cover is handled first. Each successful upload calls uploadNext again, so files go
        // up one at a time until nothing local is left, and then saveStamp runs. For example, a
        // local cover plus two local images gives three uploads and then one save.
        if (isLocalFile(titlebackground)) {
            uploadImage(titlebackground, null);
            return;
        }
        for (StampItemInfo info : stampinfos) {
            // Only items of type 2 are checked for image files; an item whose path is empty or
            // already a URL is skipped.
            if (info.itemType == 2 && isLocalFile(info.imagefile)) {
                uploadImage(info.imagefile, info);
                return;
            }
        }
        saveStamp();
    }

    /**
     * A path counts as local when it is non-empty and does not start with "http" (which also
     * covers "https"). A null or empty cover is therefore never uploaded.
     */
    private boolean isLocalFile(String path) {
        return !TextUtils.isEmpty(path) && !path.startsWith("http");
    }

    /**
     * A null info means the cover; otherwise it is the item whose imagefile gets the URL.
     */
    private void uploadImage(String path, final StampItemInfo info) {
        UploadHelper.getInstance(this).uploadImage(path, new UploadHelper.UploadManagerCallBack() {
            @Override
            public void uploadSuccess(String key) {
                if (info == null) {
                    titlebackground = key;
                } else {
                    info.imagefile = key;
                }
                uploadNext();
            }

            @Override
            public void uploadFailed(int errorCode, String msg) {
                // The chain stops here. Paths already replaced keep their URLs, so pressing
                // release again uploads only the files that remain.
                dialog.dismiss();
                Toast.makeText(PreviewWebviewActivity.this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the stamp to project/save; content is the block JSON that project/detail returns and
     * drafts store.
     */
    private void saveStamp() {
        // The returned map supplies the "title" and "content" values read below.
        HashMap<String, String> stamp = DraftSaveHelper.getInstance(this).stampList2String(stampinfos);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", projectid == null ? "" : projectid);
        params.put("uid", UserInfoHelper.getInstance().getUid());
        params.put("token", UserInfoHelper.getInstance().getToken());
        params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
        params.put("title", stamp.get("title"));
        params.put("tname", tname);
        params.put("topimg", titlebackground);
        params.put("gpsText", gpsText);
        params.put("status", status);
        // Built by joining strings: a displaybool of "true" gives {"titleDispaly":"true"}, and a
        // null value gives the text null inside the quotes.
        params.put("options", "{\"titleDispaly\":\"" + displaybool + "\"}");
        params.put("content", stamp.get("content"));
        RequestCommonHelper.getInstance().getData(true, "project/save", params, new AsyncHttpHelper.AsyncHttpHelperCallback() {
            @Override
            public void callbackSuccess(JSONObject response) {
                dialog.dismiss();
                // Tells other subscribers that the save succeeded before the detail screen opens.
                MessageEventBus bus = new MessageEventBus();
                bus.receiveName = "save_stamp_success";
                EventBus.getDefault().post(bus);
                Intent intent = new Intent(PreviewWebviewActivity.this, StampDetailWebviewActivity.class);
                // Uses data.id from the reply, falling back to projectid when it is absent.
                intent.putExtra("projectid", JSONUtils.getString(JsonUtil.getJSONObject(response, "data"), "id", projectid));
                intent.putExtra("timeId", timeId);
                intent.putExtra("fromPrewebview", true);
                startActivity(intent);
                finish();
            }

            @Override
            public void callbackFailure(JSONObject errorResponse) {
                dialog.dismiss();
                // Shows the server's msg, or the default text when there is none.
                Toast.makeText(PreviewWebviewActivity.this, JSONUtils.getString(errorResponse, "msg", "发布失败，请重试"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs on the main thread. Only the two receiveName values below are handled, compared without
     * regard to case; any other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventBus event) {
        if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("stamp_permission_set_done")) {
            status = event.stampStatus;
        } else if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("stamp_location_confirm")) {
            // Same rule as CreateStampActivity: "city-name", or the hide-location label alone.
            gpsText = event.poiCity + "-" + event.poiName;
            if ("不显示所在位置".equals(event.poiName)) {
                gpsText = "不显示所在位置";
            }
            // Only items of type 3 carry a location; the adapter refresh shows the new label.
            for (StampItemInfo info : stampinfos) {
                if (info.itemType == 3) {
                    info.gpsText = gpsText;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unregisters this activity and, if it was created, the publish menu, so that neither receives
     * events after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (publishMenu != null) {
            EventBus.getDefault().unregister(publishMenu);
        }
    }
}
