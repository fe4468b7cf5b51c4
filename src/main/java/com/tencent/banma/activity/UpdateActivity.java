/*
 * Shows new-version details from the launching intent and downloads the APK on a background thread
 * once the user confirms. The download resumes where it stopped, using byte counts stored in the
 * "updateProgress" preferences. It reports whole-percent progress to the UI thread and, when done,
 * passes the file's folder and name to InstallActivity. BanmaApplication's downloading flag stops
 * a second tap from starting another thread and is cleared whenever download ends. A forced update
 * hides the later button and ignores back.
 */
package com.tencent.banma.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.banma.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本升级：显示新版本信息，下载apk后交给InstallActivity安装
 */
public class UpdateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from "force_update"; it hides the later button, blocks back and is passed on to
     * InstallActivity.
     */
    private boolean isForce;
    private String updateUrl;
    private String appName;
    private TextView tv_update_now, tv_update_later, tv_update_progress;
    private ProgressBar pb_update;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        Intent intent = getIntent();
        isForce = intent.getBooleanExtra("force_update", false);
        updateUrl = intent.getStringExtra("update_url");
        appName = intent.getStringExtra("app_name");
        ((TextView) findViewById(R.id.tv_update_new_version)).setText(getString(R.string.update_new_version, intent.getStringExtra("app_version")));
        ((TextView) findViewById(R.id.tv_update_old_version)).setText(getString(R.string.update_old_version, intent.getStringExtra("app_old_version")));
        ((TextView) findViewById(R.id.tv_update_size)).setText(getString(R.string.update_size, intent.getStringExtra("app_size")));
        ((TextView) findViewById(R.id.tv_update_describe)).setText(intent.getStringExtra("update_describe"));
        tv_update_now = findViewById(R.id.tv_update_now);
        tv_update_later = findViewById(R.id.tv_update_later);
        tv_update_progress = findViewById(R.id.tv_update_progress);
        pb_update = findViewById(R.id.pb_update);
        tv_update_now.setOnClickListener(this);
        tv_update_later.setOnClickListener(this);
        // 强制升级不能取消
        if (isForce) {
            tv_update_later.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update_now:
                // The flag is shared across the app. It is set before the thread starts and
                // cleared in download's finally block, so taps during a running download do
                // nothing.
                if (!BanmaApplication.getSelf().downloading) {
                    BanmaApplication.getSelf().downloading = true;
                    // Stays disabled until a failure re-enables it; success finishes the screen
                    // instead.
                    tv_update_now.setEnabled(false);
                    pb_update.setVisibility(View.VISIBLE);
                    tv_update_progress.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            download();
                        }
                    }).start();
                }
                break;
            case R.id.tv_update_later:
                finish();
                break;
        }
    }

    /**
     * Downloads into the app's external download dir. "updateProgress" keeps FileSize and
     * Downloaded, so an interrupted download resumes with a Range request; InstallActivity resets
     * both to 0.
     */
    private void download() {
        SharedPreferences preferences = getSharedPreferences("updateProgress", MODE_PRIVATE);
        final File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File apk = new File(dir, appName);
        long downloaded = preferences.getLong("Downloaded", 0);
        // The stored count is used only if it equals the file's length on disk; otherwise the
        // download starts over. For example, a stored 5000000 with a 4800000-byte file restarts
        // from 0.
        if (downloaded != apk.length()) {
            downloaded = 0;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(updateUrl).openConnection();
            if (downloaded > 0) {
                // Asks only for the remaining bytes: with 5000000 already downloaded, the header
                // is "bytes=5000000-".
                conn.setRequestProperty("Range", "bytes=" + downloaded + "-");
            }
            // Only a 206 reply means the server sent just the remainder. Any other code restarts
            // the count, and the file is opened without append, so it is overwritten.
            boolean append = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                downloaded = 0;
            }
            // This response's length covers only the remaining bytes, so the total is what is
            // already on disk plus that: 5000000 + 15000000 = 20000000.
            long fileSize = downloaded + conn.getContentLength();
            preferences.edit().putLong("FileSize", fileSize).commit();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apk, append);
            byte[] buffer = new byte[8192];
            int len;
            int percent = -1;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                downloaded += len;
                // Progress is saved and shown only when the whole percent changes. For example,
                // 10000000 of 20000000 gives 50. A size of 0 or less skips this step and so avoids
                // a division by zero.
                if (fileSize > 0 && downloaded * 100 / fileSize != percent) {
                    percent = (int) (downloaded * 100 / fileSize);
                    // Inside the loop the count is written with apply; after the loop the final
                    // count is written with commit.
                    preferences.edit().putLong("Downloaded", downloaded).apply();
                    showProgress(percent);
                }
            }
            out.close();
            in.close();
            preferences.edit().putLong("Downloaded", downloaded).commit();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(UpdateActivity.this, InstallActivity.class);
                    // InstallActivity receives the folder and the file name as separate extras.
                    intent.putExtra("update_apk_path", dir.getAbsolutePath());
                    intent.putExtra("apk_name", appName);
                    intent.putExtra("force_update", isForce);
                    startActivity(intent);
                    finish();
                }
            });
        } catch (IOException e) {
            // The stored count keeps its last saved value, so the next tap resumes from it when it
            // still matches the file length.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(UpdateActivity.this, "下载失败，请重试", Toast.LENGTH_SHORT).show();
                    tv_update_now.setEnabled(true);
                }
            });
        } finally {
            // Cleared after both success and failure, so the user can start a new download.
            BanmaApplication.getSelf().downloading = false;
        }
    }

    /**
     * Called from the download thread; the views are updated through runOnUiThread.
     */
    private void showProgress(final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pb_update.setProgress(percent);
                tv_update_progress.setText(percent + "%");
            }
        });
    }

    /**
     * During a forced update back does nothing, so only the update button leads off this screen.
     */
    @Override
    public void onBackPressed() {
        if (!isForce) {
            super.onBackPressed();
        }
    }
}
