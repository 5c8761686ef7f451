package com.soldador.axxolcomm.utils;

import android.util.Log;

import com.solvadex.base.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线课程日志输出：不带 tag 的交给 LogUtil（统一 TAG），带 tag 的用调用方的 tag；内容可为任意对象（null 输出 "null"）。
 */
public class NGLog {

    private static final String TAG = "NGLog";
    private static final int JSON_INDENT = 2;

    private NGLog() {
    }

    /**
     * Logs the calling method (class.method) as a trace point.
     */
    public static void d() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        LogUtil.d(stack.length > 1 ? stack[1].getClassName() + "." + stack[1].getMethodName() : TAG);
    }

    public static void d(Object msg) {
        LogUtil.d(String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(Object msg) {
        LogUtil.i(String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(Object msg) {
        LogUtil.w(String.valueOf(msg));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(Object msg) {
        LogUtil.e(String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** assert 级别。 */
    public static void a(Object msg) {
        Log.println(Log.ASSERT, TAG, String.valueOf(msg));
    }

    /** JSON 文本缩进后输出；不是 JSON 时原样输出。 */
    public static void json(String tag, String json) {
        String text = String.valueOf(json).trim();
        try {
            if (text.startsWith("{")) {
                text = new JSONObject(text).toString(JSON_INDENT);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(JSON_INDENT);
            }
        } catch (JSONException e) {
            // not JSON: printed as given
        }
        Log.d(tag, text);
    }
}
