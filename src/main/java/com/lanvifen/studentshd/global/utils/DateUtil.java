/*
 * Formats and computes dates and durations for display, mostly with Chinese labels, using shared
 * static SimpleDateFormat patterns in the default time zone. Several helpers work on local
 * midnight: today's start in seconds, the year's start in milliseconds and the next midnight, and
 * formatSmartTime combines the first two to label a moment as today, yesterday, this year or
 * older. Other methods turn second or millisecond counts into relative phrases, minute-second
 * strings, day-hour-minute text or HH:mm:ss.
 */
package com.lanvifen.studentshd.global.utils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    private static int dayMillis = 24 * 60 * 60 * 1000;

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
    public static SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    public static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd   HH:mm");
    public static SimpleDateFormat chineseMonthDayTimeFormat = new SimpleDateFormat("MM月dd日HH:mm");
    public static SimpleDateFormat chineseDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
    public static int millisPerDay = 24 * 3600 * 1000;

    /**
     * Takes milliseconds and compares them with local midnight today: within today gives "今天
     * HH:mm", the 24 hours before gives "昨天 HH:mm", earlier this calendar year gives month, day
     * and time, and anything older or in the future gives the full date. Any exception leaves the
     * empty string.
     */
    public static String formatSmartTime(long msTime) {
        String formatStr = "";
        try {
            long startTime = getYearStartMillis();
            long todayStartSec = getTodayStartSeconds();
            // getTodayStartSeconds returns seconds, so it is scaled back to milliseconds before
            // comparing with msTime.
            todayStartSec = todayStartSec * 1000;    //seconds to ms
            if (msTime >= todayStartSec && msTime < todayStartSec + millisPerDay) {
                formatStr = "今天 " + timeFormat.format(msTime);
            } else if (msTime < todayStartSec && msTime >= todayStartSec - millisPerDay) {
                formatStr = "昨天 " + timeFormat.format(msTime);
            } else if (msTime < todayStartSec - millisPerDay && msTime >= startTime) {
                formatStr = chineseMonthDayTimeFormat.format(msTime);
            } else {
                formatStr = chineseDateTimeFormat.format(msTime);
            }
        } catch (Exception ex) {

        }
        return formatStr;
    }

    /**
     * Both arguments are in seconds, since formatTimestamp multiplies by 1000; e.g. a gap of 150
     * gives 150/60 = 2, "2分钟前", and a gap of 7300 gives 7300/3600 = 2, "2小时前".
     */
    public static String formatTimeAgo(long curTime, long time){
        long detal = curTime-time;

        String re="";
        if(detal<2*60)
            re="刚刚";
        else if(detal<3600)
            re=detal/60+"分钟前";
        else if(detal<24*3600)
            re=detal/60/60+"小时前";
        else if(detal<48*3600){
            re=formatTimestamp(time);
            // formatTimestamp returns yyyy-MM-dd HH:mm:ss, 19 characters, so this cut keeps
            // characters 11 to 15, the HH:mm part.
            re="昨天"+re.substring(re.length()-8,re.length()-3);
        }
        else{
            re=formatTimestamp(time);
            // Dropping the last three characters removes ":ss", leaving yyyy-MM-dd HH:mm.
            re=re.substring(0,re.length()-3);
        }
        return re ;
    }

    /**
     * Expects seconds and uses a new formatter on each call.
     */
    public static String formatTimestamp(long timestamp){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long time = timestamp*1000;
        String d = formatter.format(time);
        return  d;
    }

    /**
     * Formats the current year as yyyy-01-01 and parses it back, giving local midnight on 1
     * January in milliseconds, or 0 if parsing fails.
     */
    public static long getYearStartMillis() {
        try {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            String date = year + "-01-01";
            Date startDate = isoDateFormat.parse(date);
            return startDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Takes milliseconds and prints MM:SS; the remainder below a minute stays in milliseconds, is
     * left-padded to five digits, and its first two digits are the whole seconds. E.g. 75500 gives
     * minutes 1, "01", and remainder 15500, "15", so "01:15"; 5300 pads to "05300", giving
     * "00:05".
     */
    public static String formatDuration(long duration) {
        long minutes = duration / (1000 * 60);
        String minutesStr = minutes + "";
        long seconds = duration % (1000 * 60);
        String secondsStr = seconds + "";
        if (minutesStr.length() < 2) {
            minutesStr = "0" + minutes;
        }
        if (secondsStr.length() == 4) {
            secondsStr = "0" + seconds;
        } else if (secondsStr.length() == 3) {
            secondsStr = "00" + seconds;
        } else if (secondsStr.length() == 2) {
            secondsStr = "000" + seconds;
        } else if (secondsStr.length() == 1) {
            secondsStr = "0000" + seconds;
        }
        return minutesStr + ":" + secondsStr.trim().substring(0, 2);
    }

    public static Date parseDate(String formatString, String source) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatString);
        try {
            return dateFormat.parse(source);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * @brief 格式化秒，返回天、小时、分
     */
    public static String formatDayHourMinute(long _s) {
        long sec = _s;
        // Input is in seconds; e.g. 90061 gives 1 day, leaving 3661, then 1 hour and 1 minute, so
        // "1天1时1分", with leftover seconds dropped.
        int day = (int) (sec / (24 * 60 * 60));
        int hour;
        int minute;

        StringBuffer sb = new StringBuffer();
        sb.append(day).append("天");
        if (day > 0)
            sec = sec - day * 24 * 3600;
        hour = (int) (sec / 3600);
        minute = (int) (((hour > 0) ? sec - hour * 3600 : sec) / 60);

        sb.append(hour).append("时");
        sb.append(minute).append("分");

        return sb.toString();
    }

    public static long getTodayStartSeconds() {
        long nowMillisec = System.currentTimeMillis();
        // Formatting now as yyyy-MM-dd and parsing it back drops the time of day, giving local
        // midnight; the result is in seconds, or 0 if parsing fails.
        String dateStr = dateFormat.format(nowMillisec);
        try {
            Date startDate = dateFormat.parse(dateStr);
            return startDate.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 返回明天零时时间戳;
     */
    public static long getNextDayZeroMillis() {
        long curTime = System.currentTimeMillis();
        // Integer division truncates now to midnight UTC of the current UTC date, and subtracting
        // the zone's raw offset moves that to local midnight of the same date; e.g. at UTC+8 and
        // local 10:00, UTC is 02:00 on that date, so this gives local midnight today and the next
        // line adds one day.
        long twelfth = curTime / 86400000L * 86400000L - (TimeZone.getDefault().getRawOffset());
        twelfth += 86400000L;
        LogUtils.error("time", "getNextDayZero: cur---------------->" + new Timestamp(curTime));
        LogUtils.error("time", "getNextDayZero: zero-------------------> " + new Timestamp(twelfth - 86400000L));
        LogUtils.error("time", "getNextDayZero: twelve------------->" + new Timestamp(twelfth));
        return twelfth;
    }

    /**
     * 只支持 < 一天的秒数 系列转换为  00:00:00格式
     */
    public static String formatSeconds(String seconds) {
        try {
            // Whole days are removed and not shown, so only the time within a day appears; e.g.
            // "90061" drops 1 day and gives "01:01:01", while a non-numeric string reaches the
            // catch and gives "00:00:00".
            long allTime = Long.parseLong(seconds);
            long t = allTime / 86400;//转换天数
            allTime = allTime - t * 86400;//剩余秒数
            long h = allTime / 3600;//转换小时
            allTime = allTime - h * 3600;//剩余秒数
            long m = allTime / 60;//转换分钟
            allTime = allTime - m * 60;//剩余秒数
            long s = allTime;
            String time = h + "";
            // Each field gets a leading zero when it has a single digit.
            if (time.length() < 2) {
                time = "0" + time;
            }
            time += ":";
            if ((m + "").length() < 2) {
                time += "0";
            }
            time = time + m;
            time += ":";
            if ((s + "").length() < 2) {
                time += "0";
            }
            time = time + s;
            return time;
        } catch (Exception e) {
            return "00:00:00";
        }
    }

    /** When a daily reminder may show again: the start of tomorrow (ms). */
    public static long getNextRemindTime() {
        return getNextDayZeroMillis();
    }
}
