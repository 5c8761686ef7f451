/*
 * Wraps a WebView chrome client so that each overridden callback is passed to an optional delegate
 * client, or to the base WebChromeClient defaults when no delegate is set. Two callbacks do extra
 * work first: console messages are logged by level, with errors and warnings also sent to
 * ReportLog, and progress updates record timing at 100 and notify a WebStateListener. Both fields
 * are read on every callback, so a delegate or listener set at any time takes effect from the next
 * callback onward.
 */
package com.soldador.axxolcomm.web.client

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Message
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import android.webkit.WebView
import com.blankj.utilcode.util.LogUtils
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.web.WebConstants
import com.soldador.axxolcomm.web.WebTimeCount
import com.soldador.axxolcomm.web.bridge.WebStateListener
import java.util.Locale

/**
 * webchromeliants:辅助 WebView 处理 JavaScript 的对话框，网站图标，网站标题，加载进度等
 */
class SysWebChromeClient : WebChromeClient() {

    /**
     * Tag used by every LogUtils and ReportLog call in this class.
     */
    private val TAG = WebConstants.getClientTag(this)
    /**
     * Delegate that receives every callback; while it is null, each override falls back to the
     * super implementation.
     */
    private var mClient: WebChromeClient? = null
    /**
     * Only read in onProgressChanged; while it is null, progress updates are logged but no
     * listener is told.
     */
    private var mStateListener: WebStateListener? = null

    /**
     * Passing null restores the default WebChromeClient behaviour for all callbacks.
     */
    fun setWebChromeClient(client: WebChromeClient?) {
        this.mClient = client
    }

    /**
     * Passing null stops progress notifications without affecting delegation.
     */
    fun setWebStateListener(listener: WebStateListener?) {
        this.mStateListener = listener
    }

    /**
     * 输出console信息的
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        val log = String.format(
            Locale.ENGLISH,
            " onConsoleMessage() called %s--(line:%d of %s )",
            consoleMessage?.message() ?: "",
            consoleMessage?.lineNumber() ?: -1,
            consoleMessage?.sourceId() ?: ""
        )
        // A null consoleMessage gives a null level, which matches no branch, so nothing is logged
        // but the call is still delegated below.
        val messageLevel = consoleMessage?.messageLevel()
        when {
            messageLevel === ConsoleMessage.MessageLevel.DEBUG ->//调试
                LogUtils.dTag(TAG, log)
            messageLevel === ConsoleMessage.MessageLevel.LOG ->//日志
                LogUtils.vTag(TAG, log)
            // Errors and warnings are both reported through ReportLog.error, with the level named
            // in the text, as well as logged locally.
            messageLevel === ConsoleMessage.MessageLevel.ERROR -> {//错误
                ReportLog.error(TAG, "onConsoleMessage() error = $log")
                LogUtils.eTag(TAG, log)
            }
            messageLevel === ConsoleMessage.MessageLevel.TIP ->//提示
                LogUtils.iTag(TAG, log)
            messageLevel === ConsoleMessage.MessageLevel.WARNING -> {//警告
                ReportLog.error(TAG, "onConsoleMessage() warning = $log")
                LogUtils.wTag(TAG, log)
            }
        }
        // The Boolean from the delegate or the default is returned to WebView unchanged, so
        // logging here never decides whether the message counts as handled.
        return if (mClient != null) mClient!!.onConsoleMessage(consoleMessage) else super.onConsoleMessage(
            consoleMessage
        )
    }

    /**
     * 监听网页加载过程中的进度改变的
     */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // Every progress step is logged, not just the final one.
        LogUtils.iTag(TAG, "onProgressChanged() called, progress = $newProgress")
        //当进度为100时，统计用时
        if (newProgress >= 100) {
            // Uses >= rather than == so any value of 100 or more counts as complete; WebView may
            // report 100 more than once, and each report calls setProgress100 again with the
            // current URL, which may be null.
            WebTimeCount.setProgress100(view?.url)
        }
        //回调监听器
        mStateListener?.getOnProgressChanged()?.invoke(newProgress)
        // The listener has already been told by this point, so it sees the progress before the
        // delegate does.
        if (mClient != null) mClient!!.onProgressChanged(view, newProgress) else super.onProgressChanged(
            view,
            newProgress
        )
    }

    /**
     * 处理应用中的Alert弹窗的(窗口的标题、URL、消息以及用户本地object)
     */
    override fun onJsAlert(
        webView: WebView?,
        url: String?,
        message: String?,
        jsResult: JsResult?
    ): Boolean {
        // The alert is logged before delegation; whether a dialog is shown depends on the
        // delegate's or the default's return value.
        LogUtils.iTag(TAG, "onJsAlert() called with: , " + "url = [" + url + "], message = [" + message + "], result = [" + jsResult + "]")
        return if (mClient != null) mClient!!.onJsAlert(webView, url, message, jsResult) else super.onJsAlert(
            webView,
            url,
            message,
            jsResult
        )
    }

    /**
     * 处理网页的Confirm弹窗（窗口的标题、URL、消息以及用户本地object）
     */
    override fun onJsConfirm(
        webView: WebView?,
        url: String?,
        message: String?,
        jsResult: JsResult?
    ): Boolean {
        // Unlike alert and prompt, confirm dialogs are delegated without logging.
        return if (mClient != null) mClient!!.onJsConfirm(
            webView,
            url,
            message,
            jsResult
        ) else super.onJsConfirm(webView, url, message, jsResult)
    }

    /**
     * 处理网页的prompt弹窗（窗口的标题、URL、消息以及用户本地object）
     */
    override fun onJsPrompt(
        webView: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        jsPromptResult: JsPromptResult?
    ): Boolean {
        // The prompt is logged with all its arguments, including defaultValue, before delegation.
        LogUtils.iTag(TAG, "onJsPrompt() called with: webView = [" + webView + "], url = [" + url + "], message = [" + message + "], defaultValue = [" + defaultValue + "], jsPromptResult = [" + jsPromptResult + "]")
        return if (mClient != null) mClient!!.onJsPrompt(
            webView,
            url,
            message,
            defaultValue,
            jsPromptResult
        ) else super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult)
    }


    /**
     * From here on, the overrides that log nothing simply pass through to the delegate or to
     * super.
     */
    override fun onJsBeforeUnload(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return if (mClient != null) mClient!!.onJsBeforeUnload(view, url, message, result) else super.onJsBeforeUnload(
            view, url, message, result
        )
    }

    override fun onJsTimeout(): Boolean {
        return if (mClient != null) mClient!!.onJsTimeout() else super.onJsTimeout()
    }

    /**
     * This older console overload is only passed through; the level-based logging above applies
     * only to the ConsoleMessage overload.
     */
    override fun onConsoleMessage(message: String?, lineNumber: Int, sourceID: String?) {
        if (mClient != null) mClient!!.onConsoleMessage(message, lineNumber, sourceID) else super.onConsoleMessage(
            message,
            lineNumber,
            sourceID
        )
    }

    override fun onRequestFocus(view: WebView?) {
        if (mClient != null) mClient!!.onRequestFocus(view) else super.onRequestFocus(view)
    }

    /**
     * The two-argument and three-argument custom view overloads are delegated separately, so a
     * delegate must override the one WebView actually calls.
     */
    override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        if (mClient != null) mClient!!.onShowCustomView(
            view,
            callback
        ) else super.onShowCustomView(view, callback)
    }

    override fun onShowCustomView(
        view: View?,
        requestedOrientation: Int,
        callback: WebChromeClient.CustomViewCallback?
    ) {
        if (mClient != null) mClient!!.onShowCustomView(
            view,
            requestedOrientation,
            callback
        ) else super.onShowCustomView(view, requestedOrientation, callback)
    }

    /**
     * If there is no delegate, the super default handles the geolocation prompt and the page gets
     * no custom permission handling.
     */
    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?
    ) {
        if (mClient != null) mClient!!.onGeolocationPermissionsShowPrompt(
            origin,
            callback
        ) else super.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        // PermissionRequest exists from API 21; below that the delegate is skipped even when set,
        // and only super runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mClient != null) {
                mClient!!.onPermissionRequest(request)
            } else {
                super.onPermissionRequest(request)
            }
        } else super.onPermissionRequest(request)
    }

    override fun onPermissionRequestCanceled(request: PermissionRequest?) {
        // Uses the same API-level gate as onPermissionRequest, so a cancellation reaches the
        // delegate only in cases where the request also did.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mClient != null) {
                mClient!!.onPermissionRequestCanceled(request)
            } else {
                super.onPermissionRequestCanceled(request)
            }
        } else super.onPermissionRequestCanceled(request)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // Below API 21 the delegate is bypassed and super's result is returned; the delegate's
        // result is returned only from API 21 on.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mClient != null) {
                mClient!!.onShowFileChooser(
                    webView, filePathCallback,
                    fileChooserParams
                )
            } else {
                super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            }
        } else super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }

    override fun onReceivedTouchIconUrl(view: WebView?, url: String?, precomposed: Boolean) {
        if (mClient != null) mClient!!.onReceivedTouchIconUrl(
            view,
            url,
            precomposed
        ) else super.onReceivedTouchIconUrl(view, url, precomposed)
    }

    /**
     * Favicon bitmaps go only to the delegate; nothing here stores or logs them.
     */
    override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
        if (mClient != null) mClient!!.onReceivedIcon(view, icon) else super.onReceivedIcon(
            view,
            icon
        )
    }//网页收藏夹图片加载

    /**
     * 当WebView加载之后，返回 HTML 页面的标题 Title
     */
    override fun onReceivedTitle(view: WebView?, title: String?) {
        // The page title is not logged or sent to the state listener; only the delegate sees it.
        if (mClient != null) mClient!!.onReceivedTitle(view, title) else super.onReceivedTitle(
            view,
            title
        )
    }

    /**
     * Quota figures are passed through unchanged, and quotaUpdater must be answered by whichever
     * implementation receives it.
     */
    override fun onExceededDatabaseQuota(
        url: String?, databaseIdentifier: String?, currentQuota: Long, estimatedSize: Long,
        totalUsedQuota: Long, quotaUpdater: WebStorage.QuotaUpdater?
    ) {
        if (mClient != null) mClient!!.onExceededDatabaseQuota(
            url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater
        ) else super.onExceededDatabaseQuota(
            url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater
        )
    }

    override fun onReachedMaxAppCacheSize(
        requiredStorage: Long,
        quota: Long,
        quotaUpdater: WebStorage.QuotaUpdater?
    ) {
        // The storage sizes and updater are forwarded untouched, in the same way as the database
        // quota callback.
        if (mClient != null) mClient!!.onReachedMaxAppCacheSize(
            requiredStorage,
            quota,
            quotaUpdater
        ) else super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater)
    }

    override fun getVisitedHistory(callback: ValueCallback<Array<String>>?) {
        // The history callback is handed on as-is, so any call back into it comes from the
        // delegate or the default.
        if (mClient != null) mClient!!.getVisitedHistory(callback) else super.getVisitedHistory(
            callback
        )
    }

    override fun getVideoLoadingProgressView(): View? {
        // videoLoadingProgressView is the Kotlin property form of the delegate's
        // getVideoLoadingProgressView().
        return if (mClient != null) mClient!!.videoLoadingProgressView else super.getVideoLoadingProgressView()
    }

    override fun onGeolocationPermissionsHidePrompt() {
        if (mClient != null) mClient!!.onGeolocationPermissionsHidePrompt() else super.onGeolocationPermissionsHidePrompt()
    }

    /**
     * defaultVideoPoster is likewise the delegate's getDefaultVideoPoster(), so a null return
     * reaches WebView unchanged.
     */
    override fun getDefaultVideoPoster(): Bitmap? {
        return if (mClient != null) mClient!!.defaultVideoPoster else super.getDefaultVideoPoster()
    }

    /**
     * 当WebView的窗口需要关闭时调用
     */
    override fun onCloseWindow(window: WebView?) {
        // Window closing is only delegated; no state listener is told.
        if (mClient != null) mClient!!.onCloseWindow(window) else super.onCloseWindow(window)
    }

    override fun onHideCustomView() {
        if (mClient != null) mClient!!.onHideCustomView() else super.onHideCustomView()
    }

    /**
     * The returned Boolean tells WebView whether a new window is being created, and resultMsg is
     * handed over for the delegate or the default to complete.
     */
    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        return if (mClient != null) mClient!!.onCreateWindow(view, isDialog, isUserGesture, resultMsg) else super.onCreateWindow(
            view,
            isDialog,
            isUserGesture,
            resultMsg
        )
    }
}
