/*
 * Robolectric tests that drive the settings screen and each screen it opens: avatar from gallery
 * or camera, nickname, signature, password, phone binding, the push switch, the guide rows and
 * logout. They check what reaches the test server, the shared preferences and the my tab. Each
 * test logs in through AppTestBase helpers and opens screens with open(), which records the
 * controller so closeScreens can tear it down afterwards. After each click, started() takes the
 * next started intent, checks its class, and that intent is used to build the next screen.
 */
package com.tencent.banma.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.tencent.banma.AppTestBase;
import com.tencent.banma.R;
import com.tencent.banma.Utils.SharedPreferencesUitl;
import com.tencent.banma.activity.BanmaApplication;
import com.tencent.banma.activity.BanmaMainActivity;
import com.tencent.banma.activity.BindPhoneNumberActivity;
import com.tencent.banma.activity.ClipImageActivity;
import com.tencent.banma.activity.MainActivity;
import com.tencent.banma.activity.ModifyNickNameActivity;
import com.tencent.banma.activity.ModifyPasswordActivity;
import com.tencent.banma.activity.ModifySignatureActivity;
import com.tencent.banma.activity.NewGuideActivity;
import com.tencent.banma.activity.PhonenumLoginActivity;
import com.tencent.banma.activity.SettingActivity;
import com.tencent.banma.fragment.FragmentThree;
import com.tencent.banma.helper.UserInfoHelper;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {
    /**
     * Holds every controller built by open() so closeScreens can end each one; a controller built
     * directly with Robolectric.buildActivity is not added here.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Pause, stop and destroy in that order, so screens opened in one test go through the
        // normal end of their lifecycle before the next test runs.
        for (ActivityController<? extends Activity> c : opened) c.pause().stop().destroy();
    }

    @Test
    public void myTabOpensSettingsWithTheServersAccountAndThePasswordRowForPhoneLogins() {
        loginByPhone("阿明");
        FragmentThree my = myTab(open(BanmaMainActivity.class, null).get());
        // The my tab exposes its setting view as a field; clicking it must start SettingActivity,
        // which started() checks by class name.
        my.setting.performClick();
        Intent it = started(SettingActivity.class);
        // Changing the cached nickname after the intent is taken means the name shown can only
        // come from the server's account reply.
        UserInfoHelper.getInstance().setNickname("旧名");
        SettingActivity s = open(SettingActivity.class, it).get();
        await(() -> "阿明".equals(text(s, R.id.user_name)));
        // A phone login shows the password row and hides the bind-phone row; the QQ test checks
        // the reverse.
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_modify_pd).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.ll_Bind_phone_number).getVisibility());
    }

    @Test
    public void avatarFromTheGalleryIsClippedShownUploadedAndOnMyTab() throws Exception {
        loginByPhone("阿明");
        SettingActivity s = settings().get();
        click(s, R.id.ll_user_icon);
        popupItem("相册").performClick();
        // The gallery pick is an implicit intent with no component, so started(null) skips the
        // class check and the action is checked instead.
        Intent pick = started(null);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real JPEG in the cache dir, so the clip screen gets an image it can decode.
        File photo = jpeg(new File(s.getCacheDir(), "pick.jpg"));
        // Returning the picked file's Uri must make settings start the clip screen with that
        // file's path under PASS_PATH.
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent clipIntent = started(ClipImageActivity.class);
        assertEquals(photo.getPath(), clipIntent.getStringExtra(SettingActivity.PASS_PATH));
        ClipImageActivity clip = open(ClipImageActivity.class, clipIntent).get();
        click(clip, R.id.tv_clip_confirm);
        assertTrue(clip.isFinishing());
        Intent result = shadowOf(clip).getResultIntent();
        // Hands the clip screen's result code and intent back to settings, as the system would
        // once it finishes.
        shadowOf(s).receiveResult(clipIntent, shadowOf(clip).getResultCode(), result);

        await(() -> ((ImageView) s.findViewById(R.id.user_icon)).getDrawable() instanceof GlideDrawable);
        await(() -> UserInfoHelper.getInstance().getHeadurl().startsWith(server.url() + "files/"));
        // The uploaded avatar is fetched back from the server and must match the clipped file at
        // RESULT_PATH byte for byte.
        try (InputStream in = new URL(UserInfoHelper.getInstance().getHeadurl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(result.getStringExtra(SettingActivity.RESULT_PATH)).toPath()), in.readAllBytes());
        }
        // Resetting the cached head URL means the my tab can only show an avatar it loaded from
        // the server's account.
        UserInfoHelper.getInstance().setHeadurl("");
        FragmentThree my = myTab(open(BanmaMainActivity.class, null).get());
        await(() -> my.user_icon.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void avatarFromTheCameraNeedsThePermission() throws Exception {
        loginByPhone("阿明");
        SettingActivity s = settings().get();
        click(s, R.id.ll_user_icon);
        popupItem("拍照").performClick();
        // Takes the intent started by choosing the camera out of the queue, so assertNull below
        // sees only starts after the denied answer.
        started(null);
        String[] asked = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        // Request code 1 with the second permission denied (0 is PERMISSION_GRANTED, -1 is
        // PERMISSION_DENIED): the screen must toast and start nothing.
        s.onRequestPermissionsResult(1, asked, new int[]{0, -1});
        assertEquals("请设置权限", toast());
        assertNull(nextStarted());
        s.onRequestPermissionsResult(1, asked, new int[]{0, 0});
        Intent camera = started(null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data intent, so the photo is written first at
        // IMAGE_FILE_NAME in external storage, where settings must look for it.
        File photo = jpeg(new File(Environment.getExternalStorageDirectory(), SettingActivity.IMAGE_FILE_NAME));
        shadowOf(s).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(photo.getPath(), started(ClipImageActivity.class).getStringExtra(SettingActivity.PASS_PATH));
    }

    @Test
    public void leavingBeforeTheAccountArrivesOrComingBackRecreatedKeepsTheScreenWhole() throws Exception {
        loginByPhone("阿明");
        ShadowLog.clear();
        // Created only, then finished and destroyed before the account reply arrives; waiting for
        // the my-tab log and idling the main looper lets that late reply run against the destroyed
        // screen inside the test.
        ActivityController<SettingActivity> left = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).create();
        left.get().finish();
        left.destroy();
        await(() -> !ShadowLog.getLogsForTag(FragmentThree.class.toString()).isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        ActivityController<SettingActivity> sc = settings();
        click(sc.get(), R.id.ll_user_icon);
        popupItem("相册").performClick();
        Intent pick = started(null);
        // Recreated while the pick is outstanding; the result goes to the new instance from
        // sc.get(), which must still start the clip screen with the path.
        sc.recreate();
        File photo = jpeg(new File(sc.get().getCacheDir(), "pick.jpg"));
        shadowOf(sc.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(photo.getPath(), started(ClipImageActivity.class).getStringExtra(SettingActivity.PASS_PATH));
    }

    @Test
    public void nicknameAndSignatureReachTheServerSettingsAndMyTab() {
        loginByPhone("阿明");
        ActivityController<SettingActivity> sc = settings();
        SettingActivity s = sc.get();
        click(s, R.id.ll_remark);
        ModifyNickNameActivity nick = open(ModifyNickNameActivity.class, started(ModifyNickNameActivity.class)).get();
        assertEquals("阿明", text(nick, R.id.et_modify_nickname));
        // A single space is expected to be refused like an empty nickname.
        type(nick, R.id.et_modify_nickname, " ");
        click(nick, R.id.tv_modify_nickname_save);
        assertEquals("昵称不能为空", toast());
        type(nick, R.id.et_modify_nickname, "阿亮");
        click(nick, R.id.tv_modify_nickname_save);
        awaitToast("修改成功");
        assertTrue(nick.isFinishing());

        click(s, R.id.ll_signature);
        ModifySignatureActivity sig = open(ModifySignatureActivity.class, started(ModifySignatureActivity.class)).get();
        type(sig, R.id.et_modify_signature, "今天也要开心");
        click(sig, R.id.tv_modify_signature_save);
        await(sig::isFinishing);
        // Pausing and resuming settings must refresh the name and signature rows from the saved
        // changes.
        sc.pause().resume();
        assertEquals("阿亮", text(s, R.id.user_name));
        assertEquals("今天也要开心", text(s, R.id.user_signore));

        // Overwriting the cached values first means the my tab must fetch the changes from the
        // server to show them.
        UserInfoHelper.getInstance().setNickname("旧名");
        UserInfoHelper.getInstance().setSignature("");
        FragmentThree my = myTab(open(BanmaMainActivity.class, null).get());
        await(() -> "阿亮".equals(my.user_name.getText().toString())
                && "今天也要开心".equals(my.user_state_detail.getText().toString()));
    }

    @Test
    public void passwordChangeRefusesBadInputAndThenOnlyTheNewPasswordLogsIn() {
        loginByPhone("阿明");
        String phone = UserInfoHelper.getInstance().getPhoneNum();
        SettingActivity s = settings().get();
        click(s, R.id.ll_modify_pd);
        ModifyPasswordActivity pd = open(ModifyPasswordActivity.class, started(ModifyPasswordActivity.class)).get();
        // Each bad input in turn before the good one; abc123 is the current password here, since
        // only it gets past the wrong-old-password check, and xyz must fail the format rule.
        assertPasswordToast(pd, "", "xyz789", "原密码不能为空");
        assertPasswordToast(pd, "abc123", "", "新密码不能为空");
        assertPasswordToast(pd, "abc123", "xyz", "密码格式不正确");
        assertPasswordToast(pd, "abc999", "xyz789", "原密码错误");
        assertPasswordToast(pd, "abc123", "xyz789", "密码修改成功");
        assertTrue(pd.isFinishing());

        // After the change, the old password must be refused at login and the new one accepted.
        assertLoginToast(phone, "abc123", "密码错误");
        assertLoginToast(phone, "xyz789", "登录成功");
    }

    @Test
    public void failedChangesSaySoWhenTheServerRefusesOrDoesNotAnswer() throws Exception {
        loginByPhone("阿明");
        ModifyNickNameActivity nick = open(ModifyNickNameActivity.class, null).get();
        ModifyPasswordActivity pd = open(ModifyPasswordActivity.class, null).get();
        String url = server.url();
        int closed;
        // Binding port 0 gets a free local port; closing the socket leaves that port with no
        // listener, so connections to it should be refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        try {
            // Requests are expected to take their base URL from banma.server, here a port with no
            // listener, so the change fails at connection time.
            System.setProperty("banma.server", "http://127.0.0.1:" + closed + "/");
            ShadowToast.reset();
            type(nick, R.id.et_modify_nickname, "阿亮");
            click(nick, R.id.tv_modify_nickname_save);
            awaitToast("修改失败，请重试");
            assertPasswordToast(pd, "abc123", "xyz789", "密码修改失败");

            // Here the server answers, but at a base path it is not expected to serve, so the
            // failure comes from the reply rather than the connection.
            System.setProperty("banma.server", url + "files/none/");
            assertPasswordToast(pd, "abc123", "xyz789", "密码修改失败");
        } finally {
            // Restored in finally so later steps and tests reach the real test server again.
            System.setProperty("banma.server", url);
        }
        String token = UserInfoHelper.getInstance().getToken();
        // An unknown token, put back afterwards, must make the server refuse the nickname change.
        SharedPreferencesUitl.setUserDefaultString("Phone_Login_Servet_Token", "expired");
        ShadowToast.reset();
        click(nick, R.id.tv_modify_nickname_save);
        awaitToast("修改失败，请重试");
        SharedPreferencesUitl.setUserDefaultString("Phone_Login_Servet_Token", token);
        // No failure case may close either screen.
        assertFalse(nick.isFinishing() || pd.isFinishing());
    }

    @Test
    public void qqAccountBindsAPhoneWithTheSmsCode() {
        String openid = "qq" + newPhone();
        loginByQQ(openid);
        SettingActivity s = settings().get();
        assertEquals(View.GONE, s.findViewById(R.id.ll_modify_pd).getVisibility());
        assertEquals("未绑定", text(s, R.id.tv_bind_phoneNum));
        click(s, R.id.ll_Bind_phone_number);
        BindPhoneNumberActivity bind = open(BindPhoneNumberActivity.class, started(BindPhoneNumberActivity.class)).get();
        String phone = newPhone();
        // The button id chooses the checks: the captcha button checks only the phone, the bind
        // button checks the phone and then the code.
        assertBindToast(bind, R.id.tv_captcha_get, "", "", bind.getString(R.string.phonenum_register_phone_empty));
        assertBindToast(bind, R.id.tv_captcha_get, "1380013", "", "请输入正确的手机号");
        assertBindToast(bind, R.id.rl_bind_phone_bt, "", "123456", "手机号不能为空");
        assertBindToast(bind, R.id.rl_bind_phone_bt, "1380013", "123456", "请输入正确的手机号");
        assertBindToast(bind, R.id.rl_bind_phone_bt, phone, "", "验证码不能为空");
        click(bind, R.id.tv_captcha_get);
        // The captcha button is disabled once a code has been requested.
        assertFalse(bind.findViewById(R.id.tv_captcha_get).isEnabled());
        await(() -> server.lastSmsCode(phone) != null);
        // Appending a digit to the code the server sent gives a code that cannot match.
        assertBindToast(bind, R.id.rl_bind_phone_bt, phone, server.lastSmsCode(phone) + "0", "验证码错误");
        assertBindToast(bind, R.id.rl_bind_phone_bt, phone, server.lastSmsCode(phone), "手机号绑定成功");

        loginByQQ(openid);
        // A new QQ login must load the bound number, masked as its first three digits, five stars,
        // then from the ninth digit on; 13800138000 shows as 138*****000.
        String shown = phone.substring(0, 3) + "*****" + phone.substring(8);
        assertEquals(shown, text(settings().get(), R.id.tv_bind_phoneNum));
    }

    @Test
    public void pushSwitchIsStoredAndUnregistersOrRegisters() {
        loginByPhone("阿明");
        ToggleButton notice = (ToggleButton) settings().get().findViewById(R.id.tb_notice);
        // The switch starts checked on a fresh account.
        assertTrue(notice.isChecked());
        ShadowLog.clear();
        notice.performClick();
        // Reading with default true means only a stored false passes.
        assertFalse(SharedPreferencesUitl.getUserDefaultBool("TPush_Is_Open", true));
        assertEquals("unregisterPush", lastLog("XGPushStandIn"));
        // A newly opened settings screen must read the stored state back.
        assertFalse(((ToggleButton) settings().get().findViewById(R.id.tb_notice)).isChecked());
        notice.performClick();
        assertTrue(SharedPreferencesUitl.getUserDefaultBool("TPush_Is_Open", false));
        assertEquals("registerPush", lastLog("XGPushStandIn"));
    }

    @Test
    public void guideFaqAndTermsRowsOpenTheGuide() {
        loginByPhone("阿明");
        SettingActivity s = settings().get();
        for (int row : new int[]{R.id.ll_novice_guidelines, R.id.ll_common_problems, R.id.ll_terms_Service}) {
            click(s, row);
            Activity guide = open(NewGuideActivity.class, started(NewGuideActivity.class)).get();
            // Whichever row opened it, the guide must show each heading exactly once, so all three
            // rows open the same page.
            for (int heading : new int[]{R.string.common_problems_title, R.string.terms_service_title}) {
                ArrayList<View> shown = new ArrayList<>();
                guide.getWindow().getDecorView().findViewsWithText(shown, guide.getString(heading), View.FIND_VIEWS_WITH_TEXT);
                assertEquals(1, shown.size());
            }
            click(guide, R.id.iv_new_guide_back);
            assertTrue(guide.isFinishing());
        }
    }

    @Test
    public void logoutClosesEveryScreenAndOpensTheLogin() {
        loginByQQ("qq_logout");
        ShadowLog.clear();
        BanmaMainActivity main = open(BanmaMainActivity.class, null).get();
        // Waits for the my tab's log so the main screen's request has answered before logout is
        // clicked.
        await(() -> !ShadowLog.getLogsForTag(FragmentThree.class.toString()).isEmpty());
        SettingActivity s = settings().get();
        click(s, R.id.ll_login_out);
        await(() -> main.isFinishing() && s.isFinishing());
        started(MainActivity.class);
        // Logout must also end the QQ session held by the application.
        assertFalse(BanmaApplication.mTencent.isSessionValid());
    }

    /** Settings, once its user/detail reply is in (a later request would take over the shared callback). */
    private ActivityController<SettingActivity> settings() {
        // Clearing the log first makes the wait below stop only on a message logged after this
        // screen opened.
        ShadowLog.clear();
        ActivityController<SettingActivity> sc = open(SettingActivity.class, null);
        await(() -> !ShadowLog.getLogsForTag(FragmentThree.class.toString()).isEmpty());
        return sc;
    }

    private void loginByQQ(String openid) {
        // qq.openid decides which QQ account the login produces.
        System.setProperty("qq.openid", openid);
        // Clearing the stored login type lets the wait below succeed only once this login writes
        // qq.
        SharedPreferencesUitl.setUserDefaultString("USER_LAST_LOGIN_TYPE", "");
        // A new Tencent instance for each login, so session state from an earlier login or logout
        // is not reused.
        BanmaApplication.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", RuntimeEnvironment.getApplication());
        click(open(MainActivity.class, null).get(), R.id.rl_qq_login);
        await(() -> "qq".equals(SharedPreferencesUitl.getUserDefaultString("USER_LAST_LOGIN_TYPE", "")));
        started(BanmaMainActivity.class);
    }

    private void assertPasswordToast(Activity pd, String old, String fresh, String expected) {
        // Resets toasts so awaitToast can match only the toast this confirm produces; the two
        // helpers below do the same.
        ShadowToast.reset();
        type(pd, R.id.et_modify_old_pd, old);
        type(pd, R.id.et_modify_new_pd, fresh);
        click(pd, R.id.tv_modify_pd_confirm);
        awaitToast(expected);
    }

    private void assertLoginToast(String phone, String password, String expected) {
        ShadowToast.reset();
        Activity login = open(PhonenumLoginActivity.class, null).get();
        type(login, R.id.et_phonenum_login_num, phone);
        type(login, R.id.et_phonenum_login_pd, password);
        click(login, R.id.rl_phonenum_login_bt_layout);
        awaitToast(expected);
    }

    private void assertBindToast(Activity bind, int button, String phone, String code, String expected) {
        ShadowToast.reset();
        type(bind, R.id.et_bind_phonenum, phone);
        type(bind, R.id.et_bind_phonenum_capcha, code);
        click(bind, button);
        awaitToast(expected);
    }

    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        // setup() runs the activity through create, start, resume and visible; a null intent
        // becomes an explicit intent for cls.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent == null
                ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent).setup();
        opened.add(c);
        return c;
    }

    /** The next started activity, checked to be of the given class (null: any). */
    private static Intent started(Class<?> cls) {
        Intent it = nextStarted();
        // An implicit intent has no component, so asking for a class on one fails with a
        // NullPointerException, as does a missing start.
        if (cls != null) assertEquals(cls.getName(), it.getComponent().getClassName());
        return it;
    }

    private static FragmentThree myTab(BanmaMainActivity main) {
        // Searches the fragments attached to the main activity's support fragment manager and
        // fails the test if none is the my tab.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentThree) return (FragmentThree) f;
        }
        throw new AssertionError("no my tab");
    }

    private static View popupItem(String label) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) popup.getContentView();
        // Takes the popup content as a ViewGroup whose direct children are all TextViews; a label
        // must match exactly.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (label.equals(((TextView) items.getChildAt(i)).getText().toString())) return items.getChildAt(i);
        }
        throw new AssertionError("no " + label);
    }

    private static File jpeg(File file) throws Exception {
        // A solid red 60x40 image written as JPEG at quality 95, after creating parent
        // directories; the same file is returned.
        Bitmap bmp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Message of the newest entry for the tag, or null when there is none.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
