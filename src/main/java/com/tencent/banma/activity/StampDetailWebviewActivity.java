/*
 * Shows one stamp's detail page. It fetches the project detail from the server, then hosts a
 * WebView that loads a remote HTML page, which pulls the detail JSON and a request signature
 * through a JavaScript bridge. When the page returns its rendered HTML through onResult, the
 * WebView reloads that HTML locally. The detail is then parsed into share fields and preview
 * images, and a RecyclerView adapter is built. Two further requests, for the author's profile and
 * stamp list, append author items once both answers are in. A bottom share menu offers chat, QQ,
 * link copying and a long screenshot image, and the edit button is shown or hidden depending on
 * whether the current user owns the stamp.
 */
package com.tencent.banma.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.tencent.banma.R;
import com.tencent.banma.Utils.JSONUtils;
import com.tencent.banma.Utils.PiiicUtils;
import com.tencent.banma.Utils.Utils;
import com.tencent.banma.adapter.StampDetailAdapter;
import com.tencent.banma.common.Apn;
import com.tencent.banma.common.ServetRequestDataHelper;
import com.tencent.banma.helper.AsyncHttpHelper;
import com.tencent.banma.helper.DraftSaveHelper;
import com.tencent.banma.helper.RequestCommonHelper;
import com.tencent.banma.helper.StampShareHelper;
import com.tencent.banma.helper.UserInfoHelper;
import com.tencent.banma.itemtouch.DefaultItemTouchHelper;
import com.tencent.banma.model.ListImageTypeBean;
import com.tencent.banma.model.SelectImageBean;
import com.tencent.banma.model.ShareStampInfo;
import com.tencent.banma.model.StampDetailResBean;
import com.tencent.banma.model.StampItemDetailBean;
import com.tencent.banma.model.StampItemInfo;
import com.tencent.banma.model.UserBean;
import com.tencent.banma.views.HCFDetailWebView;
import com.tencent.banma.views.ShareStampBottomMenu;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 印章详情页面
 */
public class StampDetailWebviewActivity extends BaseActivity {

    @Bind(R.id.iv_detail_stamp_back)
    ImageView ivDetailStampBack;//返回图标
    @Bind(R.id.rl_stamp_detail_back)
    RelativeLayout rlStampDetailBack;//返回
    @Bind(R.id.rl_edit_stamp)
    RelativeLayout rlEditStamp;//编辑按钮

    @Bind(R.id.iv_detail_share)
    ImageView ivDetailShare;//分享图标
    @Bind(R.id.rl_detail_share)
    RelativeLayout rlDetailShare;//分享

    @Bind(R.id.rl_detail_title_layout)
    RelativeLayout rlDetailTitleLayout;// 顶部标题栏

    @Bind(R.id.rv_stamp_detail)
    RecyclerView rvStampDetail;

    /**
     * Created by showPopWindow or by the share button, then reused.
     */
    private ShareStampBottomMenu shareMenu;

    @Bind(R.id.wv_detail_content_ll)
    LinearLayout wv_detail_content_ll;
    /**
     * Built in code after the detail request succeeds rather than bound from the layout, so it
     * stays null until that callback has run.
     */
    private HCFDetailWebView wvDetailContent;

    private String projectid = "";
    /**
     * Starts from the intent extra, defaulting to true, and is overwritten by updataData once the
     * author's id is known.
     */
    private boolean isMe = true;
    private boolean fromPrewebview = false;//是否是新建印章跳转过来的
    /**
     * Draft record key. When present, the matching draft is deleted in initData.
     */
    private String timeId = "";
    /**
     * These four strings are filled by dealStampDetailRes: the title comes from the detail, the
     * description from the first non-empty text block (or a default string), and the image from
     * the first non-empty image block; initData builds the URL.
     */
    private String shareTitle = "";
    private String shareDis = "";
    private String shareUrl = "";
    private String shareImageUrl = "";
    /**
     * setShareInfo copies the four share strings into this object, and the share handlers read
     * only this object. Reassigning a string field after setShareInfo therefore does not reach
     * them.
     */
    private ShareStampInfo shareinfo = new ShareStampInfo();
    /**
     * Passed to every new share menu and flipped by the menu's open and close buttons, so a menu
     * created later starts in the last chosen state.
     */
    private boolean isOpen = true;
    private String tname = "";

    private String stampuserid;
    private String praiseCount;
    private String visitCount;
    /**
     * Replaced with a fresh list in dealStampDetailRes just before the adapter is built; handler
     * appends the author items to it later.
     */
    private List<StampItemInfo> itemslist = new ArrayList<>();
    private StampDetailAdapter adapter;
    private List<SelectImageBean> previewbeans = new ArrayList<>();
    /**
     * Drives the polling loop in showPopWindow.
     */
    private Handler mHandler = new Handler();

    private StampDetailResBean detailBean;
    private UserBean userBean;
    private ListImageTypeBean listImageTypeBean;

    private Dialog dialog;
    private DefaultItemTouchHelper itemTouchHelper;
    /**
     * Raw detail response, kept from callbackSuccess until the page calls onResult.
     */
    private JSONObject Jsonresponse;
    /**
     * DataBean serialized back to JSON by Gson; the page receives it through getToken.
     */
    private String jsonstr;
    private StampDetailResBean.DataBean databean;

    //h5和客户端绑定
    public class GetTokenInterface {
        /**
         * Methods of this bridge object are exposed to the page under the JavaScript name getToken
         * and run on a WebView background thread, not the UI thread. jsonstr is assigned before
         * the WebView is created, so the page reads the serialized detail data here.
         */
        @JavascriptInterface
        public String getToken() {
            String token = "";
            try {
                token = jsonstr;
            } catch (Exception e) {
            }
            return token;
        }

        /**
         * Signs a fixed parameter set (empty content and cover plus the current uid). If signing
         * throws, the page gets an empty string.
         */
        @JavascriptInterface
        public String getSign() {
            String sign = "";
            HashMap<String, Object> postDataParams = new HashMap();
            postDataParams.put("content", "");
            postDataParams.put("uid", UserInfoHelper.getInstance().getUid());
            postDataParams.put("cover", "");
            try {
                sign = ServetRequestDataHelper.getCommonStirngSign(postDataParams);
            } catch (Exception e) {
            }
            return sign;
        }

        @JavascriptInterface
        public void imagePreview(String path) {
            // Opens the image pager only when a path is given and dealStampDetailRes has already
            // collected preview images. The full preview list goes along with the tapped path.
            if (!Utils.isNullOrEmpty(path) && previewbeans.size() > 0) {
                Intent intent = new Intent(StampDetailWebviewActivity.this, ImageVPPreviewActivity.class);
                intent.putExtra("path", path);
                intent.putExtra("comeFrom", "detail");
                intent.putExtra("previewbeans", (Serializable) previewbeans);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void onResult(final String html) {
            // The page calls this with its rendered HTML. The work is posted to the WebView
            // because bridge calls run off the UI thread. The steps must stay in this order:
            // dealStampDetailRes replaces itemslist, so the adapter has to be created afterwards
            // to receive the new list.
            wvDetailContent.post(new Runnable() {
                public void run() {
                    wvDetailContent.loadDataWithBaseURL("file://", html, "text/html", "utf-8", null);
                    dealStampDetailRes(Jsonresponse);
                    adapter = new StampDetailAdapter(true, StampDetailWebviewActivity.this, itemslist, projectid);
                    rvStampDetail.setAdapter(adapter);
                }
            });
        }
    }

    /**
     * Message code shared by the profile and stamp-list responses.
     */
    private static final int getUserDataSuccess = 1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case getUserDataSuccess:
                    // The author items are appended only when both beans are present. Whichever of
                    // the two responses arrives first finds the other bean still null and does
                    // nothing. The second adds a type 5 item carrying userBean and a type 6 item
                    // carrying the nickname and stamp list, then refreshes the adapter.
                    if (listImageTypeBean == null || userBean == null) {
                    } else {
                        StampItemInfo useritemInfo = new StampItemInfo(5, null);
                        useritemInfo.userBean = userBean;
                        itemslist.add(useritemInfo);
                        StampItemInfo stampitemInfo = new StampItemInfo(6, null);
                        stampitemInfo.username = userBean.getData().getNickname();
                        stampitemInfo.listImageTypeBean = listImageTypeBean;
                        itemslist.add(stampitemInfo);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };


    /**
     * Views must be bound before initData, because initView and the detail callback use them. When
     * the page is opened right after creating a stamp, the share menu is shown at once.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webviwe_stamp_detail);
        ButterKnife.bind(this);
        initData();
        initView();
        if (fromPrewebview) {
            showPopWindow();
        }
    }

    /**
     * The WebView is detached from its parent and stopped before it is destroyed. Unbinding
     * afterwards nulls the bound views, which makes a late detail callback return early.
     */
    @Override
    protected void onDestroy() {
        if (wvDetailContent != null) {
            ViewParent parent = wvDetailContent.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(wvDetailContent);
            }
            wvDetailContent.stopLoading();
            wvDetailContent.getSettings().setJavaScriptEnabled(false);
            wvDetailContent.clearHistory();
            wvDetailContent.clearView();
            wvDetailContent.removeAllViews();
            try {
                // Any Throwable from destroy is swallowed so that unbinding and super.onDestroy
                // still run.
                wvDetailContent.destroy();
            } catch (Throwable ex) {
            }
        }
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * Shows the loading dialog, reads the intent extras and, given a project id, requests
     * project/detail. Everything else on the page flows from that request's success callback.
     */
    private void initData() {
        dialog = Utils.showProcessDialog(this, "正在加载数据...");
        projectid = getIntent().getStringExtra("projectid");
        isMe = getIntent().getBooleanExtra("isMe", true);
        fromPrewebview = getIntent().getBooleanExtra("fromPrewebview", false);
        timeId = getIntent().getStringExtra("timeId");
        // With no project id, no request is sent and nothing else is loaded.
        if (TextUtils.isEmpty(projectid)) {
            return;
        }
        if (!TextUtils.isEmpty(timeId)) {
            //如果是新建印章跳到详情页面 需要删除草稿箱里的这条记录
            DraftSaveHelper.getInstance(this).deleteRecord(timeId);
        }
        // The link that is shared and copied is the Apn.url result with the project id appended.
        shareUrl = Apn.url("http://app.example/p/share/id/") + projectid;
        HashMap<String, String> postDataParams = new HashMap();
        postDataParams.put("id", projectid);
        // The timestamp is in whole seconds: for example, 12345 ms gives "12".
        postDataParams.put("timestamp", System.currentTimeMillis() / 1000 + "");
        postDataParams.put("token", UserInfoHelper.getInstance().getToken());
        RequestCommonHelper.getInstance().getData(true, "project/detail", postDataParams,
                new AsyncHttpHelper.AsyncHttpHelperCallback() {
                    @Override
                    public void callbackFailure(JSONObject response) {
                        // 详情加载失败：关掉加载框并提示
                        if ((dialog != null) && (dialog.isShowing()))
                            dialog.dismiss();
                        Toast.makeText(StampDetailWebviewActivity.this, JSONUtils.getString(response, "msg", "加载失败，请重试"), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void callbackSuccess(JSONObject response) {
                        if (wv_detail_content_ll == null) {
                            return; // 页面已销毁，视图已解绑
                        }
                        Jsonresponse = response;
                        Gson gson = new Gson();
                        // The response is parsed here into beans, while the raw JSON is also kept
                        // for dealStampDetailRes.
                        detailBean = gson.fromJson(response.toString(), StampDetailResBean.class);
                        databean = detailBean.getData();
                        jsonstr = gson.toJson(databean, StampDetailResBean.DataBean.class);
                        // The WebView is built on the application context and added to the bound
                        // container at full width and content height.
                        wvDetailContent = new HCFDetailWebView(getApplicationContext());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        wvDetailContent.setLayoutParams(layoutParams);
                        wv_detail_content_ll.addView(wvDetailContent);
                        // The bridge is registered before loadUrl so the page loaded next can call
                        // it.
                        wvDetailContent.addJavascriptInterface(new GetTokenInterface(), "getToken");
                        wvDetailContent.setWebChromeClient(new WebChromeClient() {
                            public void onProgressChanged(WebView view, int newProgress) {
                                // The loading dialog closes once progress reaches 80 rather than
                                // at completion; later progress calls find it already dismissed.
                                if (newProgress >= 80)
                                    if ((dialog != null) && (dialog.isShowing()))
                                        dialog.dismiss();
                                super.onProgressChanged(view, newProgress);
                            }
                        });
                        wvDetailContent.loadUrl(Apn.url("https://app.example/apphtml"));
                    }
                });
    }

    private void initView() {
        // Runs first with the intent's value and again from updataData with the computed
        // ownership.
        if (isMe) {
            rlEditStamp.setVisibility(View.VISIBLE);
        } else {
            rlEditStamp.setVisibility(View.GONE);
        }
    }


    //处理详情数据
    private void dealStampDetailRes(JSONObject response) {
        Gson gson = new Gson();
        // The fields are read from databean, which callbackSuccess parsed. content is a JSON array
        // string of blocks, each with a type and a data object.
        stampuserid = databean.getUser().getId();
        praiseCount = databean.getPraiseCount();
        visitCount = databean.getVisitCount();
        tname = databean.getTname();
        String content = databean.getContent();
        // Empty content skips item building and both user requests entirely.
        if (!TextUtils.isEmpty(content)) {
            try {
                List<StampItemDetailBean> detaillist = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(content);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    StampItemDetailBean detailitem = gson.fromJson(jsonArray.get(i).toString(), StampItemDetailBean.class);
                    detaillist.add(detailitem);
                }
                // Assigned only after the whole array parsed, so a JSONException above leaves the
                // previous list in place.
                itemslist = new ArrayList<>();
                if (detaillist != null && detaillist.size() > 0) {
                    for (StampItemDetailBean item : detaillist) {
                        // Only text and img blocks are inspected. For example, blocks [text "",
                        // text "Hi", img "a.jpg", img "b.jpg"] give shareDis "Hi", shareImageUrl
                        // "a.jpg" and two preview images.
                        if (item.getType().equals("text")) {
                            if (!TextUtils.isEmpty(item.getData().getContent())) {
                                if (TextUtils.isEmpty(shareDis)) {
                                    shareDis = item.getData().getContent();
                                }
                            }
                        } else if (item.getType().equals("img")) {
                            if (!TextUtils.isEmpty(item.getData().getContent())) {
                                SelectImageBean bean = new SelectImageBean(item.getData().getContent(), false);
                                previewbeans.add(bean);
                            }
                            if (!TextUtils.isEmpty(item.getData().getContent()) && TextUtils.isEmpty(shareImageUrl)) {
                                shareImageUrl = item.getData().getContent();
                            }
                        }
                    }
                    // The count item (type 4) is the only item added here, and only when at least
                    // one block parsed; the author items come later from handler.
                    StampItemInfo countitemInfo = new StampItemInfo(4, null);
                    countitemInfo.praiseCount = praiseCount;
                    countitemInfo.visitCount = visitCount;
                    countitemInfo.praised = databean.getPraised();
                    countitemInfo.praise = databean.getPraise();
                    countitemInfo.projectId = projectid;
                    itemslist.add(countitemInfo);
                    shareTitle = databean.getTitle();
                    if (TextUtils.isEmpty(shareDis)) {
                        shareDis = getString(R.string.default_share_discription);
                    }
                }
                // updataData sets the layout manager before onResult attaches the adapter. The two
                // user requests start only after the share info has been fixed.
                updataData();
                setShareInfo();
                getUserDetail();
                getUserStampData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setShareInfo() {
        shareinfo.setTitle(shareTitle);
        shareinfo.setDiscription(shareDis);
        shareinfo.setUrl(shareUrl);
        shareinfo.setImageurl(shareImageUrl);
    }


    /**
     * Shows the share menu only once the root layout has a non-zero size, re-posting itself every
     * detchTime milliseconds until then. For example, a first check at width 0 retries 5 ms later.
     */
    private void showPopWindow() {
        shareMenu = new ShareStampBottomMenu(this, isOpen, clickListener);
        Runnable rb = new Runnable() {
            @Override
            public void run() {
                View v = findViewById(R.id.webview_stamp_main);
                if (v != null && v.getWidth() > 0 && v.getHeight() > 0) {
                    shareMenu.show();
                    // Drops any queued copy of this runnable so the menu is not shown twice.
                    mHandler.removeCallbacks(this);
                } else {
                    mHandler.postDelayed(this, detchTime);
                }

            }
        };
        mHandler.post(rb);

    }

    /**
     * Retry delay in milliseconds for showPopWindow's polling.
     */
    private int detchTime = 5;

    private void updataData() {
        // Ownership means the author id equals the logged-in uid. A null or empty author id counts
        // as not the owner, which hides the edit button.
        if (stampuserid != null && !TextUtils.isEmpty(stampuserid)
                && stampuserid.equals(UserInfoHelper.getInstance().getUid())) {
            isMe = true;
        } else {
            isMe = false;
        }
        initView();
        rvStampDetail.setLayoutManager(new LinearLayoutManager(this));
        rvStampDetail.setNestedScrollingEnabled(false);
    }

    @OnClick({R.id.rl_stamp_detail_back, R.id.rl_edit_stamp, R.id.rl_detail_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_stamp_detail_back:
                onBackPressed();
                break;
            case R.id.rl_edit_stamp:
                //编辑
                Intent intent = new Intent(this, CreateStampActivity.class);
                intent.putExtra("projectid", projectid);
                intent.putExtra("tname", tname);
                startActivity(intent);
                finish();
                break;
            case R.id.rl_detail_share:
                //分享
                if (shareMenu == null) {
                    shareMenu = new ShareStampBottomMenu(this, isOpen, clickListener);
                }
                shareMenu.show();
                break;
        }
    }

    /**
     * Handles the buttons inside the share menu. Every share target reads shareinfo, which
     * setShareInfo fills after the detail loads.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_share_open_wx:
                    // The second argument picks the chat target: 0 for a chat and 1 for the
                    // moments feed.
                    StampShareHelper.getInstance().share2WX(StampDetailWebviewActivity.this, 0, shareinfo);//分享至微信
                    break;
                case R.id.iv_share_open_wx_zone:
                    StampShareHelper.getInstance().share2WX(StampDetailWebviewActivity.this, 1, shareinfo);//分享至朋友圈
                    break;
                case R.id.iv_share_open_qq:
                    StampShareHelper.getInstance().share2qq(StampDetailWebviewActivity.this, shareinfo, qqsharelistner);//分享至qq
                    break;
                case R.id.iv_share_open_qq_zone:
                    StampShareHelper.getInstance().share2QQzone(StampDetailWebviewActivity.this, shareinfo, qqsharelistner);//分享至qq空间
                    break;
                case R.id.iv_share_open_link:
                    if (shareinfo != null) {
                        // Copies the share URL to the clipboard as plain text.
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(shareinfo.getUrl());
                        Toast.makeText(StampDetailWebviewActivity.this, getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.iv_share_open2close:
                    // Updates the menu's state flag and redraws it; isOpen keeps the choice for
                    // any menu created later.
                    isOpen = false;
                    shareMenu.setIsOpen(isOpen);
                    shareMenu.switchStatusView();
                    break;
                case R.id.iv_share_open_long_image:
                    // Long image: the WebView is captured, the raw resource image is decoded, and
                    // the two are joined and passed to ShareLongPhotoActivity as JPEG bytes. Any
                    // failed step shows a toast and stops.
                    Bitmap mBitmap = PiiicUtils.viewShot(wvDetailContent);
                    if (mBitmap == null) {
                        Toast.makeText(StampDetailWebviewActivity.this, "生成长图失败，请重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Bitmap mLongBitmap = null;
                    ByteArrayOutputStream baos = null;
                    InputStream is = getResources().openRawResource(R.raw.share_link_new_01);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = false;
                    // RGB_565 uses 2 bytes per pixel instead of 4, halving the decoded size.
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    try {
                        mLongBitmap = BitmapFactory.decodeStream(is, null, opts);
                    } catch (OutOfMemoryError e) {
                        System.gc();
                        try {
                            // Retries at half width and height, a quarter of the pixels; for
                            // example, 1080x1920 decodes as 540x960.
                            opts.inSampleSize = 2;
                            is = getResources().openRawResource(R.raw.share_link_new_01); // 第一次解码已读完流，重新打开
                            mLongBitmap = BitmapFactory.decodeStream(is, null, opts);
                        } catch (OutOfMemoryError ex) {
                        }
                    }
                    // The stream is closed before joining; if close throws, the action is
                    // abandoned with a toast.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            Toast.makeText(StampDetailWebviewActivity.this, "生成长图失败，请重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (mLongBitmap == null) {
                        Toast.makeText(StampDetailWebviewActivity.this, "生成长图失败，请重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Bitmap mResultBitmap = PiiicUtils.add2Bitmap(mBitmap, mLongBitmap);
                    if (mResultBitmap == null) {
                        Toast.makeText(StampDetailWebviewActivity.this, "生成长图失败，请重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent mIntent = new Intent(StampDetailWebviewActivity.this, ShareLongPhotoActivity.class);
                    baos = new ByteArrayOutputStream();
                    // Intent extras travel through a size-limited transaction, so the image goes
                    // in as quality-50 JPEG bytes rather than as a bitmap.
                    mResultBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    byte[] bytes = baos.toByteArray();
                    mIntent.putExtra("bitmap", bytes);
                    mIntent.putExtra("shareTitle", shareTitle);
                    mIntent.putExtra("shareDis", shareDis);
                    mIntent.putExtra("shareUrl", shareUrl);
                    mIntent.putExtra("shareImageUrl", shareImageUrl);
                    // All three bitmaps can be recycled before starting the next screen because
                    // the intent already holds the compressed bytes.
                    try {
                        if (mBitmap != null && !mBitmap.isRecycled()) {
                            mBitmap.recycle();
                        }
                        if (mLongBitmap != null && !mLongBitmap.isRecycled()) {
                            mLongBitmap.recycle();
                        }
                        if (mResultBitmap != null && !mResultBitmap.isRecycled()) {
                            mResultBitmap.recycle();
                            System.gc();
                        }
                        if (baos != null) {
                            baos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    startActivity(mIntent);
                    break;
                case R.id.iv_share_close2open:
                    isOpen = true;
                    shareMenu.setIsOpen(isOpen);
                    shareMenu.switchStatusView();
                    break;
                case R.id.iv_share_close_long_image:
                    Toast.makeText(StampDetailWebviewActivity.this, "close 分享长图", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private IUiListener qqsharelistner = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            JSONObject response = (JSONObject) o;
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    };


    /**
     * Fetches the stamp author's profile: id is the author, uid the viewer, and follow is fixed at
     * 1. Only a success reaches dealUserDetailResponse.
     */
    public void getUserDetail() {
        HashMap<String, String> postDataParams = new HashMap();
        postDataParams.put("id", stampuserid);
        postDataParams.put("uid", UserInfoHelper.getInstance().getUid());
        postDataParams.put("timestamp", System.currentTimeMillis() / 1000 + "");
        postDataParams.put("token", UserInfoHelper.getInstance().getToken());
        postDataParams.put("follow", "1");
        RequestCommonHelper.getInstance().getData(true, "user/detail", postDataParams,
                new AsyncHttpHelper.AsyncHttpHelperCallback() {
                    @Override
                    public void callbackFailure(JSONObject response) {
                    }

                    @Override
                    public void callbackSuccess(JSONObject response) {
                        dealUserDetailResponse(response);
                    }
                });
    }

    /**
     * Requests page 1 of the author's project list; only a success reaches
     * dealUserStampDataResponse.
     */
    public void getUserStampData() {
        HashMap<String, String> postDataParams = new HashMap();
        postDataParams.put("p", "1");
        postDataParams.put("uid", stampuserid);
        postDataParams.put("timestamp", System.currentTimeMillis() / 1000 + "");
        postDataParams.put("token", UserInfoHelper.getInstance().getToken());
        RequestCommonHelper.getInstance().getData(true, "project/list", postDataParams,
                new AsyncHttpHelper.AsyncHttpHelperCallback() {
                    @Override
                    public void callbackFailure(JSONObject response) {
                    }

                    @Override
                    public void callbackSuccess(JSONObject response) {
                        dealUserStampDataResponse(response);
                    }
                });
    }

    private void dealUserDetailResponse(JSONObject response) {
        Gson gson = new Gson();
        userBean = gson.fromJson(response.toString(), UserBean.class);
        Message msg = Message.obtain();
        msg.what = getUserDataSuccess;
        // handleMessage is called directly rather than sent, so the message is handled at once on
        // the thread that runs this callback.
        handler.handleMessage(msg);
    }

    private void dealUserStampDataResponse(JSONObject response) {
        Gson gson = new Gson();
        // Feeds the same handler check as the profile response; see handler for how the two are
        // combined.
        listImageTypeBean = gson.fromJson(response.toString(), ListImageTypeBean.class);
        Message msg = Message.obtain();
        msg.what = getUserDataSuccess;
        handler.handleMessage(msg);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to the shared Tencent SDK object so it can handle results
        // from its own QQ share screens.
        BanmaApplication.mTencent.onActivityResult(requestCode, resultCode, data);
    }
}
