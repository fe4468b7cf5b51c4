/*
 * Fills and clears the image, name and margin-container fields of a SkinAdapter row holder.
 */
package com.tencent.banma.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tencent.banma.R;

public class SkinAdapter$SkinViewHolder$$ViewBinder<T extends SkinAdapter.SkinViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The three lookups fail, naming the field, if an id is absent from source. Each view is cast to
   * its field's type: ImageView, TextView or LinearLayout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_skin_name, "field 'image_skin_name'");
    target.image_skin_name = finder.castView(view, R.id.image_skin_name, "field 'image_skin_name'");
    view = finder.findRequiredView(source, R.id.tv_skin_name, "field 'tv_skin_name'");
    target.tv_skin_name = finder.castView(view, R.id.tv_skin_name, "field 'tv_skin_name'");
    view = finder.findRequiredView(source, R.id.skin_ll_margin, "field 'skin_ll_margin'");
    target.skin_ll_margin = finder.castView(view, R.id.skin_ll_margin, "field 'skin_ll_margin'");
  }

  /**
   * Nulls all three fields so the holder no longer keeps the row's views alive.
   */
  @Override public void unbind(T target) {
    target.image_skin_name = null;
    target.tv_skin_name = null;
    target.skin_ll_margin = null;
  }
}
