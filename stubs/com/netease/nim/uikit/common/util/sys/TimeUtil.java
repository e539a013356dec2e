// Stand-in for the NetEase NIM UIKit: short time labels ("10:05", "昨天 10:05", "3月5日 10:05", "2019-3-5").
package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(milliseconds);
        Date date = new Date(milliseconds);
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(now, then)) {
            return time;
        }
        if (sameDay(yesterday, then)) {
            return abbreviate ? "昨天" : "昨天 " + time;
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            String day = new SimpleDateFormat("M月d日", Locale.CHINA).format(date);
            return abbreviate ? day : day + " " + time;
        }
        String day = new SimpleDateFormat("yyyy-M-d", Locale.CHINA).format(date);
        return abbreviate ? day : day + " " + time;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
