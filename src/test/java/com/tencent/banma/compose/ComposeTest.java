/*
 * End-to-end Robolectric tests of composing a stamp: the editor's block list, the gallery picker
 * and its two previews, drafts written on pause, and the draft list on the main screen's third
 * tab. Each test logs in, then opens screens through start(), which records every controller so
 * teardown can destroy whatever is still alive. The editor's list is kept in rv, and the row
 * helpers address it by adapter position. Row 0 is the cover, row 1 the author and location, row 2
 * the title, and later rows are content blocks. Work that finishes off the main thread, such as
 * uploads and gallery scans, is waited for with await.
 */
package com.tencent.banma.compose;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.request.GenericRequest;
import com.tencent.banma.AppTestBase;
import com.tencent.banma.R;
import com.tencent.banma.Utils.ProcessingTextUtils;
import com.tencent.banma.activity.BanmaMainActivity;
import com.tencent.banma.activity.CreateStampActivity;
import com.tencent.banma.activity.ImageVPPreviewActivity;
import com.tencent.banma.activity.PreviewImageActivity;
import com.tencent.banma.activity.SelectImageActivity;
import com.tencent.banma.adapter.StampAdapter;
import com.tencent.banma.helper.DraftSaveHelper;
import com.tencent.banma.itemtouch.DefaultItemTouchHelper;
import com.tencent.banma.model.DraftRecordInfo;
import com.tencent.banma.model.MessageEventBus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ComposeTest extends AppTestBase {
    /**
     * Every controller opened through start(), in start order. close, pause and resume find an
     * activity's controller here, and leaveScreens tears down those not yet destroyed.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * receiveName of each MessageEventBus delivered to this test object. Events arrive only while
     * it is registered, which only draftSavedOnPauseOnlyWithContent does.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * List of the editor opened most recently by editor(), or set by hand after reopening a draft
     * or project. at, holder, bodies and titleColor all read from it.
     */
    private RecyclerView rv;

    @After
    public void leaveScreens() {
        // Runs after every test, including those that never registered this object.
        EventBus.getDefault().unregister(this);
        for (ActivityController<? extends Activity> c : screens) {
            // Controllers already destroyed through close() are skipped, so no activity is driven
            // through teardown twice.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    @Subscribe
    public void onEvent(MessageEventBus e) {
        events.add(e.receiveName);
    }

    @Test
    public void composeTitleTextBlocksDeleteAndReorder() {
        // A fresh editor has only the three fixed rows: cover, author and title.
        loginByPhone("小满");
        editor();
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("添加封面图", text(row(rv, 0)));
        assertEquals("小满", text(at(1, R.id.tv_preview_username)));
        assertEquals("我的位置", text(at(1, R.id.tv_preview_location)));
        type(2, "春游");
        // Adding text after row n inserts the new block at n+1. So the adds after rows 2, 3 and 4
        // fill rows 3 to 5, and 3 + 3 = 6 rows.
        add(2, R.id.ll_stamp_add_text);
        add(3, R.id.ll_stamp_add_text);
        type(3, "第一段");
        type(4, "第二段");
        add(4, R.id.ll_stamp_add_text);
        type(5, "多余");
        assertEquals(6, rv.getAdapter().getItemCount());

        // Deleting a block first asks for confirmation. The row only goes once "删除" is tapped in
        // the dialog, leaving three bodies.
        at(5, R.id.iv_stamp_right_delate).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该内容吗？", text(d.getWindow().getDecorView()));
        exact(d.getWindow().getDecorView(), "删除").performClick();
        assertFalse(d.isShowing());
        assertEquals(Arrays.asList("春游", "第一段", "第二段"), bodies());

        // The drag callback comes from the helper installed as the list's first item decoration.
        ItemTouchHelper.Callback drag = ((DefaultItemTouchHelper) rv.getItemDecorationAt(0)).getCallback();
        assertTrue(drag.isLongPressDragEnabled());
        // Trace with rows [2 春游, 3 第一段, 4 第二段]. Moving 4 onto 3 gives [春游, 第二段, 第一段]. Moving the
        // block at 3 onto the title row (2) and the author row (1) onto 4 leave that order
        // unchanged, so neither fixed row can be dragged or displaced.
        drag.onMove(rv, holder(4), holder(3));
        drag.onMove(rv, holder(3), holder(2));
        drag.onMove(rv, holder(1), holder(4));
        assertEquals(Arrays.asList("春游", "第二段", "第一段"), bodies());
        assertEquals("小满", text(at(1, R.id.tv_preview_username)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void formatTextBlockAndToggleTitle() throws Exception {
        loginByPhone("小满");
        CreateStampActivity a = editor();
        add(2, R.id.ll_stamp_add_text);
        // The formatting bar acts on the focused block, so the new text block at row 3 gets focus
        // first.
        at(3, R.id.et_stamp_text_title).requestFocus();
        int[] styles = {R.mipmap.text_style_two, R.mipmap.text_style_three, R.mipmap.text_style_one};
        int[] colors = {R.color.title_item_color_bold, R.color.title_item_color, R.color.title_item_color};
        // Each style tap moves to the next style. The first shows style_two with the bold item
        // colour, the second style_three with the normal colour plus a background on the block's
        // container, and the third returns to style_one with no background.
        for (int i = 0; i < 3; i++) {
            click(a, R.id.iv_text_style);
            assertEquals(styles[i], shown(a.findViewById(R.id.iv_text_style)));
            assertEquals(a.getColor(colors[i]), ((EditText) at(3, R.id.et_stamp_text_title)).getCurrentTextColor());
            assertEquals(i == 1, at(3, R.id.et_stamp_text_title_ll).getBackground() != null);
        }
        // Gravity taps cycle center, then right, then left, each with its own icon.
        int[] gravities = {Gravity.CENTER, Gravity.RIGHT | Gravity.CENTER_VERTICAL, Gravity.LEFT | Gravity.CENTER_VERTICAL};
        int[] gravityIcons = {R.mipmap.text_gravity_center, R.mipmap.text_gravity_right, R.mipmap.text_gravity_left};
        for (int i = 0; i < 3; i++) {
            click(a, R.id.iv_text_gravity);
            assertEquals(gravityIcons[i], shown(a.findViewById(R.id.iv_text_gravity)));
            assertEquals(gravities[i], ((EditText) at(3, R.id.et_stamp_text_title)).getGravity());
        }
        // Bold toggles the paint's fake-bold flag and swaps the checked and unchecked icons.
        click(a, R.id.iv_text_bold);
        assertEquals(R.mipmap.text_bold_check, shown(a.findViewById(R.id.iv_text_bold)));
        assertTrue(((EditText) at(3, R.id.et_stamp_text_title)).getPaint().isFakeBoldText());
        click(a, R.id.iv_text_bold);
        assertEquals(R.mipmap.text_bold_notcheck, shown(a.findViewById(R.id.iv_text_bold)));
        assertFalse(((EditText) at(3, R.id.et_stamp_text_title)).getPaint().isFakeBoldText());
        EditText block = at(3, R.id.et_stamp_text_title);
        int typed = block.getCurrentTextColor();
        // Only the hint colour changes; the colour of typed text stays as it was.
        ProcessingTextUtils.setTextHintColor(block, Color.RED);
        assertEquals(Color.RED, block.getCurrentHintTextColor());
        assertEquals(typed, block.getCurrentTextColor());

        EditText title = at(2, R.id.et_stamp_title);
        title.requestFocus();
        title.setText("标题");
        ToggleButton toggle = a.findViewById(R.id.tb_title_tggle);
        // Turning the toggle off shows the title in the display colour, and the draft saved on
        // pause stores dispalybool "no". Turning it back on restores black.
        toggle.performClick();
        assertEquals(a.getColor(R.color.dispaly_title_color), titleColor());
        pause(a);
        assertEquals("no", draft().dispalybool);
        toggle.performClick();
        assertEquals(a.getColor(R.color.black), titleColor());
    }

    @Test
    public void coverFromGalleryShowsAndIsRemoved() {
        loginByPhone("小满");
        Uri cover = image("Camera");
        CreateStampActivity a = editor();
        at(0, R.id.add_title_bg_rl).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Delivers the picked gallery item to the editor as if the gallery had returned it.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(cover));
        // The cover appears only after its upload finishes off the main thread, hence the wait.
        await(() -> at(0, R.id.title_background).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, at(0, R.id.add_title_bg_rl).getVisibility());
        String url = (String) shown(at(0, R.id.title_image));
        // The cover shown is the URL the test server returned for the upload, not the local
        // content URI.
        assertTrue(url, url.startsWith(server.url() + "files/"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A title is typed because an editor with no content writes no draft on pause.
        type(2, "封面");
        pause(a);
        assertEquals(url, draft().titlebackground);

        resume(a);
        // Tapping the cover reveals its remove button. Removing it brings back the add row, and
        // the next draft stores an empty titlebackground.
        at(0, R.id.title_background).performClick();
        at(0, R.id.title_remove).performClick();
        assertEquals(View.VISIBLE, at(0, R.id.add_title_bg_rl).getVisibility());
        assertEquals(View.GONE, at(0, R.id.title_background).getVisibility());
        pause(a);
        assertEquals("", draft().titlebackground);
    }

    @Test
    public void pickGalleryImagesIntoBlocksAfterTheRow() {
        loginByPhone("小满");
        // Two images in Trip and one in Camera; the picker opens on Trip, carrying its two paths.
        image("Trip");
        image("Trip");
        String camera = path(image("Camera"));
        CreateStampActivity a = editor();
        SelectImageActivity picker = picker(2);
        assertEquals("Trip", text(picker.findViewById(R.id.tv_image_folder_name)));
        assertEquals(2, picker.getIntent().getStringArrayListExtra("data").size());
        // Check numbers follow the order of taps, not grid order. Cell 1, tapped first, shows "1"
        // and cell 0 shows "2".
        check(picker, 1);
        check(picker, 0);
        assertEquals("1", text(cell(picker, 1).findViewById(R.id.tv_check_num)));
        assertEquals("2", text(cell(picker, 0).findViewById(R.id.tv_check_num)));
        assertEquals("确定(2)", label(picker));
        click(picker, R.id.rl_select_image_confirm_layout);
        // Both picked images are inserted after row 2, giving 3 + 2 = 5 rows.
        await(() -> rv.getAdapter().getItemCount() == 5);
        assertTrue(picker.isFinishing());
        String first = (String) shown(at(3, R.id.iv_stamp_image));
        assertTrue(first, first.startsWith(server.url() + "files/"));
        ((EditText) at(3, R.id.et_stamp_image_dis)).setText("山顶");

        // Adding after row 4, the second image, puts the Camera image at row 5 and leaves row 3's
        // image in place.
        SelectImageActivity second = picker(4);
        ListView folders = folderList(second);
        assertEquals("Trip", text(folders.getAdapter().getView(0, null, folders).findViewById(R.id.tv_newsitem_title)));
        assertEquals("2", text(folders.getAdapter().getView(0, null, folders).findViewById(R.id.tv_newsitem_time)));
        assertEquals("Camera", text(folders.getAdapter().getView(1, null, folders).findViewById(R.id.tv_newsitem_title)));
        // Choosing another folder finishes this picker and starts a new one. It carries only that
        // folder's paths and the same addposition.
        folders.performItemClick(null, 1, 1);
        assertTrue(second.isFinishing());
        Intent next = nextStarted();
        assertEquals(Arrays.asList(camera), next.getStringArrayListExtra("data"));
        assertEquals(4, next.getIntExtra("addposition", -1));
        SelectImageActivity cameraPicker = start(SelectImageActivity.class, next);
        assertEquals("Camera", text(cameraPicker.findViewById(R.id.tv_image_folder_name)));
        check(cameraPicker, 0);
        click(cameraPicker, R.id.rl_select_image_confirm_layout);
        await(() -> rv.getAdapter().getItemCount() == 6);
        assertEquals(first, shown(at(3, R.id.iv_stamp_image)));
        assertTrue(((String) shown(at(5, R.id.iv_stamp_image))).startsWith(server.url()));
        pause(a);
        // The description typed under row 3's image is saved in the draft's content JSON as its
        // "legend".
        assertTrue(draft().content, draft().content.contains("\"legend\":\"山顶\""));
    }

    @Test
    public void theFolderListFillsOnceTheScanAllowedLaterEnds() {
        loginByPhone("小满");
        image("Trip");
        image("Camera");
        editor();
        SelectImageActivity picker = picker(2);
        // With read permission denied when the popup opens, the folder scan cannot run yet.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(picker, R.id.ll_image_folder_layout);
        ListView folders = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.group_list_camera_title_listview);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // After the grant, delivering the permission result to the picker lets the scan run and
        // fill the already open popup list.
        picker.onRequestPermissionsResult(7, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        await(() -> folders.getAdapter() != null && folders.getAdapter().getCount() == 2);
        shadowOf(app()).getLatestPopupWindow().dismiss();
    }

    @Test
    public void pickErrorsNoStorageNoImageAndOver50() {
        loginByPhone("小满");
        // Storage is reported removed before the editor opens. The editor toasts about the missing
        // card, and adding an image then toasts "没有图片" without starting the picker.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CreateStampActivity a = editor();
        assertEquals("未检测到SD卡", toast());
        add(2, R.id.ll_stamp_add_image);
        assertEquals("没有图片", toast());
        assertNull(nextStarted());

        ArrayList<String> many = new ArrayList<>();
        // 51 paths passed straight in the intent, one more than the selection limit.
        for (int i = 0; i < 51; i++) many.add("/sdcard/DCIM/Many/" + i + ".jpg");
        SelectImageActivity picker = start(SelectImageActivity.class, new Intent(a, SelectImageActivity.class)
                .putStringArrayListExtra("data", many).putExtra("addposition", 2));
        RecyclerView grid = picker.findViewById(R.id.rv_select_image);
        // Laying out the grid at row()'s tall size gives every one of the 51 cells a view holder.
        row(grid, 0);
        List<View> boxes = new ArrayList<>();
        for (int i = 0; i < 51; i++) boxes.add(grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rl_select_image_ischeck));
        for (View box : boxes) box.performClick();
        // The 51st tap is refused with a toast. The count stays 50, and cell 50 shows an empty
        // number.
        assertEquals("最多只能选择50张图片", toast());
        assertEquals("确定(50)", label(picker));
        assertEquals("50", text(cell(picker, 49).findViewById(R.id.tv_check_num)));
        assertEquals("", text(cell(picker, 50).findViewById(R.id.tv_check_num)));
    }

    @Test
    public void takePhotoBecomesImageBlock() throws IOException {
        loginByPhone("小满");
        image("Trip");
        editor();
        SelectImageActivity picker = picker(2);
        // The camera intent's output is a content URI under the app's file provider. The test
        // writes the photo at the matching file under banma/ in external storage.
        click(picker, R.id.rl_select_go_camera);
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.tencent.banma.provider", out.getAuthority());
        File photo = new File(Environment.getExternalStorageDirectory(), "banma/" + out.getLastPathSegment());
        jpeg(photo);
        // The result carries no data intent, so the picker has to use the file it named in the
        // request.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        // One photo block is added after row 2, giving 4 rows.
        await(() -> rv.getAdapter().getItemCount() == 4);
        assertTrue(((String) shown(at(3, R.id.iv_stamp_image))).startsWith(server.url()));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void previewPickedImagesInSyncWithTheGrid() {
        loginByPhone("小满");
        image("Trip");
        image("Trip");
        editor();
        SelectImageActivity picker = picker(2);
        List<String> paths = picker.getIntent().getStringArrayListExtra("data");

        // Tapping the picture itself, not its check box, opens the pager preview at the tapped
        // image, here page 2 of 2.
        cell(picker, 1).findViewById(R.id.iv_image_content).performClick();
        Intent one = nextStarted();
        assertEquals("select", one.getStringExtra("comeFrom"));
        ImageVPPreviewActivity vp = start(ImageVPPreviewActivity.class, one);
        assertEquals("2/2", text(vp.findViewById(R.id.iv_preview_process)));
        assertEquals("取消", label(vp));
        // Checking a page in the preview also updates the picker's grid number and label, which is
        // never touched directly.
        page(vp, R.id.vp_image_preview, paths.get(1)).performClick();
        assertEquals("确定(1)", label(vp));
        assertEquals("确定(1)", label(picker));
        assertEquals("1", text(cell(picker, 1).findViewById(R.id.tv_check_num)));
        click(vp, R.id.iv_preview_image_back);
        assertTrue(vp.isFinishing());

        check(picker, 0);
        click(picker, R.id.rl_select_image_preview);
        // The preview button opens a pager over the checked images, starting at the first with
        // both counted.
        PreviewImageActivity preview = start(PreviewImageActivity.class, nextStarted());
        assertEquals("1/2", text(preview.findViewById(R.id.iv_preview_process)));
        assertEquals("确定(2)", label(preview));
        page(preview, R.id.vp_preview_image, paths.get(1)).performClick();
        page(preview, R.id.vp_preview_image, paths.get(0)).performClick();
        // With nothing selected, the picker's label reads 取消 and the preview's reads 确定(0).
        assertEquals("确定(0)", label(preview));
        assertEquals("取消", label(picker));
        click(preview, R.id.rl_preview_image_confirm_layout);
        // Confirming an empty selection only toasts and keeps the preview open.
        assertEquals("请选择图片", toast());
        page(preview, R.id.vp_preview_image, paths.get(0)).performClick();
        assertEquals("确定(1)", label(picker));
        click(preview, R.id.rl_preview_image_confirm_layout);
        // Confirming from the preview adds the block and finishes both the preview and the picker.
        await(() -> rv.getAdapter().getItemCount() == 4);
        assertTrue(preview.isFinishing());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void draftSavedOnPauseOnlyWithContent() {
        loginByPhone("小满");
        EventBus.getDefault().register(this);
        CreateStampActivity a = editor();
        // Pausing an editor with no content writes no draft and posts no draft_data_changed event.
        pause(a);
        assertTrue(DraftSaveHelper.getInstance(a).findAllDraft().isEmpty());
        assertFalse(events.contains("draft_data_changed"));

        resume(a);
        type(2, "周末");
        add(2, R.id.ll_stamp_add_text);
        type(3, "晴");
        pause(a);
        assertTrue(events.contains("draft_data_changed"));
        DraftRecordInfo d = draft();
        assertEquals("周末", d.title);
        // tname is the "spring" extra that editor() passes in the intent.
        assertEquals("spring", d.tname);
        assertEquals("yes", d.dispalybool);
        assertTrue(d.content, d.content.contains("\"type\":\"text\"") && d.content.contains("\"content\":\"晴\""));

        resume(a);
        type(3, "多云");
        pause(a);
        // A later pause of the same editor rewrites its draft rather than adding a second one.
        List<DraftRecordInfo> all = DraftSaveHelper.getInstance(a).findAllDraft();
        assertEquals(1, all.size());
        assertTrue(all.get(0).content.contains("多云"));
    }

    @Test
    public void resumeDraftFromMyTab() {
        loginByPhone("小满");
        String cover = composeDraft();
        ListView drafts = myDrafts();
        View title = drafts.getAdapter().getView(0, null, drafts).findViewById(R.id.a_title);
        // Draft rows show the title prefixed with "[草稿]". Tapping the title reopens the editor on
        // that draft.
        assertEquals("[草稿]周末", text(title));
        title.performClick();
        Intent open = nextStarted();
        assertEquals(CreateStampActivity.class.getName(), open.getComponent().getClassName());
        CreateStampActivity a = start(CreateStampActivity.class, open);
        rv = a.findViewById(R.id.rv_edit_stamp);
        // The reopened draft has the three fixed rows plus one text block. It restores the cover
        // URL, bodies and the hidden-title state.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals(cover, shown(at(0, R.id.title_image)));
        assertEquals("小满", text(at(1, R.id.tv_preview_username)));
        assertEquals("我的位置", text(at(1, R.id.tv_preview_location)));
        assertEquals(Arrays.asList("周末", "晴"), bodies());
        assertEquals(a.getColor(R.color.dispaly_title_color), titleColor());
        assertFalse(((ToggleButton) a.findViewById(R.id.tb_title_tggle)).isChecked());
    }

    @Test
    public void deleteDraftFromMyTab() {
        loginByPhone("小满");
        composeDraft();
        ListView drafts = myDrafts();
        // The row's extension button opens a popup menu. Its delete needs confirming, and then the
        // list and the stored drafts both empty.
        drafts.getAdapter().getView(0, null, drafts).findViewById(R.id.rl_extension_layout_a).performClick();
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        exact(menu.getContentView(), "删除").performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该草稿吗？", text(d.getWindow().getDecorView()));
        exact(d.getWindow().getDecorView(), "删除").performClick();
        await(() -> drafts.getAdapter().getCount() == 0);
        assertTrue(DraftSaveHelper.getInstance(d.getContext()).findAllDraft().isEmpty());
    }

    @Test
    public void closedEditorAndPickerLeaveNoAdapterOnTheBus() {
        loginByPhone("小满");
        image("Trip");
        CreateStampActivity a = editor();
        SelectImageActivity picker = picker(2);
        Object blocks = rv.getAdapter();
        Object grid = ((RecyclerView) picker.findViewById(R.id.rv_select_image)).getAdapter();
        // While the picker is open its grid adapter is registered on the default EventBus.
        assertTrue(EventBus.getDefault().isRegistered(grid));
        click(picker, R.id.rl_select_image_back);
        close(picker);
        assertFalse(EventBus.getDefault().isRegistered(grid));
        // Closing the picker unregisters only its grid. The editor's block adapter stays
        // registered until the editor itself is destroyed.
        assertTrue(EventBus.getDefault().isRegistered(blocks));
        a.onBackPressed();
        close(a);
        assertFalse(EventBus.getDefault().isRegistered(blocks));
    }

    @Test
    public void anImageBlockWithoutAFileShowsNoOtherBlocksPicture() {
        loginByPhone("小满");
        String base = server.url() + "files/base.png";
        String warm = server.url() + "files/warm.png";
        // Saves a project with two image blocks through the test server, and the returned id opens
        // it in the editor. That gives 3 fixed rows + 2 images = 5.
        String id = post("project/save", "id", "", "title", "两张图", "tname", "base", "topimg", "", "gpsText", "", "status", "2",
                "options", "{\"titleDispaly\":\"yes\"}", "content", "[{\"type\":\"img\",\"data\":{\"content\":\"" + base
                        + "\"}},{\"type\":\"img\",\"data\":{\"content\":\"" + warm + "\"}}]").optString("id");
        CreateStampActivity a = start(CreateStampActivity.class, new Intent(app(), CreateStampActivity.class).putExtra("projectid", id));
        rv = a.findViewById(R.id.rv_edit_stamp);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 5);
        assertEquals(warm, shown(at(4, R.id.iv_stamp_image)));
        ((StampAdapter) rv.getAdapter()).addImageItem(3);
        ImageView empty = at(4, R.id.iv_stamp_image);
        // The rebound view must carry no earlier Glide request or picture. A null tag also means
        // shown() cannot be used here, so the tag is checked directly.
        assertNull(empty.getTag());
        assertNull(empty.getDrawable());
        assertEquals(warm, shown(at(5, R.id.iv_stamp_image)));
    }

    /** Composes "周末" (title hidden), a text block "晴" and a gallery cover in the editor and leaves it. */
    private String composeDraft() {
        Uri cover = image("Camera");
        CreateStampActivity a = editor();
        at(0, R.id.add_title_bg_rl).performClick();
        // Same gallery pick as in coverFromGalleryShowsAndIsRemoved, replying to the intent the
        // cover tap started.
        shadowOf(a).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(cover));
        await(() -> at(0, R.id.title_background).getVisibility() == View.VISIBLE);
        at(2, R.id.et_stamp_title).requestFocus();
        type(2, "周末");
        ((ToggleButton) a.findViewById(R.id.tb_title_tggle)).performClick();
        add(2, R.id.ll_stamp_add_text);
        type(3, "晴");
        pause(a);
        // Returns the uploaded cover URL, so the caller can compare it after the draft is
        // reopened.
        return (String) shown(at(0, R.id.title_image));
    }

    /**
     * Opens the main screen on its third tab and waits until the draft list holds exactly one row.
     */
    private ListView myDrafts() {
        BanmaMainActivity main = start(BanmaMainActivity.class, new Intent(app(), BanmaMainActivity.class));
        click(main, R.id.rl_banma_tab3);
        ListView drafts = main.findViewById(R.id.lv_draft);
        await(() -> drafts.getAdapter() != null && drafts.getAdapter().getCount() == 1);
        return drafts;
    }

    /** The editor as a template tap opens it; its list is rv. */
    private CreateStampActivity editor() {
        CreateStampActivity a = start(CreateStampActivity.class, new Intent(app(), CreateStampActivity.class).putExtra("tname", "spring"));
        rv = a.findViewById(R.id.rv_edit_stamp);
        return a;
    }

    /**
     * setup() runs create, start and resume. Idling the main looper then lets posted work settle
     * before the test continues.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        idle();
        return c.get();
    }

    /**
     * close drives full teardown, while pause and resume take one step each. Tests pause to make
     * the editor write its draft, then resume to go on editing.
     */
    private void close(Activity a) {
        for (ActivityController<? extends Activity> c : screens) if (c.get() == a) c.pause().stop().destroy();
    }

    private void pause(Activity a) {
        for (ActivityController<? extends Activity> c : screens) if (c.get() == a) c.pause();
    }

    private void resume(Activity a) {
        for (ActivityController<? extends Activity> c : screens) if (c.get() == a) c.resume();
    }

    /**
     * Fails unless exactly one draft is stored.
     */
    private static DraftRecordInfo draft() {
        List<DraftRecordInfo> all = DraftSaveHelper.getInstance(app()).findAllDraft();
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** A gallery image: a file in shared storage registered with the media store, in the given folder. */
    private static Uri image(String folder) {
        // Storage is mounted and the permissions are granted so the app's gallery scan and camera
        // path can run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "p.jpg");
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The folder name becomes the last part of the image's relative path under DCIM.
        v.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/" + folder);
        Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        try {
            // A real JPEG is written at the file path the media store reports for the new row.
            // IOException is rethrown unchecked, so callers need no throws clause.
            jpeg(new File(path(uri)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return uri;
    }

    private static String path(Uri uri) {
        // Only DATA is projected, so column 0 of the first row is the file path.
        try (Cursor c = app().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private static void jpeg(File f) throws IOException {
        // Creates the folder first, such as DCIM/Trip or banma/ for a camera photo.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // An 8×8 bitmap compressed as JPEG at quality 90 gives a small file that decodes as an
            // image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** "+" on the row, then image; retried until the editor's gallery scan has finished. */
    private SelectImageActivity picker(int pos) {
        // A one-element array, because the lambda cannot assign a local. Each attempt taps "+" and
        // then image, and null from nextStarted means no picker was started yet.
        Intent[] next = new Intent[1];
        await(() -> {
            add(pos, R.id.ll_stamp_add_image);
            return (next[0] = nextStarted()) != null;
        });
        // The picker must be told to insert after the row it was opened from.
        assertEquals(pos, next[0].getIntExtra("addposition", -1));
        return start(SelectImageActivity.class, next[0]);
    }

    /** The folder popup, once the gallery scan that opening it starts has filled it. */
    private ListView folderList(SelectImageActivity picker) {
        // Opening the popup starts a gallery scan. The wait expects exactly two folders, so
        // callers must have made images in two folders.
        click(picker, R.id.ll_image_folder_layout);
        ListView list = shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.group_list_camera_title_listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return list;
    }

    private static void check(SelectImageActivity picker, int pos) {
        cell(picker, pos).findViewById(R.id.rl_select_image_ischeck).performClick();
        // Idles so the check number and label updates posted by the tap are applied before they
        // are read.
        idle();
    }

    private static View cell(SelectImageActivity picker, int pos) {
        return row(picker.findViewById(R.id.rv_select_image), pos);
    }

    /** The check icon of the pager page that shows the given image. */
    private static View page(Activity a, int pager, String path) {
        // Only pages the pager currently holds as children are searched. An image whose page is
        // not created fails with AssertionError.
        idle();
        ViewPager vp = a.findViewById(pager);
        for (int i = 0; i < vp.getChildCount(); i++) {
            View p = vp.getChildAt(i);
            if (path.equals(shown(p.findViewById(R.id.iv_preview_image)))) return p.findViewById(R.id.iv_preview_image_check_change);
        }
        throw new AssertionError("no page for " + path);
    }

    /** "+" on the row, then text or image. */
    private void add(int pos, int choice) {
        // The "+" reveals the text and image choices inside the same row, and the choice is tapped
        // there.
        at(pos, R.id.iv_stamp_item_add).performClick();
        at(pos, choice).performClick();
        idle();
    }

    /**
     * Row 2 holds the title field and every later row a text block's field.
     */
    private void type(int pos, String s) {
        ((EditText) at(pos, pos == 2 ? R.id.et_stamp_title : R.id.et_stamp_text_title)).setText(s);
    }

    private List<String> bodies() {
        List<String> out = new ArrayList<>();
        // Starts at row 2, so cover and author rows are skipped. Each later row is read as a text
        // block.
        for (int i = 2; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((EditText) at(i, i == 2 ? R.id.et_stamp_title : R.id.et_stamp_text_title)).getText().toString());
        }
        return out;
    }

    private int titleColor() {
        return ((EditText) at(2, R.id.et_stamp_title)).getCurrentTextColor();
    }

    private RecyclerView.ViewHolder holder(int pos) {
        return rv.getChildViewHolder(row(rv, pos));
    }

    /**
     * The generic return lets callers assign the view without a cast. A wrong type fails at the
     * assignment.
     */
    private <T extends View> T at(int pos, int id) {
        return row(rv, pos).findViewById(id);
    }

    /**
     * The count label shares one id across the picker and both preview screens.
     */
    private static String label(Activity a) {
        return text(a.findViewById(R.id.tv_check_image_num));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The row at the position, with the list laid out tall enough to hold every row. */
    private static View row(RecyclerView rv, int pos) {
        idle();
        // Measured exactly 480 wide and 10000 tall, the list binds every row that fits.
        // findViewHolderForAdapterPosition returns null for rows left unbound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 10000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** What Glide was asked to show in the image view (a resource id or a URL). */
    private static Object shown(ImageView v) {
        try {
            // The view tag holds the Glide request, and its private model field holds what was
            // loaded: a resource id or a URL string.
            Field model = GenericRequest.class.getDeclaredField("model");
            model.setAccessible(true);
            return model.get(v.getTag());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static View exact(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches substrings without regard to case. So "删除" also finds the
        // "确定删除该内容吗？" message, and the equality check keeps only the button.
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (label.equals(text(v))) return v;
        throw new AssertionError("no " + label);
    }

    private static String text(View v) {
        // Unlike the helper in BanmaApplicationTest, hidden views and empty child texts are
        // skipped. A TextView passed directly still returns "", as for an unchecked cell's number.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = text(((ViewGroup) v).getChildAt(i));
                if (t != null && !t.isEmpty()) return t;
            }
        }
        return null;
    }

    private static void idle() {
        // Runs only tasks queued on the main looper; work on other threads is left to await.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
