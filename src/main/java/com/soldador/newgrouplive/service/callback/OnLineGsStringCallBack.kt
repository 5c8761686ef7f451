/*
 * Runs the same passport errorCode check as NewGroupJsonCallback on a plain string response,
 * logging the code and, when UtilsInitializer.isBeixiao() is true and the code is in the fixed
 * set, asking PassportAPI to refresh the token. It then delegates to GSStringCallback.parseResult
 * and exposes the raw response string as the result.
 */
package com.soldador.newgrouplive.service.callback

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.UtilsInitializer
import com.soldador.passport.PassportAPI
import com.solvadex.net.callback.GSStringCallback

abstract class OnLineGsStringCallBack :  GSStringCallback() {

    override fun parseResult() {
        if (TextUtils.isEmpty(mResponse)) {
            ReportLog.error("passPort", "passPort mResponse is null")
            // An empty response returns without calling super.parseResult().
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
                    if (mErrorCode == "1003" || mErrorCode == "1006" || mErrorCode == "1007" || mErrorCode == "1009" || mErrorCode == "1013" || mErrorCode == "1012" || mErrorCode == "1014") {
                        PassportAPI.instance.refreshTokenCallback(mErrorCode, message)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        super.parseResult()
    }

    /**
     * Returns mResponse as received, whether or not it carried a passport errorCode.
     */
    override fun getResult(): String {
        return mResponse
    }
}
