/*
 * A vertical LinearLayout that appends a centred text footer after its inflated children and uses
 * it as a tap-to-load-more control. The caller switches the footer's text through the completion
 * methods.
 */
package com.tencent.banma.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 竖直的LinearLayout，末尾加一个"加载更多"的尾部，点击尾部回调OnFooterRefreshListener
 */
public class PullToRefreshView extends LinearLayout {
    private TextView footerView;
    private OnFooterRefreshListener onFooterRefreshListener;
    private CharSequence loadMoreStr = "点击加载更多";
    private CharSequence loadingStr = "正在加载...";
    private CharSequence noMoreStr = "没有更多了";
    private CharSequence noneDataStr = "暂无数据";

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 15 dp of vertical padding, converted to pixels with the screen density.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, padding, 0, padding);
        footerView.setText(loadMoreStr);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap changes nothing; with one, the text switches to the
                // loading text before the callback runs.
                if (onFooterRefreshListener != null) {
                    footerView.setText(loadingStr);
                    onFooterRefreshListener.onFooterRefresh(PullToRefreshView.this);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after inflation so it is the last child; views added later by code would land
        // below it.
        addView(footerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * @param noMore 1 没有更多数据，0 还可以继续加载
     */
    public void onFooterRefreshComplete(int noMore) {
        // Only 1 means no more data; any other value restores the tap-to-load text.
        footerView.setText(noMore == 1 ? noMoreStr : loadMoreStr);
    }

    public void listViewNoMore() {
        footerView.setText(noMoreStr);
    }

    public void listViewNoneData() {
        footerView.setText(noneDataStr);
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener onFooterRefreshListener) {
        this.onFooterRefreshListener = onFooterRefreshListener;
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
