/*
 * Binds FragmentTwo's single RecyclerView field by id, failing if the layout lacks that id, and
 * clears the field again on unbind.
 */
package com.tencent.banma.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.tencent.banma.R;

public class FragmentTwo$$ViewBinder<T extends FragmentTwo> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_select_template, "field 'rvSelectTemplate'");
    target.rvSelectTemplate = finder.castView(view, R.id.rv_select_template, "field 'rvSelectTemplate'");
  }

  /**
   * Clearing the field drops the reference to the destroyed view's list.
   */
  @Override public void unbind(T target) {
    target.rvSelectTemplate = null;
  }
}
