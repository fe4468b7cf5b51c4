/*
 * Decodes an image behind a Uri through the content resolver, downsampled so neither side exceeds
 * 1024 px, using the inherited power-of-two sampleSize.
 */
package com.tencent.banma.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * 与ImageUtil同一类图片工具，读取Uri
 */
public class ImageUtils extends ImageUtil {
    /**
     * Hides ImageUtil's 2048 for code in this class only.
     */
    private static final int MAX_SIDE = 1024;

    /**
     * 从file或content Uri缩小读取，读不出时返回null
     */
    public static Bitmap getCompressBitmap(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream input = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(input, null, options);
            input.close();
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight, MAX_SIDE);
            options.inJustDecodeBounds = false;
            // Reopens the Uri because the bounds pass consumed the first stream.
            input = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
            input.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
