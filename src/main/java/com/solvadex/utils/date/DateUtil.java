/*
 * Static helpers that convert between Date, epoch milliseconds and formatted strings with
 * SimpleDateFormat, and shift dates by days with Calendar. The formatting methods funnel into
 * format(Date, String), which uses "yyyy-MM-dd" when no pattern is given; a new formatter is built
 * on each call.
 */
package com.solvadex.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
  public DateUtil() {
    throw new NullPointerException();
  }

  /**
   * A null date gives null instead of an exception; a null pattern falls back to the "yyyy-MM-dd"
   * overload.
   */
  public static final String format(Date date, String format) {
    if (date == null) {
      return null;
    }
    if (format == null) {
      return format(date);
    }
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
    return simpleDateFormat.format(date);
  }

  public static final String format(Date date) {
    return format(date, "yyyy-MM-dd");
  }

  /**
   * The string is read as epoch milliseconds; Long.parseLong throws NumberFormatException for
   * non-numeric text.
   */
  public static final Date getDateFromLong(String str) {
    return new Date(Long.parseLong(str));
  }

  public static String longToString(long time, String format) {
    return format(new Date(time), format);
  }

  public static String dateToString(Date date, String format) {
    return format(date, format);
  }

  public static Date stringToDate(String str, String format) throws ParseException {
    return new SimpleDateFormat(format).parse(str);
  }

  /**
   * The date moved by the given number of days; negative values go back.
   */
  public static Date getNextDate(Date date, int days) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    // Calendar.add carries across month and year ends, e.g. January 30 plus 3 days is February 2.
    calendar.add(Calendar.DAY_OF_MONTH, days);
    return calendar.getTime();
  }
}
