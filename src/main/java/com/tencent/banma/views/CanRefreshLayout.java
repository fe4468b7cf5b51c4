/*
 * Lays out a header, a content view and a footer stacked vertically, and shifts all three by one
 * offset to show pull-to-refresh and pull-up-to-load. A vertical drag is taken by
 * onInterceptTouchEvent only when canPull allows it. onTouchEvent then drives moveTo and
 * setOffset, and on lift release starts a refresh, a load or a bounce back through animateTo. The
 * refreshing and loadingMore flags stay set until the caller answers its listener with
 * refreshComplete or loadMoreComplete, and no new pull starts before that.
 */
package com.tencent.banma.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.tencent.banma.R;
import com.tencent.banma.listner.CanRefresh;

/**
 * 下拉刷新、上拉加载更多的布局。子view依次为头部(CanRefresh)、id为can_content_view的内容、尾部(CanRefresh)。
 * 内容在顶部时下拉，拉出的距离(手指移动距离的一半)达到头部高度后松开即刷新；
 * 允许加载更多时，内容在底部上拉，拉出的距离达到尾部高度后松开即加载更多。
 */
public class CanRefreshLayout extends ViewGroup {
    /**
     * The offset is half the finger's travel: a 200 px drag moves the content 100 px.
     */
    private static final float FRICTION = 0.5f;
    private static final int DURATION = 300;
    private View headerView;
    private View contentView;
    private View footerView;
    private CanRefresh headerRefresh;
    private CanRefresh footerRefresh;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled;
    /**
     * Set by release and cleared only by refreshComplete; while it or loadingMore is set, canPull
     * refuses and finger moves are ignored.
     */
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * 内容下移的距离：大于0拉出头部，小于0拉出尾部
     */
    private int offset;
    /**
     * Y of the latest ACTION_DOWN, recorded on both the intercept and the touch path, so dy is
     * measured from where the finger landed, slop travel included.
     */
    private float downY;
    private int touchSlop;
    /**
     * The settle animation in progress, cancelled by moveTo and animateTo so a finger and an
     * animation never both drive offset.
     */
    private ValueAnimator animator;

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are classified by order: the child with the content id is the content, a
        // CanRefresh before it is the header and one after it the footer. A later match replaces
        // an earlier one, and children of other types are neither measured nor laid out.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == R.id.can_content_view) {
                contentView = child;
            } else if (child instanceof CanRefresh) {
                if (contentView == null) {
                    headerView = child;
                } else {
                    footerView = child;
                }
            }
        }
        if (headerView != null) {
            headerRefresh = (CanRefresh) headerView;
            headerRefresh.setIsHeaderOrFooter(true);
        }
        if (footerView != null) {
            footerRefresh = (CanRefresh) footerView;
            footerRefresh.setIsHeaderOrFooter(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken whatever their mode, and the content is made to fill them
        // exactly.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        contentView.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // Header and footer get an unspecified height so they keep their natural height, which
        // release uses both as the trigger threshold and as the resting offset.
        if (headerView != null) {
            headerView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        if (footerView != null) {
            footerView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /**
     * All three children move with offset. With a 120 px header and offset 60, the header spans
     * -60 to 60 and the content starts at 60, so its bottom 60 px lies below the layout; the
     * footer sits right under the content.
     */
    private void layoutChildren() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (headerView != null) {
            headerView.layout(0, offset - headerView.getMeasuredHeight(), width, offset);
        }
        contentView.layout(0, offset, width, offset + height);
        if (footerView != null) {
            footerView.layout(0, height + offset, width, height + offset + footerView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The gesture is taken only once the vertical travel passes the touch slop in a direction
        // canPull accepts, so ordinary scrolling stays with the content.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return Math.abs(dy) > touchSlop && canPull(dy);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && !loadingMore) {
                    float dy = ev.getY() - downY;
                    // If the finger crosses back past its down point into a direction that is not
                    // allowed, canPull fails and the offset snaps to 0 rather than pulling the
                    // other side.
                    moveTo(canPull(dy) ? (int) (dy * FRICTION) : 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        // Returning true keeps the rest of the gesture, UP and CANCEL included, coming here, so
        // release runs.
        return true;
    }

    /**
     * 下拉要求内容已在顶部，上拉要求允许加载更多且内容已在底部；刷新或加载中都不能拉
     */
    private boolean canPull(float dy) {
        if (refreshing || loadingMore) {
            return false;
        }
        if (dy > 0) {
            return headerView != null && !contentView.canScrollVertically(-1);
        }
        // An upward pull needs load more enabled, a footer, and content that cannot scroll further
        // down; a dy of exactly 0 returns false.
        return dy < 0 && loadMoreEnabled && footerView != null && !contentView.canScrollVertically(1);
    }

    private void moveTo(int newOffset) {
        if (animator != null) {
            animator.cancel();
        }
        // onPrepare fires once per pull, when the offset crosses from zero or the other side into
        // this side.
        if (newOffset > 0 && offset <= 0) {
            headerRefresh.onPrepare();
        } else if (newOffset < 0 && offset >= 0) {
            footerRefresh.onPrepare();
        }
        setOffset(newOffset);
        // Progress is the offset as a fraction of that view's height: 90 px of a 120 px header
        // gives 0.75, and values from 1 up mean release will trigger.
        if (newOffset > 0) {
            headerRefresh.onPositionChange(newOffset / (float) headerView.getMeasuredHeight());
        } else if (newOffset < 0) {
            footerRefresh.onPositionChange(-newOffset / (float) footerView.getMeasuredHeight());
        }
    }

    private void release() {
        if (refreshing || loadingMore) {
            return;
        }
        // A pull that reached the full header or footer height parks there and raises the busy
        // flag; a shorter pull bounces back to 0, and an offset of 0 needs nothing.
        if (offset > 0 && offset >= headerView.getMeasuredHeight()) {
            refreshing = true;
            headerRefresh.onRelease();
            animateTo(headerView.getMeasuredHeight());
            // The listener runs with the header already held open; it must later lead to
            // refreshComplete, since every pull is refused until then.
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        } else if (offset < 0 && -offset >= footerView.getMeasuredHeight()) {
            loadingMore = true;
            footerRefresh.onRelease();
            animateTo(-footerView.getMeasuredHeight());
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
        } else if (offset != 0) {
            animateTo(0);
        }
    }

    private void setOffset(int offset) {
        this.offset = offset;
        layoutChildren();
    }

    /**
     * 滑动到target，回到0时复位头部和尾部
     */
    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator also calls onAnimationEnd on cancel, so header and footer are
                // reset only if the offset really stands at 0 at that moment.
                if (offset == 0) {
                    if (headerRefresh != null) {
                        headerRefresh.onReset();
                    }
                    if (footerRefresh != null) {
                        footerRefresh.onReset();
                    }
                }
            }
        });
        animator.start();
    }

    /**
     * Does nothing unless a refresh is running; the flag is cleared before the return animation,
     * so a new pull can begin while it runs.
     */
    public void refreshComplete() {
        if (refreshing) {
            refreshing = false;
            headerRefresh.onComplete();
            animateTo(0);
        }
    }

    public void loadMoreComplete() {
        if (loadingMore) {
            loadingMore = false;
            footerRefresh.onComplete();
            animateTo(0);
        }
    }

    /**
     * Read only by canPull; it is false until set, so by default the footer cannot be pulled.
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
