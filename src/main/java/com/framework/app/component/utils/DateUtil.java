/*
 * Formats and parses dates with SimpleDateFormat in the Chinese locale and the device's default
 * time zone. Each call builds its own formatter through format, so no formatter is shared between
 * threads. getDefaultFormatDate takes seconds and multiplies by 1000, the other formatting methods
 * take milliseconds, and getBirthdayLongByBirthday returns seconds.
 */
package com.framework.app.component.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化。getDefaultFormatDate取秒,getBirthdayLongByBirthday返回秒,
 * 其余get_*方法都取毫秒(调用处把服务器的秒乘以1000)
 */
public class DateUtil {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, since Calendar counts Sunday as 1 through Saturday
     * as 7.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * @param seconds 秒
     * @return 如 2015-03-07 08:30
     */
    public static String getDefaultFormatDate(long seconds) {
        // 90 seconds becomes 90000 milliseconds, the unit Date expects.
        return format("yyyy-MM-dd HH:mm", seconds * 1000L);
    }

    /**
     * @param birthday 如 20150307
     * @return 该日零点的秒数,无法解析时为0
     */
    public static long getBirthdayLongByBirthday(String birthday) {
        try {
            // The formatter is lenient by default, so an out-of-range month or day rolls into a
            // later date instead of failing.
            Date date = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(birthday);
            // getTime is in milliseconds, so dividing by 1000 gives seconds since the epoch for
            // local midnight of that day.
            return date.getTime() / 1000L;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * @return 如 星期六
     */
    public static String getWeekOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Uses the default time zone, like format, so the day name matches the date printed beside
        // it in get_YYMMDD_W_String.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * @return 如 07日
     */
    public static String get_Day_Chinese_String(long millis) {
        return format("dd日", millis);
    }

    /**
     * @return 如 07
     */
    public static String get_Day_String(long millis) {
        return format("dd", millis);
    }

    /**
     * @return 如 3月
     */
    public static String get_Month_String(long millis) {
        // Pattern M has no leading zero, so March prints as 3月, while MM in the other methods
        // prints 03.
        return format("M月", millis);
    }

    /**
     * @return 如 03-07 08:30
     */
    public static String get_MdHm_String(long millis) {
        return format("MM-dd HH:mm", millis);
    }

    /**
     * @return 如 03月07日
     */
    public static String get_Md_String(long millis) {
        return format("MM月dd日", millis);
    }

    /**
     * @return 如 2015年03月07日
     */
    public static String get_YYMMDD_Chinese_String(long millis) {
        return format("yyyy年MM月dd日", millis);
    }

    /**
     * @return 如 2015-03-07
     */
    public static String get_YYMMDD_String_With_Devider(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /**
     * @return 如 2015-03-07 星期六
     */
    public static String get_YYMMDD_W_String(long millis) {
        return format("yyyy-MM-dd", millis) + " " + getWeekOfDate(new Date(millis));
    }

    /**
     * @return 如 2015年03月
     */
    public static String get_YYMM_Chinese_String(long millis) {
        return format("yyyy年MM月", millis);
    }

    /**
     * @return 如 2015-03-07 08:30
     */
    public static String get_yMdHm_String(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }
}
