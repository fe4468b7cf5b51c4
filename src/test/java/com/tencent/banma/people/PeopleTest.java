/*
 * Robolectric tests that drive the app's own profile, another user's profile, the follow and fan
 * lists, the follow filter and the user search, checking what each screen shows once its
 * asynchronous replies arrive. Each test first builds its data through server calls (new users,
 * logins, saved stamps, follows), then launches activities or fragments and polls with await until
 * lists and labels settle. Two tests point the banma.server system property at a failing base URL
 * inside try/finally, so that global property is restored before any later request. Private
 * helpers take rows from the adapter, simulate scrolling by calling the scroll listener, and
 * search view trees for text.
 */
package com.tencent.banma.people;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.Gson;
import com.tencent.banma.AppTestBase;
import com.tencent.banma.R;
import com.tencent.banma.activity.AttentionFansActivity;
import com.tencent.banma.activity.BanmaMainActivity;
import com.tencent.banma.activity.FindAttentionActivity;
import com.tencent.banma.activity.PeopleDetailActivity;
import com.tencent.banma.activity.ShowUserIconActivity;
import com.tencent.banma.activity.StampZoneCareActivity;
import com.tencent.banma.fragment.FragmentOne;
import com.tencent.banma.fragment.FragmentThree;
import com.tencent.banma.model.MessageEventBus;
import com.tencent.banma.model.TestResponBean;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PeopleTest extends AppTestBase {

    @Test
    public void myProfileShowsMeAndMyStampsInBothLayoutsAndLoadsMore() {
        loginByPhone("小林");
        post("user/update", "signature", "天天向上", "headimgurl", server.url() + "files/warm.png");
        // Saves 11 stamps, ten public ("2") and the newest one, number 11, private ("0"). Eleven
        // is one more than the first page of 10 rows, so exactly one row is left for page two.
        for (int i = 1; i <= 11; i++) save("图记" + i, i == 11 ? "0" : "2");
        View me = myProfile().getView();
        assertEquals("小林", text(me, R.id.user_name));
        // The counters fill in from a reply, so the test polls instead of reading at once.
        await(() -> "11".equals(text(me, R.id.tv_pictureHistory)));
        assertEquals("天天向上", text(me, R.id.user_state_detail));
        assertEquals("0", text(me, R.id.tv_myAttention));
        Drawable round = picture(me, R.id.user_icon);
        assertEquals(round.getIntrinsicWidth(), round.getIntrinsicHeight());
        // The top image must be a thumbnail narrower than 90 pixels, not the full picture.
        assertTrue(picture(me, R.id.iv_zoomview_imge).getIntrinsicWidth() < 90);
        ListView list = (ListView) me.findViewById(R.id.lv_content);
        await(() -> count(list) == 10);
        int rows = 0;
        for (int i = 0; i < 10; i++) {
            View r = row(list, i);
            r.measure(0, 0);
            rows += r.getMeasuredHeight();
        }
        assertTrue(list.getDividerHeight() > 0);
        // The list's height is fixed to fit every row, so it must equal the ten measured rows plus
        // the 9 dividers between them; with rows of 100 and a divider of 1, that is 1009.
        assertEquals(rows + 9 * list.getDividerHeight(), list.getLayoutParams().height);
        // Newest first: row 0 is stamp 11, the private one, and row 1 is a public one.
        assertEquals("图记11", text(row(list, 0), R.id.a_title));
        assertEquals("仅自己可见", text(row(list, 0), R.id.a_status));
        assertEquals("公开", text(row(list, 1), R.id.a_status));
        // Stamps are saved with an empty topimg, so the row's image block stays hidden.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_image_a_layout).getVisibility());

        ViewGroup fresh = (ViewGroup) me.findViewById(R.id.ll_fresh);
        // The load-more footer is the last child of ll_fresh.
        TextView footer = (TextView) fresh.getChildAt(fresh.getChildCount() - 1);
        // a next page that fails can be pulled again, and the same page comes
        String url = server.url();
        // Requests under this base URL fail. The finally block puts the real URL back even if the
        // await times out, because later tests read the same system property.
        System.setProperty("banma.server", url + "files/none/");
        try {
            footer.performClick();
            // After the failure the footer offers loading again, so the same page can be asked for
            // a second time.
            await(() -> "点击加载更多".equals(footer.getText().toString()));
        } finally {
            System.setProperty("banma.server", url);
        }
        footer.performClick();
        // Page two holds only the oldest stamp, which is appended at index 10.
        await(() -> count(list) == 11);
        assertEquals("图记1", text(row(list, 10), R.id.a_title));
        footer.performClick();
        // Checked without await: once the last page is in, a tap changes the footer label at once,
        // with no request.
        assertEquals("没有更多了", footer.getText().toString());

        // Switches to the image layout, whose rows use the b_ ids. The same 11 items stay in the
        // adapter.
        click(me, R.id.ll_list_imgs);
        await(() -> row(list, 0).findViewById(R.id.b_title) != null);
        assertEquals("图记11", text(row(list, 0), R.id.b_title));
        assertEquals("仅自己可见", text(row(list, 0), R.id.b_status));
        assertEquals(11, count(list));

        // a stamp saved later: my profile loads its first page again
        save("图记12", "2");
        MessageEventBus saved = new MessageEventBus();
        saved.receiveName = "save_stamp_success";
        // Posts on the default bus the same event a successful save would send. The profile reacts
        // by reloading page one, so the count drops back from 11 to 10 and stamp 12 comes first.
        EventBus.getDefault().post(saved);
        await(() -> "图记12".equals(text(row(list, 0), R.id.b_title)));
        assertEquals(10, count(list));
    }

    @Test
    public void deletingOneOfMyStampsRemovesItsRowAndCountOrSaysItFailed() {
        loginByPhone("小周");
        save("旧的", "2");
        save("新的", "2");
        View me = myProfile().getView();
        ListView list = (ListView) me.findViewById(R.id.lv_content);
        await(() -> count(list) == 2 && "2".equals(text(me, R.id.tv_pictureHistory)));

        // Deletes the newest stamp, so the older one becomes row 0 and the stamp counter drops by
        // one.
        deleteRow(list, 0);
        awaitToast("删除成功");
        assertEquals(1, count(list));
        assertEquals("旧的", text(row(list, 0), R.id.a_title));
        assertEquals("1", text(me, R.id.tv_pictureHistory));

        String url = server.url();
        // The delete request fails here. Both the row count and the counter must stay at 1, so
        // nothing is removed before the server has agreed.
        System.setProperty("banma.server", url + "files/none/");
        try {
            deleteRow(list, 0);
            awaitToast("操作失败，请重新操作");
        } finally {
            System.setProperty("banma.server", url);
        }
        assertEquals(1, count(list));
        assertEquals("1", text(me, R.id.tv_pictureHistory));
    }

    @Test
    public void theAvatarOpensFullScreen() {
        String phone = newUser("阿彩");
        login(phone);
        String head = server.url() + "files/warm.png";
        post("user/update", "headimgurl", head);
        login(phone);
        click(myProfile().getView(), R.id.user_icon);
        Intent shown = nextStarted();
        // Tapping the avatar starts the full-screen viewer and passes it the stored head image URL
        // under "headurl".
        assertEquals(ShowUserIconActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(head, shown.getStringExtra("headurl"));
        Activity icon = launch(ShowUserIconActivity.class, shown);
        // A tap on the full-screen image closes the viewer.
        click(icon, R.id.iv_show_user_icon);
        assertTrue(icon.isFinishing());
    }

    @Test
    public void anotherUsersProfileShowsTheirPublicStampsAndAFollowButton() {
        String other = login(newUser("老王"));
        post("user/update", "signature", "爱拍照");
        save("公开的", "2");
        // The private stamp must not reach other users, so the count below is 1, not 2.
        save("私密的", "0");
        login(newUser("小李"));
        Activity page = people(other);
        assertEquals("老王", text(page, R.id.user_name));
        assertEquals("爱拍照", text(page, R.id.user_state_detail));
        assertEquals("1", text(page, R.id.tv_pictureHistory));
        assertEquals("+关注", text(page, R.id.tv_attention_selector));
        // On someone else's profile the follow bar is visible, while settings and drafts are
        // hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_follow_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.setting).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.lv_draft).getVisibility());
        ListView list = (ListView) page.findViewById(R.id.lv_content);
        assertEquals(1, count(list));
        View row = row(list, 0);
        assertEquals("公开的", text(row, R.id.a_title));
        assertEquals(View.GONE, row.findViewById(R.id.a_status).getVisibility());
        // Rows of others' stamps hide both the visibility status and the extension menu, so they
        // cannot be deleted.
        assertEquals(View.GONE, row.findViewById(R.id.rl_extension_layout_a).getVisibility());

        row.findViewById(R.id.a_title).performClick();
        Intent detail = nextStarted();
        // The default is true, so this check fails both when the extra is missing and when it is
        // true.
        assertFalse(detail.getBooleanExtra("isMe", true));
        click(page, R.id.ll_fans);
        // The fans list of another user is keyed by "otherID". The profile page itself takes
        // "otherid" in lower case.
        assertEquals(other, nextStarted().getStringExtra("otherID"));
        // the system makes the fragment again from its class and saved arguments, as after a rotation
        FragmentManager fm = ((FragmentActivity) page).getSupportFragmentManager();
        // Builds a new FragmentThree from nothing but the current fragment's arguments. It must
        // show the same user and stamps, so it cannot depend on fields set after construction.
        Fragment again = Fragment.instantiate(page, FragmentThree.class.getName(), fm.findFragmentById(R.id.fl_people_detail).getArguments());
        // commitNow attaches the fragment synchronously, so its view exists for the await below.
        fm.beginTransaction().replace(R.id.fl_people_detail, again).commitNow();
        await(() -> "老王".equals(text(again.getView(), R.id.user_name)) && count((ListView) again.getView().findViewById(R.id.lv_content)) == 1);
        click(page, R.id.iv_userpager_back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void leavingAProfileBeforeItsRepliesArriveLeavesNothingToShow() {
        String other = login(newUser("慢回"));
        save("慢回的图记", "2");
        login(newUser("急走"));
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PeopleDetailActivity.class).putExtra("otherid", other);
        // the stand-in answers only once the page has been left
        Object api = ReflectionHelpers.getField(server, "api");
        ShadowLog.clear();
        synchronized (api) {
            // Creates, pauses, stops and destroys the page entirely inside the lock, so every
            // reply reaches a page that is already destroyed.
            Robolectric.buildActivity(PeopleDetailActivity.class, in).setup().pause().stop().destroy();
        }
        // The tag is the class's toString form, that is "class " followed by the full name. The
        // test waits until the fragment has logged under it after the late replies.
        await(() -> !ShadowLog.getLogsForTag(FragmentThree.class.toString()).isEmpty());

        ActivityController<PeopleDetailActivity> c = Robolectric.buildActivity(PeopleDetailActivity.class, in).setup();
        // Waits until the profile has loaded, so that the follow tap below acts on a ready page.
        await(() -> "+关注".equals(text(c.get(), R.id.tv_attention_selector)) && text(c.get(), R.id.user_name).length() > 0);
        synchronized (api) {
            click(c.get(), R.id.tv_attention_selector);
            // The follow request is sent, but its reply can come only after destroy. The await
            // below needs a log line starting with user_follow_success under the plain
            // "FragmentThree" tag.
            c.pause().stop().destroy();
        }
        await(() -> ShadowLog.getLogsForTag("FragmentThree").stream().anyMatch(l -> l.msg.startsWith("user_follow_success")));
    }

    @Test
    public void followingFromAProfileTurnsTheButtonAndRefreshesMyCountsAndTheFollowedFeed() {
        String other = login(newUser("阿强"));
        save("阿强的图记", "2");
        login(newUser("小马"));
        BanmaMainActivity main = launch(BanmaMainActivity.class);
        View me = fragment(main, FragmentThree.class).getView();
        ViewGroup feeds = (ViewGroup) fragment(main, FragmentOne.class).getView().findViewById(R.id.vp_stamp_show);
        // The second page of the feed pager is the followed feed. Following the other user must
        // fill it with their stamp.
        ListView followed = (ListView) feeds.getChildAt(1).findViewById(R.id.can_content_view);
        await(() -> "0".equals(text(me, R.id.tv_myAttention)));

        Activity page = people(other);
        click(page, R.id.tv_attention_selector);
        await(() -> "已关注".equals(text(page, R.id.tv_attention_selector)));
        await(() -> "1".equals(text(me, R.id.tv_myAttention)));
        await(() -> count(followed) == 1);
        assertEquals("阿强的图记", text(row(followed, 0), R.id.tv_stamp_dis_title));
        // A freshly opened profile of the followed user now counts one fan.
        assertEquals("1", text(people(other), R.id.tv_attention_me));

        click(page, R.id.tv_attention_selector);
        await(() -> "+关注".equals(text(page, R.id.tv_attention_selector)));
        await(() -> "0".equals(text(me, R.id.tv_myAttention)));
        assertEquals("0", text(people(other), R.id.tv_attention_me));
    }

    @Test
    public void theDetailOfAFollowedUserReadsAsFollowed() throws Exception {
        String other = login(newUser("阿强"));
        login(newUser("小马"));
        follow(other, "follow");
        // Wraps the detail reply in a code-200 envelope, so Gson can parse it as the bean that the
        // app reads.
        JSONObject reply = new JSONObject().put("code", 200).put("data", post("user/detail", "id", other));
        TestResponBean bean = new Gson().fromJson(reply.toString(), TestResponBean.class);
        assertEquals("阿强", bean.getData().getNickname());
        // After following, the detail's follow field reads 1.
        assertEquals(1, bean.getData().getFollow());
    }

    @Test
    public void followingsAndFansPageOnScrollAndLeaveMeOut() {
        // Digits from the newly drawn phone number make the nicknames unique, so searches and
        // counts do not pick up users left by other tests.
        String tag = newPhone().substring(7);
        String[] many = new String[12];
        for (int i = 0; i < many.length; i++) many[i] = server.addPhoneUser(newPhone(), "abc123", "友" + tag + i);
        String fanPhone = newUser("粉丝" + tag);
        String mePhone = newUser("我" + tag);
        String fan = login(fanPhone);
        String me = login(mePhone);
        for (String id : many) follow(id, "follow");
        follow(fan, "follow");
        login(fanPhone);
        follow(me, "follow");
        // The fan follows me and friend 0. Their list below shows only friend 0, so the viewer is
        // left out of other users' lists.
        follow(many[0], "follow");
        login(mePhone);

        Intent in = new Intent(RuntimeEnvironment.getApplication(), AttentionFansActivity.class).putExtra("tag", 0);
        AttentionFansActivity lists = launch(AttentionFansActivity.class, in);
        ListView followings = (ListView) lists.findViewById(R.id.lv_attention);
        await(() -> count(followings) == 10);
        assertEquals("已关注", text(row(followings, 0), R.id.tv_attention_selector));
        scrollToEnd(followings);
        await(() -> count(followings) == 13);

        ListView theirs = (ListView) launch(AttentionFansActivity.class, new Intent(in).putExtra("otherID", fan)).findViewById(R.id.lv_attention);
        await(() -> count(theirs) == 1);
        assertEquals("友" + tag + "0", text(row(theirs, 0), R.id.tv_username));
        View first = row(theirs, 0);
        first.findViewById(R.id.tv_attention_selector).performClick();
        // Checked without await: the label turns on the tapped view at once. The await after it
        // shows the state still holds after the reply, in a row built again from the adapter.
        assertEquals("+关注", text(first, R.id.tv_attention_selector));
        await(() -> "+关注".equals(text(row(theirs, 0), R.id.tv_attention_selector)));

        click(lists, R.id.iv_fans);
        ListView fans = (ListView) lists.findViewById(R.id.lv_fans);
        await(() -> count(fans) == 1);
        View row = row(fans, 0);
        assertEquals("粉丝" + tag, text(row, R.id.tv_username));
        assertEquals("已关注", text(row, R.id.tv_attention_selector));
        row.findViewById(R.id.tv_attention_selector).performClick();
        await(() -> "+关注".equals(text(row(fans, 0), R.id.tv_attention_selector)));
        row(fans, 0).findViewById(R.id.ll_attentionme_item_content).performClick();
        // Rows open the profile page with the lower-case "otherid" extra.
        assertEquals(fan, nextStarted().getStringExtra("otherid"));
    }

    @Test
    public void followTapsOnTwoRowsBeforeTheRepliesEachTurnTheirOwnRow() {
        String tag = newPhone().substring(7);
        String aPhone = newUser("双" + tag + "甲");
        String bPhone = newUser("双" + tag + "乙");
        String a = login(aPhone);
        String b = login(bPhone);
        String other = login(newUser("旁人" + tag));
        // The bystander follows A and B, and both A and B follow me, so both appear among my fans
        // and in the bystander's followings.
        follow(a, "follow");
        follow(b, "follow");
        String mePhone = newUser("我" + tag);
        String me = login(mePhone);
        login(aPhone);
        follow(me, "follow");
        login(bPhone);
        follow(me, "follow");
        login(mePhone);

        // my fans (AttentionMeAdapter): follow both back
        Intent in = new Intent(RuntimeEnvironment.getApplication(), AttentionFansActivity.class).putExtra("tag", 1);
        ListView fans = (ListView) launch(AttentionFansActivity.class, in).findViewById(R.id.lv_fans);
        await(() -> count(fans) == 2);
        tapBothAndAwait(fans, "已关注");

        // another user's followings (MyAttentionAdapter): unfollow both
        in = new Intent(RuntimeEnvironment.getApplication(), AttentionFansActivity.class).putExtra("tag", 0).putExtra("otherID", other);
        ListView theirs = (ListView) launch(AttentionFansActivity.class, in).findViewById(R.id.lv_attention);
        await(() -> count(theirs) == 2);
        tapBothAndAwait(theirs, "+关注");

        // the user search (SearchUserAdapter): follow both
        StampZoneCareActivity search = launch(StampZoneCareActivity.class);
        ListView found = (ListView) search.findViewById(R.id.lv_add_care);
        type(search, R.id.et_stamp_zone_search, "双" + tag);
        await(() -> count(found) == 2);
        tapBothAndAwait(found, "已关注");

        // my followings filtered (FindAttentionAdapter): unfollow both
        AttentionFansActivity lists = launch(AttentionFansActivity.class);
        await(() -> count((ListView) lists.findViewById(R.id.lv_attention)) == 2);
        click(lists, R.id.find_attention);
        ListView filtered = (ListView) launch(FindAttentionActivity.class, nextStarted()).findViewById(R.id.lv_find_attentioned);
        assertEquals(2, count(filtered));
        tapBothAndAwait(filtered, "+关注");
    }

    /** Taps the follow button of the first two rows, the second before the first reply is in; waits till both show the label. */
    private static void tapBothAndAwait(ListView list, String label) {
        // Both taps go out back to back with no await between them, so both replies are pending at
        // once. Each must update only its own row.
        row(list, 0).findViewById(R.id.tv_attention_selector).performClick();
        row(list, 1).findViewById(R.id.tv_attention_selector).performClick();
        // The rows are built again from the adapter, so the labels come from the adapter's data,
        // not from the views that were tapped.
        await(() -> label.equals(text(row(list, 0), R.id.tv_attention_selector)) && label.equals(text(row(list, 1), R.id.tv_attention_selector)));
    }

    @Test
    public void eachTabKeepsItsOwnListAndPages() {
        String tag = newPhone().substring(7);
        String mePhone = newUser("我" + tag);
        String fanPhone = newUser("粉丝" + tag);
        String me = login(mePhone);
        // Twelve followings, ten on page one and two on page two, plus one fan, which fits on a
        // single page.
        for (int i = 0; i < 12; i++) follow(server.addPhoneUser(newPhone(), "abc123", "友" + tag + i), "follow");
        login(fanPhone);
        follow(me, "follow");
        login(mePhone);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), AttentionFansActivity.class);

        // the followers tab has no more pages, the followed one still has; its next page joins the shown list
        ListView followings = (ListView) bothTabsSeen(in).findViewById(R.id.lv_attention);
        Object shown = followings.getAdapter();
        scrollToEnd(followings);
        await(() -> count(followings) == 12);
        // The next page is appended to the adapter already shown; it is not swapped for a new one.
        assertSame(shown, followings.getAdapter());

        // a page asked for on one tab lands there, though the other tab shows when it comes
        AttentionFansActivity a = bothTabsSeen(in);
        ListView followings2 = (ListView) a.findViewById(R.id.lv_attention);
        scrollToEnd(followings2);
        // Switches tab while page two of the followings is still in flight. The reply must still
        // land in the followings list and leave the fans list at 1.
        click(a, R.id.iv_fans);
        await(() -> count(followings2) == 12);
        assertEquals(1, count((ListView) a.findViewById(R.id.lv_fans)));

        // the tab tapped again keeps its page, so the other tab still starts at page 1
        a = launch(AttentionFansActivity.class, in);
        ListView followings3 = (ListView) a.findViewById(R.id.lv_attention);
        ListView fans3 = (ListView) a.findViewById(R.id.lv_fans);
        await(() -> count(followings3) == 10);
        scrollToEnd(followings3);
        await(() -> count(followings3) == 12);
        // Taps the tab that is already shown. The fans tab, opened first after this, still loads
        // from page 1 and shows its single fan.
        click(a, R.id.iv_attention);
        click(a, R.id.iv_fans);
        await(() -> count(fans3) == 1);
        assertEquals("粉丝" + tag, text(row(fans3, 0), R.id.tv_username));
    }

    @Test
    public void filteringFollowingsNarrowsAsOneTypes() {
        String tag = newPhone().substring(7);
        String a = server.addPhoneUser(newPhone(), "abc123", "山" + tag + "甲");
        String b = server.addPhoneUser(newPhone(), "abc123", "水" + tag + "乙");
        loginByPhone("我" + tag);
        follow(a, "follow");
        follow(b, "follow");
        AttentionFansActivity lists = launch(AttentionFansActivity.class);
        await(() -> count((ListView) lists.findViewById(R.id.lv_attention)) == 2);
        click(lists, R.id.find_attention);
        FindAttentionActivity find = launch(FindAttentionActivity.class, nextStarted());
        ListView list = (ListView) find.findViewById(R.id.lv_find_attentioned);
        assertEquals(2, count(list));
        type(find, R.id.et_content, "水");
        // Filtering is local and synchronous, so the counts are checked without await.
        assertEquals(1, count(list));
        assertEquals("水" + tag + "乙", text(row(list, 0), R.id.tv_username));
        type(find, R.id.et_content, "水" + tag + "丙");
        assertEquals(0, count(list));
        // The clear button empties the filter and brings back both rows.
        click(find, R.id.iv_delete);
        assertEquals(2, count(list));

        type(find, R.id.et_content, "山");
        row(list, 0).findViewById(R.id.tv_attention_selector).performClick();
        await(() -> "+关注".equals(text(row(list, 0), R.id.tv_attention_selector)));
        row(list, 0).findViewById(R.id.iv_user).performClick();
        // The user icon opens the profile with the lower-case "otherid" extra.
        assertEquals(a, nextStarted().getStringExtra("otherid"));
    }

    @Test
    public void searchingUsersAsksOnEveryChangeAndPagesAtTheEnd() {
        // Six phone digits after a fixed prefix keep this query's matches limited to the users
        // made here.
        String tag = "搜" + newPhone().substring(6);
        String first = login(newUser(tag + "首"));
        post("user/update", "signature", "第一个");
        for (int i = 0; i < 11; i++) server.addPhoneUser(newPhone(), "abc123", tag + i);
        login(newUser("找人的"));
        StampZoneCareActivity search = launch(StampZoneCareActivity.class);
        ListView list = (ListView) search.findViewById(R.id.lv_add_care);
        // With no query, the invite row shows in place of results.
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_invite_wx_layout).getVisibility());

        type(search, R.id.et_stamp_zone_search, tag + "首");
        await(() -> count(list) == 1);
        assertEquals(View.GONE, search.findViewById(R.id.rl_invite_wx_layout).getVisibility());
        View row = row(list, 0);
        assertEquals(tag + "首", text(row, R.id.tv_search_username));
        assertEquals("第一个", text(row, R.id.tv_search_user_signature));
        row.findViewById(R.id.tv_attention_selector).performClick();
        await(() -> "已关注".equals(text(row(list, 0), R.id.tv_attention_selector)));
        row.findViewById(R.id.ll_search_item_content).performClick();
        assertEquals(first, nextStarted().getStringExtra("otherid"));

        type(search, R.id.et_stamp_zone_search, tag);
        // The bare tag matches 12 users, the first one plus 11 more, so a first page of 10 and
        // then 2 more after the scroll.
        await(() -> count(list) == 10);
        scrollToEnd(list);
        await(() -> count(list) == 12);

        type(search, R.id.et_stamp_zone_search, " ");
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_invite_wx_layout).getVisibility());
        // A query of only a space counts as empty: the invite row returns and the list is hidden.
        assertEquals(View.GONE, list.getVisibility());

        // typed on before the first answer came: only the last query's rows are listed
        ShadowLog.clear();
        type(search, R.id.et_stamp_zone_search, tag + "首");
        type(search, R.id.et_stamp_zone_search, tag);
        // Waits for two log entries under the activity's tag. The list must then hold the bare
        // tag's first page of 10, not the single row from the earlier query.
        await(() -> ShadowLog.getLogsForTag("StampZoneCareActivity").size() == 2);
        assertEquals(10, count(list));
        click(search, R.id.iv_stamp_zone_care_back);
        assertTrue(search.isFinishing());
    }

    @Test
    public void theInviteRowSendsAWebpageToWeChat() {
        loginByPhone("邀请人");
        StampZoneCareActivity search = launch(StampZoneCareActivity.class);
        ShadowLog.clear();
        click(search, R.id.rl_invite_wx_layout);
        String sent = ShadowLog.getLogsForTag("WeChatStandIn").get(0).msg;
        // The first entry under this log tag records the share request: title, description and
        // link.
        assertTrue(sent, sent.startsWith("sendReq title:邀请你一起用图记 description:用图片和文字记录生活，快来加入吧 url:"));
        // The thumbnail size must be a positive number with no leading zero, and the scene must be
        // 0.
        assertTrue(sent, sent.matches(".* thumb:[1-9][0-9]* scene:0"));
    }

    private static void deleteRow(ListView list, int i) {
        // The extension area opens a popup menu with the delete entry, followed by a confirm
        // dialog.
        row(list, i).findViewById(R.id.rl_extension_layout_a).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        find(menu.getContentView(), "删除").performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, "确定删除这篇图记吗？"));
        // The confirm dialog holds a button with the same delete text as the menu entry, so find
        // searches the dialog's view tree.
        find(dialog, "删除").performClick();
    }

    private static View find(View v, String text) {
        // Depth-first, in child order. The first TextView, or subclass such as Button, whose text
        // matches exactly is returned; null if there is none.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void scrollToEnd(ListView list) {
        // Selection takes effect only on the next layout, so the list is laid out before the
        // scroll state is reported.
        list.setSelection(list.getAdapter().getCount() - 1);
        layout(list);
        // Calls the list's registered scroll listener by hand with the idle state, since there is
        // no real fling. This sets off loading of the next page.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void layout(View v) {
        // A fixed 480x800 frame, so the list lays out its children and works out its visible
        // positions.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    /** The follow lists, opened on the followed tab, after a look at the followers tab. */
    private static AttentionFansActivity bothTabsSeen(Intent in) {
        AttentionFansActivity a = launch(AttentionFansActivity.class, in);
        await(() -> count((ListView) a.findViewById(R.id.lv_attention)) == 10);
        click(a, R.id.iv_fans);
        await(() -> count((ListView) a.findViewById(R.id.lv_fans)) == 1);
        click(a, R.id.iv_attention);
        await(() -> count((ListView) a.findViewById(R.id.lv_attention)) == 10);
        return a;
    }

    private static Activity people(String otherid) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PeopleDetailActivity.class).putExtra("otherid", otherid);
        Activity page = launch(PeopleDetailActivity.class, in);
        ListView list = (ListView) page.findViewById(R.id.lv_content);
        // Ready once the adapter is set and the name has arrived. Lists may still be empty.
        await(() -> list.getAdapter() != null && text(page, R.id.user_name).length() > 0);
        return page;
    }

    private static FragmentThree myProfile() {
        return fragment(launch(BanmaMainActivity.class), FragmentThree.class);
    }

    private static <T extends Fragment> T fragment(BanmaMainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the given class among those added to the main
            // activity.
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The picture Glide has put into the image view. */
    private static Drawable picture(View root, int id) {
        ImageView image = (ImageView) root.findViewById(id);
        // Polls until Glide has replaced the placeholder with its loaded drawable.
        await(() -> image.getDrawable() instanceof GlideDrawable);
        return image.getDrawable();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    private static int count(ListView list) {
        // An unset adapter counts as 0 rows, so awaits can poll before the first reply.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static View row(ListView list, int i) {
        // A null convertView builds a new, unattached row from the adapter's current data. Call it
        // again to see changes after a reply.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void save(String title, String status) {
        // An empty id and an empty topimg, with the template "base" and one text block. Status "2"
        // shows as public and "0" as visible only to the author.
        post("project/save", "id", "", "title", title, "tname", "base", "topimg", "", "gpsText", "", "status", status,
                "options", "{\"titleDispaly\":\"yes\"}", "content", "[{\"type\":\"text\",\"data\":{\"content\":\"" + title + "的文字\"}}]");
    }
}
