/*
 * Lets the user search other users by nickname and invite others by sharing a web page. Each
 * change in the search box stores the trimmed text in searchstring and calls searchUser, which
 * restarts at page 1, clears userlist and requests user/search. Replies that still match
 * searchstring are parsed by dealUserListData and appended to userlist, which the adapter
 * displays. Scrolling to the last row while hasMore is 1 requests the next page for the same text.
 * An empty box hides the list and shows the invite entry, whose click builds a webpage message
 * with a 150 by 150 thumbnail and sends it through BanmaApplication.sApi.
 */
package com.tencent.banma.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.tencent.banma.R;
import com.tencent.banma.Utils.CommomUtils;
import com.tencent.banma.adapter.SearchUserAdapter;
import com.tencent.banma.helper.AsyncHttpHelper;
import com.tencent.banma.helper.RequestCommonHelper;
import com.tencent.banma.helper.UserInfoHelper;
import com.tencent.banma.model.SearchUserResBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class StampZoneCareActivity extends BaseActivity {


    /**
     * These fields are filled by the binder when ButterKnife.bind runs in onCreate and are null
     * before that.
     */
    @Bind(R.id.iv_stamp_zone_care_back)
    ImageView ivStampZoneCareBack;
    @Bind(R.id.rl_stampz_zone_care_title)
    RelativeLayout rlStampzZoneCareTitle;
    @Bind(R.id.rl_stamp_zone_care_back)
    RelativeLayout rlStampZoneCareBack;
    @Bind(R.id.iv_care_share_clear)
    ImageView ivCareShareClear;
    @Bind(R.id.et_stamp_zone_search)
    EditText etStampZoneSearch;
    @Bind(R.id.rl_stamp_zone_search_layout)
    RelativeLayout rlStampZoneSearchLayout;
    @Bind(R.id.rl_care_share_clear)
    RelativeLayout rl_care_share_clear;
    @Bind(R.id.iv_invite_wx)
    ImageView ivInviteWx;
    @Bind(R.id.rl_invite_wx_layout)
    RelativeLayout rlInviteWxLayout;
    @Bind(R.id.lv_add_care)
    ListView lvAddCare;
    private static final String TAG = "StampZoneCareActivity";
    /**
     * The search constants are only used as prefixes in the log lines for user/search replies.
     */
    private static final String Search_Success = "search_user_success";
    private static final String Search_Failed = "search_user_failed";
    private static final String Follow_Success = "follow_user_success";
    private static final String Follow_Failed = "follow_user_failed";
    private SearchUserAdapter adapter;
    /**
     * Holds the trimmed box text from the last edit; later pages reuse it, and replies are checked
     * against it.
     */
    private String searchstring;
    private int followPosition;
    /**
     * The one list the adapter shows, so it is cleared and appended in place, never replaced.
     */
    private List<SearchUserResBean.DataBean.ResultBean> userlist = new ArrayList<>();
    /**
     * The 1-based page number sent with the next request for the current query.
     */
    private int pager = 1;
    private int hasMore = 0;// 0:没有更多数据   1：还有更多

    /**
     * Both back views share one case, so either the icon or its wider container closes the screen.
     */
    @OnClick({R.id.rl_stamp_zone_care_back,R.id.iv_stamp_zone_care_back,R.id.rl_care_share_clear,R.id.rl_invite_wx_layout})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.rl_stamp_zone_care_back:
            case R.id.iv_stamp_zone_care_back:
                this.onBackPressed(); //顶部返回
                break;
            case R.id.rl_care_share_clear:
                // Emptying the box fires onTextChanged, which hides the list and shows the invite
                // entry again.
                etStampZoneSearch.setText("");
                break;
            case R.id.rl_invite_wx_layout:
                // The flag is passed unchanged as the request's scene.
                shareToWX(0);
                break;
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stamp_zone_care);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        etStampZoneSearch.addTextChangedListener(textWatcher);
        lvAddCare.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging is checked only when scrolling stops, so one fling asks for at most one
                // page; with 20 rows, stopping with row 19 visible while hasMore is 1 requests the
                // next page.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && hasMore == 1) {
                        Toast.makeText(StampZoneCareActivity.this, "search 加载更多中", Toast.LENGTH_SHORT).show();
                        searchUser(true,searchstring);
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }


    /**
     * 搜索好友列表
     *
     * @param isLoadMore
     */
    private void searchUser(boolean isLoadMore, final String nickname) {
        // An empty query sends no request and leaves userlist and pager as they are; only the list
        // is hidden.
        if (nickname.length() == 0) {
            lvAddCare.setVisibility(View.GONE);
        } else {
            if (!isLoadMore) {
                // 新的搜索从第一页开始
                pager = 1;
                if (userlist != null) {
                    userlist.clear();
                }
            }
            // pager moves forward only when the last reply said more exists: from page 1 with
            // hasMore 1, a load-more asks for page 2.
            if (isLoadMore && hasMore == 1) {
                pager++;
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("p", "" + pager);
            map.put("nickname", nickname);
            map.put("uid", UserInfoHelper.getInstance().getUid());
            // The timestamp is sent in whole seconds.
            map.put("timestamp", (System.currentTimeMillis() / 1000) + "");
            map.put("token", UserInfoHelper.getInstance().getToken());

            RequestCommonHelper.getInstance().getData(true, "user/search", map,
                    new AsyncHttpHelper.AsyncHttpHelperCallback() {
                        @Override
                        public void callbackSuccess(JSONObject jObject) {
                            // 拼接数据
                            Log.i(TAG, Search_Success + jObject.toString());
                            // a reply for an older query came after the list was cleared for a
                            // newer one; only the current query's pages go in
                            if (!nickname.equals(searchstring)) {
                                return;
                            }
                            dealUserListData(jObject);
                        }

                        @Override
                        public void callbackFailure(JSONObject jObject) {
                            Log.i(TAG, Search_Failed + jObject.toString());
                        }
                    });
        }

    }


    /**
     * 拼接好友列表数据
     * @param jobject
     */
    private void dealUserListData(JSONObject jobject) {
        // The JSONObject is turned back into text and mapped by Gson onto SearchUserResBean.
        SearchUserResBean srb = new Gson().fromJson(jobject.toString(), SearchUserResBean.class);
        // Each reply overwrites hasMore, so the scroll listener follows the flag of the latest
        // page.
        hasMore = srb.getData().getHasMore();
        List<SearchUserResBean.DataBean.ResultBean> result = srb.getData().getResult();
        userlist.addAll(result);
        // The adapter is created on the first reply and keeps userlist itself; later replies only
        // notify it, since the list instance never changes.
        if (adapter == null) {
            adapter = new SearchUserAdapter(StampZoneCareActivity.this, userlist);
            lvAddCare.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 搜索字符串为空时隐藏列表，显示邀请入口
            if (s.toString().trim().length() == 0) {
                lvAddCare.setVisibility(View.GONE);
                rlInviteWxLayout.setVisibility(View.VISIBLE);
            } else {
                lvAddCare.setVisibility(View.VISIBLE);
                rlInviteWxLayout.setVisibility(View.GONE);
            }
            // Every edit, including the clear button's setText, starts a new first-page search
            // with this text.
            searchstring = s.toString().trim();
            searchUser(false,searchstring);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private static final int THUMB_SIZE = 150;

    private void shareToWX(int flag) {
        WXWebpageObject webObj = new WXWebpageObject();
        //shareToWX的一些属性：
        webObj.webpageUrl = "http://share.example";
        WXMediaMessage msg = new WXMediaMessage(webObj);
        msg.title = getString(R.string.recommend_banma_title);
        msg.description = getString(R.string.recommend_banma_discription);

        InputStream wximg;
        // The icon is decoded at full size (inSampleSize 1) as RGB_565, two bytes per pixel, and
        // the stream is closed before the bitmap is used.
        wximg = getResources().openRawResource(R.raw.recommend_banma_icon);
        BitmapFactory.Options imageOptions = new BitmapFactory.Options();
        imageOptions.inJustDecodeBounds = false;
        // 图片缩小比例
        imageOptions.inSampleSize = 1;
        imageOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bmp = BitmapFactory.decodeStream(wximg, null, imageOptions);
        if (wximg != null) {
            try {
                wximg.close();
            } catch (Exception ex) {
                // If closing the stream fails, the share is abandoned before any request is built.
                Toast.makeText(StampZoneCareActivity.this, "分享失败，请重试", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // A failed decode still sends the message, only without thumbnail data.
        if (bmp == null) {
            Toast.makeText(StampZoneCareActivity.this, "图片不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // The thumbnail is always 150 by 150 whatever the icon's shape, and is turned into
            // bytes for thumbData.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE,
                    true);
            msg.thumbData = CommomUtils.bmpToByteArray(thumbBmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = flag;
        BanmaApplication.sApi.sendReq(req);
        // The full-size bitmap is recycled after sending; only the thumbnail bytes travel with the
        // request.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    private String buildTransaction(final String type) {
        // Returns type followed by the current time in milliseconds, so "webpage" gives "webpage"
        // plus a number such as 123456789; null gives the milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
