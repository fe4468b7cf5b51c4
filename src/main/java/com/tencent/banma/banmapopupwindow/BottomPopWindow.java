/*
 * Shows a full-width bottom panel holding a horizontal list of skin templates and five category
 * tabs. The constructor inflates the panel, binds a SkinAdapter over the given list with the
 * caller's item click listener, and wires the tabs. A tab click re-binds the adapter and moves the
 * highlight to that tab. A touch that ends above the panel's inner pop_layout dismisses the
 * window. On devices whose brand is exactly "Meizu", the content gets extra bottom padding
 * computed in isMeiZu.
 */
package com.tencent.banma.banmapopupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.banma.R;
import com.tencent.banma.adapter.SkinAdapter;
import com.tencent.banma.model.SkinDetailBean;

import java.util.ArrayList;

/**
 * 步学模板选择弹窗
 */
public class BottomPopWindow extends PopupWindow {
    private View mMenuView;
    private RecyclerView rvWebviewSkin;
    private Context con;
    /**
     * Public so callers can reach the layout manager and adapter after construction.
     */
    public LinearLayoutManager layoutManager;
    public SkinAdapter skinAdapter;

    private TextView selectTemplateTvCclassical;
    private TextView select_template_tv_romantic;
    private TextView select_template_tv_lovely;
    private TextView select_template_tv_holiday;
    private TextView select_template_tv_festival;

    /**
     * Set only by isMeiZu, and stays 0 on other brands.
     */
    private int pxHeight = 0;

    public BottomPopWindow(Activity context, SkinAdapter.TemplateItemclicklistner itemclicklistner, ArrayList<SkinDetailBean> data) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.con = context;
        mMenuView = inflater.inflate(R.layout.popup_skin_recycler, null);
        // isMeiZu must run before setPadding because it fills pxHeight as a side effect; calling
        // it inside the condition keeps that order.
        if (isMeiZu()) {
            mMenuView.setPadding(0, 0, 0, pxHeight);
        }
        rvWebviewSkin = mMenuView.findViewById(R.id.rv_webview_skin);
        selectTemplateTvCclassical = mMenuView.findViewById(R.id.select_template_tv_classical);
        select_template_tv_romantic = mMenuView.findViewById(R.id.select_template_tv_romantic);
        select_template_tv_holiday = mMenuView.findViewById(R.id.select_template_tv_holiday);
        select_template_tv_lovely = mMenuView.findViewById(R.id.select_template_tv_lovely);
        select_template_tv_festival = mMenuView.findViewById(R.id.select_template_tv_festival);
        layoutManager = new LinearLayoutManager(con);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvWebviewSkin.setLayoutManager(layoutManager);
        skinAdapter = new SkinAdapter(data, con);
        skinAdapter.setItemListner(itemclicklistner);
        rvWebviewSkin.setAdapter(skinAdapter);
        this.setContentView(mMenuView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes input focus, so the back key dismisses it instead of reaching
        // the activity.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.chat_AnimBottom);
        // A translucent black ARGB backdrop behind the panel content.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // 点击弹窗内容区域以上的位置时关闭弹窗
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // pop_layout is looked up on every touch. When it is absent, height is 0 and no
                // touch counts as above the panel.
                LinearLayout popLayout = mMenuView.findViewById(R.id.pop_layout);
                int height = popLayout != null ? popLayout.getTop() : 0;
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returns true so every touch that reaches the root view is consumed, not only the
                // ones that dismiss.
                return true;
            }
        });
        // tabClickListener is a field initializer, and Java runs those before this constructor
        // body, so it is already set here.
        selectTemplateTvCclassical.setOnClickListener(tabClickListener);
        select_template_tv_romantic.setOnClickListener(tabClickListener);
        select_template_tv_holiday.setOnClickListener(tabClickListener);
        select_template_tv_lovely.setOnClickListener(tabClickListener);
        select_template_tv_festival.setOnClickListener(tabClickListener);
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Every case makes the same call, so each tab re-binds the same data list; the cases
            // differ only by view id.
            switch (v.getId()) {
                case R.id.select_template_tv_classical:
                    skinAdapter.notifyDataSetChanged();
                    break;
                case R.id.select_template_tv_romantic:
                    skinAdapter.notifyDataSetChanged();
                    break;
                case R.id.select_template_tv_holiday:
                    skinAdapter.notifyDataSetChanged();
                    break;
                case R.id.select_template_tv_lovely:
                    skinAdapter.notifyDataSetChanged();
                    break;
                case R.id.select_template_tv_festival:
                    skinAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            changeTextColorAndBackGround(v);
        }
    };

    /**
     * 更改textview的文本颜色和background;
     */
    public void changeTextColorAndBackGround(View v) {
        // All five tabs are reset to black text with no background, then the clicked view gets the
        // highlight colour and drawable, so exactly one tab stays highlighted. v must be a
        // TextView for the cast below.
        selectTemplateTvCclassical.setTextColor(con.getResources().getColorStateList(R.color.black));
        selectTemplateTvCclassical.setBackground(null);
        select_template_tv_romantic.setTextColor(con.getResources().getColorStateList(R.color.black));
        select_template_tv_romantic.setBackground(null);
        select_template_tv_holiday.setTextColor(con.getResources().getColorStateList(R.color.black));
        select_template_tv_holiday.setBackground(null);
        select_template_tv_lovely.setTextColor(con.getResources().getColorStateList(R.color.black));
        select_template_tv_lovely.setBackground(null);
        select_template_tv_festival.setTextColor(con.getResources().getColorStateList(R.color.black));
        select_template_tv_festival.setBackground(null);

        TextView tab = (TextView) v;
        tab.setTextColor(con.getResources().getColorStateList(R.color.person_center_picture_item_bc_color));
        v.setBackground(con.getResources().getDrawable(R.mipmap.popup_click_true));
    }

    public boolean isMeiZu() {
        // The brand comparison is exact and case-sensitive. The cast to Activity holds because the
        // constructor accepts only an Activity.
        if (Build.BRAND.equals("Meizu")) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) con).getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Converts 48 dp to pixels and rounds by adding 0.5 before truncating. At density
            // 1.33, 48 × 1.33 = 63.84, plus 0.5 gives 64.34, so pxHeight is 64.
            pxHeight = (int) (48 * dm.density + 0.5f);
            return true;
        } else {
            return false;
        }
    }
}
