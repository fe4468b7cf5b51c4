/*
 * Drives the stamp publishing screens end to end under Robolectric: a test logs in, composes a
 * stamp in the editor, opens the preview, changes settings through the preview's popup menu or the
 * screens it starts, then publishes and checks the detail intent, the feeds and the reopened
 * editor. compose, preview, menu and publish each build on the one before. row and texts idle the
 * main looper and lay views out 480 pixels wide before reading them, so RecyclerView holders
 * exist. idle runs after every test so queued main-thread work does not carry over.
 */
package com.tencent.banma.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.banma.AppTestBase;
import com.tencent.banma.R;
import com.tencent.banma.activity.BanmaMainActivity;
import com.tencent.banma.activity.CreateStampActivity;
import com.tencent.banma.activity.PreviewWebviewActivity;
import com.tencent.banma.activity.StampDetailWebviewActivity;
import com.tencent.banma.activity.StampLocationSelectActivity;
import com.tencent.banma.activity.StampPermissionSetActivity;
import com.tencent.banma.helper.DraftSaveHelper;
import com.tencent.banma.model.MessageEventBus;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishTest extends AppTestBase {

    /**
     * The preview checks run in order: empty content for an unknown project, then a blank title,
     * then no blocks. Only after all three pass does it start the preview, with status "2",
     * template "base", displaybool "yes" and no projectid, because this stamp was never saved.
     */
    @Test
    public void previewRefusesAnEmptyStampThenShowsTheComposedOne() {
        loginByPhone("预览者");
        // A projectid of "none" loads nothing, so the first toast is the empty-content one, not
        // the title one.
        Activity missing = launch(CreateStampActivity.class, editIntent("none"));
        click(missing, R.id.tv_go_preview_stamp);
        awaitToast("内容为空，无法预览");

        CreateStampActivity create = compose("", null).get();
        click(create, R.id.tv_go_preview_stamp);
        awaitToast("标题不能为空");
        ((EditText) row(create, R.id.rv_edit_stamp, 2).findViewById(R.id.et_stamp_title)).setText("海边");
        click(create, R.id.tv_go_preview_stamp);
        awaitToast("请添加图记内容");
        addText(create, "今天看海");
        click(create, R.id.tv_go_preview_stamp);
        Intent intent = nextStarted();
        assertEquals(PreviewWebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("status"));
        assertEquals("base", intent.getStringExtra("tname"));
        assertEquals("yes", intent.getStringExtra("displaybool"));
        assertFalse(intent.hasExtra("projectid"));
        PreviewWebviewActivity preview = launch(PreviewWebviewActivity.class, intent);
        // The preview list shows the logged-in user's name as well as the title and the text
        // block.
        List<String> shown = texts(preview.findViewById(R.id.rv_preview_stamp));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("预览者", "海边", "今天看海")));
    }

    /**
     * The skin drawable is cleared before row 1 is clicked, so the second await passes only once
     * the newly chosen skin has loaded. Publishing keeps that skin: reopening the stamp by id and
     * previewing again sends tname "warm" instead of "base".
     */
    @Test
    public void chosenSkinShowsInThePreviewAndIsPublished() {
        loginByPhone("换肤者");
        PreviewWebviewActivity preview = preview(compose("秋天", "落叶").get());
        ImageView skin = (ImageView) preview.findViewById(R.id.iv_preview_skin);
        await(() -> skin.getDrawable() != null);
        click(preview, R.id.tv_preview_skin);
        await(() -> popup() != null && popup().isShowing() && texts(popup().getContentView()).contains("暖阳"));
        RecyclerView skins = (RecyclerView) popup().getContentView().findViewById(R.id.rv_webview_skin);
        // The skin popup offers exactly two choices here, and row 1 is the "暖阳" one being picked.
        assertEquals(2, skins.getAdapter().getItemCount());
        skin.setImageDrawable(null);
        row(popup().getContentView(), R.id.rv_webview_skin, 1).performClick();
        await(() -> skin.getDrawable() != null);
        popup().dismiss();

        String id = publish(preview).getStringExtra("projectid");
        CreateStampActivity edit = launch(CreateStampActivity.class, editIntent(id));
        // The editor loads the saved stamp asynchronously, so the preview click must wait until
        // the text block is back.
        await(() -> texts(edit.findViewById(R.id.rv_edit_stamp)).contains("落叶"));
        click(edit, R.id.tv_go_preview_stamp);
        assertEquals("warm", nextStarted().getStringExtra("tname"));
    }

    /**
     * The place screen can set a place, hide it, or take one from a search. Each confirm updates
     * the label in the preview's menu, and the last choice also reaches the preview body and the
     * editor's next preview as gpsText.
     */
    @Test
    public void chosenPlaceShowsOnTheMenuAndInTheEditor() {
        loginByPhone("定位者");
        CreateStampActivity create = compose("游记", "走走").get();
        PreviewWebviewActivity preview = preview(create);
        View menu = menu(preview);
        menu.findViewById(R.id.rl_popup_location).performClick();
        Intent intent = nextStarted();
        StampLocationSelectActivity nearby = places(intent);
        // Row 0 of the place list is the choice that hides the location, above the nearby places.
        assertEquals("不显示所在位置", texts(nearby.findViewById(R.id.rv_location)).get(0));
        // Confirming without touching the list keeps the default place, shown on the menu as city,
        // a dash, then place.
        click(nearby, R.id.tv_location_confirm);
        assertTrue(nearby.isFinishing());
        assertEquals("深圳市-深圳湾公园", text(menu, R.id.tv_popup_location));
        // The same intent is launched again, so the main looper must first release the click
        // debounce left by the confirm.
        idle();
        StampLocationSelectActivity hide = places(intent);
        row(hide, R.id.rv_location, 0).performClick();
        click(hide, R.id.tv_location_confirm);
        assertEquals("不显示所在位置", text(menu, R.id.tv_popup_location));
        idle();

        StampLocationSelectActivity search = launch(StampLocationSelectActivity.class, intent);
        type(search, R.id.et_location_search, "故宫");
        ListView found = (ListView) search.findViewById(R.id.lv_location_search);
        // Search results arrive asynchronously in a separate ListView, which this waits for until
        // it holds exactly one match.
        await(() -> found.getVisibility() == View.VISIBLE && found.getAdapter() != null && found.getAdapter().getCount() == 1);
        // The ListView has no children until it is measured and laid out, so getChildAt(0) needs
        // this step first.
        layout(found);
        found.performItemClick(found.getChildAt(0), 0, 0);
        idle();
        click(search, R.id.tv_location_confirm);
        assertEquals("北京市-故宫博物院", text(menu, R.id.tv_popup_location));
        assertTrue(texts(preview.findViewById(R.id.rv_preview_stamp)).contains("北京市-故宫博物院"));
        // The editor behind the preview took the searched place too, and its next preview sends it
        // as gpsText.
        click(create, R.id.tv_go_preview_stamp);
        assertEquals("北京市-故宫博物院", nextStarted().getStringExtra("gpsText"));
    }

    /**
     * Destroying the place screen while a search is pending must not fail when the looper runs the
     * queued work later. The first pass leaves right after typing. The second leaves only once the
     * reply is in and the handler already holds its list update.
     */
    @Test
    public void aPlaceSuggestionAnsweredAfterLeavingIsDropped() {
        ActivityController<StampLocationSelectActivity> c = Robolectric.buildActivity(StampLocationSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StampLocationSelectActivity.class)).setup();
        type(c.get(), R.id.et_location_search, "故宫");
        c.get().finish();
        c.pause().stop().destroy();
        idle();
        assertTrue(c.get().isDestroyed());

        // the answer came, its list update still queued
        c = Robolectric.buildActivity(StampLocationSelectActivity.class, c.getIntent()).setup();
        idle();
        type(c.get(), R.id.et_location_search, "故宫");
        android.os.Handler list = ReflectionHelpers.getField(c.get(), "handler");
        while (!list.hasMessages(2)) shadowOf(Looper.getMainLooper()).runOneTask();
        c.get().finish();
        c.pause().stop().destroy();
        idle();
        assertTrue(c.get().isDestroyed());
    }

    /**
     * Switching the permission to only-me shows the new label on the menu. The author's own list
     * shows the stamp with that label, while another user's feed does not show the stamp.
     */
    @Test
    public void onlyMeStampIsInMyListAndNotInTheFeed() {
        loginByPhone("隐身者");
        PreviewWebviewActivity preview = preview(compose("秘密", "只给自己").get());
        View menu = menu(preview);
        assertEquals("公开", text(menu, R.id.tv_permission_set));
        menu.findViewById(R.id.rl_popup_public).performClick();
        Intent intent = nextStarted();
        // The permission screen gets the same status "2" extra that the editor sent to the
        // preview.
        assertEquals("2", intent.getStringExtra("status"));
        StampPermissionSetActivity set = launch(StampPermissionSetActivity.class, intent);
        click(set, R.id.rl_permission_onlyyou);
        // The looper is drained so the row click takes effect and the debounce is released before
        // the done button.
        idle();
        click(set, R.id.tv_permission_set_done);
        assertTrue(set.isFinishing());
        assertEquals("仅自己可见", text(menu, R.id.tv_permission_set));
        publish(preview);

        BanmaMainActivity main = launch(BanmaMainActivity.class);
        await(() -> texts(main.findViewById(R.id.lv_content)).contains("秘密"));
        assertTrue(texts(main.findViewById(R.id.lv_content)).contains("仅自己可见"));
        loginByPhone("路人");
        BanmaMainActivity other = launch(BanmaMainActivity.class);
        // Waiting for the adapter first means the stamp is missing because it is hidden, not
        // because the feed has not loaded yet.
        await(() -> ((ListView) other.findViewById(R.id.can_content_view)).getAdapter() != null);
        assertFalse(texts(other.findViewById(R.id.can_content_view)).contains("秘密"));
    }

    /**
     * Publishing finishes both the editor and the preview and moves the main pager to page 2. The
     * draft keyed by the preview's timeId is kept until the detail screen opens, which then shows
     * the share popup; the stamp also appears in the author's list and another user's feed.
     */
    @Test
    public void publishClosesTheEditorAndOpensTheDetailWithItsShareMenu() {
        loginByPhone("发布者");
        BanmaMainActivity main = launch(BanmaMainActivity.class);
        ActivityController<CreateStampActivity> create = compose("海边", "今天看海");
        PreviewWebviewActivity preview = preview(create.get());
        // The editor is paused as when the preview covers it. The next assertion shows a draft
        // keyed by the preview's timeId exists at this point.
        create.pause();
        String timeId = preview.getIntent().getStringExtra("timeId");
        assertTrue(DraftSaveHelper.getInstance(preview).findRecord(timeId));
        Intent detail = publish(preview);
        assertTrue(create.get().isFinishing() && preview.isFinishing());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_banma_main)).getCurrentItem());
        assertEquals(timeId, detail.getStringExtra("timeId"));
        launch(StampDetailWebviewActivity.class, detail);
        // The draft is no longer found once the detail screen for that timeId has opened.
        assertFalse(DraftSaveHelper.getInstance(preview).findRecord(timeId));
        await(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.iv_share_open_wx) != null);

        await(() -> texts(main.findViewById(R.id.lv_content)).contains("海边"));
        loginByPhone("读者");
        BanmaMainActivity reader = launch(BanmaMainActivity.class);
        await(() -> texts(reader.findViewById(R.id.can_content_view)).contains("海边"));
    }

    /**
     * Editing a published stamp keeps its id: cover image, place and content reload, and
     * republishing under the same id replaces the old title in the feed. The edit entry is checked
     * from the feed row's popup and from the detail screen, where it shows only when isMe is true.
     */
    @Test
    public void editingAPublishedStampUpdatesTheSameStamp() {
        loginByPhone("修改者");
        CreateStampActivity draft = compose("初稿", "第一段").get();
        // A select_topimage_confirm event with one server image sets the editor's cover, which
        // later returns as the preview's titlebackground.
        MessageEventBus cover = new MessageEventBus();
        cover.receiveName = "select_topimage_confirm";
        cover.checkImageList = new ArrayList<>(Arrays.asList(server.url() + "files/base.png"));
        EventBus.getDefault().post(cover);
        PreviewWebviewActivity first = preview(draft);
        menu(first).findViewById(R.id.rl_popup_location).performClick();
        // Confirming the default place stores it with the stamp, so the reopened editor shows
        // "深圳市-深圳湾公园".
        click(places(nextStarted()), R.id.tv_location_confirm);
        idle();
        String id = publish(first).getStringExtra("projectid");
        Intent fromFeed = new Intent(RuntimeEnvironment.getApplication(), StampDetailWebviewActivity.class)
                .putExtra("projectid", id).putExtra("isMe", false);
        assertEquals(View.GONE, launch(StampDetailWebviewActivity.class, fromFeed).findViewById(R.id.rl_edit_stamp).getVisibility());

        BanmaMainActivity main = launch(BanmaMainActivity.class);
        await(() -> texts(main.findViewById(R.id.lv_content)).contains("初稿"));
        // The row's extension control opens a popup whose third child is the edit item, checked by
        // its label before the click.
        row(main, R.id.lv_content, 0).findViewById(R.id.rl_extension_layout_a).performClick();
        TextView editItem = (TextView) ((ViewGroup) popup().getContentView()).getChildAt(2);
        assertEquals("编辑", editItem.getText().toString());
        editItem.performClick();
        assertEquals(id, nextStarted().getStringExtra("projectid"));

        StampDetailWebviewActivity detail = launch(StampDetailWebviewActivity.class, fromFeed.putExtra("isMe", true));
        click(detail, R.id.rl_edit_stamp);
        Intent intent = nextStarted();
        assertEquals(id, intent.getStringExtra("projectid"));
        CreateStampActivity edit = launch(CreateStampActivity.class, intent);
        await(() -> texts(edit.findViewById(R.id.rv_edit_stamp)).contains("第一段"));
        assertTrue(texts(edit.findViewById(R.id.rv_edit_stamp)).contains("深圳市-深圳湾公园"));
        ((EditText) row(edit, R.id.rv_edit_stamp, 2).findViewById(R.id.et_stamp_title)).setText("定稿");
        PreviewWebviewActivity preview = preview(edit);
        assertEquals(id, preview.getIntent().getStringExtra("projectid"));
        assertEquals(server.url() + "files/base.png", preview.getIntent().getStringExtra("titlebackground"));
        // Republishing returns the same projectid, and the feed then shows "定稿" and no longer
        // "初稿".
        assertEquals(id, publish(preview).getStringExtra("projectid"));

        BanmaMainActivity after = launch(BanmaMainActivity.class);
        await(() -> texts(after.findViewById(R.id.can_content_view)).contains("定稿"));
        assertFalse(texts(after.findViewById(R.id.can_content_view)).contains("初稿"));
    }

    /** ButterKnife's click debounce is let go only by the main looper. */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the nearby list has loaded, so callers can click its rows or confirm the
     * default.
     */
    private static StampLocationSelectActivity places(Intent intent) {
        StampLocationSelectActivity places = launch(StampLocationSelectActivity.class, intent);
        await(() -> texts(places.findViewById(R.id.rv_location)).contains("深圳湾公园"));
        return places;
    }

    private static Intent editIntent(String projectid) {
        return new Intent(RuntimeEnvironment.getApplication(), CreateStampActivity.class).putExtra("projectid", projectid);
    }

    /** A new stamp from the base template with a title and, if given, one text block. */
    private static ActivityController<CreateStampActivity> compose(String title, String text) {
        // tname "base" picks the template, and setup takes the editor through create, start and
        // resume so its list can be laid out.
        ActivityController<CreateStampActivity> c = Robolectric.buildActivity(CreateStampActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateStampActivity.class).putExtra("tname", "base")).setup();
        ((EditText) row(c.get(), R.id.rv_edit_stamp, 2).findViewById(R.id.et_stamp_title)).setText(title);
        if (text != null) {
            addText(c.get(), text);
        }
        return c;
    }

    private static void addText(Activity create, String text) {
        // The add-text control sits in the title row and inserts a text block at row 3, whose
        // field then gets the text.
        row(create, R.id.rv_edit_stamp, 2).findViewById(R.id.ll_stamp_add_text).performClick();
        ((EditText) row(create, R.id.rv_edit_stamp, 3).findViewById(R.id.et_stamp_text_title)).setText(text);
    }

    private static PreviewWebviewActivity preview(Activity create) {
        // Launches the intent that the preview click started, so the preview gets the editor's
        // extras.
        click(create, R.id.tv_go_preview_stamp);
        return launch(PreviewWebviewActivity.class, nextStarted());
    }

    private static View menu(PreviewWebviewActivity preview) {
        // The publish button only opens a popup menu; release, location and permission are rows
        // inside it.
        click(preview, R.id.tv_preview_publish);
        assertTrue(popup().isShowing());
        return popup().getContentView();
    }

    /** Publishes from the preview's menu and returns the detail screen it opens. */
    private static Intent publish(PreviewWebviewActivity preview) {
        menu(preview).findViewById(R.id.rl_popup_release).performClick();
        // The release finishes the preview asynchronously, so the detail intent is read only after
        // the preview is finishing.
        await(preview::isFinishing);
        Intent detail = nextStarted();
        assertEquals(StampDetailWebviewActivity.class.getName(), detail.getComponent().getClassName());
        // fromPrewebview marks a detail screen opened by publishing, unlike the isMe intents built
        // by hand in the tests.
        assertTrue(detail.getBooleanExtra("fromPrewebview", false));
        return detail;
    }

    private static PopupWindow popup() {
        // This returns only the most recently shown popup, which may already be dismissed, so
        // callers check isShowing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View row(Activity a, int list, int i) {
        return row(a.getWindow().getDecorView(), list, i);
    }

    private static View row(View root, int list, int i) {
        View v = root.findViewById(list);
        layout(v);
        // A RecyclerView holder exists only for positions laid out within the 4000-pixel height.
        // An index past them makes the lookup null and throws NullPointerException; other groups
        // return their i-th child.
        return v instanceof RecyclerView ? ((RecyclerView) v).findViewHolderForAdapterPosition(i).itemView : ((ViewGroup) v).getChildAt(i);
    }

    private static void layout(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        // The width is fixed at 480 and the height capped at 4000, so long lists lay out only the
        // rows that fit.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 480, v.getMeasuredHeight());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts shown under a view, laid out as on a screen. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // A null root, such as a view absent from the layout, gives an empty list.
        if (root != null) {
            layout(root);
            collect(root, out);
        }
        return out;
    }

    /**
     * Depth-first, in child order: any view not VISIBLE is skipped with its whole subtree, and
     * empty texts are left out. EditText is a TextView, so typed input counts.
     */
    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
