/*
 * Runs a timed red-packet tapping game inside an interactive panel. A packet rises and bounces in,
 * then a three-step countdown plays on tvTime. After that the user has five seconds to tap or hold
 * the packet, and each hit raises count and fires particles. When the click timer finishes it
 * calls requestSubmit; doSubmit sends count with the start and end times, and the observer shows
 * the opened packet with the coin amount, then closes after two seconds. Steps are chained through
 * animation end listeners and Runnables posted to mHandler, and canClickRedPkg gates input to the
 * window between countdown end and timer end.
 */
package com.renvitix.aicompanion.ui.fragment.interactive

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.renvitix.aicompanion.R
import com.renvitix.aicompanion.entity.AiInteractiveBean
import com.renvitix.aicompanion.entity.AiInteractiveStatus
import com.soldador.indentshopping.utils.CountDownUtils
import com.renvitix.aicompanion.utils.LongPressHelper
import com.renvitix.aicompanion.view.PadStrokeGriTextView
import com.renvitix.aicompanion.view.PdstudentGTextView
import com.solvadex.utils.ToastUtil
import com.brararel.base.parseState
import com.plattysoft.leonids.ParticleSystem

/**
 * Reuses one layout for the whole round, so every entry point (initRedView, closeDialog,
 * showResultView) resets the views and counters it depends on instead of inflating anew.
 */
class InteractionRedPkgFragment : InteractiveBaseFragment() {

    // 倒计时结束后才允许点击红包
     @Volatile
     var canClickRedPkg = false
    /**
     * Number of hits in the current round; it is reset to zero by initRedView, closeDialog and
     * showResultView, and doSubmit sends its value.
     */
    private var count = 0
    private var countDownUtils: CountDownUtils? = null
     /**
      * True while a long press is held; updateCount keeps rescheduling itself only while this is
      * set, and getLeonids emits fewer particles per burst in this mode.
      */
     var isCLicking = false
    /**
     * Set when the click timer finishes so a queued autoCountRunnable stops adding hits; each
     * timer tick clears it again.
     */
    private var isFinishedAnimal = false
    /**
     * Taken when the intro starts in onReceiveRedPkgStatus and sent as the start time in doSubmit,
     * so the reported span includes the intro and countdown as well as the tapping window.
     */
    private var startTime: Long? = null
    /**
     * Drives the repeating breathe pulse on flGet; it is separate from animSet so cancelling one
     * does not stop the other.
     */
    private val animatorSet = AnimatorSet()
    /**
     * Steps left in the pre-tap countdown; onReceiveRedPkgStatus sets it to 3 and each end of the
     * one-second countdown animation decrements it.
     */
    var countDownToGet = 3
    var TAG = "InteractionRedPkgFragment"
    /**
     * Length of the tapping window in milliseconds (5 * 1000 = 5000), handed to CountDownUtils in
     * startClickTimer.
     */
    private val clickFinishTime = 5 * 1000;
    private val longPressHelper by lazy { LongPressHelper() }
    /**
     * Shared by every countdown step; countDownTime refills and restarts it, and closeDialog and
     * onDestroyView cancel it to halt the chain.
     */
    private val animSet = AnimatorSet()
    /**
     * Falls back to an empty View when no inflater is given, so the method never returns null;
     * later findViewById calls then return null and the safe calls skip their work.
     */
    override fun initView(inflater: LayoutInflater?, viewGroup: ViewGroup?): View {
        return inflater?.inflate(
            R.layout.aicompanion_fragment_interaction_red_pkg_pad,
            viewGroup,
            false
        ) ?: View(activity)
    }

    /**
     * Sets up fonts, colours and touch handling, then starts the round through initRedView; the
     * nested helpers are local because they are only needed once here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTypeface()

        fun setBreatheView() {
            val colors: IntArray = intArrayOf(
                Color.parseColor("#FBF882"),
                Color.parseColor("#FFD180"),
                Color.parseColor("#FFFA40")
            )
            // Applies the three colours to tvBoom through setGColor and fixes tvCount at 44 before
            // any hit is counted.
            requireView().findViewById<PdstudentGTextView>(R.id.tvBoom)?.setGColor(colors)
            requireView().findViewById<PdstudentGTextView>(R.id.tvCount)?.setTextSize(44F)
        }

        setBreatheView()
        requireView().findViewById<ImageView>(R.id.ivCloseRed)?.setOnClickListener(this)
        // Maps LongPressHelper gestures onto counting: a tap adds one hit, a long press starts
        // auto-repeat, and a cancel stops the repeat loop.
        val pressListener by lazy {
            object : LongPressHelper.PressListener {

                override fun onCLickListener() {
                    if (!canClickRedPkg) return
                    // Clearing the flag first makes a plain tap add exactly one hit instead of
                    // scheduling further runs.
                    isCLicking = false
                    updateCount()
                }

                override fun onLongCLickListener(cancel: Boolean) {
                    if (!canClickRedPkg) return
                    // The flag must be set before autoUpdateCount, which only posts the runnable
                    // when it is true.
                    isCLicking = true
                    autoUpdateCount()
                }

                override fun onCancelClick() {
                    isCLicking = false
                }
            }
        }

        fun initOnTouch() {
            longPressHelper.setPressListener(pressListener)
            requireView().findViewById<FrameLayout>(R.id.flGet)?.setOnTouchListener(object :
                View.OnTouchListener {
                // Consumes every event so LongPressHelper sees the whole gesture, and stops the
                // breathe pulse as soon as the packet is touched so the press scale animations are
                // not mixed with it.
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    stopBreathAnimal()
                    longPressHelper.onTouchEvent(context, event, true)
                    return true
                }
            })
        }

        initOnTouch()
        initRedView()
    }

    /**
     * Sends the hit count together with startTime and the current time as the end of the round.
     */
    override fun doSubmit() {
        aiVideosViewModel.requestSubmitAnswer(
            interactiveScript,
            "",
            count,
            startTime,
            System.currentTimeMillis()
        )
    }

    /**
     * Handles the submit result: on success it opens the packet with the returned coins and marks
     * the script done, on failure it shows a toast and tears the round down at once.
     */
    override fun initObserveListener() {
        aiVideosViewModel.aiSubmitResultResponse.observe(
            viewLifecycleOwner
        ) {
            // The loading dialog is dismissed before either branch, so it closes on both success
            // and failure.
            dismissLoadingProcessDialog()
            parseState(
                it,
                { response ->
                    showResultView(response.coins)
                    aiInteractiveViewModel.interactDone(interactiveScript)
                },
                { error ->
                    ToastUtil.showToast("领取失败")
                    closeDialog()
                    System.out.println("error.errorMsg:" + error.errorMsg + "--" + error.errorLog + "--" + error.errCode)
                }
            )
        }
    }

    /**
     * Clears the coin text and hit count, then plays the intro; it returns early when tvTime is
     * absent, because the countdown writes to that view.
     */
    private fun initRedView() {
        requireView().findViewById<PadStrokeGriTextView>(R.id.tvCoinCount)?.text = null
        count = 0
        if (requireView().findViewById<TextView>(R.id.tvTime) == null) return
        onReceiveRedPkgStatus()

    }

    /**
     * One hit during a long press; the check stops queued runs from counting after the click timer
     * has finished.
     */
    private val autoCountRunnable = Runnable {
        if (!isFinishedAnimal)
            updateCount()
    }

    /**
     * Adds one hit, updates the combo labels, pulses the hint and packet, and fires particles.
     * While a long press is held it queues the next hit 100 ms later, so a held press adds about
     * ten hits per second until the flag clears.
     */
    fun updateCount() {
        count++

        if (count > 26) {
            requireView().findViewById<PdstudentGTextView>(R.id.tvCount)?.text = count.toString()
            requireView().findViewById<PdstudentGTextView>(R.id.tvBoom)?.textSize = 32F
            requireView().findViewById<PdstudentGTextView>(R.id.tvBoom)?.text = "好厉害"
        } else {
            requireView().findViewById<PdstudentGTextView>(R.id.tvBoom)?.textSize = 24F
            requireView().findViewById<PdstudentGTextView>(R.id.tvCount)?.text = count.toString()
            requireView().findViewById<PdstudentGTextView>(R.id.tvBoom)?.text = "连击"
        }

        val doubleHintView = requireView().findViewById<LinearLayout>(R.id.ll_double_hint_text)
        if (doubleHintView != null) {
            // A 400 ms swell to 1.6x and back on the hint row, started separately for X and Y with
            // the same timing so both axes stay in step.
            val scaleXAnimator1 = ObjectAnimator.ofFloat(doubleHintView, "scaleX", 1f, 1.6f, 1f)
            scaleXAnimator1.interpolator = AccelerateDecelerateInterpolator()
            scaleXAnimator1.duration = 400
            scaleXAnimator1.start()

            val scaleYAnimator1 = ObjectAnimator.ofFloat(doubleHintView, "scaleY", 1f, 1.6f, 1f)
            scaleYAnimator1.interpolator = AccelerateDecelerateInterpolator()
            scaleYAnimator1.duration = 400
            scaleYAnimator1.start()
        }

        val holder = requireView().findViewById<FrameLayout>(R.id.flGet)
        if (holder != null) {

            // A 300 ms squeeze to 0.8x and back on flGet gives each hit a press feel; it runs
            // after stopBreathAnimal has reset the scale to 1.
            val scaleXAnimator = ObjectAnimator.ofFloat(holder, "scaleX", 1f, 0.8f, 1f)
            scaleXAnimator.duration = 300
            scaleXAnimator.start()

            val scaleYAnimator = ObjectAnimator.ofFloat(holder, "scaleY", 1f, 0.8f, 1f)
            scaleYAnimator.duration = 300
            scaleYAnimator.start()
            getLeonids(holder)
        }
        // Rescheduling from inside updateCount forms the repeat loop; closeDialog and
        // showResultView remove the pending runnable to break it.
        if(isCLicking)
            mHandler?.postDelayed(autoCountRunnable, 100)
    }

    /**
     * Starts the long-press loop with an immediate first hit; later hits come from updateCount's
     * own 100 ms reposts.
     */
    fun autoUpdateCount() {
        if(isCLicking)
            mHandler?.post(autoCountRunnable)
    }


    /**
     * Fires eight one-shot particle bursts from the packet, one per click drawable, into flGetBg,
     * and does nothing when that container is missing.
     */
    private fun getLeonids(emitter: FrameLayout) {
        val flGetBg = requireView().findViewById<FrameLayout>(R.id.flGetBg) ?: return

        // Particle capacity per system: 2 during a long press and 4 for a tap, so one call allows
        // 8 × 2 = 16 or 8 × 4 = 32 particles, which keeps bursts lighter when hits come every 100
        // ms.
        val count = if (isCLicking) 2 else 4

        // Each system lives 1000 ms; the variable is reassigned after each oneShot because the
        // bursts are fire-and-forget and need no later reference.
        var particleSystem = ParticleSystem(
            flGetBg,
            count,
            ContextCompat.getDrawable(mContext, R.drawable.aicompanion_click_0),
            1000
        )
        // Particles scale between 1.2x and 1.5x, fade over their last 250 ms, and fly at 0.5 to
        // 0.8 in the angle range 210 to 330, a fan centred on 270 degrees.
        particleSystem.setScaleRange(1.2F, 1.5F).setFadeOut(250, AccelerateInterpolator())
            .setSpeedModuleAndAngleRange(0.5f, 0.8f, 210, 330).oneShot(emitter, 10)

        particleSystem = ParticleSystem(
            flGetBg,
            count,
            ContextCompat.getDrawable(mContext, R.drawable.aicompanion_click_1),
            1000
        )
        particleSystem.setScaleRange(1.2F, 1.5F).setFadeOut(250, AccelerateInterpolator())
            .setSpeedModuleAndAngleRange(0.5f, 0.8f, 210, 330).oneShot(emitter, 10)

        particleSystem = ParticleSystem(
            flGetBg,
            count,
            ContextCompat.getDrawable(mContext, R.drawable.aicompanion_click_2),
            1000
        )
        particleSystem.setScaleRange(1.2F, 1.5F).setFadeOut(250, AccelerateInterpolator())
            .setSpeedModuleAndAngleRange(0.5f, 0.8f, 210, 330).oneShot(emitter, 10)

        particleSystem = ParticleSystem(
            flGetBg,
            count,
            ContextCompat.getDrawable(mContext, R.drawable.aicompanion_click_3),
            1000
        )
        particleSystem.setScaleRange(1.2F, 1.5F).setFadeOut(250, AccelerateInterpolator())
            .setSpeedModuleAndAngleRange(0.5f, 0.8f, 210, 330).oneShot(emitter, 10)

        particleSystem = ParticleSystem(
            flGetBg,
            count,
            ContextCompat.getDrawable(mContext, R.drawable.aicompanion_click_4),
            1000
        )
        particleSystem.setScaleRange(1.2F, 1.5F).setFadeOut(250, AccelerateInterpolator())
            .setSpeedModuleAndAngleRange(0.5f, 0.8f, 210, 330).oneShot(emitter, 10)
        particleSystem = ParticleSystem(
            flGetBg,
            count,
            ContextCompat.getDrawable(mContext, R.drawable.aicompanion_click_5),
            1000
        )
        particleSystem.setScaleRange(1.2F, 1.5F).setFadeOut(250, AccelerateInterpolator())
            .setSpeedModuleAndAngleRange(0.5f, 0.8f, 210, 330).oneShot(emitter, 10)
        particleSystem = ParticleSystem(
            flGetBg,
            count,
            ContextCompat.getDrawable(mContext, R.drawable.aicompanion_click_6),
            1000
        )
        particleSystem.setScaleRange(1.2F, 1.5F).setFadeOut(250, AccelerateInterpolator())
            .setSpeedModuleAndAngleRange(0.5f, 0.8f, 210, 330).oneShot(emitter, 10)
        particleSystem = ParticleSystem(
            flGetBg,
            count,
            ContextCompat.getDrawable(mContext, R.drawable.aicompanion_click_7),
            1000
        )
        particleSystem.setScaleRange(1.2F, 1.5F).setFadeOut(250, AccelerateInterpolator())
            .setSpeedModuleAndAngleRange(0.5f, 0.8f, 210, 330).oneShot(emitter, 10)

    }

    /**
     * Wraps countDownTime so the step can be posted to mHandler both after the intro and after
     * each countdown step.
     */
    val countDownRunnable = Runnable {
        countDownTime()
    }

    /**
     * Shows one countdown digit, grows it to 3x while fading it out over 1000 ms, and on end
     * either posts the next step or opens the tapping window. With countDownToGet at 3 the steps
     * show 3, 2 and 1, and the window opens after about three seconds.
     */
    private fun countDownTime() {

        requireView().findViewById<TextView>(R.id.tvTime)?.text = countDownToGet.toString()
        requireView().findViewById<TextView>(R.id.tvTime)?.let {
            animSet.playTogether(
                ObjectAnimator.ofFloat(it, "scaleY", 1f, 3f).apply { duration = 1000 },
                ObjectAnimator.ofFloat(it, "alpha", 1f, 0f).apply { duration = 1000 },
                ObjectAnimator.ofFloat(it, "scaleX", 1f, 3f).apply { duration = 1000 }
            )
            // Listeners are cleared before adding the new one because animSet is reused; otherwise
            // each step would stack another listener and one animation end would decrement the
            // counter several times.
            animSet.removeAllListeners()
            animSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Decrementing before the check makes the third end reach 0 and take the else
                    // branch instead of showing a 0.
                    countDownToGet--
                    if (countDownToGet > 0) {
                        mHandler?.post(countDownRunnable)
                    } else {
                        mHandler?.post {
                            // The last step left tvTime at 3x scale and alpha 0; these 10 ms
                            // animators return it to normal size and full opacity with empty text,
                            // ready for the next round.
                            it.text = ""
                            ObjectAnimator.ofFloat(it, "scaleX", 5f, 1f).apply { duration = 10 }
                                .start()
                            ObjectAnimator.ofFloat(it, "scaleY", 5f, 1f).apply { duration = 10 }
                                .start()
                            ObjectAnimator.ofFloat(it, "alpha", 0f, 1f).apply { duration = 10 }
                                .start()
                            requireView().findViewById<ImageView>(R.id.imgRedPkgBg2)?.visibility =
                                View.GONE
                            // The breathe pulse, the five-second timer and the click gate start
                            // together, so taps count only while the timer runs.
                            startBreathAnimal()
                            startClickTimer()
                            canClickRedPkg = true
                        }
                    }
                }
            })
            animSet.start()
        }

    }

     /**
      * Pulses flGet between 1x and 1.2x on the shared animatorSet until it is cancelled by a
      * touch, by the timer end or when the view is destroyed.
      */
     fun startBreathAnimal() {
        val scaleAnimator: Animator =
            getScaleAnimator(requireView().findViewById<FrameLayout>(R.id.flGet))
        animatorSet.playTogether(scaleAnimator)
        animatorSet.start()
    }

    /**
     * Cancelling can leave flGet mid-pulse at up to 1.2x, so the scale is set back to 1
     * explicitly.
     */
    private fun stopBreathAnimal() {
        animatorSet.cancel()
        requireView().findViewById<FrameLayout>(R.id.flGet)?.scaleX = 1f
        requireView().findViewById<FrameLayout>(R.id.flGet)?.scaleY = 1f
    }

    /**
     * Builds one 1000 ms linear cycle of 1 to mScaleSize to 1 on both axes; repeatCount 1000 makes
     * it run up to 1001 cycles, roughly 1001 seconds.
     */
    private fun getScaleAnimator(view: View, mScaleSize: Float = 1.2f): ObjectAnimator {
        val scaleX1 = PropertyValuesHolder.ofFloat("scaleX", 1f, mScaleSize, 1f)
        val scaleY1 = PropertyValuesHolder.ofFloat("scaleY", 1f, mScaleSize, 1f)

        val animator =
            ObjectAnimator.ofPropertyValuesHolder(view, scaleX1, scaleY1)

        animator.interpolator = LinearInterpolator()
        animator.duration = 1000
        animator.repeatCount = 1000
        return animator
    }

    /**
     * Only the close icon is handled here; other ids fall through to the base implementation
     * called first.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.ivCloseRed -> {
                closeDialog()
            }
        }
    }

    /**
     * Stops the round: clears count and the repeat loop, hides the result views, cancels the
     * countdown and click timer, drops every pending handler message, and reports STOP through
     * aiInteractiveStatus.
     */
    fun closeDialog() {
        count = 0
        mHandler.removeCallbacks(autoCountRunnable)
        requireView().findViewById<PadStrokeGriTextView>(R.id.tvCoinCount)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivCoinCount)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivCloseRed)?.visibility = View.GONE
        requireView().findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.resultLottie)?.visibility = View.GONE
        animSet.cancel()
        countDownUtils?.cancle()
        canClickRedPkg = false

        // Clearing all callbacks also removes a pending exitRunnable or countDownRunnable, so
        // closing early stops any scheduled step from running later.
        mHandler?.removeCallbacksAndMessages(null)
        aiInteractiveViewModel.aiInteractiveStatus.postValue(
            AiInteractiveBean(
                101,
                AiInteractiveStatus.STOP
            )
        )
    }

    /**
     * Switches from the closed packet to the open one and schedules closeDialog through
     * exitRunnable 2000 ms later.
     */
    fun showResultView(dimon: Int?) {
        count = 0
        mHandler.removeCallbacks(autoCountRunnable)
        mHandler?.postDelayed(exitRunnable, 2000)
        requireView().findViewById<FrameLayout>(R.id.flRedClose)?.visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.flGetBg)?.visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.flRedOpen)?.visibility = View.VISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.resultLottie_in)?.visibility =
            View.GONE
        showRedOpen(dimon)
    }

    /**
     * Plays the opening Lottie asset on resultLottie and, when it ends, shows the coin amount or
     * hides the coin views when dimon is null.
     */
    private fun showRedOpen(dimon: Int?) {
        requireView().findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.resultLottie)?.let {
            requireView().findViewById<LottieAnimationView>(R.id.resultLottie)
                ?.isHardwareAccelerated()
            // Old listeners are removed first so that a second call does not run an earlier coin
            // callback as well.
            requireView().findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.resultLottie)
                .removeAllAnimatorListeners()
            it.setAnimation("newlive_redpkg_lottie_open2.json")
            requireView().findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.resultLottie)?.visibility =
                View.VISIBLE

            it.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    if (dimon != null) {
                        requireView().findViewById<LinearLayout>(R.id.llHasCoin)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.ivCoinCount)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<PadStrokeGriTextView>(R.id.tvCoinCount)?.visibility =
                            View.VISIBLE
                        // The reward shows with a plus sign, e.g. dimon 20 reads "+20".
                        requireView().findViewById<PadStrokeGriTextView>(R.id.tvCoinCount)?.text =
                            "+" + dimon
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.llHasCoin)?.visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.ivCoinCount)?.visibility =
                            View.GONE
                        requireView().findViewById<PadStrokeGriTextView>(R.id.tvCoinCount)?.visibility =
                            View.GONE
                        requireView().findViewById<PadStrokeGriTextView>(R.id.tvCoinCount)
                            ?.setText(null)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            it.playAnimation()
        }
    }

    /**
     * Posted by showResultView so the result stays on screen for two seconds before the round
     * closes.
     */
    private val exitRunnable = Runnable {
        closeDialog()
    }

    /**
     * Resets all round views to their starting state and plays the intro; the countdown is chained
     * to run after it.
     */
    private fun onReceiveRedPkgStatus() {
        startTime = System.currentTimeMillis()
        requireView().findViewById<FrameLayout>(R.id.flRedClose)?.visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.flRedOpen)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvTime)?.text = "3"
        countDownToGet = 3
        requireView().findViewById<ImageView>(R.id.imgRedPkgBg2)?.visibility = View.VISIBLE
        requireView().findViewById<PdstudentGTextView>(R.id.tvBoom)?.scaleX = 1f
        requireView().findViewById<PdstudentGTextView>(R.id.tvCount)?.scaleX = 1f
        requireView().findViewById<PdstudentGTextView>(R.id.tvCount)?.text = null
        requireView().findViewById<PdstudentGTextView>(R.id.tvBoom)?.text = null
        requireView().findViewById<PadStrokeGriTextView>(R.id.tvCoinCount)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivCoinCount)?.visibility = View.GONE
        requireView().findViewById<PadStrokeGriTextView>(R.id.tvCoinCount)?.text = null
        requireView().findViewById<FrameLayout>(R.id.flGetBg).visibility = View.VISIBLE
        //红包升起
        val scaleAnimation = ScaleAnimation(0F, 1F, 0F, 1F,
            Animation.RELATIVE_TO_SELF, 0.5F,
            Animation.RELATIVE_TO_SELF, 1F//1表示以底部为基准
        ).apply {
            interpolator = BounceInterpolator()
        }

        // Slides the packet from one full height below into place at the same time as it grows.
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f
        )

        // The shared flag makes both animations use the set's 600 ms duration and one
        // interpolator.
        val animationSet = AnimationSet(true).apply {
            duration = 600
            addAnimation(scaleAnimation)
            addAnimation(translateAnimation)
        }

        requireView().findViewById<FrameLayout>(R.id.flGetBg1)?.startAnimation(animationSet)

        // A 600 ms turn from -90 to 0 degrees about the Y axis, started when the rise begins so
        // the two play together.
        val animator =
            ObjectAnimator.ofFloat(requireView().findViewById<FrameLayout>(R.id.flGetBg1), "rotationY", -90f, 0f)
                .apply {
                    duration = 600
                }
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

                animator.start()
            }

            override fun onAnimationEnd(animation: Animation) {

                // After the rise, flGet wobbles through 1.3, 1, 1.2 and 1 over 500 ms on both
                // axes.
                val scaleValuesHolderX =
                    ObjectAnimator.ofFloat(
                        requireView().findViewById<FrameLayout>(R.id.flGet),
                        "scaleX",
                        1.3f,
                        1f,
                        1.2f,
                        1f
                    )
                val scaleValuesHolderY =
                    ObjectAnimator.ofFloat(
                        requireView().findViewById<FrameLayout>(R.id.flGet),
                        "scaleY",
                        1.3f,
                        1f,
                        1.2f,
                        1f
                    )
                scaleValuesHolderY.apply {
                    duration = 500
                }
                scaleValuesHolderX.apply {
                    duration = 500
                }
                //红包抖动
                val animatorSet = AnimatorSet().apply {
                    play(scaleValuesHolderY).with(scaleValuesHolderX)
                }

                animatorSet.start()
                animatorSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        // The countdown is posted only when the view still exists, so a view
                        // destroyed during the intro does not start it.
                        if (view != null) mHandler?.post(countDownRunnable)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }


                })
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
    }

    /**
     * Replaces any earlier timer with a fresh 5000 ms countdown ticking each second, so only one
     * timer can end the round.
     */
    fun startClickTimer() {

        if (countDownUtils != null) {
            countDownUtils?.cancle()
            countDownUtils = CountDownUtils((clickFinishTime).toLong(), 1000)
        } else {
            countDownUtils = CountDownUtils((clickFinishTime).toLong(), 1000)
        }
        countDownUtils?.start()

        countDownUtils?.setFinishListener(object : CountDownUtils.CountDownFinishListener {
            // At the end the pulse stops, queued long-press hits are blocked, the tip is cleared
            // and the answer is submitted; the click gate closes after the submit call.
            override fun onFinish() {
                stopBreathAnimal()
                isFinishedAnimal = true
                requireView().findViewById<TextView>(R.id.tvGetCoinTip)?.setText("")
                requestSubmit()
                canClickRedPkg = false
            }
        })

        countDownUtils?.setUpdateListener(object : CountDownUtils.CountDownUpdateListener {
            override fun onTick(millisUntilFinished: Long) {
                isFinishedAnimal = false
                // Rounds up so the label never shows 0 while time remains, e.g. 4300 ms left gives
                // ceil(4.3) = 5 and "5秒关闭".
                val second = Math.ceil(millisUntilFinished.toDouble() / 1000).toInt()
                requireView().findViewById<TextView>(R.id.tvGetCoinTip)?.setText(second.toString() + "秒关闭")
            }

        })
    }

    /**
     * The countdown is cancelled and handler posts are removed so no queued step touches the view
     * after it is gone.
     */
    override fun onDestroyView() {
        animSet.cancel()
        mHandler?.removeCallbacksAndMessages(null)
        longPressHelper.release()
        countDownUtils?.cancle()
        stopBreathAnimal()
        super.onDestroyView()
    }

    /**
     * Showing the fragment again replays a full round from initRedView; hiding it does not stop
     * anything.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.d(TAG, "onHiddenChanged: hidden=$hidden")
        if (!hidden) {
            initRedView()
        }
    }

    /**
     * Loads the font from assets and applies it only to the coin amount text.
     */
    private fun initTypeface() {
        val font = Typeface.createFromAsset(mContext.assets, "font/padstundet_bas_font.ttf")
        requireView().findViewById<PadStrokeGriTextView>(R.id.tvCoinCount)?.typeface = font
    }

}
