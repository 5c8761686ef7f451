/*
 * Registers the tutoring library with the SDK framework by reporting its name, version, base URL
 * and endpoint list, starting the live room manager, and supplying the headers for each request.
 * configRequestHeader copies the map that getHeaders rebuilds on every call. Because of that, each
 * request gets fresh timestamps and signatures built from the current values in STBaseConstants
 * and SDKConfig. requestGetSiGaoEntrance fetches a classroom entrance and reports the result
 * through LiveCallBackListener.
 */
package com.soldador.teacheronline

import android.app.Application
import android.content.Context
import android.text.TextUtils
import soldador.com.learn.bean.sigao.LiveEntranceBean
import com.solvadex.base.GSBaseConstants
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.brararel.SDK
import com.brararel.SDKConfig
import com.brararel.base.STBaseConstants
import com.velnevio.room.LiveManager
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

object TeacherOnLineSDKConfig : SDK {

    override fun configSdkName(): String {
        return "GSTeacherOnLineLib"
    }

    override fun getVersion(): String {
        return "1.0.0"
    }

    override fun getBaseUrl(): String {
        return "https://openapi.learning-platform.example/wjd/"
    }

    override fun init(context: Context?) {
        super.init(context)
    }

    /**
     * Initializes LiveManager with the application, then sets its debug flag from
     * STBaseConstants.isDebug; the Context overload above keeps the default behavior.
     */
    override fun init(application: Application) {
        LiveManager.init(application)
        LiveManager.newInstance().isDebug(STBaseConstants.isDebug)
    }

    /**
     * Copies every entry of a newly built getHeaders map onto the request, so each request carries
     * its own Api-Request-Time and sign_auth values.
     */
    override fun configRequestHeader(request: Request<*, out Request<*, *>>) {
        getHeaders().forEach{ entry ->
            request.headers(entry.key,entry.value)
        }
    }
    /**
     * Returns the same list object that TeacherOnLineApi fills; the cast succeeds because that
     * list is created as an ArrayList.
     */
    override fun getApis(): ArrayList<String> {
        return TeacherOnLineApi.arrayList as ArrayList<String>
    }
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()

        headers["User-Agent"] = "WeAppPlusPlayground/1.0"
        headers["appId"] = "1"
        headers["X-Requested-With"] = "X-Requested-With"
        headers["Content-Type"] = "application/json;charset=UTF-8"

        headers["apiVersion"] = STBaseConstants.apiVersion

        val deviceInfoBean = STBaseConstants.deviceInfoBean
        headers["appVersionName"] = deviceInfoBean.appVersion
        headers["x-appVersion"] = deviceInfoBean.appVersion
        headers["systemType"] = deviceInfoBean.systemType
        headers["systemVersion"] = deviceInfoBean.systemVersion.toString() + ""
        headers["deviceId"] = deviceInfoBean.deviceId
        // The non-null assertion throws NullPointerException when systemType is null, which stops
        // header building for every request.
        headers["deviceType"] = deviceInfoBean.systemType!!
        headers["Api-Request-Time"] = System.currentTimeMillis().toString() + ""
        if (!TextUtils.isEmpty(GSBaseConstants.channel))
            headers["channel"] = STBaseConstants.channel
        // Token headers are added only when a token is set. The token is then sent both as token
        // and under the key returned by SDKConfig.getPassportFlag.
        if (!TextUtils.isEmpty(STBaseConstants.Token)) {
            headers["token"] = STBaseConstants.Token
            //passport加签参数
            val passportKey = SDKConfig.getPassportFlag()
            headers[if (passportKey != null) passportKey else ""] = STBaseConstants.Token
        }
        /**
         * 网关请求
         */
        headers["client_id"] = SDKConfig.getSDKClientId() ?: ""
        // Authorization is set only when SDKConfig has a token whose type is at least two
        // characters long. The type's first character is upper-cased and the access token is
        // appended with no separator, so type bearer with token abc gives Bearerabc.
        val tokenBean = SDKConfig.getSDKToken()
        if (tokenBean != null) {
            val token_type = tokenBean?.token_type
            val access_token = tokenBean?.access_token
            if ((token_type?.length ?: 0) > 1) {
                val first = token_type?.substring(0, 1)
                val rest = token_type?.substring(1)
                headers["Authorization"] = "" + first?.toUpperCase() + rest + access_token
            }
        }
        // This timestamp is read separately from Api-Request-Time above, so the two values can
        // differ by a few milliseconds.
        val timestamp = System.currentTimeMillis()
        // For userId 42 and timestamp 1000, the signed string is 42onlineforeign1000. sign_auth
        // then becomes studentId:42,callerId:onlineforeign,timestamp:1000,sign: followed by
        // SDKConfig.sign of that string with the sign secret.
        val signStr = STBaseConstants.userId + "onlineforeign" + timestamp

        val signAuth: String = "studentId:${STBaseConstants.userId},callerId:onlineforeign,timestamp:$timestamp,sign:" + SDKConfig.sign(signStr, SDKConfig.getSignSecret() ?: "")
        headers["sign_auth"] = signAuth
        // The client id and the signature value are each sent under two header names, one with an
        // underscore and one without.
        headers["clientid"] = SDKConfig.getSDKClientId() ?: ""
        headers["signauth"] = signAuth
        if (!TextUtils.isEmpty(STBaseConstants.businessUserId)) headers["userId"] = STBaseConstants.businessUserId;
        if (!TextUtils.isEmpty(STBaseConstants.userId)) headers["axgStudentId"] = STBaseConstants.userId;
        return headers
    }

    /**
     * 代码调用开始直播接口
     */
    fun requestGetSiGaoEntrance(userId: String, fbClassId: String, liveCallBackListener: LiveCallBackListener) {
        // Sends studentId and fbClassId. A response with status 1 passes its body to onSuccess,
        // any other status passes the server message to onFail, and a request error passes its
        // description to onFail.
        val params = HashMap<String, String>()
        params["studentId"] = userId
        params["fbClassId"] = fbClassId
        GSRequest.startRequest(TeacherOnLineApi.getSiGaoEntrance,0,params,object :GSJsonCallback<LiveEntranceBean>(){
            override fun onResponseError(response: Response<*>?, code: Int, desc: String?) {
                liveCallBackListener.onFail(desc)
            }
            override fun onResponseSuccess(response: Response<*>?, code: Int, bean: GSHttpResponse<LiveEntranceBean>) {
                if (bean.status == 1) {
                    liveCallBackListener.onSuccess(bean.body)
                } else {
                    liveCallBackListener.onFail(bean.message)
                }
            }
        })
    }

    /**
     * onSuccess receives the entrance body for status 1. onFail receives either the server message
     * or the error description, and either one may be null.
     */
    interface LiveCallBackListener {
        fun onSuccess(liveEntranceBean: LiveEntranceBean)
        fun onFail(errorMsg: String?)
    }
}
