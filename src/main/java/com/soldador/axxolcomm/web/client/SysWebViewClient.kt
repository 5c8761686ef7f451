/*
 * Wraps an optional delegate WebViewClient: most callbacks go to the delegate when one is set and
 * otherwise to the framework defaults, with logging, load timing and page-state notices added.
 * Page start and finish record times through WebTimeCount and invoke the WebStateListener
 * callbacks before the delegate runs, and main-frame errors invoke its error callback. URL
 * overriding keeps http and https in the view, opens the listed mail, phone and app schemes as
 * ACTION_VIEW intents, and merges in the delegate's answer. Several callbacks are gated by SDK
 * level, and below that level the delegate is bypassed.
 */
package com.soldador.axxolcomm.web.client

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.view.KeyEvent
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.web.WebConstants
import com.soldador.axxolcomm.web.WebTimeCount
import com.soldador.axxolcomm.web.bridge.WebStateListener
import com.soldador.axxolcomm.web.view.OLWebView

class SysWebViewClient : WebViewClient(){

    /**
     * Tag for every log line and error report this instance writes.
     */
    private val TAG = WebConstants.getClientTag(this)
    /**
     * Delegate that receives the forwarded callbacks; while it is null, each callback falls back
     * to the framework WebViewClient behavior.
     */
    private var mClient: WebViewClient? = null
    private var mStateListener: WebStateListener? = null

    /**
     * Every override reads the field at call time, so a new or cleared delegate takes effect on
     * the next callback, and passing null restores the default behavior.
     */
    fun setWebViewClient(client: WebViewClient?){
        this.mClient = client
    }

    /**
     * The listener's callbacks are read as nullable, so a listener may supply only some of page
     * start, finish and error.
     */
    fun setWebStateListener(listener: WebStateListener?){
        mStateListener = listener
    }

    /**
     * On N and later with a delegate, the request goes straight to the delegate's request
     * overload, so the scheme handling below is skipped. Otherwise the framework default passes
     * the request's URL to the String overload below, which applies that handling.
     */
    override fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            && mClient != null) mClient?.shouldOverrideUrlLoading(webView, request)!!
        else super.shouldOverrideUrlLoading(webView, request)
    }

    override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
        // Each URL is written both to logcat and to the log file.
        LogUtils.iTag(TAG, "shouldOverrideUrlLoading() called with: webView = [$webView], url = [$url]")
        LogUtils.file(TAG, "shouldOverrideUrlLoading() called with: webView = [$webView], url = [$url]")
        // A null URL skips the scheme checks and is left to the delegate, defaulting to false.
        if (url == null) {
            return isSubShouldOverrideUrlLoading(webView, url, false)
        }
        try {
            // Web links are left for this same view to load itself, unless the delegate claims
            // them.
            if (url.startsWith("http://")
                || url.startsWith("https://")) {
                return isSubShouldOverrideUrlLoading(webView, url, false)
            }
            // The WebView cannot load mailto:, tel: or the listed app schemes itself, so they are
            // handed to another activity as an ACTION_VIEW intent.
            if (url.startsWith("weixin://")
                || url.startsWith("alipays://")
                || url.startsWith("mailto:")
                || url.startsWith("tel:") || url.startsWith("dianping://")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                ActivityUtils.startActivity(intent)
                // expect=true stops the WebView from loading the scheme itself; for "tel:123" the
                // intent is started and the result is true whatever the delegate returns.
                return isSubShouldOverrideUrlLoading(webView, url, true)
            }
        } catch (e: Exception) {
            // If building or starting the intent throws, the URL still counts as handled, so the
            // WebView does not try to load it.
            return isSubShouldOverrideUrlLoading(webView, url, true)
        }
        return isSubShouldOverrideUrlLoading(webView, url, false)
    }

    /**
     * Merges local handling with the delegate: a true from the delegate always wins, and a false
     * or null keeps expect. So expect=true with delegate false gives true, and expect=false with
     * delegate true gives true. The delegate runs after the local action, so for app schemes the
     * external activity has already been started.
     */
    private fun isSubShouldOverrideUrlLoading(webView: WebView?, url: String?, expect: Boolean): Boolean {
        if (mClient == null) {
            return expect
        }
        val result = mClient?.shouldOverrideUrlLoading(webView, url)
        return if (result != true) expect else true
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        LogUtils.iTag(TAG, " onPageStarted() called, view = $view, url = $url")
        // Marks the load start for this URL; onPageFinished marks the matching finish.
        WebTimeCount.setStart(url)
        // Clears the page-ready flag on the view's data helper at each new load, so a value from
        // the previous page does not carry over.
        if (view is OLWebView) {
            view.initialWebDataHelper()?.let {
                it.isWebPagePrepared = false
            }
        }
        // The listener hears of the start before the delegate's onPageStarted runs.
        mStateListener?.getOnPageStart()?.invoke()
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
        WebTimeCount.setFinish(url)
        // As with the start, the listener is told before the delegate's onPageFinished.
        mStateListener?.getOnPageFinished()?.invoke()
        if (mClient != null) {
            mClient?.onPageFinished(view, url)
        }else{
            super.onPageFinished(view, url)
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // The error is logged and reported before the delegate or the default sees it.
        val info = "onReceivedSslError() called, view = $view, webUrl = ${view?.url}, errInfo = ${error?.toString()}"
        LogUtils.eTag(TAG, info)
        ReportLog.error(TAG, info)
        // Certificate errors are left to the delegate; without one the default handling cancels the load
        if (mClient != null) {
            mClient?.onReceivedSslError(view, handler, error)
        } else {
            super.onReceivedSslError(view, handler, error)
        }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // The WebResourceRequest and WebResourceError getters used here need M, so the detailed
        // message is built only from that level on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val info = "onReceivedError() be called, view = $view, webUrl = ${view?.url}, request is \"url = ${request?.url}, " +
                    "method = ${request?.method}, requestHeader = ${request?.requestHeaders.toString()}\", " +
                    "error is \"errorCode = ${error?.errorCode}, description = ${error?.description}\""
            LogUtils.eTag(TAG, info)
            ReportLog.error(TAG, info)
        }
        // Below M, or with no delegate, the framework default runs instead of the delegate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mClient != null) {
            mClient?.onReceivedError(view, request, error)
        }else{
            super.onReceivedError(view, request, error)
        }
        // Only main-frame failures signal a page error; a failed image or script inside a page
        // does not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val forMainFrame = request?.isForMainFrame
            if (forMainFrame == true) {
                mStateListener?.getOnPageError()?.invoke()
            }
        }
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        val info = "onReceivedError() be called, view = $view, webUrl = ${view?.url}, errorCode = $errorCode, " +
                "description = $description, failingUrl = $failingUrl"
        LogUtils.eTag(TAG, info)
        ReportLog.error(TAG, info)
        if (mClient != null) {
            mClient?.onReceivedError(view, errorCode, description, failingUrl)
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl)
        }
        // From M on, the request-based overload already notifies the listener for main-frame
        // errors, so only older levels notify here, giving one notice per failure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //do nothing
        } else {
            mStateListener?.getOnPageError()?.invoke()
        }
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        // onPageCommitVisible exists from M on, so the delegate is called only from that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mClient != null) {
            mClient?.onPageCommitVisible(view, url)
        } else {
            super.onPageCommitVisible(view, url)
        }
    }

    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        // The delegate's answer is returned as is; a null response lets the WebView fetch the
        // resource itself.
        if (mClient != null) {
            return mClient?.shouldInterceptRequest(view, url)
        }
        return super.shouldInterceptRequest(view, url)
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mClient != null) {
            return mClient?.shouldInterceptRequest(view, request)
        }
        return super.shouldInterceptRequest(view, request)
    }

    override fun onTooManyRedirects(view: WebView?, cancelMsg: Message?, continueMsg: Message?) {
        // Whoever handles this must send either cancelMsg or continueMsg; the delegate takes that
        // job when set.
        if (mClient != null) {
            mClient?.onTooManyRedirects(view, cancelMsg, continueMsg)
        } else {
            super.onTooManyRedirects(view, cancelMsg, continueMsg)
        }
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        // Logging and reporting happen only on the delegate branch; the default branch passes the
        // error on without a record.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mClient != null) {
            val info = "onReceivedHttpError() be called, view = $view, webUrl = ${view?.url}, request is \"url = ${request?.url}, " +
                    "method = ${request?.method}, requestHeader = ${request?.requestHeaders.toString()}\",  " +
                    "errorResponse is \"mimeType = ${errorResponse?.mimeType}, encoding = ${errorResponse?.encoding}, " +
                    "statusCode = ${errorResponse?.statusCode}, responseHeaders =  ${errorResponse?.responseHeaders.toString()}\""
            LogUtils.eTag(TAG, info)
            ReportLog.error(TAG, info)
            mClient!!.onReceivedHttpError(view, request, errorResponse)
        } else {
            super.onReceivedHttpError(view, request, errorResponse)
        }
    }

    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
        // One of dontResend or resend must be sent; the delegate takes that job when set.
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
        // The request must be proceeded, ignored or cancelled; the default cancels, so client
        // certificate authentication works only through a delegate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mClient != null) {
            mClient?.onReceivedClientCertRequest(view, request)
        } else {
            super.onReceivedClientCertRequest(view, request)
        }
    }

    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
        // The handler must get proceed or cancel; without a delegate the default cancels the
        // authentication.
        if (mClient != null) {
            mClient?.onReceivedHttpAuthRequest(view, handler, host, realm)
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm)
        }
    }

    override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
        // A true result keeps the key event from the WebView; the delegate decides when set.
        return if (mClient != null) {
            mClient?.shouldOverrideKeyEvent(view, event)!!
        } else {
            super.shouldOverrideKeyEvent(view, event)
        }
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

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        // Below O, or with no delegate, the default result is used; the elvis branch covers the
        // field reading null at call time. A false result lets the system end the app once the
        // render process is gone.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mClient != null) {
            mClient?.onRenderProcessGone(view, detail) ?: super.onRenderProcessGone(view, detail)
        } else {
            super.onRenderProcessGone(view, detail)
        }
    }

    override fun onSafeBrowsingHit(view: WebView?, request: WebResourceRequest?, threatType: Int, callback: SafeBrowsingResponse?) {
        // Hits are logged and reported only when a delegate takes the callback on O_MR1 or later;
        // otherwise the default response runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && mClient != null) {
            val info = "onSafeBrowsingHit() called, view = $view, request is \"url = ${request?.url}, " +
                    "method = ${request?.method}, requestHeader = ${request?.requestHeaders.toString()}\", " +
                    "threatType = $threatType "
            LogUtils.eTag(TAG, info)
            ReportLog.error(TAG, info)
            mClient!!.onSafeBrowsingHit(view, request, threatType, callback)
        } else {
            super.onSafeBrowsingHit(view, request, threatType, callback)
        }
    }
}
