/*
 * Connects the permission screen's fields to its layout views and releases them. bind looks up
 * each view by id, casts it to the field type and stores it on the target. The back and done views
 * and both option rows also get a debouncing click listener that forwards to target.onClick, which
 * switches on the view id; the title layout and the two check images are only stored. unbind
 * clears all seven fields and must come after bind.
 */
package com.tencent.banma.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tencent.banma.R;

public class StampPermissionSetActivity$$ViewBinder<T extends com.tencent.banma.activity.StampPermissionSetActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks this id, so the activity's layout must contain
    // every view listed here.
    view = (View) finder.findRequiredView(source, R.id.tv_stamp_permission_back, "field 'tvStampPermissionBack' and method 'onClick'");
    target.tvStampPermissionBack = (TextView) finder.castView(view, R.id.tv_stamp_permission_back, "field 'tvStampPermissionBack'");
    ((View) view).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_permission_set_done, "field 'tvPermissionSetDone' and method 'onClick'");
    target.tvPermissionSetDone = (TextView) finder.castView(view, R.id.tv_permission_set_done, "field 'tvPermissionSetDone'");
    ((View) view).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlPhonenumLoginTitleLayout = (android.widget.RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_phonenum_login_title_layout, "field 'rlPhonenumLoginTitleLayout'"), R.id.rl_phonenum_login_title_layout, "field 'rlPhonenumLoginTitleLayout'");
    target.ivEverybody = (android.widget.ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_everybody, "field 'ivEverybody'"), R.id.iv_everybody, "field 'ivEverybody'");
    // The whole row takes the click; the image ivEverybody beside it only shows the selection.
    view = (View) finder.findRequiredView(source, R.id.rl_permission_everybody, "field 'rlPermissionEverybody' and method 'onClick'");
    target.rlPermissionEverybody = (RelativeLayout) finder.castView(view, R.id.rl_permission_everybody, "field 'rlPermissionEverybody'");
    ((View) view).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivOnlyYou = (android.widget.ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_only_you, "field 'ivOnlyYou'"), R.id.iv_only_you, "field 'ivOnlyYou'");
    view = (View) finder.findRequiredView(source, R.id.rl_permission_onlyyou, "field 'rlPermissionOnlyyou' and method 'onClick'");
    target.rlPermissionOnlyyou = (RelativeLayout) finder.castView(view, R.id.rl_permission_onlyyou, "field 'rlPermissionOnlyyou'");
    ((View) view).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // After this the fields are null and must not be used by the activity.
    target.tvStampPermissionBack = null;
    target.tvPermissionSetDone = null;
    target.rlPhonenumLoginTitleLayout = null;
    target.ivEverybody = null;
    target.rlPermissionEverybody = null;
    target.ivOnlyYou = null;
    target.rlPermissionOnlyyou = null;
  }
}
