/*
 * Displays a course page in a web view taken from PreloadWebView, with a JavaScript bridge that
 * carries the course ID and order number from the launching intent. The layout must be set before
 * initWebView runs, because the web view is attached to a container from that layout. In debug
 * builds a test panel lets a developer load any typed URL. The back icon closes the screen.
 */
package com.soldador.indentshopping.ui.order.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.web.cache.PreloadWebView
import com.soldador.axxolcomm.web.view.OLWebView
import com.soldador.indentshopping.R
import com.soldador.indentshopping.ui.order.bridge.CoursePushJsBridgeInterface
import com.solvadex.utils.AndroidBug5497Workaround
import com.solvadex.utils.StatusBarUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import kotlinx.android.synthetic.main.indentshopping_activity_course_detail.*

class CourseDetailActivity : BaseActivity() {
    // Log tag used when reporting the loaded URL.
    val Tag = "CourseDetailActivity"
    var javaScriptInterface: CoursePushJsBridgeInterface? = null
    var webView: OLWebView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.indentshopping_activity_course_detail)
        initWebView()
    }

    override fun initView() {
        super.initView()
        AndroidBug5497Workaround.assistActivity(this)
        tv_title.text = "课程详情"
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
        webView = PreloadWebView.instance.getWebView(this)
        // The bridge is created and added before the view is attached and the URL is loaded, so it
        // is in place when the page starts. A missing courseId or orderNo extra is passed on as
        // null.
        javaScriptInterface = CoursePushJsBridgeInterface(this, webView, intent?.getStringExtra("courseId"), intent?.getStringExtra("orderNo"))
        webView?.addJavaScriptInterface(javaScriptInterface!!)
        webView?.attach2ViewGroup(webView_container)
        // A missing url extra becomes an empty string instead of null.
        val url = intent?.getStringExtra("url") ?: ""
        ReportLog.log(Tag, " loadUrl = $url")
        webView?.loadUrl(url)
    }

    fun visibleTitleBar(visible: Boolean) {
        // Public so code outside the activity can toggle the bar; GONE also frees its space in the
        // layout, unlike INVISIBLE.
        layout_bar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        val id = v?.id
        when (id) {
            R.id.btn_h5 -> {
                // Loads the typed address into the same web view that holds the course page, so
                // the bridge stays attached.
                val inputUrl = edtH5.text.toString()
                webView?.loadUrl(inputUrl)
            }
            R.id.btn_close -> {
                ll_test.visibility = View.GONE
            }
            R.id.iv_back -> {
                // The guard stops finish from running again if back is tapped while the activity
                // is already closing.
                if (!isFinishing) {
                    finish()
                }
            }
        }
    }

}
