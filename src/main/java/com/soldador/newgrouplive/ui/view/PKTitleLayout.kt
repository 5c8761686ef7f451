/*
 * Shows the top bar of a two-team PK round: the team icons and names, the total scores, a progress
 * bar per team for correct answers, and Lottie and view animations for +1, win, lose and draw.
 * `initData` reads the current round from `RoomModel`'s `groupPkEntity`, `updatePKPercent` then
 * feeds answer signals into the counters `win`/`pkWin` and the bar maximums
 * `curTotal`/`curPKTotal`, and `resetPKProgress` zeroes them all. `startResultAnim` plays the
 * outcome, and when that animation chain ends, `executeDelayTask` posts `DelayRunnable` on
 * `commonHandler`, which tells the registered listener to switch to state 1. `commonHandler`
 * exists only after `initData` has run, and `onDetachedFromWindow` cancels the animations, the
 * pending switch and the audio.
 */
package com.soldador.newgrouplive.ui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout

import com.airbnb.lottie.LottieAnimationView
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.entity.GroupPkEntity
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.service.entity.LiveStatusEntity
import com.soldador.newgrouplive.service.entity.PKPercentEntity
import com.soldador.newgrouplive.service.entity.PKScoreEntity
import com.soldador.newgrouplive.service.entity.TotalResultEntity
import com.soldador.newgrouplive.ui.impl.AbsAnimationListener
import com.soldador.newgrouplive.utils.CommonHandler
import com.soldador.newgrouplive.utils.IHandlerMessage
import com.soldador.newgrouplive.utils.LiveAudioPlay
import com.soldador.newgrouplive.utils.ParseUtil
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.Tools
import com.xs.utils.LogUtil
import kotlinx.android.synthetic.main.newlive_pk_top_progress.view.*

/**
 * Top bar of a group PK: team icons, names, scores and answer progress.
 */
class PKTitleLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr) {

    // Created in `initData` with an empty callback; it is used only to post and remove `runnable`.
    // While it is null, `executeDelayTask` posts nothing.
    internal var commonHandler: CommonHandler<*>? = null

    private var translateAnimation: TranslateAnimation? = null
    private var zoomAnim: Animation? = null
    private var scaleAnim: Animation? = null
    private var shrinkAnim: Animation? = null
    // A single instance, so `removeCallbacks(runnable)` can find and cancel the switch that is
    // still pending.
    private val runnable: DelayRunnable

    // Correct answers counted for the left team (`win`) and the right team (`pkWin`); they are the
    // progress values of the two bars.
    private var win = 0
    private var pkWin = 0
    // Maximums of the left and right bars; `updatePKPercent` only lets them grow.
    private var curTotal = 0
    private var curPKTotal = 0

    // Set to null on detach, after which every `?.` call on it does nothing.
    private var liveAudioPlay: LiveAudioPlay? = null



    object PKTitleConstant {
        /**
         * The pause between the end of a win, lose or draw animation and the state switch.
         */
        const val DELAYMILLIS = 700L
        const val TRANSLATE_DELAYMILLIS = 1000L
        const val TAG = "PKTitleLayout"
    }

    // Set through `setPKTitleStateSwitchListener`; while it is null, `DelayRunnable` does nothing.
    private var pkStateListener: PKTitleStateSwitchListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // `initView` must come before `initData`, because `initData` writes to the inflated child
    // views. `scaleAnim` is loaded once here and reused for every right-score pulse.
    init {
        // Moves from 0 to 10 px and back within each 1000 ms pass, because the half-cycle
        // interpolator rises and falls. `repeatCount` 1 makes it play twice.
        translateAnimation = TranslateAnimation(0f, 10f, 0f, 0f)
        translateAnimation?.interpolator = CycleInterpolator(0.5f)
        translateAnimation?.repeatCount = 1
        translateAnimation?.duration = 1000
        scaleAnim = AnimationUtils.loadAnimation(context, R.anim.newlive_anim_pk_value_scale)
        runnable = DelayRunnable()
        liveAudioPlay = LiveAudioPlay()
        initView(context)
        initData()
    }

    // Both layouts are read through the synthetic ids of `newlive_pk_top_progress`, so the pad
    // layout must declare the same ids.
    private fun initView(context: Context) {
        if (ScreenDisplayUtil.isPad(context)) {
            NGLog.d(PKTitleConstant.TAG, "PKBar Pad 模式")
            LayoutInflater.from(context).inflate(R.layout.newlive_pk_top_progress_pad, this)
        } else {
            NGLog.d(PKTitleConstant.TAG, "PKBar Mobile 模式")
            LayoutInflater.from(context).inflate(R.layout.newlive_pk_top_progress, this)
        }
    }

    // A missing score becomes the string "null" through `toString()` on a null `Int?`, and
    // `updatePkTopScore` shows that as "0". `updatePkTopScore` also zeroes the counters, so they
    // are restored only afterwards, and only while the round is running. For example, a current
    // result of win "3", pkWin "2" and total "5" gives both bars a max of 5, with progress 3 on
    // the left and 2 on the right.
    fun initData() {
        val pkEntity: GroupPkEntity? = RoomModel.getInstance().groupPkEntity
        updateLeftTeamIcon(pkEntity?.groupIconName)
        updateLeftTeamName(pkEntity?.groupName)
        updateRightTeamIcon(pkEntity?.pkGroupIconName)
        updateRightTeamName(pkEntity?.pkGroupName)
        val leftValue = pkEntity?.pkData?.totalResult?.groupScore.toString()
        val rightValue = pkEntity?.pkData?.totalResult?.pkGroupScore.toString()
        updatePkTopScore(leftValue, rightValue)
        NGLog.d(PKTitleConstant.TAG, "leftValue = $leftValue")
        NGLog.d(PKTitleConstant.TAG, "rightValue = $rightValue")
        val pkPercent: PKPercentEntity? = pkEntity?.pkData?.currentResult
        val roomModal = RoomModel.getInstance().groupPkEntity
        if (roomModal?.pkData?.isPKing() == true) {
            win = ParseUtil.parseInt(pkPercent?.win)
            pkWin = ParseUtil.parseInt(pkPercent?.pkWin)
            curTotal = ParseUtil.parseInt(pkPercent?.total)
            // Both teams start from the same question total.
            curPKTotal = curTotal
            updatePKLeftContent(curPKTotal, win)
            updatePKRightContent(curPKTotal, pkWin)
        } else {
            resetPKProgress()
        }
        // Replaces any earlier handler each time `initData` runs.
        commonHandler = CommonHandler(object : IHandlerMessage {
            override fun handlerCallback(msg: Message) {

            }
        })

    }

    // A `fun interface`, so callers can pass a lambda. The shown code only ever passes state 1.
    fun interface PKTitleStateSwitchListener {
        fun switchPKTitleLayoutState(state: Int)
    }

    // Each call adds a new listener. That listener plays the sound on start, stops it on end and
    // then removes every listener, so listeners do not build up across finished plays.
    fun leftPlusOneAnim() {
        iv_leftPlus.clearAnimation()
        iv_leftPlus?.setAnimation("newlive_left_plus.json")
        iv_leftPlus.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                liveAudioPlay?.playFromRawAudioFile(context, R.raw.newlive_pk_correct_plus)
                LogUtil.i(PKTitleConstant.TAG, "-----leftPlusOneAnim---onAnimationStart")
            }

            override fun onAnimationEnd(animation: Animator) {
                liveAudioPlay?.stopPlay()
                LogUtil.i(PKTitleConstant.TAG, "-----leftPlusOneAnim---onAnimationEnd")
                iv_leftPlus?.removeAllAnimatorListeners()
            }
        })
        iv_leftPlus?.playAnimation()
    }

    // Mirrors `leftPlusOneAnim` for the right team's +1 view.
    private fun rightPlusOnAnim() {
        iv_rightPlus.clearAnimation()
        iv_rightPlus?.setAnimation("newlive_right_plus.json")
        iv_rightPlus?.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                liveAudioPlay?.playFromRawAudioFile(context, R.raw.newlive_pk_correct_plus)
                LogUtil.i(PKTitleConstant.TAG, "-----rightPlusOnAnim---onAnimationStart")
            }

            override fun onAnimationEnd(animation: Animator) {
                liveAudioPlay?.stopPlay()
                LogUtil.i(PKTitleConstant.TAG, "-----rightPlusOnAnim---onAnimationEnd")
                iv_rightPlus?.removeAllAnimatorListeners()
            }
        })
        iv_rightPlus?.playAnimation()
    }

    // The left view plays the win asset and the right view plays the owe asset. Only the left
    // view's end schedules the state switch.
    private fun leftWin() {
        iv_leftLottie?.setAnimation("newlive_left_win.json")
        iv_leftLottie?.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {
                super.onAnimationEnd(animation, isReverse)
                NGLog.i(PKTitleConstant.TAG, "leftWin = onAnimationEnd")
                executeDelayTask()
                iv_leftLottie?.removeAllAnimatorListeners()
            }
        })
        iv_leftLottie.playAnimation()
        iv_rightLottie?.setAnimation("newlive_right_owe.json")
        iv_rightLottie?.playAnimation()
    }

    // Removing before posting keeps at most one switch pending. A second call restarts the 700 ms
    // wait.
    private fun executeDelayTask() {
        commonHandler?.removeCallbacks(runnable)
        commonHandler?.postDelayed(runnable, PKTitleConstant.DELAYMILLIS)
    }

    fun setPKTitleStateSwitchListener(listener: PKTitleStateSwitchListener) {
        this.pkStateListener = listener
    }

    // Starts a draw: it sizes the two mutual images (48×18 dp and 36×18 dp), gives both the same
    // zoom instance, and lets `ZoomAnimation` chain into the shrink, which then hides them and
    // schedules the state switch.
    private fun drawZoomAnim() {
        zoomAnim = AnimationUtils.loadAnimation(context, R.anim.newlive_anim_pk_mutual_raw_zoom)
        adjustImageSize(iv_left_mutual_raw, 48f, 18f)
        adjustImageSize(iv_right_mutual_raw, 36f, 18f)
        iv_left_mutual_raw?.setImageResource(R.drawable.ic_pk_mutual_raw)
        iv_right_mutual_raw?.setImageResource(R.drawable.ic_pk_mutual_raw)
        iv_left_mutual_raw?.setAnimation(zoomAnim)
        iv_right_mutual_raw?.setAnimation(zoomAnim)
        zoomAnim?.setAnimationListener(ZoomAnimation())
        iv_left_mutual_raw?.startAnimation(zoomAnim)
        iv_right_mutual_raw?.startAnimation(zoomAnim)
    }

    // Converts the dp sizes to pixels and writes them into the view's existing layout params. If
    // the view has no layout params, nothing changes.
    private fun adjustImageSize(imageView: ImageView, width: Float, height: Float) {
        if (ScreenDisplayUtil.isPad(context)) {
            imageView.layoutParams?.width = ScreenDisplayUtil.dip2px(context, width)
            imageView.layoutParams?.height = ScreenDisplayUtil.dip2px(context, height)
        } else {
            imageView.layoutParams?.width = ScreenDisplayUtil.dip2px(context, width)
            imageView.layoutParams?.height = ScreenDisplayUtil.dip2px(context, height)
        }
    }

    private fun drawShrinkAnim() {
        shrinkAnim = AnimationUtils.loadAnimation(context, R.anim.newlive_anim_pk_mutual_raw_shrink)
        // Holds the zoomed images on screen for 1.5 s before they shrink.
        shrinkAnim?.startOffset = 1500
        shrinkAnim?.setAnimationListener(ShrinkAnimation())
        iv_left_mutual_raw?.setAnimation(shrinkAnim)
        iv_right_mutual_raw?.setAnimation(shrinkAnim)
        iv_left_mutual_raw?.startAnimation(shrinkAnim)
        iv_right_mutual_raw?.startAnimation(shrinkAnim)

    }


    // Starts by zeroing both bars and all counters, so any call during a round clears the answer
    // progress. The string "null" is neither stored nor shown; the view shows "0" instead. Any
    // other value is parsed into `RoomModel`'s total result and shown as given, so "12" stores 12
    // and displays "12". `TextUtils.equals` treats a real null as different from "null", so a null
    // argument goes on to the parse and the text.
    fun updatePkTopScore(leftValue: String?, rightValue: String?) {
        resetPKProgress()
        val pkEntity = RoomModel.getInstance().groupPkEntity
        if (!TextUtils.equals("null", leftValue)) {
            if (pkEntity != null) {
                pkEntity.pkData?.totalResult?.groupScore = ParseUtil.parseInt(leftValue)
            }
        }
        if (!TextUtils.equals("null", rightValue)) {
            if (pkEntity != null) {
                pkEntity.pkData?.totalResult?.pkGroupScore = ParseUtil.parseInt(rightValue)
            }
        }
        tv_leftValue?.text = if (TextUtils.equals("null", leftValue)) {
            "0"
        } else {
            leftValue
        }
        tv_rightValue?.text = if (TextUtils.equals("null", rightValue)) {
            "0"
        } else {
            rightValue
        }
    }

    // Mirrors `leftWin`: the left view plays the owe asset, the right view plays the win asset,
    // and the left view's end schedules the switch.
    fun rightWin() {
        iv_leftLottie?.setAnimation("newlive_right_owe.json")
        iv_leftLottie?.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {
                super.onAnimationEnd(animation, isReverse)
                NGLog.i(PKTitleConstant.TAG, "rightWin = onAnimationEnd")
                executeDelayTask()
                iv_leftLottie?.removeAllAnimatorListeners()
            }
        })
        iv_leftLottie?.playAnimation()
        iv_rightLottie?.setAnimation("newlive_left_win.json")
        iv_rightLottie?.playAnimation()
    }

    // Sets the maximum before the progress, because a progress bar clamps its progress to the
    // current max. With a max still at 0, any progress would stay 0. A null argument skips only
    // its own step.
    private fun updatePKLeftContent(maxProgress: Int? = 0, progress: Int? = 0) {
        if (maxProgress != null) {
            left_progressBar.setMax(maxProgress)
        }
        if (progress != null) {
            updateLeftTeamProgress(progress)
        }
    }

    private fun updatePKRightContent(maxProgress: Int? = 0, progress: Int? = 0) {
        if (maxProgress != null) {
            right_progressBar.setMax(maxProgress)
        }
        if (progress != null) {
            updateRightTeamProgress(progress)
        }
    }

    // Sets both bars to 0/0 and zeroes the four counters.
    fun resetPKProgress() {
        resetLeftProgress()
        resetRightProgress()
        resetData()
    }

    private fun resetLeftProgress() {
        left_progressBar.setMax(0)
        left_progressBar.setProgress(0)
    }

    private fun resetRightProgress() {
        right_progressBar.setMax(0)
        right_progressBar.setProgress(0)
    }

    private fun resetData() {
        win = 0
        pkWin = 0
        curTotal = 0
        curPKTotal = 0
    }

    // When no resource matches the name, the current image is left as it is. The `Unit` gives the
    // expression the type `Unit?`.
    private fun updateLeftTeamIcon(teamIconName: String?) = matchTeamIcon(teamIconName)?.let {
        iv_leftImage?.setImageResource(it)
        Unit
    }

    // A null name leaves the previous text in place.
    private fun updateLeftTeamName(teamName: String?) {
        if (teamName != null) {
            NGLog.d(PKTitleConstant.TAG, "updateLeftTeamName $teamName" + ",,," + teamName)
            tv_leftTeam.text = teamName
        }
    }

    private fun updateLeftTeamProgress(progress: Int) = left_progressBar?.setProgress(progress)

    private fun updateRightTeamIcon(teamIconName: String?) = matchTeamIcon(teamIconName)?.let {
        iv_rightImage?.setImageResource(it)
        Unit
    }

    private fun updateRightTeamName(teamName: String?) {
        if (teamName != null) {
            NGLog.d(PKTitleConstant.TAG, "updateRightTeamName $teamName" + ",,," + teamName)
            tv_rightTeam?.text = teamName
        }
    }

    private fun updateRightTeamProgress(progress: Int) {
        right_progressBar.setProgress(progress)
    }

    // A null result means no drawable matched the name.
    private fun matchTeamIcon(teamIconName: String?): Int? {
        return Tools.getPkImgResId(teamIconName, 2)
    }

    // Loads a new scale animation on each call, so it never shares a listener with the right
    // score. Text and animation change only for a non-null value. Start callbacks are delivered
    // while the view draws, so setting the listener after `startAnimation` still catches the
    // start. The score is gold while the pulse runs and white after it.
    private fun startLeftValueAnim(leftValue: String?) {
        val leftScaleAnim = AnimationUtils.loadAnimation(context, R.anim.newlive_anim_pk_value_scale)
        if (leftValue != null) {
            NGLog.d(PKTitleConstant.TAG, "startLeftValueAnim$leftValue")
            tv_leftValue?.text = leftValue
            tv_leftValue.setAnimation(leftScaleAnim)
            tv_leftValue.startAnimation(leftScaleAnim)
        }
        // The left score uses its own animation instance, so its listener stays in place when
        // the right score animation starts.
        leftScaleAnim.setAnimationListener(object : AbsAnimationListener() {
            override fun onAnimationStart(animation: Animation?) {
                tv_leftValue!!.setTextColor(resources.getColor(R.color.newlive_color_FFBC1F))
            }

            override fun onAnimationEnd(animation: Animation?) {
                tv_leftValue!!.setTextColor(Color.WHITE)
            }
        })
    }

    // Reuses the shared `scaleAnim` and replaces its listener on each call. The value is written
    // to the view even when it is null.
    private fun startRightValueAnim(rightValue: String?) {
        NGLog.d(PKTitleConstant.TAG, "startRightValueAnim$rightValue")
        tv_rightValue?.text = rightValue
        tv_rightValue.setAnimation(scaleAnim)
        tv_rightValue.startAnimation(scaleAnim)
        scaleAnim?.setAnimationListener(object : AbsAnimationListener() {
            override fun onAnimationStart(animation: Animation?) {
                tv_rightValue!!.setTextColor(resources.getColor(R.color.newlive_color_FFBC1F))
            }

            override fun onAnimationEnd(animation: Animation?) {
                tv_rightValue!!.setTextColor(Color.WHITE)
            }
        })
    }

    // Status "1" is a left win, "2" a right win, and "3" a draw that runs the zoom and shrink
    // chain. Any other status, or a null entity, plays nothing and schedules no state switch.
    fun startResultAnim(resultEntity: TotalResultEntity?) {
        when (resultEntity?.status) {
            "1" -> {
                startLeftValueAnim(resultEntity.groupScore)
                leftWin()
            }
            "2" -> {
                startRightValueAnim(resultEntity.pkGroupScore)
                rightWin()
            }
            "3" -> {
                startLeftValueAnim(resultEntity.groupScore)
                startRightValueAnim(resultEntity.pkGroupScore)
                drawZoomAnim()
            }
        }
    }

    // A signal is handled only when its `logId` string equals the room's current exercise id; two
    // null values count as equal. Group type 1 updates the left team from `group`; anything else
    // updates the right team from `groupPk`.
    fun updatePKPercent(message: InteractionSignalMsg?) {
        val roomStatus: LiveStatusEntity? = RoomModel.getInstance().roomStatus
        if (roomStatus?.teachingExerciseLogId != message?.logId?.toString()) {
            return
        }
        if (message?.groupType == 1) {
            val pkScore: PKScoreEntity? = message.group
            val cur = ParseUtil.parseInt(pkScore?.judge)
            // A non-zero judge adds to the team's count and plays +1. For example, with curTotal 5
            // and win 2, judge 1 and total 6 give win 3, a max of 6 and progress 3.
            if (cur != 0) {
                win += cur
                leftPlusOneAnim()
            }
            val total = ParseUtil.parseInt(pkScore?.total)
            // An equal total only refreshes the bar. A larger total resets the bar and sets it to
            // the new max. A smaller total changes nothing, so late signals never shrink the bar.
            if (total == curTotal) {
                updatePKLeftContent(curTotal, win)
            } else if (total > curTotal) {
                curTotal = total
                resetLeftProgress()
                updatePKLeftContent(curTotal, win)
            }
        } else {
            val pkScore: PKScoreEntity? = message?.groupPk
            val cur = ParseUtil.parseInt(pkScore?.judge)
            if (cur != 0) {
                pkWin += cur
                rightPlusOnAnim()
            }
            val total = ParseUtil.parseInt(pkScore?.total)
            if (total == curPKTotal) {
                updatePKRightContent(curPKTotal, pkWin)
            } else if (total > curPKTotal) {
                curPKTotal = total
                resetRightProgress()
                updatePKRightContent(curPKTotal, pkWin)
            }
        }
    }

    // Stops every animation this view starts and cancels any pending switch. `translateAnimation`
    // is set to null here.
    fun clearAllAnimation() {
        translateAnimation?.cancel()
        translateAnimation = null
        iv_leftLottie?.cancelAnimation()
        iv_rightLottie?.cancelAnimation()
        iv_leftPlus?.cancelAnimation()
        iv_rightPlus?.cancelAnimation()
        iv_left_mutual_raw?.clearAnimation()
        iv_right_mutual_raw?.clearAnimation()
        commonHandler?.removeCallbacks(runnable)
    }

    // After detach, audio calls do nothing, because the player is set to null.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NGLog.i(PKTitleConstant.TAG, "onDetachedFromWindow")
        clearAllAnimation()
        liveAudioPlay?.stopPlay()
        liveAudioPlay = null

    }

    // Shows both mutual images when the zoom starts and chains the shrink when it ends.
    inner class ZoomAnimation : AbsAnimationListener() {
        override fun onAnimationEnd(animation: Animation?) {
            drawShrinkAnim()
        }

        override fun onAnimationStart(animation: Animation?) {
            iv_left_mutual_raw?.visibility = View.VISIBLE
            iv_right_mutual_raw?.visibility = View.VISIBLE

        }
    }

    // Ends the draw chain by hiding both images and scheduling the state switch.
    inner class ShrinkAnimation : AbsAnimationListener() {
        override fun onAnimationEnd(animation: Animation?) {
            iv_left_mutual_raw?.visibility = View.GONE
            iv_right_mutual_raw?.visibility = View.GONE
            executeDelayTask()
        }
    }

    // Calls the listener only if the view's context is an `Activity` that has not been destroyed.
    // A context that is only a wrapper fails the `as? Activity` cast, so no call is made.
    inner class DelayRunnable : Runnable {
        override fun run() {
            val activity = context as? Activity
            if (pkStateListener != null && activity != null && !activity.isDestroyed) {
                NGLog.d(PKTitleConstant.TAG, "execute switchPKTitleLayoutState")
                pkStateListener?.switchPKTitleLayoutState(1)
            }
        }
    }

}
