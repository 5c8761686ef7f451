/*
 * Forwards WebViewClient callbacks to an inner client supplied at construction, so a subclass can
 * override one callback and still delegate the rest. Each forwarding method passes its arguments
 * unchanged and returns the inner client's result where there is one. Subclasses reach the inner
 * client through getInnerClient.
 */
package com.soldador.largeclasshomework.view.webkit;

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

/**
 * WebViewClient的包装类，将回调转发给内部的WebViewClient
 */
public class WebClientWrapper extends WebViewClient {

    /**
     * Never null after construction, so the forwarding methods call it without checks.
     */
    private WebViewClient mInnerWebClient;

    /**
     * Rejects null up front with IllegalArgumentException instead of failing later inside a
     * callback.
     */
    public WebClientWrapper(WebViewClient innerClient) {
        if (innerClient == null) {
            throw new IllegalArgumentException("innerClient must not be null!");
        }
        mInnerWebClient = innerClient;
    }

    /**
     * Factory that returns the wrapper typed as a plain WebViewClient.
     */
    public static WebViewClient create(WebViewClient innerClient) {
        return new WebClientWrapper(innerClient);
    }

    /**
     * Lets subclasses call the inner client directly, for example after doing their own work in an
     * override.
     */
    protected WebViewClient getInnerClient() {
        return mInnerWebClient;
    }

    /**
     * The result decides whether the web view loads the URL itself; the inner client's answer is
     * returned unchanged.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return mInnerWebClient.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mInnerWebClient.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        mInnerWebClient.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        mInnerWebClient.onLoadResource(view, url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        mInnerWebClient.onPageCommitVisible(view, url);
    }

    @Override
    @Deprecated
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return mInnerWebClient.shouldInterceptRequest(view, url);
    }

    /**
     * The framework calls this request-based overload. If the inner client does not override it,
     * the base implementation there falls back to the inner client's URL-based overload above.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return mInnerWebClient.shouldInterceptRequest(view, request);
    }

    @Override
    @Deprecated
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        mInnerWebClient.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    @Deprecated
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mInnerWebClient.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        mInnerWebClient.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        mInnerWebClient.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        mInnerWebClient.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        mInnerWebClient.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The handler goes to the inner client, which must proceed or cancel; the base class
        // cancels.
        mInnerWebClient.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        mInnerWebClient.onReceivedClientCertRequest(view, request);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        mInnerWebClient.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // A true result from the inner client keeps the key event from the web view.
        return mInnerWebClient.shouldOverrideKeyEvent(view, event);
    }

    @Override
    @Deprecated
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        mInnerWebClient.onUnhandledKeyEvent(view, event);
    }

    @Override
    public void onUnhandledInputEvent(WebView view, InputEvent event) {
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        mInnerWebClient.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        mInnerWebClient.onReceivedLoginRequest(view, realm, account, args);
    }
}
