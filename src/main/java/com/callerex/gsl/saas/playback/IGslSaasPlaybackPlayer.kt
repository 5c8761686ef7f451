/*
 * Defines a playback contract for recorded sessions made of time-stamped media segments, with two
 * implementations. The ExoPlayer-backed player plays the segments, sorted by start time, as
 * consecutive windows of one view. It converts between a position summed across segments and an
 * absolute wall-clock time, and drives child players that follow its absolute time through seeks
 * and speed corrections. Its playback request depends on three flags that must all be true, and it
 * counts prepared players so the prepared callback fires once per prepare. The Polyv player plays
 * only the first segment through a PolyvVideoView and forwards that view's events to the same
 * listener slots, and instances come from the companion factory functions.
 */
package com.callerex.gsl.saas.playback

import android.net.Uri
import android.os.Looper
import android.text.format.DateFormat
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.renvitix.keys.GetSdkKeyCallback
import com.renvitix.keys.SDKKeys
import com.easefun.polyvsdk.PolyvSDKClient
import com.easefun.polyvsdk.video.PolyvVideoView
import com.easefun.polyvsdk.video.listener.IPolyvOnBufferingUpdateListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnGetCurrentPositionListener
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnSeekCompleteListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayeErrorListener
import com.callerex.gaosil.listener.IExoOriListener
import com.callerex.gaosil.player.view.GslVideoView
import com.callerex.gsl.common.utils.mainHandler
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.manager.playback.IGslPlaybackMedia
import com.callerex.gsl.manager.playback.constant.PlaybackVersion
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

/**
 * 回放播放器
 */
interface IGslSaasPlaybackPlayer {

    /**
     * 内部状态
     */
    enum class State {

        /**
         * 空闲
         */
        IDLE,

        /**
         * 加载
         */
        BUFFERING,

        /**
         * 预备就绪
         */
        READY,

        /**
         * 播放结束
         */
        ENDED

    }

    /**
     * 准备监听
     */
    fun setOnPreparedListener(listener: (() -> Unit)?)

    /**
     * 错误监听
     */
    fun setOnErrorListener(listener: ((Exception) -> Unit)?)

    /**
     * 播放器状态监听
     */
    fun setOnStateChangeListener(listener: ((State) -> Unit)?)

    /**
     * 回放进度监听
     */
    fun setOnPositionChangeListener(listener: ((Int) -> Unit)?)

    /**
     * 播放资源变化监听
     */
    fun setOnMediaChangeListener(listener: ((Int, IGslPlaybackMedia) -> Unit)?)

    /**
     * 缓冲进度监听
     */
    fun setOnBufferedChangeListener(listener: ((Int) -> Unit)?)

    /**
     * 状态
     */
    val state: State

    /**
     * 进度
     */
    val position: Int

    /**
     * 绝对时间
     */
    val absolute: Long

    /**
     * 缓冲限度
     */
    val buffered: Int

    /**
     * 音量
     */
    var volume: Float

    /**
     * 播放速度
     */
    var speed: Float

    /**
     * 播放总时间
     */
    val duration: Int

    /**
     * 媒体资源
     */
    val media: IGslPlaybackMedia?

    /**
     * 媒体资源数量
     */
    val mediaCount: Int

    /**
     * 媒体资源索引
     */
    val mediaIndex: Int

    /**
     * 媒体资源时间
     */
    val mediaDuration: Int

    /**
     * 媒体资源进度
     */
    val mediaPosition: Int

    /**
     * 添加子播放器
     * @param player 播放器实例
     */
    fun addChildPlayer(player: IGslSaasPlaybackPlayer)

    /**
     * 移除子播放器
     * @param player 播放器实例
     */
    fun removeChildPlayer(player: IGslSaasPlaybackPlayer)

    /**
     * 准备
     */
    fun prepare()

    /**
     * 开始
     */
    fun start()

    /**
     * 重试
     */
    fun retry()

    /**
     * 相对拖拽
     */
    fun relativeSeek(time: Int)

    /**
     * 绝对拖拽
     */
    fun absoluteSeek(time: Long)

    /**
     * 绝对进度同步
     */
    fun absoluteSync(time: Long)

    /**
     * 暂停
     */
    fun pause()

    /**
     * 回收
     */
    fun recycle()

    /**
     * Plays the sorted media list in one GslVideoView, one window per media, and acts as the
     * timing master for any child players. Listener wiring happens in the first init block, while
     * the HTTP data-source factory is assigned in the last init block, so media sources can only
     * be built after construction, which is when prepare() builds them.
     */
    class GslSaasPlaybackPlayerImpl internal constructor(
        cMedias: List<IGslPlaybackMedia>,
        private val display: GslVideoView<*>,
        private val debug: TextView?,
        private val playbackVersion: Int
    ) : IGslSaasPlaybackPlayer {
        /**
         * 媒体资源
         */
        private val medias = cMedias.sortedBy { it.startTime }

        /**
         * 播放器实例
         */
        private val player: GslVideoView<*> = display

        /**
         * 状态
         */
        override val state: State
            get() {
                // Checks run in priority order: an ended player reports ENDED even if a child is
                // idle, and any idle child makes the whole group IDLE even when this player is
                // ready; a buffering child does not change the result.
                return when {
                    player.playbackStateForExo == Player.STATE_ENDED -> {
                        IGslSaasPlaybackPlayer.State.ENDED
                    }
                    player.playbackStateForExo == Player.STATE_IDLE
                            || children?.any { it.state == IGslSaasPlaybackPlayer.State.IDLE } == true -> {
                        IGslSaasPlaybackPlayer.State.IDLE
                    }
                    player.playbackStateForExo == Player.STATE_BUFFERING -> {
                        IGslSaasPlaybackPlayer.State.BUFFERING
                    }
                    else -> {
                        // Reached for Exo's ready state; it says data is available, not that
                        // playback is running.
                        IGslSaasPlaybackPlayer.State.READY
                    }
                }
            }

        /**
         * 子播放器
         */
        private var children: MutableList<IGslSaasPlaybackPlayer>? = null

        // Each slot holds a single listener that the setters replace, and passing null detaches
        // it.
        private var onPreparedListener: (() -> Unit)? = null
        private var onErrorListener: ((Exception) -> Unit)? = null
        private var onStateChangeListener: ((State) -> Unit)? = null
        private var onPositionListener: ((Int) -> Unit)? = null
        private var onBufferedListener: ((Int) -> Unit)? = null
        private var onMediaChangeListener: ((Int, IGslPlaybackMedia) -> Unit)? = null


        // Last state reported to the state listener; the setter drops repeats, so starting from
        // IDLE the sequence READY, READY, BUFFERING produces two callbacks.
        private var callbackState: IGslSaasPlaybackPlayer.State = IGslSaasPlaybackPlayer.State.IDLE
            set(value) {
                if (value != field) {
                    field = value
                    onStateChangeListener?.invoke(value)
                }
            }
        /**
         * 播放进度
         */
        override val position: Int
            get() {
                // Position on the combined timeline: the durations of all earlier media plus the
                // offset in the current window. With durations 1000 and 2000 ms and window 1 at
                // 500 ms, this gives 1000 + 500 = 1500; an index outside the table counts as 0.
                return (mediaPreDurations.getOrElse(player.currentWindowIndexForExo.toInt()) { 0L }
                        + player.currentPosition).toInt()
            }

        /**
         * 绝对时间
         */
        override val absolute: Long
            get() {
                // Wall-clock time of the current frame: the current media's startTime plus the
                // offset inside it. When MEDIA_EXIST is false, mediaIndex is -1 and mediaPosition
                // is 0, so this falls back to 0.
                return (medias.getOrNull(mediaIndex)?.startTime ?: 0L) + mediaPosition
            }

        /**
         * 缓冲限度
         */
        override val buffered: Int
            get() {
                // Buffered edge on the combined timeline: the combined position plus the amount of
                // data Exo holds ahead of it.
                return position + player.totalBufferedDurationForExo.toInt()
            }

        /**
         * 播放总时间
         */
        override val duration: Int = medias.map { it.duration }.sum().toInt()

        /**
         * 预加载时间表
         */
        private val mediaPreDurations = LongArray(size = medias.size + 1).let { ls ->
            for (index in 1 .. medias.size) {
                // Prefix sums of media durations: entry i is the total length of media 0..i-1, and
                // the extra last slot holds the grand total. Durations 1000 and 2000 give [0,
                // 1000, 3000]; both position and relativeSeek read this table.
                ls[index] = ls[index - 1] + medias[index - 1].duration
            }
            ls
        }


        /**
         * 音量
         */
        override var volume: Float
            get() {
                return player.volumeForExo
            }
            set(value) {
                player.setVolume(value, value)
            }

        /**
         * 播放速度
         */
        override var speed: Float = 1F
            set(value) {
                // The rate handed to the view is the user speed times the sync correction, so a
                // user speed of 1.5 during a 1.2 catch-up plays at 1.8. Children receive only the
                // user speed and apply their own sync factor.
                if (field != value) {
                    player.setSpeed(syncSpeed * value)
                    children?.forEach { it.speed = value }
                    field = value
                }
            }

        /**
         * 媒体资源数量
         */
        override val mediaCount: Int
            get() {
                // Read from the player's window count rather than from medias.
                return player.windowCountForExo
            }

        /**
         * 当前播放资源
         */
        override val media: IGslPlaybackMedia?
            get() {
                return medias.getOrNull(mediaIndex)
            }

        /**
         * 当前播放资源索引
         */
        override val mediaIndex: Int
            get() {
                // When the last seek or sync found no media covering the requested time,
                // MEDIA_EXIST is false and -1 is returned, which makes media null and absolute 0.
                return if (playFlags.get(PlayFlags.MEDIA_EXIST)) player.currentWindowIndexForExo.toInt() else -1
            }

        /**
         * 媒体总时间
         */
        override val mediaDuration: Int
            get() {
                // Reports 0 while MEDIA_EXIST is false, whatever the view still holds;
                // mediaPosition below follows the same rule.
                return if (playFlags.get(PlayFlags.MEDIA_EXIST)) player.duration.toInt() else 0
            }

        /**
         * 媒体进度
         */
        override val mediaPosition: Int
            get() {
                return if (playFlags.get(PlayFlags.MEDIA_EXIST)) player.currentPosition.toInt() else 0
            }

        /**
         * 播放标志
         */
        private val playFlags = PlayFlags()

        /**
         * 进度状态
         */
        private var syncState = "无"
            set(value) {
                // Label shown only in the debug overlay; no playback logic reads it.
                field = value
            }

        /**
         * 同步播放速度
         */
        private var syncSpeed = 1F
            set(value) {
                // Correction factor set by absoluteSync. It multiplies the user speed, the mirror
                // of the speed setter, and updates the view only when the factor actually changes.
                if (field != value) {
                    player.setSpeed(speed * value)
                    field = value
                }
            }

        /**
         * 定时任务, 仅在有调试节点时刷新调试信息
         */
        private var timer: Timer? = if (debug != null) {
            // Created only when a debug TextView is given. It refreshes the overlay every 100 ms
            // and is cancelled in recycle().
            Timer().also {
                it.schedule(object : TimerTask() {
                    override fun run() {
                        // 若不在UI线程
                        if (Looper.getMainLooper() != Looper.myLooper()) {
                            // A TimerTask runs on the timer's own thread, so the text update is
                            // posted to the main handler; the else branch covers a run that is
                            // already on the main looper.
                            mainHandler.post {
                                // Shows a one-based media number, per-media progress, absolute
                                // time as HH:mm:ss, buffered milliseconds, the raw Exo state,
                                // playWhenReady and the sync label.
                                debug.text = """
                                        媒体编号:${mediaIndex + 1}/$mediaCount
                                        媒体进度:$mediaPosition/$mediaDuration
                                        绝对时间:${DateFormat.format("HH:mm:ss", absolute)}
                                        缓冲长度:${player.totalBufferedDurationForExo}
                                        数据状态:${player.playbackStateForExo}
                                        播放状态:${player.playWhenReadyForExo()}
                                        同步状态:${syncState}
                                        """.trimIndent()
                            }
                        } else {
                            debug.text = """
                                        媒体编号:${mediaIndex + 1}/$mediaCount
                                        媒体进度:$mediaPosition/$mediaDuration
                                        绝对时间:${DateFormat.format("HH:mm:ss", absolute)}
                                        缓冲长度:${player.totalBufferedDurationForExo}
                                        数据状态:${player.playbackStateForExo}
                                        播放状态:${player.playWhenReadyForExo()}
                                        同步状态:${syncState}
                                        """.trimIndent()

                        }
                    }
                }, 0, 100 /*ms*/)
            }
        } else null

        /**
         * 设置播放标记
         */
        private operator fun set(
            flags: PlayFlags,
            flag: Int,
            value: Boolean
        ) {
            // Writes one flag and then derives playWhenReady from all three, so any false flag
            // (user pause, group not ready, no media at the time) stops playback. The result is
            // passed to every child through start or pause. With USER and SYNC_STATE true, setting
            // MEDIA_EXIST false pauses this player and its children.
            flags.flags[flag] = value
            player.setPlayWhenReadyForExo(flags.play)
            children?.forEach { if (flags.play) it.start() else it.pause() }
        }

        // Turns raw view events into actions on this class: state changes recompute the flags,
        // first frames count toward preparation, and frame metadata drives progress reports and
        // child sync.
        init {
            // 初始化播放器
            display.initPlayer()

            // 注册播放器事件监听
            display.setExoOriListener(object: IExoOriListener{

                override fun onPlayerStateChanged() {
                    notifyOnPlayerStateChanged()
                }

                override fun onTracksChanged() {
                    // The window index is also used as an index into the sorted medias list, so
                    // the view's windows must match medias in order and count.
                    onMediaChangeListener?.invoke(display.currentWindowIndexForExo.toInt(), medias[display.currentWindowIndexForExo.toInt()])
                }

                override fun onPlayerError(error : Exception) {
                    // 播放错误
                    notifyOnError(error)
                }

                // Each first rendered frame counts one player as prepared; see notifyOnPrepared.
                override fun onRenderedFirstFrame() {
                    // 渲染第一帧画面
                    notifyOnPrepared()
                }

                override fun onVideoSizeChanged(width: Int,
                                                height: Int,
                                                unappliedRotationDegrees: Int,
                                                pixelWidthHeightRatio: Float) {
                    // 视频尺寸改变
                    display.layoutParams.run {
                        // The view is resized to the decoded frame size in pixels; the rotation
                        // and pixel aspect ratio arguments are not used.
                        this.width = width
                        this.height = height
                        display.requestLayout()
                    }
                }

                // May be called off the main thread, so listener calls and child sync are moved to
                // the main handler. Each call reports the combined position and the buffered edge,
                // and sends this player's absolute time to every child.
                override fun onVideoFrameMetadataListener() {
                    if (Looper.getMainLooper() != Looper.myLooper()) {
                        mainHandler.post {
                            // 播放进度变化
                            onPositionListener?.invoke(position)
                            onBufferedListener?.invoke(buffered)
                            // Children follow the master's wall-clock time, and absoluteSync
                            // decides whether each one seeks, speeds up, slows down or waits.
                            children?.forEach { it.absoluteSync(absolute) }
                        }
                    }else{
                        // 播放进度变化
                        onPositionListener?.invoke(position)
                        onBufferedListener?.invoke(buffered)
                        children?.forEach { it.absoluteSync(absolute) }
                    }

                }

            })
        }
        // Assigned in the last init block, after the listener setup above.
        private val exoDataSourceFactory: DefaultDataSourceFactory
        // Recomputes the group state. SYNC_STATE stays true only while state is READY, so an idle
        // or buffering player, or any idle child, withholds playWhenReady from the whole group.
        // The computed state is then reported through callbackState, which drops repeats.
        fun notifyOnPlayerStateChanged() {
            // 更新播放标记
            set(playFlags, PlayFlags.SYNC_STATE, state == State.READY)
            // 组件状态
            callbackState = state
            GslSaasLog.e("ISaasPlayer  notifyOnPlayerStateChanged:$callbackState")
        }

        /**
         * 未准备播放器数量
         */
        private var unprepared = 0

        /**
         * 触发准备事件
         */
        fun notifyOnPrepared() {
            // 未准备数量减1
            unprepared -= 1
            // prepare() sets unprepared to the child count plus one, and this player's first frame
            // and each child's prepared callback each subtract one. With two children the count
            // goes 3, 2, 1, 0 and the listener fires at 0. Later first frames push the count below
            // zero, so it stays silent until the next prepare().
            if (unprepared == 0) {
                onPreparedListener?.invoke()
            }
        }

        /**
         * 触发错误事件
         */
        fun notifyOnError(error: Exception) {
            // 播放错误
            onErrorListener?.invoke(error)
        }

        override fun setOnPreparedListener(listener: (() -> Unit)?) {
            onPreparedListener = listener
        }

        override fun setOnStateChangeListener(listener: ((State) -> Unit)?) {
            onStateChangeListener = listener
        }

        override fun setOnMediaChangeListener(listener: ((Int, IGslPlaybackMedia) -> Unit)?) {
            onMediaChangeListener = listener
        }

        override fun setOnPositionChangeListener(listener: ((Int) -> Unit)?) {
            onPositionListener = listener
        }

        override fun setOnBufferedChangeListener(listener: ((Int) -> Unit)?) {
            onBufferedListener = listener
        }

        override fun setOnErrorListener(listener: ((Exception) -> Unit)?) {
            onErrorListener = listener
        }

        /**
         * 添加子播放器
         * @param player 播放器实例
         */
        override fun addChildPlayer(player: IGslSaasPlaybackPlayer) {
            // The list is created on first use, so a player that never had a child keeps children
            // null and skips every children?. call. Adding a child replaces its state and error
            // listeners with forwarders into this player; its prepared listener is set later by
            // prepare().
            if (children == null) {
                children = mutableListOf()
            }
            // 子播放器状态变化事件监听
            player.setOnStateChangeListener { notifyOnPlayerStateChanged() }
            // 子播放器错误事件监听
            player.setOnErrorListener { notifyOnError(it) }
            // 添加子播放器
            children?.add(player)
        }

        /**
         * 移除子播放器
         * @param player 播放器实例
         */
        override fun removeChildPlayer(player: IGslSaasPlaybackPlayer) {
            // 清空子播放器事件监听
            player.setOnPreparedListener(null)
            // Listeners are cleared before recycle(), so anything the child reports during
            // teardown no longer reaches this player.
            player.setOnStateChangeListener(null)
            player.setOnErrorListener(null)
            // 回收子播放器
            player.recycle()
            // 移除子播放器
            children?.remove(player)
            // Re-evaluates the group after removal, since an idle child may have been holding
            // SYNC_STATE false.
            notifyOnPlayerStateChanged()
        }

        /**
         * 准备播放器
         */
        override fun prepare() {
            GslSaasLog.e("ISaasPlayer  #prepare vid:${media?.playUrl}")

            // Counts this player plus the children present now; children added after prepare() are
            // not counted.
            unprepared = (children?.size ?: 0) + 1
            // In the V1_1 playback version the media list goes to the view as it is. Otherwise
            // each media becomes its own Exo source, HLS or progressive, joined in sorted order
            // into one concatenated source, so window i plays medias[i].
            if(playbackVersion == PlaybackVersion.playbackVersion_V1_1){
                player.prepareWithSourceForExo(medias)
            }else{
                player.prepareWithSourceForExo(ConcatenatingMediaSource(*(medias.map { asMediaSource(
                    it
                ) }).toTypedArray()))
            }


            children?.forEach { child ->
                child.setOnPreparedListener {
                    child.setOnPreparedListener(null)
                    notifyOnPrepared()
                }
                // The listener is installed before child.prepare(), so a callback raised during
                // that call is still counted.
                child.prepare()
            }
        }

        /**
         * 开始播放器
         */
        override fun start() {
            // 更新播放标记
            set(playFlags, PlayFlags.USER, true)
            children?.forEach { it.start() }
        }

        /**
         * 重试播放器
         */
        override fun retry() {
            // 重新准备播放器
            player.prepareForExo()
            // 准备尝试
            children?.forEach { it.retry() }
        }

        /**
         * 相对时间拖动
         */
        override fun relativeSeek(time: Int) {
            // 遍历预加载时间表
            val index = mediaPreDurations.run {
                // 预加载时间表长度
                val size = size
                // 遍历预加载时间表
                var index = -1
                // Finds the first table slot that is non-zero and not below time; slot i means the
                // time falls inside media i-1. With the table [0, 1000, 3000], time 1500 stops at
                // slot 2 (media 1), and time 0 stops at slot 1 (media 0) because the leading 0 is
                // skipped.
                for (i in 0 until size) {
                    if (get(i) != 0L && time <= get(i)) {
                        index = i
                        break
                    }
                }
                index
            }
            // 若存在预加载时间表和媒体列表
            val size = medias.size
            // A time beyond the total length leaves index at -1 and seeks to Long.MIN_VALUE, which
            // no media range contains, so absoluteSeek clears MEDIA_EXIST and the group stops.
            if (index - 1 < 0 || size <= index - 1) {
                absoluteSeek(Long.MIN_VALUE)
            } else {
                // Converts combined time to wall-clock time: the offset inside the media plus its
                // startTime. Time 1500 with medias[1].startTime 50000 and prefix 1000 gives 1500 +
                // 50000 - 1000 = 50500.
                val ms = time + medias[index - 1].startTime - mediaPreDurations[index - 1]
                absoluteSeek(ms)
            }
        }

        /**
         * 进度拖动
         */
        override fun absoluteSeek(time: Long) {
            // 更新播放标记
            set(playFlags, PlayFlags.MEDIA_EXIST, medias.run {
                // 媒体列表长度
                val size = size
                // 遍历媒体列表
                var index = -1
                // A linear scan over the sorted list in which the first media whose closed range
                // [startTime, endTime] holds time wins, so a time equal to one media's end and the
                // next media's start goes to the earlier media.
                for (i in 0 until size) {
                    val it = get(i)
                    if (time in it.startTime..it.endTime) {
                        index = i
                        break
                    }
                }
                // 若存在
                if (index in 0 until size) {
                    // 进度拖放
                    player.seekForExoWithIndex(index, time - get(index).startTime)
                    true
                } else {
                    // No media covers the time, either a gap or outside the recording. Nothing is
                    // sought, and the false flag stops playback until a later seek or sync finds
                    // data.
                    false
                }
            })
            // 进度跟随
            children?.forEach { it.absoluteSeek(time) }
        }

        /**
         * 进度同步
         */
        override fun absoluteSync(time: Long) {
            // Called on a child for each master frame. It finds the media covering time in the
            // same way as absoluteSeek and then picks a correction: reload, jump, keep, or adjust
            // speed. The local position shadows the property and holds the target offset inside
            // that media. Whatever branch runs, MEDIA_EXIST ends true and playWhenReady is derived
            // again.
            medias.run {
                // 媒体列表长度
                val size = size
                // 遍历媒体列表
                var index = -1
                for (i in 0 until size) {
                    val it = get(i)
                    if (time in it.startTime..it.endTime) {
                        index = i
                        break
                    }
                }
                // 若存在
                if (index in 0 until size) {
                    // 当前播放进度
                    val position = time - get(index).startTime
                    // 若媒体不存在
                    if (!playFlags.get(PlayFlags.MEDIA_EXIST)) {
                        // 重打开播放器
                        player.seekForExoWithIndex(index, position)
                        // 更新同步状态
                        syncState = "重载数据"
                        // Returning from a gap: the seek loads the window again and any speed
                        // correction is dropped.
                        syncSpeed = 1F
                    } else if (mediaIndex != index) {
                        // 同步进度
                        player.seekForExoWithIndex(index, position)
                        // 更新同步状态
                        syncState = "跳转同步窗口"
                        // A different window is always reached by a seek, never by a speed change.
                        syncSpeed = 1F
                    } else if (abs(position - mediaPosition) < SYNC_THRESHOLD_IGNORE) {
                        // 更新同步状态
                        syncState = "恢复正常"
                        // Drift under 100 ms is tolerated: speed returns to 1 and the position is
                        // left alone.
                        syncSpeed = 1F
                    } else if (abs(position - mediaPosition) > SYNC_THRESHOLD_SEEK) {
                        // 同步进度
                        player.seekForExoWithIndex(index, position)
                        // 更新同步状态
                        syncState = "跳转同步时间"
                        // Drift over 2000 ms is corrected by a seek rather than by speed.
                        syncSpeed = 1F
                    } else if (mediaPosition < position) {
                        // 更新同步状态
                        syncState = "加速追帧"
                        // From 100 to 2000 ms behind, both bounds included, playback runs at 1.2
                        // times the user speed; a target of 5000 with mediaPosition 4700 gives a
                        // drift of 300, so it speeds up.
                        syncSpeed = 1.2F
                    } else if (mediaPosition > position) {
                        // 更新同步状态
                        syncState = "减速追帧"
                        // From 100 to 2000 ms ahead it slows to 0.8 times the user speed until the
                        // drift drops under 100 ms.
                        syncSpeed = 0.8F
                    }
                    set(playFlags, PlayFlags.MEDIA_EXIST, true)
                } else {
                    // 更新播放标记
                    set(playFlags, PlayFlags.MEDIA_EXIST, false)
                    // 更新同步状态
                    syncState = "等待数据"
                    // Outside every media range the cleared flag pauses the player, which waits at
                    // normal speed until the master's time enters a range again.
                    syncSpeed = 1F
                }
            }
        }

        /**
         * 暂停播放器
         */
        override fun pause() {
            // 更新播放标记
            set(playFlags, PlayFlags.USER, false)
            children?.forEach { it.pause() }
        }

        /**
         * 回收播放器
         */
        override fun recycle() {
            // 停止定时任务
            timer?.cancel()
            // 释放播放器资源
            player.release()
            // 回收子播放器
            children?.forEach { it.recycle() }
        }

        /**
         * 播放标记
         */
        private class PlayFlags {

            /**
             * Indices into the flags array below.
             */
            companion object {

                /**
                 * 用户状态
                 */
                const val USER = 0

                /**
                 * 同步状态
                 */
                const val SYNC_STATE = 1

                /**
                 * 媒体index是否存在
                 */
                const val MEDIA_EXIST = 2

            }

            /**
             * 标志列表
             */
            val flags = booleanArrayOf(
                /*USER*/false,
                /*SYNC_STATE*/true,
                /*MEDIA_EXIST*/true
            )

            operator fun get(flag: Int): Boolean {
                // An index outside the array reads as false instead of throwing.
                return if (flag in 0..flags.lastIndex) flags[flag] else false
            }

            /**
             * 是否应该播放
             * @return 若所有标志为true, 则返回true
             */
            val play: Boolean
                get() {
                    // USER starts false, so nothing plays before start(), while SYNC_STATE and
                    // MEDIA_EXIST start true.
                    return flags.all { it }
                }

        }

        // Both limits are compared with the absolute difference, in milliseconds, between the
        // target offset and this player's offset in the current media.
        private companion object {
            /**
             * 进度同步常量, 最大差异阈值2000毫秒, 超过2000毫秒差异则跳跃同步
             */
            private const val SYNC_THRESHOLD_SEEK = 2000

            /**
             * 进度同步常量, 在100毫秒差异内不做校正
             */
            private const val SYNC_THRESHOLD_IGNORE = 100
        }

        // Progressive source for any URL that is not treated as an HLS playlist.
        private fun asDefaultMediaSource(mediaItem: IGslPlaybackMedia): MediaSource {
            // This is the MediaSource representing the media to be played.
            return ProgressiveMediaSource.Factory(exoDataSourceFactory)
                    .createMediaSource(Uri.parse(mediaItem.playUrl))
        }

        private fun asHLSMediaSource(uriString: IGslPlaybackMedia): MediaSource {
            return HlsMediaSource.Factory(exoDataSourceFactory).createMediaSource(Uri.parse(uriString.playUrl))
        }

        private fun asMediaSource(mediaItem: IGslPlaybackMedia): MediaSource {
            // Chosen by suffix only: a URL ending in .m3u8 is HLS, and anything else, including a
            // URL with text after .m3u8, is progressive.
            return if (mediaItem.playUrl.endsWith(".m3u8")) {
                asHLSMediaSource(mediaItem)
            } else {
                asDefaultMediaSource(mediaItem)
            }
        }

        init {
            // HTTP loading uses an ExoPlayer user agent built from the package name, no transfer
            // listener, the default connect and read timeouts, and allows cross-protocol
            // redirects. DefaultDataSourceFactory wraps it so that non-HTTP URIs such as local
            // files also resolve.
            exoDataSourceFactory = DefaultDataSourceFactory(display.context, DefaultHttpDataSourceFactory(Util.getUserAgent(display.context, display.context.packageName), null, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true))
        }
    }


    /**
     * Single-media player on a PolyvVideoView: only the first media by start time is played, seeks
     * are limited to its range, and Polyv events go straight to the listener slots.
     */
    class GslSaasPlaybackPolyvPlayerImpl internal constructor(
            cMedias: List<IGslPlaybackMedia>,
            display: PolyvVideoView
    ) : IGslSaasPlaybackPlayer {

        /**
         * 媒体资源
         */
        private val medias = cMedias.sortedBy { it.startTime }

        /**
         * 播放状态
         */
        override val state: IGslSaasPlaybackPlayer.State
            get() {
                val currentState = player.currentState
                // Compares the Polyv state code with the view's own code properties; any code
                // other than completed, idle or preparing is reported as READY.
                return when (currentState) {
                    player.statePlaybackCompletedCode -> IGslSaasPlaybackPlayer.State.ENDED
                    player.stateIdleCode -> IGslSaasPlaybackPlayer.State.IDLE
                    player.statePreparingCode -> IGslSaasPlaybackPlayer.State.BUFFERING
                    else -> IGslSaasPlaybackPlayer.State.READY
                }
            }

        /**
         * 播放器实例
         */
        private val player: PolyvVideoView = display.apply {
            // 获取SDK密钥并配置Polyv客户端
            SDKKeys.getSdkKey(object : GetSdkKeyCallback {
                // The SDK keys arrive through a callback, and the Polyv client is configured only
                // when onSuccess runs; a null key object or a missing field yields null arguments.
                override fun onSuccess(sdkKey: JSONObject?) {
                    PolyvSDKClient.getInstance().apply {
                        settingsWithUserid(
                                sdkKey?.getString("polyvUserid"),
                                sdkKey?.getString("polyvSecretkey"),
                                sdkKey?.getString("polyvReadtoken"),
                                sdkKey?.getString("polyvWritetoken")
                        )
                        enableHttpDns(false)
                    }
                }
            })
            setLoadTimeoutSecond(true, 30)
            setBufferTimeoutSecond(true, 30)
            setSeekType(1)
            // Preparation reports both the prepared callback and READY, since this player has no
            // children to wait for.
            setOnPreparedListener(object : IPolyvOnPreparedListener2 {
                override fun onPrepared() {
                    this@GslSaasPlaybackPolyvPlayerImpl.onPreparedListener?.invoke()
                    this@GslSaasPlaybackPolyvPlayerImpl.onStateChangeListener?.invoke(IGslSaasPlaybackPlayer.State.READY)
                }
            })
            // Once startGetCurrentPositionTask runs, the position is polled every 1000 ms and
            // reported as the offset inside the single media.
            setOnGetCurrentPositionListener(1000L, object : IPolyvOnGetCurrentPositionListener {
                override fun onGet(vid: String?, position: Int) {
                    this@GslSaasPlaybackPolyvPlayerImpl.onPositionListener?.invoke(position)
                }
            })
            startGetCurrentPositionTask()
            setOnBufferingUpdateListener(object : IPolyvOnBufferingUpdateListener2 {
                override fun onBufferingUpdate(percent: Int) {
                    // 按百分比换算缓冲时长
                    val bufferedDuration = this@apply.duration * percent / 100
                    this@GslSaasPlaybackPolyvPlayerImpl.onBufferedListener?.invoke(bufferedDuration)
                }
            })
            setOnVideoPlayErrorListener(object : IPolyvOnVideoPlayErrorListener2 {
                override fun onVideoPlayError(errorType: Int): Boolean {
                    // Play errors become an Exception that carries the numeric error type in its
                    // message.
                    this@GslSaasPlaybackPolyvPlayerImpl.onErrorListener?.invoke(Exception("视频播放失败$errorType"))
                    return true
                }
            })
            setOnVideoPlayerErrorListener(object : IPolyvOnVideoPlayeErrorListener {
                override fun onVideoPlayError(message: String?, code: String?, reason: String?) {
                    // This error path keeps only the message; code and reason are not passed on.
                    this@GslSaasPlaybackPolyvPlayerImpl.onErrorListener?.invoke(Exception(message))
                }
            })
            setOnCompletionListener(object : IPolyvOnCompletionListener2 {
                override fun onCompletion() {
                    // Completion is reported as ENDED; no media change follows because only one
                    // media is used.
                    this@GslSaasPlaybackPolyvPlayerImpl.onStateChangeListener?.invoke(IGslSaasPlaybackPlayer.State.ENDED)
                }
            })
            setOnSeekCompleteListener(object : IPolyvOnSeekCompleteListener2 {
                override fun onSeekComplete() {
                    // Pairs with the BUFFERING sent by absoluteSeek: when the seek completes,
                    // READY is reported.
                    this@GslSaasPlaybackPolyvPlayerImpl.onStateChangeListener?.invoke(IGslSaasPlaybackPlayer.State.READY)
                }
            })
        }


        private var onPreparedListener: (() -> Unit)? = null
        private var onErrorListener: ((Exception) -> Unit)? = null
        private var onStateChangeListener: ((IGslSaasPlaybackPlayer.State) -> Unit)? = null
        private var onPositionListener: ((Int) -> Unit)? = null
        private var onBufferedListener: ((Int) -> Unit)? = null
        private var onMediaChangeListener: ((Int, IGslPlaybackMedia) -> Unit)? = null


        /**
         * 播放进度
         */
        override val position: Int
            get() {
                // The offset inside the single media, not a combined timeline as in the Exo
                // player.
                return player.currentPosition
            }

        /**
         * 绝对时间
         */
        override val absolute: Long = 0L

        /**
         * 缓冲限度
         */
        override val buffered: Int
            get() {
                // Equal to the playhead; buffer progress is reported only through the buffering
                // listener.
                return position
            }

        /**
         * 播放总时间
         */
        override val duration: Int = medias.map {
            it.duration
        }.sum().toInt()

        /**
         * 音量
         */
        override var volume: Float
            get() {
                return player.volume.toFloat()
            }
            set(value) {
                player.setVolume(value.toInt())
            }

        /**
         * 播放速度
         */
        override var speed: Float
            get() {
                return player.speed.toFloat()
            }
            set(value) {
                player.setSpeed(value)
            }

        /**
         * 媒体资源数量
         */
        override val mediaCount: Int = 0

        /**
         * 当前播放资源
         */
        override val media: IGslPlaybackMedia?
            get() {
                // Only the first media is ever played; an empty list gives null.
                return medias.getOrNull(0)
            }

        /**
         * 当前播放资源索引
         */
        override val mediaIndex: Int = 0

        /**
         * 媒体总时间
         */
        override val mediaDuration: Int
            get() {
                return player.duration
            }

        /**
         * 媒体进度
         */
        override val mediaPosition: Int
            get() {
                return player.currentPosition
            }

        /**
         * 准备播放器
         */
        override fun prepare() {
            // Copied to a local so the smart cast holds after the null check, since media is a
            // computed property.
            val media = media
            if (media != null) {
                // A URL beginning with http is played as a path, and anything else is passed to
                // Polyv as a video id.
                if (media.playUrl.startsWith("http"))
                    player.setVideoPath(media.playUrl)
                else
                    player.setVid(media.playUrl)
            }
        }

        /**
         * 开始播放器
         */
        override fun start() {
            // Repeated start calls leave a running playback alone; pause() is guarded the same
            // way.
            if(!player.isPlaying)
                player.start()
        }

        override fun retry() {
        }

        /**
         * 进度拖动
         */
        override fun relativeSeek(time: Int) {
            val media = media
            if (media != null) {
                // The relative time is offset by the media start to form an absolute time.
                absoluteSeek(time + media.startTime)
            }
        }

        override fun absoluteSeek(time: Long) {
            val media = media
            // Only times inside the first media's closed range are honoured, and others change
            // nothing. With startTime 10000 and endTime 70000, time 25000 reports BUFFERING and
            // seeks to 15000.
            if (media != null && time >= media.startTime && time <= media.endTime) {
                onStateChangeListener?.invoke(IGslSaasPlaybackPlayer.State.BUFFERING)
                player.seekTo(time - media.startTime)
            }
        }

        override fun absoluteSync(time: Long) {

        }

        /**
         * 暂停播放器
         */
        override fun pause() {
            if (player.isPlaying)
                player.pause()
        }

        /**
         * 回收播放器
         */
        override fun recycle() {
            player.destroy()
        }

        override fun setOnPreparedListener(listener: (() -> Unit)?) {
            onPreparedListener = listener
        }

        override fun setOnStateChangeListener(listener: ((IGslSaasPlaybackPlayer.State) -> Unit)?) {
            onStateChangeListener = listener
        }

        override fun setOnMediaChangeListener(listener: ((Int, IGslPlaybackMedia) -> Unit)?) {
            onMediaChangeListener = listener
        }

        override fun setOnPositionChangeListener(listener: ((Int) -> Unit)?) {
            onPositionListener = listener
        }

        override fun setOnBufferedChangeListener(listener: ((Int) -> Unit)?) {
            onBufferedListener = listener
        }

        override fun setOnErrorListener(listener: ((Exception) -> Unit)?) {
            onErrorListener = listener
        }

        override fun addChildPlayer(player: IGslSaasPlaybackPlayer) {
        }

        override fun removeChildPlayer(player: IGslSaasPlaybackPlayer) {
        }

    }

    /**
     * The implementation constructors are internal, so callers outside the module create players
     * through these functions.
     */
    companion object {


        /**
         * 创建标记播放器实例
         * @param display 渲染容器
         * @param debug 调试节点
         */
        fun create(
                medias: List<IGslPlaybackMedia>,
                display: GslVideoView<*>,
                debug: TextView? = null,
                playbackVersion: Int
        ): IGslSaasPlaybackPlayer {
            // debug defaults to null, in which case no overlay timer is started.
            return GslSaasPlaybackPlayerImpl(medias, display, debug,playbackVersion)
        }

        /**
         * 创建Polyv播放器实例
         * @param display 渲染容器
         */
        fun createPolyv(
                medias: List<IGslPlaybackMedia>,
                display: PolyvVideoView
        ): IGslSaasPlaybackPlayer {
            // The Polyv variant takes no debug view and no playback version.
            return GslSaasPlaybackPolyvPlayerImpl(medias, display)
        }
    }

}
