/*
 * Serves Volley's image loader from memory first and disk second. getBitmap falls back to a file
 * named by the URL's MD5 digest and copies a hit into memory, while putBitmap writes to both
 * levels.
 */
package com.tencent.banma.volleytool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.tencent.banma.Utils.MD5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 二级图片缓存：先查内存LruCache(最大内存的1/8)，再查磁盘(cacheDir/bitmap，文件名为URL的MD5)
 */
public class LevelTwoLruBitmapCache implements ImageLoader.ImageCache {

    private final LruCache<String, Bitmap> memoryCache;
    private final File diskDir;

    public LevelTwoLruBitmapCache(Context context) {
        // The memory budget is an eighth of the maximum heap, measured in bitmap bytes through
        // sizeOf.
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        diskDir = new File(context.getCacheDir(), "bitmap");
        diskDir.mkdirs();
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap == null) {
            // A missing or unreadable file decodes to null, which tells the loader to fetch the
            // image.
            bitmap = BitmapFactory.decodeFile(new File(diskDir, MD5Utils.encode(url)).getPath());
            if (bitmap != null) {
                memoryCache.put(url, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        memoryCache.put(url, bitmap);
        try {
            FileOutputStream out = new FileOutputStream(new File(diskDir, MD5Utils.encode(url)));
            // PNG is lossless, so the quality argument has no effect; on an IOException the bitmap
            // stays cached in memory only.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
