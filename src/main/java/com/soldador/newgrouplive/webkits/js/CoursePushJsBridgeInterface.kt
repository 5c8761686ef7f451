/*
 * Exposes methods that page JavaScript in the web view can call: returning user and lesson info,
 * hiding the title bar, reporting an expired token, starting WeChat or Alipay payment, and closing
 * the page. Bridge calls arrive off the main thread, so each action on the activity or the web
 * view is posted to the activity's handler. Replies are built as a "javascript:name(json)" string
 * and sent through loadJS. Nothing is posted when the activity or its handler is null. payIng is
 * true from a payment request until payResult runs.
 */
package com.soldador.newgrouplive.webkits.js

import android.text.TextUtils
import android.webkit.JavascriptInterface

import com.soldador.apppay.AxxPay
import com.soldador.apppay.alipay.AliPayInfo
import com.soldador.apppay.alipay.AliPayStrategy
import com.soldador.apppay.callback.IPayResultCallback
import com.soldador.apppay.wxapi.WXPayStrategy
import com.soldador.apppay.wxapi.bean.WXPayInfo
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.axxolcomm.web.bridge.BaseJavascriptInterface
import com.soldador.axxolcomm.web.view.OLWebView
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.NewLiveService
import com.soldador.newgrouplive.ui.activity.CoursePushActivity2
import com.brararel.base.STBaseConstants

import org.json.JSONException
import org.json.JSONObject

/**
 * 描述：
 * H5课程推荐页面的JS交互
 *
 */
class CoursePushJsBridgeInterface(private val mActivity: CoursePushActivity2?,
                                  private val mWebView: OLWebView?) //调用所需要的activity
    : BaseJavascriptInterface(mWebView) {

    /**
     * Set true by axxLiveRequest and false by payResult; this class only writes it and logs it.
     */
    var payIng = false
    var TAG = "H5课程推荐"

    /**
     * 获取学生端信息
     */
    @JavascriptInterface
    fun getCourseRecUserInfo(functionName: String) {

        // The argument is a JSON object rather than a bare name, and malformed text throws
        // JSONException out of this call.
        val json = JSONObject(functionName)
        val methodName = json.optString("methodName")
        // Only a dotted JavaScript identifier such as app.onUserInfo is accepted, because the name
        // is pasted into script text; anything else, including an empty name, returns with no
        // reply.
        if (!methodName.matches(Regex("""^[A-Za-z_$][\w$]*(\.[A-Za-z_$][\w$]*)*$"""))) return
        json.put("token", STBaseConstants.Token)
        val model = RoomModel.getInstance()
        json.put("axgStudentId", model.studentId)
        json.put("userId", STBaseConstants.businessUserId)
        json.put("lessonId", model.lessonId)

        // The same object is sent back, so the caller's own keys travel along with the added
        // token, ids and lessonId.
        val formatParams = String.format("javascript:$methodName(%s)", json.toString())
        ReportLog.log(TAG, "h5获取学生端信息成功 params:$formatParams")
        loadJS(formatParams)

    }

    /**
     * H5通知原生隐藏标题头
     */
    @JavascriptInterface
    fun hideNaHeader() {
        ReportLog.log(TAG, "hideNaHeader")
        if (mActivity != null){
            mActivity.handler?.post(object : Runnable {
                override fun run() {
                    mActivity.visibleTitleBar(false)
                }
            })
        }

    }
    /**
     * h5通知token失效
     */
    @JavascriptInterface
    fun axxTokenInvalid() {
        ReportLog.log(TAG, "h5通知token失效")
        NewLiveService.liveRefreshToken()
    }


    /**
     * H5支付功能
     * @param info
     */
    @JavascriptInterface
    fun axxLiveRequest(info: String) {
      payIng = true
        val json = JSONObject(info)
        // Type 1 selects WeChat and type 2 selects Alipay. A missing type reads as 0 and, like any
        // other value, only shows a toast, with no callback to the page.
        val type = json.optInt("type")//1为微信，2为支付宝
        val extra = json.optString("extra")
        // When no methodName is given, results go to the page function axxLiveResult.
        val methodName = json.optString("methodName","axxLiveResult")

        ReportLog.log(TAG, "h5发起支付，payIng=${payIng}，type=$type")
        if (mActivity != null){
            mActivity.handler?.post(object : Runnable {
                override fun run() {
                    when(type){
                        1 -> wxPay(extra,methodName)
                        2 -> aliPay(extra,methodName)
                        else -> mActivity.application?.toastCenter("无效的支付方式")
                    }
                }
            })
        }
    }

    /**
     * 阿里支付
     */
    private fun aliPay(extra: String,methodName: String) {
        try {
            val json = JSONObject(extra)
            val info = AliPayInfo()
            // Only the "body" field of extra is used, and it becomes the Alipay order string.
            info.orderInfo = json.optString("body")

           AxxPay.pay(AliPayStrategy(),mActivity, info, object : IPayResultCallback{
                override fun onPaySuccess() {
                    payResult(0,methodName)
                    ReportLog.log(TAG,"aliPay 支付成功")
                }

                override fun onPayCancel() {
                    payResult(-2,methodName)
                    ReportLog.log(TAG,"aliPay 取消支付")
                }

                override fun onPayFailed(code: Int, message: String) {
                   // Failure code 8000 is passed through unchanged and every other failure code
                   // becomes -1; success maps to 0 and cancel to -2.
                   val resultCode = if(TextUtils.equals("8000",code.toString())){
                        8000
                    }else{
                        -1
                    }
                    payResult(resultCode,methodName)
                    ReportLog.log(TAG, "aliPay 支付失败,code=${code},msg=$message")
                }

            })
        } catch (e: JSONException) {
            e.printStackTrace();
            payResult(-1,methodName)
            ReportLog.error(TAG,"aliPay支付异常，e=${e.message}")
        }
    }

    /**
     * 微信支付
     */
    private fun wxPay(extra: String,methodName: String) {

        try {
            val json = JSONObject(extra)
            // Each WeChat field is read from the matching lowercase key in extra, and optString
            // turns a missing key into an empty string.
            val info = WXPayInfo.Builder()
                    .wechatAppID(json.optString("appid"))
                    .partnerid(json.optString("partnerid"))
                    .prepayId(json.optString("prepayid"))
                    .nonceStr(json.optString("noncestr"))
                    .timestamp(json.optString("timestamp"))
                    .packageValue(json.optString("package"))
                    .sign(json.optString("sign"))
                    .build()

                AxxPay.pay(WXPayStrategy.getInstance(), mActivity, info, object : IPayResultCallback{
                    override fun onPaySuccess() {
                        payResult(0,methodName)
                        ReportLog.log(TAG,"wxpay支付成功")
                    }

                    override fun onPayCancel() {
                        payResult(-2,methodName)
                        ReportLog.log(TAG,"wxpay取消支付")
                    }

                    override fun onPayFailed(code: Int, message: String) {
                        // Unlike the Alipay path, the WeChat failure code reaches the page exactly
                        // as the payment library reports it.
                        payResult(code,methodName)
                        ReportLog.log(TAG, "wxpay支付失败,code=${code},msg=$message")
                    }

                })
        } catch (e: JSONException) {
            e.printStackTrace();
            payResult(-1,methodName)
            ReportLog.error(TAG,"wxpay支付异常，e=${e.message}")
        }
    }


    /**
     * 调用前端js方法
     */
    private fun loadJS(params : String){
        // Sending is posted to the handler because the web view is driven from its own thread, not
        // the bridge thread.
        if (mActivity != null){
            mActivity.handler?.post(object : Runnable {
                override fun run() {
                    mWebView?.send2Js(params)
                }
            })
        }
    }

    /**
     * Clears payIng and sends {"code":code} to methodName; e.g. a cancel with the default name
     * sends javascript:axxLiveResult({"code":-2}).
     */
    fun payResult(code: Int,methodName: String){
        payIng = false
        val json = JSONObject()
        json.put("code", code)

        val formatParams = String.format("javascript:$methodName(%s)", json.toString())
        ReportLog.log(TAG, "回调h5方法，params=$formatParams，payIng=${payIng}")
        loadJS(formatParams)
    }


    /**
     * 关闭页面
     */
    @JavascriptInterface
    fun gsPop() {
        ReportLog.log(TAG, "gsPop")
        if (mActivity != null){
            // finish is posted rather than called directly, because this method runs on the
            // JavaScript bridge thread.
            mActivity.handler?.post(object : Runnable {
                override fun run() {
                    mActivity.finish()
                }
            })
        }


    }
}
