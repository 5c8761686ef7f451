/*
 * Shows a review web page in an X5 web view and connects it to native screens and logging.
 * initData runs initViews, initListener and prepareData in that order, so the web view and its
 * overlay exist and every callback is registered before the page URL loads. The page asks for the
 * current course, lesson, student and homework ids through a getData prompt. It can report clicks
 * and page views, open external links, start the native question screen, or close this activity.
 * Page state callbacks drive the overlay: it shows loading at start, an error on failure, and its
 * correct state on completion.
 */
package com.soldador.largeclasshomework.ui.similar.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.base.constant.C4HTMLPath
import com.soldador.largeclasshomework.mvp.contract.TemplateContract
import com.soldador.largeclasshomework.mvp.presenter.TemplatePresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.ui.questions.QuestionsActivity
import com.soldador.largeclasshomework.view.OnlineLcExceptionView
import com.soldador.largeclasshomework.view.OnlineLcTitleBar
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider
import com.tencent.smtt.export.external.interfaces.JsPromptResult

class SimilarReviewActivity : LcBaseActivity<TemplatePresenter>(), TemplateContract.View {
    private var mWebViewProvider: X5WebViewProvider? = null
    /**
     * Answers prompt calls from the page by method name; any name other than getData or gsPop is
     * ignored and its result is left unconfirmed.
     */
    private val mWebPromptCallback = object : X5WebViewProvider.WebPromptCallback {
        override fun dispatch(method: String?, param: String?, result: JsPromptResult?) {
            when (method) {
                "getData" -> {
                    LogUtils.d("dispatch->getData() called.....")
                    // The reply nests the four LCSpConfig ids under a single "pageData" key, for
                    // example
                    // {"pageData":{"courseId":…,"diyLessonId":…,"axgStudentId":…,"homeworkId":…}}.
                    val param4Js = JSONObject().apply {
                        put("pageData", JSONObject().apply {
                            put("courseId", LCSpConfig.courseId)
                            put("diyLessonId", LCSpConfig.DIYLessonId)
                            put("axgStudentId", LCSpConfig.stUid)
                            put("homeworkId", LCSpConfig.homeworkId)
                        })
                    }
                    LogUtils.d("dispatch->getData() param4Js = ${param4Js.toJSONString()}")
                    // A null result means no reply is sent back to the page.
                    result?.confirm(param4Js.toJSONString())
                }
                "gsPop" -> {
                    // Same effect as the gsPop UI method, so the page can close the activity
                    // through either channel.
                    finish()
                }
            }
        }
    }

    private val mWebUIMethodsProvider = object : X5WebViewProvider.WebUIMethodsProvider {
        override fun gsPop() {
            finish()
        }

        // Expects a JSON object with "key" and "value" strings; a null or malformed param throws,
        // the error is only printed, and no click is collected.
        override fun gsClick(param: String?) {
            try {
                val jsonParams = JSON.parseObject(param)
                val key = jsonParams.getString("key")
                val value = jsonParams.getString("value")
                collectClickEvent(key, value)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun gsPage(param: String?) {
            try {
                val jsonParams = JSON.parseObject(param)
                val key = jsonParams.getString("key")
                val value = jsonParams.getString("value")
                collectPageLog(key, value)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Opens the "url" field with ACTION_VIEW; a bad URL or a missing handler app throws inside
        // the try, so the page stays open.
        override fun externalUrl(param: String?) {
            try {
                val url = JSON.parseObject(param).getString("url")
                val uri = Uri.parse(url)
                val it = Intent(Intent.ACTION_VIEW, uri)
                startActivity(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Only an empty or null param is rejected; the extras for the new screen come from
        // LCSpConfig, not from param.
        override fun doSimilarQuestions(param: String?) {
            openSimilarQuestion(param)
        }
    }

    private val mWebStateCallback = object : X5WebViewProvider.WebStateCallback {
        override fun changeState(state: X5WebViewProvider.PageState?) {
            when (state) {
                X5WebViewProvider.PageState.LOADING -> {
                }
                X5WebViewProvider.PageState.ERROR -> {
                    exceptionView?.setError()
                }
                X5WebViewProvider.PageState.COMPLETE -> {
                    // Hardware is switched on only here, after initViews switched it off, so it
                    // stays off until the page first completes.
                    mWebViewProvider?.switchWebHardware(true)
                    exceptionView?.setCorrect()
                }
                else -> {}
            }
        }
    }

    /**
     * Overlay that shares fl_web_container with the web view; it is attached after the web view.
     */
    private var exceptionView: OnlineLcExceptionView? = null

    override fun initView(savedInstanceState: Bundle?) =
            R.layout.largeclasshomework_activity_similar_review

    override fun initData(savedInstanceState: Bundle?) {
        initViews()
        initListener()
        prepareData()
    }

    private fun initViews() {
        mWebViewProvider = X5WebViewProvider(this)
        mWebViewProvider?.switchWebHardware(false)
        // The web view and the exception view are both attached to this container, the web view
        // first.
        mWebViewProvider?.attachTo(findViewById(R.id.fl_web_container))
        exceptionView = OnlineLcExceptionView(this)
        exceptionView?.setBackgroundColor(Color.WHITE)
        // The overlay starts in loading state; the LOADING page state leaves it unchanged.
        exceptionView?.setLoading()
        exceptionView?.attachTo(findViewById(R.id.fl_web_container))
    }

    private fun initListener() {
        findViewById<OnlineLcTitleBar>(R.id.title_bar).setClickListener(object : OnlineLcTitleBar.OnTitleClickListener{
            override fun onLeftClicked(v: View?) {
                finish()
            }

            override fun onRightClicked(v: View?) {
            }
        })
        mWebViewProvider?.apply {
            setUIMethodsProvider(mWebUIMethodsProvider)
            setWebStateCallback(mWebStateCallback)
            setWebPromptCallback(mWebPromptCallback)
        }
        exceptionView?.setOnErrorClickListener(
            object : OnlineLcExceptionView.OnErrorClickListener {
                // Retry reloads the current page but does not put the overlay back into loading;
                // it changes again only on the next ERROR or COMPLETE state.
                override fun onErrorClick() {
                    mWebViewProvider?.run {
                        getWebView()?.reload()
                    }
                }

            }
        )
    }

    private fun prepareData() {
        // Runs last in initData, so the state and prompt callbacks are already set when loading
        // begins.
        mWebViewProvider?.getWebView()?.loadUrl(C4HTMLPath.review)
    }

    private fun openSimilarQuestion(param: String?) {
        if(param.isNullOrEmpty()) {
            return
        }
        try {
            val intent = Intent()
            // The ids come from LCSpConfig, and the mode and similar flags are fixed values passed
            // on to QuestionsActivity.
            intent.setClass(this, QuestionsActivity::class.java)
            intent.putExtra("courseId", LCSpConfig.courseId)
            intent.putExtra("diyLessonId", LCSpConfig.DIYLessonId)
            intent.putExtra("paperId", LCSpConfig.paperId)
            intent.putExtra("mode", 2)
            intent.putExtra("similar", 1)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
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
        // History and cache are cleared through the provider's web view before the provider's own
        // onDestroy runs.
        mWebViewProvider?.getWebView()?.clearHistory()
        mWebViewProvider?.getWebView()?.clearCache(true)
        mWebViewProvider?.onDestroy()
        super.onDestroy()
    }
}
