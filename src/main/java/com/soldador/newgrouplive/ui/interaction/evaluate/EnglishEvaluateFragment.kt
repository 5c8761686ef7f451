/*
 * Runs a timed, spoken-answer card during a live lesson: once the card is shown it starts the
 * shared native voice evaluator after a delay, scores the recording and shows the result, allowing
 * up to three attempts. `setEvaluateData` must store a bean before the card is shown, because
 * `checkFragmentIsHide` treats missing data as closed and every step returns early. A countdown
 * built from the bean's `followTime` stops the engine when time runs out. Engine results go
 * through the callback to the presenter, which calls back `setAiScoreAndDiamond` or `onError`.
 * `EvaluateResultView`'s animation end then either closes the card through `evaluateEnd` or starts
 * another attempt, and `release` resets all of this state on hide or destroy.
 */
package com.soldador.newgrouplive.ui.interaction.evaluate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.evaluate.OnEvaluateVoiceCallback
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.IEnglishEvaluateContract
import com.soldador.newgrouplive.service.NewLiveService
import com.soldador.newgrouplive.service.entity.EnglishEvaluateEntity
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.indentshopping.utils.CountDownUtils
import com.soldador.newgrouplive.widget.NewLiveVoiceView
import com.callerex.gsl.manager.live.GslLiveManager
import com.solvadex.utils.ViewUtil

/**
 * @description 背题卡 、关卡答题
 */
class EnglishEvaluateFragment : BaseInteractionFragment(), IEnglishEvaluateContract.IView {
    val TAG = EnglishEvaluateFragment::class.java.simpleName
    /**
     * Set in `onDestroyView` and cleared when the card is shown again; `checkFragmentIsHide` reads
     * it so delayed tasks stop after the view is gone.
     */
    private var isDestroyView: Boolean = false

    /**
     * Only one countdown is kept; `startCountDownTime` cancels the old one before replacing it.
     */
    private var countDownUtils: CountDownUtils? = null
    /**
     * Holds the current prompt with this fragment's callback attached; `release` sets it to null,
     * which makes every pending delayed task and callback exit early.
     */
    var mEvaluateData: VoiceEvaluateBean? = null
    private var mPresenter: EnglishEvaluatePresent? = null
    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        // Falls back to an empty View when no inflater is given.
        return inflater?.inflate(R.layout.newlive_fragment_interaction_english_evaluate,container,false) ?: View(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ReportLog.log(TAG, "答题卡页面创建${hashCode()}")
        // A clickable root consumes touches so they do not reach views under the card.
        requireView().findViewById<FrameLayout>(R.id.ev_Root).isClickable = true
        mPresenter = EnglishEvaluatePresent()
        // The presenter is attached before `startEvaluate` so a result arriving later can be
        // submitted.
        mPresenter?.onAttach(this)
        startEvaluate()
    }

    private fun debugButton() {
        // The test button stays hidden; its handler fills the result view with fixed sample values
        // for score, coins and comment.
        requireView().findViewById<Button>(R.id.tbn_test).visibility = View.GONE
        requireView().findViewById<Button>(R.id.tbn_test).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                requireView().findViewById<EvaluateResultView>(R.id.evaluate_result_view)
                    ?.setDataEvaluateData(100, "5", getEvaluateCallBack(),true,false,"Excellent")
                requireView().findViewById<NewLiveVoiceView>(R.id.evaluate_voice)?.visibility = View.GONE
                requireView().findViewById<EvaluateResultView>(R.id.evaluate_result_view)?.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Hiding tears the session down fully; showing clears the destroyed flag first so
     * `checkFragmentIsHide` allows a fresh start.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            ReportLog.log(TAG, "答题卡隐藏" + hashCode())
            release()
        }else{
            isDestroyView = false
            ReportLog.log(TAG, "答题卡展示" + hashCode())
            startEvaluate()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isDestroyView = true
        NGLog.d(TAG, "onDestroyView=${isDetached}")
        release()
    }
    /**
     * 开始录音前的额外延时，引擎需重新初始化时为2000毫秒
     */
    private var delaytime = 0
    private fun startEvaluate() {
        if (checkFragmentIsHide()) {
            return
        }
        // When the engine has to be re-created, the first recording waits 2000 ms more, so it
        // starts after 2400 ms instead of 400 ms.
        if (RoomModel.getInstance().mNativeVoiceEvaluate == null) {
            ReportLog.log(TAG, "重新初始化先声引擎")
            delaytime = 2000
            RoomModel.getInstance().initVoiceEvaluate(mContext)
        }
        ReportLog.log(TAG, "开始自动录音${mEvaluateData?.textContent},${hashCode()}")
        if (mEvaluateData == null) {
            evaluateEnd()
            return
        }
        // In a live small-group class the main engine's local audio is turned off while the
        // student records; `release` restores audio for the main-teacher case.
        if(RoomModel.getInstance().isSmallGroupClass && !RoomModel.getInstance().isShowPlayback){
            GslLiveManager.getInstance().liveEngine?.enableLocalAudio(false)
            ReportLog.log(TAG, "关闭小组课录音")
        }
        ViewUtil.postDelayed({
            // The card can be hidden during the delay, so the state is checked again before the
            // timer and engine start.
            if (checkFragmentIsHide())return@postDelayed
            ReportLog.log(TAG, "开始测评并展示滑动")
            startTimer(mEvaluateData?.followTime)
            requireView().findViewById<NewLiveVoiceView>(R.id.evaluate_voice)?.visibility =
                View.VISIBLE
            RoomModel.getInstance().mNativeVoiceEvaluate?.startVoiceEvaluate(mEvaluateData)
        }, (400 + delaytime).toLong())

    }
    /**
     * Default answer time in milliseconds; `startTimer` overwrites it when the bean carries a
     * `followTime`.
     */
    private var finishTime :Long = 45*1000
    private fun startTimer(followTime: String?) {
        // `followTime` is in seconds, so "30" gives 30000 ms. A blank value keeps the previous
        // `finishTime` and starts no countdown, and a non-numeric value throws from `toLong`.
        if (followTime.isNullOrBlank()) return
        finishTime = followTime!!.toLong() * 1000
        startCountDownTime()
    }

    private fun startCountDownTime() {
        countDownUtils?.cancle()
        countDownUtils = CountDownUtils(finishTime, 1000)
        countDownUtils?.start()
        // When time runs out, the engine is asked to stop using the bean's callback, so the
        // recording so far is handed to that callback.
        countDownUtils?.setFinishListener(CountDownUtils.CountDownFinishListener {
            isCountDownTime = false
            if (isHidden || isDetached) {
                countDownUtils?.cancle()
            }
            ReportLog.log(TAG, "答题时间到，自动提交")
            RoomModel.getInstance().mNativeVoiceEvaluate?.stopVoiceEvaluate(mEvaluateData?.evaluateCallback)
        })

        // The flag is set on each tick and cleared wherever the timer is cancelled or finishes.
        countDownUtils?.setUpdateListener(CountDownUtils.CountDownUpdateListener { time -> isCountDownTime = true })
    }


    fun setEvaluateData(data: VoiceEvaluateBean) {
        ReportLog.log(TAG, "接收到答题数据=$data")
        // The callback and context are attached to the bean because the engine receives only the
        // bean in `startVoiceEvaluate`.
        data.evaluateCallback = getEvaluateCallBack()
        data.context = context
        mEvaluateData = data
    }

    /**
     * Attempt number, starting at 1. `reEvaluate` increments it, and the checks against 3 cap a
     * session at three attempts.
     */
    var mCount = 1
    private fun getEvaluateCallBack(): OnEvaluateVoiceCallback {
        // Each call creates a new callback; one is stored on the bean and another is passed to the
        // result view for its animation-end event.
        return object : OnEvaluateVoiceCallback() {
            override fun onUpdateVolume(volume: Int) {
                // Silence is passed through unchanged, while any detected volume is raised by 15
                // (20 shows as 35) so the meter moves visibly.
                if (volume <= 0) {
                    NGLog.d(TAG, "先声引擎未检测到学生音波")
                    requireView().findViewById<NewLiveVoiceView>(R.id.evaluate_voice).setVolume(volume)
                } else {
                    requireView().findViewById<NewLiveVoiceView>(R.id.evaluate_voice)
                        .setVolume(volume + 15)
                }
            }

            override fun onOK(result: Any?) {
                NGLog.d(TAG, result)
                val callback = this
                ViewUtil.runOnUiThread(Runnable {
                    if (checkFragmentIsHide()) return@Runnable
                    // If the engine heard no speech before its front timeout and this is attempt 1
                    // or 2, the result is discarded and a retry starts. Otherwise the timer stops
                    // and the result text and recorded audio URL go to the presenter.
                    if (isFrontVadTimeOut && mCount < 3) {
                        requireView().findViewById<NewLiveVoiceView>(R.id.evaluate_voice)?.stopVolume(true)
                        reEvaluate()
                    } else {
                        countDownUtils?.cancle()
                        isCountDownTime = false
                        ReportLog.log(
                            TAG,
                            "获得先声结果,当前第${mCount}次录制，${callback.hashCode()}"
                        )
                        mPresenter?.submitEvaluateData(
                            result.toString(),
                            RoomModel.getInstance().mNativeVoiceEvaluate.getVoiceUrl()
                        )
                    }
                }
                )

            }

            override fun onAnimateEnd(endEvaluate: Boolean) {
                ReportLog.log(TAG, "结果页动画执行结束，endEvaluate=$endEvaluate")
                if (checkFragmentIsHide()) return
                // True means the result was final, so the card closes; otherwise the microphone
                // view returns and another attempt starts.
                if (endEvaluate) {
                    evaluateEnd()
                } else {
                    requireView().findViewById<EvaluateResultView>(R.id.evaluate_result_view)?.visibility =
                        View.GONE
                    requireView().findViewById<NewLiveVoiceView>(R.id.evaluate_voice)?.visibility = View.VISIBLE
                    reEvaluate()
                    ReportLog.log(TAG, "开始尝试第${mCount}次机会，${hashCode()}")
                }
            }


            override fun onError(errCode: Int, errMsg: String?) {
                ViewUtil.runOnUiThread(Runnable {
                    if (checkFragmentIsHide()) return@Runnable
                    // Only these two codes make the next start wait an extra 2000 ms; any other
                    // error resets the extra delay to 0.
                    delaytime = if (errCode == 41030 || errCode == 70017) 2000 else 0
                    // Hands off to the fragment's own `onError`, which retries or closes depending
                    // on `mCount`.
                    this@EnglishEvaluateFragment.onError(errCode,errMsg)
                    ReportLog.log(
                        TAG,
                        "先声引擎测评结果失败:code=${errCode},msg=$errMsg)"
                    )
                })
            }

            override fun onFrontVadTimeOut() {
                // The flag is set only once per attempt and only while attempts remain; `onOK`
                // reads it, and `reEvaluate` clears it.
                if (mCount < 3 && !isFrontVadTimeOut) {
                    ReportLog.log(TAG, "第${mCount}次前置超时，${hashCode()}")
                    isFrontVadTimeOut = true
                }
            }

            override fun onRealTimeEval(result: String?) {
            }

            override fun onWarrantIdNeedUpdate() {
                // Asks the service for a new signature when the engine reports that its current
                // one must be replaced.
                NewLiveService.requestReciteSignature()

            }
        }
    }
    private var isCountDownTime = false
    var isFrontVadTimeOut = false
    /**
     * Cancels the engine session, restarts the countdown, clears the timeout flag and advances the
     * attempt, so attempt 2 becomes 3, before recording starts again after the delay.
     */
    fun reEvaluate() {
        if (checkFragmentIsHide()) return
        RoomModel.getInstance().mNativeVoiceEvaluate?.cancelVoiceEvaluate()
        countDownUtils?.cancle()
        isCountDownTime = false
        startTimer(mEvaluateData?.followTime)
        ReportLog.log(TAG, "停止倒计时，重新计时，followTime=${mEvaluateData?.followTime}s")
        isFrontVadTimeOut = false
        mCount++
        reStartEvaluate()
    }

    private fun reStartEvaluate() {
        if (checkFragmentIsHide()) return
        // The delay is 400 ms plus any extra set by `onError` or engine setup, and the hide check
        // runs again when it fires.
        ViewUtil.postDelayed({
            if (checkFragmentIsHide()) return@postDelayed
            RoomModel.getInstance().mNativeVoiceEvaluate?.startVoiceEvaluate(mEvaluateData)
            ReportLog.log(TAG, "开始尝试第${mCount}次机会，${hashCode()}")
        }, (400 + delaytime).toLong())

    }
    fun evaluateEnd() {
        // Closes the card through the host listener; the card then stays hidden until it is shown
        // again with new data.
        mActionListener?.stopInteraction(21)
        ReportLog.log(TAG, "答题结束，自动关闭答题卡，mActionListener=${mActionListener}")

    }

    /**
     * Resets attempts, flags, timer and views, and drops the data so late callbacks stop at
     * `checkFragmentIsHide`.
     */
    private fun release() {
        delaytime = 0
        RoomModel.getInstance().mNativeVoiceEvaluate?.cancelVoiceEvaluate()
        //先隐藏，等待下次接收
        mEvaluateData = null
        requireView().findViewById<EvaluateResultView>(R.id.evaluate_result_view)?.visibility = View.GONE
        requireView().findViewById<NewLiveVoiceView>(R.id.evaluate_voice)?.visibility = View.GONE
        mCount = 1
        isFrontVadTimeOut = false
        isCountDownTime = false
        countDownUtils?.cancle()
        requireView().findViewById<EvaluateResultView>(R.id.evaluate_result_view)?.release()
        // Only for the main teacher in a live small-group class: the main engine stays silent, the
        // sub engine's local audio is turned back on, and its stream is muted if either mute-self
        // or mute-all is on.
        if(RoomModel.getInstance().isSmallGroupClass && !RoomModel.getInstance().isShowPlayback && RoomModel.getInstance().liveStatusMode.isMainTeacher()){
            GslLiveManager.getInstance().liveEngine?.enableLocalAudio(false)
            GslLiveManager.getInstance().liveSubEngine?.enableLocalAudio(true) //重新开启Sub
            if (RoomModel.getInstance().isMuteMine || RoomModel.getInstance().isMuteAll){
                GslLiveManager.getInstance().liveSubEngine?.muteLocalAudioStream(true)  //关闭了麦，Sub继续静音
            }else{
                GslLiveManager.getInstance().liveSubEngine?.muteLocalAudioStream(false)  //没有关麦，Sub取消静音
            }
        }

    }

    override fun setAiScoreAndDiamond(data: EnglishEvaluateEntity?) {//获取结果
        if (checkFragmentIsHide()) return
        // `voiceScores` is converted to an integer, and a null entity or null score throws here.
        var aiScore = data?.voiceScores?.toInt()!!
        val diamond = data.coinsCount
        val rewardedFlag = data.rewardedFlag
        val comment = data.comment
        //如果错两次还错，结束，并展现最后审批结果
        var isEndEvaluate = !(aiScore <= 0 && mCount < 3)
        ReportLog.log(
            TAG,
            "Ai测评结果:aiScore=${aiScore},diamond=$diamond,isEndEvaluate=$isEndEvaluate" +
                    ",当前为第mCount=$mCount" +
                    "次,是否获取已经奖励rewardedFlag=$rewardedFlag" +
                    ",分数提示语comment=$comment,${hashCode()}"
        )
        // A zero score on the third attempt closes the card at once, without the result view; a
        // negative score there still shows the final result.
        if (aiScore == 0 && mCount >= 3) {
            evaluateEnd()
        } else {
            ReportLog.log(TAG, "隐藏话筒")
            requireView().findViewById<EvaluateResultView>(R.id.evaluate_result_view)
                ?.setDataEvaluateData(
                    aiScore,
                    diamond,
                    getEvaluateCallBack(),
                    isEndEvaluate,
                    rewardedFlag,
                    comment
                )
            requireView().findViewById<NewLiveVoiceView>(R.id.evaluate_voice)?.visibility = View.GONE
            requireView().findViewById<EvaluateResultView>(R.id.evaluate_result_view)?.visibility = View.VISIBLE

        }
    }

    override fun onError(code: Int, msg: String?) {
        // Logged before the hide check so the failure is recorded even when the card has already
        // closed.
        ReportLog.log(TAG, "Ai测评结果失败:code=${code},msg=$msg)")
        if (checkFragmentIsHide()) return
        toastCenter(msg)
        ReportLog.error(TAG, "Ai测评结果失败:code=${code},msg=$msg)")
        restart()
    }

    fun restart() {
        if (checkFragmentIsHide()) return
        // Attempts 1 and 2 retry; from attempt 3 on, the card closes.
        if (mCount < 3) {
            reEvaluate()
        } else {
            evaluateEnd()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached here rather than in `onDestroyView`, so it lasts as long as
        // the fragment across view changes.
        mPresenter?.onDetach()
        mPresenter = null
    }

    override fun checkFragmentIsHide(): Boolean {
        // The card counts as closed if it has no data, its view was destroyed, it is not visible,
        // or it is detached.
        if (mEvaluateData == null || isDestroyView || !isVisible || isDetached) {
            ReportLog.log(TAG, "简版答题页面已关闭")
            return true
        }
        return false
    }

    companion object {
        @JvmStatic
        fun newInstance() : EnglishEvaluateFragment {
            return EnglishEvaluateFragment()
        }

    }
}
