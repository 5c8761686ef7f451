/*
 * Contract for WebView clients backed by local cache directories and an HTTP client.
 */
package com.soldador.weex.hy.preload;

import okhttp3.OkHttpClient;

public interface WebClientWithCache {
    String[] getCachePath();
    OkHttpClient okClient();
    void clear();
}
