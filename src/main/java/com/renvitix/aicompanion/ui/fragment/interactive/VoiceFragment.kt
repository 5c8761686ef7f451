/*
 * Runs a timed voice-answer exercise: once the host activity reports permissions, a tap on the
 * record area starts ChivoxManager recording and a progress ring. ChivoxManager gets JSON built
 * from the interactive script. Evaluation results arrive as JSON, are parsed with Gson on the UI
 * thread and either submitted through the view model or answered with a "try again" image that
 * restarts recording after a second. handleViewByRecordStatus is the only writer of
 * currentOptStatus and sets the visible views for each stage. actionRecord refuses to start unless
 * the state is the waiting one. After submission, showScoreResult shows the coins earned and an
 * image chosen by that count.
 */
package com.renvitix.aicompanion.ui.fragment.interactive

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.renvitix.aicompanion.R
import com.renvitix.aicompanion.entity.AiSubmitResult
import com.renvitix.aicompanion.ui.AiStudyMainActivity
import com.renvitix.aicompanion.utils.CallBack
import com.renvitix.aicompanion.utils.ChivoxManager
import com.renvitix.aicompanion.utils.EvaluationParam
import com.renvitix.aicompanion.utils.EvaluationResult
import com.soldador.englishhomework.util.MessageUtil
import com.renvitix.aicompanion.utils.StopRecordCallBack
import com.renvitix.aicompanion.view.PadStrokeGriTextView
import com.renvitix.aicompanion.view.VoiceProgressView
import com.soldador.baselib.util.ext.click
import com.google.gson.Gson
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.ToastUtil

class VoiceFragment : InteractiveBaseFragment() {

    /**
     * 评测失败次数
     */
    internal var evaluationFailCount = 0

    /**
     * 正准备评测也就是未开始录音、中断录音状态
     */
    internal var WAITINFG_FOR_EVALUATION = 0

    /**
     * 正在评测中
     */
    private val EVALUATING = 1

    /**
     * 数据上传中Loading状态
     */
    private val UPLOADING_DATA = 2

    /**
     * 上传数据完成状态
     */
    private val EVALUATION_COMPLETED = 3

    /**
     * 展现评测结果状态
     */
    private val SHOW_EVALUATION_RESULT = 4

    /**
     * Compared against the status values 0 to 4 above; changed only through
     * handleViewByRecordStatus.
     */
    private var currentOptStatus = WAITINFG_FOR_EVALUATION

    /**
     * Set in onAttach by casting the host to AiStudyMainActivity; when the cast fails it stays
     * null and a tap on the record area does nothing, because both calls go through safe calls.
     */
    private var interactiveCallBack: InteractionJsCallBack? = null

    /**
     * 计算时间，然后评测使用
     */
    private var startTime: Long? = null

    /**
     * 记录分数
     */
    internal var score = 0

    var resultScore: EvaluationResult? = null

    /**
     * Implemented by the host; the record tap calls requestPermissions whenever hasPermissions
     * does not return true.
     */
    interface InteractionJsCallBack {

        fun requestPermissions()

        fun hasPermissions(): Boolean

    }

    override
    fun initView(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
    ): View? {
        // Inflates without attaching to parent; returns null when no inflater is given.
        return inflater?.inflate(R.layout.aicompanion_fragment_interactive_voice, parent, false)
    }

    override
    fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after the view exists, since every state branch uses requireView; it also
        // resets the state to waiting.
        handleViewByRecordStatus(WAITINFG_FOR_EVALUATION)
        startTime = System.currentTimeMillis()
        initViewListener()
    }

    /**
     * Returns without changing state when the script or its params are missing; otherwise switches
     * to the uploading state and submits an empty answer string with the score and the time
     * window.
     */
    override fun doSubmit() {
        val interactiveScript = interactiveScript
        if (interactiveScript == null || interactiveScript.params == null) {
            return
        }
        //表述数据上传
        handleViewByRecordStatus(UPLOADING_DATA)
        aiVideosViewModel.requestSubmitAnswer(
            interactiveScript,
            "",
            score,
            startTime,
            System.currentTimeMillis()
        )
    }

    /**
     * Example: coins 3 shows "+3" with the good image; 0 or 1 shows the sorry image, and any value
     * outside 0 to 4 leaves the image as it was.
     */
    override fun showScoreResult(result: AiSubmitResult) {
        // 只是展现评测结果状态
        handleViewByRecordStatus(SHOW_EVALUATION_RESULT)
        requireView().findViewById<ConstraintLayout>(R.id.answerResultGroup).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llVoiceScore).visibility = View.VISIBLE
        requireView().findViewById<PadStrokeGriTextView>(R.id.tvCoinCount).text =
            "+" + result.coins
        when (result.coins) {
            0, 1 -> {
                requireView().findViewById<ImageView>(R.id.ivAnswerResult).setImageResource(
                    R.drawable.aicompanion_view_interactive_voice_result_sorry
                )
            }
            2 -> {
                requireView().findViewById<ImageView>(R.id.ivAnswerResult).setImageResource(
                    R.drawable.aicompanion_view_interactive_voice_result_ok
                )
            }
            3 -> {
                requireView().findViewById<ImageView>(R.id.ivAnswerResult).setImageResource(
                    R.drawable.aicompanion_view_interactive_voice_result_good
                )
            }
            4 -> {
                requireView().findViewById<ImageView>(R.id.ivAnswerResult).setImageResource(
                    R.drawable.aicompanion_view_interactive_voice_result_excellent
                )
            }
        }
    }

    /**
     * While not waiting, a tap does not start another recording; it pushes the ring to 360 and
     * releases it instead.
     */
    private fun initViewListener() {
        requireView().findViewById<ConstraintLayout>(R.id.aistudyRecord).click {
            if (currentOptStatus != WAITINFG_FOR_EVALUATION) {
                requireView().findViewById<VoiceProgressView>(R.id.vpv_progress)
                    .setCurrentProgress(360)
                requireView().findViewById<VoiceProgressView>(R.id.vpv_progress).release()
                return@click
            }
            if (interactiveCallBack?.hasPermissions() == true) {
                actionRecord()
            } else {
                interactiveCallBack?.requestPermissions()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        interactiveCallBack = context as? AiStudyMainActivity
    }

    fun actionRecord() {
        if (currentOptStatus != WAITINFG_FOR_EVALUATION) {
            LogUtil.e("VoiceFragment ->状态：$currentOptStatus")
            return
        }
        // Moving to the evaluating state first makes any further tap or call take the non-waiting
        // branches.
        handleViewByRecordStatus(EVALUATING)
        ChivoxManager.startRecord(convertBean(), object : CallBack {
            override fun onCallBack(data: String) {
                // Results are handled on the UI thread because they change views and fragment
                // state.
                activity?.runOnUiThread {
                    val result: EvaluationResult? = Gson().fromJson(data, EvaluationResult::class.java)
                    try {
                        if (result?.status == 1) {
                            // The overall value is converted with toInt and kept in score for
                            // doSubmit.
                            score = result!!.data.overall.toInt()
                            // Example: first zero score raises the count to 1 and retries; a
                            // second failure in a row raises it to 2 and submits a score of 0.
                            if (score == 0) {
                                evaluationFailCount++
                                if (evaluationFailCount >= 2) {
                                    requestSubmit()
                                } else {
                                    showAgain()
                                }
                            } else {
                                evaluationFailCount = 0
                                requestSubmit()
                            }
                        } else if (result?.status == 0) {
                            evaluationFailCount++
                            LogUtil.i("VoiceFragment " + "resultScore?.status==0 ->$evaluationFailCount")
                            requireView().findViewById<VoiceProgressView>(R.id.vpv_progress).release()
                            showTips(result?.errorMessage)
                            showAgain()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        evaluationFailCount++
                        LogUtil.i("VoiceFragment " + e.toString() + "->" + evaluationFailCount)
                        requireView().findViewById<VoiceProgressView>(R.id.vpv_progress).release()
                        showAgain()
                    }
                }
            }

            // Tip ids are turned into text through MessageUtil; only non-empty text is shown.
            override fun onChivoxTips(tipId: String) {
                activity?.runOnUiThread {
                    MessageUtil.getInstance().getMessageOfTip(tipId)?.let {
                        if (!it.isNullOrEmpty()) {
                            showTips(it)
                        }
                    }
                }
            }
        })
        // The ring runs for 4500 when coreType is 1 and 9500 otherwise; on each tick, once it
        // reports done, recording is stopped.
        requireView().findViewById<VoiceProgressView>(R.id.vpv_progress).apply {
            start(object : VoiceProgressView.OnProgressListener {
                override fun onProgress(progress: Int) {
                    if (requireView().findViewById<VoiceProgressView>(R.id.vpv_progress).isDone) {
                        ChivoxManager.stopRecord(object : StopRecordCallBack {
                            override fun onCallBack(data: String?) {
                                // When recording is stopped here, the returned error message is
                                // shown as a toast and the view goes back to waiting.
                                activity?.runOnUiThread {
                                    val result: EvaluationResult = Gson().fromJson(data, EvaluationResult::class.java)
                                    ToastUtil.showToast(result.errorMessage)
                                    handleViewByRecordStatus(WAITINFG_FOR_EVALUATION)
                                }
                            }
                        })
                    }
                }
            }, if (interactiveScript?.params?.coreType == 1) 4500 else 9500)
        }
    }

    /**
     * Stores any status, but only the five known values change views; each branch sets the record
     * area, the result group and the upload text.
     */
    internal fun handleViewByRecordStatus(status: Int) {
        currentOptStatus = status
        when (status) {
            WAITINFG_FOR_EVALUATION -> {
                // 正准备评测也就是未开始录音、中断录音状态
                requireView().findViewById<ConstraintLayout>(R.id.aistudyRecord).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.answerResultGroup).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.iv_record).visibility = View.VISIBLE
                requireView().findViewById<LottieAnimationView>(R.id.lottieView).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.iv_record).setImageResource(R.drawable.aicompanion_icon_voice_startrecord)
                // Rewinding the animation here makes the next evaluation start from its first
                // frame.
                requireView().findViewById<LottieAnimationView>(R.id.lottieView).progress = 0f
                requireView().findViewById<TextView>(R.id.uploadProgress).visibility = View.GONE
            }
            EVALUATING -> {
                // 正在评测中
                requireView().findViewById<ConstraintLayout>(R.id.aistudyRecord).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.answerResultGroup).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.iv_record).visibility = View.GONE
                requireView().findViewById<LottieAnimationView>(R.id.lottieView).visibility =
                    View.VISIBLE
                // Restarted from frame 0 so each recording shows the full animation.
                requireView().findViewById<LottieAnimationView>(R.id.lottieView).progress = 0f
                requireView().findViewById<LottieAnimationView>(R.id.lottieView).playAnimation()
                requireView().findViewById<TextView>(R.id.uploadProgress).visibility = View.GONE
            }
            UPLOADING_DATA -> {
                // 数据上传中Loading状态
                requireView().findViewById<ConstraintLayout>(R.id.aistudyRecord).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.answerResultGroup).visibility =
                    View.GONE
                // The animation is left running as it was, with the upload text shown beside it.
                requireView().findViewById<ImageView>(R.id.iv_record).visibility = View.GONE
                requireView().findViewById<LottieAnimationView>(R.id.lottieView).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.uploadProgress).visibility =
                    View.VISIBLE
            }
            EVALUATION_COMPLETED -> {
                // 上传数据完成状态
                requireView().findViewById<ConstraintLayout>(R.id.aistudyRecord).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.answerResultGroup).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.iv_record).visibility = View.GONE
                requireView().findViewById<LottieAnimationView>(R.id.lottieView).visibility =
                    View.VISIBLE
                // Pausing keeps the animation on its current frame.
                requireView().findViewById<LottieAnimationView>(R.id.lottieView).pauseAnimation()
                requireView().findViewById<TextView>(R.id.uploadProgress).visibility = View.GONE
            }
            SHOW_EVALUATION_RESULT -> {
                // 展现评测结果状态
                requireView().findViewById<ConstraintLayout>(R.id.aistudyRecord).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.answerResultGroup).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.uploadProgress).visibility =
                    View.GONE
            }
        }
    }

    /**
     * Null tips are ignored; the banner is shown on the UI thread and hidden 3000 later through
     * mHandler, with an isDetached check before touching the view.
     */
    internal fun showTips(tips: String?) {
        if (tips != null) {
            // 在UI线程中显示提示
            activity?.runOnUiThread {
                requireView().findViewById<ConstraintLayout>(R.id.csl_tips).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_tips).text = tips
            }
            mHandler.postDelayed(Runnable {
                if (isDetached) return@Runnable
                requireView().findViewById<ConstraintLayout>(R.id.csl_tips).visibility =
                    View.GONE
            }, 3000)
        }
    }

    /**
     * Builds the recorder request from coreType (default 1), correctAnswer (default empty) and the
     * view model token.
     */
    private fun convertBean(): String {
        val gson = Gson()
        return gson.toJson(
            EvaluationParam(
                interactiveScript?.params?.coreType ?: 1,
                interactiveScript?.params?.correctAnswer ?: "",
                aiVideosViewModel.token,
            )
        )
    }

    /**
     * Shows the try-again image without the score row, then after 1000 resets to waiting and calls
     * actionRecord, so recording restarts without a tap; the reset must come first or actionRecord
     * would return at its guard.
     */
    internal fun showAgain() {
        requireView().findViewById<ConstraintLayout>(R.id.answerResultGroup).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llVoiceScore).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivAnswerResult).setImageResource(
            R.drawable.aicompanion_view_interactive_voice_result_try_again
        )
        mHandler.postDelayed(Runnable {
            handleViewByRecordStatus(WAITINFG_FOR_EVALUATION)
            actionRecord()
        }, 1000)
    }

}
