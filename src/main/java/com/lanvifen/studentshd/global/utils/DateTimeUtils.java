package com.lanvifen.studentshd.global.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具: the date and time formats under the names their callers use (DateUtil does the work).
 */
public class DateTimeUtils extends DateUtil {

    /** Seconds left, as days, hours and minutes ("1天2时3分"). */
    public static String formatDaysHours(long seconds) {
        return formatDayHourMinute(seconds);
    }

    /** Seconds (under a day) as "HH:mm:ss". */
    public static String formatHoursMinutes(long seconds) {
        return formatSeconds(String.valueOf(Math.max(0, seconds)));
    }

    /** Milliseconds as "今天 HH:mm", "昨天 HH:mm" or a dated form. */
    public static String formatChatTime(long msTime) {
        return formatSmartTime(msTime);
    }

    /** Seconds since the epoch as "yyyy.MM.dd". */
    public static String formatDotDate(long seconds) {
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(seconds * 1000L));
    }

    /** Seconds since the epoch (as text) as the weekday's name, "星期一" to "星期日". */
    public static String getWeekdayName(String seconds) {
        String[] names = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(seconds.trim()) * 1000L);
        return names[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Milliseconds as "mm:ss". */
    public static String formatMinuteSecond(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        return String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /** A "yyyy-MM-dd" date as milliseconds; 0 when it does not parse. */
    public static long parseDateToMillis(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            LogUtils.error("DateTimeUtils", "parseDateToMillis——>e=" + e);
            return 0;
        }
    }

    /** Milliseconds as "yyyy-MM-dd". */
    public static String formatDateFromLong(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
