/*
 * Runs the app under Robolectric the way a user would: it grants every requested permission,
 * starts the launcher activity, then plays each step named in the launch.steps property. After
 * settle lets the looper and any activity changes run, it prints the screen's texts and saves a
 * screenshot. It keeps its own activity stack, moving activities through their lifecycle as they
 * start and finish and passing results back to the ones that asked. Implicit photo pick and
 * capture intents are answered with generated images, and the detail WebView's page is played by
 * playPage and measured by ShadowPageWebView.
 */
package com.tencent.banma;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a person would: the Application and the manifest's launcher activity, then the steps of
 * -Dlaunch.steps (click:ID or ID#N, tap:TEXT, type:ID=TEXT, focus:ID, drag:ID=DY, back, page, page:image#N, image:FOLDER),
 * printing the screen after each. Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp", shadows = AppLauncher.ShadowPageWebView.class)
public class AppLauncher {
    /**
     * Controllers in the order their activities started; the last is the top activity that steps
     * act on.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Intents started for a result with a non-negative request code. FilterComparison matches on
     * action, data, type, component and categories but not extras, and an entry is removed once
     * its result is delivered.
     */
    private final Set<Intent.FilterComparison> forResult = new HashSet<>();
    /**
     * Counts saved screenshots; it also numbers generated photo names and picks their colour.
     */
    private int shot;
    /**
     * The latest gallery image, returned to every later pick request.
     */
    private Uri lastImage;

    @Test
    public void launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // the phone of a person who has a memory card and grants what the app asks for
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication()
                .getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions);
        start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
        settle();
        show("start");
        String steps = System.getProperty("launch.steps", "");
        // Steps are split on commas, so a step's text cannot contain one; an empty property runs
        // no steps, and only the start screen is printed.
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            Activity top = top();
            if (step.equals("back")) {
                // The finish is only noticed by settle, which then pops the activity and resumes
                // the one beneath.
                top.onBackPressed();
            } else if (step.startsWith("click:")) {
                press(find(step.substring(6)));
            } else if (step.startsWith("tap:")) {
                press(withText(step.substring(4)));
            } else if (step.startsWith("image:")) {
                galleryImage(step.substring(6));
            } else if (step.startsWith("page")) {
                // Both page and page:image#N start with page. The number after the 11-character
                // prefix picks the image, and plain page uses 0, which plays the whole page.
                playPage(top().getWindow().getDecorView(), step.startsWith("page:image#") ? Integer.parseInt(step.substring(11)) : 0);
            } else if (step.startsWith("type:")) {
                // Split at the first '=' only, so the typed text may itself contain '='.
                String[] kv = step.substring(5).split("=", 2);
                ((EditText) find(kv[0])).setText(kv[1]);
            } else if (step.startsWith("focus:")) {
                View field = find(step.substring(6));
                field.requestFocus();
                ((InputMethodManager) top().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(field, 0);
            } else if (step.startsWith("drag:")) {
                String[] kv = step.substring(5).split("=", 2);
                drag(find(kv[0]), Float.parseFloat(kv[1]));
            }
            settle();
            show(step);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        // The previous top is paused before the new activity is set up and stopped after it is
        // resumed, the order Android uses when one activity covers another.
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
        // Runs for at most launch.wait milliseconds of wall time, 3000 by default, returning early
        // only when the stack empties.
        long end = System.currentTimeMillis() + Long.getLong("launch.wait", 3000);
        while (System.currentTimeMillis() < end) {
            keyboard();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the app's clock runs as a phone's would
            // Starts recorded on the application and on each activity are drained on every pass;
            // the last non-null one wins, so at most one intent is acted on per pass.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            for (ActivityController<? extends Activity> c : stack) {
                Intent i = shadowOf(c.get()).getNextStartedActivity();
                if (i != null) next = i;
                ShadowActivity.IntentForResult r;
                while ((r = shadowOf(c.get()).getNextStartedActivityForResult()) != null) {
                    // A negative request code is what a plain startActivity records, so only
                    // for-result starts are remembered.
                    if (r.requestCode >= 0) forResult.add(new Intent.FilterComparison(r.intent));
                }
            }
            // An intent with a component is an activity of the app and is started; one without is
            // answered as a gallery or camera app would.
            if (next != null && next.getComponent() != null) start(next);
            if (next != null && next.getComponent() == null) answer(next);
            // Walked from the top down, so a removal does not shift the indexes still to be
            // visited.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    boolean onTop = i == stack.size() - 1;
                    ActivityController<? extends Activity> c = stack.remove(i);
                    // Only the top activity is running, so only it needs pausing and stopping
                    // before being destroyed.
                    if (onTop) c.pause().stop();
                    c.destroy();
                    // After the removal, i equal to the new size means the removed activity was on
                    // top. The one below becomes the top: it gets the result if it asked for one
                    // and is restarted and resumed.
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

    /**
     * While the soft keyboard is up, it covers the lower two fifths of the screen, as on a phone: Robolectric gives a
     * window's visible frame as the display's size, so the display's height is what the keyboard leaves.
     */
    private void keyboard() {
        boolean up = shadowOf((InputMethodManager) top().getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
        int screen = top().getResources().getDisplayMetrics().heightPixels;
        // On a 1520 px high screen the keyboard leaves 1520 * 3 / 5 = 912 px.
        int visible = up ? screen * 3 / 5 : screen;
        Display display = ShadowDisplay.getDefaultDisplay();
        if (display.getHeight() != visible) {
            shadowOf(display).setHeight(visible);
            // A layout is requested only when the height changes, so an idle pass causes no
            // relayout.
            top().getWindow().getDecorView().requestLayout();
        }
    }

    /** Clicks the view as a finger does: its clickable self or parent, or else the list row that holds it. */
    private static void press(View v) {
        // Climbs to the nearest clickable ancestor but stops below an AdapterView, since list rows
        // are clicked through their list.
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (!v.isClickable() && v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            // The row's position and id come from the list, so its item click listener gets the
            // same arguments as for a real tap.
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
    }

    /** A finger on the view's middle, held as long as a long press, moved by dy dp and lifted; a pull up first scrolls the list to its end. */
    private void drag(View v, float dy) {
        // A pull up only starts at the end of the content, so the first list inside the view is
        // scrolled to its last item beforehand.
        if (dy < 0) {
            scrollToEnd(v);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The finger starts at the view's centre in window coordinates, and dy is in dp: -100 at
        // density 2 moves it 200 px up.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f, d = dy * v.getResources().getDisplayMetrics().density;
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The down is held past the long-press timeout before any move, so long-press handling
        // runs as it would on a phone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Ten moves of a tenth of the distance each, 16 ms apart like frames.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + d * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + d, 0));
    }

    private static boolean scrollToEnd(View v) {
        if (v instanceof AbsListView) {
            ((AbsListView) v).setSelection(((AbsListView) v).getCount() - 1);
            return true;
        }
        if (v instanceof RecyclerView) {
            ((RecyclerView) v).scrollToPosition(((RecyclerView) v).getAdapter().getItemCount() - 1);
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (scrollToEnd(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    /** A photo in the phone's gallery: a file in shared storage that the media store knows, in DCIM/FOLDER. */
    private Uri galleryImage(String folder) throws Exception {
        ContentValues v = new ContentValues();
        // Inserted through the media store so the gallery lists it; the shot counter keeps file
        // names apart between steps.
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + shot + ".jpg");
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        v.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/" + folder);
        Uri uri = top().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        // The DATA column gives the file path the media store assigned, and the JPEG is written
        // there.
        try (Cursor c = top().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            File file = new File(c.getString(0));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo().compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        lastImage = uri;
        return uri;
    }

    private Bitmap photo() {
        // A 120x90 solid image whose hue steps 47 degrees per shot: shot 3 gives 141 degrees.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.HSVToColor(new float[]{(shot * 47) % 360, 0.5f, 0.9f}));
        return bitmap;
    }

    /** What the phone's gallery and camera apps do for the app: the latest photo, or a new one. */
    private void answer(Intent request) throws Exception {
        Intent data = new Intent();
        if (Intent.ACTION_PICK.equals(request.getAction()) || Intent.ACTION_GET_CONTENT.equals(request.getAction())) {
            // A pick returns the last gallery image, creating one in DCIM/Camera when there is
            // none yet.
            data.setData(lastImage != null ? lastImage : galleryImage("Camera"));
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            // A capture writes the photo to the URI the app passed in EXTRA_OUTPUT and returns no
            // data URI.
            try (OutputStream out = top().getContentResolver().openOutputStream(
                    (Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                photo().compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } else {
            // Any other implicit intent gets no answer and no result.
            return;
        }
        // The result reaches the top activity only if the intent was started for a result.
        if (forResult.remove(new Intent.FilterComparison(request))) {
            shadowOf(top()).receiveResult(request, Activity.RESULT_OK, data);
        }
    }

    /**
     * Does what the detail's web page does (no script runs here): loads, reads the stamp, hands its blocks back as HTML;
     * with image N, the tap on the stamp's N-th image.
     */
    private boolean playPage(View v, int image) throws Exception {
        // The first WebView, in depth-first order, that has a getToken JavaScript interface is
        // treated as the detail page; its bridge methods are called by reflection, since their
        // type is not known here.
        if (v instanceof WebView && shadowOf((WebView) v).getJavascriptInterface("getToken") != null) {
            Object bridge = shadowOf((WebView) v).getJavascriptInterface("getToken");
            JSONObject stamp = new JSONObject((String) bridge.getClass().getMethod("getToken").invoke(bridge));
            // content holds the blocks as a JSON array in a string; each block's data.content is
            // its text, or the image URL when its type is img.
            JSONArray blocks = new JSONArray(stamp.optString("content", "[]"));
            StringBuilder html = new StringBuilder("<html><body><h2>" + stamp.optString("title") + "</h2>");
            for (int i = 0; i < blocks.length(); i++) {
                JSONObject block = blocks.getJSONObject(i);
                String content = block.getJSONObject("data").optString("content");
                boolean img = "img".equals(block.optString("type"));
                // image counts down at each image block: with 2, the second image triggers
                // imagePreview with its URL and no page is loaded. With 0 it goes negative and
                // never reaches 0, so the whole page is built.
                if (img && --image == 0) {
                    bridge.getClass().getMethod("imagePreview", String.class).invoke(bridge, content);
                    return true;
                }
                html.append(img ? "<p><img src=\"" + content + "\"></p>" : "<p>" + content + "</p>");
            }
            // A count still above 0 means the requested image does not exist.
            if (image > 0) throw new IllegalArgumentException("the stamp has fewer images");
            // The page-load callbacks run first, then onResult receives the built HTML.
            shadowOf((WebView) v).performSuccessfulPageLoadClientCallbacks();
            bridge.getClass().getMethod("onResult", String.class).invoke(bridge, html + "</body></html>");
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (playPage(((ViewGroup) v).getChildAt(i), image)) return true;
        }
        return false;
    }

    /**
     * Robolectric's WebView draws nothing and measures no page; once the page is handed its HTML this one takes the size
     * the page would have on the screen: the screen's width, and 48 dp for each heading and paragraph and 3/4 of the width
     * for each image. The picture stays blank.
     */
    @Implements(WebView.class)
    public static class ShadowPageWebView extends ShadowWebView {
        @RealObject
        private WebView web;

        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            // Before any HTML is loaded, the view takes whatever the specs allow for a zero size.
            LoadDataWithBaseURL page = getLastLoadDataWithBaseURL();
            DisplayMetrics screen = web.getResources().getDisplayMetrics();
            int width = page == null ? View.resolveSize(0, widthSpec) : screen.widthPixels;
            // Counts the h2 and p tags; image blocks are wrapped in p too, so each image adds a 48
            // dp block besides its 3/4 of the width. A title, two text blocks and one image at
            // density 2 on a 720 px screen give 4 * 96 + 540 = 924 px.
            int blocks = page == null ? 0 : page.data.split("<(h2|p)>", -1).length - 1;
            int images = page == null ? 0 : page.data.split("<img", -1).length - 1;
            int height = page == null ? View.resolveSize(0, heightSpec) : (int) (blocks * 48 * screen.density) + images * width * 3 / 4;
            // setMeasuredDimension is protected on View, so it is called on the real view by
            // reflection.
            ReflectionHelpers.callInstanceMethod(View.class, web, "setMeasuredDimension",
                    ClassParameter.from(int.class, width), ClassParameter.from(int.class, height));
        }
    }

    private static PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The latest popup counts only while it is showing.
        return p != null && p.isShowing() ? p : null;
    }

    /** The view with the id (ID#N: the N-th of them), in the dialog or popup on top, else on the screen. */
    private View find(String idName) {
        String[] parts = idName.split("#");
        // ID#N picks the N-th visible match, counting from 1; without #N, the first.
        int id = top().getResources().getIdentifier(parts[0], "id", top().getPackageName());
        return search(v -> v.getId() == id, parts.length > 1 ? Integer.parseInt(parts[1]) : 1, idName);
    }

    /** The view showing the text, in the dialog or popup on top, else on the screen. */
    private View withText(String text) {
        return search(v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()), 1, text);
    }

    private View search(Predicate<View> match, int nth, String what) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Searched in the order a finger meets them: a showing dialog, a showing popup, then the
        // activity. Each root counts its matches afresh, so N counts within one root.
        View[] roots = {dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null,
                popup() != null ? popup().getContentView() : null, top().getWindow().getDecorView()};
        for (View root : roots) {
            int[] left = {nth};
            View v = root == null ? null : search(root, match, left);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view " + what + " on " + top().getClass().getName());
    }

    private View search(View v, Predicate<View> match, int[] left) {
        // Invisible or gone views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Matches are counted in pre-order; the one-element array shares the remaining count
        // across the recursion.
        if (match.test(v) && --left[0] == 0) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = search(((ViewGroup) v).getChildAt(i), match, left);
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
        // Only entries whose tag has this suffix are echoed; the log is cleared after each step,
        // so a step prints only its own entries.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.endsWith("StandIn")) System.out.println("  " + item.tag + ": " + item.msg);
        }
        ShadowLog.clear();
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            // A toast with a custom view is read from that view's first TextView, otherwise from
            // the text it was made with; resetting the toasts keeps the next step from reporting
            // it again.
            TextView tv = toast.getView() == null ? null : firstText(toast.getView());
            System.out.println("  toast: " + (tv != null ? tv.getText() : ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/launch");
            dir.mkdirs();
            // Names carry a two-digit counter and the step with other characters replaced: step
            // click:ok#2 as the fourth screenshot becomes 03-click_ok_2.png.
            File file = new File(dir, String.format("%02d-%s.png", shot++, step.replaceAll("[^A-Za-z0-9_]", "_")));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot: " + file);
        }
    }

    private void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Prints each visible non-empty TextView with its id's entry name, or - when it has none.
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
