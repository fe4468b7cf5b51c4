/*
 * Binds the views of StampDetailActivity's layout to its fields, routes their clicks to its
 * onClick method, and later clears those fields again. bind looks up each view by id in source,
 * casts it to the field's type and stores it on target. The back, share and edit views also get a
 * click listener. unbind sets the same six fields to null, which the activity relies on to detect
 * that its views are gone.
 */
package com.tencent.banma.activity;

import android.view.View;

import com.tencent.banma.R;

public class StampDetailActivity$$ViewBinder<T extends StampDetailActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is missing from source, so
    // all six of these views must exist in the layout.
    view = finder.findRequiredView(source, R.id.rl_detail_title_layout, "field 'rlDetailTitleLayout'");
    target.rlDetailTitleLayout = finder.castView(view, R.id.rl_detail_title_layout, "field 'rlDetailTitleLayout'");
    view = finder.findRequiredView(source, R.id.rl_stamp_detail_back, "field 'rlStampDetaileBack' and method 'onClick'");
    target.rlStampDetaileBack = finder.castView(view, R.id.rl_stamp_detail_back, "field 'rlStampDetaileBack'");
    // DebouncingOnClickListener drops rapid repeat clicks. All three listeners call the same
    // target.onClick, which tells the views apart by their ids.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_detail_share, "field 'rl_detail_share' and method 'onClick'");
    target.rl_detail_share = finder.castView(view, R.id.rl_detail_share, "field 'rl_detail_share'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rv_stamp_detail, "field 'rvStampDetail'");
    target.rvStampDetail = finder.castView(view, R.id.rv_stamp_detail, "field 'rvStampDetail'");
    view = finder.findRequiredView(source, R.id.iv_detail_stamp_back, "field 'ivDetailStampBack'");
    target.ivDetailStampBack = finder.castView(view, R.id.iv_detail_stamp_back, "field 'ivDetailStampBack'");
    view = finder.findRequiredView(source, R.id.rl_edit_stamp, "field 'rlEditStamp' and method 'onClick'");
    target.rlEditStamp = finder.castView(view, R.id.rl_edit_stamp, "field 'rlEditStamp'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Runs when the activity is destroyed. Afterwards any code that still holds the activity sees
   * null views and must check before using them.
   */
  @Override public void unbind(T target) {
    target.rlDetailTitleLayout = null;
    target.rlStampDetaileBack = null;
    target.rl_detail_share = null;
    target.rvStampDetail = null;
    target.ivDetailStampBack = null;
    target.rlEditStamp = null;
  }
}
