/*
 * Helpers for the preload client: one fetches the length of a remote resource, and the other wraps
 * a local file as a WebView response.
 */
package com.soldador.newgrouplive.ui.interaction.x5webclient;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class X5PreLoadUtils {
    /*
    获取网络文件长度
     */
    public static long getContentLength(OkHttpClient client, String url) {
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = client.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                long contentLength = response.body().contentLength();
                response.close();
                // Zero is mapped to -1 so an empty body never matches a cached file size, and
                // failed requests and non-2xx responses also yield -1.
                return contentLength == 0 ? -1 : contentLength;
            }
            if (response != null) {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }


    public static synchronized WebResourceResponse webResourceResponse(File fileName) {
        try {
            FileInputStream fis = new FileInputStream(fileName);
            // The MIME type is left empty and the open stream is handed to the WebView, while a
            // missing file yields null so the caller falls back to the network.
            return new WebResourceResponse("", "utf-8", fis);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
