/*
 * Parses an online-course JSON response in two passes. The first pass reads errorCode and message
 * from the raw string, logs them and, under isBeixiao, hands seven listed codes to PassportAPI.
 * After the parent's parseResult fills mJsonObjectResponse, the second pass copies code, msg,
 * failCode, failMsg and messageId into an OnLineHttpResponse and converts the body field to
 * bodyType. getResult returns that object, which stays null when the response is empty or
 * mJsonObjectResponse is null.
 */
package com.soldador.axxolcomm.base.callback

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.UtilsInitializer
import com.soldador.passport.PassportAPI
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.AbsGsCallback
import com.solvadex.utils.LangUtil

/**
 *@description 在线课程网络请求返回数据callback
 */
abstract class OnLineJsonCallBack<E> : AbsGsCallback<OnLineHttpResponse<E>>() {
    /**
     * Built only inside parseResult, and null until a parse runs with a non-null
     * mJsonObjectResponse.
     */
    private var mResponseObject: OnLineHttpResponse<E>? = null

    override fun parseResult() {
        if (TextUtils.isEmpty(mResponse)) {
            ReportLog.error("passPort", "passPort mResponse is null")
            return
        }
        try {
            val body = JSON.parseObject(mResponse)
            mErrorCode = body.getString("errorCode")
            val message = body.getString("message")

            mErrorCode?.let {
                ReportLog.log("passPort", "errorCode = $mErrorCode message =$message")
                NGLog.d("passPortError, errorCode = $mErrorCode message =$message")
            }
            //北校环境下，遇到指定错误码时交由 Passport 处理
            if (UtilsInitializer.isBeixiao()) {
                if ("1003" == mErrorCode ||
                    "1006" == mErrorCode ||
                    "1007" == mErrorCode ||
                    "1009" == mErrorCode ||
                    "1013" == mErrorCode ||
                    "1012" == mErrorCode ||
                    "1014" == mErrorCode
                ) {
                    PassportAPI.getInstance().refreshTokenCallback(mErrorCode,message)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.parseResult()
        if (mJsonObjectResponse != null) {
            mResponseObject = OnLineHttpResponse()
            mResponseObject?.code = mJsonObjectResponse.optString("code", "")
            mResponseObject?.msg = mJsonObjectResponse.optString("msg", "")
            mResponseObject?.failCode = mJsonObjectResponse.optString("failCode", "")
            mResponseObject?.failMsg = mJsonObjectResponse.optString("failMsg", "")
            mResponseObject?.messageId = mJsonObjectResponse.optString("messageId", "")
            // Overwrites the errorCode from the first pass with failCode, which is an empty string
            // when that field is absent.
            mErrorCode = mResponseObject?.failCode
            val data = mJsonObjectResponse.optString("body")
            // An absent or empty body ends parsing with data left null, while the other fields
            // stay set.
            if (LangUtil.isEmpty(data)) {
                return
            }
            try {
                val convert =
                    GSRequest.getConverterFactory().StringToObjectConverter<Any?>(bodyType).convert(data)
                mResponseObject?.data = convert as E?
            } catch (e: Exception) {
                ReportLog.error(
                    "OnLineJsonCallBack",
                    "接口解析异常: message = " + e.message + " ,url = " + mUrl
                )
                // A body that fails to convert is reported to the error listener from GSRequest
                // with the request URL and failMsg, and data stays null.
                GSRequest.getCallbackErrorListener()
                    .onError(null, mUrl, errorCode, mResponseObject?.failMsg)
            }
        }
    }

    override fun getResult() = mResponseObject
}
