package com.callerex.gsl.utils;

import java.util.Collection;
import java.util.Map;

/**
 * 判空：null、空字符串、空集合与空 Map 为空
 */
public final class CheckUtil {
    private CheckUtil() {
    }

    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return false;
    }
}
