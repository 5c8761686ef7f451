package com.solvadex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvadex.base.GSBaseApplication;

/**
 * SharedPreferences 读写：第一个参数是文件名，第二个是 key。
 */
public class SharedPreferenceUtil {

    private SharedPreferenceUtil() {
    }

    private static SharedPreferences getSP(String fileName) {
        return GSBaseApplication.getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void setStringDataIntoSP(String fileName, String key, String value) {
        getSP(fileName).edit().putString(key, value).apply();
    }

    public static String getStringValueFromSP(String fileName, String key) {
        return getStringValueFromSP(fileName, key, "");
    }

    public static String getStringValueFromSP(String fileName, String key, String defValue) {
        return getSP(fileName).getString(key, defValue);
    }

    public static void setBooleanDataIntoSP(String fileName, String key, boolean value) {
        getSP(fileName).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanValueFromSP(String fileName, String key) {
        return getBooleanValueFromSP(fileName, key, false);
    }

    public static boolean getBooleanValueFromSP(String fileName, String key, boolean defValue) {
        return getSP(fileName).getBoolean(key, defValue);
    }

    public static void setIntDataIntoSP(String fileName, String key, int value) {
        getSP(fileName).edit().putInt(key, value).apply();
    }

    public static int getIntValueFromSP(String fileName, String key) {
        return getIntValueFromSP(fileName, key, 0);
    }

    public static int getIntValueFromSP(String fileName, String key, int defValue) {
        return getSP(fileName).getInt(key, defValue);
    }

    public static void deleteValueInSP(String fileName, String key) {
        getSP(fileName).edit().remove(key).apply();
    }

    public static void deleteAllInSP(String fileName) {
        getSP(fileName).edit().clear().apply();
    }
}
