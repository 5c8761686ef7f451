/*
 * Full-screen variant of the web page host. It hides the status bar with the window flag and
 * reuses the same layout as SecondDegradeActivity. It then creates the WXGSWeb view, applies the
 * soft-keyboard layout workaround and hands the container to getData.
 */
package com.soldador.weex.activity

import android.os.Bundle
import android.view.WindowManager
import android.widget.RelativeLayout
import com.soldador.weex.R
import com.soldador.weex.base.BaseWebViewActivity
import com.soldador.weex.component.WXGSWeb
import com.solvadex.utils.AndroidBug5497Workaround
import com.solvadex.utils.StatusBarUtil

class LandscapeActivity : BaseWebViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.weex_activity_second_degrade)
        mWebView = WXGSWeb(this)
        AndroidBug5497Workaround.assistActivity(this)
        getData(findViewById<RelativeLayout>(R.id.container))
    }


    /**
     * Alpha 0 makes the bar fully transparent over mRootView, and the bar is put in light mode.
     */
    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, mRootView)
        StatusBarUtil.setLightMode(this)
    }
}
