/*
 * Keeps a small stack of X5 web views built ahead of time while the main thread is idle, and hands
 * them out to activities. A fresh view is created when the stack is empty or another type is
 * requested. preload() must run first on the main thread; it registers one IdleHandler that builds
 * one view per idle pass until the stack is full. getWebView() pops a cached view, points its
 * context wrapper at the activity and attaches the activity lifecycle.
 */
package com.soldador.axxolcomm.web.cache

import android.app.Activity
import android.content.Context
import android.content.MutableContextWrapper
import android.os.Looper
import android.os.MessageQueue
import com.blankj.utilcode.util.LogUtils
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.web.factory.WebFactory
import com.soldador.axxolcomm.web.factory.WebViewType
import com.soldador.axxolcomm.web.view.OLWebView
import com.soldador.axxolcomm.web.view.SysWebView
import com.soldador.axxolcomm.web.view.X5WebView
import java.util.Stack

/**
 * 1.建立WebView 缓存池
 * 2.预加载X5WebView
 * 3.从缓存池中获取提供 WebView
 *
 */
class PreloadWebView private constructor() {

    private val TAG = PreloadWebView::class.java.simpleName

    /**
     * Stack ceiling: once two views are cached, the idle handler stops adding and unregisters
     * itself.
     */
    private val maxCacheNum = 2

    private val mCacheWebViewStack: Stack<OLWebView> by lazy {
        Stack<OLWebView>()
    }
    private val mWebFactory: WebFactory by lazy {
        WebFactory()
    }
    /**
     * Created on the first preload() call; the isInitialized check stops later calls from
     * registering it again, even after it has removed itself.
     */
    private lateinit var mIdleHandler: MessageQueue.IdleHandler

    fun preload() {
        // Guarantees that Looper.myQueue() below is the main queue, so idle passes run on the main
        // thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw RuntimeException("PreloadWebView must initialize in main thread")
        }

        LogUtils.iTag(TAG, "初始化开始.......")

        if (!::mIdleHandler.isInitialized) {
            mIdleHandler = object : MessageQueue.IdleHandler {
                override fun queueIdle(): Boolean {

                    val config = LogUtils.getConfig()
                    // Clears the process-wide LogUtils global tag on every idle pass.
                    config.globalTag = null
                    LogUtils.iTag(TAG, "IdleHandler called......")
                    // Example: the first idle pass grows the stack from 0 to 1 and returns true to
                    // stay registered; the second grows it to 2 and returns false, removing the
                    // handler.
                    if (mCacheWebViewStack.size < maxCacheNum) {
                        // Built with a null context; getWebView later sets the activity as base of
                        // the view's MutableContextWrapper, if it has one.
                        mCacheWebViewStack.push(mWebFactory.createWebView(WebViewType.TYPE_X5, null))
                        LogUtils.iTag(TAG, "预创建X5WebView,当前缓存数量 =  ${mCacheWebViewStack.size}")
                    }

                    // 缓存未满时保留IdleHandler继续预创建
                    return mCacheWebViewStack.size < maxCacheNum
                }

            }

            Looper.myQueue().addIdleHandler(mIdleHandler)
        }
    }

    /**
     * 优先从缓存池取WebView，并将其Context替换为当前Activity
     */
    fun getWebView(context: Context?, type: WebViewType = WebViewType.TYPE_X5): OLWebView {
        // Any non-Activity context, including null, throws below.
        if (context is Activity) {
            // Only X5 views are cached, so other types, or an empty stack, get a new view built
            // directly with the activity.
            val web = if (mCacheWebViewStack.isEmpty() || type != WebViewType.TYPE_X5) {
                mWebFactory.createWebView(type, context)
            } else {
                // Takes the most recently preloaded view.
                val web = mCacheWebViewStack.pop()
                if (type == WebViewType.TYPE_X5) {
                    // Rebinding is skipped silently when the view is not an X5WebView or its
                    // context is not a MutableContextWrapper.
                    val mutableContextWrapper = (web as? X5WebView)?.context as? MutableContextWrapper
                    mutableContextWrapper?.setBaseContext(context)
                } else {
                    val mutableContextWrapper = (web as? SysWebView)?.context as? MutableContextWrapper
                    mutableContextWrapper?.setBaseContext(context)
                }

                web
            }

            // Runs for cached and newly created views alike.
            web.attachLifecycle(context)
            val name = if (type == WebViewType.TYPE_X5) {
                "X5WebView"
            } else {
                "系统WebView"
            }

            "调用 getWebView() 获取WebView, context = $context, type = $name, web = $web".also {
                LogUtils.iTag(TAG, it)
                ReportLog.log(TAG, it)
            }
            return web

        } else {
            throw RuntimeException("WebView's Context must be Activity's Context!!!")
        }

    }

    companion object {
        val instance: PreloadWebView by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PreloadWebView()
        }

        /**
         * The instance property's getter already compiles to getInstance(), so this function is
         * exposed to Java as obtainInstance() to avoid a clashing signature.
         */
        @JvmName("obtainInstance")
        fun getInstance(): PreloadWebView = instance

    }

}
