/*
 * Runs a follow-reading exercise one child item at a time. It builds the voice evaluation request
 * and its callbacks. After a successful evaluation it starts an AI-score request and an audio
 * upload together, and both replies feed updateAIScore, which stores the result only when the
 * second reply arrives. onNext moves to the next original item, or submits all collected results
 * once the last item is done. initData must run before initEvaluateData, because initEvaluateData
 * reads mList at currentPosition.
 */
package com.soldador.largeclasshomework.mvp.presenter

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.soldador.axxolcomm.utils.evaluate.OnEvaluateVoiceCallback
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.largeclasshomework.mvp.base.BasePresenter
import com.soldador.largeclasshomework.mvp.contract.FollowShortContract
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadBean.QuestionsBean
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadBean.QuestionsBean.ChildrenBean
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadResultBean
import com.soldador.largeclasshomework.mvp.model.impl.FollowShortModel
import com.soldador.largeclasshomework.ui.follow.activity.FollowReadActivity
import com.soldador.largeclasshomework.util.report.ReportCode
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.solvadex.utils.ToastUtil
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil

/**
 *描述:  跟读评测
 */
class FollowShortPresenter(view: FollowShortContract.View) : BasePresenter<FollowShortContract.Model, FollowShortContract.View>(view) {

    val TAG = "lcHomework_作业跟读FollowShortPresenter"

    init {
        // The model is created here, so every model call below goes to a FollowShortModel.
        mModel = FollowShortModel()
    }

    /**
     * Indexes mList, mOriginList and the question's children alike. This works because mList grows
     * by one item each time this value grows by one.
     */
    var currentPosition = 0//当前录音条目索引
    private var mList: ArrayList<ChildrenBean>? = null//用于跟读展示条目，动态，用于在播放下一条
    private var mOriginList: ArrayList<ChildrenBean>? = null//原始条目数据，一般不变
    /**
     * Two-step latch: the first of the score and upload replies sets it to true, and the second
     * stores the result and resets it to false.
     */
    var isEvaluateSucess = false//AI评分与音频上传两个回调是否已有一个完成
    var mContext: Context? = null

    /**
     * Keyed by the child's questionId string, so a repeated id overwrites the earlier entry.
     */
    private var mResulList: MutableMap<String?, FollowReadResultBean?> = HashMap()//结果提交，以questionId为key值

    private var mQuestionsBean: QuestionsBean? = null

    /**
     * If initData has not run, mList is null, so mData is null and the evaluation text and audio
     * URL are passed as null.
     */
    fun initEvaluateData(context: Context, activity: FragmentActivity?, questionsBean: QuestionsBean?) {
        mQuestionsBean = questionsBean
        this.mContext = context
        val mData = mList?.get(currentPosition)

        val mVoiceEvaluateBean = VoiceEvaluateBean()
        mVoiceEvaluateBean.context = context
        mVoiceEvaluateBean.evaluateType = "1"
        mVoiceEvaluateBean.topicSubType = "3"
        mVoiceEvaluateBean.textContent = mData?.contentText
        mVoiceEvaluateBean.evaluateCallback = object : OnEvaluateVoiceCallback() {
            override fun onOK(data: Any?) {
                if (mRootView == null) {
                    return
                }
                ReportUtil.log2(TAG, "onOK-先声测评结果成功")
                // A hard cast, so any non-String payload throws ClassCastException.
                val result = data as String
                mRootView?.showFollowLoading()
                // setResult must run before the two async requests, because it creates the fresh
                // mResultdata that both replies write into and clears the latch.
                setResult(currentPosition)//评测成功后
                getAiScore(result, currentPosition)
                updateRecord(currentPosition)
            }

            override fun onError(code: Int, msg: String?) {
                if (mRootView == null) {
                    return
                }
                ReportUtil.log2(TAG, "onError-测评失败,code=$code,msg=$msg")
                LCSpConfig.getEvaluate()?.handleError(code, msg)
                // A failed evaluation only shows a score of 0; nothing is added to mResulList.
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
                // Example: with 3 original items, finishing the third item raises this to 3, which
                // is not less than 3, so the results are submitted. A null mOriginList throws at
                // the !! below.
                currentPosition += 1
                if (currentPosition >= mOriginList?.size!!) {
                    submitResult()
                } else {
                    // The list is appended rather than replaced, so the new row's index equals
                    // currentPosition.
                    mOriginList?.get(currentPosition)?.let { mList?.add(it) }
                    mRootView?.showNextShort(currentPosition)
                }
            }

            override fun checkPremission(): Boolean {
                (activity as FollowReadActivity).let {
                    if (it.hasVoicePermission()) {
                        return true
                    }
                    it.requestPermission()
                }
                return false
            }
        }
        mRootView?.showData(mVoiceEvaluateBean, mData?.audioUrl)
    }

    private fun setResult(position: Int) {
        if (mRootView == null) {
            return
        }
        val children = mQuestionsBean?.children
        mResultdata = null
        isEvaluateSucess = false
        mResultdata = FollowReadResultBean()
        // Kotlin turns a null id into the text "null" here instead of failing.
        mResultdata?.questionParentId = mQuestionsBean?.questionId.toString()
        mResultdata?.questionId = children?.get(position)?.questionId.toString()
        mResultdata?.index = mQuestionsBean?.questionIndex.toString()
    }

    var mResultdata: FollowReadResultBean? = null

    /**
     * The reply callbacks write into the mResultdata field as it stands when they arrive, not into
     * a captured copy.
     */
    private fun getAiScore(result: String, position: Int) {
        mModel?.getAIScore(result, object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (mRootView == null) {
                    return
                }
                val score = data as String
                mResultdata?.score = score
                ReportUtil.log2(TAG, "ai结果成功:data=${data.toString()}")
                updateAIScore(position)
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

    /**
     * Trace: the upload returns first and the latch goes from false to true, so this returns. The
     * score then arrives and the latch is true, so the result is stored, the row is refreshed, the
     * score is shown, and the latch goes back to false. If either request fails, the latch is only
     * cleared by the next setResult.
     */
    fun updateAIScore(position: Int) {
        if (mRootView == null) {
            return
        }
        isEvaluateSucess = if (isEvaluateSucess) {
            mResulList[mResultdata?.questionId] = mResultdata//更新数据
            notifyitem(position)
            mRootView?.setAIScore(mResultdata?.score)
            false
        } else {
            true
        }
    }

    private fun notifyitem(position: Int) {
        if (mRootView == null) {
            return
        }
        var children: ChildrenBean? = null
        if (mQuestionsBean != null && mQuestionsBean?.children != null) {
            // When the question or its children are null, children stays null and the field writes
            // below are skipped.
            children = mQuestionsBean?.children!![position]
        }
        children?.isevaluateEnd = true
        // The score text is parsed to Int, so a null score fails at !! and non-numeric text throws
        // NumberFormatException.
        children?.score = mResultdata?.score?.toInt()!!
        children?.answerUrl = mResultdata!!.answerUrl
        mRootView?.notified(position)
    }

    /**
     * No recording is passed from here; the model decides which audio it uploads.
     */
    private fun updateRecord(position: Int) {
        mModel?.handleVoice(object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (mRootView == null) {
                    return
                }
                val answerUrl = data as String
                mResultdata?.answerUrl = answerUrl
                ReportUtil.log2(TAG, "上传音频成功:data=${data.toString()}")
                updateAIScore(position)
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

        //上报
        GSLogUtil.collectClickLog(GSConstants.p!!.currRefer, ReportCode.FOLLOW_READ_SUBMIT_RESULT,
                mResultdata?.questionId?.let { ReportUtil.genFollowReadData(it) })


        // When no item has received both replies, nothing is sent and the view simply moves on.
        if (mResulList.isNullOrEmpty()) {
            ReportUtil.log2(TAG, "submitResult-showNext")
            mRootView?.showNext()
            return
        }
        // The whole map is sent in one request, covering every item stored so far.
        mModel?.submitResult(mResulList, object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (mRootView == null) {
                    return
                }
                ReportUtil.log2(TAG, "提交结果成功")
                //提交结果成功，显示下一个条目
                mRootView?.showNext()
                //提交成功，删除录音文件
                LCSpConfig.getEvaluate()?.deleteSingleFile(LCSpConfig.getEvaluate()?.getVoiceUrl())
            }

            override fun onError(code: Int, msg: String?) {
                if (mRootView == null) {
                    return
                }
                ReportUtil.log2(TAG, "提交结果异常:code=$code,msg=$msg")
                // On failure the message is toasted and showNext is not called, so the view stays
                // on this exercise.
                ToastUtil.show(mContext, msg)
            }
        })
    }

    /**
     * 初始化最开始第一条数据
     */
    fun initData(mQuestionsBean: QuestionsBean?) {
        // The children list is used as it stands, without a copy.
        this.mOriginList = mQuestionsBean?.children
        mList = ArrayList()
        // Only the first child is shown at the start; an empty children list throws
        // IndexOutOfBoundsException here.
        mOriginList?.get(0)?.let { mList?.add(it) }
        // The view gets the same list instance that onNext later appends to.
        mRootView?.initRecycleView(mList!!)
    }

}
