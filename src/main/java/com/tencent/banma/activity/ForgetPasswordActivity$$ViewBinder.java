/*
 * Connects the forget-password screen's layout to its activity. bind looks up each view by
 * resource id and stores it in the matching field of the target. For the seven clickable layouts
 * it also installs a listener that forwards to the target's single onClick method. unbind clears
 * the same nineteen fields so the activity stops referencing its views. bind must run after the
 * layout is set on the source, because every lookup is required and a missing id raises an error.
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

/**
 * Typed to ForgetPasswordActivity or a subclass so the binder can write the package-private fields
 * declared there; the binder itself keeps no state.
 */
public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * finder hides whether source is an Activity, View or Dialog; target is final so the anonymous
   * listeners below can still call it after bind returns.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused to hold each looked-up view between the find and the cast.
    View view;
    // The quoted description is used only in the error message raised when the id is missing or
    // the view has the wrong type; changing it does not affect binding.
    view = finder.findRequiredView(source, R.id.iv_phonenum_forget_back, "field 'ivPhonenumForgetBack'");
    target.ivPhonenumForgetBack = finder.castView(view, R.id.iv_phonenum_forget_back, "field 'ivPhonenumForgetBack'");
    view = finder.findRequiredView(source, R.id.rl_phonenum_forget_title_layout, "field 'rlPhonenumForgetTitleLayout'");
    target.rlPhonenumForgetTitleLayout = finder.castView(view, R.id.rl_phonenum_forget_title_layout, "field 'rlPhonenumForgetTitleLayout'");
    view = finder.findRequiredView(source, R.id.et_phonenum_forget_num, "field 'etPhonenumForgetNum'");
    target.etPhonenumForgetNum = finder.castView(view, R.id.et_phonenum_forget_num, "field 'etPhonenumForgetNum'");
    view = finder.findRequiredView(source, R.id.rl_phonenum_forget_num, "field 'rlPhonenumForgetNum'");
    target.rlPhonenumForgetNum = finder.castView(view, R.id.rl_phonenum_forget_num, "field 'rlPhonenumForgetNum'");
    view = finder.findRequiredView(source, R.id.et_phonenum_forget_captcha, "field 'etPhonenumForgetCaptcha'");
    target.etPhonenumForgetCaptcha = finder.castView(view, R.id.et_phonenum_forget_captcha, "field 'etPhonenumForgetCaptcha'");
    view = finder.findRequiredView(source, R.id.tv_captcha_get, "field 'tvCaptchaGet'");
    target.tvCaptchaGet = finder.castView(view, R.id.tv_captcha_get, "field 'tvCaptchaGet'");
    // The description names both a field and a method because this view serves both. The listener
    // is set on the same instance that was just stored in rlGetCaptchaLayout.
    view = finder.findRequiredView(source, R.id.rl_get_captcha_layout, "field 'rlGetCaptchaLayout' and method 'onClick'");
    target.rlGetCaptchaLayout = finder.castView(view, R.id.rl_get_captcha_layout, "field 'rlGetCaptchaLayout'");
    // DebouncingOnClickListener drops a repeat click that arrives before the main thread has
    // re-armed it, so a fast double tap reaches onClick once. doClick passes the clicked view so
    // onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_phonenum_forget_captcha_layout, "field 'rlPhonenumForgetCaptchaLayout'");
    target.rlPhonenumForgetCaptchaLayout = finder.castView(view, R.id.rl_phonenum_forget_captcha_layout, "field 'rlPhonenumForgetCaptchaLayout'");
    // Back, the visibility toggle and the three clear buttons below follow the same pattern; all
    // seven click targets lead into one target.onClick, which dispatches by view id.
    view = finder.findRequiredView(source, R.id.rl_phonenum_forget_back, "field 'rl_phonenum_forget_back' and method 'onClick'");
    target.rl_phonenum_forget_back = finder.castView(view, R.id.rl_phonenum_forget_back, "field 'rl_phonenum_forget_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_register_password_visable, "field 'rl_register_password_visable' and method 'onClick'");
    target.rl_register_password_visable = finder.castView(view, R.id.rl_register_password_visable, "field 'rl_register_password_visable'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_captcha_edit_clear, "field 'rl_captcha_edit_clear' and method 'onClick'");
    target.rl_captcha_edit_clear = finder.castView(view, R.id.rl_captcha_edit_clear, "field 'rl_captcha_edit_clear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_phone_edit_clear, "field 'rl_phone_edit_clear' and method 'onClick'");
    target.rl_phone_edit_clear = finder.castView(view, R.id.rl_phone_edit_clear, "field 'rl_phone_edit_clear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_password_edit_clear, "field 'rl_password_edit_clear' and method 'onClick'");
    target.rl_password_edit_clear = finder.castView(view, R.id.rl_password_edit_clear, "field 'rl_password_edit_clear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The password input and its two icons are bound without listeners; taps reach them only
    // through their enclosing layouts bound above.
    view = finder.findRequiredView(source, R.id.et_phonenum_register_pd, "field 'etPhonenumRegisterPd'");
    target.etPhonenumRegisterPd = finder.castView(view, R.id.et_phonenum_register_pd, "field 'etPhonenumRegisterPd'");
    view = finder.findRequiredView(source, R.id.iv_register_password_visable, "field 'ivRegisterPasswordVisable'");
    target.ivRegisterPasswordVisable = finder.castView(view, R.id.iv_register_password_visable, "field 'ivRegisterPasswordVisable'");
    view = finder.findRequiredView(source, R.id.iv_password_edit_clear, "field 'ivPasswordEditClear'");
    target.ivPasswordEditClear = finder.castView(view, R.id.iv_password_edit_clear, "field 'ivPasswordEditClear'");
    view = finder.findRequiredView(source, R.id.rl_phonenum_forget_pd_layout, "field 'rlPhonenumForgetPdLayout'");
    target.rlPhonenumForgetPdLayout = finder.castView(view, R.id.rl_phonenum_forget_pd_layout, "field 'rlPhonenumForgetPdLayout'");
    view = finder.findRequiredView(source, R.id.tv_register_zhu, "field 'tvRegisterZhu'");
    target.tvRegisterZhu = finder.castView(view, R.id.tv_register_zhu, "field 'tvRegisterZhu'");
    // The submit layout is the last click target; its id selects onClick's confirm branch.
    view = finder.findRequiredView(source, R.id.rl_phonenum_forget_bt_layout, "field 'rlPhonenumForgetBtLayout' and method 'onClick'");
    target.rlPhonenumForgetBtLayout = finder.castView(view, R.id.rl_phonenum_forget_bt_layout, "field 'rlPhonenumForgetBtLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every field that bind assigned, nineteen in all. The click listeners set in bind are not
   * removed here.
   */
  @Override
  public void unbind(T target) {
    target.ivPhonenumForgetBack = null;
    target.rlPhonenumForgetTitleLayout = null;
    target.etPhonenumForgetNum = null;
    target.rlPhonenumForgetNum = null;
    target.etPhonenumForgetCaptcha = null;
    target.tvCaptchaGet = null;
    target.rlGetCaptchaLayout = null;
    target.rlPhonenumForgetCaptchaLayout = null;
    target.rl_phonenum_forget_back = null;
    target.rl_register_password_visable = null;
    target.rl_captcha_edit_clear = null;
    target.rl_phone_edit_clear = null;
    target.rl_password_edit_clear = null;
    target.etPhonenumRegisterPd = null;
    target.ivRegisterPasswordVisable = null;
    target.ivPasswordEditClear = null;
    target.rlPhonenumForgetPdLayout = null;
    target.tvRegisterZhu = null;
    target.rlPhonenumForgetBtLayout = null;
  }
}
