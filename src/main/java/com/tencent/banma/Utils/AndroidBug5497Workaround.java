/*
 * Keeps an activity's content view sized to the visible window so the soft keyboard does not cover
 * it. assistActivity hooks a global layout listener onto the first child of android.R.id.content.
 * On each layout pass the visible frame's bottom is compared with the last value seen, and the
 * child's height switches between that bottom and MATCH_PARENT. Call it after setContentView,
 * since the child must already exist.
 */
package com.tencent.banma.Utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 透明状态栏时adjustResize不起作用：软键盘弹出或收起时把内容的高度改为可见区域的高度
 */
public class AndroidBug5497Workaround {
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // 内容从屏幕顶部开始(透明状态栏)，可用高度即可见区域的底部
        int usableHeightNow = r.bottom;
        if (usableHeightNow != usableHeightPrevious) {
            int fullHeight = mChildOfContent.getRootView().getHeight();
            ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
            // 高度差超过四分之一屏认为是软键盘
            if (fullHeight - usableHeightNow > fullHeight / 4) {
                // E.g. root height 1920 and visible bottom 1100: 820 exceeds 480, so the child is
                // held at 1100 px.
                params.height = usableHeightNow;
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
