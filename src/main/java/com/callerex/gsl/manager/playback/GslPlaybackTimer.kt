package com.callerex.gsl.manager.playback

import android.os.SystemClock
import com.callerex.gsl.api.API
import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.common.GslException
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.common.util.GslSDKLog
import com.callerex.gsl.common.utils.gson
import com.callerex.gsl.common.utils.mainHandler
import com.callerex.gsl.manager.im.GslImSignalMessageType
import com.callerex.gsl.manager.im.IGslImMessageHandler
import com.callerex.gsl.manager.im.message.GslImNoticeMessage
import com.callerex.gsl.manager.im.message.GslImNoticeMessageRevoke
import com.callerex.gsl.manager.im.message.GslImTextMessage
import com.callerex.gsl.manager.playback.beans.GslPlaybackSignalsBean
import com.callerex.gsl.manager.signal.IGslSignalMessageHandler
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 回放计时器的实现：在主线程每 [TICK] 毫秒走一跳，位置随时间前进（或由播放器校正），
 * 把录下的、时间不晚于当前位置的信令依次交给处理器（聊天与公告交给 IM 处理器），
 * 并按媒体的起止位置报告媒体的出现与消失
 */
internal class GslPlaybackTimer : IGslPlaybackTimer {
    private companion object {
        const val TICK = 100L
    }

    private var playback: IGslPlayback? = null
    private var mainMedia: IGslPlaybackMedia? = null
    private var signals: List<GslPlaybackSignalsBean.Signal> = emptyList()
    private var nextIndex = 0
    private var position = 0L
    private var lastTick = 0L
    private var running = false
    private val activeMedias = LinkedHashSet<IGslPlaybackMedia>()
    private val signalHandlers = ConcurrentHashMap<Int, CopyOnWriteArrayList<IGslSignalMessageHandler<*>>>()
    private val imHandlers = CopyOnWriteArrayList<IGslImMessageHandler>()
    private val eventHandlers = CopyOnWriteArrayList<IGslPlaybackTimerEventHandler>()
    private val playHandlers = CopyOnWriteArrayList<IGslPlaybackTimer.IEventHandler>()
    private var merges: List<GslPlaybackMerge> = emptyList()

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            val now = SystemClock.elapsedRealtime()
            position += now - lastTick
            lastTick = now
            advance()
            val duration = playback?.duration ?: 0L
            if (position >= duration) {
                running = false
                eventHandlers.forEach { it.onEnd() }
                playHandlers.forEach { it.onCompleted() }
            } else {
                mainHandler.postDelayed(this, TICK)
            }
        }
    }

    override fun getPlayback(): IGslPlayback? = playback

    override fun setPlayback(playback: IGslPlayback) {
        val old = this.playback
        pause()
        this.playback = playback
        signals = emptyList()
        merges = emptyList()
        nextIndex = 0
        position = 0
        activeMedias.clear()
        eventHandlers.forEach { it.onPlaybackChanged(old, playback) }
    }

    override fun setPlayback(playback: IGslPlayback, callback: GslCallback?) {
        setPlayback(playback)
        API.create(GslPlaybackAPI::class.java)
            .getSignals(GslGlobalConfigurator.getInstance().globalInfo.roomId, playback.id)
            .subscribe({
                if (this.playback !== playback) return@subscribe
                signals = (it.signals ?: emptyList()).sortedBy { s -> s.time }
                nextIndex = signals.indexOfFirst { s -> s.time > position }.let { i -> if (i < 0) signals.size else i }
                (playback as? com.callerex.gsl.manager.playback.beans.GslPlaybackBean)?.setRecorded(signals)
                // the timer is initialized with the playback once its signals are here
                eventHandlers.forEach { h -> h.onInitialized(); h.onLoaded() }
                playHandlers.forEach { h -> h.onReady() }
                callback?.onSuccess()
            }, {
                val e = API.toGslException(it)
                eventHandlers.forEach { h -> h.onError(e) }
                playHandlers.forEach { h -> h.onException(e.code, e.message ?: "") }
                callback?.onFailure(e)
            })
    }

    override fun setPlayback(playback: IGslPlayback, merges: List<GslPlaybackMerge>, callback: GslCallback?) {
        setPlayback(playback, callback)
        this.merges = merges
    }

    override fun setMainMedia(media: IGslPlaybackMedia) {
        mainMedia = media
    }

    override fun start() {
        if (running || playback == null) return
        running = true
        lastTick = SystemClock.elapsedRealtime()
        eventHandlers.forEach { it.onStart() }
        playHandlers.forEach { it.onPlaying() }
        mainHandler.postDelayed(tick, TICK)
    }

    override fun stop() {
        pause()
        position = 0
        nextIndex = 0
        activeMedias.clear()
        eventHandlers.forEach { it.onStop() }
    }

    override fun suspend() {
        pause()
        eventHandlers.forEach { it.onSuspend(position) }
        playHandlers.forEach { it.onPaused() }
    }

    /**
     * 跳到指定位置；跳过的信令不重放
     */
    override fun seek(position: Long) {
        eventHandlers.forEach { it.onSeeking() }
        playHandlers.forEach { it.onSeeking(position) }
        this.position = position
        lastTick = SystemClock.elapsedRealtime()
        nextIndex = signals.indexOfFirst { it.time > position }.let { if (it < 0) signals.size else it }
        updateMedias()
        eventHandlers.forEach { it.onSeeked() }
    }

    /**
     * 主媒体播放到 position（它自己的时间轴），回放位置随之校正
     */
    override fun correct(position: Long) {
        this.position = (mainMedia?.relativeStartTime ?: 0L) + position
        lastTick = SystemClock.elapsedRealtime()
        advance()
    }

    override fun recycle(callback: GslCallback?) {
        pause()
        playback = null
        signals = emptyList()
        activeMedias.clear()
        signalHandlers.clear()
        imHandlers.clear()
        eventHandlers.clear()
        playHandlers.clear()
        merges = emptyList()
        callback?.onSuccess()
    }

    override fun registerSignalMessageHandler(type: Int, handler: IGslSignalMessageHandler<*>) {
        signalHandlers.getOrPut(type) { CopyOnWriteArrayList() }.addIfAbsent(handler)
    }

    override fun unregisterSignalMessageHandler(type: Int, handler: IGslSignalMessageHandler<*>) {
        signalHandlers[type]?.remove(handler)
    }

    override fun registerImMessageHandler(handler: IGslImMessageHandler) {
        if (!imHandlers.contains(handler)) imHandlers.add(handler)
    }

    override fun registerEventHandler(handler: IGslPlaybackTimerEventHandler) {
        if (!eventHandlers.contains(handler)) eventHandlers.add(handler)
    }

    override fun registerEventHandler(handler: IGslPlaybackTimer.IEventHandler) {
        if (!playHandlers.contains(handler)) playHandlers.add(handler)
    }

    private fun pause() {
        running = false
        mainHandler.removeCallbacks(tick)
    }

    private fun advance() {
        while (nextIndex < signals.size && signals[nextIndex].time <= position) {
            signals[nextIndex].message?.let { dispatch(it) }
            nextIndex++
        }
        updateMedias()
        val start = playback?.startTime ?: 0L
        eventHandlers.forEach { it.onTimer(position, start + position) }
    }

    private fun dispatch(raw: String) {
        val bar = raw.indexOf('|')
        val json = raw.substring(bar + 1)
        try {
            when (raw.substring(0, bar.coerceAtLeast(0)).toIntOrNull()) {
                GslImSignalMessageType.TEXT_MESSAGE -> gson.fromJson(json, GslImTextMessage::class.java)
                    .let { m -> imHandlers.forEach { it.onImTextMessage(m) } }
                GslImSignalMessageType.NOTICE_MESSAGE -> gson.fromJson(json, GslImNoticeMessage::class.java)
                    .let { m -> imHandlers.forEach { it.onImNoticeMessage(m) } }
                GslImSignalMessageType.NOTICE_MESSAGE_REVOKE -> gson.fromJson(json, GslImNoticeMessageRevoke::class.java)
                    .let { m -> imHandlers.forEach { it.onImNoticeMessageRevoke(m) } }
                else -> IGslSignalMessageHandler.handles(raw) { type -> signalHandlers[type] }
            }
        } catch (e: Exception) {
            GslSDKLog.e("回放信令处理异常: $raw $e")
            val error = e as? GslException ?: GslException(-1, e.message, e)
            eventHandlers.forEach { it.onError(error) }
        }
    }

    private fun updateMedias() {
        val all = (playback?.medias ?: emptyList()) + merges.flatMap { it.playback.medias ?: emptyList() }
        val now = all.filter { position >= it.relativeStartTime && position < it.relativeEndTime }
            ?.toSet() ?: emptySet()
        (activeMedias - now).forEach { m -> activeMedias.remove(m); eventHandlers.forEach { it.onMediaRemove(m) } }
        (now - activeMedias).forEach { m -> activeMedias.add(m); eventHandlers.forEach { it.onMediaAdd(m) } }
    }
}
