package com.soldador.app.activity

import android.os.Bundle
import android.widget.RelativeLayout
import com.soldador.app.R
import com.soldador.weex.base.BaseWebViewActivity
import com.soldador.weex.component.WXGSWeb

/**
 * axx://commonJsWeb?url=…&data=…: a web page with the app's common JS bridge (WXGSWeb), as the weexWebView
 * container shows it.
 */
class CommonJsWebActivity : BaseWebViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.weex_activity_second_degrade)
        mWebView = WXGSWeb(this)
        getData(findViewById<RelativeLayout>(R.id.container))
    }
}
