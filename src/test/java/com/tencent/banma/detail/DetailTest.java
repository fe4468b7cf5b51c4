/*
 * Drives the stamp detail screens under Robolectric against the shared backend held in `server`.
 * Each test logs in, publishes stamps through project/save, opens the web-view detail or the
 * native RecyclerView detail, then checks views, started intents, toasts, popups, log lines and
 * the clipboard. On the web-view detail the rows appear only after playPage has finished the page
 * load and handed the JavaScript bridge a rendered page, so most checks call it first. The helpers
 * read whatever is most recent in shared Robolectric state (latest popup, last log line per tag,
 * latest toast), so each step must follow the action it checks.
 */
package com.tencent.banma.detail;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.banma.AppTestBase;
import com.tencent.banma.R;
import com.tencent.banma.Utils.CommomUtils;
import com.tencent.banma.Utils.PiiicUtils;
import com.tencent.banma.activity.BanmaMainActivity;
import com.tencent.banma.activity.ImageVPPreviewActivity;
import com.tencent.banma.activity.ShareLongPhotoActivity;
import com.tencent.banma.activity.StampDetailActivity;
import com.tencent.banma.activity.StampDetailWebviewActivity;
import com.tencent.banma.adapter.StampDetailAdapter;
import com.tencent.banma.helper.UserInfoHelper;
import com.tencent.banma.model.SelectImageBean;
import com.tencent.banma.model.StampItemInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppTestBase {

    @Test
    public void detailShowsTheStampWithPraiseAuthorAndMoreStamps() throws Exception {
        String author = loginByPhone("作者甲");
        String first = makeStamp("第一篇", "2", text("春天来了") + "," + image("base.png"));
        makeStamp("第二篇", "2", text("二"));
        makeStamp("第三篇", "2", text("三"));
        makeStamp("私密篇", "0", text("只有我"));
        String fifth = makeStamp("第五篇", "2", text("五"));
        // The praise is posted straight to the backend as the author, so the reader later sees a
        // count of "1" and one avatar without tapping anything.
        post("project/praise", "action", "praise", "projectId", first, "uid", author);

        // isMe is false here yet the edit bar is expected visible, while the reader below passes
        // true and expects it gone, so these checks tie the edit bar to the logged-in user and not
        // to the extra.
        StampDetailWebviewActivity mine = openDetail(first, false);
        playPage(mine);
        View rows = awaitRows(mine, 3);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_edit_stamp).getVisibility());
        assertEquals(View.GONE, rows.findViewById(R.id.tv_attention_selector).getVisibility());
        assertEquals("第五篇 第三篇 第二篇", moreTitles(rows));

        String reader = loginByPhone("读者乙");
        StampDetailWebviewActivity a = openDetail(first, true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        StampDetailWebviewActivity.GetTokenInterface bridge = playPage(a);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The expected sign is the SHA-1 of the literal "content=&cover=&uid=" plus the reader's
        // uid, followed directly by the user's secret, with no separator before the secret.
        assertEquals(CommomUtils.sha1("content=&cover=&uid=" + reader + UserInfoHelper.getInstance().getSecret()), bridge.getSign());
        rows = awaitRows(a, 3);
        assertEquals(View.GONE, a.findViewById(R.id.rl_edit_stamp).getVisibility());
        assertEquals("2", textOf(rows, R.id.tv_detail_visitnum));
        assertEquals("1", textOf(rows, R.id.tv_detail_praise_count));
        assertEquals(1, ((ViewGroup) rows.findViewById(R.id.ll_detail_praise_add)).getChildCount());
        assertEquals("作者甲", textOf(rows, R.id.tv_username));
        assertEquals(View.VISIBLE, rows.findViewById(R.id.tv_attention_selector).getVisibility());
        assertEquals("+关注", textOf(rows, R.id.tv_attention_selector));
        assertEquals("第五篇 第三篇 第二篇", moreTitles(rows));
        // The first more slot holds the newest other stamp, so the detail it starts must carry
        // fifth's id.
        rows.findViewById(R.id.ll_stamp_one).performClick();
        Intent more = nextStarted();
        assertEquals(StampDetailWebviewActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(fifth, more.getStringExtra("projectid"));
        rows.findViewById(R.id.iv_user).performClick();
        assertEquals(author, nextStarted().getStringExtra("otherid"));

        // The native list has five rows beyond the content blocks: this stamp has two blocks (text
        // and image), giving 7 rows, and the twelve-block stamp in a later test gives 17.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StampDetailActivity.class).putExtra("projectid", first);
        StampDetailActivity natives = launch(StampDetailActivity.class, i);
        RecyclerView rv = natives.findViewById(R.id.rv_stamp_detail);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 7 && rv.getChildCount() > 0);
        assertEquals("第一篇", textOf(rv, R.id.et_stamp_title));
        assertEquals("春天来了", textOf(rv, R.id.et_stamp_text_title));
        assertEquals(View.GONE, natives.findViewById(R.id.rl_edit_stamp).getVisibility());
        // Rows are bound only once scrolled into view, so each row is awaited after scrolling:
        // position 4 holds the visit count and position 6, the last of 7, holds the more row.
        rv.scrollToPosition(4);
        await(() -> rv.findViewById(R.id.tv_detail_visitnum) != null);
        assertEquals("3", textOf(rv, R.id.tv_detail_visitnum));
        rv.scrollToPosition(6);
        await(() -> rv.findViewById(R.id.ll_detail_more) != null);
        assertEquals("第五篇 第三篇 第二篇", moreTitles(rv));
    }

    @Test
    public void imagesOpenFullScreenWithACounter() throws Exception {
        loginByPhone("看图人");
        String id = makeStamp("两张图", "2", image("base.png") + "," + text("中间") + "," + image("warm.png"));
        StampDetailWebviewActivity a = openDetail(id, false);
        StampDetailWebviewActivity.GetTokenInterface bridge = playPage(a);
        // An empty URL must start nothing; nextStarted gives null when no activity was started.
        bridge.imagePreview("");
        assertNull(nextStarted());
        // Tapping the second image passes every image of the stamp, in stamp order, so the pager
        // opens at index 1 and its counter reads "2/2".
        bridge.imagePreview(server.url() + "files/warm.png");
        Intent i = nextStarted();
        assertEquals("detail", i.getStringExtra("comeFrom"));
        List<?> beans = (List<?>) i.getSerializableExtra("previewbeans");
        assertEquals(server.url() + "files/base.png", ((SelectImageBean) beans.get(0)).getFileurl());
        assertEquals(2, beans.size());
        ImageVPPreviewActivity preview = launch(ImageVPPreviewActivity.class, i);
        ViewPager pager = preview.findViewById(R.id.vp_image_preview);
        assertEquals("2/2", textOf(preview, R.id.iv_preview_process));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, preview.findViewById(R.id.rl_preview_image_confirm_layout).getVisibility());
        pager.setCurrentItem(0, true);
        assertEquals("1/2", textOf(preview, R.id.iv_preview_process));
        // turned: the system makes the image pages again from their saved state
        ActivityController<ImageVPPreviewActivity> turned = Robolectric.buildActivity(ImageVPPreviewActivity.class, i).setup().recreate();
        assertEquals(2, ((ViewPager) turned.get().findViewById(R.id.vp_image_preview)).getChildCount());
        turned.pause().stop().destroy();

        // This adds the "path" extra to the same intent; a path that is none of the passed images
        // leaves the counter empty and the pager with no adapter.
        ImageVPPreviewActivity stray = launch(ImageVPPreviewActivity.class, i.putExtra("path", server.url() + "files/none.png"));
        assertEquals("", textOf(stray, R.id.iv_preview_process));
        assertNull(((ViewPager) stray.findViewById(R.id.vp_image_preview)).getAdapter());
    }

    @Test
    public void praiseOnTheDetailShowsMyAvatarAndTheFeedFollows() throws Exception {
        String me = loginByPhone("点赞人");
        String id = makeStamp("好图记", "2", text("赞我"));
        // The main screen is opened first so the feed's praise count can be watched changing while
        // the detail is used.
        BanmaMainActivity main = launch(BanmaMainActivity.class);
        await(() -> "0".equals(textOf(main, R.id.tv_stamp_praised_num)));
        StampDetailWebviewActivity a = openDetail(id, false);
        playPage(a);
        View rows = awaitRows(a, 3);
        rows.findViewById(R.id.ll_detail_praise_click).performClick();
        // Two taps before any reply must end with one praise, one avatar and one uid, not a praise
        // followed by a cancel.
        rows.findViewById(R.id.ll_detail_praise_click).performClick();
        await(() -> "1".equals(textOf(a, R.id.tv_detail_praise_count)));
        assertEquals(me, praiserIds(a));
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.ll_detail_praise_add)).getChildCount());
        await(() -> "1".equals(textOf(main, R.id.tv_stamp_praised_num)));

        // This third tap comes after the reply, so it cancels; the detail and the main feed both
        // drop back to "0".
        a.findViewById(R.id.ll_detail_praise_click).performClick();
        await(() -> "0".equals(textOf(a, R.id.tv_detail_praise_count)));
        assertEquals("", praiserIds(a));
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.ll_detail_praise_add)).getChildCount());
        await(() -> "0".equals(textOf(main, R.id.tv_stamp_praised_num)));
    }

    @Test
    public void cancellingTheOnlyPraiseLeavesNoAvatarWhenThePraiseRowIsBoundAgain() throws Exception {
        String me = loginByPhone("唯一点赞");
        List<String> blocks = new ArrayList<>();
        // Twelve blocks make the list long enough that the praise row at position 14 goes off
        // screen when the list is scrolled to the top.
        for (int n = 1; n <= 12; n++) blocks.add(text("第" + n + "段"));
        String id = makeStamp("长图记", "2", String.join(",", blocks));
        post("project/praise", "action", "praise", "projectId", id, "uid", me);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StampDetailActivity.class).putExtra("projectid", id);
        StampDetailActivity natives = launch(StampDetailActivity.class, i);
        RecyclerView rv = natives.findViewById(R.id.rv_stamp_detail);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 17 && rv.getChildCount() > 0);
        rv.scrollToPosition(14);
        await(() -> rv.findViewById(R.id.ll_detail_praise_add) != null);
        assertEquals(1, ((ViewGroup) rv.findViewById(R.id.ll_detail_praise_add)).getChildCount());

        // the cancel is tapped and the list scrolled to its top before the reply is in
        rv.findViewById(R.id.ll_detail_praise_click).performClick();
        rv.scrollToPosition(0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        assertNull(rv.findViewById(R.id.ll_detail_praise_add));
        await(() -> "".equals(praiserIds(natives)));
        // Binding the row again after the reply must show a count of "0" and no leftover avatar.
        rv.scrollToPosition(14);
        await(() -> "0".equals(textOf(rv, R.id.tv_detail_praise_count)));
        assertEquals(0, ((ViewGroup) rv.findViewById(R.id.ll_detail_praise_add)).getChildCount());
    }

    @Test
    public void shareFromTheDetailReachesEachTarget() throws Exception {
        loginByPhone("分享人");
        String id = makeStamp("分享篇", "2", image("base.png") + "," + text("分享说明"));
        StampDetailWebviewActivity a = openDetail(id, false);
        playPage(a);
        awaitRows(a, 3);
        click(a, R.id.rl_detail_share);
        // The share URL is the server base followed by "p/share/id/" and the stamp id; every
        // target below must carry it.
        String url = server.url() + "p/share/id/" + id;
        popupClick(R.id.iv_share_open_wx);
        await(() -> lastLog("WeChatStandIn").contains("scene:0"));
        assertEquals("sendReq title:分享篇 description:分享说明 url:" + url, lastLog("WeChatStandIn").replaceAll(" thumb:.*", ""));
        assertFalse(lastLog("WeChatStandIn").contains("thumb:0 "));
        // The second WeChat button logs scene:1 where the first logged scene:0; awaiting scene:1
        // makes sure this newer line is the one being waited for.
        popupClick(R.id.iv_share_open_wx_zone);
        await(() -> lastLog("WeChatStandIn").contains("scene:1"));
        popupClick(R.id.iv_share_open_qq);
        assertTrue(lastLog("QQStandIn").startsWith("shareToQQ"));
        assertTrue(lastLog("QQStandIn").contains("targetUrl=" + url));
        // The QQ share takes the stamp's first image as imageUrl.
        assertTrue(lastLog("QQStandIn").contains("imageUrl=" + server.url() + "files/base.png"));
        popupClick(R.id.iv_share_open_qq_zone);
        assertTrue(lastLog("QQStandIn").startsWith("shareToQzone"));
        assertTrue(lastLog("QQStandIn").contains("title=分享篇"));
        popupClick(R.id.iv_share_open_link);
        assertEquals("复制成功", toast());
        assertEquals(url, clipboard());
    }

    @Test
    public void shareOneOfMyStampsFromMyList() throws Exception {
        loginByPhone("我的列表");
        String id = makeStamp("列表篇", "2", text("列表说明") + "," + image("warm.png"));
        BanmaMainActivity main = launch(BanmaMainActivity.class);
        // The "my" list is filled once the stamp's title shows; openMyShareMenu goes through the
        // row's menu to the share panel.
        await(() -> "列表篇".equals(textOf(main, R.id.a_title)));
        String url = server.url() + "p/share/id/" + id;
        openMyShareMenu(main);
        popupClick(R.id.iv_share_open_wx_zone);
        // Choosing a target closes the share panel, so each further share opens the menu again.
        assertFalse(latestPopup().isShowing());
        await(() -> lastLog("WeChatStandIn").contains("scene:1"));
        assertTrue(lastLog("WeChatStandIn").startsWith("sendReq title:列表篇 description:列表说明 url:" + url));
        openMyShareMenu(main);
        popupClick(R.id.iv_share_open_qq);
        // The image URL is the stamp's only image even though a text block comes first.
        assertTrue(lastLog("QQStandIn").contains("imageUrl=" + server.url() + "files/warm.png"));
        openMyShareMenu(main);
        popupClick(R.id.iv_share_open_link);
        assertEquals("复制成功", toast());
        assertEquals(url, clipboard());
    }

    @Test
    @Config(shadows = ShadowRenderedWebView.class)
    public void longImageIsShownSavedAndShared() throws Exception {
        loginByPhone("长图人");
        String id = makeStamp("长图篇", "2", text("长图说明") + "," + image("base.png"));
        StampDetailWebviewActivity a = openDetail(id, false);
        playPage(a);
        awaitRows(a, 3);
        click(a, R.id.rl_detail_share);
        popupClick(R.id.iv_share_open_long_image);
        Intent i = nextStarted();
        assertEquals(ShareLongPhotoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("长图篇", i.getStringExtra("shareTitle"));
        assertEquals(server.url() + "p/share/id/" + id, i.getStringExtra("shareUrl"));
        // Saving needs mounted external storage, which Robolectric does not report by default.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShareLongPhotoActivity photo = launch(ShareLongPhotoActivity.class, i);
        Bitmap shown = ((BitmapDrawable) ((ImageView) photo.findViewById(R.id.iv_long_photo)).getDrawable()).getBitmap();
        // With the shadow measuring the page 2400 high, the shown bitmap must be more than half
        // that height, so it comes from the full measured page.
        assertTrue(shown.getHeight() > ShadowRenderedWebView.HEIGHT / 2);
        click(photo, R.id.tv_long_photo_save);
        assertEquals("保存成功", toast());
        // The saved file is found through the last broadcast sent after saving; its data path must
        // be under saveImage and hold bytes.
        List<Intent> scans = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        File saved = new File(scans.get(scans.size() - 1).getData().getPath());
        assertTrue(saved.getPath().contains("/saveImage/") && saved.length() > 0);
        click(photo, R.id.tv_long_photo_wx);
        await(() -> lastLog("WeChatStandIn").startsWith("sendReq title:长图篇"));
    }

    @Test
    public void aFailedShotOrAnEmptyProjectidShowNoDetail() throws Exception {
        loginByPhone("出错人");
        String id = makeStamp("失败篇", "2", text("无图"));
        StampDetailWebviewActivity a = openDetail(id, false);
        // Before playPage has run, the long image cannot be made, so only the failure toast
        // appears.
        click(a, R.id.rl_detail_share);
        popupClick(R.id.iv_share_open_long_image);
        assertEquals("生成长图失败，请重试", toast());
        playPage(a);
        awaitRows(a, 3);
        // This test does not install ShadowRenderedWebView, so the web view still measures 0 and
        // the long image fails again even after the page is rendered; no screen is started.
        popupClick(R.id.iv_share_open_long_image);
        assertEquals("生成长图失败，请重试", toast());
        assertNull(nextStarted());
        popupClick(R.id.iv_share_open_wx);
        // The stamp has no image, so the WeChat request carries "thumb:0".
        await(() -> lastLog("WeChatStandIn").endsWith("thumb:0 scene:0"));

        // With an empty projectid no web view is added, even after a second of main-looper time.
        StampDetailWebviewActivity empty = openDetail("", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ((ViewGroup) empty.findViewById(R.id.wv_detail_content_ll)).getChildCount());

        // Appending "0" gives an id the backend does not have; the detail must report it with a
        // toast and take its loading dialog down.
        openDetail(id + "0", false);
        awaitToast("图记不存在");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDetailAnsweredAfterItsScreenIsGoneIsDropped() throws Exception {
        loginByPhone("离开人");
        String id = makeStamp("晚到篇", "2", text("晚到"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StampDetailActivity.class).putExtra("projectid", id);
        for (Class<? extends Activity> cls : Arrays.asList(StampDetailActivity.class, StampDetailWebviewActivity.class)) {
            ShadowLog.clear();
            // Each detail screen is created and destroyed at once, so its request finishes after
            // the screen is gone; the AsyncHttpHelper log line shows the request has ended.
            Robolectric.buildActivity(cls, new Intent(i).setClass(RuntimeEnvironment.getApplication(), cls)).create().destroy();
            await(() -> !ShadowLog.getLogsForTag("AsyncHttpHelper").isEmpty());
            // Running the main looper delivers the late reply to the destroyed screen; the test
            // passes only if that throws nothing.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aLongImageThatCannotBeWrittenIsNotReportedSaved() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A plain file named saveImage takes the place where the image folder would go, so the
        // image cannot be written; createNewFile returning true confirms it did not exist before.
        File notAFolder = new File(Environment.getExternalStorageDirectory(), "saveImage");
        notAFolder.getParentFile().mkdirs();
        assertTrue(notAFolder.createNewFile());
        Bitmap picture = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The picture goes in as PNG bytes under "bitmap", so this screen is tested without a
        // detail page.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShareLongPhotoActivity.class)
                .putExtra("bitmap", png.toByteArray()).putExtra("shareTitle", "长图篇");
        ShareLongPhotoActivity photo = launch(ShareLongPhotoActivity.class, i);
        int scans = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        click(photo, R.id.tv_long_photo_save);
        assertEquals("保存失败，请重试", toast());

        ShadowToast.reset();
        // Called directly, saveImage returns "" on this failure and neither shows a toast nor
        // sends a broadcast, as the unchanged broadcast count confirms.
        assertEquals("", PiiicUtils.saveImage(photo, picture, (ImageView) photo.findViewById(R.id.iv_long_photo)));
        assertNull(toast());
        assertEquals(scans, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    /** Robolectric's WebView lays out no page and measures 0; this one measures as the rendered stamp page would. */
    @Implements(WebView.class)
    public static class ShadowRenderedWebView extends ShadowWebView {
        /**
         * The measured page height; longImageIsShownSavedAndShared compares the shown bitmap
         * against half of it.
         */
        static final int HEIGHT = 2400;
        /**
         * The WebView this shadow stands for, needed to set its measured size.
         */
        @RealObject
        private WebView web;

        /**
         * Both measure specs are ignored, so every measure gives 720 by HEIGHT whatever the parent
         * allows.
         */
        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            ReflectionHelpers.callInstanceMethod(View.class, web, "setMeasuredDimension",
                    ClassParameter.from(int.class, 720), ClassParameter.from(int.class, HEIGHT));
        }
    }

    private static void openMyShareMenu(Activity main) {
        // Each child of the row's popup menu must be a TextView, since each one is cast to read
        // its label; the one labelled 分享 is clicked.
        main.findViewById(R.id.rl_extension_layout_a).performClick();
        ViewGroup options = (ViewGroup) latestPopup().getContentView();
        for (int i = 0; i < options.getChildCount(); i++) {
            if ("分享".equals(((TextView) options.getChildAt(i)).getText().toString())) options.getChildAt(i).performClick();
        }
        // Half a second of main-looper time lets the share panel replace the menu as the latest
        // popup, which the assertion then checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(latestPopup().getContentView().findViewById(R.id.iv_share_open_wx) != null);
    }

    private static PopupWindow latestPopup() {
        // Only the most recently shown popup is returned, so popupClick works on the share panel
        // only while nothing newer has opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void popupClick(int id) {
        latestPopup().getContentView().findViewById(id).performClick();
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Gives "" when nothing was logged under the tag, so the contains and startsWith checks in
        // await simply keep waiting.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    private static String clipboard() {
        Context app = RuntimeEnvironment.getApplication();
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    private static String text(String s) {
        // The text is put into the JSON as is, without escaping, so it must not contain quotes or
        // backslashes.
        return "{\"type\":\"text\",\"data\":{\"content\":\"" + s + "\"}}";
    }

    private static String image(String file) {
        // The image URL points at files served by the test backend under "files/".
        return "{\"type\":\"img\",\"data\":{\"content\":\"" + server.url() + "files/" + file + "\"}}";
    }

    /** Publishes a stamp through project/save as the app's publish does. */
    private static String makeStamp(String title, String status, String blocks) {
        // optString gives "" when the reply has no id; status "2" makes a public stamp and "0" a
        // private one in these tests.
        return post("project/save", "id", "", "uid", UserInfoHelper.getInstance().getUid(), "title", title, "tname", "base",
                "topimg", "", "gpsText", "", "status", status, "options", "{\"titleDispaly\":\"yes\"}", "content", "[" + blocks + "]")
                .optString("id");
    }

    private static StampDetailWebviewActivity openDetail(String id, boolean isMe) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StampDetailWebviewActivity.class);
        // The isMe flag is passed as given and does not have to match the logged-in user.
        return launch(StampDetailWebviewActivity.class, i.putExtra("projectid", id).putExtra("isMe", isMe));
    }

    /** Lets the detail's web view load, then does what the stand-in's /apphtml page does through the bridge. */
    private static StampDetailWebviewActivity.GetTokenInterface playPage(StampDetailWebviewActivity a) throws Exception {
        LinearLayout box = a.findViewById(R.id.wv_detail_content_ll);
        await(() -> box.getChildCount() > 0);
        WebView web = (WebView) box.getChildAt(0);
        // The web view must have loaded the server's apphtml page; the page-load callbacks are
        // then fired as if loading had succeeded.
        assertEquals(server.url() + "apphtml", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        StampDetailWebviewActivity.GetTokenInterface bridge =
                (StampDetailWebviewActivity.GetTokenInterface) shadowOf(web).getJavascriptInterface("getToken");
        // The token JSON must carry the stamp's title, which goes into the rendered HTML returned
        // through onResult; the looper is then run so the result takes effect.
        JSONObject stamp = new JSONObject(bridge.getToken());
        bridge.onResult("<html><body><h2>" + stamp.getString("title") + "</h2></body></html>");
        shadowOf(Looper.getMainLooper()).idle();
        return bridge;
    }

    private static View awaitRows(Activity a, int count) {
        RecyclerView rv = a.findViewById(R.id.rv_stamp_detail);
        // Both counts must match, so the rows are not only in the adapter but also laid out as
        // views.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count && rv.getChildCount() == count);
        return rv;
    }

    private static String praiserIds(Activity a) {
        List<String> ids = new ArrayList<>();
        // Every row's praise list is read from the adapter's itemslist, and the uids are joined
        // with spaces; with no praise at all the result is "".
        for (StampItemInfo row : ((StampDetailAdapter) ((RecyclerView) a.findViewById(R.id.rv_stamp_detail)).getAdapter()).itemslist) {
            for (int i = 0; row.praise != null && i < row.praise.size(); i++) ids.add(row.praise.get(i).getUid());
        }
        return String.join(" ", ids);
    }

    private static String moreTitles(View rows) {
        List<String> titles = new ArrayList<>();
        for (int id : new int[]{R.id.b_title_01, R.id.b_title_02, R.id.b_title_03}) {
            // A title counts only when the view two levels above it is visible, so hidden more
            // slots drop out; with all three shown the result is "a b c".
            if (((View) rows.findViewById(id).getParent().getParent()).getVisibility() == View.VISIBLE) titles.add(textOf(rows, id));
        }
        return String.join(" ", titles);
    }

    private static String textOf(Activity a, int id) {
        return textOf(a.getWindow().getDecorView(), id);
    }

    private static String textOf(View root, int id) {
        View v = root.findViewById(id);
        // Gives null when the view is missing; any view found must be a TextView.
        return v == null ? null : ((TextView) v).getText().toString();
    }
}
