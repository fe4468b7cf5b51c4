/*
 * Login screen offering QQ, WX and phone-number sign-in. For the two social routes it chains SDK
 * authorisation, a site/register request and a site/login request before opening
 * BanmaMainActivity. The QQ route runs entirely through callbacks in this class: authorisation
 * result, profile fetch, qqRegister, dealQQRegisterResponse, qqUserLoginServet and
 * dealQQLoginResponse. The WX route is started through WXEntryActivity and resumes when EventBus
 * delivers a "wx_register_login" message; wxRegister and wxUserLoginServet then mirror the QQ
 * steps. Each step hands data to the next through SharedPreferencesUitl keys, so a later request
 * reads what an earlier callback stored.
 */
package com.tencent.banma.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.banma.R;
import com.tencent.banma.Utils.AtyContainer;
import com.tencent.banma.Utils.JSONUtils;
import com.tencent.banma.Utils.JsonUtil;
import com.tencent.banma.Utils.SharedPreferencesUitl;
import com.tencent.banma.common.Apn;
import com.tencent.banma.common.ServetRequestDataHelper;
import com.tencent.banma.helper.AsyncHttpHelper;
import com.tencent.banma.helper.RequestCommonHelper;
import com.tencent.banma.model.MessageEventBus;
import com.tencent.banma.wxapi.WXEntryActivity;
import com.tencent.connect.UserInfo;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 登陆页面
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    private RelativeLayout rlQqLogin;  //qq登陆按钮
    private RelativeLayout rl_weixin_login; //微信登陆按钮
    private RelativeLayout rl_main_phonenum_layout; //手机号登陆按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AtyContainer.getInstance().addActivity(this);// 把activity加到栈中，好进行统一的关闭
        try {
            // Registration comes before initView, so onMessageEvent can receive WX messages as
            // soon as the screen exists. A failure is only printed, which leaves the screen usable
            // but without event delivery.
            EventBus.getDefault().register(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Passing false selects the release branch of initMTAConfig: debug output off, automatic
        // exception capture on, and reports sent at app launch.
        initMTAConfig(false);//初始化统计
        initView();
    }

    /**
     * Receives the QQ authorisation result that onActivityResult routes here. Only onComplete
     * acts; the error and cancel callbacks are empty, so a failed or cancelled authorisation
     * leaves the screen as it was.
     */
    private class LoginListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // A null response shows the shared response_null toast, and the chain stops here.
            if (null == response) {
                Toast.makeText(BanmaApplication.context,BanmaApplication.context.getResources().getString(R.string.response_null), Toast.LENGTH_SHORT).show();
            }else{
                // The SDK result is assumed to be a JSONObject. Missing fields fall back to
                // "none", "" and 0; for example, a response without expires_in stores 0 and passes
                // "0" as the expiry text.
                JSONObject jsonResponse = (JSONObject) response;
                String openId      = JSONUtils.getString(jsonResponse, "openid", "none");
                String accessToken = JSONUtils.getString(jsonResponse, "access_token", "");
                Long   expiresIn   = JSONUtils.getLong(jsonResponse, "expires_in", 0L);

                // Credentials are persisted first, so that qqRegister can later read qq_openid
                // from preferences rather than from this response.
                SharedPreferencesUitl.setUserDefaultString("qq_openid",openId);
                SharedPreferencesUitl.setUserDefaultString("qq_access_token", accessToken);
                SharedPreferencesUitl.setUserDefaultLong("qq_expires_in", expiresIn);

                // The shared Tencent instance receives the open id and token before the profile
                // request below. The expiry is passed as text, so 3600 becomes "3600".
                BanmaApplication.mTencent.setOpenId(openId);
                BanmaApplication.mTencent.setAccessToken(accessToken, "" + expiresIn);
                // Starts the profile fetch; userInfoListener then continues the chain to
                // qqRegister.
                userInfo.getUserInfo(userInfoListener);
                Log.i("alex", "qq onComplete  openid:" + openId);
                onLoginResponse((JSONObject) response);
            }

        }

        /**
         * Empty hook, called after the profile request has already been issued; it adds nothing to
         * the chain.
         */
        protected void onLoginResponse(JSONObject object) {

        }

        @Override
        public void onError(UiError error) {

        }

        @Override
        public void onCancel() {
        }

    }

    /**
     * Built in the field initialiser, which runs before onCreate, so BanmaApplication.mTencent
     * must already exist when this activity is instantiated. It holds the token object that
     * getQQToken returned at that moment.
     */
    UserInfo userInfo = new UserInfo(this, BanmaApplication.mTencent.getQQToken());
    /**
     * The same listener instance is handed to both mTencent.login and
     * Tencent.onActivityResultData, which is how the authorisation result reaches
     * LoginListener.onComplete.
     */
    LoginListener loginListener = new LoginListener();

    /**
     * Second QQ step: it stores the profile fields and then starts server registration. Cancel and
     * error are empty, so the chain stops there without a message.
     */
    IUiListener userInfoListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if (null == response) {
                Toast.makeText(BanmaApplication.context,BanmaApplication.context.getResources().getString(R.string.response_null), Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject jo = (JSONObject) response;

            // Defaults keep every key written even when a field is absent. A missing nickname
            // stores "nonickname"; a missing avatar or gender stores an empty string.
            String figureurl = JSONUtils.getString(jo,"figureurl","");
            String nickname = JSONUtils.getString(jo,"nickname","nonickname");
            // The gender text is stored as received; qqRegister maps it to a number later.
            String sex = JSONUtils.getString(jo,"gender","");

            SharedPreferencesUitl.setUserDefaultString("qq_headimgurl", figureurl);
            SharedPreferencesUitl.setUserDefaultString("qq_nickname", nickname);
            SharedPreferencesUitl.setUserDefaultString("qq_sex", sex);

            // Runs only after all three profile values are saved, because qqRegister reads them
            // back from preferences.
            qqRegister();

            Log.i("qq alex test " ,response.toString());
        }

        @Override
        public void onCancel() {
        }
        @Override
        public void onError(UiError err) {
        }
    };

    public void login() {
        // A QQ authorisation starts only when no valid QQ session exists. With a valid session the
        // chain goes on from the user info request, which then registers and logs in.
        if (!BanmaApplication.mTencent.isSessionValid()) {
            // The authorisation result comes back to this activity, and onActivityResult routes it
            // to loginListener.
            BanmaApplication.mTencent.login(this, "all", loginListener);
        } else {
            userInfo.getUserInfo(userInfoListener);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data,loginListener);  //这个不要漏了，授权回来的时候，必须的方法代码
    }

/**
 * Opens the main screen and finishes this one, so Back from BanmaMainActivity does not return to
 * the login page. Both server-login success paths end here.
 */
private void goBanmaActivity(){

    Intent mainIntent = new Intent(MainActivity.this,BanmaMainActivity.class);
    startActivity(mainIntent);
    finish();

}
    /* 初始化MTA统计 */
    private void initMTAConfig(boolean isTest) {
        // onCreate passes false, so only the else branch runs in this activity.
        if (isTest) {
            // 开启调试信息
            StatConfig.setDebugEnable(true);
            // 根据情况，决定是否开启MTA自定义的异常捕获
            StatConfig.setAutoExceptionCaught(false);
        } else {
            // 在发布给用户的版本中，建议默认设置为false，关闭调试信息；故正式发布版本中，请确保将该值设为false；
            StatConfig.setDebugEnable(false);
            // 根据情况，决定是否开启MTA自定义的异常捕获
            StatConfig.setAutoExceptionCaught(true);

            // 日志发送策略：应用启动时发送
            StatReportStrategy strategy = StatReportStrategy.APP_LAUNCH;
            StatConfig.setStatSendStrategy(strategy);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // Mirrors the registration in onCreate so the bus stops delivering to this destroyed
            // activity. Any exception is only printed.
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, so the branches can set flags and finish the activity
     * directly. Names are compared ignoring case, and an empty or null receiveName matches
     * nothing. The "main_activity_onresume" message this class posts also arrives here and matches
     * no branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventBus event) {

        if(!TextUtils.isEmpty(event.receiveName)&&event.receiveName.equalsIgnoreCase("wx_done"))
        {
            Log.i("MainActivityeventbus", "wx_done");
            // Nothing in this class clears the flag, so every later onResume of this instance
            // posts the message again.
            wx_done = true;
            sendFinishEvent();
        }

        else if(!TextUtils.isEmpty(event.receiveName)&&event.receiveName.equalsIgnoreCase("wx_register_login"))
        {
            Log.i("MainActivityeventbus", "wx_register_login");
            // Starts WX server registration. The wx_* preference values it reads must be stored
            // before this message is posted.
            wxRegister();

        } else if(!TextUtils.isEmpty(event.receiveName)&&event.receiveName.equalsIgnoreCase("banma_login_ok"))
        {
            Log.i("MainActivityeventbus ", "banma_login_ok");
            // Closes the login screen whenever a banma_login_ok message arrives, whichever route
            // produced it.
            finish();
        }

    }

    /**
     * Set only by the wx_done message; it gates sendFinishEvent.
     */
    private boolean wx_done = false;
    //微信登录完成后发送 main_activity_onresume 事件
    private void sendFinishEvent(){
        // Before wx_done arrives, calls do nothing; after it, each call posts a fresh event.
        if(wx_done){
            MessageEventBus messageEventBus = new MessageEventBus();
            messageEventBus.receiveName = "main_activity_onresume";
            EventBus.getDefault().post(messageEventBus);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-posts the finish message every time the screen returns to the foreground once the WX
        // flow has reported done.
        sendFinishEvent();

    }

    //微信注册
    private void wxRegister() {

        // WX counterpart of qqRegister: same endpoint and keys, but origin is "6", and sex is read
        // as an integer preference that defaults to 3 when none is stored.
        HashMap<String, String> wxRegisterParms = new HashMap<>();
        wxRegisterParms.put("openId", SharedPreferencesUitl.getUserDefaultString("wx_openid", ""));
        wxRegisterParms.put("nickname", SharedPreferencesUitl.getUserDefaultString("wx_nickname", ""));
        wxRegisterParms.put("origin", "6");
        wxRegisterParms.put("headimgurl", SharedPreferencesUitl.getUserDefaultString("wx_headimgurl", ""));
        wxRegisterParms.put("sex", SharedPreferencesUitl.getUserDefaultInteger("wx_sex", 3) + "");
        // Timestamp in whole seconds; for example, 1234567 ms becomes "1234".
        wxRegisterParms.put("timestamp", System.currentTimeMillis() / 1000 + "");
        wxRegisterParms.put("signature", "");


        // Success continues in dealWXRegisterResponse. Failure is only logged, so the user stays
        // on this screen with no message.
        RequestCommonHelper.getInstance().getData(false, "site/register", wxRegisterParms, new AsyncHttpHelper.AsyncHttpHelperCallback() {
            @Override
            public void callbackSuccess(JSONObject response) {
                Log.i(TAG,WX_REGISTER_Success+"banma_login_ok");
                Log.i("alexwx reg success", response.toString());
                dealWXRegisterResponse(response);

            }

            @Override
            public void callbackFailure(JSONObject response) {
                Log.i(TAG,WX_REGISTER_Failed+"banma_login_bad");
                Log.i(TAG,WX_REGISTER_Failed+"response:"+response.toString());

            }
        });
    }

    //微信 登陆后的用户信息处理
    private void dealWXLoginResponse(JSONObject result){
        // Copies the site/login data block into wx_register_servet_* keys. It overwrites the id,
        // nickname and avatar that dealWXRegisterResponse stored and adds signature, token, secret
        // and phone number; absent fields become empty strings.
        JSONObject data = JsonUtil.getJSONObject(result,"data");
        String id = JSONUtils.getString(data,"id","");
        String nickname = JSONUtils.getString(data,"nickname","");
        String headimgurl = JSONUtils.getString(data,"headimgurl","");
        String signature = JSONUtils.getString(data,"signature","");
        String token = JSONUtils.getString(data,"token","");
        String secret = JSONUtils.getString(data,"secret","");
        String phoneNum = JSONUtils.getString(data,"phoneNum","");

        // Logs only whether a token came back, never its value.
        Log.i("wxlogin token", TextUtils.isEmpty(token) ? "empty" : "received");

        SharedPreferencesUitl.setUserDefaultString("wx_register_servet_id", id);
        SharedPreferencesUitl.setUserDefaultString("wx_register_servet_nickname", nickname);
        SharedPreferencesUitl.setUserDefaultString("wx_register_servet_headimgurl", headimgurl);
        SharedPreferencesUitl.setUserDefaultString("wx_register_servet_signature", signature);
        SharedPreferencesUitl.setUserDefaultString("wx_register_servet_token", token);
        SharedPreferencesUitl.setUserDefaultString("wx_register_servet_secret", secret);
        SharedPreferencesUitl.setUserDefaultString("wx_register_servet_phoneNum", phoneNum);
    }

    //微信 注册获得的信息处理
    private void dealWXRegisterResponse(JSONObject result) {
        // Any code other than 200 ends the WX chain here without a message.
        int code = JsonUtil.getJSONInteger(result, "code");
        if (code == 200) {
            JSONObject data = JsonUtil.getJSONObject(result, "data");
            String id = JSONUtils.getString(data,"id","");
            String nickname = JSONUtils.getString(data,"nickname","");
            String headimgurl = JSONUtils.getString(data,"headimgurl","");
            String sex = JSONUtils.getString(data,"sex","");

            // Saved before the login request, so the stored profile exists even if login later
            // fails.
            SharedPreferencesUitl.setUserDefaultString("wx_register_servet_id", id);
            SharedPreferencesUitl.setUserDefaultString("wx_register_servet_nickname", nickname);
            SharedPreferencesUitl.setUserDefaultString("wx_register_servet_headimgurl", headimgurl);
            SharedPreferencesUitl.setUserDefaultString("wx_register_servet_sex", sex);
            Log.i("wxregister", "respone:" + result.toString());

            try {
                // ServetRequestDataHelper.getWXLoginSign("wx") supplies the id, timestamp and sign
                // map that wxUserLoginServet reads. If building it throws, the exception is
                // printed and no login request is sent.
                wxUserLoginServet(ServetRequestDataHelper.getWXLoginSign("wx"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void initView(){

        // QQ button: a click starts login(), and the touch listener below only restyles the
        // button.
        rlQqLogin = findViewById(R.id.rl_qq_login);
        rlQqLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("alex", "使用qq登录");
                login();
            }
        });
        rlQqLogin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Assumes the button's first child is a LinearLayout holding the icon at index 0
                // and the label at index 1. Reordering those views in the layout breaks these
                // casts.
                LinearLayout linearLayout = (LinearLayout)rlQqLogin.getChildAt(0);
                TextView tContent = (TextView)linearLayout.getChildAt(1);
                ImageView ivIcon = (ImageView)linearLayout.getChildAt(0);

                // A press swaps the background, icon and label colour to the pressed style, and a
                // release restores the defaults. Other actions leave the style unchanged.
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:{
                        v.setBackgroundResource(R.drawable.login_qq_layout_press);
                        Glide.with(MainActivity.this).load(R.mipmap.qqpress).into(ivIcon);

                        tContent.setTextColor(getResources().getColor(R.color.main_qq_layout_press));
                        break;
                    }

                    case MotionEvent.ACTION_UP:{
                        v.setBackgroundResource(R.drawable.login_button_layout_default);
                        Glide.with(MainActivity.this).load(R.mipmap.qqdefault).into(ivIcon);
                        tContent.setTextColor(getResources().getColor(R.color.main_wx_text_default));
                        break;
                    }
                }

                // Returning false leaves the event unconsumed, so the click listener still
                // receives the tap and calls login().
                return false;
            }
        });

        rl_weixin_login = findViewById(R.id.rl_weixin_login);

        rl_weixin_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("alex","weixindenglu  onclick");
                // Hands WX authorisation to WXEntryActivity; this screen continues only when an
                // EventBus message arrives.
                WXEntryActivity.loginWeixin(MainActivity.this, BanmaApplication.sApi);
            }
        });
        rl_weixin_login.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Relies on the same child order as the QQ button: icon at index 0, label at index
                // 1.
                LinearLayout linearLayout = (LinearLayout)rl_weixin_login.getChildAt(0);
                TextView tContent = (TextView)linearLayout.getChildAt(1);
                ImageView ivIcon = (ImageView)linearLayout.getChildAt(0);

                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:{
                        v.setBackgroundResource(R.drawable.login_wx_layout_press);

                        Glide.with(MainActivity.this).load(R.mipmap.weixinpress).into(ivIcon);
                        tContent.setTextColor(getResources().getColor(R.color.main_wx_layout_press));
                        break;
                    }

                    case MotionEvent.ACTION_UP:{
                        v.setBackgroundResource(R.drawable.login_button_layout_default);

                        Glide.with(MainActivity.this).load(R.mipmap.weixindefault).into(ivIcon);
                        tContent.setTextColor(getResources().getColor(R.color.main_wx_text_default));

                        break;
                    }
                }

                // Returning false keeps the WX click listener working.
                return false;
            }
        });

        rl_main_phonenum_layout = findViewById(R.id.rl_main_phonenum_layout);
        rl_main_phonenum_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone route opens its own screen without finishing this one, so Back returns
                // here.
                Intent intent = new Intent(MainActivity.this,PhonenumLoginActivity.class);
                startActivity(intent);
            }
        });

    }

    //qq用户信息
    private void qqRegister() {
        // Maps the stored gender text to a number: "男" gives 1, "女" gives 2, and anything else,
        // including an empty string, gives 3.
        String qqSex = SharedPreferencesUitl.getUserDefaultString("qq_sex", "");
        int sex;
        if(qqSex.equals("男")){
            sex = 1;
        }else if(qqSex.equals("女")){
            sex = 2;
        }else{
            sex = 3;
        }
        HashMap<String, String> qqRegisterParms = new HashMap<>();

        // All values come from preferences written by the two listener steps; origin is "3" here
        // versus "6" in wxRegister.
        qqRegisterParms.put("openId", SharedPreferencesUitl.getUserDefaultString("qq_openid", ""));
        qqRegisterParms.put("nickname", SharedPreferencesUitl.getUserDefaultString("qq_nickname", ""));
        qqRegisterParms.put("origin", "3");
        qqRegisterParms.put("headimgurl", SharedPreferencesUitl.getUserDefaultString("qq_headimgurl", ""));
        qqRegisterParms.put("sex", "" + sex);
        qqRegisterParms.put("timestamp",  System.currentTimeMillis() / 1000 + "");
        qqRegisterParms.put("signature", "");

        // Same handling as wxRegister: success continues in dealQQRegisterResponse, and failure is
        // only logged.
        RequestCommonHelper.getInstance().getData(false, "site/register", qqRegisterParms, new AsyncHttpHelper.AsyncHttpHelperCallback() {
            @Override
            public void callbackSuccess(JSONObject response) {
                Log.i(TAG,QQ_REGISTER_Success+"QQ_login_ok");
                Log.i("alexqq reg success", response.toString());
                dealQQRegisterResponse(response);

            }

            @Override
            public void callbackFailure(JSONObject response) {
                Log.i(TAG,QQ_REGISTER_Failed+"QQ_login_bad");
                Log.i("alexqq QQ_login_bad",response.toString());

            }
        });
    }

    /**
     * Prefixes for the register-result log lines of both routes.
     */
    private static final String QQ_REGISTER_Success = "QQ_REGISTER_Success" ;
    private static final String QQ_REGISTER_Failed = "QQ_REGISTER_Failed" ;

    private static final String WX_REGISTER_Success = "WX_REGISTER_Success";
    private static final String WX_REGISTER_Failed = "WX_REGISTER_Failed";

    //获取服务端注册返回的信息
    private void dealQQRegisterResponse(JSONObject result) {

        // Any code other than 200 ends the QQ chain without a message.
        int code = JsonUtil.getJSONInteger(result, "code");
        if (code == 200) {

            JSONObject data = JsonUtil.getJSONObject(result, "data");
            String id = JSONUtils.getString(data,"id","");
            String nickname = JSONUtils.getString(data,"nickname","");
            String headimgurl = JSONUtils.getString(data,"headimgurl","");
            String sex = JSONUtils.getString(data,"sex","");

            // Saved before the login request, so the profile exists even if login later fails.
            SharedPreferencesUitl.setUserDefaultString("qq_register_servet_id", id);
            SharedPreferencesUitl.setUserDefaultString("qq_register_servet_nickname", nickname);
            SharedPreferencesUitl.setUserDefaultString("qq_register_servet_headimgurl", headimgurl);
            SharedPreferencesUitl.setUserDefaultString("qq_register_servet_sex", sex);
                Log.i("qqregister", "respone:" + result.toString());

            //获取签名
            try {
                // The helper is called with "qq", and its map feeds qqUserLoginServet. An
                // exception is printed and stops the chain.
                qqUserLoginServet(ServetRequestDataHelper.getWXLoginSign("qq"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    //获取服务端登陆返回的信息
    private void dealQQLoginResponse(JSONObject result) {

        // Stores the login data block under qq_register_servet_* keys. It overwrites id, nickname
        // and avatar from the register step and adds signature, token, secret, and the phone
        // number under qq_register_servet_phonenum.
        JSONObject data = JsonUtil.getJSONObject(result, "data");
        String id = JSONUtils.getString(data,"id","");
        String nickname = JSONUtils.getString(data,"nickname","");
        String headimgurl = JSONUtils.getString(data,"headimgurl","");
        String signature = JSONUtils.getString(data,"signature","");
        String token = JSONUtils.getString(data,"token","");
        String secret = JSONUtils.getString(data,"secret","");
        String phoneNum = JSONUtils.getString(data,"phoneNum","");

        SharedPreferencesUitl.setUserDefaultString("qq_register_servet_id", id);
        SharedPreferencesUitl.setUserDefaultString("qq_register_servet_nickname", nickname);
        SharedPreferencesUitl.setUserDefaultString("qq_register_servet_headimgurl", headimgurl);
        SharedPreferencesUitl.setUserDefaultString("qq_register_servet_signature", signature);
        SharedPreferencesUitl.setUserDefaultString("qq_register_servet_token", token);
        SharedPreferencesUitl.setUserDefaultString("qq_register_servet_secret", secret);
        SharedPreferencesUitl.setUserDefaultString("qq_register_servet_phonenum", phoneNum);
    }


    /**
     * Posts a register request with its own client, copying seven keys from the map, including
     * sign. Success continues in dealQQRegisterResponse; failure only reaches the handler's
     * default.
     */
    private void userQQRegister(HashMap<String, Object> params) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams registerParams = new RequestParams();
        registerParams.put("openId", params.get("openId"));
        registerParams.put("headimgurl", params.get("headimgurl"));
        registerParams.put("nickname", params.get("nickname"));
        registerParams.put("sex", params.get("sex"));
        registerParams.put("timestamp", params.get("timestamp"));
        registerParams.put("signature", params.get("signature"));
        registerParams.put("sign", params.get("sign"));

        client.post(Apn.url("https://api.example/site/register"), registerParams, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.i("alextest qq", response.toString());
                dealQQRegisterResponse(response);
            }
        });

    }

    /**
     * Server login for QQ: it posts id, timestamp and sign. On code 200 it saves the session data,
     * records "qq" as USER_LAST_LOGIN_TYPE and opens the main screen.
     */
    private void qqUserLoginServet(HashMap<String, Object> params) {

        Log.i("alex hehe","qqUserLoginServet");
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams loginParams = new RequestParams();
        loginParams.put("id", params.get("id"));
        loginParams.put("timestamp", params.get("timestamp"));
        loginParams.put("sign", params.get("sign"));

        client.post(Apn.url("https://api.example/site/login"), loginParams, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure without a JSON body shows response_null; one with a body goes to the
                // default handler, and nothing is shown.
                if (null == errorResponse){
                    Toast.makeText(BanmaApplication.context ,BanmaApplication.context.getResources().getString(R.string.response_null), Toast.LENGTH_SHORT).show();
                } else {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (null == response){
                    Toast.makeText(BanmaApplication.context ,BanmaApplication.context.getResources().getString(R.string.response_null), Toast.LENGTH_SHORT).show();
                } else {
                    // A code other than 200 is only logged, leaving the user on the login screen.
                    int code = JsonUtil.getJSONInteger(response, "code");
                    Log.i("qqlogin response", "code:" + code);
                    if(code == 200) {
                        dealQQLoginResponse(response);
                        // Written only on code 200, so failed attempts keep the previously
                        // recorded login type.
                        SharedPreferencesUitl.setUserDefaultString("USER_LAST_LOGIN_TYPE", "qq");
                        goBanmaActivity();
                    }
                }
            }
        });
    }


    /**
     * WX counterpart of qqUserLoginServet: same request and checks, but it stores through
     * dealWXLoginResponse and records "wx".
     */
    private void wxUserLoginServet(HashMap<String, Object> params){
         Log.i("alex hehe","wxUserLoginServet");


        AsyncHttpClient loginClient = new AsyncHttpClient();
        RequestParams loginParams = new RequestParams();
        loginParams.put("id",params.get("id"));
        loginParams.put("timestamp", params.get("timestamp"));
        loginParams.put("sign", params.get("sign"));


        loginClient.post(Apn.url("https://api.example/site/login"), loginParams, new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Handles a failure without a JSON body the same way as the QQ login.
                if (null == errorResponse){
                    Toast.makeText(BanmaApplication.context ,BanmaApplication.context.getResources().getString(R.string.response_null), Toast.LENGTH_SHORT).show();
                } else {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (null == response){
                    Toast.makeText(BanmaApplication.context ,BanmaApplication.context.getResources().getString(R.string.response_null), Toast.LENGTH_SHORT).show();
                } else {
                    int code = JsonUtil.getJSONInteger(response, "code");
                    Log.i("wxlogin response", "code:" + code);
                    // Only code 200 leads to saving the data, recording "wx" and leaving this
                    // screen.
                    if(code == 200) {
                        dealWXLoginResponse(response);
                        SharedPreferencesUitl.setUserDefaultString("USER_LAST_LOGIN_TYPE", "wx");
                        goBanmaActivity();
                    }
                }
            }
        });
    }
}
