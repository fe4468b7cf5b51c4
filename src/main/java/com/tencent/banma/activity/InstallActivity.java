/*
 * Shows an install prompt once an APK download has finished, with no layout of its own besides the
 * dialog. onCreate reads the download directory, file name and force flag from the intent and
 * builds the dialog; choosing install clears the saved download progress and hands the file to the
 * system installer. Whether the activity closes is decided both by the confirm handler and by
 * onDismiss, depending on the force flag and on whether the user cancelled.
 */
package com.tencent.banma.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.tencent.banma.Utils.Utils;
import com.tencent.banma.banmadialog.CustomerDialog;

import java.io.File;

/**
 * 显示安装apk框
 */
public class InstallActivity extends BaseActivity implements DialogInterface.OnDismissListener {
    private String DOWNLOAD_PATH;
    private String mAppName;
    private boolean isForce = false;
    private boolean finished = false;

    private void initInstallDialog(boolean force) {
        // Type 1 for an optional update, 2 for a forced one; passed as the dialog's last argument.
        int dlgType = 1;
        if (force)
            dlgType = 2;
        CustomerDialog installDialog = Utils.showTXDaiDlg(this, -1, "升级提示", "下载已完成，请点击安装", "安装", "取消", new CustomerDialog.ClickCallBack() {
            @Override
            public void onOk(CustomerDialog dlg) {
                SharedPreferences preferences = getApplication().getSharedPreferences("updateProgress", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Both progress counters go back to zero before installing, and commit writes them
                // synchronously so they are saved before the installer starts.
                editor.putLong("FileSize", 0);
                editor.putLong("Downloaded", 0);
                editor.commit();
                installApk(DOWNLOAD_PATH + File.separator + mAppName);
                // For a forced update the dialog and activity stay up after starting the
                // installer, so the prompt is still there if the user returns without installing.
                if (!force) {
                    dlg.dismissDlg();
                    finish();
                }
            }

            @Override
            public void onCancel(CustomerDialog dlg) {
                dlg.dismissDlg();
                // This records a user cancel; onDismiss finishes a forced update's activity only
                // when this flag is set.
                finished = true;
            }
        }, dlgType);
        // Routes every dismissal through onDismiss, which decides whether to finish.
        installDialog.getDlg().setOnDismissListener(this);
        if (force) {
            installDialog.setDlgIfClick(false);
        } else {
            installDialog.setDlgIfClick(true);
        }
    }

    private void installApk(String path) {
        File file = new File(path);
        // A missing file is silently skipped, though the dialog handler still clears the progress
        // and may finish.
        if (file.exists()) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            } else {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider",
                        file), "application/vnd.android.package-archive");
            }
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        DOWNLOAD_PATH = intent.getStringExtra("update_apk_path");
        mAppName = intent.getStringExtra("apk_name");
        isForce = intent.getBooleanExtra("force_update",false);
        initInstallDialog(isForce);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A forced update stays open unless cancelled; an optional one closes however its dialog
        // went away (cancel, back or a touch outside).
        if(finished || !isForce){
            finish();
        }

    }
}
