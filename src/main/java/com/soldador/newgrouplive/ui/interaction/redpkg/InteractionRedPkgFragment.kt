/*
 * Runs one interactive red packet: a body handed in through setRedData is held until the presenter
 * exists, then a 3-2-1 countdown on tvTime opens an 8-second tap window on flGet. Taps and long
 * presses go through LongPressHelper into updateCount, which raises the shared count and plays
 * scale and particle effects. When the click timer finishes, the count is written into the
 * presenter's redBody and reqRedPkg is sent. The presenter answers through onSuccess or onFail,
 * and showResultView plays a Lottie result and schedules exitRunnable five seconds later. All
 * delayed steps run on mHandler, which closeDialog and onDestroyView empty.
 */
package com.soldador.newgrouplive.ui.interaction.redpkg

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.InteractionRedPkgContract
import com.soldador.newgrouplive.service.constant.NewGroupLiveConstant
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.indentshopping.utils.CountDownUtils
import com.soldador.newgrouplive.utils.LongPressHelper
import com.soldador.newgrouplive.utils.NewGroupLiveReportUtil
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.Tools
import com.soldador.newgrouplive.widget.NewLiveGTextView
import com.plattysoft.leonids.ParticleSystem
import kotlin.jvm.JvmStatic
import kotlin.math.ceil
import org.json.JSONObject

class InteractionRedPkgFragment : BaseInteractionFragment(), InteractionRedPkgContract.IView {
    private var mPresenter: InteractionRedPkgPresenter? = null

    /**
     * Gates every tap and long press. It turns true only when the countdown reaches zero and false
     * when the click timer finishes.
     */
    @Volatile
    public var canClickRedPkg = false
    /**
     * Holds a body passed to setRedData before onViewCreated has created the presenter.
     * onViewCreated replays it.
     */
    private var redPkgBody: InteractionSignalMsg? = null
    /**
     * Taps counted for the current packet. It is copied into redBody.mRedCount when the timer
     * ends, and it is reset to 0 by initRedView, closeDialog and showResultView.
     */
    private var count = 0
    /**
     * True while a long press drives the auto-repeat loop in updateCount. It also halves the
     * particle count in getLeonids.
     */
    private var isCLicking = false
    /**
     * Set when the click timer finishes so that a pending autoCountRunnable stops counting. Each
     * timer tick sets it back to false.
     */
    private var isFinishedAnimal = false
    private val animatorSet = AnimatorSet()
    /**
     * Click-window timer. startClickTimer replaces it, and onDestroyView cancels it.
     */
    private var countDownUtils: CountDownUtils? = null

    //切行领取完成时点击倒计时
    private val clickFinishTime = 8000L
    /**
     * Receives the raw touch events from flGet and turns them into single-click, long-click and
     * cancel callbacks.
     */
    private val longPressHelper by lazy { LongPressHelper() }
    /**
     * Left uninitialised unless setLiveChannelDiamon is called. exitRunnable checks isInitialized
     * before using it.
     */
    private lateinit var onLiveChannelDiamonListener: OnDiamonReceiverLiveChannelListener

    companion object {
        @JvmStatic
        fun newInstance() = InteractionRedPkgFragment()
    }

    /**
     * Picks the tablet layout when ScreenDisplayUtil reports a pad. A null inflater yields a bare
     * View, so the later findViewById lookups all return null and their safe calls do nothing.
     */
    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View =
        if (inflater != null) {
            val viewID =
                if (ScreenDisplayUtil.isPad(mContext)) R.layout.newlive_fragment_interaction_red_pkg_pad else R.layout.newlive_fragment_interaction_red_pkg
            inflater.inflate(viewID, container, false)
        } else {
            View(activity)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //字体效果
        var colors = intArrayOf(
            Color.parseColor("#FBF882"),
            Color.parseColor("#FFD180"),
            Color.parseColor("#FFFA40")
        )
        requireView().findViewById<NewLiveGTextView>(R.id.tvBoom)?.setGColor(colors)
        requireView().findViewById<NewLiveGTextView>(R.id.tvCount)?.setTextSize(44.0f)
        Tools.initHeavyTypeface(requireView().findViewById(R.id.tvCount))
        Tools.initHeavyTypeface(requireView().findViewById(R.id.tvBoom))

        // From here on, setRedData hands bodies straight to the presenter instead of holding them
        // in redPkgBody.
        mPresenter = InteractionRedPkgPresenter().apply { onAttach(this@InteractionRedPkgFragment) }
        requireView().findViewById<ImageView>(R.id.ivCloseRed)?.setOnClickListener(this)
        longPressHelper.run {
            setPressListener(object : LongPressHelper.PressListener {
                // A single tap counts once. Clearing isCLicking keeps updateCount from starting
                // the repeat loop.
                override fun onCLickListener() {
                    if (!canClickRedPkg) return
                    isCLicking = false
                    updateCount()
                }

                // A long press sets isCLicking and starts the repeat loop, which keeps counting
                // until onCancelClick clears the flag.
                override fun onLongCLickListener(cancel: Boolean) {
                    if (!canClickRedPkg) return
                    isCLicking = true
                    autoUpdateCount()
                }

                override fun onCancelClick() {
                    isCLicking = false
                }
            })
        }
        // Every event is consumed by returning true. Any touch also stops the breathing pulse so
        // that the press scaling in updateCount starts from scale 1.
        requireView().findViewById<FrameLayout>(R.id.flGet)?.setOnTouchListener { v, event ->
            stopBreathAnimal()
            longPressHelper.onTouchEvent(context, event, true)
            true
        }
        // Replays a body that arrived before the presenter existed.
        redPkgBody?.run {
            setRedData(this)
        }
    }

    /**
     * Clears the coin text and count and shows the closed packet again (the fragment is reused for
     * the next packet). Playback asks the presenter for the packet status; live goes straight to
     * onReceiveRedPkgStatus(false). Nothing happens without a body or without tvTime.
     */
    private fun initRedView() {
        requireView().findViewById<TextView>(R.id.tvCoinCount)?.text = null
        count = 0
        requireView().findViewById<FrameLayout>(R.id.flRedOpen)?.visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.flRedClose)?.visibility = View.VISIBLE
        //恢复初始值
        if (requireView().findViewById<TextView>(R.id.tvTime) != null) {
            // Nothing is shown until a body has reached the presenter. In playback mode, the
            // presenter's status answer decides between the result and the countdown.
            if (mPresenter?.redBody != null) {
                if (RoomModel.getInstance().isShowPlayback) {
                    mPresenter?.reqRedPkgStatus()
                } else {
                    onReceiveRedPkgStatus(false)
                }
            }
        }
    }


    /**
     * Adds one to count and refreshes tvCount. From the 27th tap onward, tvBoom switches to its
     * larger 32sp text; up to 26 taps it keeps the 24sp combo label. Each call pulses the number
     * row up to 1.6x over 400 ms, squeezes the button to 0.8x over 300 ms and bursts particles.
     * During a long press, the call reposts itself.
     */
    public fun updateCount() {
        count++
        if (count > 26) {
            requireView().findViewById<NewLiveGTextView>(R.id.tvCount)?.text = count.toString()
            requireView().findViewById<NewLiveGTextView>(R.id.tvBoom)?.setTextSize(32.0f)
            requireView().findViewById<NewLiveGTextView>(R.id.tvBoom)?.text = "好厉害"
        } else {
            requireView().findViewById<NewLiveGTextView>(R.id.tvBoom)?.setTextSize(24.0f)
            requireView().findViewById<NewLiveGTextView>(R.id.tvCount)?.text = count.toString()
            requireView().findViewById<NewLiveGTextView>(R.id.tvBoom)?.text = "连击"
        }
        //数字的动画
        val llDoubleHintText = requireView().findViewById<LinearLayout>(R.id.ll_double_hint_text)
        if (llDoubleHintText != null) {
            val animatorX =
                ObjectAnimator.ofFloat(llDoubleHintText, "scaleX", 1.0f, 1.6f, 1.0f)
            animatorX.interpolator = AccelerateDecelerateInterpolator()
            animatorX.duration = 400
            animatorX.start()
            val animatorY =
                ObjectAnimator.ofFloat(llDoubleHintText, "scaleY", 1.0f, 1.6f, 1.0f)
            animatorY.interpolator = AccelerateDecelerateInterpolator()
            animatorY.duration = 400
            animatorY.start()
        }

        //按钮动画
        val frameLayout = requireView().findViewById<FrameLayout>(R.id.flGet)
        if (frameLayout != null) {
            val btnAnimatorX = ObjectAnimator.ofFloat(frameLayout, "scaleX", 1.0f, 0.8f, 1.0f)
            btnAnimatorX.duration = 300
            btnAnimatorX.start()
            val btnAnimatorY = ObjectAnimator.ofFloat(frameLayout, "scaleY", 1.0f, 0.8f, 1.0f)
            btnAnimatorY.duration = 300
            btnAnimatorY.start()
            //出现小点点动画
            getLeonids(frameLayout)
        }

        // The auto-repeat loop adds roughly ten counts per second (one every 100 ms). It ends when
        // isCLicking goes false or the finished flag stops autoCountRunnable.
        if (isCLicking) {
            mHandler?.postDelayed(autoCountRunnable, 100)
        }

    }

    /**
     * Each step of the long-press loop. It stops counting once the click timer has ended.
     */
    private val autoCountRunnable = Runnable {
        if (!isFinishedAnimal)
            updateCount()
    }

    /**
     * Starts the long-press loop with an immediate first step. updateCount then schedules the
     * steps that follow.
     */
    public fun autoUpdateCount() {
        NGLog.d("autoUpdateCount isCLicking = " + isCLicking)
        if (isCLicking) {
            mHandler?.post(autoCountRunnable)
        }
    }

    /**
     * Before onViewCreated, the body is only held. Afterwards it replaces the presenter's body,
     * clears any held one and resets the view through initRedView.
     */
    fun setRedData(body: InteractionSignalMsg?) {
        if (mPresenter == null) {
            redPkgBody = body
        } else {
            redPkgBody = null
            mPresenter?.redBody = body
            initRedView()
        }
    }

    /**
     * Fires eight one-shot particle bursts from the button, one per drawable newlive_click_0 to
     * newlive_click_7, into the flGetBg container. Each particle lives 600 ms with a 1.2x–1.5x
     * scale and a 250 ms fade. The second constructor argument is 2 during auto-repeat and 4 for
     * single taps.
     */
    private fun getLeonids(frameLayout: FrameLayout) {
        requireView().findViewById<FrameLayout>(R.id.flGetBg)?.run {
            val emitter = if (isCLicking) 2 else 4
            ParticleSystem(this, emitter, ContextCompat.getDrawable(mContext, R.drawable.newlive_click_0), 600)
                .setScaleRange(1.2f, 1.5f).setAcceleration(0.001f, 90)
                .setFadeOut(250, AccelerateInterpolator())
                .setSpeedModuleAndAngleRange(0.5f, 0.8f, 210, 330).oneShot(frameLayout, 10)
            ParticleSystem(this, emitter, ContextCompat.getDrawable(mContext, R.drawable.newlive_click_1), 600)
                .setScaleRange(1.2f, 1.5f).setAcceleration(0.001f, 90)
                .setFadeOut(250, AccelerateInterpolator())
                .setSpeedModuleAndAngleRange(0.5f, 0.8f, 210, 330).oneShot(frameLayout, 10)
            ParticleSystem(this, emitter, ContextCompat.getDrawable(mContext, R.drawable.newlive_click_2), 600)
                .setScaleRange(1.2f, 1.5f).setAcceleration(0.001f, 90)
                .setFadeOut(250, AccelerateInterpolator())
                .setSpeedModuleAndAngleRange(0.5f, 0.8f, 210, 330).oneShot(frameLayout, 10)
            ParticleSystem(this, emitter, ContextCompat.getDrawable(mContext, R.drawable.newlive_click_3), 600)
                .setScaleRange(1.2f, 1.5f).setAcceleration(0.001f, 90)
                .setFadeOut(250, AccelerateInterpolator())
                .setSpeedModuleAndAngleRange(0.5f, 0.8f, 210, 330).oneShot(frameLayout, 10)
            ParticleSystem(this, emitter, ContextCompat.getDrawable(mContext, R.drawable.newlive_click_4), 600)
                .setScaleRange(1.2f, 1.5f).setAcceleration(0.001f, 90)
                .setFadeOut(250, AccelerateInterpolator())
                .setSpeedModuleAndAngleRange(0.5f, 0.8f, 210, 330).oneShot(frameLayout, 10)
            ParticleSystem(this, emitter, ContextCompat.getDrawable(mContext, R.drawable.newlive_click_5), 600)
                .setScaleRange(1.2f, 1.5f).setAcceleration(0.001f, 90)
                .setFadeOut(250, AccelerateInterpolator())
                .setSpeedModuleAndAngleRange(0.5f, 0.8f, 210, 330).oneShot(frameLayout, 10)
            ParticleSystem(this, emitter, ContextCompat.getDrawable(mContext, R.drawable.newlive_click_6), 600)
                .setScaleRange(1.2f, 1.5f).setAcceleration(0.001f, 90)
                .setFadeOut(250, AccelerateInterpolator())
                .setSpeedModuleAndAngleRange(0.5f, 0.8f, 210, 330).oneShot(frameLayout, 10)
            ParticleSystem(this, emitter, ContextCompat.getDrawable(mContext, R.drawable.newlive_click_7), 600)
                .setScaleRange(1.2f, 1.5f).setAcceleration(0.001f, 90)
                .setFadeOut(250, AccelerateInterpolator())
                .setSpeedModuleAndAngleRange(0.5f, 0.8f, 210, 330).oneShot(frameLayout, 10)
        }
    }

    /**
     * Each countdown step goes through the handler so that it runs after the previous animation's
     * end callback has returned.
     */
    private val countDownRunnable = Runnable {
        countDownTime()
    }
    /**
     * Countdown animator, kept separate from the breathing animatorSet so that each can be
     * cancelled on its own.
     */
    private val animSet = AnimatorSet()
    /**
     * Countdown digit still to show. onReceiveRedPkgStatus sets it back to 3 because a finished
     * countdown leaves it at 0.
     */
    private var countDownToGet = 3

    /**
     * Shows the current digit, then grows it to 3x while fading it out over one second. Clearing
     * the listeners first keeps only one end callback on the shared animSet. Trace: the digits 3,
     * 2 and 1 each end with a decrement, and 1 falls to 0. At 0, tvTime snaps back from 5x to full
     * size showing the claim label, the tap hint appears, the breathing and the 8-second click
     * timer start, and taps are enabled, about three seconds after the start.
     */
    private fun countDownTime() {
        requireView().findViewById<TextView>(R.id.tvTime)?.text = countDownToGet.toString()
        val tvTime = requireView().findViewById<TextView>(R.id.tvTime)
        tvTime?.run {

            animSet.playTogether(
                ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 3.0f).apply { duration = 1000 },
                ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f).apply { duration = 1000 },
                ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 3.0f).apply { duration = 1000 },
            )
            animSet.removeAllListeners()
            animSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    countDownToGet--
                    if (countDownToGet > 0) {
                        mHandler?.post(countDownRunnable)
                    } else {
                        mHandler?.post {
                            text = "领"
                            ObjectAnimator.ofFloat(this@run, "scaleX", 5.0f, 1.0f)
                                .apply { duration = 10 }.start()
                            ObjectAnimator.ofFloat(this@run, "scaleY", 5.0f, 1.0f)
                                .apply { duration = 10 }.start()
                            ObjectAnimator.ofFloat(this@run, "alpha", 0.0f, 1.0f)
                                .apply { duration = 10 }.start()
                            requireView().findViewById<TextView>(R.id.tvClickTip)?.text =
                                "快来点点吧"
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
     * A packet already opened (playback) shows its result; otherwise the 3-2-1 count opens the tap window.
     */
    override fun onReceiveRedPkgStatus(alreadyGet: Boolean) {
        if (alreadyGet) {
            showResultView()
        } else {
            // Restarts the count at 3, since a previous packet leaves it at 0.
            countDownToGet = 3
            mHandler?.post(countDownRunnable)
        }
    }

    /**
     * 开启呼吸动画
     */
    fun startBreathAnimal() {
        // Pulses flGet from 1.0 to 1.2 and back each second through the shared animatorSet.
        val scaleAnimator = getScaleAnimator(requireView().findViewById(R.id.flGet))
        animatorSet.playTogether(scaleAnimator)
        animatorSet.start()
    }

    /**
     * 关闭呼吸动画
     */
    private fun stopBreathAnimal() {
        // Cancelling leaves the button at whatever scale the pulse had reached, so both axes are
        // set back to 1 explicitly.
        animatorSet.cancel()
        requireView().findViewById<FrameLayout>(R.id.flGet)?.scaleX = 1.0f
        requireView().findViewById<FrameLayout>(R.id.flGet)?.scaleY = 1.0f
    }

    /**
     * 获取缩放动画
     * @param target 目标视图
     * @param scaleSize 缩放尺寸
     */
    private fun getScaleAnimator(target: View, scaleSize: Float = 1.2f): ObjectAnimator {
        val scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, scaleSize, 1.0f)
        val scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, scaleSize, 1.0f)
        val animator = ObjectAnimator.ofPropertyValuesHolder(target, scaleXHolder, scaleYHolder)
        animator.interpolator = LinearInterpolator()
        animator.duration = 1000
        // A repeat count of 1000 keeps the one-second pulse going for about 1001 seconds unless it
        // is cancelled.
        animator.repeatCount = 1000
        return animator
    }

    /**
     * Of this fragment's views, only the close icon is handled here. Everything else goes to the
     * base class.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.ivCloseRed -> closeDialog()
        }
    }

    /**
     * Shows the server's msg field when a JSON body exists and otherwise a fixed failure text,
     * then ends the interaction.
     */
    override fun onFail(jsonObject: JSONObject?) {
        if (jsonObject is JSONObject) {
            toastCenter(jsonObject.optString("msg"))
        } else {
            toastCenter("领取红包失败")
        }
        closeDialog()
    }

    /**
     * Passes the coin count from the presenter's result, or 0 when there is none, to the action
     * listener under the same 3 that closeDialog passes to stopInteraction.
     */
    override fun onSuccess(jsonObject: JSONObject) {
        showResultView()
        mActionListener?.diamondNum(3, mPresenter?.redResult?.coinsCount ?: 0)
    }


    /**
     * Clears the tap count and every pending handler task, including the countdown, the
     * auto-repeat and exitRunnable, hides the result views, and tells the action listener to stop
     * interaction 3.
     */
    override fun closeDialog() {
        count = 0
        mHandler.removeCallbacks(autoCountRunnable)
        requireView().findViewById<TextView>(R.id.tvCoinCount)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivCloseRed)?.visibility = View.GONE
        requireView().findViewById<LottieAnimationView>(R.id.resultLottie)?.visibility = View.GONE
        mHandler?.removeCallbacksAndMessages(null)
        mActionListener?.stopInteraction(3)
    }

    /**
     * Stops counting, schedules exitRunnable to close five seconds later and swaps the closed
     * packet for the open one. The open Lottie, the coin line and the +coins text appear only when
     * the presenter has a result whose rewardedFlag is false. Any other case, including a missing
     * result, gets the fail animation with no coin text.
     */
    override fun showResultView() {
        count = 0
        mHandler.removeCallbacks(autoCountRunnable)
        mHandler?.postDelayed(exitRunnable, 5000L)
        requireView().findViewById<FrameLayout>(R.id.flRedClose)?.visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.flRedOpen)?.visibility = View.VISIBLE

        //窗口动画
        requireView().findViewById<LottieAnimationView>(R.id.resultLottie)?.run {
            // Drops the listeners from an earlier showing so that each call runs a single end
            // callback.
            requireView().findViewById<LottieAnimationView>(R.id.resultLottie)
                ?.removeAllAnimatorListeners()
            val isOpenLottie = mPresenter != null && mPresenter?.redResult != null && !mPresenter?.redResult!!.rewardedFlag
            setAnimation(if (isOpenLottie) "newlive_redpkg_lottie_open.json" else "newlive_redpkg_lottie_fail.json")
            requireView().findViewById<LottieAnimationView>(R.id.resultLottie).visibility =
                View.VISIBLE
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                }

                // The coin text appears only after the animation ends. For example, a result with
                // coinsCount 5 shows "+5".
                override fun onAnimationEnd(animation: Animator?) {
                    if (mPresenter != null && mPresenter?.redResult != null && !mPresenter?.redResult!!.rewardedFlag) {
                        requireView().findViewById<TextView>(R.id.tvCoinCount)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvCoinCount)?.text =
                            "+${mPresenter?.redResult?.coinsCount}"
                    } else {
                        requireView().findViewById<TextView>(R.id.tvCoinCount)?.visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvCoinCount)?.text = null
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }
            })
            playAnimation()
        }

        // Same condition as the Lottie choice, so the coin row and the animation always agree.
        if (mPresenter != null && mPresenter?.redResult != null && !mPresenter?.redResult!!.rewardedFlag) {
            requireView().findViewById<LinearLayout>(R.id.llHasCoin)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llHasCoin)?.visibility = View.GONE
        }
    }

    /**
     * Starts a fresh 8-second timer with 1-second ticks and cancels any earlier one, so a second
     * start never leaves two timers running. While it runs, the tip text counts down. When it
     * ends, the packet is requested with the final tap count.
     */
    fun startClickTimer() {
        if (countDownUtils == null) {
            countDownUtils = CountDownUtils(clickFinishTime, 1000)
        } else {
            countDownUtils?.cancle()
            countDownUtils = CountDownUtils(clickFinishTime, 1000)
        }
        countDownUtils?.start()
        countDownUtils?.setFinishListener(object : CountDownUtils.CountDownFinishListener {
            override fun onFinish() {
                // Order at the end of the window: the pulse stops, the loop is flagged as finished
                // and the count is copied into redBody before reqRedPkg sends it. Taps are then
                // disabled, and the click count is reported with the interaction log id.
                stopBreathAnimal()
                isFinishedAnimal = true
                requireView().findViewById<TextView>(R.id.tvGetCoinTip)
                    ?.text = ""
                mPresenter?.redBody?.mRedCount=count
                mPresenter?.reqRedPkg()
                canClickRedPkg=false
                val reportData= mutableMapOf<String,Any?>()
                reportData.put("logId",mPresenter?.redBody?.interactLogId)
                reportData.put("redEnvelopeClickCount",mPresenter?.redBody?.mRedCount)
                // The report helper returns a pair of values whose first and second entries become
                // the two arguments of collectClickEvent.
                NewGroupLiveReportUtil.getInstance().genInteractionClickReportData(NewGroupLiveConstant.INTERACTION_TYPE_RED_PKG,reportData).apply { collectClickEvent(get(0), get(1)) }
            }

        })
        countDownUtils?.setUpdateListener(object : CountDownUtils.CountDownUpdateListener {
            override fun onTick(millisUntilFinished: Long) {
                isFinishedAnimal = false
                // Rounds up so that the label never shows 0 while time remains. For example, 7400
                // ms left shows 8 and 1 ms shows 1.
                val second: Int = ceil(millisUntilFinished / 1000.0).toInt()
                requireView().findViewById<TextView>(R.id.tvGetCoinTip)
                    ?.text = "${second}秒后关闭"
            }

        })
    }


    /**
     * The listeners are removed before cancel because cancelling an AnimatorSet still calls
     * onAnimationEnd, which would post another countdown step. stopBreathAnimal uses requireView,
     * so it runs before super.onDestroyView, while the view still exists.
     */
    override fun onDestroyView() {
        animSet.removeAllListeners()
        animSet.cancel()
        mHandler?.removeCallbacksAndMessages(null)
        longPressHelper.release()
        countDownUtils?.cancle()
        stopBreathAnimal()
        super.onDestroyView()
        mPresenter?.onDetach()
        NGLog.d("InteractionRedPkgFragment", "onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        // With the presenter gone, a later setRedData only holds the body again.
        mPresenter = null
    }

    /**
     * Fires five seconds after the result is shown. In a live room that is neither playback nor an
     * excellent course, and only when a listener was set, it passes the packet's interactLogId to
     * the listener, then closes.
     */
    private val exitRunnable by lazy {
        Runnable {
            if(!RoomModel.getInstance().isShowPlayback&&!RoomModel.getInstance().isExcellentCourse)
            {
                if(::onLiveChannelDiamonListener.isInitialized)
                {
                    onLiveChannelDiamonListener.onRedPkgDiamonReceiver(mPresenter?.redBody?.interactLogId)
                }
            }
            closeDialog()
        }
    }

    /**
     * Registers the callback that exitRunnable notifies after a live packet. Without it, the
     * result still closes but no id is reported.
     */
    public fun setLiveChannelDiamon(onLiveChannelDiamonListener: OnDiamonReceiverLiveChannelListener)
    {
        this.onLiveChannelDiamonListener=onLiveChannelDiamonListener
    }

    /**
     * Receives the interactLogId of a red packet when its result closes in a live room.
     */
    interface OnDiamonReceiverLiveChannelListener
    {
        fun onRedPkgDiamonReceiver(pushLogId:String?)
    }
}
