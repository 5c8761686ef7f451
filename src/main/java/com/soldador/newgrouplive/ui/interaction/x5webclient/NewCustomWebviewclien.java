/*
 * Extends the topic preloading WebView client with logging and timing for the interactive H5 page.
 * The page start, finish and error callbacks write timestamps into the shared TimeCollectionUtil
 * singleton and log the elapsed time. The load and request callbacks log only URLs that carry the
 * interactive page marker, and the error callbacks report through ReportLog. Every override still
 * delegates to the superclass, so the parent's local-cache interception and default handling stay
 * in effect.
 */
package com.soldador.newgrouplive.ui.interaction.x5webclient;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.soldador.axxolcomm.utils.ReportLog;
import com.soldador.newgrouplive.config.RoomModel;
import com.soldador.newgrouplive.utils.TimeCollectionUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class NewCustomWebviewclien extends NewTopicPreLoadWebClient {

    private String TAG = NewCustomWebviewclien.class.getSimpleName();

    /**
     * Matched as a substring anywhere in a URL, so a URL with extra query parameters after it
     * still counts as the interactive page.
     */
    private String mInteractionUrl = "zxStatic.html?page=interactive";

    public NewCustomWebviewclien(String topicId) {
        super(topicId);
    }

    public NewCustomWebviewclien(String topicId, String topicType) {
        super(topicId, topicType);
    }

    @Override
    public void onLoadResource(WebView webView, String s) {
        super.onLoadResource(webView, s);
        if (isInteractionUrl(s)) {
            ReportLog.INSTANCE.log(TAG, "onLoadResource--开始加载资源，url=" + s);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Records the start time in the shared singleton, and onPageFinished and onReceivedError
        // read it back to compute the load duration.
        TimeCollectionUtil.INSTANCE.setPageStartTime(System.currentTimeMillis());
        if (isInteractionUrl(url)) {
            ReportLog.INSTANCE.log(TAG, "onPageStarted--开始加载h5，url = " + url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        TimeCollectionUtil.INSTANCE.setPageFinishedTime(System.currentTimeMillis());
        // The elapsed time is logged only when a start time was recorded and the end time still
        // reads as zero.
        if (TimeCollectionUtil.INSTANCE.getStartTime() > 0L && TimeCollectionUtil.INSTANCE.getEndTime() == 0L) {
            ReportLog.INSTANCE.log(TAG, "onPageFinished,time= " + TimeCollectionUtil.INSTANCE.printStartToFinishTime());
        }
    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String url) {
        super.onReceivedError(webView, i, s, url);
        // A failed load also stamps the finish time, so the timing covers errors as well as
        // successful loads.
        TimeCollectionUtil.INSTANCE.setPageFinishedTime(System.currentTimeMillis());
        ReportLog.INSTANCE.error(TAG, "onReceivedError，url=" + url + " ,description=" + s + " ,errorCode=" + i);
        if (TimeCollectionUtil.INSTANCE.getStartTime() > 0L && TimeCollectionUtil.INSTANCE.getEndTime() == 0L) {
            ReportLog.INSTANCE.log(TAG, "onReceivedError,time= " + TimeCollectionUtil.INSTANCE.printStartToFinishTime());
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        // Unlike the other error callbacks, this one goes through sendErrorLog, which reports a
        // tracked event tagged with the current exercise message id.
        sendErrorLog("onReceivedError_NewApi，errorDes = " + webResourceError.getDescription() + " ,requestUrl = " + webResourceRequest.getUrl()
                + " ,errorCode = " + webResourceError.getErrorCode());
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        ReportLog.INSTANCE.error(TAG, "onReceivedHttpError，errorCode =" + webResourceResponse.getStatusCode()
                + " ,requestUrl = " + webResourceRequest.getUrl());
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        ReportLog.INSTANCE.error(TAG, "onReceivedHttpError，error = " + sslError.toString());
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Logs before delegating, and the superclass decides whether the response comes from a
        // cached local file or from the network.
        String url = request.getUrl().toString();
        if (isInteractionUrl(url)) {
            ReportLog.INSTANCE.log(TAG, "shouldInterceptRequest--开始加载资源，url=" + url);
        }
        return super.shouldInterceptRequest(view, request);
    }

    public boolean isInteractionUrl(String url) {
        // Returns false for null or empty URLs, so callers need no null check.
        return !TextUtils.isEmpty(url) && url.contains(mInteractionUrl);
    }

    /**
     * Builds a parameter map holding the current exercise message id and the error text under
     * ReportLog's extra-value key, then sends it as a named tracking event.
     */
    private void sendErrorLog(String errorLog) {
        Map<String, String> params = new HashMap<>();
        params.put("messageId", RoomModel.getInstance().getExerciseMsgId());
        params.put(ReportLog.INSTANCE.getKey_extra_value(), errorLog);
        ReportLog.INSTANCE.event(TAG, "interactiveTraceLog",
                ReportLog.INSTANCE.getEl_info(), "interactiveFEJSOrResourceError",
                "H5内部报错", params);
    }

}
