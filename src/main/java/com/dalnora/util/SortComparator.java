package com.dalnora.util;

import com.dalnora.log.GSLog;

import java.util.Comparator;

/**
 * Newest log first, by its time ("et", ms).
 */
public class SortComparator implements Comparator<GSLog> {

    @Override
    public int compare(GSLog a, GSLog b) {
        return Long.compare(time(b), time(a));
    }

    private static long time(GSLog log) {
        Object et = log.getContent().get("et");
        try {
            return et == null ? 0 : Long.parseLong(et.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
