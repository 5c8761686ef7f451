package com.solvadex.utils.date;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
  /**
   * Throwing here prevents instances; every member is static.
   */
  public DateUtil() {
    throw new NullPointerException();
  }

  public static final String format(Date date, String format) {
    if (date == null) {
      return null;
    }
    // A null pattern falls back to "yyyy-MM-dd".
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
   * str holds epoch milliseconds; non-numeric text throws NumberFormatException.
   */
  public static final Date getDateFromLong(String str) {
    return new Date(Long.parseLong(str));
  }
}
