/*
 * Shows one published stamp. It fetches the stamp's detail by the project id in its intent, turns
 * the server's JSON into an ordered list of typed StampItemInfo rows for a RecyclerView, and fills
 * in the share data. Once the detail is parsed, two more requests fetch the author's profile and
 * the first page of the author's stamps. Each response is stored in a field, and the handler
 * appends the author rows only after both fields are set. A bottom share menu sends the share
 * fields to WeChat, QQ, QQ zone or the clipboard.
 */
package com.tencent.banma.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.tencent.banma.R;
import com.tencent.banma.Utils.Utils;
import com.tencent.banma.adapter.StampDetailAdapter;
import com.tencent.banma.common.Apn;
import com.tencent.banma.helper.AsyncHttpHelper;
import com.tencent.banma.helper.DraftSaveHelper;
import com.tencent.banma.helper.RequestCommonHelper;
import com.tencent.banma.helper.StampShareHelper;
import com.tencent.banma.helper.UserInfoHelper;
import com.tencent.banma.itemtouch.DefaultItemTouchHelpCallback;
import com.tencent.banma.itemtouch.DefaultItemTouchHelper;
import com.tencent.banma.model.ListImageTypeBean;
import com.tencent.banma.model.SelectImageBean;
import com.tencent.banma.model.ShareStampInfo;
import com.tencent.banma.model.StampDetailResBean;
import com.tencent.banma.model.StampItemDetailBean;
import com.tencent.banma.model.StampItemInfo;
import com.tencent.banma.model.UserBean;
import com.tencent.banma.views.ShareStampBottomMenu;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StampDetailActivity extends BaseActivity {

    @Bind(R.id.rl_detail_title_layout)
    RelativeLayout rlDetailTitleLayout;

    @Bind(R.id.rl_stamp_detail_back)
    RelativeLayout rlStampDetaileBack;

    @Bind(R.id.iv_detail_stamp_back)
    ImageView ivDetailStampBack;

    @Bind(R.id.rl_detail_share)
    RelativeLayout rl_detail_share;

    @Bind(R.id.rv_stamp_detail)
    RecyclerView rvStampDetail;

    @Bind(R.id.rl_edit_stamp)
    RelativeLayout rlEditStamp;
    /**
     * Attached in updataData with drag and swipe turned off, so rows can't be reordered or swiped
     * away on this screen.
     */
    private DefaultItemTouchHelper itemTouchHelper;
    private String projectid = "";
    /**
     * Starts from the intent extra, which defaults to true. updataData overwrites it by comparing
     * the stamp's author id with the logged-in uid, and it decides whether the edit button shows.
     */
    private boolean isMe = true;
    /**
     * Remembers the open/close toggle of the share menu. Each new menu is created with this value,
     * so the last choice carries over.
     */
    private boolean isOpen = true;
    private String timeId = "";
    private StampDetailResBean detailBean;
    private StampDetailResBean.DataBean databean;
    private String stampuserid;
    private String nickname = "";
    /**
     * Holds the rows in display order. dealStampDetailRes replaces it with a new list, the handler
     * appends to it, and updataData builds the adapter over it.
     */
    private List<StampItemInfo> itemslist = new ArrayList<>();
    private String praiseCount;
    private String visitCount;
    private StampDetailAdapter adapter;
    private UserBean userBean;
    private ListImageTypeBean listImageTypeBean;
    /**
     * Message code sent after either author response arrives. The handler checks both fields, so
     * it doesn't matter which of the two responses arrives first.
     */
    private static final int getUserDataSuccess = 1;
    /**
     * These start empty. setShareInfo copies them into shareinfo only after the detail is parsed,
     * so a share made before that sends whatever shareinfo held then.
     */
    private String shareTitle = "";
    private String shareDis = "";
    private String shareUrl = "";
    private String shareImageUrl = "";
    private ShareStampInfo shareinfo = new ShareStampInfo();
    /**
     * Image URLs of the stamp in content order, handed to the image preview screen as a
     * Serializable extra.
     */
    private List<SelectImageBean> previewbeans = new ArrayList<>();
    private ShareStampBottomMenu shareMenu;

    /**
     * Both author-response methods call handleMessage directly instead of posting to the queue, so
     * it runs at once on whatever thread delivered the response.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg!=null) {
                switch (msg.what) {
                    case getUserDataSuccess: {
                        // Adds the author card and the author's stamp list once both responses have arrived
                        if(listImageTypeBean != null && userBean != null){
                            // Row type 5 carries the whole user profile, and row type 6 carries
                            // the author's nickname and stamp list. Both go at the end of the
                            // list, after the rows built from the detail.
                            StampItemInfo item_grgb = new StampItemInfo(5,null);
                            item_grgb.userBean = userBean;
                            itemslist.add(item_grgb);

                            StampItemInfo item_lstz = new StampItemInfo(6,null);
                            item_lstz.username = userBean.getData().getNickname();
                            item_lstz.listImageTypeBean = listImageTypeBean;
                            itemslist.add(item_lstz);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Builds the row list from the detail JSON, then starts the rest of the page. The stamp body
     * arrives in data.content as a string holding a JSON array, so each element is parsed again.
     * If content is empty, nothing else happens: no adapter is set and no author requests go out.
     * A JSONException from content or options stops the method before updataData, so the list is
     * never shown.
     */
    private void dealStampDetailRes(JSONObject response) {

        Gson gson = new Gson();
        detailBean = gson.fromJson(response.toString(), StampDetailResBean.class);
        databean = detailBean.getData();
        stampuserid = databean.getUser().getId();
        praiseCount = databean.getPraiseCount();
        visitCount = databean.getVisitCount();
        String content = databean.getContent();
        if(!TextUtils.isEmpty(content)){
            try {
                List<StampItemDetailBean> list = new ArrayList<>();
                JSONArray array = new JSONArray(content);
                int length = array.length();
                for(int i=0;i<length;i++){
                    StampItemDetailBean bean = gson.fromJson(array.get(i).toString(), StampItemDetailBean.class);
                    list.add(bean);
                }

                // Rows are built in this order: top image (7) if one exists, author header (3),
                // title (0), one row per content block, and the praise row (4). Example: with
                // topimg empty and content [text "Hi", img "a.jpg", text "Bye"], the rows are 3,
                // 0, 1 "Hi", 2 "a.jpg", 1 "Bye", 4, with shareDis "Hi" and shareImageUrl "a.jpg".
                itemslist = new ArrayList<>();
                if(list != null && list.size() > 0 ){
                    if(!Utils.isNullOrEmpty(databean.getTopimg())){
                        StampItemInfo item_top_title = new StampItemInfo(7,"");
                        item_top_title.titlebackground = databean.getTopimg();
                        itemslist.add(item_top_title);
                    }

                    StampItemInfo item_user_info = new StampItemInfo(3,null);
                    item_user_info.username = databean.getUser().getNickname();
                    item_user_info.usericon = databean.getUser().getHeadimgurl();
                    item_user_info.userlocation = databean.getGpsText();
                    itemslist.add(item_user_info);
                    // options is also a JSON string. When it is absent, the title row gets
                    // displaybool "no".
                    StampDetailResBean.DataBean.OptionsBean optionsBean = null;
                    if(!Utils.isNullOrEmpty(databean.getOptions())){
                        JSONObject obj = new JSONObject(databean.getOptions());
                        optionsBean = gson.fromJson(obj.toString(),StampDetailResBean.DataBean.OptionsBean.class);
                    }
                    if(optionsBean != null){
                        StampItemInfo item = new StampItemInfo(0,null);
                        item.context = databean.getTitle();
                        item.displaybool = optionsBean.getTitleDispaly();
                        itemslist.add(item);
                    }else{
                        StampItemInfo item = new StampItemInfo(0,null);
                        item.context = databean.getTitle();
                        item.displaybool = "no";
                        itemslist.add(item);
                    }
                    for(StampItemDetailBean bean:list){
                        // A block whose type is neither "text" nor "img" still adds a type-1 row,
                        // with none of its content set.
                        StampItemInfo item = new StampItemInfo(1,null);
                        if(bean.getType().equals("text")){
                            item.itemType = 1;
                            item.context = bean.getData().getContent();
                            item.style = bean.getData().getStyle();
                            item.textAlign = bean.getData().getTextAlign();
                            item.textWeight = bean.getData().getTextWeight();
                            // Only the first non-empty text block becomes the share description.
                            // Later ones are skipped because shareDis is no longer empty.
                            if(!TextUtils.isEmpty(bean.getData().getContent()) && TextUtils.isEmpty(shareDis)){
                                shareDis = bean.getData().getContent();
                            }
                        }else if(bean.getType().equals("img")) {
                            item.itemType = 2;
                            if(!TextUtils.isEmpty(bean.getData().getContent())){
                                item.imagefile = bean.getData().getContent();
                                // Each image with a URL is also added to previewbeans, so the
                                // preview can page through all of the stamp's images.
                                SelectImageBean selectImageBean = new SelectImageBean(bean.getData().getContent(),false);
                                previewbeans.add(selectImageBean);
                            }
                            if(!TextUtils.isEmpty(bean.getData().getLegend()))
                                item.imagedis = bean.getData().getLegend();
                            if(!TextUtils.isEmpty(bean.getData().getContent()) && TextUtils.isEmpty(shareImageUrl)){
                                shareImageUrl = bean.getData().getContent();
                            }
                        }
                        itemslist.add(item);
                    }
                    StampItemInfo praiseItem = new StampItemInfo(4,null);
                    praiseItem.praiseCount = praiseCount;
                    praiseItem.visitCount = visitCount;
                    praiseItem.praised = databean.getPraised();
                    praiseItem.praise = databean.getPraise();
                    praiseItem.projectId = projectid;
                    itemslist.add(praiseItem);
                    shareTitle = databean.getTitle();
                    // When the stamp has no text block, the description falls back to a string
                    // resource.
                    if(TextUtils.isEmpty(shareDis)){
                        shareDis = getString(R.string.default_share_discription);
                    }
                }
                // These run even when content parsed to an empty array. In that case the adapter
                // is set on an empty list, and the author requests still go out.
                updataData();
                setShareInfo();
                getUserDetail();
                getUserStampData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the author profile and signals the handler. The rows are added only if the stamp-list
     * response has already been stored.
     */
    private void dealUserDetailResponse(JSONObject response) {
        Gson gson = new Gson();
        userBean = gson.fromJson(response.toString(),UserBean.class);
        Message msg = Message.obtain();
        msg.what = getUserDataSuccess;
        handler.handleMessage(msg);
    }

    private void dealUserStampDataResponse(JSONObject response) {
        Gson gson = new Gson();
        listImageTypeBean = gson.fromJson(response.toString(),ListImageTypeBean.class);
        listImageTypeBean.getData().getResult();
        Message msg = Message.obtain();
        msg.what = getUserDataSuccess;
        handler.handleMessage(msg);
    }


    /**
     * Reads the intent extras and starts the detail request. Without a project id, no request is
     * made, shareUrl stays empty and the page stays blank.
     */
    private void initData() {
        projectid = getIntent().getStringExtra("projectid");
        isMe = getIntent().getBooleanExtra("isMe", true);
        timeId = getIntent().getStringExtra("timeId");
        if (!TextUtils.isEmpty(projectid)) {
            // The share link is the result of Apn.url with the project id appended, so it always
            // ends with that id.
            shareUrl = Apn.url("http://share.example/p/share/id/") + projectid;
            HashMap<String, String> params = new HashMap<>();
            params.put("id", projectid);
            // The timestamp is in whole seconds since the epoch.
            params.put("timestamp", "" + System.currentTimeMillis() / 1000);
            params.put("token", UserInfoHelper.getInstance().getToken());
            RequestCommonHelper.getInstance().getData(true, "project/detail", params, new AsyncHttpHelper.AsyncHttpHelperCallback() {
                @Override
                public void callbackSuccess(JSONObject response) {
                    if (rvStampDetail == null) {
                        return; // 页面已销毁，视图已解绑
                    }
                    dealStampDetailRes(response);
                }

                @Override
                public void callbackFailure(JSONObject errorResponse) {
                }
            });

            // When a timeId is passed, the draft record with that id is deleted after the detail
            // request has started. The result is only logged, and a false result doesn't stop the
            // page.
            if (!TextUtils.isEmpty(timeId)) {
                boolean publicSuccess = DraftSaveHelper.getInstance(this).deleteRecord(timeId);
                Log.i("publicSuccess", "StampDetailActivity publicSuccess timeid:"+timeId+" result:"+publicSuccess);
            }
        }
    }

    /**
     * Called twice: first from onCreate with the intent's isMe, then from updataData with the
     * recomputed value. GONE also removes the space the button takes.
     */
    private void initView() {
        if (isMe) {
            rlEditStamp.setVisibility(View.VISIBLE);
        } else {
            rlEditStamp.setVisibility(View.GONE);
        }
    }

    private void setShareInfo() {
        shareinfo.setTitle(shareTitle);
        shareinfo.setDiscription(shareDis);
        shareinfo.setUrl(shareUrl);
        shareinfo.setImageurl(shareImageUrl);
    }

    /**
     * Decides ownership by the author id, not by the intent flag. Each call creates a new layout
     * manager, adapter and touch helper. It runs once for each detail response that has content.
     */
    private void updataData() {
        if (stampuserid != null && !TextUtils.isEmpty(stampuserid) && stampuserid.equals(UserInfoHelper.getInstance().getUid())) {
            isMe = true;
        } else {
            isMe = false;
        }
        initView();

        rvStampDetail.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StampDetailAdapter(true,this,itemslist,projectid);
        // Tapping an image opens the pager preview at that URL, but only when at least one image
        // was collected into previewbeans.
        adapter.setImageClickListner(new StampDetailAdapter.StampDetailImageClickListner() {
            @Override
            public void clickImage(String imageurl) {
                if(imageurl != null && previewbeans.size() > 0){
                    Intent intent = new Intent(StampDetailActivity.this, ImageVPPreviewActivity.class);
                    intent.putExtra("path",imageurl);
                    intent.putExtra("comeFrom","detail");
                    intent.putExtra("previewbeans",(Serializable)previewbeans);
                    startActivity(intent);
                }
            }
        });
        rvStampDetail.setAdapter(adapter);
        DefaultItemTouchHelpCallback callback = new DefaultItemTouchHelpCallback(adapter);
        itemTouchHelper = new DefaultItemTouchHelper(callback.onItemTouchCallbackListener);
        itemTouchHelper.attachToRecyclerView(rvStampDetail);
        itemTouchHelper.setDragEnable(false);
        itemTouchHelper.setSwipeEnable(false);
    }


    /**
     * Requests the author's profile: id is the author and uid is the viewer, and follow is sent as
     * "1". stampuserid must already be set by dealStampDetailRes. A failure is ignored, so the
     * author rows never appear.
     */
    public void getUserDetail(){
        HashMap<String,String> params = new HashMap<>();
        params.put("id",stampuserid);
        params.put("uid",UserInfoHelper.getInstance().getUid());
        params.put("timestamp",""+System.currentTimeMillis()/1000);
        params.put("token",UserInfoHelper.getInstance().getToken());
        params.put("follow","1");
        RequestCommonHelper.getInstance().getData(true, "user/detail", params, new AsyncHttpHelper.AsyncHttpHelperCallback() {
            @Override
            public void callbackSuccess(JSONObject response) {
                dealUserDetailResponse(response);
            }
            @Override
            public void callbackFailure(JSONObject errorResponse) {
            }
        });
    }

    /**
     * Requests only page 1 of the author's stamps. If this request fails, the handler never sees
     * both fields set, and no author rows are added.
     */
    public void getUserStampData(){
        HashMap<String,String> params = new HashMap<>();
        params.put("p","1");
        params.put("uid",stampuserid);
        params.put("timestamp",""+System.currentTimeMillis()/1000);
        params.put("token",UserInfoHelper.getInstance().getToken());
        RequestCommonHelper.getInstance().getData(true, "project/list", params, new AsyncHttpHelper.AsyncHttpHelperCallback() {
            @Override
            public void callbackSuccess(JSONObject response) {
                dealUserStampDataResponse(response);
            }
            @Override
            public void callbackFailure(JSONObject errorResponse) {
            }
        });
    }


    /**
     * Every result is also passed to BanmaApplication.mTencent. The Tencent SDK uses this to
     * report the outcome of the QQ shares started below to qqsharelistner.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BanmaApplication.mTencent.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Edit opens CreateStampActivity for the same project id and finishes this screen, so going
     * back from the editor doesn't return here. Share builds a new menu on every tap, using the
     * current isOpen.
     */
    @OnClick({R.id.rl_stamp_detail_back, R.id.rl_edit_stamp, R.id.rl_detail_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_stamp_detail_back:
                onBackPressed();
                break;
            case R.id.rl_edit_stamp:
                Intent intent = new Intent(this,CreateStampActivity.class);
                intent.putExtra("projectid",projectid);
                startActivity(intent);
                finish();
                break;
            case R.id.rl_detail_share:
                shareMenu = new ShareStampBottomMenu(StampDetailActivity.this, isOpen, clickListener);
                shareMenu.show();
                break;
        }
    }

    /**
     * Handles the icons of the share menu. Every share target gets the same shareinfo filled by
     * setShareInfo. The two WeChat buttons differ only in the integer passed to share2WX.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_share_open_wx:
                    StampShareHelper.getInstance().share2WX(StampDetailActivity.this,0,shareinfo);
                    break;
                case R.id.iv_share_open_wx_zone:
                    StampShareHelper.getInstance().share2WX(StampDetailActivity.this,1,shareinfo);
                    break;
                case R.id.iv_share_open_qq:
                    StampShareHelper.getInstance().share2qq(StampDetailActivity.this,shareinfo,qqsharelistner);
                    break;
                case R.id.iv_share_open_qq_zone:
                    StampShareHelper.getInstance().share2QQzone(StampDetailActivity.this,shareinfo,qqsharelistner);
                    break;
                case R.id.iv_share_open_link:
                    // shareinfo is set where it is declared and never reassigned, so this branch
                    // always runs and copies the share URL to the clipboard.
                    if(shareinfo != null){
                        ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(shareinfo.getUrl());
                        Toast.makeText(StampDetailActivity.this, getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.iv_share_open2close:
                    // The new state is stored in isOpen before the menu is redrawn, so the next
                    // menu built in onClick starts in the same state.
                    isOpen = false;
                    shareMenu.setIsOpen(isOpen);
                    shareMenu.switchStatusView();
                    break;
                case R.id.iv_share_open_long_image:
                    // Both long-image buttons only show a toast.
                    Toast.makeText(StampDetailActivity.this,"open 分享长图" ,Toast.LENGTH_SHORT).show();
                    break;
                case R.id.iv_share_close_long_image:
                    Toast.makeText(StampDetailActivity.this,"close 分享长图" ,Toast.LENGTH_SHORT).show();
                    break;
                case R.id.iv_share_close2open:
                    isOpen = true;
                    shareMenu.setIsOpen(isOpen);
                    shareMenu.switchStatusView();
                    break;
            }
        }
    };

    /**
     * Receives the outcome of QQ and QQ zone sharing. On completion it only casts the response;
     * errors and cancels are logged.
     */
    private IUiListener qqsharelistner = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            JSONObject mResponse = (JSONObject) response;
        }

        @Override
        public void onError(UiError error) {
            Log.i("qqshare","onError");
        }

        @Override
        public void onCancel() {
            Log.i("qqshare","cancel");
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stamp_detail);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
