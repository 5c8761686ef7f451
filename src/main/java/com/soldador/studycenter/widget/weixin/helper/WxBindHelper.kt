package com.soldador.studycenter.widget.weixin.helper

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.solvadex.utils.ToastUtil
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The WeChat side of binding: registers the app with the WeChat SDK (again whenever WeChat asks
 * for it), sends the sign-in request whose answer comes back through the app's WXEntryActivity,
 * and opens WeChat with a name on the clipboard to follow the official account or add a teacher.
 */
class WxBindHelper {

    companion object {
        const val WX_APP_ID = "YOUR_WX_APP_ID"
        const val AUTH_STATE = "studycenter_bind"
    }

    private var api: IWXAPI? = null
    private var context: Context? = null
    private var builder: WxBuilder = WxBuilder.Builder().builder()
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            api?.registerApp(WX_APP_ID)
        }
    }

    fun builderData(builder: WxBuilder) {
        this.builder = builder
    }

    fun regToWx(context: Context) {
        this.context = context.applicationContext
        api = WXAPIFactory.createWXAPI(context.applicationContext, WX_APP_ID, true).also { it.registerApp(WX_APP_ID) }
        context.applicationContext.registerReceiver(refreshReceiver, IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP))
    }

    fun isWXAppInstalled(): Boolean = api?.isWXAppInstalled ?: false

    /** Asks WeChat to sign the user in; the auth code arrives as EventBean 40005. */
    fun bindWx() {
        if (!isWXAppInstalled()) {
            ToastUtil.showToast("请先安装微信")
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = AUTH_STATE
        api?.sendReq(req)
    }

    /** Copies the builder's text, says so, and opens WeChat. */
    fun focusOnThePublic(context: Context) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("wechat", builder.thePublicClipText))
        ToastUtil.showToast(builder.thePublicClipToast)
        if (!isWXAppInstalled()) {
            ToastUtil.showToast("请先安装微信")
            return
        }
        api?.openWXApp()
    }

    fun unregisterReceiver() {
        try {
            context?.unregisterReceiver(refreshReceiver)
        } catch (e: IllegalArgumentException) {
            // never registered
        }
        context = null
    }
}
