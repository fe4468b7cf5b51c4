/*
 * Detects the soft keyboard opening and closing by measuring the visible display frame of the
 * activity's decor view on every global layout pass. It compares that height with the last height
 * it accepted. setListener builds the detector and then attaches the callback. The detector stays
 * alive only through the layout listener it registers, and nothing here removes that listener.
 */
package com.tencent.banma.listner;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出和收起，高度为像素
 */
public class SoftKeyBoardListener {
    /**
     * Threshold in pixels. A height change of this size or less is ignored and does not move the
     * baseline.
     */
    private static final int MIN_KEYBOARD_HEIGHT = 200;
    private View rootView;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout pass only records the starting height and reports nothing.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // 可见高度变小超过阈值为弹出，变大超过阈值为收起
                int diff = rootViewVisibleHeight - visibleHeight;
                // Example: with a baseline of 1800 and a visible height of 1000, diff is 800,
                // which is over 200, so keyBoardShow(800) runs and the baseline becomes 1000. A
                // later height of 1800 gives diff -800, so keyBoardHide(800) runs.
                if (diff > MIN_KEYBOARD_HEIGHT) {
                    onSoftKeyBoardChangeListener.keyBoardShow(diff);
                    rootViewVisibleHeight = visibleHeight;
                } else if (-diff > MIN_KEYBOARD_HEIGHT) {
                    onSoftKeyBoardChangeListener.keyBoardHide(-diff);
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The callback field is set after the constructor registers the layout listener. Layout
        // callbacks only arrive on a later pass, by which time the field is assigned.
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.onSoftKeyBoardChangeListener = listener;
    }
}
