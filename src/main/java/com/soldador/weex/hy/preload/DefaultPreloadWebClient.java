/*
 * Indexes the files found in one or more local directories, keyed by bare file name, so that a
 * WebView client can serve cached resources. The constructor scans every given path once, and
 * later lookups only read hashMap. Both intercept overrides hand off to the parent client
 * unchanged. okClient borrows the shared OkGo client on first use, and clear empties the index.
 */
package com.soldador.weex.hy.preload;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.soldador.weex.hy.GSWebViewClient;
import com.soldador.weex.hy.preload.module.CacheWrapper;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.util.HashMap;

import okhttp3.OkHttpClient;

public class DefaultPreloadWebClient extends GSWebViewClient implements WebClientWithCache {

    String[] paths;
    /**
     * Keyed by file name alone, so a file in a later path replaces a same-named file from an
     * earlier path.
     */
    protected HashMap<String, CacheWrapper> hashMap = new HashMap<>();
    private OkHttpClient okClient;
    public DefaultPreloadWebClient(String... paths) {
        this.paths = paths;
        for (int i = 0; i < paths.length; i++) {
            File file = new File(paths[i]);
            if (file.exists()) {
                // Only the direct children of each directory are indexed, and subfolders get
                // entries under their own names.
                File[] files = file.listFiles();
                // listFiles() returns null when the path is not a readable directory
                if (files == null) {
                    continue;
                }
                for (int j = 0; j < files.length; j++) {
                    // The size is read once here and is not refreshed if the file changes later.
                    hashMap.put(files[j].getName(), new CacheWrapper(files[j].getAbsolutePath(), files[j].getName(), files[j].length())) ;
                }
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }


    @Override
    public String[] getCachePath() {
        return paths;
    }

    @Override
    public OkHttpClient okClient() {
        // Fetched lazily and then reused for every later call.
        if (okClient == null) {
            okClient = OkGo.getInstance().getOkHttpClient();
        }
        return okClient;
    }

    @Override
    public void clear() {
        if (hashMap != null) {
            hashMap.clear();
        }
    }

}
