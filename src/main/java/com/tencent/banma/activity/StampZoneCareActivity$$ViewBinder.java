/*
 * Connects the views of StampZoneCareActivity to its fields and routes clicks to its onClick. bind
 * looks up each required view by resource id inside source, casts it to the field's type and
 * stores it on target. For the four clickable views it also installs a debouncing listener that
 * forwards the clicked view to target.onClick, where the view id picks the action. unbind nulls
 * the same ten fields, so bind must run before the fields are read and unbind once the views are
 * no longer needed.
 */
package com.tencent.banma.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tencent.banma.R;

public class StampZoneCareActivity$$ViewBinder<T extends StampZoneCareActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused so each clickable view can be stored on target and given a listener without
    // looking it up twice.
    View view;
    // findRequiredView fails with this description in its message when the id is absent, so a
    // layout missing any of these ids stops binding at that view.
    view = finder.findRequiredView(source, R.id.iv_stamp_zone_care_back, "field 'ivStampZoneCareBack' and method 'onClick'");
    target.ivStampZoneCareBack = finder.castView(view, R.id.iv_stamp_zone_care_back, "field 'ivStampZoneCareBack'");
    // Each listener passes the clicked view itself, so onClick can tell the four clickable ids
    // apart with one switch on the id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are found and cast in one nested call, since no listener has
    // to be attached to them.
    target.rlStampzZoneCareTitle = finder.castView(finder.findRequiredView(source, R.id.rl_stampz_zone_care_title, "field 'rlStampzZoneCareTitle'"), R.id.rl_stampz_zone_care_title, "field 'rlStampzZoneCareTitle'");
    view = finder.findRequiredView(source, R.id.rl_stamp_zone_care_back, "field 'rlStampZoneCareBack' and method 'onClick'");
    target.rlStampZoneCareBack = finder.castView(view, R.id.rl_stamp_zone_care_back, "field 'rlStampZoneCareBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivCareShareClear = finder.castView(finder.findRequiredView(source, R.id.iv_care_share_clear, "field 'ivCareShareClear'"), R.id.iv_care_share_clear, "field 'ivCareShareClear'");
    target.etStampZoneSearch = finder.castView(finder.findRequiredView(source, R.id.et_stamp_zone_search, "field 'etStampZoneSearch'"), R.id.et_stamp_zone_search, "field 'etStampZoneSearch'");
    target.rlStampZoneSearchLayout = finder.castView(finder.findRequiredView(source, R.id.rl_stamp_zone_search_layout, "field 'rlStampZoneSearchLayout'"), R.id.rl_stamp_zone_search_layout, "field 'rlStampZoneSearchLayout'");
    view = finder.findRequiredView(source, R.id.rl_care_share_clear, "field 'rl_care_share_clear' and method 'onClick'");
    target.rl_care_share_clear = finder.castView(view, R.id.rl_care_share_clear, "field 'rl_care_share_clear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivInviteWx = finder.castView(finder.findRequiredView(source, R.id.iv_invite_wx, "field 'ivInviteWx'"), R.id.iv_invite_wx, "field 'ivInviteWx'");
    view = finder.findRequiredView(source, R.id.rl_invite_wx_layout, "field 'rlInviteWxLayout' and method 'onClick'");
    target.rlInviteWxLayout = finder.castView(view, R.id.rl_invite_wx_layout, "field 'rlInviteWxLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list is the last view bound; the activity's initView reads it and the search box, so it
    // must run after bind.
    target.lvAddCare = finder.castView(finder.findRequiredView(source, R.id.lv_add_care, "field 'lvAddCare'"), R.id.lv_add_care, "field 'lvAddCare'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the activity's references to the views; the click listeners set on
    // the views are not removed here.
    target.ivStampZoneCareBack = null;
    target.rlStampzZoneCareTitle = null;
    target.rlStampZoneCareBack = null;
    target.ivCareShareClear = null;
    target.etStampZoneSearch = null;
    target.rlStampZoneSearchLayout = null;
    target.rl_care_share_clear = null;
    target.ivInviteWx = null;
    target.rlInviteWxLayout = null;
    target.lvAddCare = null;
  }
}
