/*
 * Drives the account screens end to end against the backend started by AppTestBase: phone login,
 * registering and resetting a password by SMS code, the user agreement, and QQ and WeChat sign-in.
 * Each test opens screens through open(), types and clicks like a user, then waits for a toast or
 * for the code the backend recorded. It then checks the started intent, the saved preferences and
 * UserInfoHelper. Tests that change the "banma.server" or "wx.user" system properties put them
 * back in a finally block, so later tests reach the normal backend.
 */
package com.tencent.banma.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.banma.AppTestBase;
import com.tencent.banma.R;
import com.tencent.banma.Utils.SharedPreferencesUitl;
import com.tencent.banma.activity.BanmaApplication;
import com.tencent.banma.activity.BanmaMainActivity;
import com.tencent.banma.activity.ForgetPasswordActivity;
import com.tencent.banma.activity.MainActivity;
import com.tencent.banma.activity.PhoneRegisterActivity;
import com.tencent.banma.activity.PhonenumLoginActivity;
import com.tencent.banma.activity.ProtocolShowActivity;
import com.tencent.banma.helper.UserInfoHelper;
import com.tencent.banma.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {
    /**
     * JUnit builds a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /**
     * Same signature as AppTestBase.closeScreens, so this overrides it, and JUnit runs only this
     * version after each test here. Every screen from open() is paused, stopped and destroyed in
     * the order it was opened.
     */
    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> c : opened) c.pause().stop().destroy();
    }

    @Test
    public void phoneLoginSavesTheSessionAndOpensTheMainScreen() {
        String phone = newPhone();
        // addPhoneUser returns the new account's id, which is compared with the uid the app stores
        // after login.
        String id = server.addPhoneUser(phone, "abc123", "小明");
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.rl_main_phonenum_layout);
        // Opening the login screen with the intent that main started also proves that main is what
        // started it.
        Activity login = open(PhonenumLoginActivity.class, assertStarted(PhonenumLoginActivity.class));
        type(login, R.id.et_phonenum_login_num, phone);
        type(login, R.id.et_phonenum_login_pd, "abc123");
        click(login, R.id.rl_phonenum_login_bt_layout);
        awaitToast("登录成功");

        assertStarted(BanmaMainActivity.class);
        // A successful login finishes both the login screen and the screen that led to it.
        assertTrue(login.isFinishing() && main.isFinishing());
        assertEquals("phoneNum", pref("USER_LAST_LOGIN_TYPE"));
        assertEquals(phone, pref("Phone_Login_Servet_Phonenum"));
        assertFalse(pref("Phone_Login_Servet_Secret").isEmpty());
        UserInfoHelper user = UserInfoHelper.getInstance();
        assertEquals(id, user.getUid());
        assertEquals("小明", user.getNickname());
        assertEquals(phone, user.getPhoneNum());
        assertEquals(pref("Phone_Login_Servet_Token"), user.getToken());
        assertFalse(user.getToken().isEmpty());
    }

    @Test
    public void phoneLoginRefusesBadInputAndWrongPassword() {
        String phone = newPhone();
        server.addPhoneUser(phone, "abc123", "小红");
        Activity login = open(PhonenumLoginActivity.class, null);
        // Each case resets the toasts before it clicks, so only that attempt's message can match.
        assertLoginToast(login, "", "abc123", "手机号不能为空");
        assertLoginToast(login, "1390000", "abc123", "请输入正确的手机号");
        assertLoginToast(login, phone, "", "密码不能为空");
        assertLoginToast(login, phone, "abc", "密码格式不正确");
        assertLoginToast(login, phone, "abc999", "密码错误");
        // A fresh number that was never registered, so the backend has no such account.
        assertLoginToast(login, newPhone(), "abc123", "手机号登录失败");
        // None of the refusals starts another screen.
        assertNull(nextStarted());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerBySmsCodeReturnsToTheLoginForm() {
        Activity login = open(PhonenumLoginActivity.class, null);
        click(login, R.id.tv_phonenum_register);
        Activity register = open(PhoneRegisterActivity.class, assertStarted(PhoneRegisterActivity.class));
        String phone = newPhone();
        // requestCode returns only once the backend has recorded a code for this number.
        String code = requestCode(register, phone);
        type(register, R.id.et_phonenum_register_pd, "pass1234");
        type(register, R.id.et_phonenum_register_captcha, code);
        click(register, R.id.rl_phonenum_register_bt_layout);
        awaitToast("注册成功");

        assertTrue(register.isFinishing());
        // awaitToast matches only the latest toast's text through toast(), while showedToast looks
        // at every toast shown since the last reset.
        assertTrue(ShadowToast.showedToast("手机号注册成功"));
        // The first login screen is still open, so registering leads back to it and the new
        // password works there.
        type(login, R.id.et_phonenum_login_num, phone);
        type(login, R.id.et_phonenum_login_pd, "pass1234");
        click(login, R.id.rl_phonenum_login_bt_layout);
        awaitToast("登录成功");
    }

    @Test
    public void registerNeedsACodeAndAFreeNumber() {
        String phone = newPhone();
        server.addPhoneUser(phone, "abc123", "老用户");
        Activity register = open(PhoneRegisterActivity.class, null);
        type(register, R.id.et_phonenum_register_num, phone);
        type(register, R.id.et_phonenum_register_pd, "pass1234");
        click(register, R.id.rl_phonenum_register_bt_layout);
        // Read straight after the click, with no waiting, because the empty-code check happens on
        // the screen itself.
        assertEquals("验证码不能为空", toast());

        // Running the main looper re-enables click handling, so the second click below is not
        // swallowed as a repeat.
        shadowOf(Looper.getMainLooper()).idle();
        // Any code will do here, since the backend answers that the number is already taken.
        type(register, R.id.et_phonenum_register_captcha, "123456");
        click(register, R.id.rl_phonenum_register_bt_layout);
        awaitToast("该手机号已注册");
        assertFalse(register.isFinishing());
    }

    @Test
    public void resetPasswordBySmsCodeThenLogInWithTheNewOne() {
        String phone = newPhone();
        server.addPhoneUser(phone, "old123", "小刚");
        Activity login = open(PhonenumLoginActivity.class, null);
        click(login, R.id.tv_phonenum_forgotpd);
        Activity forget = open(ForgetPasswordActivity.class, assertStarted(ForgetPasswordActivity.class));
        type(forget, R.id.et_phonenum_forget_num, phone);
        click(forget, R.id.rl_get_captcha_layout);
        // The code is taken from what the backend recorded for this phone.
        await(() -> server.lastSmsCode(phone) != null);
        type(forget, R.id.et_phonenum_register_pd, "new123");
        type(forget, R.id.et_phonenum_forget_captcha, server.lastSmsCode(phone));
        click(forget, R.id.rl_phonenum_forget_bt_layout);
        awaitToast("修改密码成功");
        assertTrue(forget.isFinishing());

        // The phone field now holds the number, so the next step only has to change the password.
        assertLoginToast(login, phone, "old123", "密码错误");
        type(login, R.id.et_phonenum_login_pd, "new123");
        click(login, R.id.rl_phonenum_login_bt_layout);
        awaitToast("登录成功");
    }

    @Test
    public void agreementOpensFromLoginAndRegister() {
        Activity login = open(PhonenumLoginActivity.class, null);
        click(login, R.id.tv_banma_protocol);
        // The intent started from the login screen is kept so the agreement screen can be opened
        // with it.
        Intent fromLogin = assertStarted(ProtocolShowActivity.class);
        Activity register = open(PhoneRegisterActivity.class, null);
        click(register, R.id.tv_banma_protocol);
        assertStarted(ProtocolShowActivity.class);

        Activity protocol = open(ProtocolShowActivity.class, fromLogin);
        assertTrue(text(protocol).contains("欢迎使用图记"));
        click(protocol, R.id.iv_protocol_back);
        assertTrue(protocol.isFinishing());
    }

    @Test
    public void qqLoginRegistersAndLogsInThroughTheBackend() {
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.rl_qq_login);
        // Sign-in finishes through backend replies on the main looper, so the test waits until
        // main is finishing.
        await(() -> main.isFinishing());

        assertStarted(BanmaMainActivity.class);
        assertEquals("qq", pref("USER_LAST_LOGIN_TYPE"));
        assertEquals("QQ用户", pref("qq_nickname"));
        UserInfoHelper user = UserInfoHelper.getInstance();
        assertEquals(pref("qq_register_servet_id"), user.getUid());
        assertEquals("QQ用户", user.getNickname());
        assertEquals(pref("qq_register_servet_token"), user.getToken());
        assertFalse(user.getUid().isEmpty() || user.getToken().isEmpty() || user.getSecret().isEmpty());
    }

    @Test
    public void weChatLoginRegistersAndLogsInThroughTheBackend() {
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.rl_weixin_login);
        // The WeChat sign-in continues only once the WXEntryActivity that the app started has been
        // created.
        open(WXEntryActivity.class, assertStarted(WXEntryActivity.class));
        await(() -> main.isFinishing());

        assertStarted(BanmaMainActivity.class);
        assertEquals("wx", pref("USER_LAST_LOGIN_TYPE"));
        String nickname = pref("wx_nickname");
        assertTrue(nickname.startsWith("微信用户"));
        assertFalse(pref("wx_access_token").isEmpty());
        UserInfoHelper user = UserInfoHelper.getInstance();
        assertEquals(pref("wx_register_servet_id"), user.getUid());
        assertEquals(nickname, user.getNickname());
        assertEquals(pref("wx_register_servet_token"), user.getToken());
        assertFalse(user.getUid().isEmpty() || user.getToken().isEmpty() || user.getSecret().isEmpty());
    }

    @Test
    public void anUntickedAgreementStopsRegisterAndLogin() {
        Activity register = open(PhoneRegisterActivity.class, null);
        // The agreement starts ticked, since two clicks later login succeeds, so this click
        // unticks it.
        click(register, R.id.iv_agree_protocol);
        // Idling the looper lets the register click that follows go through.
        shadowOf(Looper.getMainLooper()).idle();
        type(register, R.id.et_phonenum_register_num, newPhone());
        type(register, R.id.et_phonenum_register_pd, "pass1234");
        type(register, R.id.et_phonenum_register_captcha, "123456");
        click(register, R.id.rl_phonenum_register_bt_layout);
        assertEquals("请先同意用户协议", toast());

        String phone = newPhone();
        server.addPhoneUser(phone, "abc123", "小青");
        Activity login = open(PhonenumLoginActivity.class, null);
        click(login, R.id.iv_agree_protocol);
        assertLoginToast(login, phone, "abc123", "请先同意用户协议");
        assertNull(nextStarted());
        click(login, R.id.iv_agree_protocol);
        assertLoginToast(login, phone, "abc123", "登录成功");
    }

    @Test
    public void qqLoginCanBeTriedAgainWhileTheQQSessionIsValid() {
        MainActivity main = open(MainActivity.class, null);
        String url = server.url();
        // Moving the base URL under files/none/ stops the backend step of the QQ login, while the
        // QQ nickname is still saved and main stays open.
        System.setProperty("banma.server", url + "files/none/");
        try {
            click(main, R.id.rl_qq_login);
            await(() -> !pref("qq_nickname").isEmpty());
        } finally {
            // The real URL comes back before the retry, which succeeds because the QQ session is
            // still valid.
            System.setProperty("banma.server", url);
        }
        assertTrue(BanmaApplication.mTencent.isSessionValid());
        assertFalse(main.isFinishing());

        click(main, R.id.rl_qq_login);
        await(() -> main.isFinishing());
        assertStarted(BanmaMainActivity.class);
        assertEquals("qq", pref("USER_LAST_LOGIN_TYPE"));
    }

    @Test
    public void weChatRefusingTheCodeSaysSoAndEndsTheSignIn() {
        MainActivity main = open(MainActivity.class, null);
        ShadowLog.clear();
        String user = System.getProperty("wx.user");
        // An empty wx.user is set so the WeChat code is refused, which leads to the "微信授权失败"
        // toast.
        System.setProperty("wx.user", "");
        try {
            click(main, R.id.rl_weixin_login);
            open(WXEntryActivity.class, assertStarted(WXEntryActivity.class));
            awaitToast("微信授权失败");
        } finally {
            // System.setProperty does not accept a null value, so a property that was absent
            // before is cleared instead.
            if (user == null) System.clearProperty("wx.user");
            else System.setProperty("wx.user", user);
        }
        // ShadowLog was cleared before the click, so the first entry under this tag is the event
        // main received in this test.
        await(() -> !ShadowLog.getLogsForTag("MainActivityeventbus").isEmpty());
        assertEquals("wx_done", ShadowLog.getLogsForTag("MainActivityeventbus").get(0).msg);
        assertFalse(main.isFinishing());
    }

    /**
     * Unlike launch in the base class, this adds the controller to this class's own list, which
     * closeScreens here tears down.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    private String requestCode(Activity register, String phone) {
        type(register, R.id.et_phonenum_register_num, phone);
        click(register, R.id.rl_get_captcha_layout);
        TextView label = register.findViewById(R.id.tv_captcha_get);
        // The get-code button is disabled as soon as it is clicked, before any reply comes back.
        assertFalse(register.findViewById(R.id.rl_get_captcha_layout).isEnabled());
        // Waits both for the recorded code and for the label to switch to its countdown text.
        await(() -> server.lastSmsCode(phone) != null && label.getText().toString().endsWith("秒后重新获取"));
        return server.lastSmsCode(phone);
    }

    private static void assertLoginToast(Activity login, String phone, String password, String expected) {
        // Without this reset, a toast with the expected text left by an earlier attempt would
        // match at once.
        ShadowToast.reset();
        type(login, R.id.et_phonenum_login_num, phone);
        type(login, R.id.et_phonenum_login_pd, password);
        click(login, R.id.rl_phonenum_login_bt_layout);
        awaitToast(expected);
    }

    private static Intent assertStarted(Class<?> cls) {
        // nextStarted removes the intent it returns, so each call checks the next started screen
        // in order.
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String pref(String key) {
        // A missing key reads as "", so isEmpty checks work on preferences that were never
        // written.
        return SharedPreferencesUitl.getUserDefaultString(key, "");
    }

    private static String text(Activity a) {
        StringBuilder b = new StringBuilder();
        collect(a.getWindow().getDecorView(), b);
        return b.toString();
    }

    /**
     * Walks the tree depth first, in child order. EditText and Button subclass TextView, so their
     * text is collected as well.
     */
    private static void collect(View v, StringBuilder b) {
        if (v instanceof TextView) b.append(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }
    }
}
