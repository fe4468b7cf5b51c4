/*
 * Maps a request code to one runtime permission, asks for it when missing, and reports a grant
 * through the PermissionGrant callback. A refusal shows a toast pointing to settings.
 */
package com.tencent.banma.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * 运行时权限，请求码对应权限：4 相机，7 读存储
 */
public class PermissionUtils {
    private static final int CODE_CAMERA = 4;
    private static final int CODE_READ_EXTERNAL_STORAGE = 7;

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * Any code other than 4, including 7, maps to the storage read permission.
     */
    private static String getPermission(int requestCode) {
        if (requestCode == CODE_CAMERA) {
            return Manifest.permission.CAMERA;
        }
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /**
     * 已有权限时直接回调，否则向系统申请，结果由requestPermissionsResult处理
     */
    public static void requestPermission(Activity activity, int requestCode, PermissionGrant permissionGrant) {
        String permission = getPermission(requestCode);
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            // Runs synchronously, before requestPermission returns.
            permissionGrant.onPermissionGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant permissionGrant) {
        // Only a single granted entry counts; an empty array from an interrupted request shows the
        // toast.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionGrant.onPermissionGranted(requestCode);
        } else {
            Toast.makeText(activity, "没有获得权限，请在设置中打开", Toast.LENGTH_SHORT).show();
        }
    }
}
