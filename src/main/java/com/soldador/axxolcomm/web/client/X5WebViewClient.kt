/*
 * Wraps the X5 WebView's client callbacks around an optional delegate client and an optional
 * page-state listener. Most callbacks go to the delegate when one is set and to the base
 * WebViewClient otherwise, never to both. Some callbacks first log, report errors, record page
 * timing through WebTimeCount or notify the listener, and only then hand off. The String overload
 * of shouldOverrideUrlLoading sends a fixed set of non-web schemes to an external activity and
 * merges the delegate's answer so that the delegate can only force interception. Both setters may
 * be called at any time, because each callback reads the current fields.
 */
package com.soldador.axxolcomm.web.client

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.web.WebConstants
import com.soldador.axxolcomm.web.WebTimeCount
import com.soldador.axxolcomm.web.bridge.WebStateListener
import com.tencent.smtt.export.external.interfaces.ClientCertRequest
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class X5WebViewClient : WebViewClient() {

    /**
     * Shared by logcat, file logging and ReportLog, so every message from one instance carries the
     * same tag.
     */
    private val TAG = WebConstants.getClientTag(this)

    /**
     * Null means base-class behaviour. Replacing it affects only callbacks that arrive after the
     * change.
     */
    private var mClient: WebViewClient? = null
    /**
     * Its getters return optional lambdas for page start, page finish and main-frame error. Each
     * lambda is invoked only when both the listener and the lambda are non-null.
     */
    private var mStateListener: WebStateListener? = null

    fun setWebViewClient(client: WebViewClient?) {
        mClient = client
    }

    fun setWebStateListener(listener: WebStateListener?) {
        mStateListener = listener
    }

    /**
     * This request-based overload skips the scheme handling below and returns the delegate's
     * answer as is, including false.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val method = "shouldOverrideUrlLoading() called with: webView = [${view}], url = [${request?.url}]"
        LogUtils.iTag(TAG, method)
        LogUtils.file(TAG, method)
        return mClient?.shouldOverrideUrlLoading(view, request)
                ?: super.shouldOverrideUrlLoading(view, request)
    }

    override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
        val method = "shouldOverrideUrlLoading() called with: webView = [$webView], url = [$url]"
        LogUtils.iTag(TAG, method)
        LogUtils.file(TAG, method)

        // A null URL still reaches the delegate, with false as the fallback, so the view decides.
        if (url == null) return isSubShouldOverrideUrlLoading(webView, url, false)

        try {
            when {
                url.startsWith("http://") || url.startsWith("https://") -> {
                    // The view goes on loading the URL itself unless the delegate claims it.
                    return isSubShouldOverrideUrlLoading(webView, url, false)
                }
                // These schemes open through an ACTION_VIEW intent, and true is the fallback so
                // the WebView does not try to load them itself.
                url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:")
                        || url.startsWith("tel:")
                        || url.startsWith("dianping://") -> {//其他自定义的scheme
                    ActivityUtils.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    return isSubShouldOverrideUrlLoading(webView, url, true)
                }
            }
        } catch (e: Exception) {//防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
            return isSubShouldOverrideUrlLoading(webView, url, true)
        }
        // Any other scheme, such as file:, falls through here and is loaded by the view unless the
        // delegate returns true.
        return isSubShouldOverrideUrlLoading(webView, url, false)
    }

    /**
     * The delegate can only turn the result into true. If it returns false or is not set, the
     * value this class chose stands. Example: for a tel: link already handed to the dialer, a
     * delegate returning false still yields true.
     */
    private fun isSubShouldOverrideUrlLoading(webView: WebView?, url: String?, expect: Boolean): Boolean {
        // let runs only when a delegate exists. Trace: expect false with delegate true gives true,
        // while expect false with delegate false gives false.
        return mClient?.shouldOverrideUrlLoading(webView, url)?.let {
            if (!it) expect else it
        } ?: expect
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        LogUtils.iTag(TAG, " onPageStarted() called, view = $view, url = $url")
        // Paired with WebTimeCount.setFinish in onPageFinished; both calls receive the url the
        // view reports.
        WebTimeCount.setStart(url)
        // The listener fires before the delegate, so it sees the start even if the delegate's
        // callback throws.
        mStateListener?.getOnPageStart()?.invoke()

        // The delegate replaces the base behaviour rather than adding to it. The same pattern
        // repeats in the forwarding methods below.
        if (mClient != null) {
            mClient?.onPageStarted(view, url, favicon)
        } else {
            super.onPageStarted(view, url, favicon)
        }
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        if (mClient != null) {
            mClient?.onLoadResource(view, url)
        } else {
            super.onLoadResource(view, url)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        LogUtils.iTag(TAG, " onPageFinished() called, view = $view, url = $url")
        // Timing stops before the listener and the delegate run.
        WebTimeCount.setFinish(url)

        mStateListener?.getOnPageFinished()?.invoke()

        if (mClient != null) {
            mClient?.onPageFinished(view, url)
        } else {
            super.onPageFinished(view, url)
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        val errInfo = "onReceivedSslError() called, view = $view, webUrl = ${view?.url}, errInfo = primary error:  ${error?.primaryError}, certificate: ${error?.certificate?.toString()}"
        LogUtils.eTag(TAG, errInfo)
        ReportLog.error(TAG, errInfo)
        // The load is cancelled before the delegate is called, so the delegate sees an
        // already-cancelled handler. The base class is never called here, even without a delegate.
        handler?.cancel()

        mClient?.onReceivedSslError(view, handler, error)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        val msg = "onReceivedError() be called, view = $view, webUrl = ${view?.url}, request is \"url = ${request?.url}, method = ${request?.method}, requestHeader = ${request?.requestHeaders?.toString()}\", error is \"errorCode = ${error?.errorCode}, description = ${error?.description}\""
        LogUtils.eTag(TAG, msg)
        ReportLog.error(TAG, msg)
        // The delegate's method returns Unit, so the safe call is non-null whenever a delegate
        // exists. super therefore runs only when no delegate is set.
        mClient?.onReceivedError(view, request, error) ?: super.onReceivedError(view, request, error)
        // Only main-frame failures notify the listener; errors for subresources such as images are
        // logged and reported only.
        if (request?.isForMainFrame == true) {
            mStateListener?.getOnPageError()?.invoke()
        }
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        val msg = "onReceivedError() be called, view = $view, webUrl = ${view?.url}, errorCode = $errorCode, description = $description, failingUrl = $failingUrl"
        LogUtils.eTag(TAG, msg)
        ReportLog.error(TAG, msg)
        mClient?.onReceivedError(view, errorCode, description, failingUrl)
                ?: super.onReceivedError(view, errorCode, description, failingUrl)
        // On M and above, this legacy overload does not notify the listener, leaving that to the
        // request-based overload, which filters by main frame. Below M, every error reaching this
        // overload notifies the listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return
        }
        mStateListener?.getOnPageError()?.invoke()
    }

    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        // With a delegate set, its result is returned even if null, and the base class is not
        // asked. A null response lets the view load the resource normally.
        return if (mClient != null) {
            mClient?.shouldInterceptRequest(view, url)
        } else {
            super.shouldInterceptRequest(view, url)
        }
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        return if (mClient != null) {
            mClient?.shouldInterceptRequest(view, request)
        } else {
            super.shouldInterceptRequest(view, request)
        }
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?, bundle: Bundle?): WebResourceResponse? {
        return if (mClient != null) {
            mClient?.shouldInterceptRequest(view, request, bundle)
        } else {
            super.shouldInterceptRequest(view, request, bundle)
        }
    }

    override fun onTooManyRedirects(view: WebView?, cancelMsg: Message?, continueMsg: Message?) {
        if (mClient != null) {
            mClient?.onTooManyRedirects(view, cancelMsg, continueMsg)
        } else {
            super.onTooManyRedirects(view, cancelMsg, continueMsg)
        }
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        val msg = "onReceivedHttpError() be called, view = $view, webUrl = ${view?.url}, request is \"url = ${request?.url}, method = ${request?.method}, requestHeader = ${request?.requestHeaders?.toString()}\",  errorResponse is \"mimeType = ${errorResponse?.mimeType}, encoding = ${errorResponse?.encoding}, statusCode = ${errorResponse?.statusCode}, responseHeaders =  ${errorResponse?.responseHeaders?.toString()}\""
        LogUtils.eTag(TAG, msg)
        ReportLog.error(TAG, msg)
        // HTTP error statuses are logged and reported, but unlike onReceivedError they never
        // notify the state listener.
        mClient?.onReceivedHttpError(view, request, errorResponse) ?: super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
        if (mClient != null) {
            mClient?.onFormResubmission(view, dontResend, resend)
        } else {
            super.onFormResubmission(view, dontResend, resend)
        }
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        if (mClient != null) {
            mClient?.doUpdateVisitedHistory(view, url, isReload)
        } else {
            super.doUpdateVisitedHistory(view, url, isReload)
        }
    }

    override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
        if (mClient != null) {
            mClient?.onReceivedClientCertRequest(view, request)
        } else {
            super.onReceivedClientCertRequest(view, request)
        }
    }

    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
        if (mClient != null) {
            mClient?.onReceivedHttpAuthRequest(view, handler, host, realm)
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm)
        }
    }

    override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
        // A Boolean result from the delegate is never null, so super is used only when no delegate
        // is set.
        return mClient?.shouldOverrideKeyEvent(view, event) ?: super.shouldOverrideKeyEvent(view, event)
    }

    override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
        if (mClient != null) {
            mClient?.onUnhandledKeyEvent(view, event)
        } else {
            super.onUnhandledKeyEvent(view, event)
        }
    }

    override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        if (mClient != null) {
            mClient?.onScaleChanged(view, oldScale, newScale)
        } else {
            super.onScaleChanged(view, oldScale, newScale)
        }
    }

    override fun onReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) {
        if (mClient != null) {
            mClient?.onReceivedLoginRequest(view, realm, account, args)
        } else {
            super.onReceivedLoginRequest(view, realm, account, args)
        }
    }

    /**
     * Forwarded like the other callbacks, with no logging or listener notification.
     */
    override fun onDetectedBlankScreen(url: String?, level: Int) {
        if (mClient != null) {
            mClient?.onDetectedBlankScreen(url, level)
        } else {
            super.onDetectedBlankScreen(url, level)
        }
    }
}
