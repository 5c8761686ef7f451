package com.callerex.gaosil.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.TextureView
import android.widget.FrameLayout
import com.callerex.gaosil.GslPlayerManager
import com.callerex.gaosil.listener.IExoOriListener
import com.callerex.gaosil.player.library_player_exo.ExoMediaPlayerFactory
import com.callerex.gsl.manager.playback.IGslPlaybackMedia
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.video.VideoSize

/**
 * 录播视频视图：一个 ExoPlayer（由 [GslPlayerManager] 配置的播放器工厂创建）画在视图里的 TextureView 上，
 * 播放器的事件经 [IExoOriListener] 转出。P 为视图持有的播放器类型
 */
open class GslVideoView<P : Player> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val textureView = TextureView(context)
    private var exoPlayer: SimpleExoPlayer? = null
    private var exoOriListener: IExoOriListener? = null
    private var screenScaleType = 0

    init {
        addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    @Suppress("UNCHECKED_CAST")
    val player: P?
        get() = exoPlayer as P?

    /** 创建播放器并挂到画面上；已创建时先释放旧的 */
    fun initPlayer() {
        release()
        val factory = GslPlayerManager.getInstance().playerFactory ?: ExoMediaPlayerFactory.create()
        exoPlayer = factory.createPlayer(context).also { player ->
            player.setVideoTextureView(textureView)
            player.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    exoOriListener?.onPlayerStateChanged()
                }

                override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                    exoOriListener?.onPlayerStateChanged()
                }

                override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
                    exoOriListener?.onTracksChanged()
                }

                override fun onPlayerError(error: ExoPlaybackException) {
                    exoOriListener?.onPlayerError(error)
                }

                override fun onRenderedFirstFrame() {
                    exoOriListener?.onRenderedFirstFrame()
                }

                override fun onVideoSizeChanged(videoSize: VideoSize) {
                    exoOriListener?.onVideoSizeChanged(
                        videoSize.width, videoSize.height,
                        videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio
                    )
                }
            })
            player.setVideoFrameMetadataListener { _, _, _, _ -> exoOriListener?.onVideoFrameMetadataListener() }
        }
    }

    fun setExoOriListener(listener: IExoOriListener?) {
        exoOriListener = listener
    }

    /** 画面缩放方式（0 适应，5 居中裁剪填满） */
    fun setScreenScaleType(type: Int) {
        screenScaleType = type
    }

    val playbackStateForExo: Int
        get() = exoPlayer?.playbackState ?: Player.STATE_IDLE

    val currentWindowIndexForExo: Int
        get() = exoPlayer?.currentWindowIndex ?: 0

    val windowCountForExo: Int
        get() = exoPlayer?.currentTimeline?.windowCount ?: 0

    val currentPosition: Long
        get() = exoPlayer?.currentPosition ?: 0L

    val duration: Long
        get() = exoPlayer?.duration?.takeIf { it >= 0 } ?: 0L

    val totalBufferedDurationForExo: Long
        get() = exoPlayer?.totalBufferedDuration ?: 0L

    val volumeForExo: Float
        get() = exoPlayer?.volume ?: 0f

    fun setVolume(left: Float, right: Float) {
        exoPlayer?.volume = (left + right) / 2
    }

    fun setSpeed(speed: Float) {
        exoPlayer?.setPlaybackParameters(PlaybackParameters(speed))
    }

    fun playWhenReadyForExo(): Boolean = exoPlayer?.playWhenReady ?: false

    fun setPlayWhenReadyForExo(playWhenReady: Boolean) {
        exoPlayer?.playWhenReady = playWhenReady
    }

    /** 各段媒体依次作为一个窗口（按地址选 HLS 或渐进式）并准备 */
    fun prepareWithSourceForExo(medias: List<IGslPlaybackMedia>) {
        exoPlayer?.setMediaItems(medias.map { MediaItem.fromUri(it.playUrl) }, true)
        exoPlayer?.prepare()
    }

    fun prepareWithSourceForExo(source: MediaSource) {
        exoPlayer?.setMediaSource(source)
        exoPlayer?.prepare()
    }

    /** 出错后重新准备当前的媒体 */
    fun prepareForExo() {
        exoPlayer?.prepare()
    }

    fun seekForExoWithIndex(index: Int, positionMs: Long) {
        exoPlayer?.seekTo(index, positionMs)
    }

    fun release() {
        exoPlayer?.release()
        exoPlayer = null
    }
}
