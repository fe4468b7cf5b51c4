/*
 * Drives a reset-password screen: the user enters a phone number, requests an SMS captcha, types
 * the captcha and a new password, then submits. One shared TextWatcher reruns checkcanlogin on
 * every edit to toggle clear buttons and restyle the captcha and submit buttons. Every tap arrives
 * in onClick and branches by view id. A captcha request posts a signed call and starts a 60-second
 * CountDownTimer that keeps the captcha button disabled. Submitting validates input locally, posts
 * a signed reset, and on code 200 broadcasts an EventBus message and closes. The timer is
 * cancelled on back and before unbinding in onDestroy.
 */
package com.tencent.banma.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.banma.R;
import com.tencent.banma.Utils.CommomUtils;
import com.tencent.banma.Utils.JSONUtils;
import com.tencent.banma.common.Apn;
import com.tencent.banma.common.ServetRequestDataHelper;
import com.tencent.banma.model.MessageEventBus;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These package-private fields are filled by ButterKnife.bind in onCreate; they are null
     * before that call and after unbind in onDestroy.
     */
    @Bind(R.id.iv_phonenum_forget_back)
    ImageView ivPhonenumForgetBack;
    @Bind(R.id.rl_phonenum_forget_title_layout)
    RelativeLayout rlPhonenumForgetTitleLayout;
    @Bind(R.id.et_phonenum_forget_num)
    EditText etPhonenumForgetNum;
    @Bind(R.id.rl_phonenum_forget_num)
    RelativeLayout rlPhonenumForgetNum;
    @Bind(R.id.et_phonenum_forget_captcha)
    EditText etPhonenumForgetCaptcha;
    @Bind(R.id.tv_captcha_get)
    TextView tvCaptchaGet;
    @Bind(R.id.rl_get_captcha_layout)
    RelativeLayout rlGetCaptchaLayout;
    @Bind(R.id.rl_phonenum_forget_captcha_layout)
    RelativeLayout rlPhonenumForgetCaptchaLayout;
    @Bind(R.id.rl_phonenum_forget_back)
    RelativeLayout rl_phonenum_forget_back;
    @Bind(R.id.rl_register_password_visable)
    RelativeLayout rl_register_password_visable;
    @Bind(R.id.rl_captcha_edit_clear)
    RelativeLayout rl_captcha_edit_clear;
    @Bind(R.id.rl_phone_edit_clear)
    RelativeLayout rl_phone_edit_clear;
    @Bind(R.id.rl_password_edit_clear)
    RelativeLayout rl_password_edit_clear;
    @Bind(R.id.et_phonenum_register_pd)
    EditText etPhonenumRegisterPd;
    @Bind(R.id.iv_register_password_visable)
    ImageView ivRegisterPasswordVisable;
    @Bind(R.id.iv_password_edit_clear)
    ImageView ivPasswordEditClear;
    @Bind(R.id.rl_phonenum_forget_pd_layout)
    RelativeLayout rlPhonenumForgetPdLayout;
    @Bind(R.id.tv_register_zhu)
    TextView tvRegisterZhu;
    @Bind(R.id.rl_phonenum_forget_bt_layout)
    RelativeLayout rlPhonenumForgetBtLayout;
    /**
     * True while the password is shown as plain text; starts false to match the masked field.
     */
    private boolean pdvisableischeck = false;
    /**
     * One watcher instance is shared by all three inputs, so any edit re-evaluates the whole form
     * rather than only the changed field.
     */
    private TextWatcher inputwatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkcanlogin();
        }
    };

    /**
     * Recomputes UI state from all three fields on every call, so the result does not depend on
     * which field changed or in what order.
     */
    private void checkcanlogin() {

        // Clear buttons use trimmed text, so a field holding only spaces hides its clear button.
        if (TextUtils.isEmpty(etPhonenumForgetCaptcha.getText().toString().trim())) {
            rl_captcha_edit_clear.setVisibility(View.GONE);
        } else {
            rl_captcha_edit_clear.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(etPhonenumRegisterPd.getText().toString().trim())) {
            rl_password_edit_clear.setVisibility(View.GONE);
        } else {
            rl_password_edit_clear.setVisibility(View.VISIBLE);
        }
        // Only the background and text color follow the phone check here; setEnabled is left to
        // the captcha click and the countdown.
        if (!CommomUtils.isMobile(etPhonenumForgetNum.getText().toString().trim())) {
            rlGetCaptchaLayout.setBackgroundResource(R.drawable.register_captcha_bg_disable);
            tvCaptchaGet.setTextColor(getResources().getColor(R.color.bt_get_captcha_text_disable));
        } else {
            rlGetCaptchaLayout.setBackgroundResource(R.drawable.register_captcha_bg_enable);
            tvCaptchaGet.setTextColor(getResources().getColor(R.color.bt_get_captcha_text_enable));
        }
        // Unlike the checks above, this uses untrimmed text, so whitespace alone counts as filled
        // and gives the submit button its active background; real validation happens in
        // userClickConfirmModify.
        if (etPhonenumForgetNum.getText().toString().isEmpty() ||
                etPhonenumForgetCaptcha.getText().toString().isEmpty() ||
                etPhonenumRegisterPd.getText().toString().isEmpty()) {
            rlPhonenumForgetBtLayout.setBackgroundResource(R.mipmap.phonenum_login_qian);
        } else {
            rlPhonenumForgetBtLayout.setBackgroundResource(R.drawable.bt_phone_login_bg_selector);
        }
    }

    /**
     * Flips between plain and masked display and then puts the cursor at the trimmed length. For
     * example, with "abc  " the cursor lands at index 3, after the c.
     */
    private void clickPasswordVisable() {
        if (!pdvisableischeck) {
            pdvisableischeck = true;
            // Glide loads the eye icon resource into the ImageView, tied to this activity's
            // lifecycle.
            Glide.with(this).load(R.mipmap.pd_visible).into(ivRegisterPasswordVisable);
            etPhonenumRegisterPd.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            etPhonenumRegisterPd.setSelection(etPhonenumRegisterPd
                    .getText().toString().trim().length());
        } else {
            pdvisableischeck = false;
            Glide.with(this).load(R.mipmap.pd_invisible).into(ivRegisterPasswordVisable);
            etPhonenumRegisterPd.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            etPhonenumRegisterPd.setSelection(etPhonenumRegisterPd
                    .getText().toString().trim().length());
        }
    }

    /**
     * Copies the four expected keys out of the signed map. The reply is only logged, so nothing in
     * the captcha flow waits on the server's answer.
     */
    private void getPhoneSms(HashMap<String, Object> signedParams) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String url = Apn.url("https://api.appserver.example/site/sms");
        params.put("phoneNum", signedParams.get("phoneNum"));
        params.put("action", signedParams.get("action"));
        params.put("timestamp", signedParams.get("timestamp"));
        params.put("sign", signedParams.get("sign"));
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A null error body gets a generic toast through the application context;
                // otherwise the library's default failure handling runs and no toast appears.
                if (errorResponse == null) {
                    Toast.makeText(BanmaApplication.context, BanmaApplication.context.getResources().getString(R.string.response_null), Toast.LENGTH_SHORT).show();
                } else {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response == null) {
                    Toast.makeText(BanmaApplication.context, BanmaApplication.context.getResources().getString(R.string.response_null), Toast.LENGTH_SHORT).show();
                } else {
                    super.onSuccess(statusCode, headers, response);
                    Log.i("devlog foget sms", response.toString());
                }
            }
        });
    }

    private void initView() {
        etPhonenumForgetNum.addTextChangedListener(inputwatcher);
        etPhonenumForgetCaptcha.addTextChangedListener(inputwatcher);
        etPhonenumRegisterPd.addTextChangedListener(inputwatcher);
    }

    /**
     * Posts the five signed fields; the password is the trimmed value captured in
     * userClickConfirmModify.
     */
    private void reSetPassword(HashMap<String, Object> signedParams) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String url = Apn.url("https://api.appserver.example/site/resetpassword");
        params.put("phoneNum", signedParams.get("phoneNum"));
        params.put("password", signedParams.get("password"));
        params.put("captcha", signedParams.get("captcha"));
        params.put("timestamp", signedParams.get("timestamp"));
        params.put("sign", signedParams.get("sign"));
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse == null) {
                    Toast.makeText(BanmaApplication.context, BanmaApplication.context.getResources().getString(R.string.response_null), Toast.LENGTH_SHORT).show();
                } else {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response == null) {
                    Toast.makeText(BanmaApplication.context, BanmaApplication.context.getResources().getString(R.string.response_null), Toast.LENGTH_SHORT).show();
                } else {
                    super.onSuccess(statusCode, headers, response);
                    Log.i("devlog reset pd", response.toString());
                    // A reply without a code yields the default 0 and takes the failure branch;
                    // only 200 counts as success.
                    int code = JSONUtils.getInt(response, "code", 0);
                    if (code == 200) {
                        // The event with receiveName "pd_reset_ok" is posted before the screen
                        // closes, so subscribers elsewhere get it as this activity finishes.
                        MessageEventBus messageEventBus = new MessageEventBus();
                        messageEventBus.receiveName = "pd_reset_ok";
                        EventBus.getDefault().post(messageEventBus);
                        onBackPressed();

                    } else {
                        // The server's msg is shown as is; if msg is absent, the default empty
                        // string gives an empty toast.
                        String msg = JSONUtils.getString(response, "msg", "");
                        Toast.makeText(ForgetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Checks run in this order: phone empty, phone format, password empty, password format,
     * captcha empty. The first failure shows its toast and returns, so each tap shows at most one
     * message. The captcha is checked only for presence.
     */
    private void userClickConfirmModify() {
        String phonenum = etPhonenumForgetNum.getText().toString().trim();
        String password = etPhonenumRegisterPd.getText().toString().trim();
        String captcha = etPhonenumForgetCaptcha.getText().toString().trim();
        if (phonenum.isEmpty()) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CommomUtils.isMobile(phonenum)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.isEmpty()) {
            Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CommomUtils.isRightPassword(password)) {
            Toast.makeText(this, "密码格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        if (captcha.isEmpty()) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // If signing throws, the request is skipped and only a stack trace is printed, with no
        // message to the user.
        try {
            reSetPassword(ServetRequestDataHelper.getPhoneReSetSign(phonenum, password, captcha));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same two phone checks as submit, then requests an SMS with action "forget".
     */
    private void userClickGetCaptchaButton() {
        String phonenum = etPhonenumForgetNum.getText().toString().trim();
        if (phonenum.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.phonenum_register_phone_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CommomUtils.isMobile(phonenum)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            getPhoneSms(ServetRequestDataHelper.getPhonenumSmsSign(phonenum, "forget"));
            // The timer and disabled state apply only if getPhoneSms returns without throwing. The
            // request is asynchronous, so the 60-second lock starts even if the server later
            // rejects it. Disabling the layout is what blocks repeat requests until onFinish
            // re-enables it.
            timer.start();
            rlGetCaptchaLayout.setEnabled(false);
            tvCaptchaGet.setTextColor(getResources().getColor(R.color.bt_get_captcha_text_disable));
            rlGetCaptchaLayout.setBackgroundResource(R.drawable.register_captcha_bg_disable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setContentView must come before ButterKnife.bind, and bind before initView, because initView
     * attaches the watcher to bound fields.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Cancels the countdown so onTick stops updating the label, then finishes with a fade-out
     * transition. A successful reset also closes the screen through here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (timer != null) {
            timer.cancel();
        }
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    /**
     * Counts 60 000 ms in 1 000 ms ticks. The field initializer runs before onCreate, but the
     * timer touches views only once started from a click, after binding.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds left, e.g. 42 500 ms becomes 42, which string
            // concatenation then joins to the suffix resource text.
            tvCaptchaGet.setText(millisUntilFinished / 1000 + getResources().getString(R.string.phonenum_register_captcha_later));
        }

        @Override
        public void onFinish() {
            // Restores the clickable state and enabled look whether or not the phone field still
            // holds a valid number.
            rlGetCaptchaLayout.setEnabled(true);
            rlGetCaptchaLayout.setBackgroundResource(R.drawable.register_captcha_bg_enable);
            tvCaptchaGet.setText(getResources().getString(R.string.phonenum_register_captcha_button));
            tvCaptchaGet.setTextColor(getResources().getColor(R.color.bt_get_captcha_text_enable));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop the countdown so it does not touch unbound views
        if (timer != null) {
            timer.cancel();
        }
        ButterKnife.unbind(this);
    }

    /**
     * One dispatch point for all seven click targets; other ids fall through the switch and do
     * nothing. Clearing a field with setText("") fires the shared watcher, so checkcanlogin
     * refreshes the buttons.
     */
    @Override
    @OnClick({R.id.rl_phonenum_forget_back, R.id.rl_phone_edit_clear, R.id.rl_get_captcha_layout, R.id.rl_captcha_edit_clear,
            R.id.rl_register_password_visable, R.id.rl_password_edit_clear, R.id.rl_phonenum_forget_bt_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_phonenum_forget_back:
                onBackPressed();
                break;
            case R.id.rl_phone_edit_clear:
                etPhonenumForgetNum.setText("");
                break;
            case R.id.rl_get_captcha_layout:
                userClickGetCaptchaButton();
                break;
            case R.id.rl_captcha_edit_clear:
                etPhonenumForgetCaptcha.setText("");
                break;
            case R.id.rl_password_edit_clear:
                etPhonenumRegisterPd.setText("");
                break;
            case R.id.rl_register_password_visable:
                clickPasswordVisable();
                break;
            case R.id.rl_phonenum_forget_bt_layout:
                userClickConfirmModify();
                break;
        }
    }
}
