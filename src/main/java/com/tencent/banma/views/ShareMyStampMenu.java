/*
 * Bottom share popup with five share icons whose clicks all go to the listener given to the
 * constructor. The constructor inflates the layout, wires the icons, wraps the view in a focusable
 * full-width PopupWindow and hooks dismissal to undim the host window; show() places the popup at
 * the bottom and starts the dim. A touch released above the icon layout closes the popup. The
 * context must be an Activity, because dimming casts it to reach its Window.
 */
package com.tencent.banma.views;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.banma.R;

public class ShareMyStampMenu implements View.OnClickListener, View.OnTouchListener {
    private final LayoutInflater inflater;
    private Context mContext;

    private PopupWindow popupWindow;
    private View mMenuView;
    private View.OnClickListener clickListener;
    private ImageView iv_share_open_wx;
    private ImageView iv_share_open_wx_zone;
    private ImageView iv_share_open_qq;
    private ImageView iv_share_open_qq_zone;
    private ImageView iv_share_open_link;

    /**
     * Read only by switchStatusView; starts true and changes through setIsOpen.
     */
    private boolean isopen = true;

    private LinearLayout ll_share_open_layout;

    public ShareMyStampMenu(Context context, View.OnClickListener listener) {
        inflater = LayoutInflater.from(context);
        clickListener = listener;
        mContext = context;
        initView();

        // The final true makes the popup focusable so it takes input while showing; it spans the
        // full width and wraps the layout's height.
        popupWindow = new PopupWindow(mMenuView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        // Every dismissal, whether from dismissWindow or the popup closing itself, runs the
        // reverse fade that pairs with the dim from show().
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpa(false);
            }
        });
        mMenuView.setOnTouchListener(this);
    }


    private void initView() {
        mMenuView = inflater.inflate(R.layout.layout_share_my_stamp, null);
        ll_share_open_layout = mMenuView.findViewById(R.id.ll_share_open_layout);

        iv_share_open_wx = mMenuView.findViewById(R.id.iv_share_open_wx);
        iv_share_open_wx_zone = mMenuView.findViewById(R.id.iv_share_open_wx_zone);
        iv_share_open_qq = mMenuView.findViewById(R.id.iv_share_open_qq);
        iv_share_open_qq_zone = mMenuView.findViewById(R.id.iv_share_open_qq_zone);
        iv_share_open_link = mMenuView.findViewById(R.id.iv_share_open_link);


        iv_share_open_wx.setOnClickListener(this);
        iv_share_open_wx_zone.setOnClickListener(this);
        iv_share_open_qq.setOnClickListener(this);
        iv_share_open_qq_zone.setOnClickListener(this);
        iv_share_open_link.setOnClickListener(this);
    }

    public void dismissWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        // Icons hold no logic of their own; the caller's listener receives the clicked icon view,
        // and the popup stays open unless it calls dismissWindow.
        clickListener.onClick(v);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // An ACTION_UP above the top edge of the share layout dismisses the menu. A release on
        // the share layout keeps it open.
        int height = mMenuView.findViewById(R.id.ll_share_open_layout).getTop();
        // When the share layout is a direct child of the menu root, its top and the touch y share
        // the root's coordinates; with a top of 200, a release at y 150 dismisses and one at 250
        // does not.
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                dismissWindow();
            }
        }
        // Returning true consumes the whole gesture from ACTION_DOWN on, which is what lets
        // ACTION_UP reach this listener.
        return true;
    }


    public void setIsOpen(boolean isopen) {
        this.isopen = isopen;
    }

    /**
     * 添加变暗效果
     *
     * @param openFlag 打开标记
     */
    public void setWindowAlpa(boolean openFlag) {
        // ValueAnimator requires API 11
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // This cast throws if the menu was built with a context that isn't an Activity.
            final Window window = ((Activity) mContext).getWindow();
            final WindowManager.LayoutParams params = window.getAttributes();
            //设置成半透明属性
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ValueAnimator valueAnim;
            // Opening fades the window alpha from 1 to 0.5 over 400 ms, closing from 0.5 back to
            // 1.
            if (openFlag) {
                valueAnim = ValueAnimator.ofFloat(1f, 0.5f);
            } else {
                valueAnim = ValueAnimator.ofFloat(0.5f, 1f);
            }
            valueAnim.setDuration(400);
            valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // params is fetched once and changed each frame; setAttributes must be called
                    // every time for the new alpha to take effect.
                    params.alpha = (float) animation.getAnimatedValue();
                    window.setAttributes(params);
                }
            });
            valueAnim.start();
        }
    }

    public void show() {
        popupWindow.showAtLocation(mMenuView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims after showing; the matching undim comes from the dismiss listener.
        setWindowAlpa(true);
    }

    public void switchStatusView() {
        // Only shows the layout; a false flag leaves its visibility as it is.
        if (isopen) {
            ll_share_open_layout.setVisibility(View.VISIBLE);
        }

    }
}
