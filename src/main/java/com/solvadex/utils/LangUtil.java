package com.solvadex.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

/**
 * 字符串、集合、数字的常用判断与转换。
 */
public class LangUtil {

    private LangUtil() {
    }

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean equal(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /**
     * 只保留字母，例如 "it's," 得到 "its"。null 得到 ""。
     */
    public static String replaceAllStayLetter(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("[^a-zA-Z]", "");
    }

    /**
     * 数字转字符串，整数值不带小数部分（10.0 得到 "10"）；null 返回 defaultValue。
     */
    public static String parseNumberToString(Object number, String defaultValue) {
        if (number == null) {
            return defaultValue;
        }
        try {
            return new BigDecimal(number.toString()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return number.toString();
        }
    }

    public static String date2String(String pattern, Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern).format(date);
    }
}
