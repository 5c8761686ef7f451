@file:JvmName("GslSignalMessageParser")

package com.callerex.gsl.manager.signal

import com.callerex.gsl.common.utils.gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * 把信令的 JSON 解析为消息，消息体保留为 JSON 字符串
 */
fun parseSignalMessage(json: String): GslSignalMessage<String> {
    val obj: JsonObject = JsonParser.parseString(json).asJsonObject
    val body: JsonElement? = obj.remove("body")
    val message = GslSignalMessage<String>()
    val parsed = gson.fromJson(obj, GslSignalMessage::class.java)
    message.type = parsed.type
    message.code = parsed.code
    message.version = parsed.version
    message.scope = parsed.scope
    message.sendUserId = parsed.sendUserId
    message.sendUserName = parsed.sendUserName
    message.sendUserRole = parsed.sendUserRole
    message.sendTime = parsed.sendTime
    message.receiveUserList = parsed.receiveUserList
    message.body = when {
        body == null || body.isJsonNull -> null
        body.isJsonPrimitive -> body.asString
        else -> body.toString()
    }
    return message
}
