/*
 * Shows an H5 preview page in an X5 web view, with an exception view over the same container that
 * shows the loading, error or done state. At start the activity copies intent extras into the
 * presenter, builds the web view and exception view, adds the listeners, and then asks the
 * presenter to prepare data. The presenter answers through startReq, reqSuccess and reqFailed.
 * Page events from the web provider then switch the exception view to error or done. A tap on the
 * error view either reloads the page or, if the server load has not happened, runs the whole
 * request again.
 */
package com.soldador.largeclasshomework.ui.preview.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.mvp.contract.PreviewWebContract
import com.soldador.largeclasshomework.mvp.presenter.PreviewWebPresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.view.OnlineLcExceptionView
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider
import com.solvadex.utils.StatusBarUtil
import com.tencent.smtt.sdk.WebSettings

/**
 * desc   : 预览H5页面
 */
class PreviewWebActivity: LcBaseActivity<PreviewWebPresenter>(), PreviewWebContract.View {

    /**
     * Null until initWeb runs, so every call through the safe-call chain does nothing before then.
     */
    private var mWebViewProvider: X5WebViewProvider? = null
    private var exceptionView: OnlineLcExceptionView? = null

    override fun providePresenter(): PreviewWebPresenter {
        return PreviewWebPresenter(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.largeclasshomework_activity_preview_web
    }

    /**
     * Order matters: the extras must reach the presenter before prepareData, and the web view and
     * its callback must exist before the presenter can call reqSuccess, or that loadUrl would go
     * nowhere.
     */
    override fun initData(savedInstanceState: Bundle?) {
        handleIntentData()
        initWeb()
        initListener()
        prepareData()
    }

    override fun setStatusBar() {
        setStatusBar(Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)
    }

    private fun initWeb() {
        mWebViewProvider = X5WebViewProvider(this)
        mWebViewProvider?.getWebView()?.settings?.blockNetworkImage = false
        mWebViewProvider?.getWebView()?.settings?.pluginState = WebSettings.PluginState.ON
        mWebViewProvider?.switchWebHardware(true)
        mWebViewProvider?.attachTo(findViewById(R.id.fl_preview_web_container))

        exceptionView = OnlineLcExceptionView(this)
        // Starts in loading so the container never shows an empty page before the first request
        // reports back.
        exceptionView?.setLoading()//默认显示加载中
        exceptionView?.attachTo(findViewById(R.id.fl_preview_web_container))
    }

    private fun initListener() {
        mWebViewProvider?.setWebStateCallback(mWebStateCallback)
        exceptionView?.setOnErrorClickListener(object : OnlineLcExceptionView.OnErrorClickListener{
            override fun onErrorClick() {
                // reloadOrNot comes first; if the provider still says the server load has not
                // happened, only a new presenter request can produce a URL to load.
                mWebViewProvider?.reloadOrNot()
                if (mWebViewProvider?.isServerLoaded() == false) {
                    // 从头开始重新加载
                    mPresenter?.prepareData()
                }
            }
        })
    }

    /**
     * Only ERROR and COMPLETE change the exception view; any other state, or null, leaves it as it
     * is, so loading stays on screen until one of those two arrives.
     */
    private val mWebStateCallback = object : X5WebViewProvider.WebStateCallback {
        override fun changeState(state: X5WebViewProvider.PageState?) {
            when(state) {
                X5WebViewProvider.PageState.ERROR -> {
                    exceptionView?.setError()//加载失败
                }
                X5WebViewProvider.PageState.COMPLETE -> {
                    mPresenter?.loadWebFinished()
                    exceptionView?.setCorrect()//加载完成
                }
                else -> {}
            }
        }
    }

    /**
     * Each extra is copied only when present; an extra that is present but holds no string becomes
     * "". courseId and diyLessonId also go into LCSpConfig, while key and classId go only to the
     * presenter.
     */
    private fun handleIntentData() {
        if (intent != null && intent.hasExtra("courseId")) {
            val intentCourseId = intent?.getStringExtra("courseId") ?: ""
            mPresenter?.courseId = intentCourseId
            LCSpConfig.courseId = intentCourseId
        }

        if (intent != null && intent.hasExtra("diyLessonId")) {
            val intentDIYLessonId = intent?.getStringExtra("diyLessonId") ?: ""
            mPresenter?.diyLessonId = intentDIYLessonId
            LCSpConfig.DIYLessonId = intentDIYLessonId
        }

        if (intent != null && intent.hasExtra("key")) {
            val intentKey = intent?.getStringExtra("key") ?: ""
            mPresenter?.mKey = intentKey
        }

        if (intent != null && intent.hasExtra("classId")) {
            val intentClassId = intent?.getStringExtra("classId") ?: ""
            mPresenter?.mClassId = intentClassId
        }
    }

    private fun prepareData() {
        mPresenter?.prepareData()
    }

    override fun startReq() {
        // Clearing the server load state here means a later error tap goes back to the presenter
        // unless this new request leads to a server load.
        mWebViewProvider?.resetServerLoadState()
        exceptionView?.setLoading()//准备加载
    }

    override fun reqFailed() {
        exceptionView?.setError()//加载失败
    }

    override fun reqSuccess(url: String) {
        // The loading view stays up after this; it changes only when the web state callback
        // reports COMPLETE or ERROR.
        mWebViewProvider?.getWebView()?.loadUrl(url)
    }

    /**
     * These overrides only pass the call on to the base class.
     */
    override fun hideLoading() {
        super.hideLoading()
    }

    override fun showLoading() {
        super.showLoading()
    }

    override fun showMessage(msg: String) {
        super.showMessage(msg)
    }

    override fun killMyself() {
        super.killMyself()
    }

    override fun launchActivity(intent: Intent) {
        super.launchActivity(intent)
    }
}
