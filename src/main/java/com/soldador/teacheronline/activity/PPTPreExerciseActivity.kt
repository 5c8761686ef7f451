/*
 * Shows a pre-class preview web page full screen in a WebView built in code, then reports the
 * preview as finished to the server. initView configures the WebView, installs its client and runs
 * a network check; when the check passes, getData reads the intent extras and loads the page. The
 * first finished page load calls finishPreview, which posts a TASK_COMPLETE event and may show a
 * gold reward dialog. mPreviewFinished lets only one completion request run at a time and is
 * cleared when the request fails, and pauseTime and durationTime track viewing time across pauses.
 */
package com.soldador.teacheronline.activity

import android.graphics.Bitmap
import android.graphics.Color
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

import com.soldador.teacheronline.R
import com.soldador.teacheronline.TeacherOnLineApi
import com.soldador.teacheronline.event.TeacherOnLineEventType
import com.solvadex.base.event.EventBean
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSStringCallback
import com.solvadex.utils.AndroidBug5497Workaround
import com.solvadex.utils.LOGGER
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseApplication
import com.brararel.base.STBaseConstants
import com.brararel.util.rxcheck.IRxCheckStatus
import com.brararel.util.rxcheck.IRxCheckStatusListener
import com.brararel.util.rxcheck.RxCheckNetStatus
import com.brararel.util.rxcheck.RxCheckStatusMaster
import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.teacheronline_activity_h5_video.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * @describe 课前预习
 */
class PPTPreExerciseActivity : BaseActivity() {
    /**
     * Created in initView rather than inflated, and torn down by this activity in onDestroy.
     */
    private var mWebView: WebView? = null
    /**
     * Sum in milliseconds of the gaps between pauseTime and each onPause; for example, a page that
     * finishes at 10,000 and is paused at 25,000 adds 15,000.
     */
    private var durationTime: Long = 0
    private var pauseTime: Long = 0
    private var mClassId = ""
    private var mLessonId = ""
    private var mGold = 0
    /**
     * Set before the completion request is sent, so later page loads do not resend it; cleared
     * only by onResponseError.
     */
    private var mPreviewFinished = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The flag is set on the window before setContentView inflates the layout, so the content
        // is laid out full screen.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.teacheronline_activity_h5_video)
        AndroidBug5497Workaround.assistActivity(this)
    }

    override fun initView() {
        super.initView()
        // Built on the application context, so the WebView does not hold a reference to this
        // activity.
        mWebView = WebView(STBaseApplication.getApplication())
        mWebView?.apply {
            setBackgroundColor(Color.BLACK)
            // These named JavaScript interfaces are removed before JavaScript is enabled and
            // before any page loads, so no page can reach them.
            removeJavascriptInterface("searchBoxJavaBridge_")
            removeJavascriptInterface("accessibility")
            removeJavascriptInterface("accessibilityTraversal")
            webChromeClient = WebChromeClient()
        }
        container.addView(mWebView, container.layoutParams)
        mWebView?.let {
            evError.register(it)
        }
        mWebView?.settings?.apply {
            //使用 javascript
            javaScriptEnabled = true
            //开启 application Cache 功能(缓存应用程序的资源，请参考 Application Cache)
            setAppCacheEnabled(true)
            //设置此属性，可任意比例缩放
            useWideViewPort = true
            //告诉WebView以概述模式加载页面。
            loadWithOverviewMode = true
            //开启 DOM storage API 功能(本地缓存功能，请参考 Web Storage)
            domStorageEnabled = true
            //禁用网页放大缩小
            setSupportZoom(false)
            setSavePassword(false)
            setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
            builtInZoomControls = false

            // A value of 100 keeps page text at its authored size whatever the system font scale
            // is.
            textZoom = 100

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // This mode exists only from API 21, hence the version check; it lets an HTTPS
                // page load some HTTP content.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }

            databaseEnabled = true
            // The database and the app cache both live in the app's cache directory.
            databasePath = mContext.applicationContext.cacheDir.absolutePath
            setAppCachePath(mContext.applicationContext.cacheDir.absolutePath)
        }

        // The client must be installed before checkNet, because a passing check loads the URL
        // straight away and onPageFinished has to see that load.
        setWebViewClient()
        checkNet()
        llBack.setOnClickListener { this@PPTPreExerciseActivity.finish() }
    }

    /**
     * If the network check fails, tapping the error view runs this method again and logs a reload
     * click. Status types other than RxCheckNetStatus get no handling.
     */
    fun checkNet(){
        RxCheckStatusMaster.addCheckStatus(RxCheckNetStatus())
                .check(object :IRxCheckStatusListener {
                    override fun onCheckPass() {
                        showLoadingProgressDialog()
                        evError.normalError()
                        getData()
                    }

                    override fun onCheckUnPass(status: IRxCheckStatus?) {
                        when (status) {
                            is RxCheckNetStatus -> {
                                evError.netError()
                                evError.setClickCallBackListener { _, _ ->
                                    checkNet()
                                    collectClickEvent("as4054_clk_reload")
                                }
                            }
                        }
                    }
                })
    }

    fun getData(){

        intent.apply {
            mClassId = getStringExtra("classId") ?: ""
            mLessonId = getStringExtra("lessonId") ?: ""
            // A missing "gold" extra gives 0, but a non-numeric one makes toInt throw
            // NumberFormatException.
            mGold = getStringExtra("gold")?.toInt() ?: 0
            // A missing "webUrl" extra leaves the url empty, and the empty string is still passed
            // to loadUrl.
            var url= getStringExtra("webUrl") ?: ""
            LogUtil.i("url$url")
            mWebView?.loadUrl(url)
        }
    }


    private fun setWebViewClient() {
        mWebView?.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Dismisses the loading dialog that onCheckPass showed.
                dismissLoadingProgressDialog()
                // Starts the viewing-time interval that onPause closes.
                pauseTime = System.currentTimeMillis()
                // The completion request is sent on the first finished page load only.
                if (!mPreviewFinished) {
                    mPreviewFinished = true
                    finishPreview()
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Each navigation is loaded into this same WebView rather than handed to another
                // app.
                view?.loadUrl(url ?: "")
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Any SSL error cancels the load, so a page with a certificate problem never
                // appears.
                handler?.cancel()
            }

        }
    }

    /**
     * 完成课前预习
     */
    private fun finishPreview() {
        val params: MutableMap<String, String> = HashMap()
        params["studentId"] = STBaseConstants.userId
        params["classId"] = mClassId
        params["lessonId"] = mLessonId

        // The request carries the student, class and lesson ids from the intent and from
        // STBaseConstants.
        GSRequest.startRequest(TeacherOnLineApi.finishPreview, 3, params, object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                val jsonObject = JSONObject(result)
                // optInt returns 0 when "status" is missing, so only an explicit 1 counts as
                // success. In any other case mPreviewFinished stays true and no retry happens.
                // JSONObject throws if the result is not JSON.
                if (jsonObject.optInt("status") == 1) {
                    EventBus.getDefault().post(EventBean(TeacherOnLineEventType.TASK_COMPLETE))
                    // A lesson with no gold (mGold is 0) completes without a dialog.
                    if (mGold > 0) {
                        showRewardDialog(mGold)
                    }
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                // Clearing the flag lets the next finished page load send the completion request
                // again.
                mPreviewFinished = false
            }
        })
    }

    private fun showRewardDialog(count: Int) {
        DialogUtil
                .getInstance()
                .create(this, R.style.teacheronline_reward_dialogStyle,R.layout.teacheronline_dialog_gold_reward, true, true, 0.8f, true)
                .show(object : AbsAdapter() {
                    override fun bindListener(onClickListener: View.OnClickListener?) {
                        bindListener(onClickListener, R.id.ll_reward)
                        // The gold count is shown with a plus sign, so a count of 5 displays "+5".
                        // Tapping ll_reward goes to onClick, which closes the dialog.
                        bindText(R.id.tv_gold_count, "+"+count)
                    }

                    override fun onClick(v: View?, dialog: DialogUtil) {
                        dialog.dismiss()
                    }
                })
    }


    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, mRootView)
    }

    override fun onPause() {
        super.onPause()
        // If the page never finished loading, pauseTime is still 0, and the whole current clock
        // time is added.
        durationTime += System.currentTimeMillis() - pauseTime
    }

    override fun onDestroy() {
        mWebView?.let {
            (it.parent as? ViewGroup)?.run {
                removeView(it)
            }
            it.removeAllViews()
            // destroy is wrapped so that an exception is only logged and super.onDestroy still
            // runs.
            try {
                it.destroy()
            } catch (e: Exception) {
                LOGGER.log(e)
            }

        }
        super.onDestroy()
        // Both timers are reset to 0 once the WebView is gone.
        durationTime = 0
        pauseTime = durationTime
    }

}
