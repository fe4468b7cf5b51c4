/*
 * Robolectric tests of the update flow: the test server is told the newest version, opening the
 * main screen must start UpdateActivity, and that screen downloads the file and hands it to
 * InstallActivity, which starts the package installer. noNewerVersion clears the server's newest
 * version after each test so later tests see no update. awaitStarted keeps polling nextStarted()
 * and holds the first intent it gets in a field, because the await lambda cannot assign a local
 * variable.
 */
package com.tencent.banma.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.tencent.banma.AppTestBase;
import com.tencent.banma.R;
import com.tencent.banma.activity.BanmaMainActivity;
import com.tencent.banma.activity.InstallActivity;
import com.tencent.banma.activity.UpdateActivity;
import com.tencent.banma.banmadialog.BanmaDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class UpdateTest extends AppTestBase {
    /**
     * Written from the lambda in awaitStarted, which cannot assign a local.
     */
    private Intent started;

    @After
    public void noNewerVersion() {
        server.setNewestVersion(null, null, false, "");
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // 300000 seeded random bytes let the saved file and the installer's copy be compared byte
        // for byte; 300000 / 1048576 is about 0.286, shown as 0.29M.
        byte[] apk = new byte[300000];
        new Random(7).nextBytes(apk);
        File file = File.createTempFile("banma-", "-1.1.0.apk");
        Files.write(file.toPath(), apk);
        server.setNewestVersion("1.1.0", file, false, "修复了若干问题");
        loginByPhone("阿明");
        Robolectric.buildActivity(BanmaMainActivity.class).setup();
        Intent offer = awaitStarted(UpdateActivity.class);
        assertFalse(offer.getBooleanExtra("force_update", true));
        // 1.0.0 is the version the app under test is expected to report as installed.
        assertEquals("1.0.0", offer.getStringExtra("app_old_version"));
        assertEquals(file.getName(), offer.getStringExtra("app_name"));
        assertTrue((offer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, offer).setup().get();
        assertEquals("修复了若干问题", text(update, R.id.tv_update_describe));
        assertTrue(text(update, R.id.tv_update_new_version).contains("1.1.0"));
        assertTrue(text(update, R.id.tv_update_size).contains("0.29M"));
        assertEquals(View.VISIBLE, update.findViewById(R.id.tv_update_later).getVisibility());
        click(update, R.id.tv_update_now);
        Intent install = awaitStarted(InstallActivity.class);
        // The progress text must read 100% by the time InstallActivity has been started.
        assertEquals("100%", text(update, R.id.tv_update_progress));
        File saved = new File(install.getStringExtra("update_apk_path"), install.getStringExtra("apk_name"));
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        // The download records its byte counts in the updateProgress preferences; after a full
        // download both equal the file length.
        SharedPreferences progress = update.getSharedPreferences("updateProgress", Activity.MODE_PRIVATE);
        assertEquals(apk.length, progress.getLong("Downloaded", 0));
        assertEquals(apk.length, progress.getLong("FileSize", 0));

        Robolectric.buildActivity(InstallActivity.class, install).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("下载已完成，请点击安装", ((TextView) prompt.findViewById(R.id.tv_message)).getText().toString());
        prompt.findViewById(R.id.btn_ok).performClick();
        Intent installer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The installer gets a content Uri with read permission granted, not a file path, and the
        // bytes behind it must be the downloaded file.
        assertEquals("content", installer.getData().getScheme());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = update.getContentResolver().openInputStream(installer.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // Starting the installer resets the stored downloaded count to 0; the -1 default makes a
        // missing key fail.
        assertEquals(0, progress.getLong("Downloaded", -1));
    }

    @Test
    public void forcedUpdateCannotBePutOffAndTheSameVersionStaysSilent() throws Exception {
        File file = File.createTempFile("banma-", ".apk");
        server.setNewestVersion("1.2.0", file, true, "必须升级");
        Robolectric.buildActivity(BanmaMainActivity.class).setup();
        Intent offer = awaitStarted(UpdateActivity.class);
        assertTrue(offer.getBooleanExtra("force_update", false));
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, offer).setup().get();
        assertEquals(View.GONE, update.findViewById(R.id.tv_update_later).getVisibility());
        // Back must not close a forced update.
        update.onBackPressed();
        assertFalse(update.isFinishing());

        // The server now reports 1.0.0, the installed version; the test waits for the
        // version-check log line and then expects nothing started.
        server.setNewestVersion("1.0.0", file, false, "");
        ShadowLog.clear();
        Robolectric.buildActivity(BanmaMainActivity.class).setup();
        await(() -> ShadowLog.getLogsForTag("AsyncHttpHelper").stream().anyMatch(l -> l.msg.contains("newversion")));
        assertNull(nextStarted());
    }

    @Test
    public void aPromptBuilderWithItsOwnViewMakesItsDialogAgain() {
        Context a = RuntimeEnvironment.getApplication();
        TextView content = new TextView(a);
        BanmaDialog.Builder builder = new BanmaDialog.Builder(a).setTitle("升级提示").setContentView(content);
        builder.create();
        BanmaDialog again = builder.create();
        assertSame(again.findViewById(R.id.ll_body), content.getParent());
    }

    private Intent awaitStarted(Class<?> cls) {
        started = null;
        // Keeps the first intent found across polls instead of popping further starts.
        await(() -> (started = started != null ? started : nextStarted()) != null);
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return started;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
