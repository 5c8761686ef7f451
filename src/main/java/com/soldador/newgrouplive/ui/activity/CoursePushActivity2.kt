/*
 * Shows course recommendations as a web page in an OLWebView taken from PreloadWebView. onCreate
 * sets the layout first and then wires the web view, the CoursePushJsBridgeInterface bridge and
 * the page from the loadUrl intent extra. A title bar and, in debug builds only, a test row drive
 * closing and reloading through onClick. When the app returns to the foreground while the bridge's
 * payIng flag is set, a delayed check sends pay result 3 to the page.
 */
package com.soldador.newgrouplive.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.web.cache.PreloadWebView
import com.soldador.axxolcomm.web.view.OLWebView
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.webkits.js.CoursePushJsBridgeInterface
import com.solvadex.utils.AndroidBug5497Workaround
import com.solvadex.utils.StatusBarUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import kotlinx.android.synthetic.main.newlive_activity_course_push2.*

//课程推荐
class CoursePushActivity2 : BaseActivity() {
    val Tag: String = "H5课程推荐"
    var webView: OLWebView? = null
    var javaScriptInterface: CoursePushJsBridgeInterface? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.newlive_activity_course_push2)
        // Must run after setContentView, because the web view is attached to webView_container
        // from this layout.
        initWebView()
    }

    override fun initView() {
        super.initView()
        AndroidBug5497Workaround.assistActivity(this)

        tv_title.text = "知行在线课"
        layout_bar.visibility = View.VISIBLE
        if (STBaseConstants.isDebug) {
            ll_test.visibility = View.VISIBLE
        }
        btn_close.setOnClickListener(this)
        btn_h5.setOnClickListener(this)
        iv_back.setOnClickListener(this)
    }

    override fun setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(this, Color.WHITE)
        StatusBarUtil.setLightMode(this)
    }

    private fun initWebView() {
        webView = PreloadWebView.getInstance().getWebView(this)
        javaScriptInterface = CoursePushJsBridgeInterface(this, webView)
        // The !! holds because the bridge was assigned on the line above.
        webView?.addJavaScriptInterface(javaScriptInterface!!)
        webView?.attach2ViewGroup(webView_container)
        val url = intent.getStringExtra("loadUrl")
        webView?.loadUrl(url)
    }

    fun visibleTitleBar(visible: Boolean) {
        layout_bar?.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // A null view gives a null id, so no branch below matches and only super.onClick has run.
        val id: Int? = v?.id

        /* S点击事件*/
        if (id == R.id.btn_h5) {
            // Loads the test field's text exactly as typed into the same web view, replacing the
            // current page.
            var loadUrl = edtH5.text.toString()
            webView?.loadUrl(loadUrl)
        } else if (id == R.id.btn_close) {
            ll_test.visibility = View.GONE
        } else if (id == R.id.iv_back) {
            // The isFinishing check keeps repeated back taps from calling finish again.
            if (!isFinishing) finish()
        }
        /* E点击事件*/
    }

    override fun onTaskSwitchToForeground() {
        super.onTaskSwitchToForeground()
        ReportLog.log(
            Tag,
            "onTaskSwitchToForeground，应用从后台切换到前台，通知h5关闭loading,paying=${javaScriptInterface?.payIng}"
        )
        if (javaScriptInterface?.payIng == true) {
            // The flag is read again after the 1500 ms delay, so a payment the page settled
            // meanwhile triggers no call. Clearing it before payResult means that two foreground
            // switches within the delay report only once.
            layout_bar?.postDelayed(object : Runnable {
                override fun run() {
                    ReportLog.log(
                        Tag,
                        "onTaskSwitchToForeground，通知h5关闭loading,paying=${javaScriptInterface?.payIng}"
                    )
                    if (javaScriptInterface?.payIng == true) {
                        javaScriptInterface?.payIng = false
                        javaScriptInterface?.payResult(3, "axxLiveResult")
                    }
                }
            }, 1500)
        }
    }
}
