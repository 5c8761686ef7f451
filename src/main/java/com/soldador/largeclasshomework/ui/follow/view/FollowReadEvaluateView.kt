/*
 * A FrameLayout that runs one follow-read exercise: it plays the original audio, records the
 * learner's voice for evaluation, plays that recording back and then shows the score. Click
 * listeners on the animated buttons start and stop each activity. Whether each button's animation
 * is running is the only record of which activity is in progress, so most methods first stop the
 * other activities to keep just one active. The host calls setData before any interaction, then
 * passes the evaluation result to setAIScore. That result either shows a retry prompt, counting
 * down from three attempts, or moves on through the callback's onNext.
 */
package com.soldador.largeclasshomework.ui.follow.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.base.service.callback.PlayVoiceCallback
import com.soldador.largeclasshomework.logE
import com.soldador.largeclasshomework.util.PlayUtil
import com.soldador.largeclasshomework.util.SpannableStringUtils
import com.soldador.largeclasshomework.util.report.ReportCode
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.net.NetworkUtil
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil
import kotlinx.android.synthetic.main.largeclasshomework_followread_evaluate_view.view.*

class FollowReadEvaluateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val TAG = "lcHomework_作业跟读FollowReadEvaluateView"
    // Attempts left for the current item; each low score lowers it, and a high score or the
    // delayed step in jumpNext sets it back to 3.
    private var tryCount = 3
    // Only autoPlayOrigin sets this to true, and every manual click clears it; if it is still true
    // when the original audio finishes, recording starts on its own.
    private var isAutoPlay = false
    private var mVoiceData: VoiceEvaluateBean? = null
    private var mOriginUrl: String? = null
    // Set only through the two-argument setAIScore; when true, a passing score skips the score
    // display and goes straight to jumpNext.
    private var mIshort: Boolean = false
    private var mQuesitionId: String? = null
    init {
        initView(context, attrs)
        initLinstener()
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // The layout must be inflated before initAnimator and the listeners run, because the
        // synthetic view references resolve against these inflated children.
        LayoutInflater.from(context).inflate(R.layout.largeclasshomework_followread_evaluate_view, this)
        initAnimator()
    }

    // Gives each of the five animated views its JSON animation; their running state later stands
    // in for which activity is active.
    private fun initAnimator() {
        fr_play_origin.isHardwareAccelerated
        fr_play_origin.setAnimation("fr_play_origin.json")
        fr_good.isHardwareAccelerated
        fr_good.setAnimation("fr_give_like.json")
        fr_play_back.isHardwareAccelerated
        fr_play_back.setAnimation("fr_paly_back.json")
        fr_record.isHardwareAccelerated
        fr_record.setAnimation("fr_record.json")
        fr_record_loading.isHardwareAccelerated
        fr_record_loading.setAnimation("fr_loading.json")
    }

    private fun initLinstener() {
        // For scores above 90, this is how the view advances: onNext fires when the like animation
        // ends, not after the 2-second delay in jumpNext.
        fr_good?.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                mVoiceData?.evaluateCallback?.onNext()
            }
        })
        fr_play_origin?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                isAutoPlay = false
                // checkNetWorkConnect returns true when offline, after it has already stopped
                // every activity and shown a toast.
                if(checkNetWorkConnect()) return
                // A tap while the original is playing stops it; a new start is refused while the
                // recording animation runs.
                if (fr_play_origin.isAnimating()) {
                    stopPlayOrigin()
                } else if (!fr_record.isAnimating()) {
                    GSLogUtil.collectClickLog(GSConstants.P!!.currRefer, ReportCode.FOLLOW_READ_ORIGIN, mQuesitionId?.let { ReportUtil.genFollowReadData(it) })
                    playOrigin()
                }
            }
        })
        fr_play_back?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                isAutoPlay = false
                if(checkNetWorkConnect()) return
                if (fr_play_back.isAnimating()) {
                    stopPlayBack()
                } else if (!fr_record.isAnimating()) {
                    playBack()
                    GSLogUtil.collectClickLog(GSConstants.P!!.currRefer, ReportCode.FOLLOW_READ_PALY_BACK, mQuesitionId?.let { ReportUtil.genFollowReadData(it) })
                }
            }
        })

        fr_record_static.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if(checkNetWorkConnect()) return
                isAutoPlay = false
                // Recording starts only when a callback is present and its permission check
                // passes.
                if (mVoiceData?.evaluateCallback != null) {
                    if (mVoiceData?.evaluateCallback!!.checkPremission()) {
                        startRecord()
                    }
                }
            }
        })

        // Tapping the running record button ends capture and switches to the loading state, which
        // stays until setAIScore or stopLoading clears it.
        fr_record.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if(checkNetWorkConnect()) return
                isAutoPlay =false
                stopRecord()
                GSLogUtil.collectClickLog(GSConstants.P!!.currRefer, ReportCode.FOLLOW_READ_END_EALUATE, mQuesitionId?.let { ReportUtil.genFollowReadData(it) })
            }
        })
    }

    // Example: a score of 95 shows the like animation, and its end listener calls onNext; a score
    // of 75 resets and hides that animation and calls jumpNext.
    private fun showHighScoreView(score: Int) {
        tryCount = 3
        showTryagain(false)
        if (mIshort) {
            jumpNext()
            return
        }
        ll_fr_score.visibility = View.VISIBLE

        setHighScore(score)
        if (score > 90) {
            fr_good.visibility = View.VISIBLE
            fr_good.playAnimation()
        } else {
            fr_good.cancelAnimation()
            fr_good.progress = 0f
            fr_good.visibility = View.GONE
            jumpNext()
        }
    }

    // Shows the score number at size 32, followed by the unit character at size 14.
    private fun setHighScore(score: Int) {
        val ss = SpannableStringUtils.getBuilder(
            score.toString(),
            context
        )
            .setFontSize(32)
            .append("分")
            .setFontSize(14)
            .create()
        tv_fr_score_good.text = ss
    }

    // Example: with tryCount 3, a score of 40 leaves 2, releases the touch block and plays the
    // retry sound. On the third low score the count reaches 0 and jumpNext runs, but the hint
    // still shows 0 until the delayed step hides it.
    private fun showLowScoreView(score: Int) {
        tryCount--
        if (tryCount <= 0) {
            jumpNext()
        } else {
            ll_fr_evaluate.isInterceptTouchEvent(false)
            PlayUtil.getInstance()?.playLocal("fr_tryagain")
        }
        ll_fr_score.visibility = View.GONE
        showTryagain(true)

        setLowScore(score)
        updateTryCount()
    }

    private fun updateTryCount(){
        // The remaining count is set in a highlight color between two string resources.
        val hintText = SpannableStringUtils.getBuilder(
            resources.getString(R.string.largeclasshomework_follow_read_tryagain2),
            context
        )
            .append(tryCount.toString())
            .setForegroundColor(resources.getColor(R.color.largeclasshomework_FF5A5A))
            .append(resources.getString(R.string.largeclasshomework_follow_read_tryagain3))
            .create()
        tv_fr_hint.text = hintText
    }

    // Blocks touches on the evaluation area, then after 2000 ms resets the attempts, hides the
    // retry hint and calls onNext. The block is not lifted here; nextShort or a later low score
    // releases it.
    private fun jumpNext() {
        ll_fr_evaluate.isInterceptTouchEvent(true)
        postDelayed(object : Runnable {
            override fun run() {
                tryCount = 3
                showTryagain(false)
                mVoiceData?.evaluateCallback?.onNext()
            }
        }, 2000)
    }

    private fun setLowScore(score: Int) {
        val ss = SpannableStringUtils.getBuilder(
            score.toString(),
            context
        )
            .setFontSize(24)
            .append("分")
            .setFontSize(13)
            .create()
        tv_fr_score.text = ss
    }

    private fun interceptTouchEvent(intercept: Boolean) {
        ll_fr_evaluate.isInterceptTouchEvent(intercept)
    }

    // Stops playback and cancels any recording first, so only one audio activity runs. mOriginUrl
    // must already be set by setData, or the non-null assertion throws.
    private fun playOrigin() {
        ReportUtil.log2(TAG, "playOrigin，播放原音=$mOriginUrl,fr_play_origin=${fr_play_origin == null}")
        stopPlayBack()
        cancelRecord()
        fr_play_origin.playAnimation()
        PlayUtil.getInstance()?.play(mOriginUrl!!)
        PlayUtil.getInstance()?.setListener(object : PlayVoiceCallback {
            override fun onCompletion(tag: Int) {
                ReportUtil.log2(TAG, "playOrigin，播放原音结束,tag=$tag,isAutoPlay=$isAutoPlay")
                stopPlayOrigin()
                // A tag of -1 counts as a failed play: a toast appears and auto recording is
                // skipped.
                if (tag == -1) {
                    ToastUtil.showToast("播放失败，请稍后重试")
                    return
                }
                if (isAutoPlay == true) {
                    //自动录音
                    if (mVoiceData?.evaluateCallback != null
                        && mVoiceData!!.evaluateCallback!!.checkPremission()
                    ) {
                        startRecord()
                    }
                }
            }
        })

    }

    private fun stopPlayOrigin() {
        ReportUtil.log2(TAG, "stopPlayOrigin-isAnimating=${fr_play_origin.isAnimating}")
        // The player is stopped only when the origin animation is running, so a call with no
        // animation running does nothing.
        if (fr_play_origin.isAnimating) {
            fr_play_origin.cancelAnimation()
            fr_play_origin.progress = 0f
            PlayUtil.getInstance()?.stop()
        }
    }

    private fun startRecord() {
        ReportUtil.log2(TAG, "startRecord,开始录音，正在录音=${fr_record?.isAnimating}")
        // Prevents a second start while recording is already running.
        if (fr_record != null && fr_record.isAnimating()) {
            return
        }
        showTryagain(false);
        fr_record_static?.setVisibility(View.GONE)
        fr_record?.setVisibility(View.VISIBLE)
        fr_record_loading?.setVisibility(View.GONE)

        stopPlayBack()
        stopPlayOrigin()
        fr_record?.playAnimation()

        // The evaluation starts 400 ms after the recording animation begins, if recording is still
        // in progress, using whatever mVoiceData holds at that moment.
        fr_record?.postDelayed(object : Runnable {
            override fun run() {
                if (fr_record != null && fr_record.isAnimating()) {
                    LCSpConfig.getEvaluate()?.startVoiceEvaluate(mVoiceData)
                }
            }
        }, 400)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    // Unlike cancelRecord, this keeps the captured audio and asks for its evaluation. The view
    // stays in the loading state until the result reaches setAIScore.
    private fun stopRecord() {
        ReportUtil.log2(TAG, "stopRecord,停止录音")
        fr_record_static.visibility = View.GONE
        fr_record.visibility = View.GONE
        fr_record_loading.visibility = View.VISIBLE

        fr_record.cancelAnimation()
        fr_record.progress = 0f
        startLoading()
        LCSpConfig.getEvaluate()?.stopVoiceEvaluate(mVoiceData?.evaluateCallback)
    }

    // Does nothing unless recording is running; otherwise it throws the evaluation away and shows
    // the static record button again.
    private fun cancelRecord() {
        if (fr_record != null && fr_record.isAnimating()) {
            ReportUtil.log2(TAG, "cancelRecord,取消录音")
            fr_record_static?.setVisibility(View.VISIBLE)
            fr_record?.setVisibility(View.GONE)
            fr_record_loading?.setVisibility(View.GONE)
            fr_record?.cancelAnimation()
            fr_record?.progress = 0F
            LCSpConfig.getEvaluate()?.cancelEvaluate()
        }
    }

    // Playback is delegated to the evaluator; the animation is the only local sign that it is
    // running.
    private fun playBack() {
        ReportUtil.log2(TAG, "playBack,开始回放")

        stopPlayOrigin()
        cancelRecord()
        fr_play_back.playAnimation()
        LCSpConfig.getEvaluate()?.palyBack()
    }

    // Public so the host can stop playback; any exception during the stop is logged and swallowed.
    fun stopPlayBack() {
        try {
            if (fr_play_back != null && fr_play_back.isAnimating) {
                ReportUtil.log2(TAG, "stopPlayBack,停止回放")
                fr_play_back?.cancelAnimation()
                fr_play_back?.progress = 0f
                LCSpConfig.getEvaluate()?.stopPalyBack()
            }
        } catch (e: Exception) {
            e.printStackTrace()
           logE(TAG,e.toString())
        }

    }

    // Touches are blocked while waiting for the evaluation result.
    private fun startLoading() {
        ReportUtil.log2(TAG, "startLoading:开始测评结束loading")
        ll_fr_evaluate.isInterceptTouchEvent(true)
        fr_record_static?.visibility = View.GONE
        fr_record?.visibility = View.GONE
        fr_record_loading?.visibility = View.VISIBLE

        fr_record_loading?.playAnimation()
    }

    // Resets both the recording and loading animations, then always shows the static record
    // button, whatever state came before.
    fun stopLoading() {
        if(fr_record != null && fr_record.isAnimating()){
            ReportUtil.log2(TAG, "stopLoading:停止录音loading")
            fr_record?.cancelAnimation()
            fr_record?.progress = 0F
        }
        if (fr_record_loading != null && fr_record_loading.isAnimating()) {
            ReportUtil.log2(TAG, "stopLoading:停止测评结束，展示静态图loading")
            fr_record_loading?.cancelAnimation()
            fr_record_loading?.progress = 0f
        }
        fr_record?.visibility = View.GONE
        fr_record_loading?.visibility = View.GONE
        fr_record_static?.visibility = View.VISIBLE
    }

    // The hint uses INVISIBLE so it keeps its space in the layout, while the re-record control
    // uses GONE.
    fun showTryagain(show: Boolean) {
        ll_fr_record_hint?.visibility = if (show) View.VISIBLE else View.INVISIBLE
        ll_fr_rerecord?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun autoPlayOrigin() {
        // The network check comes before isAutoPlay is set, so when offline the flag is left
        // unchanged.
        if(checkNetWorkConnect()) return;
        ReportUtil.log2(TAG, "autoPlayOrigin:自动播放原音")
        isAutoPlay = true
        playOrigin()
    }

    // Must be called before the play or record buttons are used; the bean carries both the
    // evaluation callback and the data passed to startVoiceEvaluate.
    fun setData(voiceData: VoiceEvaluateBean?, originUrl: String?) {
        mVoiceData = voiceData
        mOriginUrl = originUrl
    }

    fun setAIScore(aiScore: String?, ishort: Boolean) {
        mIshort = ishort
        setAIScore(aiScore)
    }

    // aiscore must be integer text: null throws at the non-null assertion, and other text throws
    // NumberFormatException. Scores up to 59 count as low and 60 or above as high. The playback
    // button appears after any score.
    fun setAIScore(aiscore: String?) {
        ReportUtil.log2(TAG, "setAIScore,aiscore=$aiscore")
        stopLoading()
        val AIscore = Integer.parseInt((aiscore!!))
        if (AIscore < 60) {
            showLowScoreView(AIscore);
        } else {
            showHighScoreView(AIscore);
        }
        showPlayBack(true);
    }

    // Swaps the inactive playback image for the active playback button.
    private fun showPlayBack(isShow: Boolean) {
        fr_play_back_unpress?.visibility = if (isShow) View.GONE else View.VISIBLE
        fr_play_back?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setQuesitionId(id: String) {
        mQuesitionId = id
    }

    // Gets the view ready for the next short item by lifting the touch block left by jumpNext or
    // startLoading and hiding playback.
    fun nextShort() {
        interceptTouchEvent(false)
        showPlayBack(false)
    }

    fun showLoading(){
        // Starts loading only if it is not already running, so repeated calls do not restart the
        // animation.
        if (fr_record_loading != null && !fr_record_loading.isAnimating()) {
            ReportUtil.log2(TAG, "showLoading:开始测评结束loading")
            startLoading()
        }
    }

    // The result is inverted: true means there is no connection. In that case every activity is
    // stopped first, and stopLoading also brings back the static record button.
    fun checkNetWorkConnect():Boolean{
        var isConnect = NetworkUtil.isConnected(context)
        if (!isConnect){
            stopLoading()
            stopPlayBack()
            stopPlayOrigin()
            cancelRecord()
            ToastUtil.showToast("当前无网络异常，请检查网络后重试！")
        }
        return !isConnect;
    }

}
