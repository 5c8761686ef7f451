/*
 * Splits epoch-millisecond timestamps into calendar fields, compares two timestamps by year or by
 * day, and names the weekday in Chinese. Each method builds a fresh Calendar from
 * Calendar.getInstance(), so results follow the device's default time zone. All public methods are
 * static synchronized and share one class-wide lock. Only getWeek first widens a 10-digit seconds
 * value to milliseconds.
 */
package com.soldador.indentshopping.utils;

import java.util.Calendar;
import java.util.Date;

public class TimeTrasformUtil {
    static Date date =new Date();

    public  synchronized static int getYear(long timemills) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timemills);
        return calendar.get(Calendar.YEAR);
    }

    public  synchronized static int getMonth(long timemills) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timemills);
       // Calendar.MONTH counts from 0, so January arrives as 0 and is shifted to 1 here.
       return calendar.get(Calendar.MONTH)+1;
    }

    public  synchronized static int getday(long timemills) {

        // A zero timestamp yields 0 instead of the epoch's day; getHours and getMinutes do the
        // same, but getYear and getMonth have no such check.
        if (timemills==0) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timemills);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public  synchronized static int getHours(long timemills) {
        if (timemills==0) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timemills);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public  synchronized static String getMinutes(long timemills) {
        if (timemills==0) {
            return "0";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timemills);
        int min = calendar.get(Calendar.MINUTE);
        // Pads to two digits, so minute 5 becomes "05" and 42 stays "42".
        return min < 10 ? "0" + min : String.valueOf(min);
    }


    /**
     * 判断两个时间的日期是不是同一天
     */
    public  synchronized static boolean isSameDay(long timemills, long param) {
        // Because getday maps 0 to day 0, a zero timestamp matches only another zero, never a real
        // date.
        int year = getYear(timemills);
        int month = getMonth(timemills);
        int day = getday(timemills);

        int paramYear = getYear(param);
        int paramMonth = getMonth(param);
        int paramDay = getday(param);
        return year == paramYear && month == paramMonth && day == paramDay;
    }

    public  synchronized static boolean isSameYear(long timemills, long param) {
        int year = getYear(timemills);
        int paramYear = getYear(param);

        return year == paramYear ;
    }



    public  synchronized static String getWeek(long timemills) {
        // zeroFromHour widens seconds first, so 1234567890 is read as 1234567890000 ms before the
        // weekday is taken.
        final Calendar c = zeroFromHour(timemills);
        String weekday = "";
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


    private static Calendar zeroFromHour(long timemills) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(completMilliseconds(timemills));
        zeroFromHour(calendar);
        return calendar;
    }

    private static void zeroFromHour(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private static long completMilliseconds(long timemills) {
        String timestr = Long.toString(timemills);
        // Only the digit count decides: exactly 10 digits means seconds, times 1000; anything else
        // passes through unchanged.
        return timestr.length()==10?timemills*1000:timemills;
    }
}
