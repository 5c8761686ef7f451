/*
 * Fetches the log-report settings from the config endpoint and saves them to shared preferences,
 * where PostStuckCase reads logReportUrl. The LogReportResp handed to the callback is a fresh,
 * empty object on success, on a parse failure and on a request error alike. Callers therefore
 * learn only that the request finished; the real output is the stored logReportUrl and
 * reportCircle.
 */
package com.callerex.gaosil.usecase

import com.callerex.gaosil.arch.AbsUseCase
import com.callerex.gaosil.arch.EmptyRepository
import com.callerex.gaosil.arch.EmptyRequest
import com.callerex.gaosil.network.HttpClient
import com.callerex.gaosil.stuck.LogReportResp
import com.callerex.gaosil.util.ObjUtil
import com.callerex.gaosil.util.SpUtil
import org.json.JSONObject

class GetLogReportVideoCase : AbsUseCase<EmptyRepository, EmptyRequest, LogReportResp>(EmptyRepository) {
    override fun execute(request: EmptyRequest, response: (LogReportResp) -> Unit) {
        val params = getCommonParams()
        val resp = LogReportResp()
        HttpClient.post(NetConfig.instance.baseHost + "config/getLogReport", params, { result ->
            try {
                val jsonObject = JSONObject(result)
                var logReportUrl = ""
                var reportCircle: Long = 0
                val js: JSONObject? = jsonObject.optJSONObject("data")
                if (js != null) {
                    logReportUrl = js.optString("logReportUrl", "")
                    // If there is no data object, reportCircle stays 0 and logReportUrl stays
                    // empty, so nothing is written to preferences.
                    reportCircle = js.optLong("reportCircle")
                }
                if (!ObjUtil.isEmpty(logReportUrl)) {
                    SpUtil.putString("logReportUrl", logReportUrl)
                }
                if (!ObjUtil.isEmpty(reportCircle)) {
                    // 上报周期最少 60
                    if (reportCircle < 60) {
                        // For example, a server value of 30 is stored as 60, while 120 is stored
                        // unchanged.
                        reportCircle = 60
                    }
                    SpUtil.putLong("reportCircle", reportCircle)
                }
            } catch (ignore: Exception) {
            }
            // This runs whether or not the parsing above threw, so the callback fires once on the
            // success path.
            response(resp)
        }, {
            response(resp)
        })
    }
}
