package com.soldador.download.tools;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    /** The size a HEAD request announces; -1 when there is none or the request fails. */
    public static long getContentLength(OkHttpClient client, String url) {
        Request request = new Request.Builder().url(url).head().build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return -1;
            }
            String length = response.header("Content-Length");
            return length == null ? -1 : Long.parseLong(length);
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
    }
}
