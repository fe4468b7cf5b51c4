/*
 * Scales bitmaps in memory and decodes image files downsampled by a power of two.
 */
package com.tencent.banma.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class ImageUtil {
    private static final int MAX_SIDE = 2048;

    /**
     * 宽高按同一比例缩放
     */
    public static Bitmap scaleImg(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 按2的倍数缩小读取，使宽高都不超过MAX_SIDE，读不出时返回null
     */
    public static Bitmap reduceImg(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size into options and returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, MAX_SIDE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    static int sampleSize(int width, int height, int maxSide) {
        int sampleSize = 1;
        // Integer division per side, e.g. 5000x3000 with 2048: 1 is too big, 2 gives 2500 still
        // too wide, 4 gives 1250x750, so the result is 4.
        while (width / sampleSize > maxSide || height / sampleSize > maxSide) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
