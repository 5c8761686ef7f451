/*
 * Hosts a web page in a WXGSWeb view. After inflating the layout, it creates the view, applies the
 * soft-keyboard resize workaround and passes the container to getData, keeping the status bar
 * visible.
 */
package com.soldador.weex.activity

import android.os.Bundle
import android.widget.RelativeLayout
import com.soldador.weex.R
import com.soldador.weex.base.BaseWebViewActivity
import com.soldador.weex.component.WXGSWeb
import com.solvadex.utils.AndroidBug5497Workaround
import com.solvadex.utils.StatusBarUtil

class SecondDegradeActivity : BaseWebViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.weex_activity_second_degrade)
        mWebView = WXGSWeb(this)
        AndroidBug5497Workaround.assistActivity(this)
        getData(findViewById<RelativeLayout>(R.id.container))
    }

    /**
     * Alpha 0 leaves the status bar fully transparent over mRootView.
     */
    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, mRootView)
        StatusBarUtil.setLightMode(this)
    }
}
