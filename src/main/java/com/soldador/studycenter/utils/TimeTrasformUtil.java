/*
 * Splits epoch-millisecond timestamps into calendar fields in the device's default time zone,
 * checks whether two timestamps fall on the same day, and names weekdays in Chinese. Each method
 * builds its own Calendar from Calendar.getInstance, and the public methods are synchronized on
 * the class. getday, getHours and getMinutes return 0 (or "0") for an input of 0, while getYear
 * and getMonth return the 1970 epoch values. Only getWeek also accepts 10-digit second timestamps.
 */
package com.soldador.studycenter.utils;

import java.util.Calendar;
import java.util.Date;

public class TimeTrasformUtil {

    static Date date = new Date();

    /**
     * 获取 yyyy
     */
    public synchronized static int getYear(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 获取 MM 需要加1
     */
    public synchronized static int getMonth(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Calendar.MONTH starts at 0, so January gives 0 + 1 = 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 获取 dd
     */
    public synchronized static int getday(long timeMillis) {
        // An input of 0 is treated as no time and gives 0, not the epoch's day.
        if (timeMillis == 0) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取HH
     */
    public synchronized static int getHours(long timeMillis) {
        if (timeMillis == 0) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 获取mm
     */
    public synchronized static String getMinutes(long timeMillis) {
        if (timeMillis == 0) {
            return 0 + "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int i = calendar.get(Calendar.MINUTE);
        // Pads to two digits, so 5 becomes "05" and 42 stays "42"; an input of 0 returns "0"
        // without padding.
        return i < 10 ? "0" + i : String.valueOf(i);
    }

    /**
     * 是否是同一天
     */
    public synchronized static boolean isSameDay(long timeMillis1, long timeMillis2) {
        // Compares year, month and day in the local time zone, so two instants on the same local
        // calendar day match whatever their hours are.
        int year1 = getYear(timeMillis1);
        int month1 = getMonth(timeMillis1);
        int day1 = getday(timeMillis1);
        int year2 = getYear(timeMillis2);
        int month2 = getMonth(timeMillis2);
        int day2 = getday(timeMillis2);
        return year1 == year2 && month1 == month2 && day1 == day2;
    }

    /**
     * 获取周几
     *
     * @param millis
     * @return
     */
    public synchronized static String getWeek(long millis) {
        String weekday = "";
        // Zeroing the hour does not change the weekday. DAY_OF_WEEK is always one of the seven
        // constants checked below, so one of the names is chosen.
        Calendar c = zeroFromHour(millis);
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            weekday = "周六";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            weekday = "周日";
        }

        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            weekday = "周一";
        }

        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            weekday = "周二";
        }

        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            weekday = "周三";
        }

        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            weekday = "周四";
        }

        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            weekday = "周五";
        }
        return weekday;
    }

    private static Calendar zeroFromHour(long millis) {
        Calendar c = Calendar.getInstance();
        // Converts a seconds value first, so getWeek works for both second and millisecond inputs.
        c.setTimeInMillis(completMilliseconds(millis));
        zeroFromHour(c);

        return c;
    }

    private static void zeroFromHour(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    // 10位的秒级时间戳转为毫秒
    private static long completMilliseconds(long timeMillis) {
        long dd = timeMillis;
        String time = Long.toString(dd);
        // Only a value that prints as exactly 10 characters is taken as seconds: 1234567890
        // becomes 1234567890000, and 13-digit millisecond values pass through unchanged.
        if (time.length() == 10) {
            dd = dd * 1000;
        }
        return dd;
    }

}
