/*
 * Forwards the SDK WebViewClient callbacks it overrides to an inner client fixed at construction,
 * and returns the inner client's results unchanged. A subclass can override one callback, do its
 * own work and call super to reach the inner client, as X5ImlWebView does for URL interception.
 * Construction rejects null, so the forwarding calls need no null check.
 */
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
     * Set only in the constructor and never null, which every forwarding method relies on.
     */
    private WebViewClient mInnerWebClient;

    /**
     * Throws IllegalArgumentException on null, which also makes
     * X5ImlWebView.setWebViewClient(null) throw.
     */
    public X5WebClientWrapper(WebViewClient innerClient) {
        if (innerClient == null) {
            throw new IllegalArgumentException("innerClient must not be null!");
        }
        mInnerWebClient = innerClient;
    }

    /**
     * Same as the constructor, null check included, but typed as a plain WebViewClient.
     */
    public static WebViewClient create(WebViewClient originalClient) {
        return new X5WebClientWrapper(originalClient);
    }

    /**
     * Lets subclasses reach the inner client directly, bypassing their own overrides of the
     * forwarding methods.
     */
    protected WebViewClient getInnerClient() {
        return mInnerWebClient;
    }

    /**
     * In the subclass built by X5ImlWebView this runs only for URLs that no registered bridge
     * claimed.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return mInnerWebClient.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        mInnerWebClient.onPageStarted(webView, url, bitmap);

    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        mInnerWebClient.onPageFinished(webView, url);
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        mInnerWebClient.onLoadResource(webView, url);
    }

    /**
     * Each shouldInterceptRequest overload forwards to the same overload on the inner client, so
     * that client's override of that form decides the response, null included.
     */
    @Override
    @Deprecated
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        return mInnerWebClient.shouldInterceptRequest(webView, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return mInnerWebClient.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    @Deprecated
    public void onTooManyRedirects(WebView webView, Message cancelMsg, Message continueMsg) {
        mInnerWebClient.onTooManyRedirects(webView, cancelMsg, continueMsg);
    }

    /**
     * Both onReceivedError overloads forward separately; the inner client sees only the form the
     * web view calls.
     */
    @Override
    @Deprecated
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        mInnerWebClient.onReceivedError(webView, errorCode, description, failingUrl);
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
    public void onFormResubmission(WebView webView, Message dontResend, Message resend) {
        mInnerWebClient.onFormResubmission(webView, dontResend, resend);
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        mInnerWebClient.doUpdateVisitedHistory(webView, url, isReload);
    }

    /**
     * The SslErrorHandler passes through untouched, so the inner client alone decides whether to
     * proceed or cancel.
     */
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        mInnerWebClient.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    @Override
    public void onReceivedClientCertRequest(WebView webView, ClientCertRequest clientCertRequest) {
        mInnerWebClient.onReceivedClientCertRequest(webView, clientCertRequest);
    }

    /**
     * Host, realm and the auth handler reach the inner client as given.
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        mInnerWebClient.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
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
    public void onScaleChanged(WebView webView, float oldScale, float newScale) {
        mInnerWebClient.onScaleChanged(webView, oldScale, newScale);
    }

    public void onUnhandledInputEvent(WebView webView, InputEvent inputEvent) {

    }

    @Override
    public void onReceivedLoginRequest(WebView webView, String realm, String account, String args) {
        mInnerWebClient.onReceivedLoginRequest(webView, realm, account, args);
    }

    /**
     * Overrides with an empty body, so this notification stops here and the inner client's version
     * of it is not called.
     */
    @Override
    public void onPageCommitVisible(WebView webView, String url) {

    }
}
