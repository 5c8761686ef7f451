/*
 * Supplies the picture-book module's SDK setup. It holds its endpoint URLs as mutable properties,
 * and init copies them into the list that getApis returns. getHeaders builds a new header map on
 * each call from device data and IDs in STBaseConstants, the optional login token, the SDK access
 * token and a signature computed by SDKConfig.sign. configRequestHeader applies that map to an
 * OkGo request. init must run before getApis, or the list is empty.
 */
package com.soldador.homework

import android.app.Application
import android.text.TextUtils
import com.solvadex.base.GSBaseConstants
import com.brararel.SDK
import com.brararel.SDKConfig
import com.brararel.base.STBaseConstants
import com.lzy.okgo.request.base.Request
import java.util.Locale

object PictureBookSDKConfig : SDK {
    /**
     * Filled only by init; empty before the first call, and every later call appends all nine URLs
     * again as duplicates.
     */
    private val arrayList: ArrayList<String> = ArrayList()
    /**
     * The list copies these values when init runs, so reassigning a property afterwards leaves
     * getApis unchanged.
     */
    var answer = "https://openapi.learning.example/xsd/studentapi/picturebook/answer"
    var detail = "https://openapi.learning.example/xsd/studentapi/picturebook/detail"
    var list = "https://openapi.learning.example/xsd/studentapi/picturebook/list"
    var paper = "https://openapi.learning.example/xsd/studentapi/picturebook/paper"
    var praise = "https://openapi.learning.example/xsd/studentapi/picturebook/praise"
    var recordResult =
        "https://openapi.learning.example/xsd/studentapi/picturebook/recordResult"
    var recordSubmit = "https://openapi.learning.example/xsd/studentapi/picturebook/recordSubmit"
    var visit = "https://openapi.learning.example/xsd/studentapi/picturebook/visit"
    var answerResult = "https://openapi.learning.example/xsd/studentapi/picturebook/answerResult"

    /**
     * Appends the nine endpoints in a fixed order, and does nothing else with the application.
     */
    override fun init(application: Application) {
        arrayList.add(answer)
        arrayList.add(detail)
        arrayList.add(list)
        arrayList.add(paper)
        arrayList.add(praise)
        arrayList.add(recordResult)
        arrayList.add(recordSubmit)
        arrayList.add(visit)
        arrayList.add(answerResult)
    }

    /**
     * Builds the same headers as HomeworkSDKConfig, except that the caller ID is "picturebook" and
     * no axgStudentId is sent.
     */
    override fun getHeaders(): Map<String, String> {
        var passFlag: String? = ""
        val headers: MutableMap<String, String> = HashMap()
        headers["User-Agent"] = "WeAppPlusPlayground/1.0"
        headers["appId"] = "1"
        headers["X-Requested-With"] = "X-Requested-With"
        headers["Content-Type"] = "application/json;charset=UTF-8"
        headers["apiVersion"] = STBaseConstants.apiVersion
        headers["appVersionName"] = STBaseConstants.deviceInfoBean.appVersion
        headers["x-appVersion"] = STBaseConstants.deviceInfoBean.appVersion
        headers["systemType"] = STBaseConstants.deviceInfoBean.systemType
        headers["systemVersion"] = "" + STBaseConstants.deviceInfoBean.systemVersion
        headers["deviceId"] = STBaseConstants.deviceInfoBean.deviceId
        headers["deviceType"] = STBaseConstants.deviceInfoBean.systemType
        headers["Api-Request-Time"] = "" + System.currentTimeMillis()
        if (!TextUtils.isEmpty(GSBaseConstants.channel)) {
            headers["channel"] = STBaseConstants.channel
        }
        // With no login token present, both the token header and the passport-flag header are left
        // out.
        if (!TextUtils.isEmpty(STBaseConstants.Token)) {
            headers["token"] = STBaseConstants.Token
            passFlag = SDKConfig.getPassportFlag()
            if (null == passFlag) {
                passFlag = ""
            }
            headers[passFlag] = STBaseConstants.Token
        }
        headers["client_id"] = SDKConfig.getSDKClientId() ?: ""
        // The token type needs at least two characters; "bearer" with access token "xyz" produces
        // "Bearerxyz".
        if (null != SDKConfig.getSDKToken()) {
            val token_type: String? = SDKConfig.getSDKToken()?.token_type
            val sdkToken: String? = SDKConfig.getSDKToken()?.access_token
            if (null != token_type && token_type.length > 1) {
                // Token type with its first letter upper-cased, followed by the access token
                val token: String = token_type.substring(0, 1)
                val token_remain: String = token_type.substring(1, token_type.length)
                headers["Authorization"] = token.uppercase(Locale.getDefault()) + token_remain + sdkToken
            }
        }
        // One timestamp serves both the signed text and the timestamp field; Api-Request-Time is a
        // separate clock read.
        val now = System.currentTimeMillis()
        val key: String = SDKConfig.getSignSecret() ?: ""
        // For userId "42" at time 1700000000000 the signed text is "42picturebook1700000000000".
        val plainText = STBaseConstants.userId + "picturebook" + now
        val signAuth = ("studentId:" + STBaseConstants.userId).toString() + ",callerId:picturebook" + ",timestamp:" + now + ",sign:" + SDKConfig.sign(
            plainText,
            key
        )
        // The same signature string is sent under two header names, as is the client ID.
        headers["sign_auth"] = signAuth
        headers["clientid"] = SDKConfig.getSDKClientId() ?: ""
        headers["signauth"] = signAuth
        if (!TextUtils.isEmpty(STBaseConstants.businessUserId)) {
            headers["userId"] = STBaseConstants.businessUserId
        }
        return headers
    }

    override fun configRequestHeader(request: Request<*, out Request<*, *>>) {
        // getHeaders runs again for every request, giving each a new signature; header order
        // follows HashMap iteration and is not fixed.
        for (entry in getHeaders().entries) {
            request.headers(entry.key, entry.value)
        }
    }

    override fun configSdkName(): String {
        return "GSPictureBookLib"
    }

    override fun getVersion(): String {
        return "1.0.0"
    }

    override fun getApis(): ArrayList<String> {
        // Returns the live list itself rather than a copy, so callers see later init additions and
        // can change its contents.
        return arrayList
    }

    override fun getBaseUrl(): String {
        return "https://openapi.learning.example/xsd/"
    }
}
