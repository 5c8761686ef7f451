/*
 * Hands a response through as a raw string after the same fastjson pre-pass that
 * LCGroupJsonCallback uses: errorCode and message are logged, and selected codes trigger
 * PassportAPI.refreshTokenCallback. Callers parse the string themselves.
 */
package com.soldador.largeclasshomework.base.net.callback

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.passport.PassportAPI
import com.solvadex.net.callback.AbsGsCallback

abstract class LCStringCallback : AbsGsCallback<String>() {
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

                // Unlike LCGroupJsonCallback, this check ignores isBeixiao and leaves out 1012.
                if ("1003" == mErrorCode
                    || "1006" == mErrorCode || "1007" == mErrorCode
                    || "1009" == mErrorCode
                    || "1013" == mErrorCode
                    || "1014" == mErrorCode) {
                    PassportAPI.getInstance().refreshTokenCallback(mErrorCode, message)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ReportLog.log("passPort", "解析异常，msg=${e.message}")
            }
            // Runs after the pre-pass even when the pre-pass threw; an empty response skips it.
            super.parseResult()
        }
    }

    /**
     * Returns the unparsed body, so onResponseSuccess receives the original JSON text.
     */
    override fun getResult(): String {
        return mResponse
    }
}
