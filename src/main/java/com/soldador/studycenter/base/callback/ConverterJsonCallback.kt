/*
 * Parses a raw HTTP response string in two passes. The first pass reads it with fastjson to log
 * errorCode and message, and hands the listed codes to PassportAPI for a token refresh when
 * UtilsInitializer.isBeixiao() holds. The second pass reads it with org.json to fill an
 * HttpResponseParse with code, msg, failCode, failMsg and a body converted to E. getResult only
 * returns what the last parseResult stored. An empty response stops after the error report,
 * skipping super.parseResult and leaving any earlier result in place.
 */
package com.soldador.studycenter.base.callback

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.UtilsInitializer
import com.soldador.passport.PassportAPI
import com.soldador.studycenter.data.HttpResponseParse
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.AbsGsCallback
import com.solvadex.utils.LangUtil
import org.json.JSONObject

abstract class ConverterJsonCallback<E> : AbsGsCallback<HttpResponseParse<E>>() {

    /**
     * Replaced on each parse of a non-empty response, and null until the first one.
     */
    private var mResponseObject: HttpResponseParse<E>? = null

    override fun parseResult() {
        if (TextUtils.isEmpty(mResponse)) {
            ReportLog.error("passPort", "passPort mResponse is null");
            return
        } else {
            // Exceptions in this first pass are only printed, so a malformed passport payload
            // never blocks the second pass below.
            try {
                val jsonObject = JSON.parseObject(mResponse);
                mErrorCode = jsonObject.getString("errorCode");
                val message = jsonObject.getString("message");
                if (mErrorCode != null) {
                    ReportLog.log("passPort", "errorCode = " + mErrorCode + " message =" + message);
                    NGLog.d("passPortError, errorCode = " + mErrorCode + " message =" + message);
                }

                // passport error codes that require a token refresh
                if (UtilsInitializer.isBeixiao() &&
                    (mErrorCode == "1003" ||
                            mErrorCode == "1006" ||
                            mErrorCode == "1007" ||
                            mErrorCode == "1009" ||
                            mErrorCode == "1013" ||
                            mErrorCode == "1012" ||
                            mErrorCode == "1014")
                ) {
                    PassportAPI.getInstance().refreshTokenCallback(mErrorCode, message)
                }

            } catch (e: Exception) {
                e.printStackTrace();
            }

        }
        super.parseResult()

        mJsonObjectResponse = JSONObject(mResponse)
        if (mJsonObjectResponse != null) {

            mResponseObject = HttpResponseParse<E>()
            mResponseObject?.status = mJsonObjectResponse!!.optString("code", "")
            mResponseObject?.comparableMsg = mJsonObjectResponse!!.optString("msg", "")
            mResponseObject?.failCode = mJsonObjectResponse!!.optString("failCode", "")
            mResponseObject?.failMsg = mJsonObjectResponse!!.optString("failMsg", "")
            // Overwrites the passport errorCode read above with failCode, so after parsing the
            // callback reports failCode; the token-refresh check has already used the earlier
            // value.
            mErrorCode = mResponseObject?.failCode
            // optString returns an empty string for a missing key, so a response like
            // {"code":"0","body":"[1]"} with no data falls back to the body "[1]".
            var newResult = mJsonObjectResponse!!.optString("data")
            if (TextUtils.isEmpty(newResult)) {
                newResult = mJsonObjectResponse!!.optString("body", "")
            }
            if (!LangUtil.isEmpty(newResult)) {
                try {
                    mResponseObject?.body = GSRequest.getConverterFactory().StringToObjectConverter<E>(
                        getBodyType()
                    ).convert(newResult)
                } catch (e: Exception) {
                    ReportLog.error(TAG, "˙初始化接口解析异常: message = " + e.message)
                    // If conversion fails, body stays null while the status and fail fields stay
                    // set, and the global error listener receives the URL and failMsg.
                    GSRequest.getCallbackErrorListener().onError(null, mUrl, errorCode, mResponseObject?.failMsg)
                }
            }
        }
    }

    override fun getResult(): HttpResponseParse<E>? {
        return mResponseObject
    }

    companion object {
        const val TAG = "ConverterJsonCallback"
    }
}
