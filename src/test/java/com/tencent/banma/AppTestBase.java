package com.tencent.banma;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.banma.activity.PhonenumLoginActivity;
import com.tencent.banma.helper.AsyncHttpHelper;
import com.tencent.banma.helper.RequestCommonHelper;
import com.tencent.banma.helper.UserFollowHelper;
import com.tencent.banma.helper.UserInfoHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the backend stand-in started in this JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer server;
    private static final Random RANDOM = new Random();
    private static final List<ActivityController<?>> LAUNCHED = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) server = BackendServer.start(0);
        System.setProperty("banma.server", server.url());
    }

    /** Closes the screens a test left open, so that none stays subscribed to EventBus for the next test. */
    @After
    public void closeScreens() {
        // replies still on their way reach the screens that asked, not the next test; ButterKnife's click debounce,
        // which only the main looper turns back on, is ready again
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        for (ActivityController<?> c : LAUNCHED) {
            if (c.get().isDestroyed()) continue;
            try {
                c.pause().stop();
            } catch (RuntimeException e) {
                // already paused or stopped by the test
            }
            c.destroy();
        }
        LAUNCHED.clear();
        // FileProvider keeps the storage roots of the first test in a static cache; each test has its own
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    protected static String newPhone() {
        return String.format("139%08d", RANDOM.nextInt(100000000));
    }

    /** Lets the main looper run until the condition holds (replies from the stand-in come in on it). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        RuntimeException notYet = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) return;
                notYet = null;
            } catch (RuntimeException e) {
                notYet = e; // what the condition reads is not there yet
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        if (notYet != null) throw notYet;
        fail("timed out");
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(toast()));
    }

    /** The text of the latest toast: the app's own toast view or a plain one. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        TextView tv = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.tv_toast);
        return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        LAUNCHED.add(c);
        return c.get();
    }

    /** The next activity the app started, from any of its screens. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Makes a phone account on the stand-in and logs in with it through the app's phone login screen. */
    protected static String loginByPhone(String nickname) {
        return login(newUser(nickname));
    }

    /** Makes a phone account on the stand-in; returns its phone number. */
    protected static String newUser(String nickname) {
        String phone = newPhone();
        server.addPhoneUser(phone, "abc123", nickname);
        return phone;
    }

    /** Logs in through the phone login screen as the user of that phone; returns the user's id. */
    protected static String login(String phone) {
        ShadowToast.reset();
        PhonenumLoginActivity login = launch(PhonenumLoginActivity.class);
        type(login, R.id.et_phonenum_login_num, phone);
        type(login, R.id.et_phonenum_login_pd, "abc123");
        click(login, R.id.rl_phonenum_login_bt_layout);
        awaitToast("登录成功");
        nextStarted();
        return UserInfoHelper.getInstance().getUid();
    }

    /** A signed request as the logged-in user, sent by the app's RequestCommonHelper; returns the reply's data. */
    protected static JSONObject post(String path, String... kv) {
        HashMap<String, String> p = new HashMap<>();
        p.put("id", UserInfoHelper.getInstance().getUid());
        p.put("uid", UserInfoHelper.getInstance().getUid());
        p.put("token", UserInfoHelper.getInstance().getToken());
        p.put("timestamp", System.currentTimeMillis() / 1000 + "");
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        JSONObject[] reply = new JSONObject[1];
        RequestCommonHelper.getInstance().getData(true, path, p, new AsyncHttpHelper.AsyncHttpHelperCallback() {
            @Override
            public void callbackSuccess(JSONObject response) {
                reply[0] = response.optJSONObject("data") == null ? new JSONObject() : response.optJSONObject("data");
            }

            @Override
            public void callbackFailure(JSONObject response) {
                throw new AssertionError(path + " " + response);
            }
        });
        await(() -> reply[0] != null);
        return reply[0];
    }

    /** Follows ("follow") or unfollows ("unfollow") the target the way the app's follow buttons do. */
    protected static void follow(String target, String action) {
        HashMap<String, String> p = new HashMap<>();
        p.put("action", action);
        p.put("target", target);
        p.put("uid", UserInfoHelper.getInstance().getUid());
        p.put("timestamp", System.currentTimeMillis() / 1000 + "");
        p.put("token", UserInfoHelper.getInstance().getToken());
        boolean[] done = new boolean[1];
        UserFollowHelper.getInstance().followUser(action, p, new UserFollowHelper.FollowOrUnfollowCallBack() {
            @Override
            public void followSuccess(JSONObject result) {
                done[0] = true;
            }

            @Override
            public void followFailed(JSONObject result) {
                throw new AssertionError(action + " " + result);
            }

            @Override
            public void unfollowSuccess(JSONObject result) {
                done[0] = true;
            }

            @Override
            public void unfollowFailed(JSONObject result) {
                throw new AssertionError(action + " " + result);
            }
        });
        await(() -> done[0]);
    }
}
