/*
 * Pull-down refresh header that moves through three states (pull, release, refreshing) held in the
 * state field and driven by the CanRefresh callbacks. onPositionChange flips between pull and
 * release at an offset of 1 and rotates the arrow only when the state changes. onRelease swaps the
 * arrow for a progress bar, and onReset restores the pull look and rebuilds the arrow animations.
 * Children and animations are first set in onFinishInflate through onReset, so the other callbacks
 * depend on that having run.
 */
package com.tencent.banma.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.banma.R;
import com.tencent.banma.listner.CanRefresh;

public class RefreshHeadView extends FrameLayout implements CanRefresh {


    private ImageView refresh_header_arrow;
    private TextView refresh_header_state;
    private ProgressBar refresh_header_progress;
    private RotateAnimation upAnimation;
    private RotateAnimation downAnimation;
    boolean prepared;

    private int DOWN_PULL = 0;
    private int RELEASE_REFRESH = 1;
    private int REFRESHING = 2;
    /**
     * onPositionChange compares against this value so an arrow rotation starts only when the state
     * actually changes.
     */
    private int state = DOWN_PULL;
    private CharSequence refreshingStr = "正在刷新中...";
    private CharSequence pullStr = "下拉刷新";
    private CharSequence releaseStr = "释放刷新";

    public RefreshHeadView(Context context) {
        this(context, null);
    }

    public RefreshHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(LayoutInflater.from(getContext()).inflate(R.layout.refresh_header_view, null));
    }


    /**
     * Both rotations turn about the arrow's centre for 500 ms: up goes 0 to -180 degrees, down
     * goes -180 to -360, so after up then down the arrow ends a full turn round, looking as it did
     * at rest. setFillAfter holds the end angle once each animation finishes.
     */
    private void initAnimation() {
        //初始化箭头动画
        upAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        upAnimation.setDuration(500);
        upAnimation.setFillAfter(true);

        downAnimation = new RotateAnimation(-180, -360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        downAnimation.setDuration(500);
        downAnimation.setFillAfter(true);
    }

    @Override
    public void onComplete() {
        prepared = false;
        // Clearing the animation drops the held fill-after rotation, so the arrow shows unrotated
        // again.
        refresh_header_arrow.clearAnimation();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        refresh_header_arrow = findViewById(R.id.refresh_header_arrow);
        refresh_header_state = findViewById(R.id.refresh_header_state);
        refresh_header_progress = findViewById(R.id.refresh_header_progress);
        onReset();
    }

    @Override
    public void onPositionChange(float positionOffset) {
        if (positionOffset > 1f) {
            // Checking the old state keeps repeated offsets such as 1.1, 1.3 and 1.5 from
            // restarting the up rotation on every move.
            if (state != RELEASE_REFRESH) {
                refresh_header_arrow.startAnimation(upAnimation);
            }
            refresh_header_state.setText(releaseStr);
            state = RELEASE_REFRESH;
        } else {
            // This also fires when state is REFRESHING, since any state other than DOWN_PULL
            // counts as a change.
            if (state != DOWN_PULL) {
                refresh_header_arrow.startAnimation(downAnimation);
            }
            refresh_header_state.setText(pullStr);
            state = DOWN_PULL;
        }
    }

    @Override
    public void onPrepare() {
        if (!prepared) {
            prepared = true;
        }
    }

    @Override
    public void onRelease() {
        state = REFRESHING;
        // The arrow's rotation is cleared and the arrow hidden while the progress bar shows;
        // onReset reverses these steps.
        refresh_header_arrow.clearAnimation();
        refresh_header_arrow.setVisibility(INVISIBLE);
        refresh_header_progress.setVisibility(VISIBLE);
        refresh_header_state.setText(refreshingStr);
    }

    @Override
    public void onReset() {
        state = DOWN_PULL;
        refresh_header_state.setText(pullStr);
        refresh_header_arrow.setVisibility(VISIBLE);
        refresh_header_arrow.clearAnimation();
        refresh_header_progress.setVisibility(INVISIBLE);
        // Recreating the animations here is also what makes them exist before the first
        // onPositionChange, because onFinishInflate calls onReset.
        initAnimation();
    }

    @Override
    public void setIsHeaderOrFooter(boolean isHeaderOrFooter) {

    }
}
