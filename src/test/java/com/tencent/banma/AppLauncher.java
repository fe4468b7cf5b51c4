package com.tencent.banma;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a person would: the Application and the manifest's launcher activity, then the steps of
 * -Dlaunch.steps (click:ID, tap:TEXT, type:ID=TEXT, back, page), printing the screen after each. Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<Intent.FilterComparison> forResult = new HashSet<>();
    private int shot;

    @Test
    public void launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
        settle();
        show("start");
        String steps = System.getProperty("launch.steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            Activity top = top();
            if (step.equals("back")) {
                top.onBackPressed();
            } else if (step.startsWith("click:")) {
                find(step.substring(6)).performClick();
            } else if (step.startsWith("tap:")) {
                View v = withText(step.substring(4));
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
            } else if (step.equals("page")) {
                playPage(top().getWindow().getDecorView());
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                ((EditText) find(kv[0])).setText(kv[1]);
            }
            settle();
            show(step);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (prev != null) prev.pause();
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        if (prev != null) prev.stop();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Lets the main looper run until replies are in (bounded), following started and finished activities. */
    private void settle() throws Exception {
        long end = System.currentTimeMillis() + Long.getLong("launch.wait", 3000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            for (ActivityController<? extends Activity> c : stack) {
                Intent i = shadowOf(c.get()).getNextStartedActivity();
                if (i != null) next = i;
                ShadowActivity.IntentForResult r;
                while ((r = shadowOf(c.get()).getNextStartedActivityForResult()) != null) {
                    if (r.requestCode >= 0) forResult.add(new Intent.FilterComparison(r.intent));
                }
            }
            if (next != null && next.getComponent() != null) start(next);
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    boolean onTop = i == stack.size() - 1;
                    ActivityController<? extends Activity> c = stack.remove(i);
                    if (onTop) c.pause().stop();
                    c.destroy();
                    if (i > 0 && i == stack.size()) {
                        Activity back = stack.get(i - 1).get();
                        if (forResult.remove(new Intent.FilterComparison(c.getIntent()))) {
                            shadowOf(back).receiveResult(c.getIntent(), shadowOf(c.get()).getResultCode(),
                                    shadowOf(c.get()).getResultIntent());
                        }
                        stack.get(i - 1).restart().resume();
                    }
                }
            }
            if (stack.isEmpty()) return;
            Thread.sleep(50);
        }
    }

    /** Does what the detail's web page does (no script runs here): loads, reads the stamp, hands its HTML back. */
    private boolean playPage(View v) throws Exception {
        if (v instanceof WebView && shadowOf((WebView) v).getJavascriptInterface("getToken") != null) {
            shadowOf((WebView) v).performSuccessfulPageLoadClientCallbacks();
            Object bridge = shadowOf((WebView) v).getJavascriptInterface("getToken");
            String stamp = (String) bridge.getClass().getMethod("getToken").invoke(bridge);
            String title = stamp.replaceAll(".*\"title\":\"([^\"]*)\".*", "$1");
            bridge.getClass().getMethod("onResult", String.class).invoke(bridge, "<html><body><h2>" + title + "</h2></body></html>");
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (playPage(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    private static PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    private View find(String idName) {
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (v == null && popup() != null) v = popup().getContentView().findViewById(id);
        if (v == null) v = top().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + top().getClass().getName());
        return v;
    }

    /** The view showing the text, in the dialog or popup on top, else on the screen. */
    private View withText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog != null && dialog.isShowing() ? withText(dialog.getWindow().getDecorView(), text) : null;
        if (v == null && popup() != null) v = withText(popup().getContentView(), text);
        if (v == null) v = withText(top().getWindow().getDecorView(), text);
        if (v == null) throw new IllegalArgumentException("no text " + text + " on " + top().getClass().getName());
        return v;
    }

    private View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private void show(String step) throws Exception {
        System.out.println("== after " + step + ": " + (stack.isEmpty() ? "(no activity)" : top().getClass().getName()));
        if (stack.isEmpty()) return;
        View root = top().getWindow().getDecorView();
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            print(dialog.getWindow().getDecorView());
        }
        if (popup() != null) {
            System.out.println("  [popup]");
            print(popup().getContentView());
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            TextView tv = toast.getView() == null ? null : firstText(toast.getView());
            System.out.println("  toast: " + (tv != null ? tv.getText() : ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/launch");
            dir.mkdirs();
            File file = new File(dir, String.format("%02d-%s.png", shot++, step.replaceAll("[^A-Za-z0-9_]", "_")));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot: " + file);
        }
    }

    private void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = "-";
            if (v.getId() != View.NO_ID) id = v.getResources().getResourceEntryName(v.getId());
            System.out.println("  " + id + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }

    private TextView firstText(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = firstText(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
