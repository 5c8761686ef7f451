/*
 * Hosts a web page, picked by a page name taken from the launching intent's "params" JSON, and
 * answers that page's bridge calls. initData builds the web view and a status overlay in the same
 * container, wires the callbacks, and only then parses the extra and loads the URL. A missing page
 * name or missing params object ends the screen at once. The page fetches its data through the
 * "getData" prompt. The state callback keeps isPageReady and the overlay in step, and isPageReady
 * decides whether the back key goes to the page or to the activity.
 */
package com.soldador.largeclasshomework.ui.gradetest

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.base.constant.C4HTMLPath
import com.soldador.largeclasshomework.mvp.contract.TemplateContract
import com.soldador.largeclasshomework.mvp.presenter.TemplatePresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.view.OnlineLcExceptionView
import com.soldador.largeclasshomework.view.webkit.GSWebViewProvider
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.sdk.ValueCallback
import kotlinx.android.synthetic.main.largeclasshomework_activity_grade_test.*

/**
 * 统考卷方向
 */
class GradeTestActivity : LcBaseActivity<TemplatePresenter>(), TemplateContract.View {

    private var mWebViewProvider: X5WebViewProvider? = null
    private var exceptionView: OnlineLcExceptionView? = null


    private var pName: String? = null
    private var mParams: JSONObject? = null
    private var isPageReady = false

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.largeclasshomework_activity_grade_test
    }

    override fun initData(savedInstanceState: Bundle?) {
        initViews()
        initListener()
        prepareData()
    }

    private fun initViews() {
        mWebViewProvider = X5WebViewProvider(this)
        // Hardware acceleration starts off and is turned back on only when the page reports
        // COMPLETE.
        mWebViewProvider?.switchWebHardware(false)
        mWebViewProvider?.attachTo(fl_web_container)
        exceptionView = OnlineLcExceptionView(this)
        exceptionView?.setBackgroundColor(Color.WHITE)
        // The overlay starts in the loading state; only the state callback moves it to correct or
        // error.
        exceptionView?.setLoading()
        exceptionView?.attachTo(fl_web_container)
    }

    private fun initListener() {
        mWebViewProvider?.setUIMethodsProvider(mWebUIMethodsProvider)
        mWebViewProvider?.setWebStateCallback(mWebStateCallback)
        mWebViewProvider?.setWebPromptCallback(mWebPromptCallback)
        exceptionView?.setOnErrorClickListener(object : OnlineLcExceptionView.OnErrorClickListener{
            override fun onErrorClick() {
                // A retry reloads the current page, so readiness is set again only by the next
                // COMPLETE.
                mWebViewProvider?.webView?.reload()
            }
        })
    }

    private fun prepareData() {
        try {
            // Expects an extra like {"page":"x","params":{...}}. Any exception while parsing or
            // reading it is swallowed and leaves pName or mParams null, which the checks below
            // turn into finish().
            val param = JSON.parseObject(intent.getStringExtra("params"))
            pName = param.getString("page")
            mParams = param.getJSONObject("params")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (TextUtils.isEmpty(pName)) {
            finish()
            return
        }

        if (mParams == null) {
            finish()
            return
        }

        // pName has passed the empty check above, so the !! cannot throw here.
        mWebViewProvider?.webView?.loadUrl(C4HTMLPath.getPathByPageName(pName!!))
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * 处理物理按键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Once the page has loaded, the back key is consumed. The page decides what back means,
        // and can close the screen through gsPop.
        if (keyCode == KeyEvent.KEYCODE_BACK && isPageReady) {
            // Calls the page's keyBackPressed with empty data and ignores the returned value.
            val data = GSWebViewProvider.genJavaScript("keyBackPressed","")
            mWebViewProvider?.webView?.evaluateJavascriptScriptCompat(data, ValueCallback<String> { })
            // Returning true consumes the key, so the default back handling never runs while the
            // page is ready.
            return true
        }
        return super.onKeyDown(keyCode, event)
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
        // History and cache are cleared before the provider is destroyed, while the web view is
        // still usable.
        mWebViewProvider?.webView?.clearHistory()
        mWebViewProvider?.webView?.clearCache(true)
        mWebViewProvider?.onDestroy()
        super.onDestroy()
    }

    // Prompt calls from the page are routed by action name; actions other than these two are
    // ignored.
    private val mWebPromptCallback = object : X5WebViewProvider.WebPromptCallback {

        override fun dispatch(action: String?, data: String?, result: JsPromptResult?) {
            when (action) {
                "getData" -> {
                    LogUtils.d("dispatch->getData() called.....")
                    val param4Js = JSONObject()
                    // The stored params object is passed unchanged, so the page receives
                    // {"pageData": {...}} with the same fields the intent carried.
                    param4Js["pageData"] = mParams

                    LogUtils.d("dispatch->getData() param4Js = ${param4Js.toJSONString()}")
                    result?.confirm(param4Js.toJSONString())
                }
                "gsPop" -> {
                    finish()
                }
            }
        }
    }

    private val mWebUIMethodsProvider = object : X5WebViewProvider.WebUIMethodsProvider {
        // Expects data like {"key":"k","value":"name"}; malformed input is printed and dropped
        // without logging an event.
        override fun gsClick(data: String?) {
            try {
                val jsonObject = JSON.parseObject(data)
                val key = jsonObject.getString("key")
                val eName = jsonObject.getString("value")
                collectClickEvent(key, eName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun gsPage(data: String?) {
            try {
                val jsonObject = JSON.parseObject(data)
                val key = jsonObject.getString("key")
                val title = jsonObject.getString("value")
                collectPageLog(key, title)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun gsPop() {
            finish()
        }

        // The argument is a JSON object whose "url" field holds the link, not a bare URL.
        // Failures, including when no app can handle the view intent, are caught and printed.
        override fun externalUrl(url: String?) {
            try {
                val jsonObject = JSON.parseObject(url)
                val uri = Uri.parse(jsonObject.getString("url"))
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    // COMPLETE marks the page ready and re-enables acceleration. ERROR clears readiness, so back
    // falls through to the default handling while the error overlay offers a retry. Every other
    // state leaves everything unchanged.
    private val mWebStateCallback = object : X5WebViewProvider.WebStateCallback {
        override fun changeState(state: X5WebViewProvider.PageState?) {
            when (state) {
                X5WebViewProvider.PageState.COMPLETE -> {
                    isPageReady = true
                    exceptionView?.setCorrect()
                    mWebViewProvider?.switchWebHardware(true)
                }
                X5WebViewProvider.PageState.ERROR -> {
                    isPageReady = false
                    exceptionView?.setError()
                }
                else -> {}
            }
        }
    }

}
