/*
 * Shows a follow-read result page in an X5 web view and connects it to native code. initView
 * builds the web view provider and an exception overlay in the same fl_web container. initData
 * then wires listeners, copies course and lesson ids from the intent into LCSpConfig, and loads
 * the result URL. The page's prompt calls read those shared LCSpConfig values back as JSON, and
 * goBackRead opens FollowReadActivity for one question. The result page reloads when that activity
 * returns or a new intent arrives, and the web view follows the activity's resume, pause and
 * destroy.
 */
package com.soldador.largeclasshomework.ui.follow.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.base.constant.C4HTMLPath
import com.soldador.largeclasshomework.mvp.contract.FollowContract
import com.soldador.largeclasshomework.mvp.model.event.EventPreviewPlay
import com.soldador.largeclasshomework.mvp.presenter.FollowPresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.util.report.ReportCode
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.soldador.largeclasshomework.view.OnlineLcExceptionView
import com.soldador.largeclasshomework.view.OnlineLcTitleBar
import com.soldador.largeclasshomework.view.webkit.GSWebViewProvider
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider
import com.solvadex.utils.StatusBarUtil
import com.dalnora.log.GSLogUtil
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import org.greenrobot.eventbus.EventBus

class FollowResultActivity : LcBaseActivity<FollowPresenter>(), FollowContract.View {

    /**
     * Holds the web view; it stays null until initView() builds it, and every use goes through
     * safe calls.
     */
    private var mWebViewProvider: X5WebViewProvider? = null
    /**
     * Overlay over fl_web that shows the loading, error or correct state driven by
     * mWebStateCallback.
     */
    private var exceptionView: OnlineLcExceptionView? = null

    /**
     * Sent with the goBackRead launch and matched in onActivityResult to reload the result page.
     */
    val REQUST_CODE = 1000

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.largeclasshomework_activity_follow_read_result
    }

    override fun showMessage(msg: String) {
        super.showMessage(msg)
    }

    override fun setStatusBar() {
        setStatusBar(Color.parseColor("#FFFFFF"), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun showLoading() {
        super.showLoading()
    }

    override fun hideLoading() {
        super.hideLoading()
    }

    override fun launchActivity(intent: Intent) {
        super.launchActivity(intent)
    }

    override fun killMyself() {
        super.killMyself()
    }

    override fun initData(savedInstanceState: Bundle?) {
        initListener()
        prepareData()
        collectPageLog("XSD_592", ReportUtil.genPageDataNew())
    }

    /**
     * Only reloads the URL and does not run handleIntentData, so getData keeps returning the ids
     * stored earlier.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        mWebViewProvider?.webView?.loadUrl(C4HTMLPath.followResult)
    }

    override fun initView() {
        super.initView()
        findViewById<OnlineLcTitleBar>(R.id.title_bar).setTextStyle(Typeface.BOLD);

        // Hardware rendering starts off and is switched on only when the page reports COMPLETE.
        mWebViewProvider = X5WebViewProvider(this)
        mWebViewProvider?.switchWebHardware(false)
        mWebViewProvider?.attachTo(findViewById(R.id.fl_web))
        // Both the inner view and the web view itself are made transparent, so the container
        // background shows through.
        mWebViewProvider?.webView?.view?.setBackgroundResource(android.R.color.transparent);
        mWebViewProvider?.webView?.setBackgroundResource(android.R.color.transparent);

        exceptionView = OnlineLcExceptionView(this)
        exceptionView?.setBackgroundResource(R.drawable.largeclasshomework_bg_white_corners_top8);
        // Starts in the loading state until the page reports COMPLETE or ERROR.
        exceptionView?.setLoading()
        exceptionView?.attachTo(findViewById<FrameLayout>(R.id.fl_web))
    }

    /**
     * Needs initView() to have built mWebViewProvider and exceptionView first; if either is null,
     * the safe calls skip the wiring without any error.
     */
    private fun initListener() {
        findViewById<OnlineLcTitleBar>(R.id.title_bar).setClickListener(object :
            OnlineLcTitleBar.OnTitleClickListener {
            override fun onLeftClicked(v: View?) {
                exitPage()
            }

            override fun onRightClicked(v: View?) {
            }
        })

        mWebViewProvider?.setUIMethodsProvider(mWebUIMethodsProvider)
        mWebViewProvider?.setWebStateCallback(mWebStateCallback)
        mWebViewProvider?.setWebPromptCallback(mWebPromptCallback)
        exceptionView?.setOnErrorClickListener(object :
            OnlineLcExceptionView.OnErrorClickListener {
            override fun onErrorClick() {
                // Retry from the error state reloads the current page, and the state callback
                // updates the overlay again.
                mWebViewProvider?.webView?.reload()
            }
        })
    }

    private fun prepareData() {
        handleIntentData()
        mWebViewProvider?.webView?.loadUrl(C4HTMLPath.followResult)
        GSLogUtil.collectPageLog(
            ReportCode.FOLLOW_READ_RESULT,
            ReportCode.FOLLOW_READ_RESULT,
            ReportUtil.genPageMapData()
        )
    }

    private fun handleIntentData() {
        // An extra overwrites the stored value only when present, so a missing key keeps the
        // previous LCSpConfig value, and a null string is stored as "".
        if (intent.hasExtra("courseId")) {
            LCSpConfig.courseId = intent.getStringExtra("courseId") ?: ""
        }
        if (intent.hasExtra("diyLessonId")) {
            LCSpConfig.DIYLessonId = intent.getStringExtra("diyLessonId") ?: ""
        }

    }

    private val mWebStateCallback = object : X5WebViewProvider.WebStateCallback {
        override fun changeState(state: X5WebViewProvider.PageState?) {
            // COMPLETE hides the overlay and enables hardware rendering, and ERROR shows the error
            // view. Null and other states change nothing, so the loading view stays.
            when (state) {
                X5WebViewProvider.PageState.COMPLETE -> {
                    exceptionView?.setCorrect()
                    mWebViewProvider?.switchWebHardware(true)
                }
                X5WebViewProvider.PageState.ERROR ->
                    exceptionView?.setError()
                else -> {
                }
            }
        }
    }

    // Answers prompt calls coming from the result page's JavaScript
    private val mWebPromptCallback = object : X5WebViewProvider.WebPromptCallback {
        // For getData with courseId "c1", DIYLessonId "d2", stUid "s3" and a blank paperId, the
        // page receives {"pageData":{"courseId":"c1","diyLessonId":"d2","axgStudentId":"s3"}}.
        // paperId is added only when it is not blank. For goBackRead, startPlay and unknown uris,
        // jsPromptResult is never confirmed.
        override fun dispatch(uri: String?, message: String?, jsPromptResult: JsPromptResult?) {
            when (uri) {
                "getData" -> {
                    LogUtils.d("dispatch->gsFetch() called.....")
                    val param4Js = JSONObject()
                    val pageData = JSONObject()
                    pageData["courseId"] = LCSpConfig.courseId
                    pageData["diyLessonId"] = LCSpConfig.DIYLessonId
                    pageData["axgStudentId"] = LCSpConfig.stUid
                    val paperId = LCSpConfig.paperId
                    if (paperId.isNotBlank()) {
                        pageData["paperId"] = paperId
                    }
                    param4Js["pageData"] = pageData
                    LogUtils.d("dispatch->getData() param4Js = " + param4Js.toJSONString())
                    jsPromptResult?.confirm(param4Js.toJSONString())
                }

                "goBackRead" -> {
                }
                "startPlay" -> {
                    // Closes this page first, then posts the event for whichever subscriber
                    // handles preview playback.
                    finish()
                    EventBus.getDefault().post(EventPreviewPlay())
                }
                else -> {
                }
            }
        }
    }

    private val mWebUIMethodsProvider = object : X5WebViewProvider.WebUIMethodsProvider {
        // If questionId or questionIndex is missing, getIntValue yields 0. Bad JSON is caught and
        // printed, and no page is opened.
        override fun goBackRead(param: String) {
            try {
                val parseObject = JSON.parseObject(param)
                val questionId = parseObject.getIntValue("questionId")
                val questionIndex = parseObject.getIntValue("questionIndex")
                val intent = Intent(this@FollowResultActivity, FollowReadActivity::class.java)
                intent.putExtra("courseId", LCSpConfig.courseId)
                intent.putExtra("diyLessonId", LCSpConfig.DIYLessonId)
                intent.putExtra("questionId", questionId)
                intent.putExtra("questionIndex", questionIndex)
                // The result is handled in onActivityResult, which reloads this page.
                startActivityForResult(intent, REQUST_CODE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Asks the page to run its pauseaudio handler; the script's return value is ignored.
     */
    private fun stopAllAudio() {
        mWebViewProvider?.webView?.evaluateJavascriptScriptCompat(
            GSWebViewProvider.genJavaScript("pauseaudio", "")
        ) {
        }
    }

    override fun onResume() {
        super.onResume()
        mWebViewProvider?.onResume()
    }

    override fun onPause() {
        // Audio is paused while the web view is still active, before the provider is paused.
        stopAllAudio()
        mWebViewProvider?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // The provider releases the web view before the base activity finishes its own teardown.
        mWebViewProvider?.onDestroy()
        super.onDestroy()
    }

    private fun exitPage() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads whatever resultCode comes back, so returning from FollowReadActivity in any way
        // refreshes the results.
        if (requestCode == REQUST_CODE) {
            mWebViewProvider?.webView?.loadUrl(C4HTMLPath.followResult)
        }
    }

}
