/*
 * Shows a full-width bottom popup of share icons and dims the host activity while it is open. The
 * constructor inflates the layout and uses isopen to pick which of two variants, the open layout
 * or the close layout, is visible. Every icon tap is routed to the caller's click listener. show()
 * anchors the popup to the first child of the activity's content view and fades the window toward
 * half alpha. Dismissal, whether by dismissWindow() or by lifting a finger above the visible
 * layout, fades the window back and then notifies the optional dismiss listener. Both the variant
 * switch and the touch test read isopen, so they must agree.
 */
package com.tencent.banma.views;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.tencent.banma.R;

public class ShareStampBottomMenu implements View.OnClickListener, View.OnTouchListener {
    private final LayoutInflater inflater;
    private PopupWindow popupWindow;
    private View mMenuView;
    private Activity mContext;


    private View.OnClickListener clickListener;
    private LinearLayout ll_share_open_layout;
    private LinearLayout ll_share_close_layout;
    private RelativeLayout rl_share_long_iamge;
    private RelativeLayout rl_share_piic_iamge;
    private ImageView iv_share_open_long_image;
    private ImageView iv_share_open_wx;
    private ImageView iv_share_open_wx_zone;
    private ImageView iv_share_open_qq;
    private ImageView iv_share_open_qq_zone;
    private ImageView iv_share_open_link;
    private ImageView iv_share_open2close;
    private ImageView iv_share_close_long_image;
    private ImageView iv_share_close2open;
    private ImageView iv_share_piic_image;

    /**
     * Chooses the variant and the top edge that onTouch measures from. True shows
     * ll_share_open_layout and hides ll_share_close_layout; false does the reverse.
     */
    private boolean isopen = true;
    /**
     * Optional callback run from the popup's dismiss listener. When it is null, dismissal only
     * restores the window alpha.
     */
    private PublishBottomMenuDismissLister dismisslistner;

    /**
     * 创建POPUPWINDOW
     */
    public ShareStampBottomMenu(Activity context, boolean isopen, View.OnClickListener itemsOnClick) {
        this.inflater = LayoutInflater.from(context);
        this.clickListener = itemsOnClick;
        this.mContext = context;
        // Must be stored before initView(), because initView() calls switchStatusView(), which
        // reads this flag to choose the visible variant.
        this.isopen = isopen;
        initView();

        // The last argument true makes the popup focusable. It spans the screen width, and its
        // height wraps the already-inflated mMenuView, so initView() has to run first.
        this.popupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs whenever the popup closes, including dismissals the popup triggers itself,
                // so the dim set by show() is undone here rather than in dismissWindow().
                setWindowAlpa(false);
                if (null != dismisslistner) {
                    dismisslistner.dismiss();
                }
            }
        });
        // Touches that land on the root view outside the icons reach onTouch, which closes the
        // popup when the finger lifts above the visible layout.
        mMenuView.setOnTouchListener(this);
    }

    private void initView() {
        // Inflated without a parent, so the sizes passed to the PopupWindow constructor, not
        // layout params, decide the popup's size.
        mMenuView = inflater.inflate(R.layout.layout_share_stamp, null);
        // A spec of 0 means UNSPECIFIED with size 0, so the view takes its natural size. This lets
        // getPopupwindowHight() return a height before the popup has ever been shown.
        mMenuView.measure(0, 0);

        iv_share_open_long_image = mMenuView.findViewById(R.id.iv_share_open_long_image);
        iv_share_open_wx = mMenuView.findViewById(R.id.iv_share_open_wx);
        iv_share_open_wx_zone = mMenuView.findViewById(R.id.iv_share_open_wx_zone);
        iv_share_open_qq = mMenuView.findViewById(R.id.iv_share_open_qq);
        iv_share_open_qq_zone = mMenuView.findViewById(R.id.iv_share_open_qq_zone);
        iv_share_open_link = mMenuView.findViewById(R.id.iv_share_open_link);
        iv_share_open2close = mMenuView.findViewById(R.id.iv_share_open2close);

        iv_share_close_long_image = mMenuView.findViewById(R.id.iv_share_close_long_image);
        iv_share_close2open = mMenuView.findViewById(R.id.iv_share_close2open);

        iv_share_piic_image = mMenuView.findViewById(R.id.iv_share_piic_image);

        ll_share_open_layout = mMenuView.findViewById(R.id.ll_share_open_layout);
        ll_share_close_layout = mMenuView.findViewById(R.id.ll_share_close_layout);
        rl_share_piic_iamge = mMenuView.findViewById(R.id.rl_share_piic_iamge);
        rl_share_long_iamge = mMenuView.findViewById(R.id.rl_share_long_iamge);

        // Must follow the lookups above, because it changes the visibility of the two layout
        // fields.
        switchStatusView();

        // All ten icons share this class as their listener, and onClick forwards each tap to the
        // caller, which tells them apart by view id.
        iv_share_open_long_image.setOnClickListener(this);
        iv_share_open_wx.setOnClickListener(this);
        iv_share_open_wx_zone.setOnClickListener(this);
        iv_share_open_qq.setOnClickListener(this);
        iv_share_open_qq_zone.setOnClickListener(this);
        iv_share_open_link.setOnClickListener(this);
        iv_share_open2close.setOnClickListener(this);

        iv_share_close_long_image.setOnClickListener(this);
        iv_share_close2open.setOnClickListener(this);

        iv_share_piic_image.setOnClickListener(this);
    }

    public void dismissWindow() {
        // The null and isShowing checks let onTouch and callers invoke this repeatedly without
        // dismissing twice.
        if (null != this.popupWindow && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    public int getPopupwindowHight() {
        // Returns the height from the measure(0, 0) pass in initView(), taken with the variant
        // visible at that time. Later calls to switchStatusView() do not re-measure.
        return popupWindow.getContentView().getMeasuredHeight();
    }

    @Override
    public void onClick(View v) {
        // The listener from the constructor is used without a null check, so it must be non-null
        // for icon taps to work.
        this.clickListener.onClick(v);

    }

    /**
     * 监听touch 事件
     *
     * @param v
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On ACTION_UP, a y above the top edge of the visible layout dismisses the popup, and
        // touches on it do not. Returning true consumes every event the root view receives.
        int height;
        if (isopen) {
            height = mMenuView.findViewById(R.id.ll_share_open_layout).getTop();
        } else {
            height = mMenuView.findViewById(R.id.ll_share_close_layout).getTop();
        }

        // getY() is relative to mMenuView and is compared with getTop(), which is relative to the
        // layout's parent. For example, with the open layout's top at 200 px, lifting at y = 150
        // dismisses and lifting at y = 250 does not.
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                dismissWindow();
            }
        }
        return true;
    }

    public void setIsOpen(boolean isopen) {
        // Only updates the flag. The visible layout changes only when switchStatusView() is called
        // afterwards.
        this.isopen = isopen;
    }

    public void setWindowAlpa(boolean openFlag) {

        // The platform ValueAnimator needs API 11 (Honeycomb). Below that level the window is
        // neither dimmed nor restored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final Window window = this.mContext.getWindow();
            final WindowManager.LayoutParams params = window.getAttributes();
            // FLAG_DIM_BEHIND is set in both directions; only params.alpha differs between opening
            // and closing.
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ValueAnimator animator;

            // Opening fades from 1 to 0.5 over 400 ms, and closing runs the same range backwards.
            // Under the default accelerate-decelerate timing, alpha is exactly 0.75 at the 200 ms
            // mark.
            if (openFlag) {
                animator = ValueAnimator.ofFloat(1, 0.5f);
            } else {
                animator = ValueAnimator.ofFloat(0.5f, 1);
            }

            animator.setDuration(400);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The same params object is reused every frame, and setAttributes is what
                    // applies the new alpha to the window.
                    params.alpha = (Float) animation.getAnimatedValue();
                    window.setAttributes(params);

                }
            });
            animator.start();
        }
    }

    public void show() {
        // The activity's content view must already have a child. That child serves only as the
        // anchor for showAtLocation.
        ViewGroup contentView = mContext.findViewById(android.R.id.content);
        View view = contentView.getChildAt(0);
        // BOTTOM | CENTER_HORIZONTAL with zero offsets pins the popup to the bottom edge of the
        // window.
        this.popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setWindowAlpa(true);
    }


    /**
     * Call after setIsOpen() to swap variants. GONE removes the hidden variant from layout
     * entirely rather than just hiding it.
     */
    public void switchStatusView() {
        if (isopen) {
            ll_share_open_layout.setVisibility(View.VISIBLE);
            ll_share_close_layout.setVisibility(View.GONE);
        } else {
            ll_share_open_layout.setVisibility(View.GONE);
            ll_share_close_layout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Implemented by callers that want to know when the popup closes; it is invoked from the
     * constructor's dismiss listener.
     */
    public interface PublishBottomMenuDismissLister {
        void dismiss();
    }


}
