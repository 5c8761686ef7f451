package com.callerex.gsl.manager.playback.v2.bean

import com.callerex.gsl.manager.signal.GslSignalMessage
import org.json.JSONObject

/**
 * V2 回放录下的一条信令：relativeTime 为相对回放开始的毫秒数，message 为 "type|json"
 */
class GslPlaybackMessageBeanV2(val relativeTime: Long, val message: String?) {
    /** 这条信令：它的 type 与 body（json 文本）；message 不是 "type|json" 时为 null */
    val content: GslSignalMessage<String>?
        get() {
            val raw = message ?: return null
            val bar = raw.indexOf('|')
            val type = raw.substring(0, bar.coerceAtLeast(0)).toIntOrNull() ?: return null
            val body = runCatching { JSONObject(raw.substring(bar + 1)).opt("body") }.getOrNull()
            return GslSignalMessage(type, 0, body?.toString())
        }
}
