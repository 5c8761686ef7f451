/*
 * Uploads a batch of stuck or playback records as one JSON array to the log URL saved by
 * GetLogReportVideoCase, or to a built-in address if none is stored. Each record becomes an object
 * with its own fields plus device and SDK details. All objects in a batch share one requestId,
 * while each gets its own logId. The callback runs only when the server replies with status "1";
 * empty input, request errors and any other reply produce no callback.
 */
package com.callerex.gaosil.usecase

import android.os.Build
import android.text.TextUtils
import com.callerex.gaosil.arch.AbsUseCase
import com.callerex.gaosil.arch.EmptyRepository
import com.callerex.gaosil.arch.EmptyResponse
import com.callerex.gaosil.network.HttpClient
import com.callerex.gaosil.stuck.StuckEntity
import com.callerex.gaosil.util.GslPlayerLog
import com.callerex.gaosil.util.ObjUtil
import com.callerex.gaosil.util.SpUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * 上传卡顿
 */
class PostStuckCase : AbsUseCase<EmptyRepository, List<StuckEntity>, EmptyResponse>(EmptyRepository) {
    override fun execute(request: List<StuckEntity>, response: (EmptyResponse) -> Unit) {
        if (ObjUtil.isEmpty(request)) {
            return
        }
        // Only the first record chooses the log label: an empty playStatus means a stuck report,
        // and anything else means a play report.
        val playStatus = if (TextUtils.isEmpty(request[0].playStatus)) "卡顿" else "播放"
        GslPlayerLog.e("StuckInfo:" + playStatus + "上传开始_START")
        val jsonArray = JSONArray()
        val requestId = randomUUID()
        for (entity in request) {
            val json = JSONObject()
            json.put("timestamp", entity.timestamp)
            json.put("requestId", requestId)
            json.put("status", entity.status)
            json.put("logId", randomUUID())
            json.put("userAgent", "Android")
            json.put("stuckStart", entity.stuckStart)
            json.put("sdkType", "3")
            json.put("sdkVersion", "v1.0.0")
            json.put("stuckDuration", entity.stuckDuration)
            json.put("resolution", entity.resolution)
            json.put("netWorkType", entity.netWorkType)
            json.put("duration", entity.duration)
            json.put("currentResource", entity.currentResource)
            json.put("appId", LiveSdk.appId)
            json.put("deviceModel", Build.MODEL)
            json.put("os", "Android")
            json.put("osVersion", Build.VERSION.SDK_INT.toString())
            json.put("sdkVersion", "v1.0.0")
            // When playStatus is empty, the field is left out rather than sent blank.
            if (ObjUtil.isNotEmpty(entity.playStatus)) {
                json.put("playStatus", entity.playStatus)
            }
            json.put("playSpeed", entity.playSpeed)
            jsonArray.put(json)
        }
        GslPlayerLog.e("StuckInfo:" + playStatus + "上传开始_ING=" + jsonArray)
        val url = SpUtil.getString("logReportUrl", "https://log.example/log/multi/gsl_test?strict=false")
        val body = jsonArray.toString()
        HttpClient.post(url, body, {
            GslPlayerLog.e("StuckInfo:" + playStatus + "上传完成_END=" + it)
            GslPlayerLog.e("日志服务器的返回结果=" + it)
            val jsonObject = JSONObject(it)
            // Any other status value leaves response uncalled.
            if (jsonObject.optString("status") == "1") {
                response(EmptyResponse)
            }
        }, {
            GslPlayerLog.e("StuckInfo:" + playStatus + "上传失败_ERROR=" + it.message)
        })
    }
}
