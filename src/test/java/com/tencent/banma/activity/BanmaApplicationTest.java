/*
 * Boots the app from its manifest under Robolectric and checks the shared statics it sets up,
 * including the custom toast, whose text sits in its own view. Then it resolves the package's
 * launcher intent, builds that screen and checks its three login rows. It also checks that tapping
 * the phone-number row asks for PhonenumLoginActivity. The text helper reads a row's label from
 * whichever TextView the row layout nests it in.
 */
package com.tencent.banma.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.banma.R;
import com.tencent.banma.common.Apn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BanmaApplicationTest {

    @Test
    public void manifestStartsTheApplication() {
        // The cast only holds if the manifest names BanmaApplication as the application class, so
        // this line also checks the manifest entry.
        BanmaApplication app = (BanmaApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BanmaApplication.getContext());
        assertSame(app, BanmaApplication.getSelf());
        assertNotNull(BanmaApplication.mRequestQueue);
        assertNotNull(BanmaApplication.getHttpUtils());
        assertNotNull(BanmaApplication.mTencent);
        assertNotNull(BanmaApplication.sApi);
        assertEquals("1.0.0", Apn.version);

        // The toast is built with a custom view, so its message is read from tv_toast inside that
        // view rather than from a plain toast text.
        BanmaApplication.toastMgr.builder.display("欢迎", Toast.LENGTH_SHORT);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("欢迎", ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString());
    }

    @Test
    public void launcherShowsTheThreeLoginChoices() throws Exception {
        BanmaApplication app = (BanmaApplication) RuntimeEnvironment.getApplication();
        // Resolving the launcher intent through the package manager checks the manifest's launcher
        // entry, which must name MainActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity login = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("QQ登录", text(login.findViewById(R.id.rl_qq_login)));
        assertEquals("微信登录", text(login.findViewById(R.id.rl_weixin_login)));
        assertEquals("手机号登录", text(login.findViewById(R.id.rl_main_phonenum_layout)));

        // Robolectric does not start the next screen; getNextStartedActivity only returns the
        // intent the click passed to startActivity.
        login.findViewById(R.id.rl_main_phonenum_layout).performClick();
        assertEquals(PhonenumLoginActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first in child order, returning the first TextView's text. A TextView with empty text
     * still ends the search with "", and the result is null only when no TextView is found.
     */
    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = text(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
