/*
 * Hosts a hybrid web page inside an activity. It reads the page name, package tag, data and
 * loading-screen texts from the launching Intent, picks a remote, debug-server or local file URL,
 * and loads it into a HybridWebView placed in the llContainer layout. A render collector hides the
 * progress dialog when rendering finishes, or swaps the page for a retry view that reloads the
 * last real URL. Lifecycle, permission and activity-result events go to a HybridInstance, and
 * keyboard changes go to JavaScript. onCreate fixes the order: getData before checkIsHttp and
 * loadPage, and loadPage before renderCollectior, which needs the web view to exist.
 */
package com.soldador.hybridcontainer.base

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.KeyboardUtils
import com.soldador.baselib.util.KeyboardUtil
import com.soldador.baselib.util.ScreenUtil
import com.soldador.hybridcontainer.R
import com.soldador.hybridcontainer.modules.base.IBaseHybridContainer
import com.soldador.hybridcontainer.utils.HybridContainerCollector
import com.soldador.weex.util.HybridInstance
import com.soldador.hybridcontainer.view.HybridWebView
import com.soldador.hybridcontainer.view.load.HybridLoadingPageView
import com.soldador.hybridcontainer.view.load.HybridLoadingView
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.solvadex.InitBaseLib
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.FileUtil
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.update.bean.UpdateEventBean
import com.brararel.base.BaseActivity

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 混合容器
 */
open class AXXBaseWebActivity : BaseActivity(), IBaseHybridContainer {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.hybrid_container_layout)
        // The container is registered here and removed again in onDestroy, so it stays listed for
        // exactly the activity's lifetime.
        HybridContainerCollector.getInstance().addContainer(this)
        // The instance must exist before loadPage, which hands it to the web view through
        // setInstance.
        mInstance = HybridInstance()
        mInstance?.run {
            onActivityCreate()
        }
        container = findViewById(R.id.llContainer)
        getData()
        // Runs after getData because it reads defaultLoading and the loading texts set there; with
        // defaultLoading 0 no overlay is added.
        loadDefaultLoading()
        mIsHttpUrl = checkIsHttp()
        loadPage()
        renderCollectior()
        setStatusBarMode(1)
        setListener()
    }


    private fun setListener() {
        KeyboardUtil.registerSoftInputChangedListener(this,
                object : KeyboardUtil.OnSoftInputChangedListener {
                    override fun onSoftInputChanged(height: Int) {
                        softKeyboardState(height)
                    }
                })
    }

    /**
     * Sends {status, height} to the JavaScript handler CallbackSystemKeyBoardStatus with no
     * response callback; status is 1 whenever the reported height is positive.
     */
    private fun softKeyboardState(height: Int) {
        val screenDecorView = window.decorView
        val keyBoardRect = Rect()
        screenDecorView.getWindowVisibleDisplayFrame(keyBoardRect)
        // The height sent is not the callback's argument but the part of the screen below the
        // visible frame, e.g. screen 2400 px with visible bottom 1500 px gives 900.
        val keyBoardHeight: Int = ScreenUtil.getScreenHeight() - keyBoardRect.bottom
        val keyboardStatus = JSONObject()
        keyboardStatus["status"] = if (height > 0) 1 else 0
        keyboardStatus["height"] = if (height == 0) 0 else keyBoardHeight
        mHybridWebView?.callHandler("CallbackSystemKeyBoardStatus", keyboardStatus.toString(), null)
    }

    protected var container: LinearLayout? = null
    protected var mHybridWebView: HybridWebView? = null
    internal var hybridLoadingPageView: HybridLoadingPageView? = null
    private var mPageName: String? = null
    private var mPackageTag: String? = null
    private var mData: String? = null
    /**
     * Nonzero turns on the full-page loading overlay and stops showLoading from also showing the
     * progress dialog.
     */
    private var defaultLoading: Int = 0
    /**
     * Minimum time in milliseconds the overlay stays up; the Intent may override the 3000 default.
     */
    private var defaultMinDuration: Int = 3000
    private var loadingTitle1: String? = null
    private var loadingTitle2: String? = null
    private var loadingContent1: String? = null
    private var loadingContent2: String? = null
    private var loadingButton: String? = null
    private var mIsHttpUrl: Boolean = false
    /**
     * Guards addErrorView so repeated render errors build the error view only once; reLoadPage
     * clears it.
     */
    private var isShowNetErrorView: Boolean = false
    /**
     * Last real URL saved by addErrorView before the web view is blanked, reloaded by the retry
     * button.
     */
    private var reloadUrl: String = ""

    protected var mInstance: HybridInstance? = null
    override fun getPageData(): String? {
        return mData
    }

    override fun getPageName(): String? {
        return mPageName
    }

    override fun getPackageTag(): String? {
        return mPackageTag
    }

    /**
     * True for any page name not starting with http or https, including pages served from the
     * debug H5 server.
     */
    override fun isLocalPage(): Boolean? {
        return !mIsHttpUrl
    }

    private fun getData() {
        intent?.let {
            mPageName = it.getStringExtra("pageName")
            mPackageTag = it.getStringExtra("packageTag")
            defaultLoading = it.getIntExtra("defaultLoading", 0)
            defaultMinDuration = it.getIntExtra("defaultMinDuration", 3000)
            loadingTitle1 = it.getStringExtra("loadingTitle1")
            loadingTitle2 = it.getStringExtra("loadingTitle2")
            loadingContent1 = it.getStringExtra("loadingContent1")
            loadingContent2 = it.getStringExtra("loadingContent2")
            loadingButton = it.getStringExtra("loadingButton")
            mData = it.getStringExtra("data")
            // The data extra arrives percent-encoded and is decoded here, e.g. %7B%22a%22%3A1%7D
            // becomes {"a":1}.
            mData = Uri.decode(mData)
            LogUtil.i("$TAG ----> mUrl: $mPageName mPackageTag: $mPackageTag mData: $mData")
        }
    }

    /**
     * this method is aim to show loading default when load mUrl
     */
    private fun loadDefaultLoading() {
        if (defaultLoading == 0)
            return

        // The overlay can be removed in three ways: a load status of -1, a load success, or a
        // click on its success button. The minimum duration comes from the Intent and the maximum
        // is fixed at 15 seconds.
        hybridLoadingPageView = HybridLoadingPageView.Builder(this)
                .setOnLoadStatusListener(object : HybridLoadingView.OnLoadStatusListener {
                    override fun onLoadStatus(loadStatus: Int) {
                        runOnUiThread {
                            // Only status -1 removes the overlay here; addErrorView sends -1, so a
                            // render error takes the overlay away and leaves the error view
                            // visible.
                            if (loadStatus == -1) {
                                hybridLoadingPageView?.onDestroy()
                                (mRootView as ViewGroup).removeView(hybridLoadingPageView)
                            }
                        }
                    }

                    override fun onLoadSuccess() {
                        hybridLoadingPageView?.onDestroy()
                        (mRootView as ViewGroup).removeView(hybridLoadingPageView)
                    }
                })
                .setOnSuccessLoadClickListener {
                    hybridLoadingPageView?.onDestroy()
                    (mRootView as ViewGroup).removeView(hybridLoadingPageView)
                }
                .setTitle1(loadingTitle1?.let { fromHtml(it) })
                .setTitle2(loadingTitle2?.let { fromHtml(it) })
                .setContent1(loadingContent1?.let { fromHtml(it) })
                .setContent2(loadingContent2?.let { fromHtml(it) })
                .setButton(loadingButton?.let { fromHtml(it) })
                .setMinDuration(defaultMinDuration.toLong())
                .setMaxDuration(15000L)
                .build()
        // Added last to the root view and filling it, so the overlay covers the web view
        // container.
        val layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        (mRootView as ViewGroup).addView(hybridLoadingPageView, layoutParams)
    }


    /**
     * this method is aim to show loading when load mUrl
     */
    override fun showLoading() {
        // With the overlay configured the dialog is skipped; hideLoading dismisses
        // unconditionally.
        if (defaultLoading == 0)
            showLoadingProgressDialog()
    }

    /**
     * this method is aim to hide loading when load mUrl
     */
    override fun hideLoading() {
        dismissLoadingProgressDialog()
    }

    private fun loadPage() {
        container?.let {
            if (mHybridWebView == null) {
                mHybridWebView = HybridWebView(this)
            }
            mHybridWebView?.requestFocusFromTouch()
            mHybridWebView?.setBaseHybridContainer(this)
            // The container is emptied first so the web view is its only child; the web view is
            // then added with the container's own layout params.
            it.removeAllViews()
            mHybridWebView?.run {
                setInstance(mInstance)
                it.addView(this, it.layoutParams)

                val localH5Dir = FileUtil.getH5ResourceDir() + File.separator + mPackageTag

                if (mIsHttpUrl) {
                    loadUrl(mPageName)
                    LogUtil.i("$TAG ----> 线上mUrl: $mPageName")
                } else {
                    if (InitBaseLib.getInstance().configManager.useOnlineH5) {
                        val mUrl = InitBaseLib.getInstance().configManager.h5ServerIp + mPageName
                        loadUrl(mUrl)
                        LogUtil.i("$TAG ----> 调试mUrl: $mUrl")
                    } else {
                        val mUrl = "file://" + localH5Dir + File.separator + mPageName
                        loadUrl(mUrl)
                        LogUtil.i("$TAG ----> 线下mUrl: $mUrl")
                    }
                }
            }
        }
    }

    /**
     * 重加载页面，触发网络异常的时候刷新使用
     */
    private fun reLoadPage() {
        // Clearing the flag first lets a later failure show the error view again.
        container?.let {
            isShowNetErrorView = false
            if (mHybridWebView == null) {
                mHybridWebView = HybridWebView(this)
            }
            mHybridWebView?.setBaseHybridContainer(this)
            it.removeAllViews()
            mHybridWebView?.run {
                setInstance(mInstance)
                it.addView(this, it.layoutParams)
                loadUrl(reloadUrl)
                LogUtil.i("$TAG ----> 重试mUrl: $reloadUrl")
            }
        }
    }

    private fun renderCollectior() {
        // Both callbacks hide the progress dialog; an error also replaces the page with the retry
        // view.
        mHybridWebView?.setCollector(object : BridgeWebView.IRenderCollector {
            override fun collectRenderTime(url: String?, renderTime: Long) {
                LogUtil.e("$TAG ---> collectRenderTime ---> url：$url --->time: $renderTime")
                hideLoading()
            }

            override fun collectRenderError(url: String?, errorCode: String?, description: String?) {
                addErrorView()
                hideLoading()
                LogUtil.e("$TAG ---> collectRenderError ---> url：$url --->errorCode: $errorCode ---> description: $description")

            }

        })
    }

    // 错误页面相关处理
    private fun addErrorView() {
        container?.let {
            if (isShowNetErrorView) {
                return
            }
            isShowNetErrorView = true
            //更新loading状态
            updateLoadStatus(-1)
            //加载url之前保留后台url
            if ("about:blank" != mHybridWebView?.url) {
                reloadUrl = mHybridWebView?.url ?: pageName ?: ""
            }
            //加载空白页去除之前的webview内容
            mHybridWebView?.loadUrl("about:blank")
            it.removeAllViews()
            //显示H5页面加载错误提示页
            val errorView = LayoutInflater.from(this).inflate(R.layout.hybrid_error_layout, it, false)
            val hybridTvTryAgain = errorView.findViewById<TextView>(R.id.hybrid_tv_net_disconnect_retry)
            hybridTvTryAgain.setOnClickListener {
                reLoadPage()
            }
            it.addView(errorView)
        }
    }

    /**
     * 判断是否是http 或https
     */
    private fun checkIsHttp() = mPageName?.let { it.startsWith("http://", true) || it.startsWith("https://", true) } == true

    /**
     * 更新h5资源同步到webview 需要清除缓存
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onH5UpdateEvent(event: UpdateEventBean) {
        try {
            // Only type 2 events clear the web view cache; exceptions here are swallowed.
            if (event.type == 2) {
                LogUtil.i("$TAG ---> onH5UpdateEvent ---> " + JSON.toJSONString(event))
                mHybridWebView?.clearCache(true)
            }
        } catch (e: Exception) {
        }
    }

    override fun getWebView(): HybridWebView? {
        return mHybridWebView
    }

    override fun finishContainer() {
        finish()
    }

    /**
     * 设置状态栏模式
     *
     * @param mode 1：浅色模式， 2：深色模式
     */
    override fun setStatusBarMode(mode: Int) {
        // Posted to the handler so the change runs after the current message; modes other than 1
        // and 2 do nothing.
        mHandler.post {
            when (mode) {
                1 -> StatusBarUtil.setLightMode(this)
                2 -> StatusBarUtil.setDarkMode(this)
            }
        }
    }

    fun fromHtml(html: String): Spanned {
        // FROM_HTML_MODE_LEGACY exists from API 24; older releases use the single-argument form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            Html.fromHtml(html);
        }
    }

    override fun onTaskSwitchToBackground() {
        super.onTaskSwitchToBackground()
        //进入后台 js
        mInstance?.fireGlobalEventCallback("enterAfterStage", "")
    }

    override fun onTaskSwitchToForeground() {
        super.onTaskSwitchToForeground()
        //进入前台 js
        mInstance?.fireGlobalEventCallback("enterFrontStage", "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mInstance?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mInstance?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * 状态栏处理
     */
    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, mRootView)
    }

    override fun onPause() {
        super.onPause()
        mInstance?.run {
            onActivityPause()
        }
    }

    override fun onStop() {
        super.onStop()
        mInstance?.run {
            onActivityStop()

        }
    }

    override fun onResume() {
        super.onResume()
        mInstance?.run {
            onActivityResume()
        }
    }

    override fun onDestroy() {
        // Listeners and the collector entry are dropped before super.onDestroy; the instance and
        // overlay are torn down after it.
        window?.let { KeyboardUtils.unregisterSoftInputChangedListener(it) }
        HybridContainerCollector.getInstance().removeContainer(this)
        super.onDestroy()
        mInstance?.onActivityDestroy()
        hybridLoadingPageView?.onDestroy()

        //webview destroy 内存泄露
        mHybridWebView?.let { webView ->
            (webView.parent as? ViewGroup)?.run {
                removeView(webView)
            }
            webView.stopLoading()
            webView.settings.javaScriptEnabled = false
            webView.clearHistory()
            webView.clearView()
            webView.removeAllViews()
            webView.destroy()
        }

        mHybridWebView = null
        EventBus.getDefault().unregister(this)
    }

    override fun setKeyDownMode(mode: Int) {
        // Only NORMAL_MODE (1) and FORBIDDEN_MODE (2) are accepted; any other value throws, so the
        // mode is always one of the two.
        if (mode == NORMAL_MODE || mode == FORBIDDEN_MODE) {
            mCurrentKeyDownMode = mode
        } else {
            throw RuntimeException("setKeyDownMode $mode mode not in $NORMAL_MODE $FORBIDDEN_MODE")
        }
    }

    override fun updateLoadStatus(status: Int) {
        hybridLoadingPageView?.updateLoadStatus(status)
    }

    private val NORMAL_MODE = 1

    private val FORBIDDEN_MODE = 2

    /**
     * Starts in NORMAL_MODE; it is read by onKeyDown and changed only through setKeyDownMode.
     */
    private var mCurrentKeyDownMode: Int = NORMAL_MODE
    var callbackFunction: CallBackFunction? = null
    override fun fireGlobalEventCallback(eventName: String, data: String) {
        mInstance?.fireGlobalEventCallback(eventName, data)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back always fires popGesture to JavaScript first. In NORMAL_MODE an http page with web
        // history steps back and consumes the key; otherwise the default handling runs. In
        // FORBIDDEN_MODE the key is consumed and the page stays.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mInstance?.run {
                fireGlobalEventCallback("popGesture", "")
            }
            LogUtil.i("$TAG ->onKeyDown: $mCurrentKeyDownMode")
            when (mCurrentKeyDownMode) {
                NORMAL_MODE -> {
                    return if (checkIsHttp()) {
                        //该页面是网页的情况，把历史web页面返回
                        if (mHybridWebView?.canGoBack() == true) {
                            mHybridWebView?.goBack()
                            return true
                        } else {
                            super.onKeyDown(keyCode, event)
                        }
                    } else {
                        super.onKeyDown(keyCode, event)
                    }
                }
                FORBIDDEN_MODE -> return true
            }
        }
        // Keys other than back always reach the default handling.
        return super.onKeyDown(keyCode, event)
    }
}
