/*
 * Drives a pull-up load-more footer: a status text plus a frame animation taken from the progress
 * image, both updated through the CanRefresh callbacks. The constructor adds the inflated layout
 * as a child, and onFinishInflate then finds the children and sets the starting text, so the
 * callbacks rely on onFinishInflate having run. onPositionChange switches text and animation
 * around an offset of 1, onRelease shows the loading text, and onComplete stops the animation.
 */
package com.tencent.banma.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.banma.R;
import com.tencent.banma.listner.CanRefresh;

public class RefreshFooterView extends FrameLayout implements CanRefresh {


    private TextView refresh_footer_state;
    private ImageView refresh_footer_progress;
    /**
     * Cast from the progress ImageView's drawable in onFinishInflate, so that drawable must be an
     * AnimationDrawable or the cast throws.
     */
    private AnimationDrawable animationDrawable;
    private CharSequence pullUpStr = "上拉加载更多...";
    private CharSequence loosenloadingStr = "松开加载更多...";
    private CharSequence loading = "正在加载";


    public RefreshFooterView(@NonNull Context context) {
        this(context, null);
    }

    public RefreshFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With a null parent the layout root's own layout_ attributes are not applied; addView
        // then gives it FrameLayout's default params.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer_view, null));
    }

    @Override
    public void onComplete() {
        // Only stops the animation; the text keeps what onRelease set until onReset runs.
        animationDrawable.stop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        refresh_footer_state = findViewById(R.id.refresh_footer_state);
        refresh_footer_progress = findViewById(R.id.refresh_footer_progress);
        animationDrawable = (AnimationDrawable) refresh_footer_progress.getDrawable();
        onReset();
    }

    @Override
    public void onPositionChange(float positionOffset) {
        // For example, 1.2 shows the release text and runs the animation, while 0.8 shows the pull
        // text and stops it.
        if (positionOffset > 1f) {
            refresh_footer_state.setText(loosenloadingStr);
            animationDrawable.start();
        } else {
            refresh_footer_state.setText(pullUpStr);
            animationDrawable.stop();
        }
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onRelease() {
        refresh_footer_state.setText(loading);
    }

    @Override
    public void onReset() {
        refresh_footer_state.setText(pullUpStr);
    }

    @Override
    public void setIsHeaderOrFooter(boolean isHeaderOrFooter) {

    }
}
