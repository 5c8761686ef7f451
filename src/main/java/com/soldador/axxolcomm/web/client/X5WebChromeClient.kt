/*
 * Wraps a Tencent X5 WebChromeClient so that every browser callback goes either to a client set
 * through setWebChromeClient or, when none is set, to the base class defaults. Only two callbacks
 * do their own work first: page console output is logged locally by level, with errors and
 * warnings also sent to ReportLog, and loading progress is logged, recorded in WebTimeCount at
 * completion and passed to the WebStateListener. Both mClient and mStateListener are nullable and
 * can be replaced at any time, so each callback goes to whatever is set when it fires. Callbacks
 * that arrive before a client is set use the base behaviour.
 */
package com.soldador.axxolcomm.web.client

import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.view.View

import com.blankj.utilcode.util.LogUtils
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.web.WebConstants
import com.soldador.axxolcomm.web.WebTimeCount
import com.soldador.axxolcomm.web.bridge.WebStateListener
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebStorage
import com.tencent.smtt.sdk.WebView

import java.util.Locale

class X5WebChromeClient : WebChromeClient() {

    /**
     * Every log and report call in this class uses this tag, derived from this instance.
     */
    private val TAG = WebConstants.getClientTag(this)

    /**
     * 客户端的[WebChromeClient]实现
     */
    private var mClient: WebChromeClient? = null

    /**
     * WebView的状态改变监听器
     */
    private var mStateListener: WebStateListener? = null

    /**
     * 设置[WebChromeClient]实现
     * @param client [WebChromeClient]
     */
    fun setWebChromeClient(client: WebChromeClient?) {
        // Passing null makes every delegated callback fall back to the base class from then on.
        mClient = client
    }

    /**
     * 设置[WebStateListener]实现
     * @param listener [WebStateListener]
     */
    fun setWebStateListener(listener: WebStateListener?) {
        // With null, progress changes are only logged and recorded and no listener is told.
        mStateListener = listener
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        val msg = String.format(
            Locale.ENGLISH,
            " onConsoleMessage() called %s--(line:%d of %s )",
            consoleMessage?.message() ?: "",
            consoleMessage?.lineNumber() ?: -1,
            consoleMessage?.sourceId() ?: ""
        )
        // A null message or level skips all logging, although the text above is still built.
        consoleMessage?.messageLevel()?.also {
            when (it) {
                ConsoleMessage.MessageLevel.TIP -> {
                    LogUtils.iTag(TAG, msg)
                }
                // Errors and warnings are the only levels also sent to ReportLog, both through its
                // error call and told apart only by the prefix text.
                ConsoleMessage.MessageLevel.ERROR -> {
                    ReportLog.error(TAG, "onConsoleMessage() error = $msg")
                    LogUtils.eTag(TAG, msg)
                }
                ConsoleMessage.MessageLevel.WARNING -> {
                    ReportLog.error(TAG, "onConsoleMessage() warning = $msg")
                    LogUtils.wTag(TAG, msg)
                }
                ConsoleMessage.MessageLevel.DEBUG -> {
                    // Debug maps to debug and plain log maps to verbose, so page logs need the
                    // lowest log level to show up.
                    LogUtils.dTag(TAG, msg)
                }
                ConsoleMessage.MessageLevel.LOG -> {
                    LogUtils.vTag(TAG, msg)
                }
                else -> {}
            }
        }
        // Console messages are never forwarded to mClient; the return value always comes from the
        // base class.
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        LogUtils.iTag(TAG, "onProgressChanged() called, progress = $newProgress")
        // Using >= treats any value of 100 or more as finished; the URL passed may be null when
        // view is null.
        if (newProgress >= 100) {
            WebTimeCount.setProgress100(view?.url)
        }
        // The listener hears progress before the client or base class does, and only if it
        // supplies a callback.
        mStateListener?.getOnProgressChanged()?.invoke(newProgress)
        // Either the client or the base class handles progress, never both, and the same split is
        // used by every callback below.
        if (mClient != null) {
            mClient?.onProgressChanged(view, newProgress)
        } else {
            super.onProgressChanged(view, newProgress)
        }
    }

    /**
     * The Boolean result comes from whichever handler runs, so the wrapped client decides whether
     * the alert counts as handled.
     */
    override fun onJsAlert(webView: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        LogUtils.iTag(
            TAG,
            "onJsAlert() called with: , url = [$url], message = [$message], result = [$result]"
        )
        return if (mClient != null) {
            mClient!!.onJsAlert(webView, url, message, result)
        } else {
            super.onJsAlert(webView, url, message, result)
        }
    }

    /**
     * Logs every argument, the result object included, before delegating; the handler's return
     * value is passed back unchanged.
     */
    override fun onJsPrompt(
        webView: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        jsPromptResult: JsPromptResult?
    ): Boolean {
        LogUtils.iTag(
            TAG,
            "onJsPrompt() called with: webView = [$webView], url = [$url], message = [$message], defaultValue = [$defaultValue]," +
                    " jsPromptResult = [$jsPromptResult]"
        )
        return if (mClient != null) {
            mClient!!.onJsPrompt(webView, url, message, defaultValue, jsPromptResult)
        } else {
            super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult)
        }
    }

    /**
     * Returns nothing, so delegation only chooses who reacts to the page's focus request.
     */
    override fun onRequestFocus(webView: WebView?) {
        if (mClient != null) {
            mClient?.onRequestFocus(webView)
        } else {
            super.onRequestFocus(webView)
        }
    }

    /**
     * The overload without an orientation is forwarded to the same overload on the client, never
     * to the one below.
     */
    override fun onShowCustomView(view: View?, customViewCallback: IX5WebChromeClient.CustomViewCallback?) {
        if (mClient != null) {
            mClient?.onShowCustomView(view, customViewCallback)
        } else {
            super.onShowCustomView(view, customViewCallback)
        }
    }

    override fun onShowCustomView(
        view: View?,
        requestedOrientation: Int,
        callback: IX5WebChromeClient.CustomViewCallback?
    ) {
        if (mClient != null) {
            mClient?.onShowCustomView(view, requestedOrientation, callback)
        } else {
            super.onShowCustomView(view, requestedOrientation, callback)
        }
    }

    /**
     * The origin and callback are handed over as received; whoever handles the prompt answers
     * through the callback.
     */
    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissionsCallback?) {
        if (mClient != null) {
            mClient?.onGeolocationPermissionsShowPrompt(origin, callback)
        } else {
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }
    }

    /**
     * Per the WebChromeClient contract, a handler returning true takes on calling filePathCallback
     * with the chosen files.
     */
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        return if (mClient != null) {
            mClient!!.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        } else {
            super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }
    }

    override fun onReceivedTouchIconUrl(view: WebView?, url: String?, precomposed: Boolean) {
        if (mClient != null) {
            mClient?.onReceivedTouchIconUrl(view, url, precomposed)
        } else {
            super.onReceivedTouchIconUrl(view, url, precomposed)
        }
    }

    override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
        if (mClient != null) {
            mClient?.onReceivedIcon(view, icon)
        } else {
            super.onReceivedIcon(view, icon)
        }
    }

    /**
     * All quota values and the updater go through unchanged; no size is checked or adjusted here.
     */
    override fun onExceededDatabaseQuota(
        url: String?,
        databaseIdentifier: String?,
        quota: Long,
        estimatedDatabaseSize: Long,
        totalQuota: Long,
        quotaUpdater: WebStorage.QuotaUpdater?
    ) {
        if (mClient != null) {
            mClient?.onExceededDatabaseQuota(
                url,
                databaseIdentifier,
                quota,
                estimatedDatabaseSize,
                totalQuota,
                quotaUpdater
            )
        } else {
            super.onExceededDatabaseQuota(
                url,
                databaseIdentifier,
                quota,
                estimatedDatabaseSize,
                totalQuota,
                quotaUpdater
            )
        }
    }

    /**
     * Titles reach only the client or the base class; the state listener is not told about them.
     */
    override fun onReceivedTitle(view: WebView?, title: String?) {
        if (mClient != null) {
            mClient?.onReceivedTitle(view, title)
        } else {
            super.onReceivedTitle(view, title)
        }
    }

    /**
     * Storage sizes are forwarded unchanged, and the updater decides any new quota.
     */
    override fun onReachedMaxAppCacheSize(
        requiredStorage: Long,
        quota: Long,
        quotaUpdater: WebStorage.QuotaUpdater?
    ) {
        if (mClient != null) {
            mClient?.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater)
        } else {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater)
        }
    }

    /**
     * The history callback is passed on; nothing here fills it in.
     */
    override fun getVisitedHistory(value: ValueCallback<Array<String>>?) {
        if (mClient != null) {
            mClient?.getVisitedHistory(value)
        } else {
            super.getVisitedHistory(value)
        }
    }

    /**
     * The confirm result object goes to exactly one handler, which must settle it.
     */
    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return if (mClient != null) {
            mClient!!.onJsConfirm(view, url, message, result)
        } else {
            super.onJsConfirm(view, url, message, result)
        }
    }

    /**
     * The property read calls the client's getVideoLoadingProgressView, so a null view from the
     * client is returned as is.
     */
    override fun getVideoLoadingProgressView(): View? {
        return if (mClient != null) {
            mClient!!.videoLoadingProgressView
        } else {
            super.getVideoLoadingProgressView()
        }
    }

    override fun onGeolocationPermissionsHidePrompt() {
        if (mClient != null) {
            mClient?.onGeolocationPermissionsHidePrompt()
        } else {
            super.onGeolocationPermissionsHidePrompt()
        }
    }

    /**
     * A null poster from the client is returned as is and does not fall back to the base class.
     */
    override fun getDefaultVideoPoster(): Bitmap? {
        return if (mClient != null) {
            mClient!!.defaultVideoPoster
        } else {
            super.getDefaultVideoPoster()
        }
    }

    /**
     * The before-unload answer from the chosen handler decides whether the page may be left.
     */
    override fun onJsBeforeUnload(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return if (mClient != null) {
            mClient!!.onJsBeforeUnload(view, url, message, result)
        } else {
            super.onJsBeforeUnload(view, url, message, result)
        }
    }

    /**
     * resultMsg goes only to the chosen handler, which decides whether a new window is made.
     */
    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        return if (mClient != null) {
            mClient!!.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
        } else {
            super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
        }
    }

    override fun onHideCustomView() {
        if (mClient != null) {
            mClient?.onHideCustomView()
        } else {
            super.onHideCustomView()
        }
    }

    override fun onCloseWindow(window: WebView?) {
        if (mClient != null) {
            mClient?.onCloseWindow(window)
        } else {
            super.onCloseWindow(window)
        }
    }

    /**
     * Uses the single-Uri callback, unlike onShowFileChooser above, which delivers an array of
     * Uri.
     */
    override fun openFileChooser(uploadFile: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
        if (mClient != null) {
            mClient?.openFileChooser(uploadFile, acceptType, capture)
        } else {
            super.openFileChooser(uploadFile, acceptType, capture)
        }
    }

    /**
     * The timeout answer is the client's when one is set, otherwise the base class default.
     */
    override fun onJsTimeout(): Boolean {
        return if (mClient != null) {
            mClient!!.onJsTimeout()
        } else {
            super.onJsTimeout()
        }
    }
}
