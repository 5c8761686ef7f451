/*
 * Serves web requests from the local file index when a cached file matches the remote file by
 * size. Both request hooks lead into the URL-string version. It takes the file name from the URL
 * and compares the cached size with the length the server reports, and on any mismatch it falls
 * back to the network.
 */
package com.soldador.newgrouplive.ui.interaction.x5webclient;

import com.soldador.weex.hy.preload.module.CacheWrapper;
import com.soldador.axxolcomm.utils.NGLog;
import com.soldador.weex.WeexConstants;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

public class NewTopicPreLoadWebClient extends NewDefaultPreloadWebClient {

    public NewTopicPreLoadWebClient(String topicId, String topicType) {
        // Scans the shared background cache first and the topic directory second, so topic files
        // win on name clashes.
        super(WeexConstants.backgroundCachePath, WeexConstants.defaultDownloadDir + topicId + "/" + topicType);
    }

    public NewTopicPreLoadWebClient(String dirPath) {
        super(WeexConstants.backgroundCachePath, dirPath);
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return shouldInterceptRequest(webView, webResourceRequest.getUrl().toString());
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // URLs that contain neither an http nor an https scheme are never looked up in the cache.
        if (!url.contains("http://") && !url.contains("https://")) {
            return super.shouldInterceptRequest(webView, url);
        }
        // 联网的时候 如果需要拦截
        String path = url.split("[?#]", 2)[0];
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        NGLog.d("NewTopicPreLoadWebClient shouldInterceptRequest " + url + " fileName " + fileName);
        if (this.hashMap.containsKey(fileName)) {
            // 因为发现有的时候，getContentLength会返回 -1，所需继续做考虑？
            long contentLength = X5PreLoadUtils.getContentLength(this.okClient(), url);
            CacheWrapper cacheWrapper = this.hashMap.get(fileName);
            // 本地文件至少要大于0，否则直接走网络
            if (cacheWrapper.getFileSize() == contentLength) {
                WebResourceResponse response = X5PreLoadUtils.webResourceResponse(new File(cacheWrapper.getAbsolutePath()));
                if (null == response) {
                    return super.shouldInterceptRequest(webView, url);
                }
                NGLog.i("NewTopicPreLoadWebClient shouldInterceptRequest local --> fileName " + fileName);
                return response;
            } else {
                return super.shouldInterceptRequest(webView, url);
            }
        }
        return super.shouldInterceptRequest(webView, url);
    }
}
