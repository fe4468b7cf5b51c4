/*
 * Fills the four view fields of a SelectImageAdapter row holder from the inflated row, and clears
 * them again. The holder's constructor drives bind through ButterKnife.bind.
 */
package com.tencent.banma.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tencent.banma.R;

public class SelectImageAdapter$SelectImageViewHolder$$ViewBinder<T extends SelectImageAdapter.SelectImageViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each of the four pairs looks up one id in source, failing with the quoted field name if it is
   * absent. castView then gives the field its declared view type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_image_content, "field 'ivImageContent'");
    target.ivImageContent = finder.castView(view, R.id.iv_image_content, "field 'ivImageContent'");
    view = finder.findRequiredView(source, R.id.iv_check_icon, "field 'ivCheckIcon'");
    target.ivCheckIcon = finder.castView(view, R.id.iv_check_icon, "field 'ivCheckIcon'");
    view = finder.findRequiredView(source, R.id.rl_select_image_ischeck, "field 'rlSelectImageIscheck'");
    target.rlSelectImageIscheck = finder.castView(view, R.id.rl_select_image_ischeck, "field 'rlSelectImageIscheck'");
    view = finder.findRequiredView(source, R.id.tv_check_num, "field 'tvCheckNum'");
    target.tvCheckNum = finder.castView(view, R.id.tv_check_num, "field 'tvCheckNum'");
  }

  /**
   * Dropping the four references lets the row's views be released while the holder object lives
   * on.
   */
  @Override public void unbind(T target) {
    target.ivImageContent = null;
    target.ivCheckIcon = null;
    target.rlSelectImageIscheck = null;
    target.tvCheckNum = null;
  }
}
