/*
 * Fills and clears the icon and name view fields of a SelectTemplateAdapter row holder.
 */
package com.tencent.banma.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tencent.banma.R;

public class SelectTemplateAdapter$MyViewHolder$$ViewBinder<T extends SelectTemplateAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id must exist in source, or the lookup fails naming the field. castView gives each view
   * its field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_template_icon, "field 'ivTemplateIcon'");
    target.ivTemplateIcon = finder.castView(view, R.id.iv_template_icon, "field 'ivTemplateIcon'");
    view = finder.findRequiredView(source, R.id.tv_template_name, "field 'tvTemplateName'");
    target.tvTemplateName = finder.castView(view, R.id.tv_template_name, "field 'tvTemplateName'");
  }

  /**
   * Nulls both fields so the holder stops holding the row's views.
   */
  @Override public void unbind(T target) {
    target.ivTemplateIcon = null;
    target.tvTemplateName = null;
  }
}
