/*
 * Runs the phone-number registration screen, where the user types a phone number, an SMS captcha
 * and a password, can request the captcha, and then submits all three. A shared text watcher
 * re-runs checkcanlogin after every edit to restyle the clear icons, the captcha button and the
 * register button, and onClick dispatches each tap by view id to the helpers below. Requests are
 * signed by a helper and sent with AsyncHttpClient. The register reply goes to
 * dealPhoneNumRegisterResponse, which saves the new account's id and username, posts an event and
 * closes the screen, and a 60-second countdown locks the captcha button after each request.
 */
package com.tencent.banma.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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
import com.tencent.banma.Utils.JsonUtil;
import com.tencent.banma.Utils.SharedPreferencesUitl;
import com.tencent.banma.Utils.TimerUtils;
import com.tencent.banma.common.Apn;
import com.tencent.banma.common.ServetRequestDataHelper;
import com.tencent.banma.model.MessageEventBus;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PhoneRegisterActivity extends BaseActivity implements View.OnClickListener {



    @Bind(R.id.iv_phonenum_register_back)
    ImageView ivPhonenumRegisterBack;
    @Bind(R.id.et_phonenum_register_num)
    EditText etPhonenumRegisterNum;
    @Bind(R.id.iv_phone_edit_clear)
    ImageView ivPhoneEditClear;
    @Bind(R.id.et_phonenum_register_captcha)
    EditText etPhonenumRegisterCaptcha;
    @Bind(R.id.rl_get_captcha_layout)
    RelativeLayout rlGetCaptchaLayout;
    @Bind(R.id.rl_register_password_visable)
    RelativeLayout rl_register_password_visable;
    @Bind(R.id.rl_phone_edit_clear)
    RelativeLayout rl_phone_edit_clear;

    @Bind(R.id.et_phonenum_register_pd)
    EditText etPhonenumRegisterPd;
    @Bind(R.id.iv_register_password_visable)
    ImageView ivRegisterPasswordVisable;
    @Bind(R.id.iv_password_edit_clear)
    ImageView ivPasswordEditClear;
    @Bind(R.id.tv_register_zhu)
    TextView tvRegisterZhu;
    @Bind(R.id.tv_register_ce)
    TextView tvRegisterCe;
    @Bind(R.id.rl_phonenum_register_bt_layout)
    RelativeLayout rlPhonenumRegisterBtLayout;
    @Bind(R.id.rl_captcha_edit_clear)
    RelativeLayout rl_captcha_edit_clear;
    @Bind(R.id.rl_password_edit_clear)
    RelativeLayout rl_password_edit_clear;
    @Bind(R.id.rl_phonenum_register_back)
    RelativeLayout rl_phonenum_register_back;
    @Bind(R.id.iv_agree_protocol)
    ImageView ivAgreeProtocol;
    @Bind(R.id.tv_i_agree_protocol)
    TextView tvIAgreeProtocol;
    @Bind(R.id.tv_banma_protocol)
    TextView tvBanmaProtocol; //巴马协议
    @Bind(R.id.tv_captcha_get)
    TextView tvCaptchaGet;

    /**
     * Starts true, so the agreement is ticked when the screen opens. clickAgreeProtocol flips it,
     * checkcanlogin reads it to style the register button, and userClickRegisterButton refuses to
     * submit while it is false.
     */
    private boolean useragree = true;
    /**
     * False means the password is masked. clickPasswordVisable flips it together with the field's
     * transformation method and the eye icon.
     */
    private boolean pdvisableischeck = false;

    private int counter;
    public static final int UpdateCounter = 1;
    public static final int RegisterFAIL = 2;

    /**
     * Set to this in onCreate and used for toasts, resources and starting the protocol screen, so
     * none of those paths may run before onCreate.
     */
    private Context context;

    private TimerUtils timerutils;



    /**
     * Built on the thread that creates the activity, so RegisterFAIL messages show their toast on
     * that thread. Any other what value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RegisterFAIL:
                    String messageinfo = (String) msg.obj;
                    Log.i("regdebug",messageinfo);
                    Toast.makeText(context,messageinfo,Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };
    /**
     * One watcher instance is added to all three input fields in initView. Only afterTextChanged
     * does any work, so an edit in any field restyles the whole form.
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
     * Changes only backgrounds, colours and visibility, never the enabled state. The styling is a
     * hint, and userClickRegisterButton still checks every field itself.
     */
    private void checkcanlogin() {
        /**
         * 判断按钮状态
         */
        if(TextUtils.isEmpty(etPhonenumRegisterPd.getText().toString().trim())){
            rl_password_edit_clear.setVisibility(View.GONE);
        }else {
            rl_password_edit_clear.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(etPhonenumRegisterCaptcha.getText().toString().trim())){
            rl_captcha_edit_clear.setVisibility(View.GONE);
        }else {
            rl_captcha_edit_clear.setVisibility(View.VISIBLE);
        }

        // The captcha button's colours follow only whether the phone passes isMobile. Clicks on it
        // are blocked only by setEnabled, which the countdown controls, so this restyle does not
        // re-enable the button during a countdown.
        if (!CommomUtils.isMobile(etPhonenumRegisterNum.getText().toString().trim())){
            rlGetCaptchaLayout.setBackgroundResource(R.drawable.register_captcha_bg_disable);
            tvCaptchaGet.setTextColor(getResources().getColor(R.color.bt_get_captcha_text_disable));
        }else {
            rlGetCaptchaLayout.setBackgroundResource(R.drawable.register_captcha_bg_enable);
            tvCaptchaGet.setTextColor(getResources().getColor(R.color.bt_get_captcha_text_enable));
        }

        // Unlike the clear icons above, these checks use the untrimmed text. A password of only
        // spaces hides its clear icon yet still counts as filled here, so the button can look
        // enabled while submission rejects the empty trimmed password.
        if (etPhonenumRegisterNum.getText().toString().isEmpty() ||
                etPhonenumRegisterCaptcha.getText().toString().isEmpty() ||
                etPhonenumRegisterPd.getText().toString().isEmpty()) {
            rlPhonenumRegisterBtLayout.setBackgroundResource(R.mipmap.phonenum_login_qian);
        }else{
            if (useragree){
                rlPhonenumRegisterBtLayout.setBackgroundResource(R.drawable.bt_phone_login_bg_selector);
            }else {
                rlPhonenumRegisterBtLayout.setBackgroundResource(R.mipmap.phonenum_login_qian);
            }
        }
    }

    /**
     * Every bound click listener lands here. The view id picks the action, and an id not listed in
     * the switch does nothing.
     */
    @Override
    @OnClick({R.id.rl_phone_edit_clear, R.id.rl_get_captcha_layout,
            R.id.rl_phonenum_register_back,R.id.rl_register_password_visable,
            R.id.rl_phonenum_register_bt_layout,
            R.id.rl_captcha_edit_clear,
            R.id.rl_password_edit_clear,
            R.id.iv_agree_protocol,
            R.id.tv_i_agree_protocol,
            R.id.tv_banma_protocol})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_phone_edit_clear:
                etPhonenumRegisterNum.setText("");
                break;
            case R.id.rl_get_captcha_layout:
                userClickGetCaptchaButton();
                break;
            case R.id.rl_phonenum_register_back:
                onBackPressed();
                break;
            case R.id.rl_phonenum_register_bt_layout:
                userClickRegisterButton();
                break;
            case R.id.rl_captcha_edit_clear:
                etPhonenumRegisterCaptcha.setText("");
                break;
            case R.id.rl_password_edit_clear:
                etPhonenumRegisterPd.setText("");
                break;
            case R.id.rl_register_password_visable:
                //密码可视点击事件
                clickPasswordVisable();
                break;
            // The agree icon and its label fall through to the same toggle.
            case R.id.iv_agree_protocol:
            case R.id.tv_i_agree_protocol:
                clickAgreeProtocol();
                break;
            case R.id.tv_banma_protocol:
                Intent intent = new Intent(context,ProtocolShowActivity.class);
                context.startActivity(intent);
                break;


        }
    }

    /**
     * Each call flips useragree, swaps the icon and the label colour to match, then calls
     * checkcanlogin so the register button's look follows the new state at once.
     */
    private void clickAgreeProtocol(){
        if(useragree){
            useragree = false;
            Glide.with(this).load(R.mipmap.bt_agree_default).into(ivAgreeProtocol);
            tvIAgreeProtocol.setTextColor(getResources().getColor(R.color.phonenum_login_disagree_text));
            checkcanlogin();
        }else {
            useragree = true;
            Glide.with(this).load(R.mipmap.bt_agree_press).into(ivAgreeProtocol);
            tvIAgreeProtocol.setTextColor(getResources().getColor(R.color.phonenum_login_agree_text));
            checkcanlogin();
        }
    }

    private void clickPasswordVisable(){
        if (!pdvisableischeck){
            pdvisableischeck = true;
            Glide.with(this).load(R.mipmap.pd_visible).into(ivRegisterPasswordVisable);
            // Changing the transformation method resets the cursor, so it is moved back to the
            // end. The trimmed length is used, so for "abc  " (length 5) the cursor lands at 3,
            // before the trailing spaces, and it never exceeds the text length.
            etPhonenumRegisterPd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            etPhonenumRegisterPd.setSelection(etPhonenumRegisterPd.getText().toString().trim().length());
        }else {
            pdvisableischeck = false;
            Glide.with(this).load(R.mipmap.pd_invisible).into(ivRegisterPasswordVisable);
            etPhonenumRegisterPd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            etPhonenumRegisterPd.setSelection(etPhonenumRegisterPd.getText().toString().trim().length());
        }
    }

    /**
     * Checks run in this order: phone empty, phone format, password empty, password format,
     * captcha empty, agreement unticked. The first failure shows one toast and stops. The trimmed
     * values are what gets signed and sent.
     */
    private void userClickRegisterButton() {
        String phonenumber = etPhonenumRegisterNum.getText().toString().trim();
        String phonepd = etPhonenumRegisterPd.getText().toString().trim();
        String phonecaptcha = etPhonenumRegisterCaptcha.getText().toString().trim();
        if (phonenumber.isEmpty()) {
            Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!CommomUtils.isMobile(phonenumber)) {
            Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (phonepd.isEmpty()) {
            Toast.makeText(context,"密码不能为空",Toast.LENGTH_SHORT).show();
        }else if (!CommomUtils.isRightPassword(phonepd)){
            Toast.makeText(context,"密码格式不正确",Toast.LENGTH_SHORT).show();
        }else if (phonecaptcha.isEmpty()) {
            Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!useragree) {
            Toast.makeText(context, "请先同意用户协议", Toast.LENGTH_SHORT).show();
        } else {
            // The signing helper may throw. The exception is only printed, so nothing is sent and
            // the user sees no message.
            try {
                HashMap<String, Object> valuemap = ServetRequestDataHelper.getPhonenumSmsRegisterSign(phonenumber, phonepd ,phonecaptcha);
                phonenumRegister(valuemap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }



    /**
     * Validates the phone with the same two checks as registration, then sends the SMS request and
     * puts the captcha button into its countdown state.
     */
    private void userClickGetCaptchaButton() {
        Log.i("regdebug", "用户获取验证码");
        final String phonenumber = etPhonenumRegisterNum.getText().toString().trim();

        if (phonenumber.isEmpty()) {
            Toast.makeText(context,context.getResources().getString(R.string.phonenum_register_phone_empty),Toast.LENGTH_SHORT).show();
        } else if (!CommomUtils.isMobile(phonenumber)) {
            Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // getPhoneSms reads the keys phoneNum, action, timestamp and sign from this map.
                HashMap<String, Object> valuemap = ServetRequestDataHelper.getPhonenumSmsSign(phonenumber, "");
                getPhoneSms(valuemap);

                // The countdown starts as soon as the request is queued, without waiting for the
                // reply, so the button stays locked for 60 seconds whether or not the SMS request
                // succeeds. If signing throws, these lines are skipped and the button stays
                // usable.
                timer.start();
                rlGetCaptchaLayout.setEnabled(false);
                tvCaptchaGet.setTextColor(getResources().getColor(R.color.bt_get_captcha_text_disable));
                rlGetCaptchaLayout.setBackgroundResource(R.drawable.register_captcha_bg_disable);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Only two codes are acted on: 200 saves the account and leaves the screen, and -1005 shows
     * the server's msg. Any other code leaves the screen as it is.
     */
    private void dealPhoneNumRegisterResponse(JSONObject response) {
        int rspcode = JsonUtil.getJSONInteger(response, "code");
        Log.i("regdebug phoneregister res", rspcode + "");
        if (rspcode == 200) {//注册成功
            JSONObject data = JsonUtil.getJSONObject(response,"data");
            String id = JSONUtils.getString(data,"id","");
            String username = JSONUtils.getString(data,"username","");
            // Both values are stored before the event is posted, so a subscriber handling
            // mobile_register_ok can already read them from shared preferences.
            SharedPreferencesUitl.setUserDefaultString("phone_register_servet_id", id);
            SharedPreferencesUitl.setUserDefaultString("phone_register_servet_username", username);
            MessageEventBus messageEvent = new MessageEventBus();
            messageEvent.receiveName = "mobile_register_ok";
            EventBus.getDefault().post(messageEvent);
            // onBackPressed cancels the countdown and finishes the activity, and the success toast
            // is shown after the screen starts closing.
            onBackPressed();
            Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
        }else if (rspcode == -1005){
            // Falls back to the given default text when the reply has no msg. The message goes
            // through the handler so that its handleMessage shows the toast.
            String msg = JSONUtils.getString(response,"msg","注册失败");
            Message message = Message.obtain();
            message.what = RegisterFAIL;
            message.obj = msg;
            handler.sendMessage(message);
        }

    }


    /**
     * Posts the signed SMS request. The reply's content is only logged, so the user sees nothing
     * of what the server answered, while a reply with no JSON body shows the response_null toast
     * through the application-wide context.
     */
    private void getPhoneSms(HashMap<String, Object> valuemap) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("phoneNum", valuemap.get("phoneNum"));
        params.put("action", valuemap.get("action"));
        params.put("timestamp", valuemap.get("timestamp"));
        params.put("sign", valuemap.get("sign"));


        client.post(Apn.url("https://api.example/site/sms"), params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode,
                                          Header[] headers,
                                          Throwable throwable,
                                          JSONObject errorResponse) {
                        if (errorResponse == null) {
                            Toast.makeText(BanmaApplication.context, BanmaApplication.context.getResources().getString(R.string.response_null), Toast.LENGTH_SHORT).show();
                        } else {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers,
                                          JSONObject response) {
                        if (response == null) {
                            Toast.makeText(BanmaApplication.context, BanmaApplication.context.getResources().getString(R.string.response_null), Toast.LENGTH_SHORT).show();
                        } else {
                            super.onSuccess(statusCode, headers, response);
                            Log.i("regdebug sms", response.toString());
                        }
                    }
                });
    }

    /**
     * Posts the six signed register fields from the map. A JSON reply is passed to
     * dealPhoneNumRegisterResponse, and a missing JSON body on either the success or the failure
     * path shows the response_null toast.
     */
    private void phonenumRegister(HashMap<String, Object> valuemap) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("phoneNum", valuemap.get("phoneNum"));
        params.put("password", valuemap.get("password"));
        params.put("captcha", valuemap.get("captcha"));
        params.put("origin", valuemap.get("origin"));
        params.put("timestamp", valuemap.get("timestamp"));
        params.put("sign", valuemap.get("sign"));


        client.post(Apn.url("https://api.example/site/register"), params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode,
                                          Header[] headers,
                                          Throwable throwable,
                                          JSONObject errorResponse) {
                        if (errorResponse == null) {
                            Toast.makeText(BanmaApplication.context, BanmaApplication.context.getResources().getString(R.string.response_null), Toast.LENGTH_SHORT).show();
                        } else {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (response == null) {
                            Toast.makeText(BanmaApplication.context, BanmaApplication.context.getResources().getString(R.string.response_null), Toast.LENGTH_SHORT).show();
                        } else {
                            Log.i("regdebug phonenum reg", response.toString());
                            dealPhoneNumRegisterResponse(response);
                        }
                    }
                });
    }


    /**
     * Runs for 60 s in 1 s steps. onTick shows the whole seconds left by integer division, so
     * 59,400 ms shows 59 followed by the phonenum_register_captcha_later text.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvCaptchaGet.setText(millisUntilFinished / 1000 + context.getResources().getString(R.string.phonenum_register_captcha_later));

        }

        // Restores the captcha button's enabled state, background, label and colour. This is the
        // only place that re-enables the button after userClickGetCaptchaButton disabled it.
        @Override
        public void onFinish() {
            rlGetCaptchaLayout.setEnabled(true);
            rlGetCaptchaLayout.setBackgroundResource(R.drawable.register_captcha_bg_enable);

            tvCaptchaGet.setText(context.getResources().getString(R.string.phonenum_register_captcha_button));
            tvCaptchaGet.setTextColor(getResources().getColor(R.color.bt_get_captcha_text_enable));
        }
    };
    /**
     * setContentView must come before ButterKnife.bind, and bind before initView, because the
     * watchers are added to fields that bind fills.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_register);

        ButterKnife.bind(this);

        context = this;

        initView();

    }

    private void initView() {
        etPhonenumRegisterNum.addTextChangedListener(inputwatcher);
        etPhonenumRegisterCaptcha.addTextChangedListener(inputwatcher);
        etPhonenumRegisterPd.addTextChangedListener(inputwatcher);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Also reached from the back-arrow click and after a successful registration. It cancels the
     * countdown so onTick and onFinish stop touching the views of a closing screen, then finishes
     * with the hold and fade_out animations.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (timer != null){
            timer.cancel();
        }
        this.finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }
}
