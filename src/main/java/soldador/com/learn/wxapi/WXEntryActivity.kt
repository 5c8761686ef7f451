/*
 * Receives WeChat callbacks and turns them into app events. onCreate and onNewIntent pass the
 * incoming intent to the WeChat API with this activity as handler, which then calls onResp or
 * onReq. Login responses are posted on the EventBus as WX_LOGIN_CALLBACK, with code and state in a
 * JSON object on success. Messages that launch the app from WeChat go to PushBridgePresenter as
 * WX_WAKE_APP. The activity closes itself after a login response or any request.
 */
package soldador.com.learn.wxapi

import android.content.Intent
import android.os.Bundle

import com.soldador.app.event.AppEventType
import com.soldador.app.activity.main.presenter.PushBridgePresenter
import com.soldador.sharesdk.WXCallbackActivity
import com.solvadex.base.event.EventBean
import com.solvadex.base.log.LogUtil
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 接收微信登录以及分享回调
 */
class WXEntryActivity : WXCallbackActivity() {
    /**
     * Created in onCreate; until then it is null and the safe calls skip handling.
     */
    private var api: IWXAPI? = null
    /**
     * Created only when the first WeChat message request arrives.
     */
    private val pushBridgePresenter: PushBridgePresenter by lazy {
        PushBridgePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false)
        try {
            val intent = intent
            api?.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see this one, not the launch intent.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onResp(baseResp: BaseResp?) {
        super.onResp(baseResp)
        val type: Int? = baseResp?.type
        // Only login responses are handled here; other response types neither post an event nor
        // close the activity in this method.
        if (type != null && type == ConstantsAPI.COMMAND_SENDAUTH) {
            // 微信登录回调
            var code = ""
            var state = ""
            if (baseResp != null) {
                val resp = baseResp as SendAuth.Resp
                // On failure only errCode is set, in arg2, so listeners must check it before
                // reading obj.
                if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
                    val eventBean = EventBean()
                    eventBean.arg2 = baseResp.errCode
                    eventBean.what = AppEventType.WX_LOGIN_CALLBACK
                    EventBus.getDefault().post(eventBean)
                } else {
                    code = resp.code
                    state = resp.state
                    // On success code and state travel together in one JSON object set as obj.
                    val obj = JSONObject()
                    obj.put("code", code)
                    obj.put("state", state)
                    val eventBean = EventBean()
                    eventBean.arg1 = resp.type
                    eventBean.arg2 = baseResp.errCode
                    eventBean.what = AppEventType.WX_LOGIN_CALLBACK
                    eventBean.obj = obj
                    EventBus.getDefault().post(eventBean)
                }
                LogUtil.e("微信授权回调errCode：" + baseResp.errCode + "  type：" + resp.type + "  code：" + code + "  state：" + state)
            }
            finish()

        }
    }

    override fun onReq(baseReq: BaseReq?) {
        // 收到微信原生的信息，自动处理
        if (baseReq != null && baseReq.type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && baseReq is ShowMessageFromWX.Req) {
            val eventBean = EventBean()
            eventBean.what = AppEventType.WX_WAKE_APP
            eventBean.obj = baseReq.message.messageExt
            pushBridgePresenter.dispatchHandleWxReq(eventBean)
        }
        // Closes for every request, forwarded or not.
        finish()
    }


}
