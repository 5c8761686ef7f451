/*
 * Hosts a web page that previews one question and connects the page's prompt calls to native code.
 * initData turns web hardware acceleration off, attaches the web view and a loading overlay, hides
 * the status bar, registers the callbacks and then loads the preview page. Each prompt is routed
 * by its tag: voice evaluation goes to the presenter, getdata gets a JSON reply, and startplay or
 * gspop posts EventPreviewPlay and closes the screen. The most recent prompt result is kept so
 * that presenter callbacks can confirm it later. Page load state switches the overlay between
 * loading, correct and error, and tapping the error overlay reloads the page.
 */
package com.soldador.largeclasshomework.ui.preview.activity

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.easefun.polyvsdk.util.PolyvScreenUtils
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.base.constant.C4HTMLPath
import com.soldador.largeclasshomework.mvp.contract.PreviewQuestionContract
import com.soldador.largeclasshomework.mvp.model.event.EventPreviewPlay
import com.soldador.largeclasshomework.mvp.presenter.PreviewQuestionPresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.view.OnlineLcExceptionView
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider
import com.solvadex.utils.ViewUtil
import com.tencent.smtt.export.external.interfaces.JsPromptResult

import java.util.Locale

import kotlinx.android.synthetic.main.largeclasshomework_activity_preview_questions_h5.*

import org.greenrobot.eventbus.EventBus

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * 题目预览的Android Native
 */
class PreviewQuestionActivity : LcBaseActivity<PreviewQuestionPresenter>(), PreviewQuestionContract.View {

    /**
     * Request code passed to requestPermissions when asking for RECORD_AUDIO.
     */
    private val REQUEST_VOICE = 1234

    private var exceptionView: OnlineLcExceptionView? = null

    private var mWebViewProvider: X5WebViewProvider? = null
    /**
     * Only one pending prompt result is held, and every dispatch overwrites it. onEvaluateSuccess,
     * onEvaluateError and needReqPermission confirm it later, so a new prompt arriving
     * mid-evaluation replaces the one waiting.
     */
    private var mJsResult: JsPromptResult? = null

    /**
     * Filled from intent extras in prepareData before the page loads, so getdata replies carry
     * them; each stays empty when its extra is missing.
     */
    private var questionId: String = ""
    private var source: String = ""

    private val mWebPromptCallback = object : X5WebViewProvider.WebPromptCallback {
        override fun dispatch(tag: String, body: String?, result: JsPromptResult?) {
            mJsResult = result
            // Tags are lowercased, so "getData" and "GETDATA" both reach the getdata branch. An
            // unknown tag is stored in mJsResult but never confirmed here.
            when (tag.toLowerCase(Locale.getDefault())) {
                "startvoiceevaluate" -> {
                    // The presenter reports back through onEvaluateSuccess, onEvaluateError or
                    // needReqPermission, which confirm mJsResult.
                    mPresenter?.startVoiceEvaluate(this@PreviewQuestionActivity, result, body)
                }
                "stopvoiceevaluate" -> {
                    mPresenter?.stopVoiceEvaluate()
                }
                "startplay" -> {
                    EventBus.getDefault().post(EventPreviewPlay())
                    // Posts the same event as onBackPressed before closing, so listeners react
                    // alike whichever way the screen exits.
                    finish()
                }
                "gspop" -> {
                    EventBus.getDefault().post(EventPreviewPlay())
                    // Unlike startplay, this also cancels any running voice evaluation; the safe
                    // call skips it when no evaluator exists.
                    LCSpConfig.getEvaluate()?.cancelVoiceEvaluate()
                    finish()
                }
                "getdata" -> {
                    LogUtils.d("dispatch->getData() called.....")
                    // The reply is nested, e.g.
                    // {"pageData":{"courseId":…,"diyLessonId":…,"axgStudentId":…,"questionId":"","source":""}}
                    // when no extras were passed.
                    val reply = JSONObject()
                    val data = JSONObject()
                    data["courseId"] = LCSpConfig.courseId
                    data["diyLessonId"] = LCSpConfig.DIYLessonId
                    data["axgStudentId"] = LCSpConfig.stUid
                    data["questionId"] = questionId
                    data["source"] = source
                    reply["pageData"] = data
                    LogUtils.d("dispatch->getData() param4Js = ${reply.toJSONString()}");
                    result?.confirm(reply.toJSONString())
                }
            }
        }
    }

    private val mWebUIMethodsProvider = object : X5WebViewProvider.WebUIMethodsProvider {
        // 统计被点击的事件
        override fun gsClick(data: String) {
            // Malformed JSON is caught and only printed. fastjson's getString returns null for an
            // absent key, so collectClickEvent can receive nulls.
            try {
                val jsonObject = JSON.parseObject(data)
                val key = jsonObject.getString("key")
                val value = jsonObject.getString("value")
                collectClickEvent(key, value)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    private val mWebStateCallback: X5WebViewProvider.WebStateCallback = object : X5WebViewProvider.WebStateCallback {
        // H5页面加载状态的回调事件
        override fun changeState(state: X5WebViewProvider.PageState?) {
            when (state) {
                X5WebViewProvider.PageState.COMPLETE -> {
                    exceptionView?.setCorrect()
                    // Hardware acceleration is enabled only once loading completes; initData keeps
                    // it off while the page loads.
                    mWebViewProvider?.switchWebHardware(true)
                }
                X5WebViewProvider.PageState.ERROR -> {
                    exceptionView?.setError()
                }
                else -> {
                }
            }
        }
    }

    override fun providePresenter() = PreviewQuestionPresenter(this)

    override fun initView(savedInstanceState: Bundle?) = R.layout.largeclasshomework_activity_preview_questions_h5

    /**
     * Callbacks are registered before prepareData loads the URL, so no state change or prompt from
     * the first load is missed.
     */
    override fun initData(savedInstanceState: Bundle?) {
        mPresenter?.initRecordSdk(this)

        mWebViewProvider = X5WebViewProvider(this)
        mWebViewProvider?.switchWebHardware(false)
        mWebViewProvider?.attachTo(fl_web_container)

        exceptionView = OnlineLcExceptionView(this).apply {
            setBackgroundColor(Color.WHITE)
            setLoading()
        }
        exceptionView?.attachTo(fl_web_container)

        setSysUIVisibility(false)
        PolyvScreenUtils.hideStatusBar(this)

        initListener()

        prepareData()
    }

    private fun setSysUIVisibility(show: Boolean) {
        vStatusBar?.visibility = if (show) View.VISIBLE else View.GONE
        // With show false, the root's parent gets zero top padding; with show true it is pushed
        // down by the status bar height.
        val statusBarHeight = if (show) {
            ViewUtil.getStatusBarHeight()
        } else {
            0
        }
        (mRootView.parent as? ViewGroup)?.setPadding(0, statusBarHeight, 0, 0)
    }

    private fun initListener() {
        mWebViewProvider?.setUIMethodsProvider(mWebUIMethodsProvider)
        mWebViewProvider?.setWebStateCallback(mWebStateCallback)
        mWebViewProvider?.setWebPromptCallback(mWebPromptCallback)
        exceptionView?.setOnErrorClickListener(object : OnlineLcExceptionView.OnErrorClickListener {
            override fun onErrorClick() {
                // Reloads the current page. The overlay is not set back to loading here, so it
                // changes only when the next state callback arrives.
                mWebViewProvider?.webView?.reload()
            }
        })
    }

    private fun prepareData() {
        intent?.let {
            questionId = it.getStringExtra("questionId") ?: ""
            source = it.getStringExtra("source") ?: ""
        }
        mWebViewProvider?.webView?.loadUrl(C4HTMLPath.preview)
    }

    override fun isPermissionGranted() = hasPermissions(Manifest.permission.RECORD_AUDIO)

    override fun needReqPermission() {
        // Answers the waiting prompt with an empty string before the dialog appears, so the page
        // is not left blocked while permission is requested.
        mJsResult?.confirm("")
        requestPermissions("请求获取录音权限", REQUEST_VOICE, Manifest.permission.RECORD_AUDIO)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)
        // The settings dialog appears only when a permission is permanently denied; an ordinary
        // denial shows nothing more.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).setTitle("权限申请").setRationale("若不允许, 你将无法使用互动语音题功能")
                    .setPositiveButton("去设置").setNegativeButton("取消").build().show()
        }
    }

    override fun onEvaluateError() {
        mJsResult?.confirm("")
    }

    override fun onEvaluateSuccess(data: String?) {
        // A null result is sent as an empty string, which the page cannot tell apart from
        // onEvaluateError.
        mJsResult?.confirm(data ?: "")
    }

    override fun onBackPressed() {
        EventBus.getDefault().post(EventPreviewPlay())
        finish()
    }

    override fun onResume() {
        super.onResume()
        mWebViewProvider?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mWebViewProvider?.onPause()
    }

    override fun onDestroy() {
        // History and cache are cleared while the web view still exists, before the provider is
        // destroyed and before super.onDestroy.
        mWebViewProvider?.webView?.clearHistory()
        mWebViewProvider?.webView?.clearCache(true)
        mWebViewProvider?.onDestroy()
        super.onDestroy()
    }

}
