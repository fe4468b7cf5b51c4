/*
 * Binds the views of BanmaMainActivity: each id is looked up in source, cast to its field's type
 * and stored in the target, and three of them also get click listeners that forward to
 * target.onClick. unbind clears the same fields so the activity no longer holds the views.
 */
package com.tencent.banma.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tencent.banma.R;

public class BanmaMainActivity$$ViewBinder<T extends BanmaMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent from the layout, so
    // every bound view must exist.
    view = finder.findRequiredView(source, R.id.rl_banma_tab1, "field 'rlBanmaTab1' and method 'onClick'");
    target.rlBanmaTab1 = finder.castView(view, R.id.rl_banma_tab1, "field 'rlBanmaTab1'");
    // The debouncing listener drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rl_banma_tab2 is bound but gets no listener, so tapping it does nothing.
    target.rlBanmaTab2 = finder.castView(finder.findRequiredView(source, R.id.rl_banma_tab2, "field 'rlBanmaTab2'"), R.id.rl_banma_tab2, "field 'rlBanmaTab2'");
    // The shared view variable is reused for each clickable view; the listener must be set before
    // it is overwritten.
    view = finder.findRequiredView(source, R.id.rl_banma_tab3, "field 'rlBanmaTab3' and method 'onClick'");
    target.rlBanmaTab3 = finder.castView(view, R.id.rl_banma_tab3, "field 'rlBanmaTab3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llTabLayout = finder.castView(finder.findRequiredView(source, R.id.ll_tab_layout, "field 'llTabLayout'"), R.id.ll_tab_layout, "field 'llTabLayout'");
    target.vpBanmaMain = finder.castView(finder.findRequiredView(source, R.id.vp_banma_main, "field 'vpBanmaMain'"), R.id.vp_banma_main, "field 'vpBanmaMain'");
    view = finder.findRequiredView(source, R.id.rl_main_creat, "field 'rlMainCreat' and method 'onClick'");
    target.rlMainCreat = finder.castView(view, R.id.rl_main_creat, "field 'rlMainCreat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivMainDongtai = finder.castView(finder.findRequiredView(source, R.id.iv_main_dongtai, "field 'ivMainDongtai'"), R.id.iv_main_dongtai, "field 'ivMainDongtai'");
    target.tvMainDongtai = finder.castView(finder.findRequiredView(source, R.id.tv_main_dongtai, "field 'tvMainDongtai'"), R.id.tv_main_dongtai, "field 'tvMainDongtai'");
    target.ivMainMy = finder.castView(finder.findRequiredView(source, R.id.iv_main_my, "field 'ivMainMy'"), R.id.iv_main_my, "field 'ivMainMy'");
    target.tvMainMy = finder.castView(finder.findRequiredView(source, R.id.tv_main_my, "field 'tvMainMy'"), R.id.tv_main_my, "field 'tvMainMy'");
    target.ivMainCreat = finder.castView(finder.findRequiredView(source, R.id.iv_main_creat, "field 'ivMainCreat'"), R.id.iv_main_creat, "field 'ivMainCreat'");
  }

  /**
   * Clears the field references only; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.rlBanmaTab1 = null;
    target.rlBanmaTab2 = null;
    target.rlBanmaTab3 = null;
    target.llTabLayout = null;
    target.vpBanmaMain = null;
    target.rlMainCreat = null;
    target.ivMainDongtai = null;
    target.tvMainDongtai = null;
    target.ivMainMy = null;
    target.tvMainMy = null;
    target.ivMainCreat = null;
  }
}
