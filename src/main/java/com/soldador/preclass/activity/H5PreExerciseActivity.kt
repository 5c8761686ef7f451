/*
 * Shows an H5 exercise page full screen in a WebView and measures how long the page stays visible
 * after it has loaded. It reports that time to the server when the screen closes. initView reads
 * the url and ids from the intent, builds the WebView into the container, applies settings and
 * runs a network check that either loads the page or shows a retry error view. onPageFinished
 * starts the clock in pauseTime. onPause and onResume add up visible time in durationTime and
 * pause or resume the page player through JavaScript. onDestroy tears down the WebView and then
 * uploads the total in whole seconds.
 */
package com.soldador.preclass.activity

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.soldador.preclass.PreClassApi
import com.soldador.preclass.R
import com.solvadex.base.inject.GSAnnotation
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.base.event.EventBean
import com.solvadex.utils.AndroidBug5497Workaround
import com.solvadex.utils.LOGGER
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.error.ErrorView
import com.soldador.preclass.bean.PrePrewardBean
import com.soldador.preclass.event.PreClassEventType
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseApplication
import com.brararel.base.STBaseConstants
import com.brararel.util.rxcheck.IRxCheckStatus
import com.brararel.util.rxcheck.IRxCheckStatusListener
import com.brararel.util.rxcheck.RxCheckNetStatus
import com.brararel.util.rxcheck.RxCheckStatusMaster
import com.brararel.util.LoadingDialog

import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.preclass_activity_pre_exercise.*

import org.greenrobot.eventbus.EventBus

import java.util.HashMap

@GSAnnotation(pageId = "as4054")
class H5PreExerciseActivity : BaseActivity() {

    var mWebView: WebView? = null
    var mUrl: String = ""
    private var mLessonId: String = ""
    private var mClassId: String = ""
    /**
     * Start of the current visible stretch in epoch milliseconds. It stays 0 until the first
     * onPageFinished, and while it is 0 neither onPause nor onResume counts any time.
     */
    private var pauseTime: Long = 0
    /**
     * Visible time summed in milliseconds; it is uploaded in whole seconds and reset to 0 in
     * onDestroy.
     */
    private var durationTime: Long = 0
    /**
     * True only until the first onResume completes, so the initial resume does not call the page's
     * play function.
     */
    private var firstOpen: Boolean = true
    /**
     * The dialog is created on its first show or dismiss call.
     */
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.preclass_activity_pre_exercise)
    }

    override fun initView() {
        super.initView()
        getIntentData()

        AndroidBug5497Workaround.assistActivity(this)
        // The WebView is built in code rather than in the layout and is added to container using
        // the container's own layout params.
        mWebView = WebView(STBaseApplication.getApplication())
        // -0x1000000 is 0xFF000000, which is opaque black; it shows until the page paints.
        mWebView?.setBackgroundColor(-0x1000000)
        container.addView(mWebView, container.layoutParams)
        mWebView?.let {
            evError.register(it)
        }

        initWebSetting()
        checkNet()

        // Back finishes the screen; the click event is still recorded after finish is called.
        llBack.setOnClickListener {
            finish()
            collectClickEvent("as4054_clk_return")
        }
    }

    private fun initWebSetting() {
        if (mWebView != null) {
            val webSettings = mWebView?.settings
            if (webSettings != null) {
                webSettings.savePassword = false
                webSettings.javaScriptEnabled = true
                webSettings.setAppCacheEnabled(true)     //开启H5(APPCache)缓存功能
                webSettings.useWideViewPort = true      //将图片调整到适合WebView的大小
                webSettings.loadWithOverviewMode = true  //将图片调整到适合WebView的大小
                webSettings.domStorageEnabled = true
                webSettings.setSupportZoom(false)
                webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                webSettings.builtInZoomControls = false     //隐藏缩放控制键
                webSettings.textZoom = 100               //系统字体大小不影响WebView中内容的字体大小

                // mixedContentMode exists only from API 21, so older devices keep the default
                // behaviour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                }

                webSettings.setDatabaseEnabled(true)
                webSettings.databasePath = mContext.applicationContext.cacheDir.absolutePath  //设置数据库缓存路径
                webSettings.setAppCachePath(mContext.applicationContext.cacheDir.absolutePath)  //设置AppCache缓存文件路径

            }
        }
        setWebViewClient()
        mWebView?.webChromeClient = WebChromeClient()
    }

    /**
     * On a passed check it shows the loading dialog, clears the error view and loads mUrl; the
     * dialog closes again in onPageFinished. On a failed network check the error view shows a net
     * error whose click reruns this method, so the user can retry any number of times.
     */
    internal fun checkNet() {

        RxCheckStatusMaster.addCheckStatus(RxCheckNetStatus())
                .check(object : IRxCheckStatusListener {
                    override fun onCheckPass() {
                        showLoadingDialog()
                        evError.normalError()
                        mWebView?.loadUrl(mUrl)
                    }

                    override fun onCheckUnPass(iRxCheckStatus: IRxCheckStatus?) {
                        if (iRxCheckStatus != null && iRxCheckStatus is RxCheckNetStatus) {
                            evError.netError()
                            evError.setClickCallBackListener(object : ErrorView.OnClickCallBackListener {
                                override fun onClick(status: ErrorView.ERROR, v: View) {
                                    checkNet()
                                    collectClickEvent("as4054_clk_reload")
                                }
                            })
                        }
                    }
                })
    }

    private fun getIntentData() {
        // Missing extras become empty strings, so none of these fields is ever null.
        mUrl = intent.getStringExtra("url") ?: ""
        mClassId = intent.getStringExtra("classId") ?: ""
        mLessonId = intent.getStringExtra("lessonId") ?: ""
    }

    private fun setWebViewClient() {
        mWebView?.webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            // Every finished page, including later navigations, overwrites pauseTime without
            // adding to durationTime. Time between the previous stamp and this one is therefore
            // not counted.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                dismissLoadingDialog()
                pauseTime = System.currentTimeMillis()
            }

            // Each navigation is loaded into this same WebView, and returning true tells the
            // WebView that the load was handled here.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url ?: "")
                return true
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Cancelling the handler aborts the request that raised the certificate error
                // rather than proceeding with it.
                handler?.cancel()
            }
        }
    }

    internal fun showLoadingDialog() {
        // The guards keep a late network callback from showing the dialog on a finishing or
        // destroyed activity.
        if (!loadingDialog.isShowing && !isFinishing && !isDestroyed) {
            loadingDialog.show()
        }
    }

    private fun dismissLoadingDialog() {
        if (loadingDialog.isShowing && !isFinishing && !isDestroyed) {
            loadingDialog.dismiss()
        }
    }

    override fun onPause() {
        super.onPause()
        // Adds the milliseconds since pauseTime was last stamped. onPageFinished stamps it first and
        // onResume restamps it, so the count starts from when the page finished loading.
        if (pauseTime > 0) durationTime += System.currentTimeMillis() - pauseTime
        try {
            // Asks the page's HJPlayerAPI object to pause; an exception from the call is only
            // logged.
            mWebView?.loadUrl("javascript:HJPlayerAPI.pause()")
        } catch (ex: Exception) {
            LOGGER.log(ex)
        }
    }

    override fun onResume() {
        super.onResume()
        // The restamp happens only after the page has finished loading once. Example: the page
        // finishes at 10,000 ms and pauses at 40,000, adding 30,000. It resumes at 100,000 and
        // pauses at 115,000, adding 15,000 more, for 45,000.
        if (pauseTime > 0) pauseTime = System.currentTimeMillis()
        // Skipped on the first resume, when the page has only just started loading.
        if (!firstOpen) {
            try {
                mWebView?.loadUrl("javascript:HJPlayerAPI.play()")
            } catch (ex: Exception) {
                LOGGER.log(ex)
            }
        }
        firstOpen = false
    }

    private fun uploadPlayTime() {
        val params: HashMap<String, String> = hashMapOf()
        params["studentId"] = STBaseConstants.userId
        params["lessonId"] = mLessonId
        params["classId"] = mClassId
        // Integer division drops the remainder, so 45,999 ms is sent as 45.
        params["seeTime"] = (durationTime / 1000).toString()
        GSRequest.startRequest(PreClassApi.englishPreparation, params, object : GSJsonCallback<PrePrewardBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<PrePrewardBean>) {
                val bean = result.body
                // Events are posted only when goldStauts equals 1: first an EventBean(359)
                // carrying goldCount in arg1, then TASK_COMPLETE. Any other status, or an error
                // response, posts nothing.
                if (bean.goldStauts == 1) {
                    val eventBean = EventBean(359)
                    eventBean.arg1 = bean.goldCount
                    EventBus.getDefault().post(eventBean)
                    EventBus.getDefault().post(EventBean(PreClassEventType.TASK_COMPLETE))
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {

            }
        })
    }

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, mRootView)
    }

    override fun onDestroy() {
        // The WebView is detached from its parent before destroy is called. Any exception from
        // destroy is logged, so super.onDestroy still runs.
        if (mWebView != null) {
            val parent = mWebView!!.parent
            val group: ViewGroup? = parent as? ViewGroup
            group?.removeView(mWebView)
            mWebView?.removeAllViews()
            try {
                mWebView?.destroy()
            } catch (ex: Exception) {
                LOGGER.log("context", ex)
            }
        }
        super.onDestroy()

        // This runs after onPause has already added the last visible stretch. The params map is
        // built inside this call, before the reset below, so zeroing the fields does not change
        // the uploaded value.
        uploadPlayTime()
        durationTime = 0
        pauseTime = 0
    }
}
