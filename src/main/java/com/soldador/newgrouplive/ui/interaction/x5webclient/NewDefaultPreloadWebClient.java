/*
 * Base WebView client that indexes local cache files by file name when it is constructed. Each
 * given directory is scanned once and every file in it is recorded with its absolute path and
 * size, so subclasses can answer requests from disk. The request hooks here only delegate to the
 * default WebView behaviour.
 */
package com.soldador.newgrouplive.ui.interaction.x5webclient;

import com.soldador.weex.hy.preload.module.CacheWrapper;
import com.lzy.okgo.OkGo;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.HashMap;

import okhttp3.OkHttpClient;

public class NewDefaultPreloadWebClient extends WebViewClient {
    /**
     * Keyed by bare file name, so a file in a later directory replaces a file with the same name
     * from an earlier directory.
     */
    protected HashMap<String, CacheWrapper> hashMap = new HashMap<String, CacheWrapper>();
    private OkHttpClient okClient;
    String[] cachePaths;

    public NewDefaultPreloadWebClient(String... cachePaths) {
        this.cachePaths = cachePaths;
        // 缓存目录下的文件需要全量缓存起来
        for (int i = 0; i < cachePaths.length; i++) {
            File cacheDir = new File(cachePaths[i]);
            if (cacheDir.exists()) {
                File[] fileArray = cacheDir.listFiles();
                // listFiles returns null when the path is not a readable directory, and such paths
                // are skipped.
                if (fileArray == null) {
                    continue;
                }
                for (int j = 0; j < fileArray.length; j++) {
                    CacheWrapper wrapper = new CacheWrapper(fileArray[j].getAbsolutePath(), fileArray[j].getName(), fileArray[j].length());
                    this.hashMap.put(fileArray[j].getName(), wrapper);
                }
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        return super.shouldInterceptRequest(webView, s);
    }

    public String[] getCachePath() {
        return cachePaths;
    }

    /**
     * Fetches the shared OkGo HTTP client on first use and reuses it on later calls.
     */
    public OkHttpClient okClient() {
        if (this.okClient == null) {
            this.okClient = OkGo.getInstance().getOkHttpClient();
        }
        return this.okClient;
    }

    public void clear() {
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
