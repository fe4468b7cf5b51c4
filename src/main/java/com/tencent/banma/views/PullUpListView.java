/*
 * A ListView that tells a registered callback when scrolling comes to rest away from the top, for
 * example to load more items, and can carry a loading footer. It listens to its own scroll events.
 * onScroll records the first visible position and hides the footer whenever the last row is on
 * screen, and onScrollStateChanged calls the callback when the list goes idle. The footer appears
 * only after initBottomView is called, and the callback is supplied through
 * setMyPullUpListViewCallBack.
 */
package com.tencent.banma.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tencent.banma.R;

public class PullUpListView extends ListView implements AbsListView.OnScrollListener {
    private View footerView = null;
    private int firstVisibleItem;
    private Context context;

    public PullUpListView(Context context) {
        super(context);
        this.context = context;
        initListView();
    }

    public PullUpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initListView();
    }

    /**
     * The list registers itself as its own scroll listener. If a caller sets a different scroll
     * listener later, it replaces this one, and both the footer toggling and the callback stop.
     */
    private void initListView() {
        this.setOnScrollListener(this);
        this.setFooterDividersEnabled(false);
    }

    /**
     * The footer is inflated only once and then reused, but every call passes it to addFooterView
     * again.
     */
    public void initBottomView() {
        if (footerView == null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.listview_loadbar, null);
        }
        this.addFooterView(footerView);
    }

    @Override
    public void onScroll(AbsListView view, int _firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = _firstVisibleItem;
        if (footerView != null) {
            // totalItemCount includes the footer itself. For example, with first 10, visible 5 and
            // total 15, the last row is on screen and the footer is hidden; with first 3, it is
            // shown.
            if (_firstVisibleItem + visibleItemCount == totalItemCount) {
                footerView.setVisibility(View.GONE);
            } else {
                footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // This fires on every idle state whose first visible position is not 0, not only at
            // the bottom. For example, stopping with row 3 at the top still triggers the callback.
            if (this.firstVisibleItem != 0) {
                myPullUpListViewCallBack.scrollBottomState();
            }
        }
    }

    public interface MyPullUpListViewCallBack {
        void scrollBottomState();
    }

    private MyPullUpListViewCallBack myPullUpListViewCallBack;

    public void setMyPullUpListViewCallBack(MyPullUpListViewCallBack myPullUpListViewCallBack) {
        this.myPullUpListViewCallBack = myPullUpListViewCallBack;
    }
}
