/*
 * Drives the microphone area of an English dialog voice question. It holds a '我要说' button with a
 * repeating view animation, a progress bar filled by a ValueAnimator, and two Lottie wave
 * animations on either side. startVoiceProgress shows the waves and animates the bar from 0 to the
 * target. When that run finishes without being cancelled, it hides the area and passes the end
 * event to the caller. The shared state is the animator field, and a new run or release first
 * cancels and detaches the previous one. Whether the area stays visible afterward depends on the
 * RoomModel playback and single flags.
 */
package com.soldador.newgrouplive.ui.interaction.englishdialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import kotlinx.android.synthetic.main.newlive_layout_english_dialog_voice.view.*

class EnglishDialogVoiceView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    val TAG = "英语对话语音题"
    private var mVoiceAnimator: Animation?= null
    // Current progress animator. It is null until a timed run starts and again after
    // clearProgressAnimator, and isRunningVoiceProgress, hideProgress and stopVoiceProgress read
    // it.
    var animator: ValueAnimator? = null

    init {
        initView(context)
        initVoiceAnimator()
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.newlive_layout_english_dialog_voice, this)
    }

    private fun initVoiceAnimator(){
        // Loaded once and reused by every startVoiceAnimator call on the '我要说' button.
        mVoiceAnimator= AnimationUtils.loadAnimation(context, R.anim.newlive_anim_handsup_btn)
        //右边
        val lottieAnimationViewRight: LottieAnimationView? = voice_lottie_start_right
        lottieAnimationViewRight?.isHardwareAccelerated

        //左边
        val lottieAnimationViewLeft: LottieAnimationView? = voice_lottie_start_left
        lottieAnimationViewLeft?.isHardwareAccelerated
    }
    /**
     * 开始话筒动画
     */
    fun startVoiceProgress(progress: Int, animTime: Long, listener: AnimatorListenerAdapter) {
        showVoiceWave(true)
        // A non-positive duration sets the bar straight to progress with no animator, so no end
        // callback fires and the waves are shown but not played.
        if (animTime <= 0) {
            cp_edv?.setProgress(progress)
        } else {
            ReportLog.log(TAG, "startVoiceProgress-开始话筒进度条动画,animator=$animator")
            // Captured per run. onAnimationCancel sets it so that the onAnimationEnd Android fires
            // after a cancel skips hiding and the caller's listener. end() does not cancel, so
            // stopVoiceProgress still reaches the callback.
            var isCancel = false
            clearProgressAnimator()
            // Linear from 0 to progress. For example, progress 100 with animTime 3000 ms rises
            // about 33 per second.
            animator = ValueAnimator.ofInt(0, progress)
            animator?.interpolator = LinearInterpolator()
            animator?.duration = animTime
            animator?.addUpdateListener { animation ->
                cp_edv?.setProgress(animation.animatedValue as Int)
                invalidate()
            }
            animator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    ReportLog.log(TAG, "onAnimationEnd-停止话筒进度条,开始测评,isCancel=$isCancel")

                    if (isCancel) {
                        isCancel = false
                        return
                    }
                    hideVoiceView()
                    listener?.onAnimationEnd(animation)
                }

                override fun onAnimationCancel(animation: Animator?) {
                    isCancel = true
                    NGLog.d(TAG, "取消话筒进度条，sCancel=" + isCancel)
                }
            })
            animator?.start()
            startVoiceWave()
        }
    }

    /**
     * 停止录音动画
     */
    fun hideVoiceView() {
        hideProgress()
        stopVoiceWave()
        // After a run the area stays up only in playback or single mode. Otherwise
        // showRootView(false) also stops the button animation, the bar and the waves.
        showRootView(RoomModel.getInstance().isShowPlayback || RoomModel.getInstance().single)
        showVoiceWave(RoomModel.getInstance().isShowPlayback || RoomModel.getInstance().single)
    }

    /**
     * 清除进度动画
     */
    private fun clearProgressAnimator(){
        // cancel() runs while the old listeners are still attached, so their isCancel flag blocks
        // the old end callback. Removing them afterward keeps that run from calling back again.
        animator?.cancel()
        animator?.removeAllUpdateListeners()
        animator?.removeAllListeners()
        animator = null
    }
    /**
     * 停止话筒动画
     */
    fun stopVoiceProgress() {
        isEnableVoiceProgress(false)
        // end() jumps to the final value and fires onAnimationEnd without a cancel, so the
        // caller's listener still runs. With no animator this does nothing.
        animator?.end()
    }

    /**
     * 设置'我要说'按钮是否可以触发点击事件
     */
    fun isEnableVoiceProgress(isEnable: Boolean) {
        NGLog.d(TAG, "isEnableVoiceProgress-话筒可点击,isEnable=$isEnable")
        tv_voice_edv?.isEnabled = isEnable
    }
    /**
     * 话筒波浪动画
     */
    private fun startVoiceWave(){
        voice_lottie_start_right?.playAnimation()
        voice_lottie_start_left?.playAnimation()
    }

    /**
     * 停止话筒动画
     */
    fun stopVoiceWave(){
        voice_lottie_start_right?.progress = 0F
        voice_lottie_start_left?.progress = 0F
        voice_lottie_start_right?.cancelAnimation()
        voice_lottie_start_left?.cancelAnimation()
    }

    /**
     * 显示或隐藏话筒音波效果
     * isShow = true，展示音波效果；否则隐藏
     */
    fun showVoiceWave(isShow: Boolean) {
        voice_lottie_start_right?.visibility = if (isShow) View.VISIBLE else View.GONE
        voice_lottie_start_left?.visibility = if (isShow) View.VISIBLE else View.GONE
    }
    /**
     * 隐藏进度条
     */
    fun hideProgress() {
        // 取消进度条
        cp_edv?.progress = 0
        // Cancelling here suppresses the run's completion callback through the isCancel flag.
        if (isRunningVoiceProgress()) {
            animator?.cancel()
        }
    }
    /**
     * 开始'我要说'按钮动画
     */
    fun startVoiceAnimator() {
        // Resets the bar and hides the waves so the button starts from an idle state.
        hideProgress()
        showVoiceWave(false)
        isEnableVoiceProgress(true)
        tv_voice_edv?.visibility = View.VISIBLE
        tv_voice_edv?.startAnimation(mVoiceAnimator)
    }
    /**
     * 隐藏'我要说'按钮
     */
    fun hideVoiceAnimator() {
        tv_voice_edv?.visibility = View.GONE
        tv_voice_edv?.clearAnimation()
    }
    /**
     * 停止'我要说'按钮动画
     */
    fun stopVoiceAnimator() {
        tv_voice_edv?.clearAnimation()
    }

    /**
     * @return 话筒进度条是否正在播放
     */
    fun isRunningVoiceProgress(): Boolean{
        // isStarted also covers a start delay before isRunning turns true.
        return animator != null && (animator!!.isStarted || animator!!.isRunning )
    }

    /**
     * 显示或隐藏
     */
    fun showRootView(isShow: Boolean) {
        root_view_edv?.visibility = if(isShow) View.VISIBLE else View.GONE
        // Hiding also stops every animation in the area.
        if (!isShow){
            stopVoiceAnimator()
            hideProgress()
            stopVoiceWave()
            showVoiceWave(false)
        }
    }

    /**
     * 释放所有资源
     */
    fun release() {
        ReportLog.log(TAG, "release-释放话筒动画")
        // Drops the animator and its listeners first, so hiding the root afterward triggers no
        // completion callback.
        clearProgressAnimator()
        showRootView(false)
    }
}
