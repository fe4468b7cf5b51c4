/*
 * Handles login by phone number and password. Both EditTexts feed a TextWatcher that resets the
 * login button's background and shows or hides the password clear button, and a tap on the button
 * checks the input and posts it to the server. On success the response is saved to shared
 * preferences, the main screen opens, this screen closes and a "banma_login_ok" event is posted on
 * the default EventBus. The activity registers on that bus in onCreate and unregisters in
 * onDestroy, and in between it shows toasts for password-reset and registration events. A protocol
 * box, ticked by default, controls both the button's look and whether the request is sent.
 */
package com.tencent.banma.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.bumptech.glide.Glide;
import com.tencent.banma.R;
import com.tencent.banma.Utils.CommomUtils;
import com.tencent.banma.Utils.JSONUtils;
import com.tencent.banma.Utils.JsonUtil;
import com.tencent.banma.Utils.SharedPreferencesUitl;
import com.tencent.banma.helper.AsyncHttpHelper;
import com.tencent.banma.helper.RequestCommonHelper;
import com.tencent.banma.model.MessageEventBus;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PhonenumLoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PhonenumLoginActivity";
    private ImageView ivPhonenumLoginBack;
    private TextView tvPhonenumRegister;
    private TextView tvPhonenumForgotpd;
    private RelativeLayout rl_phonenum_login_back;
    private RelativeLayout rl_phone_edit_clear;
    private RelativeLayout rl_password_visable;
    private RelativeLayout rl_pd_edit_clear;
    private ImageView ivPasswordVisable;
    private RelativeLayout rlPhonenumLoginTitleLayout;
    private EditText etPhonenumLoginNum;
    private ImageView ivPhoneEditClear;
    private EditText etPhonenumLoginPd;
    private RelativeLayout rlPhonenumLoginNum;
    private RelativeLayout rlPhonenumLoginPd;
    /**
     * True while the password is shown as plain text. It starts false, so the field begins masked,
     * and each tap on the eye button flips it.
     */
    private boolean pdvisableischeck = false;

    private RelativeLayout rlPhonenumLoginBtLayout;
    private TextView tvLoginDeng;
    private TextView tvLoginLu;
    /**
     * Appended to TAG in the log lines of the success and failure callbacks of the login request.
     */
    private static final String LOGIN_Success = "phonenum_login_success";
    private static final String LOGIN_Failed = "phonenum_login_failed";

    private ImageView ivAgreeProtocol;
    private TextView tvIAgreeProtocol;
    private TextView tvBanmaProtocol;
    /**
     * Whether the protocol box is ticked. It starts true, the icon and its label flip it, and both
     * checkcanlogin and userClickPhonenumLogin read it.
     */
    private boolean useragree = true;
    private Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonenum_login);
        // Kept so the request callbacks and the event handler can build their toasts from it.
        context = this;
        // If registering fails, the error is printed and ignored so the layout still gets built,
        // but the reset and registration toasts then never appear.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
    }


    private void initView() {
        ivPhonenumLoginBack = findViewById(R.id.iv_phonenum_login_back);
        rlPhonenumLoginNum = findViewById(R.id.rl_phonenum_login_num);
        ivPhoneEditClear = findViewById(R.id.iv_phone_edit_clear);
        rlPhonenumLoginPd = findViewById(R.id.rl_phonenum_login_pd);


        rl_phonenum_login_back = findViewById(R.id.rl_phonenum_login_back);
        rl_phone_edit_clear = findViewById(R.id.rl_phone_edit_clear);
        rl_password_visable = findViewById(R.id.rl_password_visable);
        rl_pd_edit_clear = findViewById(R.id.rl_pd_edit_clear);


        ivPasswordVisable = findViewById(R.id.iv_password_visable);

        rlPhonenumLoginBtLayout = findViewById(R.id.rl_phonenum_login_bt_layout);
        tvLoginDeng = findViewById(R.id.tv_login_deng);
        tvLoginLu = findViewById(R.id.tv_login_lu);

        tvPhonenumRegister = findViewById(R.id.tv_phonenum_register);
        tvPhonenumForgotpd = findViewById(R.id.tv_phonenum_forgotpd);


        ivAgreeProtocol = findViewById(R.id.iv_agree_protocol);
        tvIAgreeProtocol = findViewById(R.id.tv_i_agree_protocol);
        tvBanmaProtocol = findViewById(R.id.tv_banma_protocol);

        rlPhonenumLoginTitleLayout = findViewById(R.id.rl_phonenum_login_title_layout);
        etPhonenumLoginNum = findViewById(R.id.et_phonenum_login_num);
        etPhonenumLoginPd = findViewById(R.id.et_phonenum_login_pd);
        // Both fields share one watcher, so an edit in either field reruns checkcanlogin.
        etPhonenumLoginNum.addTextChangedListener(inputwatcher);
        etPhonenumLoginPd.addTextChangedListener(inputwatcher);

        rl_password_visable.setOnClickListener(this);
        rl_pd_edit_clear.setOnClickListener(this);
        ivAgreeProtocol.setOnClickListener(this);
        tvIAgreeProtocol.setOnClickListener(this);
        tvBanmaProtocol.setOnClickListener(this);
        tvPhonenumRegister.setOnClickListener(this);
        tvPhonenumForgotpd.setOnClickListener(this);
        ivPhonenumLoginBack.setOnClickListener(this);
        rlPhonenumLoginBtLayout.setOnClickListener(this);
        rl_phonenum_login_back.setOnClickListener(this);
        rl_phone_edit_clear.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_phonenum_login_back:
                onBackPressed();
                break;
            case R.id.rl_phonenum_login_bt_layout:
                userClickPhonenumLogin();
                break;
            case R.id.rl_phone_edit_clear:
                etPhonenumLoginNum.setText("");
                break;
            case R.id.rl_pd_edit_clear:
                etPhonenumLoginPd.setText("");
                break;
            case R.id.rl_password_visable:
                Log.i("devuser pd","onclick");
                // Swaps the eye icon and switches between plain and masked text. Each branch then
                // puts the cursor at the trimmed text's length, which is the end unless the
                // password ends in spaces.
                if (!pdvisableischeck) {
                    pdvisableischeck = true;
                    Glide.with(this).load(R.mipmap.pd_visible).into(ivPasswordVisable);
                    etPhonenumLoginPd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etPhonenumLoginPd.setSelection(etPhonenumLoginPd.getText().toString().trim().length());
                } else {
                    pdvisableischeck = false;
                    Glide.with(this).load(R.mipmap.pd_invisible).into(ivPasswordVisable);
                    etPhonenumLoginPd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPhonenumLoginPd.setSelection(etPhonenumLoginPd.getText().toString().trim().length());
                }
                break;
            case R.id.tv_phonenum_register:
                Intent intent = new Intent(PhonenumLoginActivity.this, PhoneRegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_phonenum_forgotpd:
                Intent intent2 = new Intent(PhonenumLoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent2);
                break;
            // The icon and its label share one case. Tapping either flips useragree, swaps the
            // icon and the label colour, and reruns checkcanlogin so the button background follows
            // the new state.
            case R.id.iv_agree_protocol:
            case R.id.tv_i_agree_protocol:
                if (useragree) {
                    useragree = false;
                    Glide.with(this).load(R.mipmap.bt_agree_default).into(ivAgreeProtocol);
                    tvIAgreeProtocol.setTextColor(getResources().getColor(R.color.phonenum_login_disagree_text));
                    checkcanlogin();
                } else {
                    useragree = true;
                    Glide.with(this).load(R.mipmap.bt_agree_press).into(ivAgreeProtocol);
                    tvIAgreeProtocol.setTextColor(getResources().getColor(R.color.phonenum_login_agree_text));
                    checkcanlogin();
                }
                break;
            case R.id.tv_banma_protocol:
                Intent intentProtocol = new Intent(PhonenumLoginActivity.this, ProtocolShowActivity.class);
                startActivity(intentProtocol);
                break;
        }
    }

    /**
     * Only afterTextChanged acts. It runs after every edit, including the setText("") calls made
     * by the clear buttons.
     */
    private TextWatcher inputwatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            checkcanlogin();
        }
    };

    /**
     * Sets backgrounds and the clear icon only. userClickPhonenumLogin runs its own checks,
     * the agreement among them.
     */
    private void checkcanlogin() {
        String phonenum = etPhonenumLoginNum.getText().toString();
        String pd = etPhonenumLoginPd.getText().toString().trim();

        // The password clear button shows only while the trimmed password has text.
        if (TextUtils.isEmpty(pd)) {
            rl_pd_edit_clear.setVisibility(View.GONE);
        } else {
            rl_pd_edit_clear.setVisibility(View.VISIBLE);
        }

        // The enabled-looking selector needs a non-empty phone, a trimmed password of at least six
        // characters and a ticked box. For example, "abcde" (5) keeps the disabled image and
        // "abcdef" (6) switches to the selector. The phone is not trimmed here, so spaces alone
        // count as non-empty.
        if (phonenum.isEmpty() || pd.isEmpty() || pd.length() <= 5) {
            rlPhonenumLoginBtLayout.setBackgroundResource(R.mipmap.phonenum_login_qian);
        } else {
            if (useragree) {
                rlPhonenumLoginBtLayout.setBackgroundResource(R.drawable.bt_phone_login_bg_selector);
            } else {
                rlPhonenumLoginBtLayout.setBackgroundResource(R.mipmap.phonenum_login_qian);
            }
        }
    }


    /**
     * Checks run in order: empty phone, phone format, empty password, password format, agreement
     * unticked. Only the first failure shows a toast and nothing is sent. If all pass, it posts to
     * "site/login".
     */
    private void userClickPhonenumLogin() {

        String phonenum = etPhonenumLoginNum.getText().toString().trim();
        String pd = etPhonenumLoginPd.getText().toString().trim();

        if (phonenum.isEmpty()) {
            Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!CommomUtils.isMobile(phonenum)) {
            Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (pd.isEmpty()) {
            Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!CommomUtils.isRightPassword(pd)) {
            Toast.makeText(context, "密码格式不正确", Toast.LENGTH_SHORT).show();
        } else if (!useragree) {
            Toast.makeText(context, "请先同意用户协议", Toast.LENGTH_SHORT).show();
        } else {
            // The request body holds the trimmed phone and password, a fixed loginBy of "phoneNum"
            // and the current time in whole seconds; for example, 12345678 ms becomes "12345".
            HashMap<String, String> data = new HashMap<>();
            data.put("phoneNum", phonenum);
            data.put("password", pd);
            data.put("loginBy", "phoneNum");
            data.put("timestamp", "" + System.currentTimeMillis() / 1000);

            // Nothing else happens after this call; the result is handled only inside the two
            // callbacks below.
            RequestCommonHelper.getInstance().getData(false, "site/login", data, new AsyncHttpHelper.AsyncHttpHelperCallback() {
                @Override
                public void callbackSuccess(JSONObject successJson) {

                    // the response carries token and secret, so it is not logged
                    Log.i(TAG, TAG + LOGIN_Success);
                    savePhoneLoginInfo(successJson);
                }

                @Override
                public void callbackFailure(JSONObject failureJson) {

                    Log.i(TAG, TAG + LOGIN_Failed + " respon:" + failureJson.toString());
                    // The msg field is read with "" as the fallback. Only a msg that equals the
                    // wrong-password text gets its own toast; any other value, empty included,
                    // gives the generic failure toast.
                    String errmsg = JSONUtils.getString(failureJson, "msg", "");
                    if (errmsg.equals("密码错误")) {
                        Toast.makeText(context, "密码错误", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "手机号登录失败", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }


    /**
     * Reads the "data" object of the success response and saves token, secret, id, nickname,
     * headimgurl, phoneNum and signature under Phone_Login_Servet_ keys, each read with "" as the
     * fallback. It then shows the success toast and records phoneNum as the last login type before
     * leaving for the main screen.
     */
    private void savePhoneLoginInfo(JSONObject success) {


        JSONObject dataobj = JsonUtil.getJSONObject(success, "data");
        String token = JSONUtils.getString(dataobj, "token", "");
        String secret = JSONUtils.getString(dataobj, "secret", "");
        SharedPreferencesUitl.setUserDefaultString("Phone_Login_Servet_Token", token);
        SharedPreferencesUitl.setUserDefaultString("Phone_Login_Servet_Secret", secret);

        String userId = JSONUtils.getString(dataobj, "id", "");
        String userNickName = JSONUtils.getString(dataobj, "nickname", "");
        String userHeadimg = JSONUtils.getString(dataobj, "headimgurl", "");
        String userPhonenum = JSONUtils.getString(dataobj, "phoneNum", "");
        String userSignature = JSONUtils.getString(dataobj, "signature", "");

        SharedPreferencesUitl.setUserDefaultString("Phone_Login_Servet_UserId", userId);
        SharedPreferencesUitl.setUserDefaultString("Phone_Login_Servet_Nickname", userNickName);
        SharedPreferencesUitl.setUserDefaultString("Phone_Login_Servet_Headimgurl", userHeadimg);
        SharedPreferencesUitl.setUserDefaultString("Phone_Login_Servet_Phonenum", userPhonenum);
        SharedPreferencesUitl.setUserDefaultString("Phone_Login_Servet_Signature", userSignature);


        Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
        SharedPreferencesUitl.setUserDefaultString("USER_LAST_LOGIN_TYPE", "phoneNum");
        goBanmaActivity();

    }

    /**
     * Starts the main screen, finishes this one, then posts "banma_login_ok" on the default bus.
     * This activity's own handler does nothing for that name.
     */
    private void goBanmaActivity() {

        Intent intent = new Intent(context, BanmaMainActivity.class);
        context.startActivity(intent);

        finish();

        MessageEventBus messageEventBus = new MessageEventBus();
        messageEventBus.receiveName = "banma_login_ok";
        EventBus.getDefault().post(messageEventBus);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)//ui线程执行
    public void onMessageEvent(MessageEventBus messageEventBus) {
        // Names are matched ignoring case. The emptiness check keeps a null name away from
        // equalsIgnoreCase, and any other name is ignored.
        if (!TextUtils.isEmpty(messageEventBus.receiveName) && messageEventBus.receiveName.equalsIgnoreCase("pd_reset_ok")) {
            Log.i("eventbus", "pd_reset_ok");
            Toast.makeText(context, "修改密码成功", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(messageEventBus.receiveName) && messageEventBus.receiveName.equalsIgnoreCase("mobile_register_ok")) {
            Log.i("eventbus", "mobile_register_ok");
            Toast.makeText(context, "手机号注册成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The title back button also calls this, so both ways out use the hold and fade_out exit
     * transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }


    /**
     * Unregistering pairs with the register in onCreate so the bus stops delivering to a destroyed
     * activity. Failures are printed and ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
