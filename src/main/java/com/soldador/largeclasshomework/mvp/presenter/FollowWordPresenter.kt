/*
 * Drives one word read-aloud question. It builds a voice-evaluation request for the question text.
 * When an evaluation succeeds, it starts two independent server calls, one for an AI score and one
 * that uploads the recording. The shared flag isEvaluateSucess counts them, so the result is
 * stored and its score shown only after both calls succeed. Stored results collect in mResulList
 * by question id, and moving on submits them before the view advances. Every callback except the
 * permission check stops early once mRootView is null.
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

import java.util.HashMap

/**
 * 跟读单词题
 */
class FollowWordPresenter(view: FollowWordAndSentenceContract.View) :
    BasePresenter<FollowWordAndSentenceContract.Model, FollowWordAndSentenceContract.View>(view) {
    val TAG = "lcHomework_作业跟读跟读单词题"
    /**
     * The question being evaluated, set by initEvaluateData and read whenever a new result bean is
     * built.
     */
    private var mQuestionsBean: FollowReadBean.QuestionsBean? = null
    var mContext: Context? = null

    /**
     * 客户端自己封装的结果数据
     */
    var mResultdata: FollowReadResultBean? = null

    /**
     * 待提交的结果数据，以题目 id 为键
     */
    var mResulList: MutableMap<String?, FollowReadResultBean?>  = HashMap()
    /**
     * Becomes true when the first of the AI-score and upload calls succeeds. The second success
     * sees true, stores the result and clears the flag again.
     */
    var isEvaluateSucess = false
     init {
        mModel = FollowWordAndSentenceModel()
    }


    /**
     * 初始化录音控件
     */

    fun initEvaluateData(
        context: Context,
        activity: FragmentActivity?,
        questionsBean: FollowReadBean.QuestionsBean?
    ) {
        // The context is kept for the toast that is shown when submission fails.
        mContext = context
        mQuestionsBean = questionsBean
        val bean = VoiceEvaluateBean()
        bean.context = mContext
        bean.textContent = mQuestionsBean?.contentText
        bean.evaluateType = "1"
        bean.topicSubType = "1"
        // A new callback is built on each call, so it captures this activity. The evaluator
        // reports results, errors, playback end, next-question requests and permission checks
        // through it.
        bean.evaluateCallback = object : OnEvaluateVoiceCallback() {
            override fun onOK(data: Any?) {
                if (mRootView == null) {
                    return
                }
                //测评成功 生成result对象 测评成功后 测试ai
                ReportUtil.log2(TAG, "测评结果成功")
                // The evaluator must deliver its result as a String, or this cast throws.
                val result = data as String
                mRootView?.showFollowLoading()
                // setResult must run before the two async calls, because it creates the bean they
                // fill in and resets the flag they count with.
                setResult()
                getAiScore(result)
                updateRecord()
            }

            override fun onError(code: Int, msg: String?) {
                if (mRootView == null) {
                    return
                }
                ReportUtil.log2(TAG, "测评失败:code=$code,msg=$msg")
                // The evaluator handles its own error code first. The score is then shown as 0,
                // and nothing is stored for this attempt.
                LCSpConfig.getEvaluate()?.handleError(code, msg)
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
                //显示下一题
                if (mRootView == null) {
                    return
                }
                ReportUtil.log2(TAG, "onNext")
                // Advancing goes through submitResult, which shows the next question only once
                // stored results are accepted, or at once when there are none.
                submitResult()
            }

            override fun checkPremission(): Boolean {
                ReportUtil.log2(TAG, "检查权限")
                // The activity must be a FollowReadActivity, or this cast throws. The method
                // returns false while a permission request is made.
                if ((activity as FollowReadActivity).hasVoicePermission()) {
                    return true
                }
                (activity as FollowReadActivity).requestPermission()
                return false
            }
        }


        // Hands the configured request and the question's reference audio URL to the view.
        mRootView?.showData(bean, mQuestionsBean?.audioUrl)
    }

    /**
     * Replaces any previous attempt's bean, so each evaluation starts fresh. The parent id is
     * fixed at "0", and the question id and index are copied as text.
     */
    private fun setResult() {
        mResultdata = null
        isEvaluateSucess = false
        mResultdata = FollowReadResultBean()
        mResultdata?.questionParentId = "0"
        mResultdata?.questionId = mQuestionsBean?.questionId.toString()
        mResultdata?.index = mQuestionsBean?.questionIndex.toString()
    }


    /**
     * Sends the evaluator's raw result to the model for scoring. On success the score is written
     * into mResultdata and counts as one of the two steps in updateAiScore.
     */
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
                mResultdata?.score = score
                updateAiScore()
            }

            override fun onError(code: Int, msg: String?) {
                if (mRootView == null) {
                    return
                }
                ReportUtil.log2(TAG, "ai结果异常:code=$code,msg=$msg")
            // A failed score shows 0 and never reaches updateAiScore, so this attempt is not
            // stored.
            mRootView?.setAIScore("0")
            }
        })
    }

    /**
     * Uploads the recording through the model. The returned URL becomes the answer URL, and this
     * call counts as the other step toward storing the result.
     */
    private fun updateRecord() {

        mModel?.handleVoice(object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (mRootView == null) {
                    return
                }
                val answerUrl = data as String
                mResultdata?.answerUrl = answerUrl
                ReportUtil.log2(TAG, "上传音频成功:data=$data")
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

    /**
     * Called once by each of the score and upload successes, in either order. Example: the upload
     * finishes first and the flag goes from false to true. Then the score arrives and finds the
     * flag true, so the result is stored under its question id, replacing any earlier attempt at
     * that question. The score is shown and the flag goes back to false.
     */
    fun updateAiScore() {
        if (mRootView == null) {
            return
        }
        if (isEvaluateSucess) {
            ReportUtil.log2(TAG, "updateAiScore:isEvaluateSucess=$isEvaluateSucess")
            mResulList.put(mResultdata?.questionId, mResultdata)
            mRootView?.setAIScore(mResultdata?.score)
            isEvaluateSucess = false
        } else {
            isEvaluateSucess = true
        }

    }

    //下一题时
    private fun submitResult() {
        if (mRootView == null) {
            return
        }
        // Logs the submit click, attaching follow-read data only when a result with a question id
        // exists.
        GSLogUtil.collectClickLog(
            GSConstants.getP()!!.currRefer,
            ReportCode.FOLLOW_READ_SUBMIT_RESULT,
            if (mResultdata != null && mResultdata?.questionId != null) ReportUtil.genFollowReadData(
                mResultdata?.questionId!!
            ) else null
        )
        // With stored results, the view advances and the local recording file is deleted only
        // after the server accepts them; on failure a toast shows the message and the question
        // stays. With no stored results, the view advances at once.
        if (mResulList.isNotEmpty()) {
            mModel?.submitResult(mResulList, object : OnServerCallback {
                override fun onOK(data: Any?) {
                    if (mRootView == null) {
                        return
                    }
                    ReportUtil.log2(TAG, "提交结果成功")
                    mRootView?.showNext()
                    LCSpConfig.getEvaluate()?.deleteSingleFile(LCSpConfig.getEvaluate()?.getVoiceUrl())
                }

                override fun onError(code: Int, msg: String?) {
                    if (mRootView == null) {
                        return
                    }
                    ReportUtil.log2(TAG, "提交结果异常:code=$code,msg=$msg")
                    ToastUtil.show(mContext, msg)

                }
            })
        } else {
            ReportUtil.log2(TAG, "submitResult,展示下一题")
            mRootView?.showNext()
        }
    }

}
