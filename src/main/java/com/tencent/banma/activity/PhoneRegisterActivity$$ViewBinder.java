/*
 * Connects the register screen's layout views to the activity's fields and routes their clicks.
 * bind looks up each id in source, checks the view's type, and stores it in the matching field of
 * target. Ten of the views also get a debouncing listener that forwards every click to
 * target.onClick, which tells them apart by view id. unbind sets the same twenty fields back to
 * null. bind must run after the layout has been inflated, because every lookup is required and
 * none may come back missing.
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
 * Typed to PhoneRegisterActivity or a subclass so it can write the activity's view fields
 * directly. Because it sits in the same package, those fields must not be made private.
 */
public class PhoneRegisterActivity$$ViewBinder<T extends PhoneRegisterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView raises an error naming the quoted field if the id is absent from
        // source. castView raises one if the view cannot be cast to the field's type. A layout
        // change that renames, drops or retypes a view therefore fails here at bind time, not
        // later as a null or a bad cast.
        target.ivPhonenumRegisterBack = finder.castView((View) finder.findRequiredView(source, R.id.iv_phonenum_register_back, "field 'ivPhonenumRegisterBack'"), R.id.iv_phonenum_register_back, "field 'ivPhonenumRegisterBack'");
        target.etPhonenumRegisterNum = finder.castView((View) finder.findRequiredView(source, R.id.et_phonenum_register_num, "field 'etPhonenumRegisterNum'"), R.id.et_phonenum_register_num, "field 'etPhonenumRegisterNum'");
        target.ivPhoneEditClear = finder.castView((View) finder.findRequiredView(source, R.id.iv_phone_edit_clear, "field 'ivPhoneEditClear'"), R.id.iv_phone_edit_clear, "field 'ivPhoneEditClear'");
        target.etPhonenumRegisterCaptcha = finder.castView((View) finder.findRequiredView(source, R.id.et_phonenum_register_captcha, "field 'etPhonenumRegisterCaptcha'"), R.id.et_phonenum_register_captcha, "field 'etPhonenumRegisterCaptcha'");
        // For clickable views the lookup result is kept in the reused local view, so the same
        // instance is both stored in the field and given the listener. The description string also
        // mentions the method, for the error message.
        View view = (View) finder.findRequiredView(source, R.id.rl_get_captcha_layout, "field 'rlGetCaptchaLayout' and method 'onClick'");
        target.rlGetCaptchaLayout = (RelativeLayout) finder.castView(view, R.id.rl_get_captcha_layout, "field 'rlGetCaptchaLayout'");
        // The debouncing listener filters rapid repeat clicks and only then calls doClick, which
        // passes the clicked view on. All ten listeners in this method forward to the same
        // onClick, so the view's id selects the action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_register_password_visable, "field 'rl_register_password_visable' and method 'onClick'");
        target.rl_register_password_visable = (RelativeLayout) finder.castView(view, R.id.rl_register_password_visable, "field 'rl_register_password_visable'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_phone_edit_clear, "field 'rl_phone_edit_clear' and method 'onClick'");
        target.rl_phone_edit_clear = (RelativeLayout) finder.castView(view, R.id.rl_phone_edit_clear, "field 'rl_phone_edit_clear'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views bound without a listener, such as the password field and its icons here, only get
        // a field assignment. They take part only as fields the activity reads or restyles.
        target.etPhonenumRegisterPd = finder.castView((View) finder.findRequiredView(source, R.id.et_phonenum_register_pd, "field 'etPhonenumRegisterPd'"), R.id.et_phonenum_register_pd, "field 'etPhonenumRegisterPd'");
        target.ivRegisterPasswordVisable = finder.castView((View) finder.findRequiredView(source, R.id.iv_register_password_visable, "field 'ivRegisterPasswordVisable'"), R.id.iv_register_password_visable, "field 'ivRegisterPasswordVisable'");
        target.ivPasswordEditClear = finder.castView((View) finder.findRequiredView(source, R.id.iv_password_edit_clear, "field 'ivPasswordEditClear'"), R.id.iv_password_edit_clear, "field 'ivPasswordEditClear'");
        target.tvRegisterZhu = finder.castView((View) finder.findRequiredView(source, R.id.tv_register_zhu, "field 'tvRegisterZhu'"), R.id.tv_register_zhu, "field 'tvRegisterZhu'");
        target.tvRegisterCe = finder.castView((View) finder.findRequiredView(source, R.id.tv_register_ce, "field 'tvRegisterCe'"), R.id.tv_register_ce, "field 'tvRegisterCe'");
        view = (View) finder.findRequiredView(source, R.id.rl_phonenum_register_bt_layout, "field 'rlPhonenumRegisterBtLayout' and method 'onClick'");
        target.rlPhonenumRegisterBtLayout = (RelativeLayout) finder.castView(view, R.id.rl_phonenum_register_bt_layout, "field 'rlPhonenumRegisterBtLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_captcha_edit_clear, "field 'rl_captcha_edit_clear' and method 'onClick'");
        target.rl_captcha_edit_clear = (RelativeLayout) finder.castView(view, R.id.rl_captcha_edit_clear, "field 'rl_captcha_edit_clear'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_password_edit_clear, "field 'rl_password_edit_clear' and method 'onClick'");
        target.rl_password_edit_clear = (RelativeLayout) finder.castView(view, R.id.rl_password_edit_clear, "field 'rl_password_edit_clear'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_phonenum_register_back, "field 'rl_phonenum_register_back' and method 'onClick'");
        target.rl_phonenum_register_back = (RelativeLayout) finder.castView(view, R.id.rl_phonenum_register_back, "field 'rl_phonenum_register_back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Both the agree icon and its label get listeners, and onClick handles their two ids in
        // one case, so tapping either one toggles the same agreement state.
        view = (View) finder.findRequiredView(source, R.id.iv_agree_protocol, "field 'ivAgreeProtocol' and method 'onClick'");
        target.ivAgreeProtocol = finder.castView(view, R.id.iv_agree_protocol, "field 'ivAgreeProtocol'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_i_agree_protocol, "field 'tvIAgreeProtocol' and method 'onClick'");
        target.tvIAgreeProtocol = finder.castView(view, R.id.tv_i_agree_protocol, "field 'tvIAgreeProtocol'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_banma_protocol, "field 'tvBanmaProtocol' and method 'onClick'");
        target.tvBanmaProtocol = finder.castView(view, R.id.tv_banma_protocol, "field 'tvBanmaProtocol'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvCaptchaGet = finder.castView((View) finder.findRequiredView(source, R.id.tv_captcha_get, "field 'tvCaptchaGet'"), R.id.tv_captcha_get, "field 'tvCaptchaGet'");
    }

    /**
     * Nulls the twenty fields that bind assigned, in the same order, so the activity stops holding
     * its views. The click listeners set in bind stay on the views themselves and still point at
     * target.
     */
    @Override
    public void unbind(T target) {
        target.ivPhonenumRegisterBack = null;
        target.etPhonenumRegisterNum = null;
        target.ivPhoneEditClear = null;
        target.etPhonenumRegisterCaptcha = null;
        target.rlGetCaptchaLayout = null;
        target.rl_register_password_visable = null;
        target.rl_phone_edit_clear = null;
        target.etPhonenumRegisterPd = null;
        target.ivRegisterPasswordVisable = null;
        target.ivPasswordEditClear = null;
        target.tvRegisterZhu = null;
        target.tvRegisterCe = null;
        target.rlPhonenumRegisterBtLayout = null;
        target.rl_captcha_edit_clear = null;
        target.rl_password_edit_clear = null;
        target.rl_phonenum_register_back = null;
        target.ivAgreeProtocol = null;
        target.tvIAgreeProtocol = null;
        target.tvBanmaProtocol = null;
        target.tvCaptchaGet = null;
    }
}
