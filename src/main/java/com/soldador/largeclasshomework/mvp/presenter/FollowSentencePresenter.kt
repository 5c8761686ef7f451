/*
 * Handles one follow-read question from recording evaluation through scoring, audio upload and
 * submission. initEvaluateData hands the view a configured VoiceEvaluateBean whose callback reacts
 * to evaluation events. A successful evaluation creates a fresh result, then starts the AI scoring
 * request and the audio upload. updateAiScore acts as a two-step gate, so the result is stored in
 * mResulList only after both requests have succeeded. onNext, or a direct call to submitResult,
 * sends every stored result and moves the view on. Every callback returns early once the view is
 * gone.
 */
package com.soldador.largeclasshomework.mvp.presenter

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.soldador.axxolcomm.utils.evaluate.OnEvaluateVoiceCallback
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.largeclasshomework.mvp.base.BasePresenter
import com.soldador.largeclasshomework.mvp.contract.FollowWordAndSentenceContract
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadBean
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadResultBean
import com.soldador.largeclasshomework.mvp.model.impl.FollowWordAndSentenceModel
import com.soldador.largeclasshomework.ui.follow.activity.FollowReadActivity
import com.soldador.largeclasshomework.util.report.ReportCode
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.solvadex.utils.ToastUtil
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil

class FollowSentencePresenter(view: FollowWordAndSentenceContract.View) : BasePresenter<FollowWordAndSentenceContract.Model, FollowWordAndSentenceContract.View>(view) {

    val TAG = "lcHomework_作业跟读FollowSentencePresenter"

    init {
        mModel = FollowWordAndSentenceModel()
    }

    /**
     * Question whose text and audio URL configure the evaluation and whose ids fill each result.
     */
    private var mQuestionsBean: FollowReadBean.QuestionsBean? = null
    var mResultdata: FollowReadResultBean? = null
    /**
     * Results keyed by questionId, so a repeated recording of the same question replaces its
     * earlier entry.
     */
    var mResulList: MutableMap<String?, FollowReadResultBean?> = HashMap()
    /**
     * Acts as a counter of one rather than a success marker: false until the first of score and
     * upload finishes, then true until the second one does.
     */
    var isEvaluateSucess: Boolean = false
    var mContext: Context? = null

    fun initEvaluateData(context: Context, activity: FragmentActivity?, questionsBean: FollowReadBean.QuestionsBean?) {
        mContext = context
        val evaluateVoiceData: VoiceEvaluateBean = VoiceEvaluateBean()
        mQuestionsBean = questionsBean
        evaluateVoiceData.apply {
            this.context = mContext
            textContent = mQuestionsBean?.contentText
            evaluateType = "1"
            topicSubType = "2"
            // Callback invoked by the evaluation component; each handler ignores events once the
            // view is detached.
            evaluateCallback = (object : OnEvaluateVoiceCallback() {
                override fun onOK(data: Any?) {
                    if (mRootView == null) {
                        return
                    }
                    ReportUtil.log2(TAG, "测评结果成功")
                    val result = data as String
                    mRootView?.showFollowLoading()
                    // setResult must run before both requests, since their callbacks write score
                    // and answerUrl into the bean it creates and it clears the gate flag.
                    setResult()
                    getAiScore(result)
                    updateRecord()
                }

                override fun onError(code: Int, msg: String?) {
                    if (mRootView == null) {
                        return
                    }
                    ReportUtil.log2(TAG, "测评失败:code=$code,msg=$msg")
                    LCSpConfig.getEvaluate()?.handleError(code, msg)
                    // A failed evaluation shows a score of 0 and leaves mResulList unchanged.
                    mRootView?.setAIScore("0")
                }

                override fun onPlayBackEnd() {
                    if (mRootView == null) {
                        return
                    }
                    ReportUtil.log2(TAG, "onPlayBackEnd")
                    mRootView?.stopPlayBack()
                }

                override fun onNext() {
                    if (mRootView == null) {
                        return
                    }
                    ReportUtil.log2(TAG, "onNext")
                    submitResult();
                }

                override fun checkPremission(): Boolean {
                    ReportUtil.log2(TAG, "检查权限")
                    // Assumes the activity is a FollowReadActivity; when voice permission is
                    // missing it starts a permission request and reports false.
                    val followReadActivity = activity as FollowReadActivity
                    if (followReadActivity.hasVoicePermission()) {
                        return true
                    } else {
                        followReadActivity.requestPermission()
                        return false
                    }
                }
            })
            // The view receives the configured bean together with the question's reference audio
            // URL.
            mRootView?.showData(this@apply, mQuestionsBean?.audioUrl)
        }
    }

    private fun setResult() {
        if (mRootView == null) {
            return
        }

        mResultdata = null
        isEvaluateSucess = false
        // Each evaluation starts a new bean, so an entry already stored in mResulList keeps the
        // values of its own attempt.
        mResultdata = FollowReadResultBean()
        mResultdata?.apply {
            questionParentId = "0"
            questionId = mQuestionsBean?.questionId.toString()
            index = mQuestionsBean?.questionIndex.toString()
        }
    }

    private fun getAiScore(result: String) {
        if (mRootView == null) {
            return
        }

        mModel?.getAIScore(result, object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (mRootView == null) {
                    return
                }
                ReportUtil.log2(TAG, "ai结果成功:data=$data，isEvaluateSucess=$isEvaluateSucess")
                val score = data as String
                // The score is written before the gate check and is shown only once updateAiScore
                // stores the result.
                mResultdata?.score = score
                updateAiScore()
            }

            override fun onError(code: Int, msg: String?) {
                if (mRootView == null) {
                    return
                }
                ReportUtil.log2(TAG, "ai结果异常:code=$code,msg=$msg")
                mRootView?.setAIScore("0")
            }
        })
    }

    fun updateAiScore() {
        if (mRootView == null) {
            return
        }

        // 评分与录音上传都完成后才记录结果
        if (isEvaluateSucess) {
            // Second completion. For example, the upload finishes first and turns the flag from
            // false to true; scoring then calls in, finds true, stores the result under its
            // questionId, resets the flag and shows the score.
            mResulList.put(mResultdata?.questionId, mResultdata)
            isEvaluateSucess = false
            mRootView?.setAIScore(mResultdata?.score)
        } else {
            // The first completion only arms the gate; nothing is stored or shown yet.
            isEvaluateSucess = true
        }
    }

    private fun updateRecord() {
        if (mRootView == null) {
            return
        }

        // Uploads the recorded voice; the returned string becomes the result's answerUrl, which
        // feeds the same gate as the score.
        mModel?.handleVoice(object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (mRootView == null) {
                    return
                }
                val result = data as String
                mResultdata?.answerUrl = result
                ReportUtil.log2(TAG, "上传成功:data=${data.toString()}")
                updateAiScore()
            }

            override fun onError(code: Int, msg: String?) {
                if (mRootView == null) {
                    return
                }

                ReportUtil.log2(TAG, "上传音频异常:code=$code,msg=$msg")
                mRootView?.setAIScore("0")
            }
        })
    }

    fun submitResult() {
        if (mRootView == null) {
            return
        }

        // The click log uses the current result's questionId; its data argument is null when no
        // result exists yet.
        GSLogUtil.collectClickLog(GSConstants.p!!.currRefer,
                ReportCode.FOLLOW_READ_SUBMIT_RESULT, mResultdata?.questionId?.let { ReportUtil.genFollowReadData(it) })

        // All stored results go out in one request, and the view advances only when the server
        // accepts them.
        if (!mResulList.isNullOrEmpty()) {
            mModel?.submitResult(mResulList, object : OnServerCallback {
                override fun onOK(data: Any?) {
                    if (mRootView == null) {
                        return
                    }
                    ReportUtil.log2(TAG, "提交结果成功")
                    // After advancing, the local recording file is deleted, so it is kept whenever
                    // the submit fails.
                    mRootView?.showNext();

                    //清理录音文件
                    LCSpConfig.getEvaluate()?.deleteSingleFile(LCSpConfig.getEvaluate()?.getVoiceUrl())
                }

                override fun onError(code: Int, msg: String?) {
                    if (mRootView == null) {
                        return
                    }
                    ReportUtil.log2(TAG, "提交结果异常:code=$code,msg=$msg")
                    // On failure the view stays on this question and the server message is
                    // toasted.
                    ToastUtil.show(mContext, msg);
                }
            })
        } else {
            //如果没有录音，内容为空，直接跳转到下一页
            ReportUtil.log2(TAG, "mResulList=${mResulList == null},跳转到下一页")
            // With no stored result there is nothing to send, so the view advances directly.
            mRootView?.showNext()
        }
    }
}
