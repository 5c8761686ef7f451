/*
 * Drives WeChat account binding for an activity. On create it registers with EventBus and sets up
 * a WxBindHelper from the subclass's WxBuilder, then waits for an auth result event. A successful
 * event's code is exchanged at the WeChat OAuth endpoint for an openid and unionid, which are then
 * posted to the student bind endpoint. Subclasses learn the outcome through the two open hooks. A
 * loading dialog is shown before the first request and stays up until one of the two requests
 * dismisses it.
 */
package com.soldador.studycenter.widget.weixin

import androidx.lifecycle.LifecycleOwner

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.studycenter.widget.weixin.helper.WxBindHelper
import com.soldador.studycenter.widget.weixin.helper.WxBuilder
import com.soldador.studycenter.widget.weixin.impl.ILifecycleDelegate
import com.solvadex.base.event.EventBean
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.net.callback.GSStringCallback
import com.solvadex.utils.ToastUtil
import com.brararel.base.STBaseActivity
import com.brararel.base.STBaseConstants
import com.lzy.okgo.model.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * description: 微信管理类
 */
abstract class WxHandleBaseDelegate(activity: STBaseActivity) : ILifecycleDelegate {

    companion object {
        const val TAG = "WxHandleBaseDelegate"
    }

    /**
     * Used for the loading dialog, helper registration and the isDestroyed check, for as long as
     * the delegate lives.
     */
    protected var mRootActivity: STBaseActivity = activity
    protected var wxBindHelper: WxBindHelper? = null
    /**
     * Callers go through this lambda, so each call reads the current mRootActivity, including
     * after a subclass reassigns it.
     */
    protected val getActivity = { mRootActivity }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        NGLog.i(TAG, "onCreate")
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        wxBindHelper = WxBindHelper()
        // The builder is read and handed to the helper here, before regToWx, so getWxBuilder must
        // already return its final value when onCreate runs.
        wxBindHelper?.builderData(getWxBuilder())
        wxBindHelper?.regToWx(mRootActivity)
    }

    abstract fun getWxBuilder(): WxBuilder

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventBean) {
        // 40005: WeChat auth callback event, arg2 == 0: auth succeeded
        if (event.what == 40005) {
            // Any nonzero arg2 ends the flow with the builder's failure text and makes no network
            // call; events with other what values are ignored.
            if (event.arg2 == 0) {
                // The cast and getString throw if obj is not a JSONObject or lacks code or state.
                val jsonObject: JSONObject = event.obj as JSONObject
                val code: String = jsonObject.getString("code")
                val state: String = jsonObject.getString("state")
                //access_token: 网页授权接口调用凭证
                requestAccessTokenGetOpenId(code)
                NGLog.e(TAG, "微信onEvent回调errCode： ${event.arg2} type：${event.arg1} code：${code}  state：${state}")
            } else {
                ToastUtil.showToast(getWxBuilder().getBindFailedText())
            }
        }
    }

    /**
     * Shows the loading dialog, then trades the auth code for an openid; on success the dialog is
     * left showing for requestBindWX to dismiss.
     */
    private fun requestAccessTokenGetOpenId(code: String) {
        getActivity()?.showLoadingProgressDialog()
        val param = mutableMapOf<String, String>()
        param["appid"] = "YOUR_WX_APP_ID"
        param["secret"] = "YOUR_WX_APP_SECRET"
        param["code"] = code
        param["grant_type"] = "authorization_code"
        GSRequest.startRequest(
            "https://api.weixin.qq.com/sns/oauth2/access_token",
            param,
            object : GSStringCallback() {
                override fun onResponseSuccess(
                    reponse: Response<*>,
                    code: Int,
                    result: String
                ) {
                    // Every callback checks this first, so a response arriving after the activity
                    // is finishing touches no dialog or hook.
                    if (isDestroyed()) return
                    val jsonObject = JSONObject(result)
                    val openid = jsonObject.optString("openid")
                    val unionid = jsonObject.optString("unionid")
                    // optString yields an empty string when openid is absent, so the flow stops
                    // here with the failure text and no bind request.
                    if (openid.isEmpty()) {
                        getActivity()?.dismissLoadingProgressDialog()
                        ToastUtil.showToast(getWxBuilder().getBindFailedText())
                        return
                    }
                    requestBindWX(openid, unionid)
                }

                override fun onResponseError(
                    reponse: Response<*>,
                    code: Int,
                    message: String?
                ) {
                    if (isDestroyed()) return
                    getActivity()?.dismissLoadingProgressDialog()
                    // A null message dismisses the dialog without a toast; this path does not call
                    // requestBindWxFailed.
                    message?.let {
                        ToastUtil.showToast(it)
                    }
                }
            })

    }

    private fun requestBindWX(openId: String, unionid: String) {
        val params = mutableMapOf<String, String>()
        params["studentId"] = STBaseConstants.userId
        params["openId"] = openId
        params["unionid"] = unionid
        GSRequest.startRequest(
            "student/info/bindWx",
            params,
            object : GSJsonCallback<String>() {
                override fun onResponseSuccess(
                    reponse: Response<*>,
                    code: Int,
                    result: GSHttpResponse<String>
                ) {
                    if (isDestroyed()) return
                    getActivity()?.dismissLoadingProgressDialog()
                    // Only a return value of 1 leads to requestBindWxSuccess; any other value, or
                    // a null activity, calls neither hook.
                    val ret = getActivity()?.showResponseErrorMessage(result)
                    if (ret == 1) {
                        requestBindWxSuccess()
                    }
                }

                override fun onResponseError(
                    reponse: Response<*>,
                    code: Int,
                    message: String?
                ) {
                    if (isDestroyed()) return
                    getActivity()?.dismissLoadingProgressDialog()
                    // The transport error message is passed on as is and may be null.
                    requestBindWxFailed(message)
                }
            })
    }

    /**
     * No-op hook that subclasses override to react to a completed bind.
     */
    open fun requestBindWxSuccess() {

    }

    open fun requestBindWxFailed(message: String?) {

    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        NGLog.i("WxHandleDelegate", "onDestroy()2")
        wxBindHelper?.unregisterReceiver()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Returns false only when there is no activity; otherwise true once the activity is finishing
     * or destroyed.
     */
    protected fun isDestroyed(): Boolean {
        getActivity()?.let {
            return it.isFinishing || it.isDestroyed
        }
        return false
    }
}
