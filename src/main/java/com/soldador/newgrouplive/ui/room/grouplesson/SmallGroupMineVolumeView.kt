/*
 * Shows the local user's microphone state in a small-group lesson. An intro animation on lav_voice
 * plays first. When it ends, the mute flags in RoomModel decide whether a muted label appears or
 * three pairs of arcs around the microphone track the volume. onMineAudioAvailable resets the
 * arcs, re-registers the chaining listeners and replays the intro. Only an unmuted intro end sets
 * isShowVolumeArc, which lets onMineVolumeChange map samples to levels 0–3. A level change starts
 * 100 ms alpha fades that listeners chain ring by ring.
 */
package com.soldador.newgrouplive.ui.room.grouplesson

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.LinearLayout

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import kotlinx.android.synthetic.main.newlive_layout_mine_voice.view.*

/**
 * @desc 小组课本人麦克风声音波动 View
 */
class SmallGroupMineVolumeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    private var NO_VOLUME = 0
    // Duration in milliseconds of each brighten or dim fade; a jump across two or three levels
    // chains that many fades, so it takes 200 or 300 ms.
    private val OFFSET = 100
    // Levels count the lit arc pairs: VOLUME_1 lights the short arcs, VOLUME_2 adds the middle
    // ones and VOLUME_3 the long ones, all at full alpha, while unlit arcs rest at alpha 0.3.
    private val VOLUME_1 = 1//弧度音量等级
    private val VOLUME_2 = 2
    private val VOLUME_3 = 3
    // Level reached by the latest accepted sample; startVolumeAnimation copies it into lastVolume
    // before computing the new one, so the pair describes the transition to animate.
    private var currentVolume = NO_VOLUME
    private var lastVolume = currentVolume
    // Throttle counter: it starts at 1, so the first sample reaches 2 and animates, then resets to
    // 0; afterwards only every second sample is used (0→1 skipped, 1→2 animated).
    private var volumeCount = 1
    private val volumeStartAnimationCount = 2
    // Holds all six arcs at alpha 0.3 with no duration, giving the dim resting state once the arcs
    // become visible.
    private var mAlphaInitializeSet: AnimationSet? = null
    // Brightening sets, 0.3 to 1. Each transition gets its own instance because a listener belongs
    // to the set object: mAnimationSet12, mAnimationSet13 and mAnimationSet23 carry listeners that
    // start the next ring, while mAnimationSet, mAnimationSet2 and mAnimationSet3 end the chain.
    private var mAnimationSet: AnimationSet? = null
    private var mAnimationSet12: AnimationSet? = null
    private var mAnimationSet13: AnimationSet? = null
    private var mAnimationSet2: AnimationSet? = null
    private var mAnimationSet23: AnimationSet? = null
    private var mAnimationSet3: AnimationSet? = null
    // Dimming sets, 1 to 0.3, split the same way: mAnimationReduceSet30, mAnimationReduceSet31 and
    // mAnimationReduceSet20 chain inward to the next ring, the others stop.
    private var mAnimationReduceSet: AnimationSet? = null
    private var mAnimationReduceSet2: AnimationSet? = null
    private var mAnimationReduceSet20: AnimationSet? = null
    private var mAnimationReduceSet3: AnimationSet? = null
    private var mAnimationReduceSet31: AnimationSet? = null
    private var mAnimationReduceSet30: AnimationSet? = null
    // True only after the intro ended while the user was unmuted; onMineVolumeChange ignores
    // samples until then, and onMineAudioAvailable clears it before replaying the intro.
    private var isShowVolumeArc = false

    init {
        // Tablets get their own layout; whichever is chosen is inflated into this LinearLayout,
        // and the synthetic accessors such as lav_voice and the arc views look up their ids in it.
        val volumeView = if (ScreenDisplayUtil.isPad(context)) {
            R.layout.newlive_layout_mine_voice_pad
        } else {
            R.layout.newlive_layout_mine_voice
        }
        LayoutInflater.from(context).inflate(volumeView, this)
        // Every set is built once here and reused on each transition; the listeners are attached
        // later in initVolumeListener.
        mAlphaInitializeSet = alphaInitialize()
        mAnimationSet = alphaAnimation()
        mAnimationSet12 = alphaAnimation()
        mAnimationSet13 = alphaAnimation()
        mAnimationSet2 = alphaAnimation()
        mAnimationSet23 = alphaAnimation()
        mAnimationSet3 = alphaAnimation()
        mAnimationReduceSet = alphaReduceAnimation()
        mAnimationReduceSet2 = alphaReduceAnimation()
        mAnimationReduceSet20 = alphaReduceAnimation()
        mAnimationReduceSet3 = alphaReduceAnimation()
        mAnimationReduceSet31 = alphaReduceAnimation()
        mAnimationReduceSet30 = alphaReduceAnimation()
        NGLog.d("RoomModel.getInstance().isMuteAll = ${RoomModel.getInstance().isMuteAll}")
    }

    // Sets up the initial state by running the same reset as onMineAudioAvailable.
    fun initStatus() {
        onMineAudioAvailable()
    }

    // Resets the view whenever the local audio state may have changed: stops a still-running
    // intro, hides the muted label, disables volume updates and clears the arcs before deciding
    // what to show.
    fun onMineAudioAvailable() {
        NGLog.d("onMineAudioAvailable available = ${!RoomModel.getInstance().isMuteMine}")
        if (lav_voice.isAnimating) {
            lav_voice.cancelAnimation()
        }
        tvShutDown.visibility = View.GONE
        isShowVolumeArc = false
        // stopAnim also resets currentVolume and lastVolume to NO_VOLUME, so the first level after
        // the intro lights arcs from nothing.
        stopAnim()
        // Re-registered on every call; setAnimationListener replaces the previous listener, so
        // listeners do not pile up.
        initVolumeListener()
        // With everyone muted the whole view is hidden and the intro is not played, so
        // isShowVolumeArc stays false and volume samples are ignored.
        if (RoomModel.getInstance().isMuteAll) {
            llMineVoiceRoot.visibility = View.GONE
        } else {
            llMineVoiceRoot.visibility = View.VISIBLE
            startVoiceAnimations()
        }
    }

    // Wires the multi-step transitions: when one ring's fade ends, its listener starts the next
    // ring on both sides. Dimming runs long→middle→short and brightening short→middle→long, so a
    // jump from level 3 to 0 dims the long arcs, then the middle, then the short ones.
    private fun initVolumeListener() {
        // Middle dim on the 2→0 or 3→0 path: the short arcs are dimmed last.
        mAnimationReduceSet20?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                iv_left_short_arc?.startAnimation(mAnimationReduceSet)
                iv_right_short_arc?.startAnimation(mAnimationReduceSet)
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        // 3→0: after the long arcs dim, dim the middle ones with mAnimationReduceSet20, which goes
        // on to the short ones.
        mAnimationReduceSet30?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                iv_left_middle_arc?.startAnimation(mAnimationReduceSet20)
                iv_right_middle_arc?.startAnimation(mAnimationReduceSet20)
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        // 3→1: after the long arcs dim, dim the middle ones and stop, leaving the short arcs lit.
        mAnimationReduceSet31?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                iv_left_middle_arc?.startAnimation(mAnimationReduceSet2)
                iv_right_middle_arc?.startAnimation(mAnimationReduceSet2)
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        // Reached by 1→3 directly, or by 0→3 after the short arcs: once the middle arcs light,
        // light the long ones.
        mAnimationSet23?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                iv_left_long_arc?.startAnimation(mAnimationSet3)
                iv_right_long_arc?.startAnimation(mAnimationSet3)
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        // 0→2: after the short arcs light, light the middle ones with mAnimationSet, which has no
        // listener, so the chain stops there.
        mAnimationSet12?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                iv_left_middle_arc?.startAnimation(mAnimationSet)
                iv_right_middle_arc?.startAnimation(mAnimationSet)
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        // 0→3: after the short arcs light, light the middle ones with mAnimationSet23, whose
        // listener continues to the long arcs.
        mAnimationSet13?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                iv_left_middle_arc?.startAnimation(mAnimationSet23)
                iv_right_middle_arc?.startAnimation(mAnimationSet23)
            }

            override fun onAnimationStart(animation: Animation?) {

            }
        })
    }

    // Called with each volume sample. It drops the sample unless the teacher is live and the arcs
    // are showing, then forwards every second sample to startVolumeAnimation.
    fun onMineVolumeChange(volume: Int) {
        if (RoomModel.getInstance().liveStatusMode != LiveStatusMode.TEACHER_LIVING) {
            return
        }
        if (!isShowVolumeArc) {
            return
        }
        volumeCount++
        if (volumeCount == volumeStartAnimationCount) {
            volumeCount = 0
            startVolumeAnimation(volume)
        }
        Log.e("tag", "volume = $volume")
    }

    // Maps a sample to a level and, only when the level changed, starts the fade on the ring next
    // to the old level; the chained listeners cover the rings in between. Example: last level 1
    // and volume 80 give VOLUME_3, so the middle arcs start mAnimationSet23 and its listener then
    // lights the long arcs.
    private fun startVolumeAnimation(volume: Int) {
        lastVolume = currentVolume
        // Zero and negative samples count as silence.
        if (volume <= 0) {
            currentVolume = NO_VOLUME
            if (currentVolume != lastVolume) {
                if (lastVolume == VOLUME_1) {
                    iv_left_short_arc?.startAnimation(mAnimationReduceSet)
                    iv_right_short_arc?.startAnimation(mAnimationReduceSet)
                } else if (lastVolume == VOLUME_2) {
                    iv_left_middle_arc?.startAnimation(mAnimationReduceSet20)
                    iv_right_middle_arc?.startAnimation(mAnimationReduceSet20)
                } else if (lastVolume == VOLUME_3) {
                    iv_left_long_arc?.startAnimation(mAnimationReduceSet30)
                    iv_right_long_arc?.startAnimation(mAnimationReduceSet30)
                }
            }
        } else if (volume in 1..34) {
            currentVolume = VOLUME_1
            if (currentVolume != lastVolume) {
                if (lastVolume == VOLUME_2) {
                    iv_left_middle_arc?.startAnimation(mAnimationReduceSet2)
                    iv_right_middle_arc?.startAnimation(mAnimationReduceSet2)
                } else if (lastVolume == NO_VOLUME) {
                    iv_left_short_arc?.startAnimation(mAnimationSet)
                    iv_right_short_arc?.startAnimation(mAnimationSet)
                } else if (lastVolume == VOLUME_3) {
                    iv_left_long_arc?.startAnimation(mAnimationReduceSet31)
                    iv_right_long_arc?.startAnimation(mAnimationReduceSet31)
                }
            }
        } else if (volume in 35..69) {
            currentVolume = VOLUME_2
            if (currentVolume != lastVolume) {
                if (lastVolume == VOLUME_1) {
                    iv_left_middle_arc?.startAnimation(mAnimationSet2)
                    iv_right_middle_arc?.startAnimation(mAnimationSet2)
                } else if (lastVolume == NO_VOLUME) {
                    iv_left_short_arc?.startAnimation(mAnimationSet12)
                    iv_right_short_arc?.startAnimation(mAnimationSet12)
                } else if (lastVolume == VOLUME_3) {
                    iv_left_long_arc?.startAnimation(mAnimationReduceSet3)
                    iv_right_long_arc?.startAnimation(mAnimationReduceSet3)
                }
            }
        } else {
            currentVolume = VOLUME_3
            if (currentVolume != lastVolume) {
                if (lastVolume == VOLUME_1) {
                    iv_left_middle_arc?.startAnimation(mAnimationSet23)
                    iv_right_middle_arc?.startAnimation(mAnimationSet23)
                } else if (lastVolume == NO_VOLUME) {
                    iv_left_short_arc?.startAnimation(mAnimationSet13)
                    iv_right_short_arc?.startAnimation(mAnimationSet13)
                } else if (lastVolume == VOLUME_2) {
                    iv_left_long_arc?.startAnimation(mAnimationSet3)
                    iv_right_long_arc?.startAnimation(mAnimationSet3)
                }
            }
        }
    }

    // Shows both arc containers and sets every arc to the dim 0.3 alpha; it is called only when
    // the intro ends with the user unmuted.
    private fun startAnim() {
        ll_left_arc?.visibility = View.VISIBLE
        ll_right_arc?.visibility = View.VISIBLE
        iv_left_long_arc?.startAnimation(mAlphaInitializeSet)
        iv_left_middle_arc?.startAnimation(mAlphaInitializeSet)
        iv_left_short_arc?.startAnimation(mAlphaInitializeSet)
        iv_right_short_arc?.startAnimation(mAlphaInitializeSet)
        iv_right_middle_arc?.startAnimation(mAlphaInitializeSet)
        iv_right_long_arc?.startAnimation(mAlphaInitializeSet)
        mAlphaInitializeSet?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
    }

    // clearAnimation drops the fill-after alpha, so arcs lose their lit or dimmed state. The
    // containers are hidden and the level reset, so the next startAnim begins from silence.
    fun stopAnim() {
        iv_left_long_arc?.clearAnimation()
        iv_left_middle_arc?.clearAnimation()
        iv_left_short_arc?.clearAnimation()
        iv_right_short_arc?.clearAnimation()
        iv_right_middle_arc?.clearAnimation()
        iv_right_long_arc?.clearAnimation()
        ll_left_arc?.visibility = View.GONE
        ll_right_arc?.visibility = View.GONE
        currentVolume = NO_VOLUME
        lastVolume = currentVolume
    }

    // Plays the microphone-open animation once and decides at its end what to show.
    private fun startVoiceAnimations() {
        // Cleared first because this runs on each onMineAudioAvailable; without it the end handler
        // below would be added again and run once per earlier call.
        lav_voice.removeAllAnimatorListeners()
        lav_voice.setAnimation("newlive_open_mine_micro.json")
        lav_voice.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // Mute state is read when the animation ends, not when it starts, so a change
                // during playback is honored. Muted users get no arcs, and the muted label appears
                // only when they are not on stage.
                if (RoomModel.getInstance().isMuteMine) {
                    if (RoomModel.getInstance().isOnStage) {
                        stopAnim()
                    } else {
                        tvShutDown?.visibility = View.VISIBLE
                        stopAnim()
                    }
                } else {
                    tvShutDown?.visibility = View.GONE
                    startAnim()
                    // Set after startAnim so the first volume transition runs on arcs already at
                    // the dim resting alpha.
                    isShowVolumeArc = true
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })
        lav_voice.playAnimation()
    }

    // AnimationSet(true) shares the set's interpolator with its child. fillAfter on both keeps the
    // final alpha after the animation ends, which keeps arcs lit or dim between transitions.
    private fun alphaInitialize(): AnimationSet? {
        val set = AnimationSet(true)
        val alphaAnimation = AlphaAnimation(0.3F, 0.3F)
        //设置动画结束时保留结束时的状态
        alphaAnimation.fillAfter = true;
        alphaAnimation.isFillEnabled = true;

        set.addAnimation(alphaAnimation)
        //动画集结束时保留结束时的状态
        set.fillAfter = true;
        return set
    }

    // Brightening fade from 0.3 to 1 over OFFSET ms, used for every lighting step.
    private fun alphaAnimation(): AnimationSet? {
        val set = AnimationSet(true)
        val alphaAnimation = AlphaAnimation(0.3F, 1F)
        alphaAnimation.duration = OFFSET.toLong()
        //设置动画结束时保留结束时的状态
        alphaAnimation.fillAfter = true;
        alphaAnimation.isFillEnabled = true;

        set.addAnimation(alphaAnimation)
        //动画集结束时保留结束时的状态
        set.fillAfter = true;
        return set
    }

    // Dimming fade from 1 to 0.3 over OFFSET ms, used for every dimming step.
    private fun alphaReduceAnimation(): AnimationSet? {
        val set = AnimationSet(true)
        val alphaAnimation = AlphaAnimation(1F, 0.3F)
        alphaAnimation.duration = OFFSET.toLong()
        //设置动画结束时保留结束时的状态
        alphaAnimation.fillAfter = true;
        alphaAnimation.isFillEnabled = true;

        set.addAnimation(alphaAnimation)
        //动画集结束时保留结束时的状态
        set.fillAfter = true;
        return set
    }

    /**
     * 根据音量改变显示
     */
    private fun showVolumeView(volumeType: Int) {
        when (volumeType) {
            NO_VOLUME -> {
                iv_left_short_arc?.setImageResource(R.drawable.newlive_phone_shadow_left_short_arc)
                iv_left_middle_arc?.setImageResource(R.drawable.newlive_phone_shadow_left_middle_arc)
                iv_left_long_arc?.setImageResource(R.drawable.newlive_phone_shadow_left_long_arc)
                iv_right_short_arc?.setImageResource(R.drawable.newlive_phone_shadow_right_short_arc)
                iv_right_middle_arc?.setImageResource(R.drawable.newlive_phone_shadow_right_middle_arc)
                iv_right_long_arc?.setImageResource(R.drawable.newlive_phone_shadow_right_long_arc)
            }
            VOLUME_1 -> {
                iv_left_short_arc?.setImageResource(R.drawable.newlive_phone_left_short_arc)
                iv_left_middle_arc?.setImageResource(R.drawable.newlive_phone_shadow_left_middle_arc)
                iv_left_long_arc?.setImageResource(R.drawable.newlive_phone_shadow_left_long_arc)
                iv_right_short_arc?.setImageResource(R.drawable.newlive_phone_right_short_arc)
                iv_right_middle_arc?.setImageResource(R.drawable.newlive_phone_shadow_right_middle_arc)
                iv_right_long_arc?.setImageResource(R.drawable.newlive_phone_shadow_right_long_arc)
            }
            VOLUME_2 -> {
                iv_left_short_arc?.setImageResource(R.drawable.newlive_phone_left_short_arc)
                iv_left_middle_arc?.setImageResource(R.drawable.newlive_phone_left_middle_arc)
                iv_left_long_arc?.setImageResource(R.drawable.newlive_phone_shadow_left_long_arc)
                iv_right_short_arc?.setImageResource(R.drawable.newlive_phone_right_short_arc)
                iv_right_middle_arc?.setImageResource(R.drawable.newlive_phone_right_middle_arc)
                iv_right_long_arc?.setImageResource(R.drawable.newlive_phone_shadow_right_long_arc)
            }
            VOLUME_3 -> {
                iv_left_short_arc?.setImageResource(R.drawable.newlive_phone_left_short_arc)
                iv_left_middle_arc?.setImageResource(R.drawable.newlive_phone_left_middle_arc)
                iv_left_long_arc?.setImageResource(R.drawable.newlive_phone_left_long_arc)
                iv_right_short_arc?.setImageResource(R.drawable.newlive_phone_right_short_arc)
                iv_right_middle_arc?.setImageResource(R.drawable.newlive_phone_right_middle_arc)
                iv_right_long_arc?.setImageResource(R.drawable.newlive_phone_right_long_arc)
            }
        }
    }

    // Hides the whole view, then clears the arcs and resets the level state.
    fun onOffline() {
        llMineVoiceRoot?.visibility = View.GONE
        stopAnim()
    }

}
