package com.tencent.banma;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.banma.activity.PhonenumLoginActivity;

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
        ShadowToast.reset();
        String phone = newPhone();
        String id = server.addPhoneUser(phone, "abc123", nickname);
        PhonenumLoginActivity login = launch(PhonenumLoginActivity.class);
        type(login, R.id.et_phonenum_login_num, phone);
        type(login, R.id.et_phonenum_login_pd, "abc123");
        click(login, R.id.rl_phonenum_login_bt_layout);
        awaitToast("登录成功");
        nextStarted();
        return id;
    }
}
