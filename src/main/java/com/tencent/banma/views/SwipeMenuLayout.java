/*
 * A row that slides left to reveal menu buttons. onMeasure sizes the layout to its first child and
 * sums the widths of the visible other children into menuWidth, and onLayout lines those children
 * up past the right edge. The touch handlers then scroll the view between 0 and menuWidth, and
 * taking a horizontal swipe also posts an event on the default EventBus.
 */
package com.tencent.banma.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.tencent.banma.model.MessageEventBus;

import org.greenrobot.eventbus.EventBus;

/**
 * 左滑显示菜单的行布局：第一个子view是内容，其余可见的子view(菜单按钮)依次排在内容右侧
 */
public class SwipeMenuLayout extends ViewGroup {
    private boolean swipeEnable = true;
    /**
     * Total width of the visible menu children, recomputed on each measure; it is the largest
     * scrollX, and 0 turns swiping off.
     */
    private int menuWidth;
    private float downX;
    private float downY;
    /**
     * scrollX at the down event, so a swipe on a row that is already open continues from its open
     * position.
     */
    private int downScrollX;
    private int touchSlop;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 关闭时同时收起已打开的菜单
     */
    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() != GONE) {
                // Menus use their own layout width against an unspecified bound and are forced to
                // the content's height.
                menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, menu.getLayoutParams().width),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                menuWidth += menu.getMeasuredWidth();
            }
        }
        // Only the content's size counts, so the menus lie outside the bounds until scrolled into
        // view.
        setMeasuredDimension(content.getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        int left = content.getMeasuredWidth();
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() != GONE) {
                menu.layout(left, 0, left + menu.getMeasuredWidth(), menu.getMeasuredHeight());
                left += menu.getMeasuredWidth();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downScrollX = getScrollX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && swipeEnable && menuWidth > 0) {
            float dx = Math.abs(ev.getX() - downX);
            // A move counts as a swipe once its horizontal travel passes the slop and exceeds the
            // vertical travel; the parent is then told not to intercept, so a vertical list cannot
            // take the gesture back.
            if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                getParent().requestDisallowInterceptTouchEvent(true);
                MessageEventBus eventBus = new MessageEventBus();
                eventBus.receiveName = "swipe_menu_cancel_long_click";
                EventBus.getDefault().post(eventBus);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable || menuWidth == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Scroll follows the finger from the down position, clamped to 0..menuWidth: with
                // a 200 px menu closed at down, a finger 80 px left gives scrollX 80, and 300 px
                // left gives 200.
                int x = downScrollX - (int) (ev.getX() - downX);
                scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On lift the row snaps open if more than half the menu shows: 101 of 200 px opens
                // it, 100 closes it.
                scrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
                break;
        }
        return true;
    }
}
