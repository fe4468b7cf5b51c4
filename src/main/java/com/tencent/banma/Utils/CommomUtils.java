package com.tencent.banma.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stateless helpers for form checks, SHA-1 hex hashing, JPEG encoding of bitmaps and resolving a
 * picked image's Uri to a file path.
 */
public class CommomUtils {

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean isMobile(String mobile) {
        // matches needs the whole string to fit, so "13800138000" passes while "+8613800138000" or
        // a 12-digit number fails; null throws NullPointerException.
        return mobile.matches("1\\d{10}");
    }

    /**
     * 密码至少6位
     */
    public static boolean isRightPassword(String password) {
        return password.length() >= 6;
    }

    /**
     * UTF-8文本的SHA1，小写十六进制
     */
    public static String sha1(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        byte[] bytes = digest.digest(str.getBytes("UTF-8"));
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking turns the signed byte into 0..255 and %02x pads to two digits, e.g. -1 gives
            // "ff" and 10 gives "0a", so the result is always 40 characters.
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Compresses before any recycle, because a recycled bitmap has no pixels left to encode.
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * 相册返回的Uri转文件路径，查不到时返回null
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Only the DATA column is asked for; getColumnIndexOrThrow throws if the provider does not
        // have it.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
