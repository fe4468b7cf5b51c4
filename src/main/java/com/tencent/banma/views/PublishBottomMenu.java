/*
 * Shows a bottom popup menu for publishing that displays a location label and a visibility label
 * ("only you" or "everybody"), and passes taps on its three rows to a listener the caller
 * supplies. The constructor subscribes to the EventBus, inflates the layout, fills both labels and
 * wraps the view in a full-width PopupWindow. show() anchors the popup at the bottom of the
 * activity's content and dims the activity window; any dismissal animates the dim back. While the
 * menu exists, main-thread events can relabel it, and a touch released above the pop_layout area
 * closes it.
 */
package com.tencent.banma.views;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.banma.R;
import com.tencent.banma.model.MessageEventBus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublishBottomMenu implements View.OnClickListener, View.OnTouchListener {
    private Activity mContext;
    private PopupWindow popupWindow;
    private final LayoutInflater inflater;
    private View mMenuView;
    private RelativeLayout rl_popup_location;
    private RelativeLayout rl_popup_public;
    private RelativeLayout rl_popup_release;
    private TextView tv_popup_location;
    private TextView tv_permission_set;
    private View.OnClickListener clickListener;
    private PublishBottomMenuDismissLister dismisslistner;
    private String poicity = "";
    private String poiname = "";
    private String status = "2";
    private boolean useNewGpsText;
    private String gpsText;

    public PublishBottomMenu(Activity context, View.OnClickListener itemsOnClick, String poicity,
            String poiname, String status, boolean useNewGpsText, String gpsText) {
        // Subscribes this instance to the default EventBus so that later permission and location
        // events can relabel the menu.
        EventBus.getDefault().register(this);
        this.inflater = LayoutInflater.from(context);
        this.clickListener = itemsOnClick;
        this.mContext = context;
        this.poicity = poicity;
        this.poiname = poiname;
        this.status = status;
        this.gpsText = gpsText;
        this.useNewGpsText = useNewGpsText;
        initView();

        // The final true makes the popup focusable. Together with the non-null background drawable
        // set below, this lets touches outside the popup and the back key dismiss it.
        popupWindow = new PopupWindow(mMenuView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every kind of dismissal, so the activity window fades from 0.5 back to
                // full alpha however the popup was closed.
                setWindowAlpa(false);
            }
        });
        // Touches on the transparent area of the inflated view, above the visible menu, reach
        // onTouch.
        mMenuView.setOnTouchListener(this);
    }

    private void initView() {
        mMenuView = inflater.inflate(R.layout.layout_popwindow, null);
        rl_popup_location = mMenuView.findViewById(R.id.rl_popup_location);
        rl_popup_public = mMenuView.findViewById(R.id.rl_popup_public);
        rl_popup_release = mMenuView.findViewById(R.id.rl_popup_release);
        tv_popup_location = mMenuView.findViewById(R.id.tv_popup_location);
        tv_permission_set = mMenuView.findViewById(R.id.tv_permission_set);

        // The labels are filled only after the lookups above, because both update methods write
        // into those TextViews.
        updataLocation(poicity,poiname,useNewGpsText,gpsText);
        updatePermissionSet(status);

        rl_popup_location.setOnClickListener(this);
        rl_popup_public.setOnClickListener(this);
        rl_popup_release.setOnClickListener(this);
    }

    /**
     * When useNewGpsText is false, gpsText is shown verbatim. Otherwise the label changes only if
     * both names are non-empty: city "Shenzhen" with name "Park" gives "Shenzhen-Park", the
     * literal city "null" gives "Park", and the fixed placeholder name is shown alone. If either
     * name is empty, the old text is kept.
     */
    private void updataLocation(String poicity, String poiname, boolean useNewGpsText, String gpsText) {
        if (!useNewGpsText) {
            tv_popup_location.setText(gpsText);
        } else {
            this.useNewGpsText = true;
            if (!TextUtils.isEmpty(poicity) && !TextUtils.isEmpty(poiname)) {
                if (poiname.equals("不显示所在位置")) {
                    tv_popup_location.setText(poiname);
                } else if (poicity.equals("null")) {
                    tv_popup_location.setText(poiname);
                } else {
                    tv_popup_location.setText(poicity + "-" + poiname);
                }
            }
        }
    }

    /**
     * Only "0" selects the only-you text. Any other value, including the field default "2",
     * selects the everybody text.
     */
    private void updatePermissionSet(String status) {
        if (status.equals("0")) {
            tv_permission_set.setText(mContext.getResources().getString(R.string.stamp_only_you));
        } else {
            tv_permission_set.setText(mContext.getResources().getString(R.string.stamp_everybody));
        }
    }

    public interface PublishBottomMenuDismissLister {
        void dismiss();
    }

    /**
     * The guard makes repeated calls harmless. A real dismissal fires the OnDismissListener, which
     * restores the window alpha.
     */
    public void dismissWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // All three rows share this handler, so the caller tells them apart by the clicked view,
        // for example by its id.
        clickListener.onClick(v);
    }

    /**
     * Delivered on the main thread, so the TextViews can be changed directly. receiveName is
     * matched without regard to case. Events with an empty name or any other name are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventBus messageEvent) {
        if (!TextUtils.isEmpty(messageEvent.receiveName) && messageEvent.receiveName
                .equalsIgnoreCase("stamp_permission_set_done")) {
            Log.i("eventbus", "stamp_permission_set_done");
            status = messageEvent.stampStatus;
            updatePermissionSet(status);
        } else if (!TextUtils.isEmpty(messageEvent.receiveName) && messageEvent.receiveName
                .equalsIgnoreCase("stamp_location_confirm")) {
            useNewGpsText = true;
            // The stored gpsText is passed along, but because the flag is now true, only the
            // event's city and name decide the label.
            updataLocation(messageEvent.poiCity, messageEvent.poiName, useNewGpsText, gpsText);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // pop_layout's top in mMenuView coordinates. An ACTION_UP above that line closes the
        // popup. Returning true consumes every touch that reaches mMenuView.
        int height = mMenuView.findViewById(R.id.pop_layout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // For example, with pop_layout's top at 300, a release at y 120 dismisses the popup,
            // while a release at y 400 inside the menu does nothing.
            if (y < height) {
                dismissWindow();
            }
        }
        return true;
    }

    /**
     * true animates the activity window's alpha from 1.0 to 0.5 over 400 ms, and false animates it
     * from 0.5 to 1.0. Each animation starts from the fixed value, not from the current alpha. On
     * API levels below Honeycomb nothing happens.
     */
    public void setWindowAlpa(final boolean flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final Window window = mContext.getWindow();
            final WindowManager.LayoutParams params = window.getAttributes();
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ValueAnimator animator;
            if (flag) {
                animator = ValueAnimator.ofFloat(1.0f, 0.5f);
            } else {
                animator = ValueAnimator.ofFloat(0.5f, 1.0f);

            }
            animator.setDuration(400);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The same params object is changed and written back on each frame, so the
                    // change applies to the activity window, not the popup.
                    params.alpha = (float) animation.getAnimatedValue();
                    window.setAttributes(params);
                }
            });
            animator.start();
        }
    }

    public void show() {
        // The first child of android.R.id.content serves as the anchor, so the activity's content
        // view must already be set before show() is called.
        View rootView = ((ViewGroup) mContext.findViewById(android.R.id.content)).getChildAt(0);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setWindowAlpa(true);
    }
}
