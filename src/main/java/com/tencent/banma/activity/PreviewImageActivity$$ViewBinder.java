/*
 * Connects PreviewImageActivity's annotated fields to views found in the given source. Clicks on
 * the confirm layout and the back layout go to target.onClick, and unbind clears the same seven
 * fields.
 */
package com.tencent.banma.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tencent.banma.R;

public class PreviewImageActivity$$ViewBinder<T extends PreviewImageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when the id is absent, so a layout
   * missing any of these ids stops binding at that view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.ivPreviewImageBack = finder.castView((View) finder.findRequiredView(source, R.id.iv_preview_image_back, "field 'ivPreviewImageBack'"), R.id.iv_preview_image_back, "field 'ivPreviewImageBack'");
    target.ivPreviewProcess = finder.castView((View) finder.findRequiredView(source, R.id.iv_preview_process, "field 'ivPreviewProcess'"), R.id.iv_preview_process, "field 'ivPreviewProcess'");
    target.tvCheckImageNum = finder.castView((View) finder.findRequiredView(source, R.id.tv_check_image_num, "field 'tvCheckImageNum'"), R.id.tv_check_image_num, "field 'tvCheckImageNum'");
    View view;
    view = finder.findRequiredView(source, R.id.rl_preview_image_confirm_layout, "field 'rlPreviewImageConfirmLayout' and method 'onClick'");
    target.rlPreviewImageConfirmLayout = finder.castView(view, R.id.rl_preview_image_confirm_layout, "field 'rlPreviewImageConfirmLayout'");
    // DebouncingOnClickListener passes a click on through doClick and suppresses repeat clicks
    // that arrive before the first one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_preview_image_back, "field 'rl_preview_image_back' and method 'onClick'");
    target.rl_preview_image_back = finder.castView(view, R.id.rl_preview_image_back, "field 'rl_preview_image_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.vpPreviewImage = finder.castView((View) finder.findRequiredView(source, R.id.vp_preview_image, "field 'vpPreviewImage'"), R.id.vp_preview_image, "field 'vpPreviewImage'");
  }

  /**
   * Only the fields are set to null; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.ivPreviewImageBack = null;
    target.ivPreviewProcess = null;
    target.tvCheckImageNum = null;
    target.rlPreviewImageConfirmLayout = null;
    target.rl_preview_image_back = null;
    target.toolbar = null;
    target.vpPreviewImage = null;
  }
}
