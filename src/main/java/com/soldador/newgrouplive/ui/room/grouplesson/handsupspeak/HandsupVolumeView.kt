/*
 * Shows the local speaker's microphone level as three pairs of arcs (short, middle and long) on
 * both sides of an icon, with each arc either dimmed at alpha 0.3 or lit at full alpha. initStatus
 * resets the view, wires the chained fade listeners and plays the microphone-open animation. Only
 * when that animation ends with the local microphone unmuted are the arcs shown and volume
 * callbacks allowed through. onMineVolumeChange then samples every other reading, sorts it into a
 * level from 0 to 3, and fades arcs in or out one pair after another so the lit arcs grow or
 * shrink from the short arc outward. currentVolume and lastVolume carry the drawn level between
 * callbacks, and stopAnim or onOffline reset it to 0.
 */
package com.soldador.newgrouplive.ui.room.grouplesson.handsupspeak

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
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

class HandsupVolumeView : LinearLayout {

    // Level 0 means every arc sits at the dimmed alpha.
    private var NO_VOLUME = 0
    // Used in milliseconds for every fade-in and fade-out; the initial dim set gets no duration.
    private val OFFSET = 100//动画时长

    // Levels 1 to 3 give how many arcs on each side are lit: 1 is short only, 2 adds middle, 3
    // adds long.
    private val VOLUME_1 = 1
    private val VOLUME_2 = 2
    private val VOLUME_3 = 3
    // currentVolume is the level last drawn; lastVolume keeps the previous one only so
    // startVolumeAnimation can pick the transition. stopAnim sets both back to NO_VOLUME, so the
    // next sound animates up from all-dim.
    private var currentVolume = NO_VOLUME
    private var lastVolume = currentVolume
    // Sampling counter; starting at 1 lets the very first callback reach
    // volumeStartAnimationCount. Neither initStatus nor stopAnim resets it, so its phase carries
    // over.
    private var volumeCount = 1
    private val volumeStartAnimationCount = 2//取值多少次音量之后，开始将音量值动画展示出来
    // Gate for onMineVolumeChange; initStatus closes it and only the end of the microphone-open
    // animation with the mic unmuted opens it.
    private var isShowVolumeArc = false
    private var mAlphaInitializeSet: AnimationSet? = null

    // One set per transition, so a chaining listener attached to one set fires only for that
    // transition; mAnimationSet, mAnimationSet2 and mAnimationSet3 light a single pair, while 12,
    // 13 and 23 light a pair and then hand on to the next arc. The reduce sets mirror this going
    // down.
    private var mAnimationSet: AnimationSet? = null
    private var mAnimationSet12: AnimationSet? = null
    private var mAnimationSet13: AnimationSet? = null
    private var mAnimationSet2: AnimationSet? = null
    private var mAnimationSet23: AnimationSet? = null
    private var mAnimationSet3: AnimationSet? = null
    private var mAnimationReduceSet: AnimationSet? = null
    private var mAnimationReduceSet2: AnimationSet? = null
    private var mAnimationReduceSet20: AnimationSet? = null
    private var mAnimationReduceSet3: AnimationSet? = null
    private var mAnimationReduceSet31: AnimationSet? = null
    private var mAnimationReduceSet30: AnimationSet? = null

    // All sets are built once here, so initVolumeListener and stopAnimalSet act on the same
    // instances that startVolumeAnimation starts.
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(if (ScreenDisplayUtil.isPad(context)) R.layout.newlive_mine_onstage_voice_pad else R.layout.newlive_layout_mine_voice, this)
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
        NGLog.d("RoomModel.getInstance().isMuteAll = " + RoomModel.getInstance().isMuteAll)
    }

    // Order matters: the gate is closed and stopAnim resets level and visibility before listeners
    // are wired and the microphone animation, which reopens the gate, is played.
    fun initStatus() {
        NGLog.d("onMineAudioAvailable available = " + !RoomModel.getInstance().isMuteMine)
        tvShutDown.setVisibility(View.GONE)

        isShowVolumeArc = false
        stopAnim()
        initVolumeListener()

        llMineVoiceRoot.setVisibility(View.VISIBLE)
        startVoiceAnimations()
    }

    // setAnimationListener replaces any earlier listener, so calling initStatus again does not
    // stack callbacks.
    private fun initVolumeListener() {
        // Last step of 2 to 0 and of 3 to 0: once the middle arcs have dimmed, dim the short arcs.
        mAnimationReduceSet20?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                iv_left_short_arc?.startAnimation(mAnimationReduceSet)
                iv_right_short_arc?.startAnimation(mAnimationReduceSet)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        // Start of 3 to 0: once the long arcs have dimmed, dim the middle arcs with
        // mAnimationReduceSet20, which in turn dims the short arcs.
        mAnimationReduceSet30?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                iv_left_middle_arc?.startAnimation(mAnimationReduceSet20)
                iv_right_middle_arc?.startAnimation(mAnimationReduceSet20)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        // 3 to 1: once the long arcs have dimmed, dim the middle arcs with mAnimationReduceSet2,
        // which has no listener, so the short arcs stay lit.
        mAnimationReduceSet31?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                iv_left_middle_arc?.startAnimation(mAnimationReduceSet2)
                iv_right_middle_arc?.startAnimation(mAnimationReduceSet2)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

        // Last step of 1 to 3 and of 0 to 3: once the middle arcs are lit, light the long arcs.
        mAnimationSet23?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                iv_left_long_arc?.startAnimation(mAnimationSet3)
                iv_right_long_arc?.startAnimation(mAnimationSet3)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        // 0 to 2: once the short arcs are lit, light the middle arcs with mAnimationSet, which has
        // no listener, so the chain stops there.
        mAnimationSet12?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                iv_left_middle_arc?.startAnimation(mAnimationSet)
                iv_right_middle_arc?.startAnimation(mAnimationSet)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        // 0 to 3: once the short arcs are lit, start mAnimationSet23 on the middle arcs so the
        // long arcs follow.
        mAnimationSet13?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                iv_left_middle_arc?.startAnimation(mAnimationSet23)
                iv_right_middle_arc?.startAnimation(mAnimationSet23)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

    }

    /**
     * 自己音量回调
     */
    fun onMineVolumeChange(volume: Int) {
        // Volume is drawn only while the room is in TEACHER_LIVING mode.
        if (RoomModel.getInstance().liveStatusMode !=LiveStatusMode.TEACHER_LIVING){
            return
        }
        if (!isShowVolumeArc) {
            return
        }
        // The counter goes 1 to 2 on the first call, which animates and resets it to 0, then 1
        // without animating, then 2 again, so every second reading is drawn.
        volumeCount++
        if (volumeCount == volumeStartAnimationCount) {
            volumeCount = 0
            startVolumeAnimation(volume)
        }
        Log.e("tag", "volume = " + volume)
    }

    /**
     * 音量过来后，执行动画
     */
    private fun startVolumeAnimation(volume: Int) {
        // Buckets the raw volume: 0 or below is level 0, 1 to 34 is level 1, 35 to 69 is level 2,
        // and 70 or more is level 3. Example: 50 after level 0 gives level 2 and starts
        // mAnimationSet12 on the short arcs.
        lastVolume = currentVolume
        if (volume <= 0) {//没有音量了
            currentVolume = NO_VOLUME
            // If the level is unchanged, nothing starts; fill-after keeps each arc at its last
            // alpha.
            if (lastVolume != currentVolume) {
                if (lastVolume == VOLUME_1) {//上次只有短弧，现在音量没有了，需要把短弧隐藏
                    iv_left_short_arc?.startAnimation(mAnimationReduceSet)
                    iv_right_short_arc?.startAnimation(mAnimationReduceSet)

                } else if (lastVolume == VOLUME_2) {
                    // From level 2, only the middle arcs dim directly; the listener on
                    // mAnimationReduceSet20 then dims the short arcs.
                    iv_left_middle_arc?.startAnimation(mAnimationReduceSet20)
                    iv_right_middle_arc?.startAnimation(mAnimationReduceSet20)

                } else if (lastVolume == VOLUME_3) {
                    // From level 3 the fade runs long, then middle, then short through the
                    // reduce-set listeners.
                    iv_left_long_arc?.startAnimation(mAnimationReduceSet30)
                    iv_right_long_arc?.startAnimation(mAnimationReduceSet30)
                }
            }

        } else if (volume < 35) {//当前只有一道弧
            // Readings from 1 to 34 land here.
            currentVolume = VOLUME_1
            if (lastVolume != currentVolume) {
                if (lastVolume == VOLUME_2) {//2 -》1，需要把中间弧隐藏
                    iv_left_middle_arc?.startAnimation(mAnimationReduceSet2)
                    iv_right_middle_arc?.startAnimation(mAnimationReduceSet2)

                } else if (lastVolume == NO_VOLUME) {//0 -》1，需要把短弧的动画显示出来
                    iv_left_short_arc?.startAnimation(mAnimationSet)
                    iv_right_short_arc?.startAnimation(mAnimationSet)

                } else if (lastVolume == VOLUME_3) {//3 -》1，先把长弧隐藏，再把中间弧隐藏
                    iv_left_long_arc?.startAnimation(mAnimationReduceSet31)
                    iv_right_long_arc?.startAnimation(mAnimationReduceSet31)
                }
            }
        } else if (volume < 70) {//当前有两道弧
            // Readings from 35 to 69 land here.
            currentVolume = VOLUME_2
            if (lastVolume != currentVolume) {
                if (lastVolume == VOLUME_1) {//1 -》2 ,需要把中间的弧度的动画展示出来
                    iv_left_middle_arc?.startAnimation(mAnimationSet2)
                    iv_right_middle_arc?.startAnimation(mAnimationSet2)
                } else if (lastVolume == NO_VOLUME) {//0->2 ,先把短弧的动画展示出来，然后把中间的动画展示出来
                    iv_left_short_arc?.startAnimation(mAnimationSet12)
                    iv_right_short_arc?.startAnimation(mAnimationSet12)
                } else if (lastVolume == VOLUME_3) {//3 -》2，需要把长弧的动画隐藏起来
                    // Short and middle stay lit; only the long pair fades out.
                    iv_left_long_arc?.startAnimation(mAnimationReduceSet3)
                    iv_right_long_arc?.startAnimation(mAnimationReduceSet3)
                }
            }
        } else {//当前有最长弧
            // Readings of 70 and above land here.
            currentVolume = VOLUME_3
            if (lastVolume != currentVolume) {
                if (lastVolume == VOLUME_1) {//1 -》3 ,中间的弧先出来，然后大的弧出来
                    iv_left_middle_arc?.startAnimation(mAnimationSet23)
                    iv_right_middle_arc?.startAnimation(mAnimationSet23)

                } else if (lastVolume == NO_VOLUME) {//0 -》3，短弧->中间弧->最长弧
                    iv_left_short_arc?.startAnimation(mAnimationSet13)
                    iv_right_short_arc?.startAnimation(mAnimationSet13)

                } else if (lastVolume == VOLUME_2) {
                    // Short and middle are already lit, so only the long pair fades in.
                    iv_left_long_arc?.startAnimation(mAnimationSet3)
                    iv_right_long_arc?.startAnimation(mAnimationSet3)
                }
            }
        }
    }

    // Shows both arc containers and pins all six arcs at the dimmed alpha as the baseline for
    // later fades.
    fun startAnim() {
        ll_left_arc?.setVisibility(View.VISIBLE)
        ll_right_arc?.setVisibility(View.VISIBLE)
        iv_left_long_arc?.startAnimation(mAlphaInitializeSet)
        iv_left_middle_arc?.startAnimation(mAlphaInitializeSet)
        iv_left_short_arc?.startAnimation(mAlphaInitializeSet)
        iv_right_short_arc?.startAnimation(mAlphaInitializeSet)
        iv_right_middle_arc?.startAnimation(mAlphaInitializeSet)
        iv_right_long_arc?.startAnimation(mAlphaInitializeSet)
    }

    // Clears running fades, hides the arc containers and resets the stored level, so the next
    // reading is treated as a rise from level 0.
    fun stopAnim() {
        iv_left_long_arc?.clearAnimation()
        iv_left_middle_arc?.clearAnimation()
        iv_left_short_arc?.clearAnimation()
        iv_right_short_arc?.clearAnimation()
        iv_right_middle_arc?.clearAnimation()
        iv_right_long_arc?.clearAnimation()
        ll_left_arc?.setVisibility(View.GONE)
        ll_right_arc?.setVisibility(View.GONE)

        currentVolume = NO_VOLUME
        lastVolume = NO_VOLUME
        stopAnimalSet()
    }

    // Cancels all twelve transition sets; mAlphaInitializeSet is not among them.
    private fun stopAnimalSet() {
        mAnimationSet?.cancel()
        mAnimationSet12?.cancel()
        mAnimationSet13?.cancel()
        mAnimationSet2?.cancel()
        mAnimationSet23?.cancel()
        mAnimationSet3?.cancel()
        mAnimationReduceSet?.cancel()
        mAnimationReduceSet2?.cancel()
        mAnimationReduceSet20?.cancel()
        mAnimationReduceSet3?.cancel()
        mAnimationReduceSet31?.cancel()
        mAnimationReduceSet30?.cancel()
    }

    // The listener removes itself, so each call adds a one-shot callback. When the animation ends
    // unmuted, the arcs appear and the gate opens; when muted and on stage, the arcs are hidden;
    // otherwise the gate simply stays closed.
    private fun startVoiceAnimations() {
        lav_voice.isHardwareAccelerated
        lav_voice.setAnimation("newlive_open_mine_micro.json")
        lav_voice.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                lav_voice?.removeAnimatorListener(this)
                if (!RoomModel.getInstance().isMuteMine) {
                    tvShutDown?.setVisibility(View.GONE)
                    startAnim()
                    isShowVolumeArc = true
                } else if (RoomModel.getInstance().isOnStage) {
                    stopAnim()
                }
            }
        })
        lav_voice.playAnimation()
    }

    // From and to are both 0.3 with no duration, and fill-after holds that alpha once the
    // animation has run.
    private fun alphaInitialize(): AnimationSet {
        val animationSet = AnimationSet(true)
        val alphaAnimation = AlphaAnimation(0.3f, 0.3f)
        alphaAnimation.setFillAfter(true)
        alphaAnimation.setFillEnabled(true)
        animationSet.addAnimation(alphaAnimation)
        animationSet.setFillAfter(true)
        return animationSet
    }

    // Fades an arc from dimmed 0.3 up to 1.0 over OFFSET and holds it there.
    private fun alphaAnimation(): AnimationSet {
        val animationSet = AnimationSet(true)
        val alphaAnimation = AlphaAnimation(0.3f, 1.0f)
        alphaAnimation.duration = OFFSET.toLong()
        alphaAnimation.setFillAfter(true)
        alphaAnimation.setFillEnabled(true)
        animationSet.addAnimation(alphaAnimation)
        animationSet.setFillAfter(true)
        return animationSet
    }

    // Fades an arc from 1.0 down to the dimmed 0.3 over OFFSET and holds it there.
    private fun alphaReduceAnimation(): AnimationSet {
        val animationSet = AnimationSet(true)
        val alphaAnimation = AlphaAnimation(1.0f, 0.3f)
        alphaAnimation.duration = OFFSET.toLong()
        alphaAnimation.setFillAfter(true)
        alphaAnimation.setFillEnabled(true)
        animationSet.addAnimation(alphaAnimation)
        animationSet.setFillAfter(true)
        return animationSet
    }

    // Swaps drawables instead of alpha: for level n the first n arcs on each side get the lit
    // image and the rest get the shadow image; any other value leaves the images as they are.
    private fun showVolumeView(volumeType: Int) {
        if (volumeType == NO_VOLUME) {
            iv_left_short_arc?.setImageResource(R.drawable.newlive_phone_shadow_left_short_arc)
            iv_left_middle_arc?.setImageResource(R.drawable.newlive_phone_shadow_left_middle_arc)
            iv_left_long_arc?.setImageResource(R.drawable.newlive_phone_shadow_left_long_arc)

            iv_right_short_arc?.setImageResource(R.drawable.newlive_phone_shadow_right_short_arc)
            iv_right_middle_arc?.setImageResource(R.drawable.newlive_phone_shadow_right_middle_arc)
            iv_right_long_arc?.setImageResource(R.drawable.newlive_phone_shadow_right_long_arc)
        } else if (volumeType == VOLUME_1) {
            iv_left_short_arc?.setImageResource(R.drawable.newlive_phone_left_short_arc)
            iv_left_middle_arc?.setImageResource(R.drawable.newlive_phone_shadow_left_middle_arc)
            iv_left_long_arc?.setImageResource(R.drawable.newlive_phone_shadow_left_long_arc)

            iv_right_short_arc?.setImageResource(R.drawable.newlive_phone_right_short_arc)
            iv_right_middle_arc?.setImageResource(R.drawable.newlive_phone_shadow_right_middle_arc)
            iv_right_long_arc?.setImageResource(R.drawable.newlive_phone_shadow_right_long_arc)
        } else if (volumeType == VOLUME_2) {
            iv_left_short_arc?.setImageResource(R.drawable.newlive_phone_left_short_arc)
            iv_left_middle_arc?.setImageResource(R.drawable.newlive_phone_left_middle_arc)
            iv_left_long_arc?.setImageResource(R.drawable.newlive_phone_shadow_left_long_arc)

            iv_right_short_arc?.setImageResource(R.drawable.newlive_phone_right_short_arc)
            iv_right_middle_arc?.setImageResource(R.drawable.newlive_phone_right_middle_arc)
            iv_right_long_arc?.setImageResource(R.drawable.newlive_phone_shadow_right_long_arc)
        } else if (volumeType == VOLUME_3) {
            iv_left_short_arc?.setImageResource(R.drawable.newlive_phone_left_short_arc)
            iv_left_middle_arc?.setImageResource(R.drawable.newlive_phone_left_middle_arc)
            iv_left_long_arc?.setImageResource(R.drawable.newlive_phone_left_long_arc)

            iv_right_short_arc?.setImageResource(R.drawable.newlive_phone_right_short_arc)
            iv_right_middle_arc?.setImageResource(R.drawable.newlive_phone_right_middle_arc)
            iv_right_long_arc?.setImageResource(R.drawable.newlive_phone_right_long_arc)
        }
    }

    // Hides the whole view and resets level and animations like stopAnim.
    fun onOffline() {
        llMineVoiceRoot?.setVisibility(View.GONE)
        stopAnim()
    }

}
