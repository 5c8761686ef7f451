package com.callerex.gsl.manager.playback.beans

import com.callerex.gsl.manager.im.message.GslImTextMessage
import com.callerex.gsl.manager.playback.v2.bean.GslPlaybackMessageBeanV2
import com.callerex.gsl.manager.playback.GslPlaybackSignalMessage
import org.json.JSONObject
import com.callerex.gsl.common.GslRole
import com.callerex.gsl.manager.playback.GslPlaybackMediaType
import com.callerex.gsl.manager.playback.GslPlaybackState
import com.callerex.gsl.manager.playback.IGslPlayback
import com.callerex.gsl.manager.playback.IGslPlaybackMedia

/** 回放列表应答（playback/list） */
class GslPlaybackListBean {
    var playbacks: List<GslPlaybackBean>? = null
    var groupPlaybacks: List<GslPlaybackBean>? = null
    var parentRoomPlaybacks: List<GslPlaybackBean>? = null
}

/** 一场回放 */
class GslPlaybackBean : IGslPlayback {
    private var id: String? = null
    private var playbackVersion: Int = 0
    private var state: GslPlaybackState? = null
    private var complete: Boolean = false
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var medias: List<GslPlaybackMediaBean>? = null

    override fun getId(): String? = id
    override fun getPlaybackVersion(): Int = playbackVersion
    override fun getState(): GslPlaybackState? = state
    override fun getComplete(): Boolean = complete
    override fun getStartTime(): Long = startTime
    override fun getEndTime(): Long = endTime
    override fun getDuration(): Long = endTime - startTime
    override fun getMedias(): List<IGslPlaybackMedia> = medias?.onEach { it.playbackStart = startTime } ?: emptyList()

    @Transient
    private var messages: MutableList<GslPlaybackSignalMessage> = ArrayList()
    @Transient
    private var playbackMessage: MutableList<GslPlaybackMessageBeanV2> = ArrayList()

    override fun getMessages(): MutableList<GslPlaybackSignalMessage> = messages
    override fun getPlaybackMessage(): MutableList<GslPlaybackMessageBeanV2> = playbackMessage

    /** 计时器加载到的录下信令："type|json"，body 为它的消息体，聊天的发送者取自消息体的 user */
    internal fun setRecorded(signals: List<GslPlaybackSignalsBean.Signal>) {
        messages = signals.mapNotNullTo(ArrayList()) { signal ->
            val raw = signal.message ?: return@mapNotNullTo null
            val bar = raw.indexOf('|')
            val type = raw.substring(0, bar.coerceAtLeast(0)).toIntOrNull() ?: return@mapNotNullTo null
            val json = runCatching { JSONObject(raw.substring(bar + 1)) }.getOrNull()
            val body = json?.opt("body")
            GslPlaybackSignalMessage(type, body?.toString() ?: raw.substring(bar + 1)).apply {
                receiveTime = startTime + signal.time
                user = ((body as? JSONObject)?.optJSONObject("user") ?: json?.optJSONObject("user"))
                    ?.let { GslImTextMessage.User(it.optString("id"), it.optString("name"), it.optInt("role")) }
                sendTime = json?.optLong("sendTime") ?: 0L
                code = json?.optString("code", null)
                sendUserId = json?.optString("sendUserId", null)
                sendUserName = json?.optString("sendUserName", null)
            }
        }
        playbackMessage = signals.mapTo(ArrayList()) { GslPlaybackMessageBeanV2(it.time, it.message) }
    }

    override fun toString(): String = "GslPlaybackBean(id=$id, version=$playbackVersion, state=$state)"
}

/** 回放中的一路媒体 */
class GslPlaybackMediaBean : IGslPlaybackMedia {
    private var userId: String? = null
    private var userRole: Int = 0
    private var mediaType: GslPlaybackMediaType? = null
    private var playUrl: String? = null
    private var mimeType: String? = null
    private var startTime: Long = 0
    private var endTime: Long = 0

    @Transient
    internal var playbackStart: Long = 0

    override fun getUserId(): String? = userId
    override fun getUserRole(): GslRole = GslRole.parse(userRole)
    override fun getMediaType(): GslPlaybackMediaType? = mediaType
    override fun getPlayUrl(): String? = playUrl
    override fun getMimeType(): String? = mimeType
    override fun getStartTime(): Long = startTime
    override fun getEndTime(): Long = endTime
    override fun getRelativeStartTime(): Long = startTime - playbackStart
    override fun getRelativeEndTime(): Long = endTime - playbackStart
    override fun getDuration(): Long = endTime - startTime

    override fun toString(): String = "GslPlaybackMediaBean(userId=$userId, mediaType=$mediaType, playUrl=$playUrl)"
}

/** 回放录下的信令（playback/signals）：time 为相对回放开始的毫秒数，message 为 "type|json" */
class GslPlaybackSignalsBean {
    var signals: List<Signal>? = null

    class Signal {
        var time: Long = 0
        var message: String? = null
    }
}
