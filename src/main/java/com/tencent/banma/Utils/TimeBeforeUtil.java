/*
 * Formats a past millisecond timestamp as relative Chinese text.
 */
package com.tencent.banma.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 把时间(毫秒)显示为"几分钟前"这样的文字，超过30天显示日期
 */
public class TimeBeforeUtil {
    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String timeBefore(long time) {
        long diff = System.currentTimeMillis() - time;
        // A future time gives a negative diff and also shows 刚刚.
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Integer division floors, e.g. 90 seconds gives 1分钟前.
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        // A new formatter per call avoids sharing SimpleDateFormat's internal state between
        // callers; the default time zone is used.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }
}
