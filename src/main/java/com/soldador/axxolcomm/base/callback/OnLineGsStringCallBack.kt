/*
 * Reads a plain-string HTTP response and pulls errorCode and message from it, logging any
 * errorCode. When UtilsInitializer.isBeixiao() is true, it passes the listed codes to PassportAPI
 * before the parent's parsing runs. The raw response string is the result.
 */
package com.soldador.axxolcomm.base.callback

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.UtilsInitializer
import com.soldador.passport.PassportAPI
import com.solvadex.net.callback.GSStringCallback

/**
 *@description http请求返回数据为string字符串的callback
 */
abstract class OnLineGsStringCallBack : GSStringCallback() {

    override fun parseResult() {
        // An empty response returns before super.parseResult(), so the parent's parsing is
        // skipped.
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
                // Only these seven codes reach refreshTokenCallback; any other code is only
                // logged.
                if ("1003" == mErrorCode ||
                    "1006" == mErrorCode ||
                    "1007" == mErrorCode ||
                    "1009" == mErrorCode ||
                    "1013" == mErrorCode ||
                    "1012" == mErrorCode ||

                    "1014" == mErrorCode
                ) {
                    PassportAPI.getInstance().refreshTokenCallback(mErrorCode, message)
                }
            }

        } catch (e: Exception) {
            // A body that is not JSON is caught here, so the parent still parses the response.
            e.printStackTrace()
        }
        super.parseResult()
    }

    override fun getResult(): String = mResponse
}
