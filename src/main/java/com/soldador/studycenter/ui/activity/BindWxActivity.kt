/*
 * Hosts a web page for binding a WeChat account and connects its JavaScript bridge to native
 * WeChat handling. onCreate sets the layout, then configWx wires the web client, JS module and
 * interface into the web view, before initData loads the page. bindWx and focusOnThePublic, the
 * callbacks handed to the interface, forward to WxHandleDelegate. Bind results arrive through
 * bindWxSuccess and bindWxFailed, and success is reported back to the page through the interface.
 * The delegate observes the activity lifecycle, and the interface is released in onDestroy.
 */
package com.soldador.studycenter.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.soldador.studycenter.R
import com.soldador.studycenter.component.GsWebClientLoading
import com.soldador.studycenter.config.Constants
import com.soldador.studycenter.utils.js.OlStudyCenterJavascriptInterface
import com.soldador.studycenter.utils.js.StudyReportJsModel
import com.soldador.studycenter.widget.weixin.WxHandleDelegate
import com.soldador.studycenter.widget.weixin.helper.WxBuilder
import com.soldador.studycenter.widget.weixin.impl.IBindWxCallBack
import com.soldador.weex.base.BaseWebActivity
import com.solvadex.utils.ToastUtil
import kotlinx.android.synthetic.main.studycenter_activity_bind_wechat.*

class BindWxActivity : BaseWebActivity(),IBindWxCallBack,OlStudyCenterJavascriptInterface.BindAndFocusOnWxCallBack,View.OnClickListener {

    companion object {

        /**
         * Sends no extras, since the page address is fixed in the url field.
         */
        fun start(context: Context){
            context.startActivity(Intent(context,BindWxActivity::class.java))
        }

    }

    private val loadingWebClient: GsWebClientLoading by lazy {
        GsWebClientLoading()
    }

    // Assigned in configWx, so bindWx and focusOnThePublic must not run before onCreate.
    private lateinit var wxHandleDelegate:WxHandleDelegate

    // Stays null until configWx, so the safe calls in bindWxSuccess and onDestroy do nothing
    // before then.
    private var javaScriptInterface:OlStudyCenterJavascriptInterface? = null

    /**
     * activity 生命周期
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.studycenter_activity_bind_wechat)
        iv_back.setOnClickListener(this)
        tv_title.text = "微信绑定"
        // Must come before initData, because it assigns mWebView and registers the client and
        // interface before the page is loaded.
        configWx()//配置微信
        initData()
    }

    private fun initData() {
        webView.loadUrl(url)
    }

    /**
     * 页面参数
     */
    override fun getPageParam(): String {
        // Returns the empty JSON object "{}" while mWebView is still unassigned.
        return if (mWebView != null){
            mWebView.param
        }else{
            "{}"
        }
    }

    //微信绑定页面
    private val url = "https://app.example/appH5/zxLiveReport.html#/bind"

    private fun configWx(){
        mWebView = webView
        javaScriptInterface = OlStudyCenterJavascriptInterface(mWebView)
        mWebView.webViewClient = loadingWebClient
        mWebView.registerJavaScriptModule(StudyReportJsModel())
        mWebView.addJavascriptInterface(javaScriptInterface)
        javaScriptInterface?.setBindAndFocusOnWxCallBack(this)
        wxHandleDelegate = WxHandleDelegate(this,this)
        val builder = WxBuilder.Builder()
        builder.setThePublicClipText("学习师微信已复制")
        wxHandleDelegate.configBuilder(builder.builder())
        // The delegate is registered as an observer, so it receives this activity's lifecycle
        // events without manual forwarding.
        lifecycle.addObserver(wxHandleDelegate)
    }

    override fun bindWx() {
        wxHandleDelegate.bindWx()
    }

    override fun focusOnThePublic() {
        wxHandleDelegate.focusOnThePublic()
    }

    /**
     * bindWxSuccess：绑定成功
     */
    override fun bindWxSuccess() {
        ToastUtil.showToast("绑定成功！")
        // Tells the page that binding succeeded, so the page can change its state.
        javaScriptInterface?.onNativeNoticeH5(Constants.JsAndNativeInteractive.didClick_goBoundSuccess)
    }

    override fun bindWxFailed(errorMsg: String?) {
        // A null message shows no toast.
        errorMsg?.let { ToastUtil.showToast(it) }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onClick(v: View) {
        // iv_back is the only view given this listener, so its click closes the activity after the
        // base handling.
        super.onClick(v)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        javaScriptInterface?.onRelease()
    }

}
