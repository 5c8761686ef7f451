/*
 * A WebViewClient decorator that passes each callback it overrides to an inner client given at
 * construction. Subclasses can override selected callbacks to add behavior and reach the inner
 * client through getInnerClient, while every other callback is forwarded unchanged. Return values
 * come straight from the inner client, so it alone decides URL overrides, request interception and
 * key handling. onUnhandledInputEvent is the one override that does not forward.
 */
package com.soldador.axxdtlive.webkit;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebClientWrapper extends WebViewClient {

    /**
     * Never null, because the constructor rejects null, so each forwarding call can use it without
     * a check.
     */
    private WebViewClient mInnerWebClient;

    public WebClientWrapper(WebViewClient innerClient) {
        // A null client is rejected here at construction, not on the first callback.
        if (innerClient == null) throw new IllegalArgumentException("innerClient must not be null!");

        mInnerWebClient = innerClient;
    }

    /**
     * 便于调用的方法
     */
    public static WebViewClient create(WebViewClient client) {
        // Returns the base type, so the result can be passed straight to WebView.setWebViewClient.
        return new WebClientWrapper(client);
    }

    protected WebViewClient getInnerClient() {
        // Lets subclasses call the inner client from their own overrides.
        return mInnerWebClient;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        // The inner client's result decides the load: true means it handled the URL and WebView
        // does not load it.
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

    @Override
    public void onPageCommitVisible(WebView webView, String s) {
        mInnerWebClient.onPageCommitVisible(webView, s);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        // Both overloads are forwarded, so an inner client that overrides only the URL form is
        // still reached, because WebViewClient's default request-based overload delegates to it.
        return mInnerWebClient.shouldInterceptRequest(webView, s);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest){
        return mInnerWebClient.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public void onTooManyRedirects(WebView webView, Message message, Message message1) {
        mInnerWebClient.onTooManyRedirects(webView, message, message1);
    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        // Both error overloads are forwarded separately; the inner client's own default
        // request-based overload passes main-frame errors on to its legacy one.
        mInnerWebClient.onReceivedError(webView, i, s, s1);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError){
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
        // The inner client must proceed or cancel the SslErrorHandler; this wrapper adds no
        // handling of its own.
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
        // Returning true keeps the key event from WebView, so the inner client handles it.
        return mInnerWebClient.shouldOverrideKeyEvent(webView, keyEvent);
    }

    @Override
    public void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
        mInnerWebClient.onUnhandledKeyEvent(webView, keyEvent);
    }

    @Override
    public void onUnhandledInputEvent(WebView webView, InputEvent event) {
        // nothing.
    }

    @Override
    public void onScaleChanged(WebView webView, float v, float v1) {
        mInnerWebClient.onScaleChanged(webView, v, v1);
    }

    @Override
    public void onReceivedLoginRequest(WebView webView, String s, String s1, String s2) {
        mInnerWebClient.onReceivedLoginRequest(webView, s, s1, s2);
    }
}
