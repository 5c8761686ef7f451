/*
 * Hosts a local mall HTML page in an X5 web view, with an exception view in the same container
 * that shows loading, then error or correct state. initData builds the views, registers the three
 * callbacks and then reads the two intent ids before loading the page. If either id is missing,
 * the activity finishes instead. The page calls back through UI methods (rule page jump, close,
 * copy, head page) and through prompt dispatch, where "getData" answers with both ids. The
 * pageReady flag is set only by state callbacks and decides whether the back key is handed to the
 * page script.
 */
package com.soldador.largeclasshomework.ui.market

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.base.constant.C4HTMLPath
import com.soldador.largeclasshomework.mvp.contract.TemplateContract
import com.soldador.largeclasshomework.mvp.presenter.TemplatePresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.blankj.utilcode.util.ClipboardUtils
import com.soldador.largeclasshomework.view.OnlineLcExceptionView
import com.soldador.largeclasshomework.view.webkit.GSWebViewProvider
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider
import com.solvadex.InitBaseLib
import com.solvadex.utils.ToastUtil
import com.brararel.util.SchemeDispatcher
import com.brararel.util.SystemUtil
import com.lzy.okgo.model.Response
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import java.util.Locale

/**
 *钻石商城页面
 */
class DiamondMarketActivity : LcBaseActivity<TemplatePresenter>(),
    TemplateContract.View {
    /**
     * Read from the intent in prepareData. It is sent to the page by getData and used as userId
     * for the rule page.
     */
    private var axgStudentId: String? = null
    private var gsId: String? = null
    private var mWebViewProvider: X5WebViewProvider? = null
    private var exceptionView: OnlineLcExceptionView? = null
    /**
     * True only after a COMPLETE state and until the next ERROR. It gates back-key forwarding in
     * onKeyDown.
     */
    private var pageReady = false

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
        // Hardware acceleration starts off here and is switched on only when the page reports
        // COMPLETE.
        mWebViewProvider!!.switchWebHardware(false)
        mWebViewProvider!!.attachTo(findViewById<FrameLayout>(R.id.fl_web_container))

        // Added to the same FrameLayout after the web view, so it is drawn above it.
        exceptionView = OnlineLcExceptionView(this)
        exceptionView!!.setBackgroundColor(Color.WHITE)
        exceptionView!!.setLoading()
        exceptionView!!.attachTo(findViewById<FrameLayout>(R.id.fl_web_container))
    }

    private fun initListener() {
        // Callbacks are registered before prepareData loads the URL, so the first state changes
        // and page calls already reach this activity.
        mWebViewProvider!!.setUIMethodsProvider(mWebUIMethodsProvider)
        mWebViewProvider!!.setWebStateCallback(mWebStateCallback)
        mWebViewProvider!!.setWebPromptCallback(mWebPromptCallback)
        exceptionView!!.setOnErrorClickListener(object :
            OnlineLcExceptionView.OnErrorClickListener {
            override fun onErrorClick() {
                // Retry from the error view reloads the current page. pageReady stays false until
                // a new COMPLETE arrives.
                if (mWebViewProvider != null) {
                    mWebViewProvider!!.webView?.reload()
                }
            }
        })
    }

    private fun prepareData() {
        try {
            axgStudentId = intent.getStringExtra("axgStudentId")
            gsId = intent.getStringExtra("gsId")
            // An empty or null id ends the activity, and the return skips loadUrl, so no page is
            // loaded.
            if (TextUtils.isEmpty(axgStudentId)) {
                finish()
                return
            }
            if (TextUtils.isEmpty(gsId)) {
                finish()
                return
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // The ids are not put in the URL. The page asks for them later through the getData prompt.
        mWebViewProvider?.webView?.loadUrl(C4HTMLPath.getPathByPageName("shoppingMall.html"))
    }


    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * While the page is loaded, the back key is sent to the page as a
     * "keyBackPressed" script call, and the page decides whether to close, for example through
     * gsPop. Otherwise it goes to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // Before the page is ready, or after an error, the back key falls through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && pageReady) {
            val strAppInvokeJSonStr = GSWebViewProvider.genJavaScript("keyBackPressed", "")
            // The result callback is empty, and returning true consumes the key whatever the
            // script does.
            mWebViewProvider?.webView?.evaluateJavascriptScriptCompat(strAppInvokeJSonStr) { }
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
        // History and cache are cleared before the provider is destroyed. Passing true also
        // removes disk cache files.
        mWebViewProvider?.webView?.clearHistory()
        mWebViewProvider?.webView?.clearCache(true)
        mWebViewProvider?.onDestroy()
        super.onDestroy()
    }

    //方法实现层，WebUIMethodsProvider的实现
    private val mWebUIMethodsProvider = object : X5WebViewProvider.WebUIMethodsProvider {
        override fun turnToDiamondStrategy() {
            val params = JSONObject()
            params["userId"] = axgStudentId
            val url = String.format("axx://rnPage?url=%s&param=%s", "RuleDiamond", params.toString())
            SchemeDispatcher.jumpPage(this@DiamondMarketActivity, url)
        }

        /**
         * 关闭Web页，退出web模块
         */
        override fun gsPop() {
            finish()
        }

        // Expects data like {"flowNumber":"..."}. Malformed JSON is caught, and then no toast is
        // shown.
        override fun copyFlowNumber(data: String?) {
            if (null != data) {
                try {
                    ClipboardUtils.copyText(JSON.parseObject(data).getString("flowNumber"))
                    ToastUtil.showToast("已复制")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun myHead() {
            try {
                val headParams = org.json.JSONObject()
                headParams.put("source", "tol")
                // The script name "myHead.web.js" is used twice: appended to the h5 server base
                // URL, and passed into the generated JSON string along with source "tol".
                SystemUtil.gotoWebPage(
                    this@DiamondMarketActivity,
                    InitBaseLib.getInstance().configManager.h5ServerUrl + "myHead.web.js",
                    SystemUtil.generateDefautJsonStr(headParams, "myHead.web.js")
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private val mWebPromptCallback: X5WebViewProvider.WebPromptCallback =
        object : X5WebViewProvider.WebPromptCallback {
            // Only a body whose code is "FAIL" produces a toast, showing failMsg or a fixed
            // fallback text when failMsg is empty. Unparsable results are caught.
            override fun reqSuccess(response: Response<*>?, code: Int, result: String?) {
                try {
                    val obj = JSON.parseObject(result)
                    val singleCode = obj.getString("code")
                    val failMsg = obj.getString("failMsg")
                    if (singleCode == "FAIL") {
                        ToastUtils.showShort(if (failMsg.isNullOrEmpty()) "请求错误" else failMsg)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

            }

            override fun dispatch(
                funName: String?,
                params: String?,
                jsPromptResult: JsPromptResult?
            ) {
                // Names are lowercased before matching, so "getData" and "GETDATA" both match.
                // Unknown names receive no confirm.
                when (funName?.toLowerCase(Locale.getDefault())) {
                    "gspop" -> {
                        finish()
                    }
                    "getdata" -> {
                        LogUtils.d("dispatch->getData() called.....")

                        // Example: with gsId "g1" and student "s1", the page receives
                        // {"pageData":{"gsId":"g1","axgStudentId":"s1"}}.
                        val param4Js = JSONObject()
                        val pageData = JSONObject()
                        pageData["gsId"] = gsId
                        pageData["axgStudentId"] = axgStudentId
                        param4Js["pageData"] = pageData
                        LogUtils.d("dispatch->getData() param4Js = " + param4Js.toJSONString())
                        jsPromptResult?.confirm(param4Js.toJSONString())
                    }
                    "copyflownumber" -> {
                        try {
                            // Expects params like {"requestParam":{"flowNumber":" 123 "}}. The
                            // value is trimmed before copying, and any parse failure answers
                            // "failed" instead of "success".
                            val flowNumber: String = JSON.parseObject(params).getJSONObject("requestParam").getString("flowNumber")
                            ClipboardUtils.copyText(flowNumber.trim())
                            jsPromptResult?.confirm("success")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            jsPromptResult?.confirm("failed")
                        }
                    }
                }
            }
        }

    //回调状态的处理
    private val mWebStateCallback: X5WebViewProvider.WebStateCallback =
        object : X5WebViewProvider.WebStateCallback {
            override fun changeState(viewerState: X5WebViewProvider.PageState?) {
                // LOADING changes nothing, because the exception view already shows loading from
                // initViews.
                when (viewerState) {
                    X5WebViewProvider.PageState.LOADING -> {
                    }
                    X5WebViewProvider.PageState.ERROR -> {
                        pageReady = false
                        exceptionView?.setError()
                    }
                    X5WebViewProvider.PageState.COMPLETE -> {
                        // Rendering switches to hardware only now, after the load has finished in
                        // software mode.
                        mWebViewProvider?.switchWebHardware(true)
                        pageReady = true
                        exceptionView?.setCorrect()
                    }
                    else -> {}
                }
            }
        }
}
