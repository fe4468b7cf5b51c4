/*
 * Overrides measurement only: with a drawable set, the width is taken straight from the width spec
 * and the height is scaled from it, leaving the height spec unused.
 */
package com.tencent.banma.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

/**
 * An ImageView whose height follows its width and the drawable's aspect ratio.
 *
 */
public class ResizableImageView extends AppCompatImageView {

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {
            // ceil not round
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // 参考宽度来自width，高度开始不确定
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / d.getIntrinsicWidth());
            // Example: width 1080 with an 800x600 drawable gives 1080*600/800 = 810; width 1000
            // with a 3x1 drawable gives 333.33, rounded up to 334.
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
