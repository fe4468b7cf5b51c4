/*
 * Handles the result of a WeChat OAuth login started by loginWeixin. The SDK hands its intent to
 * onCreate or onNewIntent, which dispatch to onResp. On success, onResp trades the authorization
 * code for an access token over Volley, saves the token fields to shared preferences, then fetches
 * and saves the user's profile and posts "wx_register_login" and "wx_done" on EventBus. A second
 * path checks a saved token with sns/auth, falls back to the stored refresh token, and restarts
 * login if the refresh fails. The activity is registered on EventBus from onCreate to onDestroy
 * and closes itself when it receives "main_activity_onresume".
 */
package com.tencent.banma.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.tencent.banma.R;
import com.tencent.banma.Utils.JSONUtils;
import com.tencent.banma.Utils.SharedPreferencesUitl;
import com.tencent.banma.activity.BanmaApplication;
import com.tencent.banma.common.Apn;
import com.tencent.banma.model.MessageEventBus;
import com.tencent.banma.model.WXAccessTokenInfo;
import com.tencent.banma.model.WXErrorInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{


	private static final String WEIXIN_ACCESS_TOKEN_KEY = "wx_access_token_key";
	private static final String WEIXIN_OPENID_KEY = "wx_openid_key";
	private static final String WEIXIN_REFRESH_TOKEN_KEY = "wx_refresh_token_key";


	/**
	 * Shared application queue; Volley delivers the listeners below on the main thread, after
	 * onResp has already called finish.
	 */
	RequestQueue requestQueue = BanmaApplication.mRequestQueue;
	private Gson mGson;//json解析第三方

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		try {
			// Registration is needed for onMessageEvent to receive "main_activity_onresume". Any
			// failure is only printed, so the activity still handles the intent.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Dispatches the launching intent to onResp or onReq on this object.
		BanmaApplication.sApi.handleIntent(getIntent(), this);
		mGson = new Gson();
	}

	//errCode  0:用户同意 -2:用户取消
	@Override
	public void onResp(BaseResp resp) {
		Log.i("WXEntryActivity", "onResp" + resp.errCode);
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK://成功
				// The cast assumes every successful response comes from a SendAuth request, like
				// the one loginWeixin sends.
				String code = ((SendAuth.Resp) resp).code;
				getAccessToken(code);//获取 access token
				break;
			default:
				break;
		}
		// Runs for every errCode, including cancel (-2). The token request queued above still
		// completes after the activity finishes.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A result delivered while this activity is already running arrives here instead of
		// onCreate, so it is dispatched the same way.
		BanmaApplication.sApi.handleIntent(intent, this); // 此处需要
	}

	@Override
		protected void onDestroy() {
		super.onDestroy();
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static IWXAPI initWeiXin(Context context, @NonNull String app_id) {

		// An empty id only triggers a toast; the method still goes on to create and register the
		// API with it.
		if (TextUtils.isEmpty(app_id))
			Toast.makeText(context.getApplicationContext(), "app_id 不能为空", Toast.LENGTH_SHORT).show();

		// The final true asks the SDK to check the WeChat app's signature.
		IWXAPI weixin = WXAPIFactory.createWXAPI(context, app_id, true);

		/**将该app注册到微信*/
		weixin.registerApp(app_id);

		return weixin;
	}

	public static void loginWeixin(Context context, IWXAPI iwxapi) {

		// Without the WeChat client, the user only sees a toast and no request is sent, so onResp
		// is never reached.
		if (!iwxapi.isWXAppInstalled()) {
			Toast.makeText(context.getApplicationContext(), "您还未安装微信客户端！", Toast.LENGTH_SHORT).show();
		} else {
			SendAuth.Req req = new SendAuth.Req();
			// The snsapi_userinfo scope is what lets getWXUserInfo's sns/userinfo call return the
			// nickname and avatar.
			req.scope = "snsapi_userinfo";//这里用最好是userinfo获取用户信息
			req.state = "app_wechat";
			iwxapi.sendReq(req);
		}
	}

	/**
	 * Finishes the activity and replaces the exit transition with the hold/fade_out animations.
	 */
	private void commonfinish() {
		finish();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}

	private void getAccessToken(String code) {
		String urlpath = getTokenUrl(code);
		// A null body makes this a GET request. The listener passes the raw JSON text on, so
		// success is judged by getaccesstokeSuccess.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(urlpath, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					Toast.makeText(BanmaApplication.context,
							BanmaApplication.context.getResources().getString(R.string.response_null),
							Toast.LENGTH_SHORT).show();
				} else {
					processGetAccessTokenResult(response.toString());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("mufei", "请求token失败");
				// A network failure posts no "wx_done"; the activity only closes.
				onBackPressed();
			}
		});
		requestQueue.add(jsonObjectRequest);
	}


	/**
	 * 获取openid accessToken值用于后期操作
	 *
	 * @param tokenInfoJson
	 */
	private void processGetAccessTokenResult(String tokenInfoJson) {
		// 验证获取AccessToken是否成功
		boolean result = getaccesstokeSuccess(tokenInfoJson);
		// An error reply makes result false, and the token fields are then never parsed or saved.
		if (result) {
			WXAccessTokenInfo tokenInfo = mGson.fromJson(tokenInfoJson, WXAccessTokenInfo.class);
			saveAccessInfotoLocation(tokenInfo);
			Log.i("mufei", "processGetAccessTokenResult tokenInfo.openid " + tokenInfo.openid);

			// Chains straight to the profile request with the fresh token, without the sns/auth
			// check.
			getWXUserInfo(tokenInfo.access_token, tokenInfo.openid);
		} else {
			// an error body (errcode) parses to a non-null object
			WXErrorInfo errorInfo = mGson.fromJson(tokenInfoJson, WXErrorInfo.class);
			// The toast and "wx_done" tell listeners that the attempt has ended even though it
			// failed.
			if (errorInfo != null) {
				Toast.makeText(BanmaApplication.context, "微信授权失败", Toast.LENGTH_SHORT).show();
				// 表示微信授权完成
				MessageEventBus wxEventBus = new MessageEventBus();
				wxEventBus.receiveName = "wx_done";
				EventBus.getDefault().post(wxEventBus);
			}
		}
	}

	/**
	 * Verifies a saved token. When errmsg is "ok" it fetches the profile; any other reply goes to
	 * the refresh path. A network error is only logged.
	 */
	private void isExpireAccessToken(final String accessToken, final String openid) {
		Log.i("mufei", "验证是否token是否过期");
		String checkTokenUrl = getCkeckTokenUrl(accessToken, openid);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(checkTokenUrl, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				boolean resultToken = checkaccesstokenSuccess(response);
				if (resultToken) {
					Log.i("mufei", "accessToken没有过期，获取用户信息");
					getWXUserInfo(accessToken, openid);
				} else {
					refreshAccessToken();//刷新token
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("mufei", "checkAccessToken onFailure");
			}
		});
		requestQueue.add(jsonObjectRequest);
	}

	private void refreshAccessToken() {
		Log.i("mufei", "token过期了，refresh token");
		// Reads the key that saveAccessInfotoLocation writes, not WEIXIN_REFRESH_TOKEN_KEY.
		String local_refresh_token = SharedPreferencesUitl.getUserDefaultString("wx_refresh_token", "");
		// With no stored refresh token, nothing is sent and the flow ends here silently.
		if (!TextUtils.isEmpty(local_refresh_token)) {
			String refreshUrl = Apn.url("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=")
					+ "YOUR_WX_APP_ID" + "&grant_type=refresh_token&refresh_token="
					+ local_refresh_token;
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(refreshUrl, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Log.d("mufei", "hehehehehehehe");
							// The refreshed token goes through the same parse, save and profile
							// chain as a first login.
							processGetAccessTokenResult(response.toString());
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("TAG", error.getMessage(), error);
					// If the refresh fails, a fresh authorization is started with the
					// application's shared API instance.
					loginWeixin(getApplicationContext(), BanmaApplication.sApi);
				}
			});
			Log.i("mufei", "token过期了，refresh token kaishi");
			requestQueue.add(jsonObjectRequest);
		} else {
			Log.i("mufei", "token过期了，local refresh token = null return");
		}
	}

	/**
	 * 检查 access_token 是否有效（errmsg 为 ok）
	 *
	 * @param response
	 * @return
	 */
	private boolean checkaccesstokenSuccess(JSONObject response) {

		Log.i("mufei check result?", response.toString());
		String resultErr = JSONUtils.getString(response, "errmsg", "");
		boolean success = false;
		// The match ignores case. A missing errmsg defaults to "", so for example {"errcode":1}
		// yields false.
		if (resultErr.equalsIgnoreCase("ok")) {
			success = true;
		}
		return success;
	}

	//{"access_token":"ACCESS_TOKEN","expires_in":7200,"refresh_token":"REFRESH_TOKEN",
	// "openid":"OPENID","scope":"SCOPE","unionid":"o6_bmasdasdsad6_2sgVt7hMZOPfL"}
	private boolean getaccesstokeSuccess(String jsonStr) {
		boolean result = true;
		// This is a plain substring test. Any reply whose text contains "errcode", even inside a
		// value, counts as failure; a body without it counts as success.
		if (jsonStr.contains("errcode")) {
			result = false;
		}
		Log.i("mufei check result?", String.valueOf(result));

		return result;
	}

	//https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID

	private void getWXUserInfo(String accessToken, String openid) {


		String urlpath = getUserInfoUrl(accessToken, openid);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(urlpath, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					Toast.makeText(BanmaApplication.context,
							BanmaApplication.context.getResources().getString(R.string.response_null),
							Toast.LENGTH_SHORT).show();
				} else {
					Log.d("TAG", response.toString());
					String openid = JSONUtils.getString(response, "openid", "");
					String nickname = JSONUtils.getString(response, "nickname", "");
					// The default of 3 is stored whenever the reply has no sex field.
					int sex = JSONUtils.getInt(response, "sex", 3);
					String headimgurl = JSONUtils.getString(response, "headimgurl", "");

					// Overwrites the openid saved from the token reply. If the field is missing,
					// an empty string is stored.
					SharedPreferencesUitl.setUserDefaultString("wx_openid", openid);
					SharedPreferencesUitl.setUserDefaultString("wx_nickname", nickname);
					SharedPreferencesUitl.setUserDefaultString("wx_headimgurl", headimgurl);
					SharedPreferencesUitl.setUserDefaultInteger("wx_sex", sex);

					// "wx_register_login" is posted only with a non-empty openid. "wx_done" below
					// is posted either way.
					if (!TextUtils.isEmpty(openid)) {
						MessageEventBus wrEventBus = new MessageEventBus();
						wrEventBus.receiveName = "wx_register_login";
						EventBus.getDefault().post(wrEventBus);
					}

					// 表示微信授权完成
					MessageEventBus wxEventBus = new MessageEventBus();
					wxEventBus.receiveName = "wx_done";
					EventBus.getDefault().post(wxEventBus);

					Log.i("mufei", "openid:" + openid
							+ "     nickname:" + nickname
							+ "     sex:" + sex
							+ "     headimgurl:" + headimgurl);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A null error gets only a toast, with no "wx_done".
				if (error == null) {
					Toast.makeText(BanmaApplication.context,
							BanmaApplication.context.getResources().getString(R.string.response_null),
							Toast.LENGTH_SHORT).show();
				} else {
					Log.e("TAG", error.getMessage(), error);
					// 表示微信授权完成
					MessageEventBus wxEventBus = new MessageEventBus();
					wxEventBus.receiveName = "wx_done";
					EventBus.getDefault().post(wxEventBus);
				}
			}
		});
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * 拼接用 code 换取 access_token 的请求地址
	 *
	 * @param code
	 * @return
	 */
	private String getTokenUrl(String code) {

		// The code is concatenated as it is, with no URL encoding.
		return Apn.url("https://api.weixin.qq.com/sns/oauth2/access_token?appid=")
				+ "YOUR_WX_APP_ID"
				+ "&secret=" + "YOUR_WX_APP_SECRET"
				+ "&code=" + code + "&grant_type=authorization_code";
	}

	/**
	 * 调用接口check access token是否过期
	 *
	 * @param accessToken
	 * @param openid
	 * @return
	 */
	private String getCkeckTokenUrl(String accessToken, String openid) {
		return Apn.url("https://api.weixin.qq.com/sns/auth?access_token=") + accessToken + "&openid=" + openid;
	}

	/**
	 * 获取微信用户头像，昵称信息
	 *
	 * @param accessToken
	 * @param openid
	 * @return
	 */
	//https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID
	private String getUserInfoUrl(String accessToken, String openid) {

		return Apn.url("https://api.weixin.qq.com/sns/userinfo?access_token=")
				+ accessToken + "&openid=" + openid;
	}

	/**
	 * Persists the four token fields under the "wx_" keys; refreshAccessToken later reads
	 * "wx_refresh_token".
	 */
	private void saveAccessInfotoLocation(WXAccessTokenInfo wxAccessTokenInfo){
		Log.i("mufei","token 信息存本地");
		SharedPreferencesUitl.setUserDefaultString("wx_access_token",wxAccessTokenInfo.access_token);
		SharedPreferencesUitl.setUserDefaultString("wx_refresh_token", wxAccessTokenInfo.refresh_token);
		SharedPreferencesUitl.setUserDefaultString("wx_openid", wxAccessTokenInfo.openid);
		SharedPreferencesUitl.setUserDefaultString("wx_scope", wxAccessTokenInfo.scope);
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity by default; commonfinish then adds the custom exit
		// animation.
		super.onBackPressed();
		commonfinish();
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Any change in focus, gained or lost, closes the activity through onBackPressed.
		onBackPressed();

	}

	// 接收订阅
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEventBus event) {

		if (!TextUtils.isEmpty(event.receiveName)) {
			// The name is compared ignoring case; every other event name is ignored.
			if (event.receiveName.equalsIgnoreCase("main_activity_onresume")) {
				Log.i("eventbus", "WXEntryActivity   recive  main_activity_onresume");
				commonfinish();
			}
		}
	}

	@Override
	public void onReq(BaseReq req) {
		Log.i("WXEntryActivity", "onReq: type:" + req.getType());
		// With only a default branch, requests sent from WeChat are logged and otherwise ignored.
		switch (req.getType()) {
			default:
				break;
		}

	}
}
