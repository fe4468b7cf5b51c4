/*
 * Connects the location screen's fields to the views in its layout and releases them again. bind
 * looks up each view by id through the finder, casts it to the field's type and stores it on the
 * target. The back, clear and confirm views also get a debouncing click listener that forwards to
 * target.onClick, which then switches on the view id. unbind must follow bind and sets all nine
 * fields to null, which is what the activity's suggestion callback checks before it touches its
 * views.
 */
package com.tencent.banma.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tencent.banma.R;

public class StampLocationSelectActivity$$ViewBinder<T extends com.tencent.banma.activity.StampLocationSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the field, if the layout has no view with this id, so every
    // id listed here must exist in the layout the activity sets.
    target.rlLocationTitleLayout = (android.widget.RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_location_title_layout, "field 'rlLocationTitleLayout'"), R.id.rl_location_title_layout, "field 'rlLocationTitleLayout'");
    target.rlLocationSearch = (android.widget.RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_location_search, "field 'rlLocationSearch'"), R.id.rl_location_search, "field 'rlLocationSearch'");
    target.ivHideLocation = (android.widget.ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_hide_location, "field 'ivHideLocation'"), R.id.iv_hide_location, "field 'ivHideLocation'");
    target.rvLocation = (android.support.v7.widget.RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_location, "field 'rvLocation'"), R.id.rv_location, "field 'rvLocation'");
    target.etLocationSearch = (android.widget.EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_location_search, "field 'etLocationSearch'"), R.id.et_location_search, "field 'etLocationSearch'");
    target.lvLocationSearch = (android.widget.ListView) finder.castView((View) finder.findRequiredView(source, R.id.lv_location_search, "field 'lvLocationSearch'"), R.id.lv_location_search, "field 'lvLocationSearch'");
    // The same looked-up view is both stored in the field and given a listener, which is why the
    // description names the field and the onClick method.
    view = (View) finder.findRequiredView(source, R.id.tv_location_back, "field 'tvLocationBack' and method 'onClick'");
    target.tvLocationBack = (TextView) finder.castView(view, R.id.tv_location_back, "field 'tvLocationBack'");
    ((View) view).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_location_search_clear, "field 'ivLocationSearchClear' and method 'onClick'");
    target.ivLocationSearchClear = (ImageView) finder.castView(view, R.id.iv_location_search_clear, "field 'ivLocationSearchClear'");
    ((View) view).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_location_confirm, "field 'tvLocationConfirm' and method 'onClick'");
    target.tvLocationConfirm = (TextView) finder.castView(view, R.id.tv_location_confirm, "field 'tvLocationConfirm'");
    ((View) view).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets code that runs after the screen is destroyed see that the views are
    // gone instead of using stale ones.
    target.rlLocationTitleLayout = null;
    target.rlLocationSearch = null;
    target.ivHideLocation = null;
    target.rvLocation = null;
    target.etLocationSearch = null;
    target.lvLocationSearch = null;
    target.tvLocationBack = null;
    target.ivLocationSearchClear = null;
    target.tvLocationConfirm = null;
  }
}
