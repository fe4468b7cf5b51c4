/*
 * Checks the app's helper classes against the test server: HttpLoader and CustomRequest on the
 * shared request queue, the MD5 and JSON utilities, view snapshots, the stamp detail and praise
 * helpers, and event logging. Replies from listeners, callbacks and the EventBus subscriber all go
 * into answers. Each test waits for its size to reach the next count before asserting on that
 * entry. EventBus registration is wrapped in try/finally so the subscriber is removed even when an
 * assertion fails.
 */
package com.tencent.banma.settings;

import android.app.Activity;
import android.graphics.Bitmap;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.tencent.banma.AppTestBase;
import com.tencent.banma.R;
import com.tencent.banma.Utils.JsonUtil;
import com.tencent.banma.Utils.MD5Utils;
import com.tencent.banma.Utils.PiiicUtils;
import com.tencent.banma.activity.BanmaApplication;
import com.tencent.banma.activity.MainActivity;
import com.tencent.banma.helper.AsyncHttpHelper;
import com.tencent.banma.helper.FabricManage;
import com.tencent.banma.helper.RequestCommonHelper;
import com.tencent.banma.helper.StampDetailHelper;
import com.tencent.banma.helper.StampPraiseHelper;
import com.tencent.banma.helper.UserInfoHelper;
import com.tencent.banma.model.MessageEventBus;
import com.tencent.banma.model.RBResponse;
import com.tencent.banma.volleytool.CustomRequest;
import com.tencent.banma.volleytool.HttpLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HelpersTest extends AppTestBase {
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty list.
     */
    private final List<Object> answers = new ArrayList<>();

    /**
     * Two GETs with request code 41 give one answer, and the second, with version 9.9.9, leaves no
     * cache file. A POST under the same code then answers with 41. The first reply is cached in a
     * file named by the MD5 of the URL plus "?version=1.0.0". A missing file answers with a
     * VolleyError.
     */
    @Test
    public void httpLoaderGetsOnceACodeCachesTheReplyAndReportsErrors() throws Exception {
        HttpLoader.ResponseListener listener = new HttpLoader.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, RBResponse response) {
                answers.add(requestCode);
            }

            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {
                answers.add(error);
            }
        };
        String url = server.url() + "site/version";
        HttpLoader.get(url, Collections.singletonMap("version", "1.0.0"), RBResponse.class, 41, listener);
        HttpLoader.get(url, Collections.singletonMap("version", "9.9.9"), RBResponse.class, 41, listener);
        await(() -> answers.size() == 1);
        HttpLoader.post(url, Collections.singletonMap("version", "1.0.0"), RBResponse.class, 41, listener, false);
        await(() -> answers.size() == 2);
        assertEquals(41, answers.get(1));
        File cached = new File(BanmaApplication.application.getCacheDir(), MD5Utils.encode(url + "?version=1.0.0"));
        assertTrue(new String(Files.readAllBytes(cached.toPath()), "UTF-8").contains("\"newversion\":\"1.0.0\""));
        assertFalse(new File(cached.getParent(), MD5Utils.encode(url + "?version=9.9.9")).exists());

        HttpLoader.get(server.url() + "files/none.json", null, RBResponse.class, 42, listener);
        await(() -> answers.size() == 3);
        assertTrue(answers.get(2) instanceof VolleyError);
    }

    /**
     * A JSON reply is parsed into a JSONObject. The HTML at apphtml fails as a ParseError, and a
     * POST sends its map, so the server echoes version 3.0.0 back.
     */
    @Test
    public void customRequestParsesJsonAndRefusesOtherBodies() {
        BanmaApplication.mRequestQueue.add(new CustomRequest(server.url() + "site/version?version=2.0.0", null,
                response -> answers.add(response), error -> answers.add(error)));
        await(() -> answers.size() == 1);
        JSONObject reply = (JSONObject) answers.get(0);
        assertEquals(200, reply.optInt("code"));
        assertEquals("2.0.0", reply.optJSONObject("data").optString("newversion"));

        BanmaApplication.mRequestQueue.add(new CustomRequest(server.url() + "apphtml", null,
                response -> answers.add(response), error -> answers.add(error)));
        await(() -> answers.size() == 2);
        assertTrue(answers.get(1) instanceof ParseError);

        BanmaApplication.mRequestQueue.add(new CustomRequest(Request.Method.POST, server.url() + "site/version",
                Collections.<String, Object>singletonMap("version", "3.0.0"), response -> answers.add(response), error -> answers.add(error)));
        await(() -> answers.size() == 3);
        assertEquals("3.0.0", ((JSONObject) answers.get(2)).optJSONObject("data").optString("newversion"));
    }

    @Test
    public void md5HashesAreHexAndJsonStringListsAreRead() throws Exception {
        assertEquals("0cc175b9c0f1b6a831c399e269772661", MD5Utils.encode("a"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.encode("abc"));
        File a = new File(BanmaApplication.application.getCacheDir(), "a.txt");
        Files.write(a.toPath(), "a".getBytes("UTF-8"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", MD5Utils.encode(a));

        JSONObject json = new JSONObject("{\"tags\":[\"春游\",\"花\"]}");
        assertEquals(Arrays.asList("春游", "花"), JsonUtil.getStringArray(json, "tags"));
    }

    @Test
    public void snapshotOfAViewStaysUsable() {
        Activity a = launch(MainActivity.class);
        Bitmap shot = PiiicUtils.getViewDrawingCacheBitmap(a.findViewById(R.id.rl_qq_login));
        assertFalse(shot.isRecycled());
        assertEquals(a.getWindow().getDecorView().getWidth(), shot.getWidth());
    }

    @Test
    public void stampDetailHelperAnswersThroughEventBus() {
        loginByPhone("阿明");
        String id = post("project/save", "id", "", "title", "春游", "tname", "base", "topimg", "", "gpsText", "",
                "status", "2", "options", "{}", "content", "[{\"type\":\"text\",\"data\":{\"content\":\"花开了\"}}]")
                .optString("id");

        EventBus.getDefault().register(this);
        try {
            StampDetailHelper.getInstance().getStampDetail("test_", new HashMap<>(params("id", id)));
            await(() -> answers.size() == 1);
            MessageEventBus ok = (MessageEventBus) answers.get(0);
            assertEquals("test_stamp_detail_success", ok.receiveName);
            assertEquals("春游", ok.response.optJSONObject("data").optString("title"));

            StampDetailHelper.getInstance().getStampDetail("test_", new HashMap<>(params("id", "none")));
            await(() -> answers.size() == 2);
            MessageEventBus failed = (MessageEventBus) answers.get(1);
            assertEquals("test_stamp_detail_failed", failed.receiveName);
            assertEquals("图记不存在", failed.response.optString("msg"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void parametersThatCannotBeSignedReportAFailure() {
        loginByPhone("阿明");
        HashMap<String, String> noId = params("id", null);
        EventBus.getDefault().register(this);
        try {
            StampDetailHelper.getInstance().getStampDetail("test_", new HashMap<>(noId));
            await(() -> answers.size() == 1);
            assertEquals("test_stamp_detail_failed", ((MessageEventBus) answers.get(0)).receiveName);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        RequestCommonHelper.getInstance().getData(true, "project/detail", noId, new AsyncHttpHelper.AsyncHttpHelperCallback() {
            @Override
            public void callbackFailure(JSONObject errorResponse) {
                answers.add("failed");
            }

            @Override
            public void callbackSuccess(JSONObject response) {
                answers.add(response);
            }
        });
        await(() -> answers.size() == 2);
        assertEquals("failed", answers.get(1));
        HashMap<String, String> noStamp = params("projectId", null);
        noStamp.put("action", "praise");
        StampPraiseHelper.getInstance().stampPraise("praise", noStamp, new StampPraiseHelper.PraiseOrCancelCallBack() {
            @Override
            public void praiseSuccess(JSONObject result) {
                answers.add(result);
            }

            @Override
            public void praiseFailed(JSONObject result) {
                answers.add("praise failed");
            }

            @Override
            public void cancelPraiseSuccess(JSONObject result) {
                answers.add(result);
            }

            @Override
            public void cancelPraiseFailed(JSONObject result) {
                answers.add(result);
            }
        });
        await(() -> answers.size() == 3);
        assertEquals("praise failed", answers.get(2));
    }

    @Subscribe
    public void onMessageEvent(MessageEventBus event) {
        // Only events with the "test_" prefix are kept, so other app events do not change the
        // counts. String.valueOf turns a null name into "null" rather than throwing.
        if (String.valueOf(event.receiveName).startsWith("test_")) answers.add(event);
    }

    @Test
    public void fabricManageLogsCustomEventsWithTheirAttributes() {
        ShadowLog.clear();
        FabricManage.logEvent("open_setting");
        HashMap<String, String> attributes = new HashMap<>();
        FabricManage.logEventWithMap("stamp_detail_pv", attributes);
        attributes.put("projectid", "42");
        FabricManage.logEventWithMap("stamp_detail_pv", attributes);
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("AnswersStandIn");
        assertEquals(2, logged.size());
        assertEquals("open_setting {}", logged.get(0).msg);
        assertEquals("stamp_detail_pv {projectid=42}", logged.get(1).msg);
    }

    /**
     * Adds the current token and a timestamp in whole seconds, for example 1700000000123 ms gives
     * "1700000000". A null value is stored as given, which the failure tests use.
     */
    private static HashMap<String, String> params(String key, String value) {
        HashMap<String, String> p = new HashMap<>();
        p.put(key, value);
        p.put("token", UserInfoHelper.getInstance().getToken());
        p.put("timestamp", System.currentTimeMillis() / 1000 + "");
        return p;
    }
}
