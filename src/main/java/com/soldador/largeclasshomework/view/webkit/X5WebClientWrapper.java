package com.soldador.largeclasshomework.view.webkit;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 代理 client
 */

public class X5WebClientWrapper extends WebViewClient {
    /**
     * Never null, as the constructor enforces, so every forwarding call below can use it directly.
     */
    private WebViewClient mInnerWebClient;

    /**
     * Throws IllegalArgumentException on null instead of failing later on the first callback.
     */
    public X5WebClientWrapper(WebViewClient innerClient) {
        if (innerClient == null) {
            throw new IllegalArgumentException("innerClient must not be null!");
        }
        mInnerWebClient = innerClient;
    }

    /**
     * Same null rule as the constructor.
     */
    public static WebViewClient create(WebViewClient originalClient) {
        return new X5WebClientWrapper(originalClient);
    }

    /**
     * Lets subclasses reach the wrapped client directly, besides going through super.
     */
    protected WebViewClient getInnerClient() {
        return mInnerWebClient;
    }

    /**
     * Each override forwards its arguments and result unchanged. Subclasses, like the one in
     * X5ImlWebView.setWebViewClient, override single methods and call super to fall back to the
     * inner client.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        return mInnerWebClient.shouldOverrideUrlLoading(webView, s);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        mInnerWebClient.onPageStarted(webView, s, bitmap);

    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        mInnerWebClient.onPageFinished(webView, s);
    }

    @Override
    public void onLoadResource(WebView webView, String s) {
        mInnerWebClient.onLoadResource(webView, s);
    }

    /**
     * The string and request overloads are forwarded separately, so the inner client sees
     * whichever one the engine calls.
     */
    @Override
    @Deprecated
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        return mInnerWebClient.shouldInterceptRequest(webView, s);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return mInnerWebClient.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    @Deprecated
    public void onTooManyRedirects(WebView webView, Message message, Message message1) {
        mInnerWebClient.onTooManyRedirects(webView, message, message1);
    }

    @Override
    @Deprecated
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        mInnerWebClient.onReceivedError(webView, i, s, s1);
    }


    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        mInnerWebClient.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        mInnerWebClient.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    @Override
    public void onFormResubmission(WebView webView, Message message, Message message1) {
        mInnerWebClient.onFormResubmission(webView, message, message1);
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
        mInnerWebClient.doUpdateVisitedHistory(webView, s, b);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        mInnerWebClient.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    @Override
    public void onReceivedClientCertRequest(WebView webView, ClientCertRequest clientCertRequest) {
        mInnerWebClient.onReceivedClientCertRequest(webView, clientCertRequest);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String s, String s1) {
        mInnerWebClient.onReceivedHttpAuthRequest(webView, httpAuthHandler, s, s1);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        return mInnerWebClient.shouldOverrideKeyEvent(webView, keyEvent);
    }

    @Override
    @Deprecated
    public void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
        mInnerWebClient.onUnhandledKeyEvent(webView, keyEvent);
    }

    @Override
    public void onScaleChanged(WebView webView, float v, float v1) {
        mInnerWebClient.onScaleChanged(webView, v, v1);
    }

    public void onUnhandledInputEvent(WebView webView, InputEvent inputEvent) {

    }

    @Override
    public void onReceivedLoginRequest(WebView webView, String s, String s1, String s2) {
        mInnerWebClient.onReceivedLoginRequest(webView, s, s1, s2);
    }

    /**
     * Not forwarded either; the inner client's onPageCommitVisible is never called through this
     * wrapper.
     */
    @Override
    public void onPageCommitVisible(WebView webView, String s) {

    }
}
