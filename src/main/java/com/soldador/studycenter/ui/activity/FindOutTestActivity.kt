/*
 * Opens the deep-evaluation page for one evaluation id in a preloaded OLWebView. start passes the
 * id as the "evaluationId" extra. onCreate reads it and attaches the web view to flParent. It
 * registers a SimpleJavascriptInterface and loads zxDeepEvaluation.html through StudyCenterUtils.
 * getData gives the page the student id and evaluation id, and "gsPop" closes the activity.
 */
package com.soldador.studycenter.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout

import com.alibaba.fastjson.JSONObject
import com.soldador.axxolcomm.web.bridge.SimpleJavascriptInterface
import com.soldador.axxolcomm.web.cache.PreloadWebView
import com.soldador.axxolcomm.web.view.OLWebView
import com.soldador.studycenter.R
import com.soldador.studycenter.utils.StudyCenterUtils
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants

/**
 * 深度测评
 */
class FindOutTestActivity : BaseActivity() {

    companion object {

        fun start(context: Context, evaluationId: String) {
            val intent = Intent(context, FindOutTestActivity::class.java)
            intent.putExtra("evaluationId", evaluationId)
            context.startActivity(intent)
        }
    }

    private lateinit var mWebView: OLWebView
    /**
     * Stays "" when the intent has no "evaluationId" extra.
     */
    private var evaluationId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.studycenter_activity_find_out)
        // 获取 evaluationId
        evaluationId = intent.getStringExtra("evaluationId") ?: ""
        mWebView = PreloadWebView.getInstance().getWebView(this)
        mWebView?.attach2ViewGroup(findViewById<FrameLayout>(R.id.flParent))
        val jsInterface = SimpleJavascriptInterface(mWebView)
        mWebView?.addJavaScriptInterface(jsInterface)
        val path = StudyCenterUtils.getLocalNativeH5Url("zxDeepEvaluation.html")
        mWebView?.loadUrl(StudyCenterUtils.loadUrl(path), true)
        // The dispatcher is added right after loadUrl within the same onCreate call.
        jsInterface.addDispatcher {
            getData {
                val data = JSONObject()
                // userId is stored as it is, including null, unlike EvaluationWebActivity, which
                // substitutes "".
                data["axgStudentId"] = STBaseConstants.userId  // 学生 id
                data["evaluationId"] = evaluationId  // 测评 id
                data
            }
            dispatch { view, type, id, params ->
                when (type) {
                    "gsPop" -> finish()
                }
            }
        }
    }

    private fun onWebViewPageFinish() {
        // Sends "keyBackPressed()" with a null second argument.
        mWebView?.send2Web("keyBackPressed()", null)
    }

    override fun onBackPressed() {
        // super runs first, so the page is notified after the base back handling rather than
        // instead of it.
        super.onBackPressed()
        onWebViewPageFinish()
    }
}
