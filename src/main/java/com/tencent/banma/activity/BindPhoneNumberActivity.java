/*
 * Screen that binds a phone number to the current user's account by means of a captcha.
 * ButterKnife wires the views in onCreate, then one TextWatcher shared by both inputs recomputes
 * the bind button's background on every edit. Tapping the captcha label validates the number,
 * posts a site/sms request and starts a 60-second countdown that keeps the label disabled. Tapping
 * the bind button validates again and posts the number, captcha, token and uid to
 * user/updatephonenum. Results arrive through AsyncHttpHelper callbacks and are reported with
 * toasts and log lines.
 */
package com.tencent.banma.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.tencent.banma.R;
import com.tencent.banma.Utils.CommomUtils;
import com.tencent.banma.Utils.JSONUtils;
import com.tencent.banma.helper.AsyncHttpHelper;
import com.tencent.banma.helper.RequestCommonHelper;
import com.tencent.banma.helper.UserInfoHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class BindPhoneNumberActivity extends BaseActivity {
    private static final String TAG = "BindPhoneNumberActivity";
    /**
     * These four markers are appended to TAG in the log lines of the two request callbacks, so
     * each response can be found in the log by its outcome.
     */
    private static final String Bind_Phone_Success = "Bind_Phone_Success";
    private static final String Bind_Phone_Failed = "Bind_Phone_Failed";
    private static final String GET_Capcha_Success = "GET_Capcha_Success";
    private static final String GET_Capcha_Failed = "GET_Capcha_Failed";
    /**
     * These fields are assigned by the generated ViewBinder during ButterKnife.bind and stay null
     * until onCreate runs it, so nothing may touch them earlier.
     */
    @Bind(R.id.et_bind_phonenum)
    EditText etBindPhonenum;
    @Bind(R.id.iv_bind_phonenum_clear)
    ImageView ivBindPhonenumClear;
    @Bind(R.id.et_bind_phonenum_capcha)
    EditText etBindPhonenumCapcha;
    @Bind(R.id.tv_captcha_get)
    TextView tvCaptchaGet;
    @Bind(R.id.tv_register_zhu)
    TextView tvRegisterZhu;
    @Bind(R.id.tv_register_ce)
    TextView tvRegisterCe;
    @Bind(R.id.rl_bind_phone_bt)
    RelativeLayout rlBindPhoneBt;
    @Bind(R.id.rl_attetion_back)
    RelativeLayout rl_attetion_back;
    /**
     * Shared by both EditTexts; only afterTextChanged does any work, recomputing the button
     * background once the edit has been applied.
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
     * Counts down 60 s in 1 s ticks. getBindPhoneCapcha starts it right after disabling the label,
     * and onDestroy cancels it.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division turns milliseconds into whole seconds; for example, 42700 ms shows
            // 42 followed by the resource suffix.
            tvCaptchaGet.setText(millisUntilFinished / 1000 + getResources().getString(R.string.phonenum_register_captcha_later));
        }

        @Override
        public void onFinish() {
            // This is the only place that re-enables the captcha label after a request has been
            // sent.
            tvCaptchaGet.setEnabled(true);
            tvCaptchaGet.setText(getResources().getString(R.string.phonenum_register_captcha_button));
        }
    };

    /**
     * Changes only the bind button's background, not its enabled state, so onBindPhoneClick still
     * validates on its own. The active look needs a number that CommomUtils.isMobile accepts and a
     * trimmed captcha of at least 4 characters. With a valid number, captcha "1234" gives the
     * selector and "123" gives the other image.
     */
    private void checkcanlogin() {
        String capchertext = etBindPhonenumCapcha.getText().toString().trim();
        String phonenumtext = etBindPhonenum.getText().toString().trim();
        if (!phonenumtext.isEmpty() && CommomUtils.isMobile(phonenumtext) && !capchertext.isEmpty() && capchertext.length() > 3 ) {
            rlBindPhoneBt.setBackgroundResource(R.drawable.bind_phone_bg_selector);
        } else {
            rlBindPhoneBt.setBackgroundResource(R.mipmap.bt_bind_phone_enable);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phonenumber);
        // bind must come before initView, because initView adds the watcher to fields that bind
        // assigns.
        ButterKnife.bind(this);
        initView();

    }

    private void initView() {
        etBindPhonenum.addTextChangedListener(inputwatcher);
        etBindPhonenumCapcha.addTextChangedListener(inputwatcher);
    }

    /**
     * ButterKnife's generated binder attaches listeners for these four ids, and all of them call
     * this method, which dispatches on view id. Any other id does nothing.
     */
    @OnClick({R.id.iv_bind_phonenum_clear, R.id.tv_captcha_get, R.id.rl_bind_phone_bt, R.id.rl_attetion_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_bind_phonenum_clear:
                // Setting empty text fires the watcher, so the button background reverts as well.
                etBindPhonenum.setText("");
                break;
            case R.id.tv_captcha_get:
                getBindPhoneCapcha();
                break;
            case R.id.rl_attetion_back:
                onBackPressed();
                break;
            case R.id.rl_bind_phone_bt:
                onBindPhoneClick();
                break;
        }

    }


    /**
     * The checks run in order and stop at the first failure (empty number, invalid number, empty
     * captcha), each with its own toast. Unlike checkcanlogin, any non-empty captcha passes here.
     */
    private void onBindPhoneClick() {
        String phonenum = etBindPhonenum.getText().toString().trim();
        String capcha = etBindPhonenumCapcha.getText().toString().trim();
        if (phonenum.isEmpty()) {
            Toast.makeText(BindPhoneNumberActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!CommomUtils.isMobile(phonenum)) {
            Toast.makeText(BindPhoneNumberActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (capcha.isEmpty()) {
            Toast.makeText(BindPhoneNumberActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            HashMap postParams = new HashMap<>();
            postParams.put("phoneNum", phonenum);
            postParams.put("captcha", capcha);
            // Token and uid are read from UserInfoHelper at click time and sent alongside the
            // number and captcha.
            postParams.put("token", UserInfoHelper.getInstance().getToken());
            postParams.put("id", UserInfoHelper.getInstance().getUid());
            // The timestamp is the current time in whole seconds as a string; for example, 1234567
            // ms becomes "1234".
            postParams.put("timestamp", "" + System.currentTimeMillis() / 1000);
            RequestCommonHelper.getInstance().getData(true, "user/updatephonenum", postParams, new AsyncHttpHelper.AsyncHttpHelperCallback() {
                @Override
                public void callbackSuccess(JSONObject jsonObject) {
                    Log.i(TAG, TAG + Bind_Phone_Success + jsonObject.toString());
                    // Success only shows a toast; the activity stays open and the fields keep
                    // their contents.
                    Toast.makeText(BindPhoneNumberActivity.this, "手机号绑定成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void callbackFailure(JSONObject jsonObject) {
                    Log.i(TAG, TAG + Bind_Phone_Failed + jsonObject.toString());
                    // Prefers the msg field from the failure response and falls back to the fixed
                    // failure text when msg comes back empty.
                    String msg = JSONUtils.getString(jsonObject,"msg","");
                    if (!TextUtils.isEmpty(msg)){
                        Toast.makeText(BindPhoneNumberActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(BindPhoneNumberActivity.this, "手机号绑定失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Validates the number, sends the captcha request and disables the label. The countdown starts
     * as soon as the request is issued, before any response, so even a failed request keeps the
     * label disabled for the full 60 s.
     */
    public void getBindPhoneCapcha() {
        Log.i("devbind","bind phone获取验证码");
        String phonenum = etBindPhonenum.getText().toString();
        if (phonenum.isEmpty()) {
            Toast.makeText(BindPhoneNumberActivity.this, getResources().getString(R.string.phonenum_register_phone_empty), Toast.LENGTH_SHORT).show();
        } else if (!CommomUtils.isMobile(phonenum)) {
            Toast.makeText(BindPhoneNumberActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else {
            HashMap postParams = new HashMap<>();
            postParams.put("phoneNum", phonenum);
            postParams.put("action", "");
            postParams.put("timestamp", "" + System.currentTimeMillis() / 1000);
            RequestCommonHelper.getInstance().getData(false, "site/sms", postParams, new AsyncHttpHelper.AsyncHttpHelperCallback() {
                @Override
                public void callbackSuccess(JSONObject jsonObject) {
                    Log.i(TAG, TAG + GET_Capcha_Success + jsonObject.toString());
                }

                @Override
                public void callbackFailure(JSONObject jsonObject) {
                    Log.i(TAG, TAG + GET_Capcha_Failed + jsonObject.toString());
                    // Failure only shows a toast; the countdown that is already running is not
                    // stopped.
                    Toast.makeText(BindPhoneNumberActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                }
            });
            tvCaptchaGet.setEnabled(false);
            timer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onTick and onFinish from touching the views of a destroyed activity.
        timer.cancel();
    }
}
