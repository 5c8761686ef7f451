/*
 * Hosts a courseware web page that shows the whiteboard and links it to the whiteboard manager in
 * both directions. When the manager reports its channel, the view builds an entry URL from the
 * user's session and device details and loads it into the embedded page. Invite and stop messages
 * from the manager go into the page as WHITEBOARD_INVITED actions. Tap and full-screen messages
 * from the page go to the callback set with setWhiteBoardCallBack. release() tears down the page
 * first and then the manager.
 */
package com.callerex.gsl.gsl_saas.live.view

import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncryptUtils
import com.callerex.gsl.common.GslException
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.gsl_saas.live.listener.IWhiteBoardViewCallBack
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.whiteboard.api.apiBean.WbChannelDto
import com.callerex.gsl.whiteboard.manager.IWhiteboardEventHandler
import com.callerex.gsl.whiteboard.manager.IWhiteboardManager
import com.callerex.gsl.whiteboard.manager.IWhiteboardMessageHandler
import com.callerex.gsl.whiteboard.manager.impl.WhiteBoardManager
import com.callerex.gsl.whiteboard.view.CourseWareSubView
import org.json.JSONObject

class GSCwWebViewGroup constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context) {

    /**
     * Built lazily, but addView in init touches it first, so it exists as soon as the group is
     * constructed.
     */
    private val webView: CourseWareSubView by lazy {
        CourseWareSubView(context)
    }
    private val whiteBoardManager: IWhiteboardManager = WhiteBoardManager.getInstance()
    private var whiteBoardViewCallBack: IWhiteBoardViewCallBack? = null

    init {
        addView(webView)

        // The event handler is registered before initialize() is called, so it is already in place
        // whenever the manager reports the channel or an error.
        whiteBoardManager.registerEventHandler(object : IWhiteboardEventHandler {
            override fun onInitialized(joinParam: WbChannelDto) {
                val url: String = buildWbUrl(joinParam)
                webView.loadUrl(url)
            }

            override fun onError(e: GslException?) {
                // Errors are only logged: no page is loaded and the callback hears nothing.
                GslSaasLog.e(e?.message)
            }
        })

        whiteBoardManager.initialize()

        whiteBoardManager
            .registerMessageHandler(object : IWhiteboardMessageHandler {
                override fun onStopMessage() {
                    nativeCallJs("WHITEBOARD_INVITED", "action", "stop")
                }

                override fun onInviteMessage() {
                    nativeCallJs("WHITEBOARD_INVITED", "action", "start")
                }
            })

        webView.setOnWebBridgeEvent(object : CourseWareSubView.OnWebBridgeCallBack {
            override fun onMessage(type: String, content: JSONObject) {
                // optString returns an empty string for a missing key, so messages of unknown type
                // or with a missing or unknown action are dropped.
                when (type) {
                    "WEB_ACTION" -> {
                        val action = content.optString("action")
                        when (action) {
                            "tap", "dbTap" -> {
                                // Single and double taps both map to the same onClick.
                                whiteBoardViewCallBack?.onClick()
                            }
                        }
                    }
                    "CONTROL_ACTION" -> {
                        val command = content.optString("action")
                        when (command) {
                            "full" -> {
                                whiteBoardViewCallBack?.onFullScreenStatusChange(true)
                            }
                            "notFull" -> {
                                whiteBoardViewCallBack?.onFullScreenStatusChange(false)
                            }
                        }
                    }
                }
            }
        })

        //禁止拆分多点触摸事件
        setMotionEventSplittingEnabled(false)
    }

    private fun buildWbUrl(joinParam: WbChannelDto): String {
        val globalInfo = GslGlobalConfigurator.getInstance().globalInfo

        // '?' is appended straight after the entry URL, so that URL must carry no query string of
        // its own. Only userName and token are percent-encoded; the ids and role go in as they
        // are. Spaces are stripped from the model, so "A B" becomes "AB". deviceId is the MD5 hex
        // string of the MAC address from DeviceUtils.
        val url = StringBuilder(joinParam.wbChannelEntryUrl)
            .append("?appId=${globalInfo.appId}")
            .append("&roomId=${globalInfo.roomId}")
            .append("&userId=${globalInfo.userId}")
            .append("&userName=${Uri.encode(globalInfo.userName)}")
            .append("&token=${Uri.encode(globalInfo.token)}")
            .append("&role=${joinParam.role}")
            .append("&osType=Android")
            .append("&osVersion=${Build.VERSION.SDK_INT}")
            .append("&deviceModel=${Build.MODEL.replace(" ", "")}")
            .append("&deviceId=${EncryptUtils.encryptMD5ToString(DeviceUtils.getMacAddress())}")

        return url.toString()
    }

    fun reload() {
        webView.reload()
    }

    /**
     * Passes type, key and value to the page's bridge; the manager's message handler calls it with
     * WHITEBOARD_INVITED and action start or stop.
     */
    fun nativeCallJs(type: String, actionKey: String, actionValue: Any) {
        this.webView.nativeCallJs(type, actionKey, actionValue)
    }

    /**
     * Only one callback is kept, and a later call replaces it. Until one is set, tap and
     * full-screen events from the page are dropped.
     */
    fun setWhiteBoardCallBack(callBack: IWhiteBoardViewCallBack) {
        whiteBoardViewCallBack = callBack
    }

    fun release() {
        webView.release()
        // The shared manager lets go of this view's handlers, so it no longer calls into the
        // released page.
        whiteBoardManager.release()
    }

}
