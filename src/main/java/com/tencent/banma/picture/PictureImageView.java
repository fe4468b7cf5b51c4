/*
 * An ImageView that reports its measured width and height to an optional listener after every
 * measure pass, so the caller can size content to the view's real size.
 */
package com.tencent.banma.picture;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 测量后把自身尺寸回调给OnMeasureListener的ImageView
 */
public class PictureImageView extends AppCompatImageView {
    private OnMeasureListener onMeasureListener;

    public PictureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
        this.onMeasureListener = onMeasureListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super must run first, because getMeasuredWidth and getMeasuredHeight only hold this
        // pass's result after it returns. Measuring can happen several times, so the listener may
        // get the same size more than once.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (onMeasureListener != null) {
            onMeasureListener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    public interface OnMeasureListener {
        void onMeasureSize(int width, int height);
    }
}
