/*
 * Tells whether a millisecond timestamp falls in the current day, week or month by the device
 * clock, using the default time zone. The day and month checks format both instants with a pattern
 * and compare the strings. The week check compares week numbers and also requires the two instants
 * to be under seven days apart. Any exception is printed, and false is returned.
 */
package com.caltetro.sdk.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /**
     * 判断是否是今天
     *
     * @param time
     * @return true今天 false不是
     */
    public static boolean isToday(long time) {
        try {
            // The timestamp and the current time must format to the same year, month and day, so
            // the same day in another year gives false.
            return isThisTime(time, "yyyy-MM-dd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否与当前日期在同一周（按一年中的周数比较，且相隔不足 7 天）
     *
     * @param time 需要判断的时间
     * @return 判断结果
     */

    public static boolean isThisWeek(long time) {
        try {
            Calendar c = Calendar.getInstance();
            // The week number follows the default locale's first day of the week, so the week
            // boundaries shift with the locale.
            int currentWeek = c.get(Calendar.WEEK_OF_YEAR);
            c.setTime(new Date(time));
            int paramWeek = c.get(Calendar.WEEK_OF_YEAR);
            // The 7-day limit, 604,800,000 ms, rejects a timestamp that has the same week number
            // in another year. Math.abs also lets future timestamps within that span count.
            if (paramWeek == currentWeek && Math.abs(System.currentTimeMillis() - time) < 7 * 24 * 3600 * 1000L) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否是这个月
     *
     * @param time
     * @return
     */
    public static boolean isThisMonth(long time) {
        try {
            // Year and month must both match, so the same month of last year gives false.
            return isThisTime(time, "yyyy-MM");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 传入一个时间戳，格式自定义，判断是否为当前的时间
     *
     * @param time
     * @param pattern 时间格式
     * @return
     */
    public static boolean isThisTime(long time, String pattern) {
        Date date = new Date(time);
        // A new formatter is made on each call, in the default locale and zone. An invalid pattern
        // throws IllegalArgumentException, which isThisTime passes on to its caller.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String param = sdf.format(date);//参数时间
        String now = sdf.format(new Date());//当前时间
        if (param.equals(now)) {
            return true;
        }
        return false;
    }


}
