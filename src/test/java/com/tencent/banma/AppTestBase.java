package com.tencent.banma;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.banma.activity.PhonenumLoginActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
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

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) server = BackendServer.start(0);
        System.setProperty("banma.server", server.url());
    }

    protected static String newPhone() {
        return String.format("139%08d", RANDOM.nextInt(100000000));
    }

    /** Lets the main looper run until the condition holds (replies from the stand-in come in on it). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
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
        return Robolectric.buildActivity(cls, intent).setup().get();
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
