/*
 * Shows two paged lists of users from the "user/list" endpoint, one fetched with action "mefollow"
 * and one with "followme", and two tab buttons switch between them. onCreate reads the starting
 * tab from the "tag" extra and an optional "otherID". initData requests page `page` for the
 * current action, and its callback stores or appends the rows, then posts a code to handler, which
 * binds adapters. Reaching the bottom of a list bumps page and calls initData again while that
 * tab's last hasMore was nonzero. Each tab's page number is swapped in and out of the shared page
 * field by onClick, and deleteMyself drops the signed-in user's row before each display.
 */
package com.tencent.banma.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.banma.R;
import com.tencent.banma.adapter.AttentionMeAdapter;
import com.tencent.banma.adapter.MyAttentionAdapter;
import com.tencent.banma.helper.AsyncHttpHelper;
import com.tencent.banma.helper.RequestCommonHelper;
import com.tencent.banma.helper.UserInfoHelper;
import com.tencent.banma.model.AttentionBean;
import com.tencent.banma.model.MessageEventBus;
import com.tencent.banma.views.PullUpListView;
import com.tencent.banma.volleytool.HttpUtilsCallBack;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 关注页面
 */

public class AttentionFansActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AttentionFansActivity";

    private RelativeLayout rl_attention_back;
    private TextView iv_me_back;
    private ImageView iv_attention;
    private ImageView iv_fans;
    private PullUpListView lv_attention;
    private PullUpListView lv_fans;
    private AttentionBean attention;
    private ArrayList<AttentionBean.DataBean.ResultBean> myAttentionList;
    private ArrayList<AttentionBean.DataBean.ResultBean> attentionMeList;
    private ImageView iv_add_attention;
    private RelativeLayout rl_add_attention;
    private LinearLayout find_attention;
    private TextView tv_fans;
    private TextView tv_attention;
    private int isHashMore;
    private int fansHashMore;
    MyAttentionAdapter myAttentionAdapter;
    AttentionMeAdapter attentionMeAdapter;
    /**
     * Message codes: 0 shows the followed tab and 1 shows the followers tab; each fetches data if
     * its list is still null, otherwise binds it. 2 refreshes the followed list after it changes,
     * and 3 refreshes the followers list.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Built with no Looper, this Handler belongs to the thread that constructs the
            // activity, the main thread, so network callbacks that post here get their view
            // changes done on that thread.
            switch (msg.what){
                case 0:
                    lv_fans.setVisibility(View.GONE);
                    lv_attention.setVisibility(View.VISIBLE);
                    // A null list means its first reply has not arrived yet, so the tab's action
                    // is set from tag and page is fetched. That reply posts tag again and lands in
                    // the else branch.
                    if (myAttentionList == null){
                        initParams();
                        initData();
                    }else {
                        // A fresh adapter and a fresh bottom-of-list callback are bound each time
                        // the tab is shown with data.
                        deleteMyself(myAttentionList);
                        myAttentionAdapter = new MyAttentionAdapter(AttentionFansActivity.this,myAttentionList,showMeOrOther);
                        lv_attention.setAdapter(myAttentionAdapter);
                        lv_attention.setMyPullUpListViewCallBack(new PullUpListView.MyPullUpListViewCallBack() {
                            @Override
                            public void scrollBottomState() {
                                // isHashMore holds hasMore from the followed tab's last response;
                                // nonzero means another page can be requested. page is the showing
                                // tab's counter; the other tab's is kept in onClick.
                                if (isHashMore != 0){
                                    // With page above 1, the reply in initData appends to
                                    // myAttentionList and posts code 2 instead of rebinding.
                                    page += 1;
                                    initData();
                                }
                            }
                        });
                    }
                    break;
                case 1:
                    lv_fans.setVisibility(View.VISIBLE);
                    lv_attention.setVisibility(View.GONE);
                    // Same flow as the followed tab, but gated on fansHashMore and bound to an
                    // AttentionMeAdapter.
                    if (attentionMeList == null){
                        initParams();
                        initData();
                    }else {
                        deleteMyself(attentionMeList);
                        attentionMeAdapter = new AttentionMeAdapter(AttentionFansActivity.this, attentionMeList);
                        lv_fans.setAdapter(attentionMeAdapter);
                        lv_fans.setMyPullUpListViewCallBack(new PullUpListView.MyPullUpListViewCallBack() {
                            @Override
                            public void scrollBottomState() {
                                if (fansHashMore != 0){
                                    page += 1;
                                    initData();
                                }
                            }
                        });
                    }
                    break;
                case 2:
                    // Each appended page can contain the signed-in user again, so the filter runs
                    // before every refresh.
                    deleteMyself(myAttentionList);
                    // Like code 3, an existing adapter is only notified, so the list keeps its
                    // scroll position; appends mutate the same list object.
                    if (myAttentionAdapter != null){
                        myAttentionAdapter.notifyDataSetChanged();
                        break;
                    }
                    myAttentionAdapter = new MyAttentionAdapter(AttentionFansActivity.this,myAttentionList,showMeOrOther);
                    lv_attention.setAdapter(myAttentionAdapter);
                    lv_attention.setMyPullUpListViewCallBack(new PullUpListView.MyPullUpListViewCallBack() {
                        @Override
                        public void scrollBottomState() {
                            if (isHashMore != 0){
                                page += 1;
                                initData();
                            }
                        }
                    });
                    break;
                case 3:
                    deleteMyself(attentionMeList);
                    if (attentionMeAdapter != null){
                        attentionMeAdapter.notifyDataSetChanged();
                    }else {
                        attentionMeAdapter = new AttentionMeAdapter(AttentionFansActivity.this, attentionMeList);
                        lv_fans.setAdapter(attentionMeAdapter);
                    }
                    break;
            }
        }
    };
    private int tag = 0;
    private String otherID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_fans);
        // Registered here and unregistered in onDestroy, so onMessageEvent receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);
        // 0 opens the followed tab, and any other value opens the followers tab.
        tag = getIntent().getIntExtra("tag",0);
        otherID = getIntent().getStringExtra("otherID");
        // Without otherID the lists belong to the signed-in user. showMeOrOther records this for
        // MyAttentionAdapter.
        if (otherID == null){
            showMeOrOther = true;
        }else {
            showMeOrOther = false;
        }
        initParams();
        // initData runs before initView, but its reply only reaches the views through handler. A
        // posted message is handled after onCreate returns, by which point the views are found.
        initData();
        initView();
        initFisrtComming(tag);
        initListener();
    }

    /**
     * Saved page numbers for the tab that is not showing. For example, with the followed tab at
     * page 3, tapping the followers tab stores 3 here and loads followme_PAGE into page, and
     * tapping back reverses the swap.
     */
    private int mefollow_PAGE = 1;
    private int followme_PAGE = 1;
    private void initFisrtComming(int tag) {
        if (tag == 0){
            iv_attention.setSelected(true);
            iv_fans.setSelected(false);
            rl_add_attention.setVisibility(View.VISIBLE);
        }else {
            iv_attention.setSelected(false);
            iv_fans.setSelected(true);
            rl_add_attention.setVisibility(View.GONE);
        }
        setTitleTextColor();
    }

    private void initListener() {
        iv_me_back.setOnClickListener(this);
        rl_attention_back.setOnClickListener(this);
        rl_add_attention.setOnClickListener(this);
        iv_attention.setOnClickListener(this);
        iv_fans.setOnClickListener(this);
        find_attention.setOnClickListener(this);
    }
    /**
     * Intent extra key under which the showing tab's list is handed to FindAttentionActivity.
     */
    public static String MY_ATTENTION_TAG = "MEATTENTION";
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_me_back:
                onBackPressed();
                break;
            case R.id.rl_attention_back:
                onBackPressed();
                break;
            case R.id.iv_attention:
                iv_attention.setSelected(true);
                iv_fans.setSelected(false);
                setTitleTextColor();
                action = mefollow;
                // Only a switch from the followers tab swaps the page counters.
                if (tag != 0) {
                    followme_PAGE = page;
                    page = mefollow_PAGE;
                }
                tag = 0;
                handler.sendEmptyMessage(tag);
                break;
            case R.id.iv_fans:
                iv_attention.setSelected(false);
                iv_fans.setSelected(true);
                setTitleTextColor();
                action = followme;
                if (tag != 1) {
                    mefollow_PAGE = page;
                    page = followme_PAGE;
                }
                tag = 1;
                handler.sendEmptyMessage(tag);
                break;
            case R.id.rl_add_attention:
                Intent intent = new Intent(this, StampZoneCareActivity.class);
                startActivity(intent);
                break;
            case R.id.find_attention:
                Intent intent2 = new Intent(this, FindAttentionActivity.class);
                // tag picks which list goes along. The list is null if that tab's first reply has
                // not arrived.
                if (tag == 0){
                    intent2.putParcelableArrayListExtra(MY_ATTENTION_TAG,myAttentionList);
                }else {
                    intent2.putParcelableArrayListExtra(MY_ATTENTION_TAG, attentionMeList);
                }
                startActivity(intent2);
                break;
        }
    }

    private void initView() {
        rl_attention_back = findViewById(R.id.rl_attention_back);
        rl_add_attention = findViewById(R.id.rl_add_attention);
        iv_me_back = findViewById(R.id.iv_me_back);
        iv_attention = findViewById(R.id.iv_attention);
        iv_fans = findViewById(R.id.iv_fans);
        tv_fans = findViewById(R.id.tv_fans);
        tv_attention = findViewById(R.id.tv_attention);
        lv_attention = findViewById(R.id.lv_attention);
        iv_add_attention = findViewById(R.id.iv_add_attention);
        lv_fans = findViewById(R.id.lv_fans);
        find_attention = findViewById(R.id.find_attention);
    }


    private void setTitleTextColor() {
        // The selected tab's label is white and the other one is black.
        if (iv_attention.isSelected()) {
            tv_attention.setTextColor(getResources().getColor(R.color.white));
            tv_fans.setTextColor(getResources().getColor(R.color.black));
        } else {
            tv_attention.setTextColor(getResources().getColor(R.color.black));
            tv_fans.setTextColor(getResources().getColor(R.color.white));
        }
    }


    private void initData() {
        // With otherID set, the request names that user, so both tabs list the other user's
        // follows and followers.
        if (otherID == null){
            BanmaApplication.getHttpUtils().setParams(AttentionFansActivity.class, "user/list",page,
                    action, "token", "timestamp", "p", "id", "action");
        }else {
            BanmaApplication.getHttpUtils().setOtherFollowParams(AttentionFansActivity.class,"user/list",page,
                    action,otherID,"token","timestamp", "p", "id", "action");
        }
        // The reply is filed under the tab and page it was asked for, even if the user has
        // switched tabs since.
        final String reqAction = action;
        final int reqPage = page;
        BanmaApplication.getHttpUtils().request(new HttpUtilsCallBack() {
            @Override
            public void getSuccess(JSONObject object) {
                Gson gson = new Gson();
                // The parsed reply is kept in the attention field, and each reply overwrites it.
                attention = gson.fromJson(object.toString(), AttentionBean.class);
                if (reqAction.equals(mefollow)) {
                    isHashMore = attention.getData().getHasMore();
                } else {
                    fansHashMore = attention.getData().getHasMore();
                }
                // Page 1 replaces the tab's list with the new result. Later pages append to the
                // same list object, which the bound adapter already holds, so codes 2 and 3 can
                // just notify it.
                if (1 == reqPage) {
                    if (reqAction.equals(mefollow)) {
                        myAttentionList = (ArrayList<AttentionBean.DataBean.ResultBean>) attention.getData().getResult();
                    } else {
                        attentionMeList = (ArrayList<AttentionBean.DataBean.ResultBean>) attention.getData().getResult();
                    }
                    // This posts the currently showing tab's code, not the code of the tab that
                    // was requested. If the user switched tabs meanwhile, the showing tab is
                    // redrawn, or fetched if its list is still null.
                    handler.sendEmptyMessage(tag);
                } else {
                    // Appending is only reached from a bottom-of-list callback, and those are
                    // installed only after the tab's list is set.
                    if (reqAction.equals(mefollow)) {
                        myAttentionList.addAll(attention.getData().getResult());
                        handler.sendEmptyMessage(2);
                    } else {
                        attentionMeList.addAll(attention.getData().getResult());
                        handler.sendEmptyMessage(3);
                    }
                }

            }

            @Override
            public void getFail(int fail) {

            }
        });
    }


    private String mefollow = "mefollow";
    private String followme = "followme";
    private int page = 1;
    private String action = mefollow;


    /**
     * action follows tag: "mefollow" for tab 0 and "followme" otherwise.
     */
    private void initParams() {
        if (tag == 0) {
            action = mefollow;
        } else {
            action = followme;
        }
    }


    /**
     * 刷新数据
     */
    private void refreshData() {
        // Both lists are refetched from page 1 through RequestCommonHelper, independent of page
        // and the saved page numbers, and always for the signed-in user's id.
        getMyAttentionData();
        getAttentionMeData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventBus event) {
        if (!TextUtils.isEmpty(event.receiveName) && event.receiveName.equalsIgnoreCase("update_follow_change_data")) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getAttentionMeData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("p", "1");
        params.put("token", UserInfoHelper.getInstance().getToken());
        // The timestamp is in whole seconds since the epoch, and the page is fixed at "1".
        params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
        params.put("id", UserInfoHelper.getInstance().getUid());
        params.put("action", "followme");
        RequestCommonHelper.getInstance().getData(true, "user/list", params, new AsyncHttpHelper.AsyncHttpHelperCallback() {
            @Override
            public void callbackSuccess(JSONObject result) {
                AttentionBean attention = new Gson().fromJson(result.toString(), AttentionBean.class);
                // The list object is replaced here, and code 3 then refreshes the followers view.
                attentionMeList = (ArrayList<AttentionBean.DataBean.ResultBean>) attention.getData().getResult();
                handler.sendEmptyMessage(3);
            }

            @Override
            public void callbackFailure(JSONObject errorResult) {
            }
        });
    }

    //获取我关注的
    private void getMyAttentionData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("p", "1");
        params.put("token", UserInfoHelper.getInstance().getToken());
        params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
        params.put("id", UserInfoHelper.getInstance().getUid());
        params.put("action", "mefollow");
        RequestCommonHelper.getInstance().getData(true, "user/list", params, new AsyncHttpHelper.AsyncHttpHelperCallback() {
            @Override
            public void callbackSuccess(JSONObject result) {
                Log.i("mufeimyfollow", "myAttentionList callbackSuccess");
                AttentionBean attention = new Gson().fromJson(result.toString(), AttentionBean.class);
                myAttentionList = (ArrayList<AttentionBean.DataBean.ResultBean>) attention.getData().getResult();
                // The list object is replaced, so code 2 must build a new adapter for it.
                myAttentionAdapter = null;
                handler.sendEmptyMessage(2);
            }

            @Override
            public void callbackFailure(JSONObject errorResult) {
            }
        });
    }

    /**
     * True when no otherID was given, meaning the screen shows the signed-in user's own lists.
     */
    private boolean showMeOrOther = true;

    /**
     * 将自己取出
     */
    private void deleteMyself(ArrayList<AttentionBean.DataBean.ResultBean> list) {
        //获取自己的id
        if (null != list && list.size() != 0){
            String id = UserInfoHelper.getInstance().getUid();
            int index = -1;
            for (int i =0; i < list.size(); i++){
                if (list.get(i).getId().equals(id)){
                    index = i;
                }
            }
            if (index != -1){
                list.remove(index);
            }
        }
    }
}
