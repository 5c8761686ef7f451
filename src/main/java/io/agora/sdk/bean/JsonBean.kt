package io.agora.sdk.bean

import com.google.gson.Gson

/**
 * 可转成 JSON 文本的数据类（点对点消息以 JSON 发出）。
 */
open class JsonBean {
    fun toJsonString(): String = Gson().toJson(this)
}
