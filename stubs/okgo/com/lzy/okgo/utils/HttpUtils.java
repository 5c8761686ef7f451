// Stand-in for OkGo 3.x (com.lzy.net:okgo): helpers shared by requests, converters and downloads.
package com.lzy.okgo.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

import okhttp3.HttpUrl;

public class HttpUtils {
    private static Handler mainHandler;

    /** Runs at once when called on the main thread, else posts to the main looper. */
    public static void runOnUiThread(Runnable runnable) {
        Looper main = Looper.getMainLooper();
        if (Looper.myLooper() == main) {
            runnable.run();
            return;
        }
        synchronized (HttpUtils.class) {
            if (mainHandler == null) mainHandler = new Handler(main);
        }
        mainHandler.post(runnable);
    }

    /**
     * The name from a Content-Disposition "filename=" of the reply, else the last path segment of
     * the url, else the current time in millis.
     */
    public static String getNetFileName(okhttp3.Response response, String url) {
        String disposition = response == null ? null : response.header("Content-Disposition");
        if (disposition != null) {
            int index = disposition.toLowerCase().indexOf("filename=");
            if (index >= 0) {
                String name = disposition.substring(index + "filename=".length()).replace("\"", "").trim();
                int end = name.indexOf(';');
                if (end >= 0) name = name.substring(0, end).trim();
                if (!TextUtils.isEmpty(name)) return name;
            }
        }
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl != null) {
            List<String> segments = httpUrl.pathSegments();
            for (int i = segments.size() - 1; i >= 0; i--) {
                if (!TextUtils.isEmpty(segments.get(i))) return segments.get(i);
            }
        }
        return String.valueOf(System.currentTimeMillis());
    }
}
