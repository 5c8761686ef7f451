/*
 * Runs one timed voice round: it starts the decibel measurement, a Lottie animation and a circular
 * progress view, then ends the round when a handler timer fires. If the measured volume is at most
 * 1, it shows a tip panel and closes. A submit result observed from the view model shows the coins
 * and closes. The flags recording, closePending and recordStopped carry state across onStop and
 * onResume, so an interrupted round resumes with its remaining time or a pending close is queued
 * again.
 */
package com.renvitix.aicompanion.ui.fragment.interactive

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.renvitix.aicompanion.R
import com.renvitix.aicompanion.entity.AiSubmitResult
import com.renvitix.aicompanion.ui.AiStudyMainActivity
import com.renvitix.aicompanion.utils.DecibelUtil
import com.renvitix.aicompanion.view.PadStrokeGriTextView
import com.renvitix.aicompanion.view.VoiceProgressView
import com.solvadex.base.log.LogUtil
import com.brararel.base.parseState

class VoiceTogetherFragment : InteractiveBaseFragment() {
    /**
     * Set in onAttach and null when the host is not AiStudyMainActivity, in which case startRecord
     * does nothing.
     */
    private var interactiveCallBack: VoiceFragment.InteractionJsCallBack? = null
    /**
     * Round length in milliseconds, set in onViewCreated from the script's value in seconds with a
     * default of 5.
     */
    var interactTime: Long = 0L
    /**
     * Elapsed milliseconds of the round, derived from the progress view's angle; on resume it
     * shortens both the end timer and the progress animation.
     */
    var currentProgress: Int = 0
    var decibelUtil: DecibelUtil = DecibelUtil()
    var startTime: String = ""
    private var recording = false
    private var closePending = false
    /**
     * Set by stopRecord only when a round was running or a close was pending, so onResume knows
     * whether to restart one of them.
     */
    private var recordStopped = false
    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        return inflater?.inflate(R.layout.aicompanion_fragment_interactive_voice_together, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTypeface()
        interactTime = (interactiveScript?.params?.interactTime ?: 5).toLong()
        // Converts seconds to milliseconds, for example a missing value gives 5 * 1000 = 5000.
        interactTime *= 1000
        requireView().findViewById<TextView>(R.id.tv_tips).text="听不到你的声音哦"
        startTime = System.currentTimeMillis().toString()
        startRecord()

        // A success shows the coins; an error logs and closes after the same delay as a success.
        aiVideosViewModel.aiSubmitResultResponse.observe(viewLifecycleOwner) {
            parseState(it, { aiSubmitResult ->
                showResult(aiSubmitResult)
            }, {
                LogUtil.e("error:" + it.errorLog)
                hideInteractive()
            })
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        interactiveCallBack = context as? AiStudyMainActivity
    }

    private fun startRecord() {
        interactiveCallBack?.let {
            if (it.hasPermissions()) {
                actionRecord(false)
            } else {
                it.requestPermissions()
            }
        }
    }

    /**
     * isResume is false for a fresh round, which gets 500 ms of extra timer slack, and true when
     * onResume continues after a stop.
     */
    fun actionRecord(isResume: Boolean) {
        recording = true
        requireView().findViewById<ConstraintLayout>(R.id.aistudyRecord).visibility = VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.answerResultGroup).visibility = GONE
        requireView().findViewById<ImageView>(R.id.iv_record).visibility = GONE
        requireView().findViewById<LottieAnimationView>(R.id.lottieView).visibility = VISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.lottieView).progress = 0f
        requireView().findViewById<LottieAnimationView>(R.id.lottieView).playAnimation()
        // Started here and stopped either by the end timer or by stopRecord.
        decibelUtil.getNoiseLevel()
        mHandler.postDelayed(
            {
                decibelUtil.stop()
                overRecord()
            },
            interactTime - currentProgress + if (isResume) 0 else 500,
        )
        startProgress()
    }

    private fun stopRecord() {
        recordStopped = recording || closePending
        decibelUtil.stop()
        // Clears every pending callback, including the end timer and the 3-second close, which is
        // why onResume has to queue them again.
        mHandler.removeCallbacksAndMessages(null)
        // Paused rather than cancelled, so startProgress can resume it from the same point.
        requireView().findViewById<VoiceProgressView>(R.id.vpv_progress).animator.pause()
    }

    private fun overRecord() {
        recording = false
        requireView().findViewById<ConstraintLayout>(R.id.aistudyRecord).visibility = VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.answerResultGroup).visibility = GONE
        requireView().findViewById<ImageView>(R.id.iv_record).visibility = VISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.lottieView).visibility = GONE
        requireView().findViewById<ImageView>(R.id.iv_record).setImageResource(R.drawable.aicompanion_icon_voice_success)
        requireView().findViewById<LottieAnimationView>(R.id.lottieView).progress = 0f
        requireView().findViewById<LottieAnimationView>(R.id.lottieView).pauseAnimation()
        // A volume of at most 1 counts as no sound. Otherwise the success icon stays up and the
        // screen waits for a submit result.
        if (decibelUtil.getVolume()<=1) {
            requireView().findViewById<ConstraintLayout>(R.id.csl_tips).visibility= VISIBLE
            hideInteractive()
        }
    }

    fun showResult(result: AiSubmitResult) {
        requireView().findViewById<ConstraintLayout>(R.id.aistudyRecord).visibility = GONE
        requireView().findViewById<ConstraintLayout>(R.id.answerResultGroup).visibility = VISIBLE
        // A null coin count is shown as 0; only 3 and 5 get a result image, and any other value
        // shows just the "+n" text.
        val coins = result.coins ?: 0
        if (coins == 3) {
            requireView().findViewById<ImageView>(R.id.ivAnswerResult).visibility =VISIBLE
            requireView().findViewById<ImageView>(R.id.ivAnswerResult).setImageResource(R.drawable.aicompanion_voice_together_49)
        } else if (coins == 5) {
            requireView().findViewById<ImageView>(R.id.ivAnswerResult).visibility =VISIBLE
            requireView().findViewById<ImageView>(R.id.ivAnswerResult).setImageResource(R.drawable.aicompanion_voice_together_50)
        }
        requireView().findViewById<LinearLayout>(R.id.coinGroup).visibility = VISIBLE
        requireView().findViewById<PadStrokeGriTextView>(R.id.tvCoin).visibility = VISIBLE
        requireView().findViewById<PadStrokeGriTextView>(R.id.tvCoin).text = "+$coins"
        hideInteractive()
    }

     fun hideInteractive() {
        closePending = true
        // The close runs 3000 ms later unless stopRecord clears it first; closePending lets
        // onResume queue it again.
        mHandler.postDelayed({ closeInteractive() }, 3000)
    }

    private fun startProgress() {
        var animator: ObjectAnimator = requireView().findViewById<VoiceProgressView>(R.id.vpv_progress).animator
        // A paused animator keeps its progress, so resuming it avoids restarting the ring from
        // zero.
        if (animator.isPaused) {
            requireView().findViewById<VoiceProgressView>(R.id.vpv_progress).animator.resume()
            return
        }
        requireView().findViewById<VoiceProgressView>(R.id.vpv_progress).start(object : VoiceProgressView.OnProgressListener {
            override fun onProgress(value: Int) {
                // value is an angle from 0 to 360, for example 180 with interactTime 5000 gives
                // 0.5 and currentProgress 2500.
                val currentProcess = value.toFloat() / 360
                currentProgress = (interactTime * currentProcess).toInt()
                LogUtil.e("current:" + value + "," + currentProcess + "." + interactTime)
            }
        }, interactTime.toInt() - currentProgress)
    }

    override fun onStop() {
        super.onStop()
        stopRecord()
    }

    override fun onResume() {
        super.onResume()
        // After a stop, this either queues the close again or resumes an interrupted round with
        // the remaining time; a fresh round is started from onViewCreated.
        if (recordStopped) {
            recordStopped = false
            if (closePending) {
                hideInteractive()
            } else {
                actionRecord(true)
            }
        }
    }

    override fun doSubmit() {
    }

    /**
     * 初始化字体
     */
    private fun initTypeface() {
        // Loaded from assets every time the view is created; the nullable lookup leaves tvCoin
        // untouched if the layout lacks it.
        val typeface = Typeface.createFromAsset(mContext.assets, "font/padstundet_bas_font.ttf")
        requireView().findViewById<PadStrokeGriTextView?>(R.id.tvCoin)?.typeface = typeface
    }
}
