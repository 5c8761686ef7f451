/*
 * Parses a JSON reply with errorCode, message, status and body fields into a GSHttpResponse whose
 * body is converted to E. parseResult first reads errorCode and message with fastjson to log them
 * and, for selected codes, call PassportAPI.refreshTokenCallback. It then lets the base class
 * parse and builds the response object from mJsonObjectResponse. getResult returns that object.
 */
package com.soldador.largeclasshomework.base.net.callback

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.UtilsInitializer
import com.soldador.passport.PassportAPI
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.AbsGsCallback
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.utils.LangUtil

abstract class LCGroupJsonCallback<E> : AbsGsCallback<GSHttpResponse<E>>() {

    /**
     * Built by parseResult; stays null when the response is empty or the base parse leaves
     * mJsonObjectResponse null.
     */
    private var mResponseObject: GSHttpResponse<E>? = null

    override fun parseResult() {
        if (TextUtils.isEmpty(mResponse)) {
            ReportLog.log("parseResult", "mResponse空")
        } else {
            try {
                // 获取errorCode字段
                val mJsonObject = JSON.parseObject(mResponse)
                mErrorCode = mJsonObject.getString("errorCode")
                val message = mJsonObject.getString("message")
                if (mErrorCode != null) {
                    ReportLog.log("passPort", "errorCode = $mErrorCode message =$message")
                    NGLog.d("mmm, errorCode = $mErrorCode message =$message")
                }

                // Token refresh is requested only when isBeixiao is true and the code is in this
                // fixed list; any other code is only logged.
                if (UtilsInitializer.isBeixiao() &&
                    ("1003" == mErrorCode || "1006" == mErrorCode || "1007" == mErrorCode || "1009" == mErrorCode || "1013" == mErrorCode || "1012" == mErrorCode || "1014" == mErrorCode)) {
                    PassportAPI.getInstance().refreshTokenCallback(mErrorCode, message)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ReportLog.log("passPort", "解析异常，msg=${e.message}")
            }
            // Runs even if the fastjson pass above threw, so a failed pre-pass does not stop the
            // normal parse.
            super.parseResult()
            if (mJsonObjectResponse != null) {
                mResponseObject = GSHttpResponse()
                mResponseObject?.code = mJsonObjectResponse.optString("errorCode", "")
                // mErrorCode is overwritten here, so a missing errorCode becomes an empty string
                // rather than null.
                mErrorCode = mResponseObject?.code
                mResponseObject?.message = mJsonObjectResponse.optString("message", "")
                mResponseObject?.status = mJsonObjectResponse.optInt("status", 0)
                val body = mJsonObjectResponse.optString("body")
                // An empty body leaves body null, which getFollowReadData reports as onError(-1).
                if (!LangUtil.isEmpty(body)) {
                    try {
                        val converter = GSRequest.getConverterFactory()
                            .StringToObjectConverter<E>(bodyType)
                        mResponseObject?.body = converter!!.convert(body!!)
                    } catch (e: Exception) {
                        // A conversion failure goes to the global error listener, and body stays
                        // null.
                        GSRequest.getCallbackErrorListener().onError(null, mUrl, errorCode, mResponse)
                    }

                }
            }
        }

    }

    override fun getResult(): GSHttpResponse<E>? {
        return mResponseObject
    }
}
