/*
 * Formats dates for display with Chinese-locale patterns, either as a plain day or as a relative
 * time for conversations.
 */
package com.frame.sdk.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /** yyyy-MM-dd */
    public static String date2Str3(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * A time as a conversation shows it: 刚刚, N分钟前, today's HH:mm, 昨天 HH:mm, MM-dd HH:mm this
     * year, else yyyy-MM-dd.
     */
    public static String setSessionTime(Context context, Date date) {
        long diff = System.currentTimeMillis() - date.getTime();
        // A date in the future makes diff negative and skips both relative forms.
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            // Whole minutes, rounded down: a gap of 25 minutes 40 seconds shows 25分钟前.
            return diff / 60000 + "分钟前";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return date2Str3(date);
        }
        // Both dates are in the same year here, so the day-of-year difference counts calendar
        // days; a future date gives a negative count and takes the MM-dd form.
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return hm;
        }
        if (days == 1) {
            return "昨天 " + hm;
        }
        return new SimpleDateFormat("MM-dd ", Locale.CHINA).format(date) + hm;
    }
}
