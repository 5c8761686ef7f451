/*
 * Answers WebView requests from local files in the background cache directory and a topic folder,
 * but only when the local copy is the same size as the remote resource. Both intercept entry
 * points converge on the String overload. That overload reduces the URL to its last path segment,
 * looks it up in the inherited hashMap and asks the server for the content length. It serves the
 * file on a size match and otherwise falls back to the parent client.
 */
package com.soldador.weex.hy.preload;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.soldador.weex.WeexConstants;
import com.soldador.weex.hy.preload.module.CacheWrapper;
import com.soldador.download.tools.HttpUtils;
import com.soldador.weex.preload.InterceptRequestUtils;

import java.io.File;

public class TopicPreLoadWebClient extends DefaultPreloadWebClient {


    public TopicPreLoadWebClient(String classify, String tag) {
        // The topic folder is defaultDownloadDir + classify + "/" + tag and is scanned after
        // backgroundCachePath, so its files win on a name clash.
        super(WeexConstants.backgroundCachePath, WeexConstants.defaultDownloadDir + classify + "/" + tag);
    }

    public TopicPreLoadWebClient(String folderPath) {
        super(WeexConstants.backgroundCachePath, folderPath);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Converts the request to its URL string so that both API levels share one lookup path.
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (!url.contains("http://") && !url.contains("https://")) {
            return super.shouldInterceptRequest(view, url);
        }

        String path = url.split("[?#]", 2)[0];
        String key = path.substring(path.lastIndexOf("/") + 1);
        if (hashMap.containsKey(key)) {
            // This makes a network request on the calling thread for every URL whose name is in
            // the index.
            long contentLength = HttpUtils.getContentLength(okClient(), url);
            CacheWrapper cacheWrapper = hashMap.get(key);
            long fileSize = cacheWrapper.getFileSize();
            // A size mismatch means the local copy is treated as stale and the request goes to the
            // network.
            if (fileSize == contentLength) {
                WebResourceResponse response = InterceptRequestUtils.webResourceResponse(new File(cacheWrapper.getAbsolutePath()));
                // If no response can be built from the file, the request is left to the parent
                // client.
                if (response == null) {
                    return super.shouldInterceptRequest(view, url);
                } else {
                    return response;
                }
            }
        }

        return super.shouldInterceptRequest(view, url);
    }
}
