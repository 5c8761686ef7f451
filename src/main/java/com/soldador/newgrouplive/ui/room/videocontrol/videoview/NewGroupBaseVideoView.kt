/*
 * Wraps a Polyv video player in an inflated RelativeLayout and forwards playback, seeking, status
 * queries and listener registration to that player, which it finds by id on every call.
 * Construction inflates the layout and then styles loading, error and progress views from the
 * RoomModel singleton's room mode and site-live flag. showErrorView and showMainErrorView switch
 * between the player and the error overlays. Both route through hanLoadFailedAnimator, which in
 * rooms that are neither big-class nor site-live swaps the plain error panel for a Lottie failure
 * animation. Retry taps check connectivity and then call the VideoViewCallBack registered through
 * setVideoViewListener.
 */
package com.soldador.newgrouplive.ui.room.videocontrol.videoview

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.easefun.polyvsdk.video.PolyvBaseMediaController
import com.easefun.polyvsdk.video.PolyvVideoView
import com.easefun.polyvsdk.video.PolyvVideoViewListenerEvent
import com.easefun.polyvsdk.video.listener.IPolyvOnBufferingUpdateListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnInfoListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnPlayPauseListener
import com.easefun.polyvsdk.video.listener.IPolyvOnPreloadPlayListener
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnSeekCompleteListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoSizeChangedListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoStatusListener
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoTimeoutListener
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.Mode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.ui.room.videocontrol.NewGroupSeekProgressView
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.solvadex.utils.net.NetworkUtil

/**
 * 视频播放视图
 */

open class NewGroupBaseVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), INewGroupVideoView, INewGroupVideoViewListener {
    companion object {
        const val TAG = "NewGroupVideoView"
    }

    /**
     * Null until setVideoViewListener is called; while it stays null, a retry tap with a working
     * network does nothing.
     */
    private var callBack: VideoViewCallBack? = null

    /**
     * initView must run first because it inflates the layout that initData searches for its Lottie
     * views.
     */
    init {
        initView(context)
        initData()
    }

    /**
     * Big-class rooms return before any Lottie setup, so the failure animation asset is loaded
     * only for other modes, which are the modes that hanLoadFailedAnimator plays it in.
     */
    private fun initData() {
        if (RoomModel.getInstance().getRoomMode().isBigClass()) {
            return
        }
        findViewById<LottieAnimationView>(R.id.lav_load_failed)?.apply {
            isHardwareAccelerated
            // Gives lav_load_failed its animation; hanLoadFailedAnimator later plays or cancels
            // it.
            setAnimation("newlive_small_class_load_failed.json")
        }
        findViewById<LottieAnimationView>(R.id.lav_playback_loading)?.apply {
            isHardwareAccelerated
        }
    }

    /**
     * Inflation has to come before the other init steps, since each of them looks up child views
     * of the inflated layout with non-null findViewById calls.
     */
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.newlive_video_layout, this)
        initSmallClassView()
        initVideoConfig()
        initVideoStyle()
        initClickListener()
    }

    /**
     * 小班视频样式
     */
    private fun initSmallClassView() {
        // These two lines run before the mode check, so every mode hides the plain progress bar
        // and shows the Lottie loading view; only non-big-class rooms go on to restyle the loading
        // panel.
        findViewById<ProgressBar>(R.id.loading_progress).visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.lav_playback_loading).visibility = View.VISIBLE
        if (RoomModel.getInstance().getRoomMode().isBigClass()) {
            return
        }
        findViewById<LinearLayout>(R.id.ll_small_loadingView)?.background =
            ContextCompat.getDrawable(context, R.drawable.newlive_small_class_err_bg)
        // The 8dp padding is converted to pixels once and used for all four sides.
        val dip2px = ScreenDisplayUtil.dip2px(context, 8f)
        findViewById<LinearLayout>(R.id.ll_small_loadingView)?.setPadding(
            dip2px, dip2px, dip2px, dip2px
        )
        val textView = findViewById<TextView>(R.id.palyback_loading_text)
        textView.textSize = 12f
    }

    /**
     * Both retry controls share the same guard: with no network they show a toast and stop,
     * otherwise they ask the callback to reload.
     */
    private fun initClickListener() {
        findViewById<Button>(R.id.btn_retry).setOnClickListener {
            if (!NetworkUtil.isConnected(context)) {
                resources.getString(R.string.newlive_net_not_connect).toastCenter()
                return@setOnClickListener
            }
            callBack?.refreshData()
        }

        findViewById<TextView>(R.id.tv_retry).setOnClickListener {
            if (!NetworkUtil.isConnected(context)) {
                resources.getString(R.string.newlive_net_not_connect).toastCenter()
                return@setOnClickListener
            }
            callBack?.refreshData()
        }
    }

    /**
     * 进度条最大值
     */
    open fun setMaxDuration(totalTime: Int) {
        // The total is passed unchanged to the seek progress view as its maximum value.
        Log.d(TAG,"setMaxDuration  $totalTime ")
     findViewById<NewGroupSeekProgressView>(R.id.progressView).setViewMaxValue(totalTime)
    }

    /**
     * 初始化配置
     */
    private fun initVideoConfig() {
        //预加载
        findViewById<PolyvVideoView>(R.id.videoView).setOpenPreload(true, 25)
        // Gesture detection on the player is turned off.
        findViewById<PolyvVideoView>(R.id.videoView).setNeedGestureDetector(false)
        //加载、缓冲超时时间
        findViewById<PolyvVideoView>(R.id.videoView).setLoadTimeoutSecond(30)
        findViewById<PolyvVideoView>(R.id.videoView).setBufferTimeoutSecond(25)
        //跳转类型
        findViewById<PolyvVideoView>(R.id.videoView).setSeekType(1)
        //优先级
        findViewById<PolyvVideoView>(R.id.videoView).setPriorityMode("video")

        //根据不同课
        if (RoomModel.getInstance().getSiteLive()) {
            // Site-live rooms set aspect ratio mode 5 on the player, and all other rooms set mode
            // 4.
            findViewById<PolyvVideoView>(R.id.videoView).setAspectRatio(5)
        } else {
            findViewById<PolyvVideoView>(R.id.videoView).setAspectRatio(4)
        }
    }

    /**
     * For site-live rooms the loading view is hidden and never registered with the player, so no
     * buffering indicator appears; other rooms show it and hand it to the player as its buffering
     * indicator.
     */
    fun initMainVideoLoadingStyle() {
        Log.d(" NewGroupBaseVideoView ", "initMainVideoLoadingStyle")
        if (RoomModel.getInstance().getSiteLive()) {
            findViewById<View>(R.id.loadView).visibility = View.GONE
        } else {
            findViewById<View>(R.id.loadView).visibility = View.VISIBLE
            findViewById<PolyvVideoView>(R.id.videoView).setPlayerBufferingIndicator(findViewById(R.id.loadView))
        }
    }

    /**
     * Unlike the main video, the sub video registers the buffering indicator whatever the
     * site-live flag is.
     */
    fun initSubVideoLoadingStyle() {
        Log.d(" NewGroupBaseVideoView ", "initSubVideoLoadingStyle")
        findViewById<View>(R.id.loadView).visibility = View.VISIBLE
        findViewById<PolyvVideoView>(R.id.videoView).setPlayerBufferingIndicator(findViewById(R.id.loadView))
    }

    /**
     * 设置禁止录屏
     */
    fun setDisableScreenCAP(activity: Activity) {
        findViewById<PolyvVideoView>(R.id.videoView).disableScreenCAP(activity, false)
    }

    /**
     * 设置视频错误引导页的样式
     */
    private fun initVideoStyle() {
        // The check is for SMALL_CLASS exactly, not !isBigClass, so any other mode gets the grey
        // text and the shaped background.
        if (RoomModel.getInstance().getRoomMode() == Mode.SMALL_CLASS) {
            findViewById<TextView>(R.id.tvError).setTextColor(Color.WHITE)
            findViewById<LinearLayout>(R.id.errorView).background =
                ColorDrawable(Color.parseColor("#66000000"))
            setSitLivePbStyle()
        } else {
            findViewById<TextView>(R.id.tvError).setTextColor(Color.parseColor("#656D77"))
            findViewById<LinearLayout>(R.id.errorView).background =
                ContextCompat.getDrawable(context, R.drawable.newlive_shape_class_bg1)
        }
    }

    /**
     * Only site-live rooms reposition the bar; the work is posted so that it runs after the view
     * is attached and measured.
     */
    private fun setSitLivePbStyle() {
        if (!RoomModel.getInstance().getSiteLive()) return
        findViewById<NewGroupSeekProgressView>(R.id.progressView).post {
            // Half of the screen width minus 35dp; for example, 1080px wide at density 3 gives
            // (1080 − 105) / 2 = 487px of left margin.
            val sWidth =
                (ScreenDisplayUtil.screenWidthPx(context) - ScreenDisplayUtil.dip2px(context, 35f)) / 2
            val lp = findViewById<NewGroupSeekProgressView>(R.id.progressView).layoutParams as LayoutParams
            // Clears CENTER_IN_PARENT so the horizontal leftMargin is not overridden by centering,
            // and keeps the bar centred vertically.
            lp.addRule(CENTER_IN_PARENT, 0)
            lp.addRule(CENTER_VERTICAL)
            lp.leftMargin = sWidth
        }

    }

    /**
     * 展示错误视图
     */
    fun showErrorView(isShow: Boolean) {
        // Showing makes the root transparent and hides the player with INVISIBLE, so it keeps its
        // layout space; hiding restores the black background and the player.
        if (isShow) {
            findViewById<RelativeLayout>(R.id.rootLayout).background = ColorDrawable(Color.TRANSPARENT)
            findViewById<LinearLayout>(R.id.errorView).visibility = View.VISIBLE
            // In rooms that are neither big-class nor site-live, this hides the errorView made
            // visible just above and shows the Lottie failure panel in its place.
            hanLoadFailedAnimator(true)
            findViewById<PolyvVideoView>(R.id.videoView).visibility = View.INVISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rootLayout).background = ColorDrawable(Color.BLACK)
            findViewById<LinearLayout>(R.id.errorView).visibility = View.GONE
            hanLoadFailedAnimator(false)
            findViewById<PolyvVideoView>(R.id.videoView).visibility = View.VISIBLE
        }
    }

    /**
     * Site-live rooms get a static placeholder image with no error text and no retry button; other
     * rooms get the same error handling as showErrorView, plus an offline message.
     */
    fun showMainErrorView(isShow: Boolean) {
        if (RoomModel.getInstance().getSiteLive()) {
            if (isShow) {
                findViewById<RelativeLayout>(R.id.rootLayout).background =
                    ColorDrawable(Color.TRANSPARENT)
                findViewById<LinearLayout>(R.id.errorView).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivDefaultBg).visibility = View.VISIBLE
                // Only non-big-class rooms replace the placeholder image; big-class rooms keep
                // whatever image the layout defines.
                if (!RoomModel.getInstance().getRoomMode().isBigClass()) {
                    findViewById<ImageView>(R.id.ivDefaultBg)?.setImageResource(R.drawable.ic_assert_loading_small)
                }
                findViewById<TextView>(R.id.tvError).visibility = View.GONE
                hanLoadFailedAnimator(false)
                findViewById<Button>(R.id.btn_retry).visibility = View.GONE
                findViewById<PolyvVideoView>(R.id.videoView).visibility = View.INVISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.rootLayout).background = ColorDrawable(Color.BLACK)
                findViewById<LinearLayout>(R.id.errorView).visibility = View.GONE
                hanLoadFailedAnimator(false)
                findViewById<PolyvVideoView>(R.id.videoView).visibility = View.VISIBLE
            }
        } else {
            // When offline, the error text is replaced with the no-network message before the
            // overlay is toggled, whether isShow is true or false.
            if (!NetworkUtil.isConnected(context)) {
                findViewById<TextView>(R.id.tvError)
                    .setText(resources.getString(R.string.newlive_net_not_connect))
            }
            if (isShow) {
                findViewById<RelativeLayout>(R.id.rootLayout).background = ColorDrawable(Color.TRANSPARENT)
                findViewById<LinearLayout>(R.id.errorView).visibility = View.VISIBLE
                findViewById<PolyvVideoView>(R.id.videoView).visibility = View.INVISIBLE
                hanLoadFailedAnimator(true)
            } else {
                findViewById<RelativeLayout>(R.id.rootLayout).background = ColorDrawable(Color.BLACK)
                findViewById<LinearLayout>(R.id.errorView).visibility = View.GONE
                hanLoadFailedAnimator(false)
                findViewById<PolyvVideoView>(R.id.videoView).visibility = View.VISIBLE
            }
        }
    }

    /**
     * 加载失败动画
     */
    fun hanLoadFailedAnimator(show: Boolean) {
        // Big-class and site-live rooms return at once, which leaves errorView in whatever state
        // the caller set.
        if (RoomModel.getInstance().getRoomMode().isBigClass() || RoomModel.getInstance()
                .getSiteLive()
        ) return
        // In the remaining rooms errorView is hidden on both branches, so the Lottie panel becomes
        // the only failure UI.
        findViewById<LinearLayout>(R.id.errorView).visibility = View.GONE

        if (show) {
            findViewById<View>(R.id.SmallClassloadFailed).visibility = View.VISIBLE
            findViewById<LottieAnimationView>((R.id.lav_load_failed)).playAnimation()
        } else {
            findViewById<View>(R.id.SmallClassloadFailed).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lav_load_failed).cancelAnimation()
        }
    }


    /*——————————————————————————————————INewGroupVideoView接口
    * 设置播放地址
    * */
    override fun setVideoPath(path: String?) {
        findViewById<PolyvVideoView>(R.id.videoView).setVideoPath(path)
    }

    /**
     * 设置 MediaController
     */
    fun setMediaController(mediaController: PolyvBaseMediaController?) {
        // The controller is linked to the player before it is attached; a null controller skips
        // linking and is still passed on to the player.
        mediaController?.setMediaPlayer(findViewById<PolyvVideoView>(R.id.videoView))
        findViewById<PolyvVideoView>(R.id.videoView).setMediaController(mediaController)
    }

    /**
     * 视频播放
     */
    override fun start() {
        findViewById<PolyvVideoView>(R.id.videoView)?.start()
    }

    /**暂停播放*/
    override fun pause() {
        findViewById<PolyvVideoView>(R.id.videoView)?.pause()
    }

    /**结束视频*/
    override fun release() {
        findViewById<PolyvVideoView>(R.id.videoView)?.release()
    }

    /**摧毁视频*/
    override fun destroy() {
        findViewById<PolyvVideoView>(R.id.videoView)?.destroy()
        // The controller is read back from the player, so it is destroyed only if one was attached
        // earlier.
        findViewById<PolyvVideoView>(R.id.videoView).mediaController?.destroy()
    }

    /**视频跳转*/
    override fun seekTo(pos: Long) {
        Log.d(TAG, "videoView.seekTo position $pos")
        findViewById<PolyvVideoView>(R.id.videoView).seekTo(pos)
    }

    /**是否播放中*/
    override val isPlaying: Boolean get() = findViewById<PolyvVideoView>(R.id.videoView).isPlaying

    /**缓冲百分比*/
    override val bufferPercentage: Int get() = findViewById<PolyvVideoView>(R.id.videoView).bufferPercentage

    /**视频时间*/
    override val duration: Int get() = findViewById<PolyvVideoView>(R.id.videoView).duration

    /**当前时间*/
    override val currentPosition: Int get() = findViewById<PolyvVideoView>(R.id.videoView).currentPosition

    /*——————————————————————————————————INewGroupVideoViewListener监听*/
    /**播放监听*/
    override fun setOnPreparedListener(listener: IPolyvOnPreparedListener2) {
        (findViewById<PolyvVideoView>(R.id.videoView) as PolyvVideoViewListenerEvent).setOnPreparedListener(
            object : IPolyvOnPreparedListener2 {
                // The caller's listener runs first, then the RoomModel playback speed is applied,
                // so each prepared source plays at the room's stored speed.
                override fun onPrepared() {
                    Log.d(TAG, "onPrepared")
                    listener.onPrepared()
                    findViewById<PolyvVideoView>(R.id.videoView).setSpeed(RoomModel.getInstance().getVideoSpeed())
                }
            })
    }

    /**播放监听*/
    override fun setOnVideoStatusListener(l: IPolyvOnVideoStatusListener) {
        // This listener is set on PolyvVideoView directly, while the "2" listener types are set
        // through a PolyvVideoViewListenerEvent cast of the same player.
        findViewById<PolyvVideoView>(R.id.videoView).setOnVideoStatusListener(l)
    }

    /**播放监听*/
    override fun setOnInfoListener(l: IPolyvOnInfoListener2) {
        (findViewById<PolyvVideoView>(R.id.videoView) as PolyvVideoViewListenerEvent).setOnInfoListener(l)
    }

    /**播放监听*/
    override fun setOnSeekCompleteListener(l: IPolyvOnSeekCompleteListener2) {
        (findViewById<PolyvVideoView>(R.id.videoView) as PolyvVideoViewListenerEvent).setOnSeekCompleteListener(
            l
        )
    }

    /**播放监听*/
    override fun setOnCompletionListener(l: IPolyvOnCompletionListener2) {
        (findViewById<PolyvVideoView>(R.id.videoView) as PolyvVideoViewListenerEvent).setOnCompletionListener(
            l
        )
    }

    /**播放监听*/
    override fun setOnVideoTimeoutListener(l: IPolyvOnVideoTimeoutListener) {
        // Set directly on the player; its timeouts come from the 30-second load and 25-second
        // buffer limits set in initVideoConfig.
        findViewById<PolyvVideoView>(R.id.videoView).setOnVideoTimeoutListener(l)
    }

    /**播放监听*/
    override fun setOnPlayPauseListener(l: IPolyvOnPlayPauseListener) {
        findViewById<PolyvVideoView>(R.id.videoView).setOnPlayPauseListener(l)
    }

    /**播放监听*/
    override fun setOnVideoSizeChangedListener(l: IPolyvOnVideoSizeChangedListener2) {
        (findViewById<PolyvVideoView>(R.id.videoView) as PolyvVideoViewListenerEvent).setOnVideoSizeChangedListener(
            l
        )
    }

    /**播放监听*/
    override fun setOnPreloadPlayListener(l: IPolyvOnPreloadPlayListener) {
        // Preloading is turned on in initVideoConfig; this listener is registered directly on the
        // player.
        findViewById<PolyvVideoView>(R.id.videoView).setOnPreloadPlayListener(l)
    }

    /**播放监听*/
    override fun setOnBufferingUpdateListener(l: IPolyvOnBufferingUpdateListener2) {
        (findViewById<PolyvVideoView>(R.id.videoView) as PolyvVideoViewListenerEvent).setOnBufferingUpdateListener(l)
    }

    /**播放监听*/
    override fun setOnVideoPlayErrorListener(l: IPolyvOnVideoPlayErrorListener2) {
        // Set directly on the player, as with the status, timeout, play-pause and preload
        // listeners.
        findViewById<PolyvVideoView>(R.id.videoView).setOnVideoPlayErrorListener(l)
    }





    /**重试回调*/
    fun setVideoViewListener(callBack: VideoViewCallBack) {
        // Only one callback is held; a later call replaces the earlier one.
        this.callBack = callBack
    }

    /**
     * Implemented by the owner of this view; both retry controls call refreshData only after the
     * connectivity check passes.
     */
    interface VideoViewCallBack {

        fun refreshData()
    }
}
