/*
 * Starts the camera to take a new avatar photo, first making sure the camera and storage write
 * permissions are held. The photo goes to a file named by SettingActivity.IMAGE_FILE_NAME.
 */
package com.tencent.banma.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.tencent.banma.activity.SettingActivity;

import java.io.File;

/**
 * 拍照换头像：权限请求码1，拍照请求码2，照片存到外部存储根目录的clip_temp.jpg
 */
public class SystemUtils {

    /**
     * 有相机和存储权限时直接拍照，否则申请，相机放在最后(SettingActivity按最后一项判断)
     */
    public static void checkPremission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openCamera(activity);
        } else {
            // The answer reaches the activity's onRequestPermissionsResult under request code 1.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
        }
    }

    public static void openCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory(), SettingActivity.IMAGE_FILE_NAME);
        // From API 24 on, handing a file Uri to another app throws FileUriExposedException, so a
        // FileProvider content Uri is used there.
        if (Build.VERSION.SDK_INT < 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        } else {
            // getUriForFile throws IllegalArgumentException unless a FileProvider is registered
            // with this authority and its paths cover the file.
            Uri photoURI = FileProvider.getUriForFile(activity,
                    activity.getApplicationContext().getPackageName() + ".provider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        }
        // With EXTRA_OUTPUT set, the camera writes the full photo to the file instead of returning
        // it in the result intent, so the handler for code 2 reads the file.
        activity.startActivityForResult(intent, 2);
    }
}
