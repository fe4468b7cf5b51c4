/*
 * Connects BindPhoneNumberActivity's annotated fields to the views of its inflated layout and
 * routes clicks back into the activity. bind looks up each required view by resource id and casts
 * it into the matching target field. For the clear icon, the captcha label, the bind button and
 * the back row it also attaches a listener that forwards to target.onClick. unbind later nulls
 * every field that bind assigned.
 */
package com.tencent.banma.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tencent.banma.R;

public class BindPhoneNumberActivity$$ViewBinder<T extends BindPhoneNumberActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Each lookup uses findRequiredView, so a layout missing any of these ids makes binding fail
   * with the quoted field description rather than leaving a null field. The description strings
   * only feed those error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_bind_phonenum, "field 'etBindPhonenum'");
    target.etBindPhonenum = finder.castView(view, R.id.et_bind_phonenum, "field 'etBindPhonenum'");
    // This view is both stored and clickable, so one lookup feeds the field and the listener; the
    // shared onClick tells its four sources apart by view id.
    view = finder.findRequiredView(source, R.id.iv_bind_phonenum_clear, "field 'ivBindPhonenumClear' and method 'onClick'");
    target.ivBindPhonenumClear = finder.castView(view, R.id.iv_bind_phonenum_clear, "field 'ivBindPhonenumClear'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.et_bind_phonenum_capcha, "field 'etBindPhonenumCapcha'");
    target.etBindPhonenumCapcha = finder.castView(view, R.id.et_bind_phonenum_capcha, "field 'etBindPhonenumCapcha'");
    view = finder.findRequiredView(source, R.id.tv_captcha_get, "field 'tvCaptchaGet' and method 'onClick'");
    target.tvCaptchaGet = finder.castView(view, R.id.tv_captcha_get, "field 'tvCaptchaGet'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The two register labels are only stored; no listener is attached to them.
    view = finder.findRequiredView(source, R.id.tv_register_zhu, "field 'tvRegisterZhu'");
    target.tvRegisterZhu = finder.castView(view, R.id.tv_register_zhu, "field 'tvRegisterZhu'");
    view = finder.findRequiredView(source, R.id.tv_register_ce, "field 'tvRegisterCe'");
    target.tvRegisterCe = finder.castView(view, R.id.tv_register_ce, "field 'tvRegisterCe'");
    view = finder.findRequiredView(source, R.id.rl_bind_phone_bt, "field 'rlBindPhoneBt' and method 'onClick'");
    target.rlBindPhoneBt = finder.castView(view, R.id.rl_bind_phone_bt, "field 'rlBindPhoneBt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_attetion_back, "field 'rl_attetion_back' and method 'onClick'");
    target.rl_attetion_back = finder.castView(view, R.id.rl_attetion_back, "field 'rl_attetion_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Clears the same eight fields that bind set, so the activity no longer references the views;
   * the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.etBindPhonenum = null;
    target.ivBindPhonenumClear = null;
    target.etBindPhonenumCapcha = null;
    target.tvCaptchaGet = null;
    target.tvRegisterZhu = null;
    target.tvRegisterCe = null;
    target.rlBindPhoneBt = null;
    target.rl_attetion_back = null;
  }
}
