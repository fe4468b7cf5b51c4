/*
 * Scans the device's external images through MediaStore and groups their paths by parent folder
 * name. subGroupOfImage then turns that map into a list of folder summaries sorted by the caller's
 * comparator.
 */
package com.tencent.banma.Utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.tencent.banma.model.ImageFolderBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描系统相册，按所在文件夹分组
 */
public class SystemImageUtils {

    /**
     * key 为文件夹名，value 为该文件夹下图片的路径(新的在前)
     */
    public static HashMap<String, List<String>> getSystemImageMap(Context context) {
        HashMap<String, List<String>> imageMap = new HashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            // No cursor gives an empty map rather than null.
            return imageMap;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            File parent = new File(path).getParentFile();
            if (parent == null) {
                continue;
            }
            // Only the folder's own name is the key, so folders of the same name in different
            // places share one entry.
            String folderName = parent.getName();
            List<String> paths = imageMap.get(folderName);
            if (paths == null) {
                paths = new ArrayList<>();
                imageMap.put(folderName, paths);
            }
            paths.add(path);
        }
        cursor.close();
        return imageMap;
    }

    /**
     * Each list gets created only when a path is added to it, so get(0) always finds an element.
     */
    public static List<ImageFolderBean> subGroupOfImage(HashMap<String, List<String>> imageMap, Comparator comparator) {
        List<ImageFolderBean> list = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : imageMap.entrySet()) {
            ImageFolderBean folder = new ImageFolderBean();
            folder.setFolderName(entry.getKey());
            folder.setImageCounts(entry.getValue().size());
            folder.setTopImagePath(entry.getValue().get(0));
            list.add(folder);
        }
        // HashMap order is arbitrary; the caller's comparator alone fixes the result order.
        Collections.sort(list, comparator);
        return list;
    }
}
