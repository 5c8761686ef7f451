/*
 * Web activity styled as a dialog, with a transparent full-size window, no container background
 * and a transparent web view, so the page behind shows through.
 */
package com.soldador.hybridcontainer.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import com.soldador.hybridcontainer.R
import com.soldador.hybridcontainer.base.AXXBaseWebActivity
import com.solvadex.utils.StatusBarUtil

class AXXWebDialog: AXXBaseWebActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent window background, together with the cleared container and web view
        // backgrounds, leaves only the page's own drawing visible.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        container?.background = null
        mHybridWebView?.setBackgroundColor(resources.getColor(R.color.hybrid_transparent))
    }


    override fun setStatusBar() {
        // Alpha 0 keeps the status bar fully see-through, and light mode switches its icons to a
        // dark color.
        StatusBarUtil.setTranslucentForImageView(this,0, mRootView)
        StatusBarUtil.setLightMode(this)
    }
}
