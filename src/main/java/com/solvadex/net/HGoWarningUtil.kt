package com.solvadex.net

import android.os.Build
import com.alibaba.fastjson.JSON
import com.solvadex.base.GSBaseConstants
import com.solvadex.net.callback.GSStringCallback
import com.solvadex.utils.date.DateUtil
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

/**
 * Posts an alarm as JSON to warningUrl; the threshold settings travel with each message.
 */
object HGoWarningUtil {
    private const val warningUrl = "https://alarm.example/HikarunoGo/api/alarm/wechat"
    private const val alarmKey = "ALARM_KEY_PLACEHOLDER"

    /**
     * 发送
     * @param   thresholdKey    总阀值key 判断大前提
     * @param   threshold       当thresholdKey出现多少次消息时，进行警告操作，默认10
     * @param   second          多少时间之内，超过阀值次数就警告，默认5
     */
    @JvmOverloads
    fun sendWarn(
        thresholdKey: Int,
        description: String,
        code: Int,
        result: String,
        second: Int = 5,
        threshold: Int = 10
    ) {
        // All values, numbers included, go out as strings in one flat JSON object.
        val partMap = HashMap<String, String>()
        partMap["alarmKey"] = alarmKey
        partMap["alarmMessage"] = buildMessage(description, code, result)
        partMap["thresholdKey"] = thresholdKey.toString()
        partMap["second"] = second.toString()
        partMap["threshold"] = threshold.toString()

        OkGo.post<String>(warningUrl)
            .upJson(JSON.toJSONString(partMap))
            .execute(object : GSStringCallback() {
                override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                }

                override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                }
            })
    }

    /**
     * Reads userId and deviceInfoBean at send time, so the message carries whatever values are
     * current then.
     */
    private fun buildMessage(description: String, errorCode: Int, errorInfo: String): String {
        val userId = GSBaseConstants.userId
        val time = DateUtil.longToString(System.currentTimeMillis(), "yyyy年MM月dd日 HH时mm分")
        val deviceInfoBean = GSBaseConstants.deviceInfoBean

        // trimIndent strips the shared leading indent, so every line of the message starts at
        // column zero.
        return """
            [学生端Android] $description->
            用户ID: $userId
            发生时间: $time
            错误码: $errorCode
            错误信息: $errorInfo
            设备ID: ${deviceInfoBean.deviceId}
            系统版本: ${Build.VERSION.SDK_INT}
            品牌: ${Build.BRAND}
            型号: ${Build.MODEL}
            """.trimIndent()
    }
}
