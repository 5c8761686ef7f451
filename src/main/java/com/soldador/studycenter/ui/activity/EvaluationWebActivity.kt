/*
 * Shows a local evaluation page in a preloaded OLWebView and answers its bridge calls. initView
 * attaches the web view to fl_web_root. It sets the bridge module name and dispatcher, then loads
 * zxStatic.html with page=comEvaluation. getData passes the "params" extra, with the student id
 * added, to the page, and dispatch closes the activity on "gsPop". Back presses are sent to the
 * page instead of closing the activity.
 */
package com.soldador.studycenter.ui.activity

import android.os.Bundle
import android.widget.FrameLayout

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.soldador.axxolcomm.web.bridge.BaseJavascriptInterface
import com.soldador.axxolcomm.web.bridge.JsBridgeConfig
import com.soldador.axxolcomm.web.bridge.SimpleJavascriptInterface
import com.soldador.axxolcomm.web.cache.PreloadWebView
import com.soldador.axxolcomm.web.view.OLWebView
import com.soldador.studycenter.R
import com.solvadex.utils.FileUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants

class EvaluationWebActivity : BaseActivity() {

    /**
     * Both are lateinit and are assigned in initView and setWebListener, so they must not be used
     * before initView.
     */
    private lateinit var mWebView: OLWebView
    private lateinit var mInterface: BaseJavascriptInterface

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.studycenter_activity_evaluation_web)
    }

    override fun initView() {
        mWebView = PreloadWebView.getInstance().getWebView(this)
        mWebView?.attach2ViewGroup(findViewById<FrameLayout>(R.id.fl_web_root))
        // The bridge is set up before loadUrl, so the page finds the interface and dispatcher when
        // it starts.
        setWebListener()
        mWebView?.loadUrl("file:///" + FileUtil.getHtmlPath("tol", "zxStatic.html?page=comEvaluation"),true)
    }

    private fun setWebListener() {
        // the page (zxStatic.html) sends its calls to axxTol://newGroupLive, as in the group live rooms
        JsBridgeConfig.configModuleName("newGroupLive")
        mInterface = SimpleJavascriptInterface(mWebView)
        mWebView?.addJavaScriptInterface(mInterface)
        mInterface?.addDispatcher {
            getData {
                var jsonData = JSONObject()
                try {
                    // Parse failures are caught and printed, and getData then returns the object
                    // built so far, which is at least an empty one.
                    jsonData = JSON.parseObject(intent.getStringExtra("params"))
                    // A null userId is sent as "".
                    jsonData["axgStudentId"] = STBaseConstants.userId ?: ""
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                jsonData
            }
            dispatch { view: OLWebView?,
                       type: String?,
                       id: String?,
                       params: String? ->
                when (type) {
                    "gsPop" -> finish()
                }
            }
        }

    }

    override fun onBackPressed() {
        // super is not called, so pressing back never closes the activity here; the page decides,
        // for example by answering with "gsPop".
        mWebView?.send2Web("keyBackPressed")
    }

    override fun onDestroy() {
        super.onDestroy()

    }

}
