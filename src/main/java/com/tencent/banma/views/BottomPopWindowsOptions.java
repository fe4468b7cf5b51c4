/*
 * Builds a bottom popup in code each time it is shown: one white row per item text, then a "取消"
 * row, stacked in a vertical LinearLayout. The layout's grey background shows through the row
 * margins as divider lines. Items and colors are read when the popup is built, so set them before
 * showPopupWindow. The listeners are read at click or dismiss time, so they can be set later.
 * Clicking an item reports its index and leaves the popup open; the cancel row closes it.
 */
package com.tencent.banma.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 底部选项弹窗：setItemText的各项加一个"取消"，点击选项回调其下标(从0开始)，不自动关闭
 */
public class BottomPopWindowsOptions {
    private Context mContext;
    private PopupWindow popupWindow;
    /**
     * An empty default, so without setItemText the popup shows only the cancel row.
     */
    private String[] items = new String[0];
    /**
     * When null, every item keeps black text.
     */
    private int[] colors;
    private onPopupWindowItemClickListener itemClickListener;
    private OptionsDismissListner dismissListner;

    public BottomPopWindowsOptions(Context context) {
        this.mContext = context;
    }

    public void setItemText(String... items) {
        this.items = items;
    }

    /**
     * @param colors 颜色资源id，与setItemText的各项一一对应
     */
    public void setColors(int... colors) {
        // Extra colors beyond the item count are ignored. Items without a matching color stay
        // black.
        this.colors = colors;
    }

    public void showPopupWindow() {
        // Converts dp values to pixels. Example: at density 3, 15 dp of padding is 45 px and the 8
        // dp cancel gap is 24 px.
        float density = mContext.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xffe5e5e5);
        // The loop uses <=, so it runs items.length + 1 times and the last pass builds the cancel
        // row. Example: for items {"A", "B"}, i 0 and 1 are items and i 2 is cancel.
        for (int i = 0; i <= items.length; i++) {
            final int position = i;
            TextView item = new TextView(mContext);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            item.setTextColor(Color.BLACK);
            item.setBackgroundColor(Color.WHITE);
            item.setPadding(0, (int) (15 * density), 0, (int) (15 * density));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i < items.length) {
                item.setText(items[i]);
                if (colors != null && i < colors.length) {
                    item.setTextColor(mContext.getResources().getColor(colors[i]));
                }
                // The first row has no gap. Every later row gets a 1 px gap that shows the grey
                // background as a divider line.
                params.topMargin = i == 0 ? 0 : 1;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position);
                        }
                    }
                });
            } else {
                item.setText("取消");
                // A larger gap sets the cancel row apart from the options.
                params.topMargin = (int) (8 * density);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
            layout.addView(item, params);
        }
        // A new PopupWindow is created on every call. The last argument makes it focusable, so it
        // receives key input such as back.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Runs on every close, whether from the cancel row, dismiss() or the system.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListner != null) {
                    dismissListner.OptionsDismiss();
                }
            }
        });
        // mContext must be an Activity here, or this cast throws ClassCastException.
        popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Does nothing if the popup was never shown or is already closed.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setItemClickListener(onPopupWindowItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDismissListner(OptionsDismissListner dismissListner) {
        this.dismissListner = dismissListner;
    }

    public interface onPopupWindowItemClickListener {
        void onItemClick(int position);
    }

    public interface OptionsDismissListner {
        void OptionsDismiss();
    }
}
