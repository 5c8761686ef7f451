package com.renvitix.aicompanion.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file of the player: the farthest watched position per video and the drag rule.
 */
public class PolyvSPUtils {
    private final SharedPreferences sp;

    private PolyvSPUtils(Context context, String name) {
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PolyvSPUtils getInstance(Context context, String name) {
        return new PolyvSPUtils(context, name);
    }

    /** The kept value, 0 when none. */
    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
