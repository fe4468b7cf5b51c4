/*
 * Drives the main screen under Robolectric: tab bar and pager, back-twice-to-leave, the discover
 * and followed feeds with pull-to-refresh and load-more made from real drag events, praise kept in
 * step between the feeds, recycled rows, the templates grid, failure toasts, late replies and
 * re-created fragments. The app finds its backend through the banma.server system property; tests
 * that point it elsewhere or start a new backend rely on sharedBackend to put both back. Failures
 * are made by swapping the saved login token for "expired", and each helper reads the adapters and
 * views as they are at the time of the call.
 */
package com.tencent.banma.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.banma.AppTestBase;
import com.tencent.banma.R;
import com.tencent.banma.Utils.SharedPreferencesUitl;
import com.tencent.banma.activity.BanmaMainActivity;
import com.tencent.banma.activity.CreateStampActivity;
import com.tencent.banma.activity.PeopleDetailActivity;
import com.tencent.banma.activity.StampDetailWebviewActivity;
import com.tencent.banma.adapter.StampDetailAdapter;
import com.tencent.banma.api.GetDataManager;
import com.tencent.banma.fragment.FragmentOne;
import com.tencent.banma.fragment.FragmentTwo;
import com.tencent.banma.helper.DraftSaveHelper;
import com.tencent.banma.helper.UserFollowHelper;
import com.tencent.banma.model.StampDisResBean;
import com.tencent.banma.model.SkinBean;
import com.tencent.banma.model.StampItemInfo;
import com.tencent.banma.volley.toolbox.VolleySingleton;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import backend.BackendServer;
import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTestBase {
    /**
     * The backend from the base class at construction, so the cleanup can tell whether the test
     * swapped in another.
     */
    private final BackendServer shared = server;

    /** Puts the shared backend back after a test that used a new one. */
    @After
    public void sharedBackend() {
        // Only a test that replaced the backend gets it stopped, and the property is pointed back
        // so later tests reach the shared backend.
        if (server != shared) {
            server.stop();
            server = shared;
            System.setProperty("banma.server", server.url());
        }
    }

    @Test
    public void tabsSwitchThePagerAndTheTabBarAndBackTwiceWithinASecondLeaves() throws Exception {
        loginByPhone("看客");
        BanmaMainActivity main = launch(BanmaMainActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_banma_main);
        // The main screen opens on the middle page, with both tab labels in the default colour.
        assertEquals(1, pager.getCurrentItem());
        assertTabs(main, R.color.main_tab_default, R.color.main_tab_default);
        tap(main, R.id.rl_banma_tab1);
        assertEquals(0, pager.getCurrentItem());
        assertTabs(main, R.color.main_tab_check, R.color.main_tab_default);
        tap(main, R.id.rl_banma_tab3);
        assertEquals(2, pager.getCurrentItem());
        assertTabs(main, R.color.main_tab_default, R.color.main_tab_check);
        // The create button takes the pager back to page 1 and resets both labels.
        tap(main, R.id.rl_main_creat);
        assertEquals(1, pager.getCurrentItem());
        assertTabs(main, R.color.main_tab_default, R.color.main_tab_default);

        String hint = main.getString(R.string.back_to_desktop);
        main.onBackPressed();
        assertEquals(hint, toast());
        // Over a second passes, so the next back press only shows the hint again instead of
        // leaving; the third, within the second, finishes the activity.
        Thread.sleep(1100);
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals(hint, toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void discoverFeedShowsRowsLoadsMorePagesRefreshesAndOpensStampsAndAuthors() throws Exception {
        // A new, empty backend makes the first reply an empty list, so the first refresh can be
        // checked with no rows.
        server = BackendServer.start(0); // a backend with no stamps yet: the first reply is empty
        System.setProperty("banma.server", server.url());
        String reader = newUser("读者");
        login(reader);
        BanmaMainActivity main = launch(BanmaMainActivity.class);
        ListView feed = feed(main, 0);
        await(() -> feed.getAdapter() != null);
        assertEquals(0, feed.getAdapter().getCount());
        String author = loginByPhone("作者甲");
        List<String> ids = new ArrayList<>();
        // i % 4 sets each stamp's image count: 图记11 has 3 (three-image layout), 图记12 has 0 (image
        // area gone) and 图记10 has 2, which the checks below expect to show as a single image.
        for (int i = 1; i <= 12; i++) ids.add(publish("图记" + i, "正文" + i, i % 4));
        login(reader);
        // A refresh brings the first page of 10, newest first, so row 1 is 图记11 and its id is
        // ids.get(10).
        pull(feed, 1);
        await(() -> feed.getAdapter().getCount() == 10);
        View row = row(feed, 1);
        assertEquals("作者甲", text(row, R.id.tv_stamp_dis_username));
        assertEquals("北京市-天安门", text(row, R.id.tv_stamp_dis_gpstext));
        assertEquals("图记11", text(row, R.id.tv_stamp_dis_title));
        assertEquals("正文11", text(row, R.id.tv_stamp_dis_dis));
        assertEquals("3", text(row, R.id.tv_stamp_dis_image_num));
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_dis_3image_layout).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_dis_single_image).getVisibility());
        assertEquals("0", text(row, R.id.tv_stamp_praised_num));
        assertEquals("0", text(row, R.id.tv_stamp_dis_visitCount));
        assertEquals("刚刚", text(row, R.id.tv_stamp_creat_time));
        assertEquals(View.GONE, row(feed, 0).findViewById(R.id.rl_stamp_dis_image_layout).getVisibility());
        assertEquals(View.VISIBLE, row(feed, 2).findViewById(R.id.iv_dis_single_image).getVisibility());
        assertEquals(View.GONE, row(feed, 2).findViewById(R.id.rl_dis_3image_layout).getVisibility());

        row.findViewById(R.id.ll_stamp_dis_content).performClick();
        Intent detail = nextStarted();
        assertEquals(StampDetailWebviewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ids.get(10), detail.getStringExtra("projectid"));
        row.findViewById(R.id.iv_stamp_dis_headicon).performClick();
        Intent people = nextStarted();
        assertEquals(PeopleDetailActivity.class.getName(), people.getComponent().getClassName());
        assertEquals(author, people.getStringExtra("otherid"));

        // After a failed load more, the next pull must ask for the same page: rows 10 and 11 are
        // 图记2 and 图记1, with none missing.
        failLoadMore(feed);
        pull(feed, -1);
        assertEquals("正在加载", text(feed.getParent(), R.id.refresh_footer_state));
        await(() -> feed.getAdapter().getCount() > 10);
        assertEquals("图记2", title(feed, 10));
        assertEquals("图记1", title(feed, 11));

        // After a new stamp, a refresh replaces the list with the first page again, so the count
        // stays 10 with the new stamp on top.
        publish("新图记", "新的", 1);
        pull(feed, 1);
        assertEquals("正在刷新中...", text(feed.getParent(), R.id.refresh_header_state));
        await(() -> "新图记".equals(title(feed, 0)));
        assertEquals(10, feed.getAdapter().getCount());
        // 400 ms after the refresh the header is back to its idle text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("下拉刷新", text(feed.getParent(), R.id.refresh_header_state));
    }

    @Test
    public void followedFeedShowsOnlyFollowedAuthorsPagesWhileHasMoreAndReloadsOnFollowChange() {
        String passerby = loginByPhone("路人");
        // 10 stamps from someone the reader will not follow in time and 11 from someone followed,
        // so the followed feed needs two pages: 10, then 1.
        for (int i = 1; i <= 10; i++) publish("路人" + i, "", 0);
        String followed = loginByPhone("关注的人");
        for (int i = 1; i <= 11; i++) publish("关注" + i, "", 0);
        loginByPhone("粉丝");
        BanmaMainActivity main = launch(BanmaMainActivity.class);
        ListView feed = feed(main, 1);
        await(() -> feed.getAdapter() != null);
        assertEquals(0, feed.getAdapter().getCount());

        // The follow is announced through UserFollowHelper, so the followed feed reloads by
        // itself.
        follow(followed, "follow", true);
        await(() -> feed.getAdapter().getCount() == 10);
        assertEquals("关注11", title(feed, 0));
        failLoadMore(feed);
        pull(feed, -1);
        await(() -> feed.getAdapter().getCount() == 11);
        assertEquals("关注1", title(feed, 10));
        // the appended row shows where the list was, not from the top
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(feed.getFirstVisiblePosition() > 0);
        for (int i = 0; i < 11; i++) assertEquals("关注的人", text(row(feed, i), R.id.tv_stamp_dis_username));

        // This follow is not announced, so the feed keeps its 11 rows; the pull up ends with the
        // footer back at idle and, 500 ms later, still 11 rows.
        follow(passerby, "follow", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        pull(feed, -1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("上拉加载更多...", text(feed.getParent(), R.id.refresh_footer_state));
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(11, feed.getAdapter().getCount());

        // The announced unfollow reloads the feed with only the other followed author's stamps: 10
        // rows, 路人10 on top.
        follow(followed, "unfollow", true);
        await(() -> "路人10".equals(title(feed, 0)));
        assertEquals(10, feed.getAdapter().getCount());
    }

    @Test
    public void praiseFromAFeedRowChangesCountAndIconAndASecondTapCancels() {
        String author = loginByPhone("被赞的人");
        String id = publish("求赞", "赞一下", 1);
        loginByPhone("点赞的人");
        // The follow is made before the main screen opens, so the followed feed loads it without
        // being told.
        follow(author, "follow", false);
        BanmaMainActivity main = launch(BanmaMainActivity.class);
        ListView feed = feed(main, 0);
        ListView followed = feed(main, 1);
        // Both feeds must hold the stamp before the tap, so the followed feed can be checked for
        // the same change.
        await(() -> feed.getAdapter() != null && id.equals(item(feed, 0).getId())
                && followed.getAdapter() != null && followed.getAdapter().getCount() > 0);
        assertEquals(0, item(feed, 0).getPraised());

        // A praise tapped in the discover feed must also set the count and mark in the followed
        // feed's item; the second tap clears the mark in both.
        row(feed, 0).findViewById(R.id.rl_stamp_praise_layout).performClick();
        await(() -> "1".equals(text(row(feed, 0), R.id.tv_stamp_praised_num)));
        assertEquals(1, item(feed, 0).getPraised());
        assertEquals("1", item(followed, 0).getPraiseCount());
        assertEquals(1, item(followed, 0).getPraised());
        row(feed, 0).findViewById(R.id.rl_stamp_praise_layout).performClick();
        await(() -> "0".equals(text(row(feed, 0), R.id.tv_stamp_praised_num)));
        assertEquals(0, item(feed, 0).getPraised());
        assertEquals(0, item(followed, 0).getPraised());
    }

    @Test
    public void aRecycledFeedRowOfAnAuthorWithoutAvatarShowsTheDefaultHead() {
        String head = server.url() + "files/warm.png";
        loginByPhone("有头像");
        post("user/update", "headimgurl", head);
        publish("有头像的", "", 0);
        loginByPhone("没头像");
        publish("没头像的", "", 0);
        BanmaMainActivity main = launch(BanmaMainActivity.class);
        ListView feed = feed(main, 0);
        await(() -> feed.getAdapter().getCount() > 1 && "没头像的".equals(title(feed, 0)));
        View recycled = row(feed, 1);
        ImageView avatar = (ImageView) recycled.findViewById(R.id.iv_stamp_dis_headicon);
        // The avatar's tag keeps what was last loaded in its model field, here the uploaded head
        // URL of the older stamp in row 1.
        assertEquals(head, ReflectionHelpers.getField(avatar.getTag(), "model"));
        // Reusing that row view for a stamp whose author has no avatar must switch the model to
        // the default head icon and not keep the old URL.
        feed.getAdapter().getView(0, recycled, feed);
        assertEquals(Integer.valueOf(R.mipmap.user_head_default_icon), ReflectionHelpers.getField(avatar.getTag(), "model"));
    }

    @Test
    public void templatesGridOpensCreateStampWithTheTemplateName() {
        loginByPhone("模板用户");
        BanmaMainActivity main = launch(BanmaMainActivity.class);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.rv_select_template);
        // Three template cells; the third shows no name and starts nothing when clicked, while the
        // second opens the create screen with tname "warm".
        await(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3);
        assertEquals("基础", text(grid.getChildAt(0), R.id.tv_template_name));
        assertEquals("暖阳", text(grid.getChildAt(1), R.id.tv_template_name));
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.tv_template_name).getVisibility());

        grid.getChildAt(1).performClick();
        Intent create = nextStarted();
        assertEquals(CreateStampActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("warm", create.getStringExtra("tname"));
        grid.getChildAt(2).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void failureAnswersToastDataLoadFailedInTheFeedsAndTheMsgInTheTemplates() {
        loginByPhone("过期用户");
        // An expired token makes every request fail: the feeds show the plain "数据加载失败" toast, and
        // the one custom toast carries the server's message.
        SharedPreferencesUitl.setUserDefaultString("Phone_Login_Servet_Token", "expired");
        launch(BanmaMainActivity.class);
        await(() -> ShadowToast.showedToast("数据加载失败") && "请重新登录".equals(customToast()));
        assertEquals(1, customToasts());

        boolean[] failed = new boolean[1];
        GetDataManager.NetWorkCallBack<SkinBean> quiet = new GetDataManager.NetWorkCallBack<SkinBean>() {
            @Override
            public void onResult(SkinBean result) {
            }

            @Override
            public void onNetworkError() {
                failed[0] = true;
            }

            @Override
            public void onLoginError() {
            }

            @Override
            public void onCanceled() {
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("timestamp", System.currentTimeMillis() / 1000 + "");
        params.put("token", "expired");
        ShadowToast.reset();
        // With these flags the template request's failure reaches onNetworkError and shows no
        // custom toast.
        VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).addToRequestQueue(
                new GetDataManager(RuntimeEnvironment.getApplication()).getNetWorkData(params, SkinBean.class, quiet, false, false, true, "template/list"));
        await(() -> failed[0]);
        assertEquals(0, customToasts());

        // a praise changed elsewhere while the feeds hold no list
        ShadowLog.clear();
        // EventBus logs "Could not dispatch" when a subscriber throws; a praise update for a stamp
        // no list holds must be handled without that.
        StampDetailAdapter.sendStampListUpdataMessage("none", 1, "1");
        assertFalse(ShadowLog.getLogsForTag("EventBus").stream().anyMatch(l -> l.msg.startsWith("Could not dispatch")));
    }

    @Test
    public void aPraiseReplyAfterARefreshMarksTheStampItWasFor() throws Exception {
        loginByPhone("先发");
        publish("旧图记", "", 0);
        BanmaMainActivity main = launch(BanmaMainActivity.class);
        ListView feed = feed(main, 0);
        await(() -> feed.getAdapter() != null && "旧图记".equals(title(feed, 0)));
        // the praise reply is held back until the list has been refreshed
        CountDownLatch open = new CountDownLatch(1);
        // A loopback server that holds each reply until the latch opens, so the praise reply can
        // be made to arrive late.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", ex -> {
            try {
                open.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            byte[] body = "{\"code\":200,\"data\":{\"praiseCount\":\"1\"}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        slow.start();
        try {
            // The property points at the slow server only while the praise is tapped, and is set
            // back before the next publish and refresh.
            System.setProperty("banma.server", "http://127.0.0.1:" + slow.getAddress().getPort() + "/");
            row(feed, 0).findViewById(R.id.rl_stamp_praise_layout).performClick();
            System.setProperty("banma.server", server.url());
            publish("新图记", "", 0);
            pull(feed, 1);
            await(() -> "新图记".equals(title(feed, 0)));
            // The refresh has put 新图记 first, so the old stamp is now row 1; the reply released
            // here must mark row 1 and leave row 0 at 0 praises.
            open.countDown();
            await(() -> item(feed, 1).getPraised() == 1);
        } finally {
            // Stopped in finally so a failed wait does not leave the server running.
            slow.stop(0);
        }
        assertEquals(0, item(feed, 0).getPraised());
        assertEquals("0", item(feed, 0).getPraiseCount());
    }

    @Test
    public void theMainPagesMadeAgainShowEachTemplateOnceAndLeaveNoFeedOnTheBus() {
        loginByPhone("重来");
        ActivityController<BanmaMainActivity> c = Robolectric.buildActivity(BanmaMainActivity.class).setup();
        BanmaMainActivity main = c.get();
        await(() -> ((RecyclerView) main.findViewById(R.id.rv_select_template)).getAdapter().getItemCount() == 3);
        Fragment two = fragment(main, FragmentTwo.class);
        // Detaching and attaching FragmentTwo rebuilds its view; the grid must still hold 3
        // templates, not a second copy, and the loading dialog must close.
        main.getSupportFragmentManager().beginTransaction().detach(two).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(two).commitNow();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, ((RecyclerView) two.getView().findViewById(R.id.rv_select_template)).getAdapter().getItemCount());

        FragmentOne one = fragment(main, FragmentOne.class);
        Object discover = ReflectionHelpers.getField(one, "pagerone");
        Object followed = ReflectionHelpers.getField(one, "pagertwo");
        // After the activity is destroyed neither of FragmentOne's inner pages may still be
        // registered on the default EventBus.
        c.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(discover));
        assertFalse(EventBus.getDefault().isRegistered(followed));
    }

    private static <T extends Fragment> T fragment(BanmaMainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        // Gives the first fragment of the class among those the manager holds, or fails the test
        // if there is none.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** A tap, then the main looper runs as between a person's taps (ButterKnife drops a click until then). */
    private static void tap(Activity a, int id) {
        click(a, id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertTabs(Activity main, int dongtai, int my) {
        // Compares each label's current text colour with the colour resource expected for its tab.
        assertEquals(main.getResources().getColor(dongtai), ((TextView) main.findViewById(R.id.tv_main_dongtai)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(my), ((TextView) main.findViewById(R.id.tv_main_my)).getCurrentTextColor());
    }

    /** How many times the app's own toast view was shown. */
    private static int customToasts() {
        int n = 0;
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Only toasts with a custom view are counted; plain text toasts have no view set.
            if (t.getView() != null) n++;
        }
        return n;
    }

    private static String customToast() {
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Reads the first custom toast shown, or null if none was.
            if (t.getView() != null) return text(t.getView(), R.id.tv_toast);
        }
        return null;
    }

    private static String text(Object v, int id) {
        // Looks the view up in an Activity or in a View tree; the view found must be a TextView.
        View view = v instanceof Activity ? ((Activity) v).findViewById(id) : ((View) v).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The list of FragmentOne's inner page: 0 the discover feed, 1 the followed feed. */
    private static ListView feed(Activity main, int page) {
        ViewPager pages = (ViewPager) main.findViewById(R.id.vp_stamp_show);
        // The ViewPager's child at the page index is taken as that page, so this depends on both
        // pages having been created in order.
        return (ListView) pages.getChildAt(page).findViewById(R.id.can_content_view);
    }

    private static View row(ListView feed, int i) {
        // Each call binds a new view with no view to reuse, so it reflects the adapter's data at
        // that moment.
        return feed.getAdapter().getView(i, null, feed);
    }

    private static StampDisResBean.DataBean.ResultBean item(ListView feed, int i) {
        return (StampDisResBean.DataBean.ResultBean) feed.getAdapter().getItem(i);
    }

    private static String title(ListView feed, int i) {
        return item(feed, i).getTitle();
    }

    /** Drags the feed's CanRefreshLayout by a finger: down (1) at the top refreshes, up (-1) at the bottom loads more. */
    private static void pull(ListView feed, int direction) {
        // The list is first moved to its top or bottom so the layout treats the drag as a refresh
        // or a load more.
        feed.setSelection(direction > 0 ? 0 : feed.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = (View) feed.getParent();
        float y = layout.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at mid-height, then moves of 40 and 400 pixels in the given direction, and up at
        // 400, each 10 ms apart at x = 100.
        float[] moves = {y, y + direction * 40, y + direction * 400, y + direction * 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < moves.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, moves[i], 0));
        }
    }

    /** A load more that fails (the token has run out); the next one asks for the same page. */
    private static void failLoadMore(ListView feed) {
        // The real token is saved, replaced for one load more, and put back once the failure toast
        // has shown, so the next pull succeeds.
        String token = SharedPreferencesUitl.getUserDefaultString("Phone_Login_Servet_Token", "");
        SharedPreferencesUitl.setUserDefaultString("Phone_Login_Servet_Token", "expired");
        ShadowToast.reset();
        pull(feed, -1);
        await(() -> ShadowToast.showedToast("数据加载失败"));
        SharedPreferencesUitl.setUserDefaultString("Phone_Login_Servet_Token", token);
    }

    /** Follows or unfollows the way the app's follow buttons do; tell: the screens hear of it through UserFollowHelper. */
    private static void follow(String target, String action, boolean tell) {
        follow(target, action);
        // Without tell the backend changes but the screens learn nothing until they reload.
        if (tell) UserFollowHelper.getInstance().sendUpdateUserDetailEventBus();
    }

    /** Publishes a stamp as PreviewWebviewActivity does: the blocks through DraftSaveHelper, then project/save. */
    private static String publish(String title, String text, int images) {
        List<StampItemInfo> blocks = new ArrayList<>();
        // Block type 0 carries the title, 1 the text and 2 an image URL; stampList2String turns
        // them into the title and content fields the save takes.
        StampItemInfo t = new StampItemInfo(0, "");
        t.context = title;
        blocks.add(t);
        StampItemInfo x = new StampItemInfo(1, "");
        x.context = text;
        blocks.add(x);
        for (int i = 0; i < images; i++) blocks.add(new StampItemInfo(2, server.url() + "files/base.png"));
        HashMap<String, String> stamp = DraftSaveHelper.getInstance(RuntimeEnvironment.getApplication()).stampList2String(blocks);
        // Every stamp gets the same gpsText, which the feed row shows; optString gives "" if the
        // reply has no id.
        return post("project/save", "id", "", "title", stamp.get("title"), "tname", "base", "topimg", "",
                "gpsText", "北京市-天安门", "status", "2", "options", "{\"titleDispaly\":\"yes\"}",
                "content", stamp.get("content")).optString("id");
    }
}
