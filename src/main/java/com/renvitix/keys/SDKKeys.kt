package com.renvitix.keys

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSStringCallback

/**
 * 播放器等 SDK 的密钥：从服务端取一次，之后用内存中的。取不到时不回调，下次调用再取。
 */
object SDKKeys {

    const val PATH = "sdk/keys"

    private var sdkKey: JSONObject? = null
    private val waiting = ArrayList<GetSdkKeyCallback>()

    @JvmStatic
    fun getSdkKey(callback: GetSdkKeyCallback) {
        val key = sdkKey
        if (key != null) {
            callback.onSuccess(key)
            return
        }
        waiting.add(callback)
        // 已在请求中，等它的结果
        if (waiting.size > 1) return
        GSRequest.startRequest(PATH, GSRequest.METHOD_GET, null, object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, body: String?) {
                val callbacks = ArrayList(waiting)
                waiting.clear()
                val reply = JSON.parseObject(body)
                val keys = if (reply?.getIntValue("status") == 1) reply.getJSONObject("body") else null
                if (keys != null) {
                    sdkKey = keys
                    callbacks.forEach { it.onSuccess(keys) }
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, msg: String?) {
                waiting.clear()
            }
        })
    }

    /** 直播播放器的 appId、appSecret */
    @JvmStatic
    fun getSdkKey(callback: (appId: String?, appSecret: String?) -> Unit) {
        getSdkKey(object : GetSdkKeyCallback {
            override fun onSuccess(sdkKey: JSONObject?) {
                callback(sdkKey?.getString("polyvAppId"), sdkKey?.getString("polyvAppSecret"))
            }
        })
    }
}
