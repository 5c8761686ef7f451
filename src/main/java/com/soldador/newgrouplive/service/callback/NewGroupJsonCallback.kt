/*
 * Parses a JSON HTTP response into a NewGroupHttpResponse and converts its body to the caller's
 * type E. parseResult first reads the raw mResponse for a passport errorCode and logs it. When
 * UtilsInitializer.isBeixiao() is true and the code is in a fixed set, it passes the code to
 * PassportAPI to refresh the token. It then runs the base parsing, copies the envelope fields from
 * mJsonObjectResponse and converts the body string using bodyType. getResult returns whatever
 * parseResult last stored.
 */
package com.soldador.newgrouplive.service.callback

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.UtilsInitializer
import com.soldador.newgrouplive.service.entity.NewGroupHttpResponse
import com.soldador.passport.PassportAPI
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.AbsGsCallback
import com.solvadex.utils.LangUtil

abstract class NewGroupJsonCallback<E> : AbsGsCallback<NewGroupHttpResponse<E>>() {

    /**
     * Starts as null and is rebuilt only when mJsonObjectResponse is non-null, so getResult
     * returns null for an empty response.
     */
    private var mResponseObject: NewGroupHttpResponse<E>? = null

    override fun parseResult() {
        if (TextUtils.isEmpty(mResponse)) {
            ReportLog.error("passPort", "passPort mResponse is null")
            // Returning here also skips super.parseResult(), so no envelope or data is built.
            return
        } else {
            try {
                val jsonObject = JSON.parseObject(mResponse)
                mErrorCode = jsonObject.getString("errorCode")
                val message = jsonObject.getString("message")
                if (mErrorCode != null) {
                    ReportLog.log("passPort", "errorCode = $mErrorCode message =$message")
                    NGLog.d("passPortError, errorCode = $mErrorCode message =$message")
                }

                if (UtilsInitializer.isBeixiao()) {
                    // Only these listed codes trigger a refresh; any other errorCode is only
                    // logged.
                    if (mErrorCode == "1003" || mErrorCode == "1006" || mErrorCode == "1007" || mErrorCode == "1009" || mErrorCode == "1013" || mErrorCode == "1012" || mErrorCode == "1014") {
                        PassportAPI.instance.refreshTokenCallback(mErrorCode, message)
                    }
                }

            } catch (e: Exception) {
                // A parse failure here is swallowed, so the base parsing below still runs.
                e.printStackTrace()
            }

        }
        super.parseResult()
        if (mJsonObjectResponse != null) {
            mResponseObject = NewGroupHttpResponse()
            // optString with a default of "" turns absent fields into empty strings rather than
            // null.
            mResponseObject?.code = (mJsonObjectResponse.optString("code", ""))
            mResponseObject?.msg = (mJsonObjectResponse.optString("msg", ""))
            mResponseObject?.failCode = (mJsonObjectResponse.optString("failCode", ""))
            mResponseObject?.failMsg = (mJsonObjectResponse.optString("failMsg", ""))
            mResponseObject?.messageId = (mJsonObjectResponse.optString("messageId", ""))
            // This replaces the passport errorCode read above, so mErrorCode ends up holding
            // failCode, or "" if the field is absent.
            mErrorCode = mResponseObject?.failCode//同步后台返回code
            val body = mJsonObjectResponse.optString("body")
            // Only a non-empty body is converted; otherwise data stays null while the envelope
            // fields are still returned.
            if (!LangUtil.isEmpty(body)) {
                try {
                    //解决泛型擦除问题
                    mResponseObject?.data = GSRequest.getConverterFactory()
                        .StringToObjectConverter<E>(bodyType)
                        .convert(body)
                } catch (e: Exception) {
                    // On a conversion failure, data stays null. The error is logged and reported
                    // to the global callback error listener with the URL, the current error code
                    // and failMsg.
                    ReportLog.error(
                        "NewLiveService",
                        "接口解析异常: message = " + e.message
                    )
                    GSRequest.getCallbackErrorListener()
                        .onError(null, mUrl, errorCode, mResponseObject?.failMsg)
                }

            }

        }
    }

    override fun getResult(): NewGroupHttpResponse<E>? {
        return mResponseObject
    }
}
