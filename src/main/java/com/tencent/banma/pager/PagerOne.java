/*
 * Loads a paged list of stamps into a pull-to-refresh ListView by posting the discover endpoint
 * with filter "all". The constructor and a refresh request page 1, and a load more requests the
 * next page while the last response's hasMore was 1. Each request is signed by
 * ServetRequestDataHelper and sent with AsyncHttpClient. A code-200 reply goes through dealDisRes
 * into dislists, which the StampAllAdapter on the ListView shows. Praise results from this page's
 * taps and from EventBus praise events both end in updateItemPrasied, which edits the matching
 * items in place and redraws the list.
 */
package com.tencent.banma.pager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.banma.R;
import com.tencent.banma.Utils.JSONUtils;
import com.tencent.banma.Utils.JsonUtil;
import com.tencent.banma.activity.BanmaApplication;
import com.tencent.banma.activity.PeopleDetailActivity;
import com.tencent.banma.activity.StampDetailWebviewActivity;
import com.tencent.banma.adapter.StampAllAdapter;
import com.tencent.banma.adapter.StampDetailAdapter;
import com.tencent.banma.common.Apn;
import com.tencent.banma.common.ServetRequestDataHelper;
import com.tencent.banma.helper.StampPraiseHelper;
import com.tencent.banma.helper.UserInfoHelper;
import com.tencent.banma.model.MessageEventBus;
import com.tencent.banma.model.StampDisResBean;
import com.tencent.banma.views.CanRefreshLayout;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 主页面 - 广场页
 */
public class PagerOne extends BasePager implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {
    /**
     * Log tag used by the praise success callbacks.
     */
    private static final String TAG = "PagerOne";
    private ListView lv_stamp_all;
    /**
     * Page number of the most recent request, starting at 1. A refresh resets it to 1 and each
     * load more adds one, so a refresh followed by two load mores leaves it at 3. A load more that
     * fails takes its one back.
     */
    private int page = 1;
    /**
     * Items currently shown, null until the first successful response. Which list object it holds
     * matters: the adapter is built over it, and dealDisRes changes it in place while it has items
     * but replaces it while it is null or empty.
     */
    private List<StampDisResBean.DataBean.ResultBean> dislists;
    /**
     * hasMore from the latest successful response, 0 until one arrives; onLoadMore starts a
     * request only when it is 1.
     */
    private int hasMore;
    /**
     * Created on the first successful response and reused after that.
     */
    private StampAllAdapter adapter;
    /**
     * Set in initView and used by every response handler to stop both indicators, so initView must
     * have run before the first response arrives.
     */
    private CanRefreshLayout refreshLayout;
    /**
     * Row callbacks handed to the adapter when it is created; care taps do nothing here.
     */
    private StampAllAdapter.StampItemClickListenr stampItemClickListenr = new StampAllAdapter.StampItemClickListenr() {
        @Override
        public void clickCare(int position, StampDisResBean.DataBean.ResultBean resultBean) {

        }

        @Override
        public void clickContent(int position, StampDisResBean.DataBean.ResultBean resultBean) {
            // Opens the stamp detail screen with the author's nickname and the stamp id, flagged
            // as not the viewer's own.
            goStampDetailActivity(resultBean.getUser().getNickname(), resultBean.getId());
        }

        @Override
        public void clickPraise(int position, StampDisResBean.DataBean.ResultBean resultBean) {
            // praised 0 sends a praise and 1 cancels it; any other value sends nothing. The item
            // itself changes only after the server confirms, in praiseStamp's success callbacks.
            if (resultBean.getPraised() == 0) {
                praiseStamp("praise", resultBean.getId());
            } else if (resultBean.getPraised() == 1) {
                praiseStamp("cancel", resultBean.getId());
            }
        }

        @Override
        public void clickUser(int position, StampDisResBean.DataBean.ResultBean resultBean) {
            // Opens the profile screen of the item's author.
            goOtherCenter(resultBean.getUser().getId());
        }

    };

    public PagerOne(Context context) {
        super(context);
        // The check stops a second register call on the same object from reaching EventBus, which
        // rejects duplicate registrations.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The first page load starts as soon as the pager is built.
        initData();
    }

    public PagerOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initData();
    }

    /**
     * Parses a code-200 response, stores hasMore and merges its result list into dislists. While
     * dislists has items it is changed in place, so an adapter already holding that list only
     * needs notifyDataSetChanged. Example: 10 items shown, a load more returns 10, and the same
     * list object now holds 20.
     */
    private void dealDisRes(boolean isrefresh, JSONObject response) {
        Gson gson = new Gson();
        StampDisResBean stampDisResBean = gson.fromJson(response.toString(), StampDisResBean.class);
        hasMore = stampDisResBean.getData().getHasMore();
        List<StampDisResBean.DataBean.ResultBean> results = stampDisResBean.getData().getResult();
        if (dislists != null && dislists.size() > 0) {
            // A refresh clears the old items before taking the new page 1; a load more keeps them
            // and appends.
            if (isrefresh) {
                dislists.clear();
                dislists.addAll(results);
            } else {
                dislists.addAll(results);
            }

            if (adapter == null) {
                adapter = new StampAllAdapter(context, dislists);
                adapter.setItemListner(stampItemClickListenr);
                lv_stamp_all.setAdapter(adapter);

            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // With nothing shown yet, the response's own list object becomes dislists, so an
            // existing adapter has to be given it through setData.
            dislists = results;
            if (adapter == null) {
                adapter = new StampAllAdapter(context, dislists);
                adapter.setItemListner(stampItemClickListenr);
                lv_stamp_all.setAdapter(adapter);

            } else {
                adapter.setData(dislists);
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Shown when the server answers with a code other than 200 or with an error body.
     */
    private void getDataFailure() {
        Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取广场列表
     *
     * @param isRefresh true 刷新    false 加载更多
     */
    private void getDiscoverData(boolean isRefresh) {
        // page moves before the request is sent: a refresh sets 1 and a load more takes page + 1,
        // so 2 becomes 3.
        if (isRefresh) {
            page = 1;
        } else {
            page = page + 1;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("p", page + "");
        params.put("filter", "all");
        params.put("uid", UserInfoHelper.getInstance().getUid());
        // Whole seconds since the epoch, as a string.
        params.put("timestamp", System.currentTimeMillis() / 1000 + "");
        params.put("token", UserInfoHelper.getInstance().getToken());
        try {
            // The signing helper returns the map that is actually posted; if it throws, the stack
            // trace is printed and nothing is posted.
            HashMap<String, Object> param = ServetRequestDataHelper.getCommonSign(params);
            getDiscoverDataList(isRefresh, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取广场列表
     *
     * @param isrefresh true 刷新    false 加载更多
     * @param param     请求参数
     */
    private void getDiscoverDataList(final boolean isrefresh, HashMap<String, Object> param) {
        Log.i("discoverlist", "getDiscoverDataList");
        Log.i("discoverlist", "getDiscoverDataList" + param.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        // The casts require every key and value in the signed map, including any the signing step
        // adds, to be a String.
        Iterator iter = param.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            String val = (String) entry.getValue();
            requestParams.put(key, val);
        }
        // One handler serves both refresh and load more, telling them apart by the captured
        // isrefresh.
        client.post(Apn.url("https://api.example/project/discover"), requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Both indicators are stopped whichever one started this request.
                refreshLayout.refreshComplete();
                refreshLayout.loadMoreComplete();
                if (response == null) {
                    Toast.makeText(BanmaApplication.context, BanmaApplication.context.getResources().getString(R.string.response_null), Toast.LENGTH_SHORT).show();
                } else {
                    super.onSuccess(statusCode, headers, response);
                    Log.i("discoverlist", response.toString());
                    // A missing code reads as 0 and so fails like any code other than 200.
                    int code = JSONUtils.getInt(response, "code", 0);
                    if (code == 200) {
                        dealDisRes(isrefresh, response);
                    } else {
                        // A failed load more gives its page back, so the next load more asks for
                        // it again: 2 went to 3, returns to 2, and the retry requests 3. A failed
                        // refresh leaves page at 1.
                        if (!isrefresh) {
                            page = page - 1;
                        }
                        getDataFailure();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Same page rollback as for a non-200 code, done before the indicators stop.
                if (!isrefresh) {
                    page = page - 1;
                }
                refreshLayout.refreshComplete();
                refreshLayout.loadMoreComplete();
                // Without an error body only the empty-response message appears; with one, the
                // load-failure toast.
                if (errorResponse == null) {
                    Toast.makeText(BanmaApplication.context, BanmaApplication.context.getResources().getString(R.string.response_null), Toast.LENGTH_SHORT).show();
                } else {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    getDataFailure();
                }
            }
        });
    }

    /**
     * Opens the profile screen for the given user id, passed as the otherid extra.
     */
    private void goOtherCenter(String otherid) {
        Intent intent = new Intent(context, PeopleDetailActivity.class);
        intent.putExtra("otherid", otherid);
        context.startActivity(intent);
    }

    private void goStampDetailActivity(String nickname, String projectid) {
        Intent intent = new Intent(context, StampDetailWebviewActivity.class);
        intent.putExtra("nickname", nickname);
        intent.putExtra("projectid", projectid);
        intent.putExtra("isMe", false);
        context.startActivity(intent);
    }

    /**
     * Sends a praise or cancel for one stamp through StampPraiseHelper. Only the success callbacks
     * change anything: they read data.praiseCount, using "" when it is missing, update the
     * matching local items, then hand the same id, flag and count to
     * StampDetailAdapter.sendStampListUpdataMessage. Failures leave the item as it was.
     */
    private void praiseStamp(String action, String projectid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        params.put("projectId", projectid);
        params.put("uid", UserInfoHelper.getInstance().getUid());
        params.put("timestamp", System.currentTimeMillis() / 1000 + "");
        params.put("token", UserInfoHelper.getInstance().getToken());
        StampPraiseHelper.getInstance().stampPraise(action, params, new StampPraiseHelper.PraiseOrCancelCallBack() {
            @Override
            public void praiseSuccess(JSONObject response) {
                Log.i(TAG, "PagerOne" + "follow_user_success:" + response.toString());
                JSONObject obj = JsonUtil.getJSONObject(response, "data");
                String praiseCount = JSONUtils.getString(obj, "praiseCount", "");
                updateItemPrasied(projectid, 1, praiseCount);
                StampDetailAdapter.sendStampListUpdataMessage(projectid, 1, praiseCount);
            }

            @Override
            public void praiseFailed(JSONObject response) {
            }

            @Override
            public void cancelPraiseSuccess(JSONObject response) {
                Log.i(TAG, "PagerOne" + "cancel_praise_success" + response.toString());
                JSONObject obj = JsonUtil.getJSONObject(response, "data");
                String praiseCount = JSONUtils.getString(obj, "praiseCount", "");
                updateItemPrasied(projectid, 0, praiseCount);
                StampDetailAdapter.sendStampListUpdataMessage(projectid, 0, praiseCount);
            }

            @Override
            public void cancelPraiseFailed(JSONObject response) {

            }
        });
    }

    /**
     * Sets praised and praiseCount on every item whose id matches, so repeats of one stamp across
     * pages are all updated. It redraws only when at least one item matched. Each item needs a
     * non-null id because equals is called on it.
     */
    private void updateItemPrasied(String projectId, int praised, String praiseCount) {
        boolean isupdate = false;
        // nothing is loaded yet, or the first load failed
        if (dislists == null) {
            return;
        }
        for (StampDisResBean.DataBean.ResultBean stampbean : dislists) {
            if (stampbean.getId().equals(projectId)) {
                stampbean.setPraised(praised);
                stampbean.setPraiseCount(praiseCount);
                isupdate = true;
            }
        }

        // A match means dislists holds items, and dealDisRes always builds the adapter when it
        // fills dislists.
        if (isupdate) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData() {
        // The first load is a refresh, so it requests page 1.
        getDiscoverData(true);
    }

    @Override
    public View initView() {
        // Inflates the list layout without a parent and wires this pager as both the refresh and
        // the load-more listener.
        view = LayoutInflater.from(context).inflate(R.layout.pager_one, null, false);
        this.lv_stamp_all = view.findViewById(R.id.can_content_view);
        this.refreshLayout = view.findViewById(R.id.refreshLayout);
        this.refreshLayout.setLoadMoreEnabled(true);
        this.refreshLayout.setOnLoadMoreListener(this);
        this.refreshLayout.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onLoadMore() {

        // hasMore 0 means nothing further: no request is made, page returns to 1 and both
        // indicators stop. 1 requests the next page; any other value does nothing. Before the
        // first response hasMore is 0, so a load more only stops the indicators.
        if (hasMore == 0) {
            page = 1;
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
        } else if (hasMore == 1) {
            getDiscoverData(false);
        }
    }

    /**
     * 注册事件
     *
     * @param eventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventBus eventBus) {
        // Runs on the main thread. An empty name is ignored, and only stamp_list_praised_update,
        // in any letter case, updates the matching items.
        if (!TextUtils.isEmpty(eventBus.receiveName)) {
            if (eventBus.receiveName.equalsIgnoreCase("stamp_list_praised_update"))
                updateItemPrasied(eventBus.projectId, eventBus.stampPraised, eventBus.praisedCount);
        }
    }

    @Override
    public void onRefresh() {
        // Pull to refresh reloads from page 1.
        getDiscoverData(true);
    }
}
