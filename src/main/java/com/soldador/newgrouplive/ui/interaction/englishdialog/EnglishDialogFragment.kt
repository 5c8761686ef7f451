/*
 * Runs the in-class English dialogue speaking exercise. EnglishDialogPresenter loads a dialogue,
 * and the fragment marks which sentences belong to the local student's role and steps a
 * RecyclerView through them. For each of the student's own sentences it runs a 10-second
 * countdown, then records audio and hands it to the voice evaluator held on RoomModel. Data
 * arrives through setEnglishDialogData and groupSuccess, and both must have happened (or playback
 * be active) before setData renders anything; signal methods from outside move the shared curr
 * index. In playback or single mode the fragment advances itself; otherwise it waits for signals.
 * Settlement is requested once, the result view shows the average score, and release resets the
 * state whenever the fragment is hidden or its view is destroyed.
 */
package com.soldador.newgrouplive.ui.interaction.englishdialog

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SpanUtils
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.evaluate.OnEvaluateVoiceCallback
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.IEnglishDialogContract
import com.soldador.newgrouplive.service.entity.EnglishEvaluateEntity
import com.soldador.newgrouplive.service.entity.InteractTopicDetailEntity
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.widget.recycleview.NoScrollRecycleView
import com.soldador.newgrouplive.widget.recycleview.TopSmoothLayoutManager
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.service.live.entity.GSLAudioFrame
import com.callerex.gsl.service.live.enums.GslLiveEngineType
import com.callerex.gsl.service.live.enums.GslLiveRoleType

import java.util.ArrayList

import org.json.JSONObject

/**
 * desc   : 课上互动-英语对话语音题
 * @className EnglishDialogFragment
 */
class EnglishDialogFragment : BaseInteractionFragment(), IEnglishDialogContract.IView {

    val TAG = "英语对话语音题"
    /**
     * Cleared by cancelEvaluate, stopVoiceEvaluate and release; the checks compare it with false,
     * so a null value would not block stopVoiceEvaluate or updateAudioData.
     */
    var isFollowReading: Boolean? = false
    private var mPresenter: EnglishDialogPresenter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Holds the same list object as mDetail.voiceTopicOptions, assigned by reference in setData,
     * so the isRead and isLeft flags are changed in place and release's clear() empties that list.
     */
    private var mList: ArrayList<InteractTopicDetailEntity.VoiceTopicOptionsBean>? = null
    private var mAdapter: RecycleAdapter? = null
    var mDetail: InteractTopicDetailEntity? = null
    /**
     * Only ever set to true, by isSelfEndTopic; release is the only place that sets it back to
     * false.
     */
    private var isTalkEnd = false //统计是否答题结束，当前的sort已经是最后一条了	(用在收到信令，对方离开房间时，自己不在读的时候，用于结算)
    /**
     * Index into mList of the sentence currently highlighted or being read; the scrolling methods
     * and signals move it, and release sets it back to 0.
     */
    private var curr = 0
    /**
     * Set by groupSuccess. When true, muting goes through sub engine 1, audio frames are forwarded
     * to the evaluator, and a custom sample rate is passed on.
     */
    private var mIsCreateVoiceEngine = false
    /**
     * Set once in onDestroyView, after which checkFragmentHide always reports hidden.
     */
    private var isDestroyView = false
    /**
     * Set through needLoading; initFragment does nothing unless it is true, and release clears it,
     * so showing the fragment again needs a fresh needLoading(true).
     */
    var mIsNeed = false
    /**
     * Set through showResult. It makes initFragment fetch the evaluation result instead of the
     * dialogue and lets the list scroll freely.
     */
    private var mShowResultView = false
    /**
     * Becomes true once dialogue data or the result view has been shown; in the playback or
     * no-custom-engine branch, exitVoiceEngine only resets the class when it is true.
     */
    private var mShowSuccess = false
    /**
     * Rebuilt by initReadBeforeAnimator on every startRead call, so each sentence gets a fresh
     * animator with fresh listener state.
     */
    private var mReadBeforeAnimation: ObjectAnimator? = null
    /**
     * Hard-coded off, which keeps setTestClickListener from showing or wiring the test panel.
     */
    private var testOpen = false

    /**
     * 自己应读的题目数量
     */
    var ownTopicCount = 0

    /**
     * Guards settlement so getAiScoreOrSettlement is sent with the settle flag at most once until
     * release clears it.
     */
    var isSettlementIng = false

    /**
     * Falls back to an empty View when no inflater is supplied, so a view is always returned.
     */
    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        val currentView = inflater?.inflate(
            R.layout.newlive_fragment_interaction_english_dialog,
            container, false
        )
        return currentView ?: View(activity)
    }

    /**
     * The presenter is created and attached before initFragment runs, because initFragment
     * immediately calls presenter fetches.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ReportLog.log(TAG, "onViewCreated，mIsNeed=$mIsNeed")
        mPresenter = EnglishDialogPresenter()
        mPresenter?.onAttach(this)
        initFragment()
    }

    /**
     * Hiding tears everything down through release; showing runs initFragment again, which only
     * reloads if needLoading(true) was called after that release.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        ReportLog.log(TAG, "onHiddenChanged，对话题隐藏hidden=$hidden")
        if (hidden) {
            release()
        } else {
            initFragment()
        }
    }

    /**
     * init view
     */
    private fun initFragment() {
        if (mIsNeed) {
            setView()
            initRecycleView()
            setClickListener()
            setTestClickListener()
            showLoading(true)
            // In result mode the presenter fetches the finished evaluation, which reaches
            // initResultView; otherwise it fetches the dialogue, which reaches
            // setEnglishDialogData.
            if (mShowResultView) {
                mPresenter?.fetchEvaluateResultData()
            } else {
                mPresenter?.fetchEnglishDialogDetail()
            }

        }
    }

    /**
     * 初始化-对话前动画
     */
    private fun initReadBeforeAnimator() {
        // The countdown bar shrinks horizontally from full size to zero over the duration set
        // below.
        mReadBeforeAnimation = ObjectAnimator.ofFloat(
            requireView().findViewById<TextView>(R.id.tv_read_before_ed),
            "scaleX",
            1f,
            0f
        ) // 设置动画效果 缩放
        mReadBeforeAnimation?.duration = 10 * 1000L//动画时间
        // pivotX equals the bar width that setView assigns (half the screen width), so the bar
        // shrinks toward its right edge. For example, a 1080px-wide screen gives a width of 540
        // and a pivotX of 540.
        val width = ScreenDisplayUtil.screenWidthPx(mContext) / 2 // 设置动画缩放中心点
        requireView().findViewById<TextView>(R.id.tv_read_before_ed)?.pivotX = width.toFloat()
        mReadBeforeAnimation?.interpolator = LinearInterpolator()
        // Captured by the update lambda and local to this animator, so the centered hint toast
        // shows only once per countdown, when play time reaches 5 seconds.
        var toast = true
        mReadBeforeAnimation?.addUpdateListener { animation ->
            if (animation.currentPlayTime >= 5 * 1000 && toast) {
                toast = false
                toastCenter(
                    mContext,
                    mContext.resources.getString(R.string.newlive_english_dialog_before_limit)
                )
            }
        }
        mReadBeforeAnimation?.addListener(object : AnimatorListenerAdapter() {
            // Android's Animator.cancel() calls onAnimationCancel and then onAnimationEnd. This
            // flag lets onAnimationEnd skip the automatic advance after a cancel, and it is reset
            // so the next end is handled normally.
            private var isCancel = false
            override fun onAnimationStart(animation: Animator) {
                ReportLog.log(TAG, "initReadBeforeAnimator-对话前动画开始")
            }

            override fun onAnimationCancel(animation: Animator) {
                NGLog.d(TAG, "initReadBeforeAnimator-对话前动画取消")
                isCancel = true
                requireView().findViewById<TextView>(R.id.tv_read_before_ed)?.visibility = View.GONE
            }

            // Reached only when the 10 seconds run out without a microphone tap: the progress and
            // countdown views are switched off and readNext moves on without a recording.
            override fun onAnimationEnd(animation: Animator) {
                if (checkFragmentHide()) return
                ReportLog.log(TAG, "initReadBeforeAnimator-对话前动画结束,isCancel=$isCancel")
                if (isCancel) {
                    isCancel = false
                    return
                }
                requireView().findViewById<EnglishDialogVoiceView>(R.id.voice_edv)
                    ?.isEnableVoiceProgress(false)// 倒计时动画结束
                requireView().findViewById<TextView>(R.id.tv_read_before_ed)?.visibility = View.GONE
                requireView().findViewById<EnglishDialogVoiceView>(R.id.voice_edv)
                    ?.hideVoiceAnimator()
                readNext()
            }
        })
    }

    /**
     * 开始对话前动画
     */
    private fun startReadBeforeTimer() {
        if (checkFragmentHide()) return
        // Cancelling a started animator first makes start() restart it from full width instead of
        // continuing; the cancel path hides the bar, and the next line shows it again.
        if (mReadBeforeAnimation?.isStarted == true || mReadBeforeAnimation?.isRunning == true) {
            mReadBeforeAnimation?.cancel()
        }
        requireView().findViewById<TextView>(R.id.tv_read_before_ed)?.visibility = View.VISIBLE
        mReadBeforeAnimation?.start()
    }

    /**
     * 开始读下一句
     */
    private fun readNext() {
        // getAiScore(null) reports the sentence with no evaluation result, which also updates
        // isTalkEnd, before the list scrolls to the next sentence.
        if (checkFragmentHide()) return
        getAiScore(null)
        //开始滑动下一题
        autoStartScrollNext()
    }

    /**
     * init recycleView
     */
    private fun initRecycleView() {
        // The list cannot be scrolled by hand unless the fragment is in result mode;
        // showEvaluateResult turns scrolling on later.
        linearLayoutManager = TopSmoothLayoutManager(mContext)
        requireView().findViewById<NoScrollRecycleView>(R.id.rv_english_dialog)?.layoutManager =
            linearLayoutManager

        requireView().findViewById<NoScrollRecycleView>(R.id.rv_english_dialog)
            ?.supportScroll(mShowResultView)
    }

    /**
     * 设置UI
     */
    private fun setView() {
        //最外层宽高
        val mWidth = ScreenDisplayUtil.screenWidthPx(mContext)
        val mHeight = ScreenDisplayUtil.screenHeightPx(mContext)
        //按屏幕宽高的31/48、27/48计算列表的宽高
        val recycle = requireView().findViewById<NoScrollRecycleView>(R.id.rv_english_dialog)
        // For example, a 1920x1080 screen gives a list of 1920*31/48 = 1240 by 1080*27/48 = 607
        // px, since integer division drops the .5.
        recycle?.layoutParams?.width = mWidth * 31 / 48
        recycle?.layoutParams?.height = mHeight * 27 / 48

        //设置对话前动画的位置及大小
        requireView().findViewById<TextView>(R.id.tv_read_before_ed)?.width = mWidth / 2

        //设置左右距离
        val layoutParams =
            requireView().findViewById<EnglishDialogVoiceView>(R.id.voice_edv)?.layoutParams as FrameLayout.LayoutParams
        // Each side margin is a fifth of the screen width, for example 384px on a 1920px screen,
        // which leaves the voice view the middle three fifths.
        layoutParams?.leftMargin = mWidth * 1 / 5
        layoutParams?.rightMargin = mWidth * 1 / 5
    }

    /**
     * 点击事件
     */
    private fun setClickListener() {
        //再来一次，下一步,用来测试UI
        requireView().findViewById<Button>(R.id.next_ed)?.setOnClickListener {
            // Fills the result view with fixed sample values so its animation can be seen without
            // a real settlement.
            val resultBean = EnglishEvaluateEntity()
            resultBean.coinsCount = "12"
            resultBean.rewardedFlag = true
            resultBean.voiceTalkAvgScore = "90"
            requireView().findViewById<EvaluateDialogResultView>(R.id.result_ed)
                ?.setData(resultBean, object : AnimatorListenerAdapter() {})
        }
        requireView().findViewById<ImageView>(R.id.iv_close_ed)?.setOnClickListener {
            ReportLog.log(
                TAG,
                "手动关闭答题板，isCreateVoiceEngine=${mIsCreateVoiceEngine}"
            )
            // The evaluation is cancelled first so the microphone is muted before the interaction
            // closes.
            cancelEvaluate()
            // The error-exit report is skipped during playback, and also in single mode when the
            // loading view reports that it is not loading; in every other case it is sent.
            if (!RoomModel.getInstance().isShowPlayback() && !(requireView().findViewById<EnglishVoiceLoadView>(
                    R.id.evl_loading_fragment
                )?.isShowLoading() == false && RoomModel.getInstance().single)
            ) {
                ReportLog.log(TAG, "发送异常通知")
                mPresenter?.englishDialogErrorExit(4, "退出答题页")
            }
            mActionListener?.stopInteraction(22)
        }
        requireView().findViewById<EnglishDialogVoiceView>(R.id.voice_edv)?.apply {
            // A tap during the reading progress ends the reading early; any other tap first checks
            // the recording permission and then starts reading.
            findViewById<TextView>(R.id.tv_voice_edv)?.setOnClickListener {
                NGLog.d(
                    TAG,
                    "用户点击话筒，按钮在跟读倒计时=${
                        requireView().findViewById<EnglishDialogVoiceView>(R.id.voice_edv)
                            ?.isRunningVoiceProgress()
                    }"
                )
                if (requireView().findViewById<EnglishDialogVoiceView>(R.id.voice_edv)
                        ?.isRunningVoiceProgress() == true
                ) {
                    ReportLog.log(
                        TAG,
                        "点击话筒结束跟读"
                    )
                    requireView().findViewById<EnglishDialogVoiceView>(R.id.voice_edv)
                        ?.stopVoiceProgress()
                } else {
                    // 检查麦克风使用权限
                    if (mActionListener?.checkPermission(
                            Manifest.permission.RECORD_AUDIO,
                            "请求获取录音权限",
                            126
                        ) == false
                    ) {
                        return@setOnClickListener
                    }
                    clickVoiceAndStartEvaluate()
                }
            }
        }
    }

    /**
     * 点击话筒并触发评测
     */
    private fun clickVoiceAndStartEvaluate() {
        // Starting a reading without loaded data is ignored, because the sentence and topic
        // subtype come from mDetail and mList.
        if (checkFragmentHide() || mDetail == null) return
        ReportLog.log(
            TAG,
            "clickVoiceAndStartEvaluate-点击话筒开始跟读"
        )
        // Cancelling the countdown runs its cancel listener, which hides the bar; the isCancel
        // flag then stops onAnimationEnd from also calling readNext.
        mReadBeforeAnimation?.cancel()
        requireView().findViewById<EnglishDialogVoiceView>(R.id.voice_edv)
            ?.isEnableVoiceProgress(false)
        // The sentence is taken before the delay; if the list is null or was released in the
        // meantime, the delayed block does nothing.
        val bean = mList?.get(curr)
        //隐藏倒计时动画
        requireView().findViewById<EnglishDialogVoiceView>(R.id.voice_edv)
            ?.stopVoiceAnimator()
        //跟读前调整录音通道
        muteVoiceEngineAudioStream()
        // Starting the evaluator 400 ms later gives the audio change time to take effect, and the
        // fragment-hidden check is repeated because the page may have closed during the wait.
        requireView().findViewById<EnglishDialogVoiceView>(R.id.voice_edv)
            ?.postDelayed({
                if (checkFragmentHide()) return@postDelayed
                if (bean == null) return@postDelayed
                startVoiceEvaluate()
            }, 400)
    }


    /**
     * 取消语音评测
     */
    fun cancelEvaluate() {
        // The flag is cleared before muting, so updateAudioData stops forwarding frames right
        // away.
        isFollowReading = false
        //关闭麦克风
        muteAudio(true)
        RoomModel.getInstance().mH5VoiceEvaluate?.cancelVoiceEvaluate()
    }

    /**
     * 开启语音评测
     */
    fun startVoiceEvaluate() {
        ReportLog.log(
            TAG,
            "startVoiceEvaluate--使用自定义录音机${mIsCreateVoiceEngine},mList空=${
                mList.isNullOrEmpty()
            }"
        )
        if (checkFragmentHide()) return
        if (mList.isNullOrEmpty()) return
        // Copies the current sentence's recording URL, text and evaluation type into a
        // VoiceEvaluateBean; a null topicSubType becomes the string "null" through Kotlin's
        // toString on a nullable value.
        val bean = mList?.get(curr)
        val itemBean = VoiceEvaluateBean()
        itemBean.recordUrl = bean?.recordUrl
        itemBean.textContent = bean?.textContent
        itemBean.evaluateType = bean?.evaluateType
        itemBean.topicSubType = mDetail?.topicSubType.toString()
        itemBean.context = mContext
        itemBean.evaluateCallback = getEvaluateCallBack()
        // A sample rate is set only for the custom recording path: 16000 Hz on the HRTC engine and
        // 48000 Hz otherwise. With the default recorder it is left unset.
        if (mIsCreateVoiceEngine) {
            itemBean.customSampleRate = if (GslLiveManager.getInstance().engineType == GslLiveEngineType.HRTC)
                16000L
            else 48000L
        }
        RoomModel.getInstance().mH5VoiceEvaluate?.startVoiceEvaluate(itemBean, mIsCreateVoiceEngine)
    }

    /**
     * 停止语音评测
     */
    fun stopVoiceEvaluate() {
        if (checkFragmentHide()) return
        NGLog.d("VoiceEvaluateUtil","stopVoiceEvaluate-isFollowReading=${isFollowReading}，thread=${Thread.currentThread()}")
        // Stops only while a reading is active, and clearing the flag first makes a second stop
        // call return early.
        if (isFollowReading == false) return
        isFollowReading = false
        //关闭麦克风
        muteAudio(true)
        // The evaluator is stopped 50 ms after the microphone is muted.
        requireView().findViewById<EnglishDialogVoiceView>(R.id.voice_edv)?.postDelayed({
            RoomModel.getInstance().mH5VoiceEvaluate?.stopVoiceEvaluate(getEvaluateCallBack())
        }, 50)
    }

    /**
     * 评测结果监听
     */
    private fun getEvaluateCallBack(): OnEvaluateVoiceCallback {
        // Builds a new EvaluateCallBack on every call, so the callback passed at start and the one
        // passed at stop are separate instances that share this fragment.
        return EvaluateCallBack(this)
    }

    /**
     * 组装语音数据
     */
    fun buildVoiceDataToString(result: String, data: Any?): String {
        // Wraps the evaluator result under "voiceData"; JSONObject throws JSONException when the
        // result is not valid JSON.
        val jsonObject = JSONObject()
        val voiceData = JSONObject(result)
        jsonObject.put("voiceData", voiceData)
        // A non-empty String in data becomes recordUrl. Otherwise, including when data is not a
        // String, the result's audioUrl is used if present, so {"audioUrl":"a"} with a null data
        // gives recordUrl "a".
        if ((data as? String).isNullOrEmpty()) {
            if (voiceData.has("audioUrl")) {
                jsonObject.put("recordUrl", voiceData.getString("audioUrl"))
            }
        } else {
            jsonObject.put("recordUrl", data)
        }
        return jsonObject.toString()
    }

    /**
     * 自动跳转下一题
     */
    fun autoStartScrollNext() {
        // Only playback or single mode advances on its own; in group mode the next reading is
        // started by signals.
        if (checkFragmentHide()) return
        if (!isPlayOrSingle()) return
        // The exercise ends when the current index is the last one or isSelfEndTopic has already
        // flagged the end; otherwise the list scrolls and the next countdown starts.
        if (curr >= mList!!.size - 1 || isTalkEnd) {
            //答题结全结束
            NGLog.d(TAG, "autoStartScrollNext-答题完全结束--等待结算")
            startSettlement()
            requireView().findViewById<EnglishDialogVoiceView>(R.id.voice_edv)?.showRootView(false)
        } else {
            scrollToNext()
            if (isPlayOrSingle()) {
                startRead()
            }
        }
    }

    /**
     * 开始展示数据
     */
    private fun showData() {
        // Each call builds a new adapter over mList and adds to ownTopicCount.
        if (checkFragmentHide()) return
        if (mDetail == null || mList.isNullOrEmpty()) {
            ReportLog.log(TAG, "showData---数据为空")
            return
        }
        NGLog.d(TAG, "showData--展示数据,curr=$curr")
        mAdapter = RecycleAdapter(mContext, mList!!)
        requireView().findViewById<NoScrollRecycleView>(R.id.rv_english_dialog)?.adapter = mAdapter
        countOwnTopics()
        NGLog.d(TAG, "showData--自己应读总数=$ownTopicCount，curr=$curr")
        //数据渲染完成，开始跟读
        if (mDetail?.canFirstRead == true) {
            // post delays the scroll and the start of reading until the new adapter has been laid
            // out. Reading starts here only when intFirstReadPosition found that the student reads
            // first.
            requireView().findViewById<NoScrollRecycleView>(R.id.rv_english_dialog)?.post {
                requireView().findViewById<NoScrollRecycleView>(R.id.rv_english_dialog)
                    ?.smoothScrollToPosition(curr)
                startRead()
            }
        }
    }

    /**
     * 被读取句子
     */
    private fun startRead() {
        // curr can go past the end when notifyColor falls back to Int.MAX_VALUE; that case leads
        // to settlement instead of a reading.
        if (checkFragmentHide()) return
        // A fresh animator is built before the timer starts, so the toast flag and cancel flag
        // begin new for this sentence.
        if (curr <= mList!!.size - 1) {
            val bean = mList?.get(curr)
            ReportLog.log(
                TAG,
                "startRead-开始跟读，textContent=${bean?.textContent},id=${bean?.id}"
            )

            // 开启对话前动画
            initReadBeforeAnimator()
            startReadBeforeTimer()
            requireView().findViewById<EnglishDialogVoiceView>(R.id.voice_edv)?.showRootView(true)
            //开启倒计时
            requireView().findViewById<EnglishDialogVoiceView>(R.id.voice_edv)?.startVoiceAnimator()
        } else {
            //答题完全结束
            NGLog.d(TAG, "startRead-答题完全结束--等待结算")
            startSettlement()
            requireView().findViewById<EnglishDialogVoiceView>(R.id.voice_edv)?.showRootView(false)
        }
    }

    /**
     * 滚动下一题位置
     * @param nextIndex
     */
    private fun scrollToNext(nextIndex: Int? = 1) {
        // nextIndex is an offset from curr, used only in group mode; signSlideNextTopic passes the
        // distance to the signalled sentence.
        if (checkFragmentHide()) return
        // A running countdown is cancelled so it cannot call readNext for the sentence that is
        // being left.
        if (mReadBeforeAnimation?.isRunning == true) {
            requireView().findViewById<EnglishDialogVoiceView>(R.id.voice_edv)?.hideVoiceAnimator()
            mReadBeforeAnimation?.cancel()
        }
        if (mList.isNullOrEmpty()) {
            ReportLog.log(TAG, "scrollToNext---数据为空")
            return
        }
        val mLastPosition = mList!!.size - 1
        // At the last sentence only its highlight is cleared; the list does not move and curr
        // stays the same.
        if (curr >= mLastPosition) {
            val bean = mList!![curr]
            bean.isRead = false
            mAdapter?.notifyDataSetChanged()
            ReportLog.log(TAG, "scrollToNext---curr=$curr,已经到最后一条")
            return
        }
        //第一行的位置
        scrollPosition(mLastPosition, nextIndex)
        //颜色变化
        notifyColor(mLastPosition, nextIndex)
    }

    /**
     * 更新当前句子的已读状态
     */
    private fun notifyColor(mLastPosition: Int, nextIndex: Int? = 1) {
        // Clears the old highlight and computes the next curr. In playback or single mode it comes
        // from the presenter's role lookup (Int.MAX_VALUE if the presenter is gone); otherwise it
        // is curr plus nextIndex. For example, curr 2 with offset 3 gives 5, and if the last index
        // is 4 nothing is highlighted while curr stays 5. Exceptions are only logged.
        if (checkFragmentHide()) return
        try {
            val oldBean = mList!![curr]
            oldBean.isRead = false
            curr = if (isPlayOrSingle()) {
                mPresenter?.getRoleNextIndex(mList, curr) ?: Int.MAX_VALUE
            } else {
                curr.plus(nextIndex!!)
            }
            if (curr <= mLastPosition) {
                mList!![curr].isRead = true
                mAdapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            ReportLog.error(TAG, "e=${e.toString()}")
        }
    }

    /**
     * 滚动位置
     */
    private fun scrollPosition(mLastPosition: Int, nextIndex: Int? = 1) {
        // findFirstVisibleItemPosition returns -1 when no row is visible, and curr is used in that
        // case.
        var currPostion = linearLayoutManager?.findFirstVisibleItemPosition()
            ?: -1//第一个项（可见的）的位置
        if (currPostion < 0) {//说明第一项不可见
            currPostion = curr
        }
        val lastPostion =
            linearLayoutManager?.findLastCompletelyVisibleItemPosition()//最后一个完全可见项的位置
        val nextPostion: Int = if (isPlayOrSingle()) {
            mPresenter?.getRoleNextIndex(mList, currPostion) ?: Int.MAX_VALUE
        } else {
            currPostion + nextIndex!!
        }
        // Scrolls only while neither the last completely visible row nor the first visible row is
        // the last sentence, and the target is in range. For example, with six sentences (last
        // index 5), first visible 1, last completely visible 3 and offset 1, curr becomes 1 and
        // the list scrolls to 2.
        if (lastPostion != mLastPosition && currPostion != mLastPosition && nextPostion <= mLastPosition) {
            curr = currPostion
            //条目向上移动
            ReportLog.log(
                TAG,
                "scrollPosition-滑动到下一题，textContent=${
                    mList?.get(curr)?.textContent
                },id=${mList?.get(curr)?.id},nextContext=${
                    mList?.get(nextPostion)?.textContent
                },nextid=${mList?.get(nextPostion)?.id}"
            )
            requireView().findViewById<NoScrollRecycleView>(R.id.rv_english_dialog)
                ?.smoothScrollToPosition(nextPostion)
        }
    }

    fun needLoading(isNeed: Boolean) {
        // Must be called with true before the view is created or shown, since initFragment reads
        // the flag.
        NGLog.d(TAG, "needLoading-${isNeed},logid=${RoomModel.getInstance().roomStatus?.teachingExerciseLogId}")
        mIsNeed = isNeed
    }

    /**
     * 拉取结束的数据
     */
    private fun setData() {
        // Runs only from showEnglishDialogData, once both the dialogue and the group result are
        // present.
        if (checkFragmentHide()) return
        mList = mDetail?.voiceTopicOptions
        if (mDetail == null || mList.isNullOrEmpty()) {
            ReportLog.log(TAG, "setData--收到对话数据为空")
            return
        }

        if (RoomModel.getInstance().isShowPlayback()) {
            // In playback the student's role comes from the detail's roleCode, falling back to 1
            // when it is absent.
            RoomModel.getInstance().ownAxgStudentRole = mDetail?.roleCode ?: 1
            ReportLog.log(TAG, "setData--自己回放时角色=${mDetail?.roleCode}")
        }
        intFirstReadPosition(mDetail)
        // Every sentence of another role is marked isLeft, so only the student's own lines are
        // laid out on the other side.
        mDetail?.voiceTopicOptions?.forEachIndexed { _, bean ->
            bean.isLeft = RoomModel.getInstance().ownAxgStudentRole != bean.roleCode
        }
        showTopicData()
    }

    private fun showTopicData() {
        // The loading view is hidden before the list is filled.
        showLoading(false)
        showData()
    }

    /**
     * 确定第一读的位置
     */
    private fun intFirstReadPosition(mDetail: InteractTopicDetailEntity?) {
        // With roles [2,1,2] and own role 1, playback or single mode picks index 1 and can read
        // first. Group mode always highlights index 0, sets curr to 0, marks canFirstRead false
        // and waits for signals. If single mode finds no own sentence, curr and canFirstRead stay
        // unchanged.
        if (checkFragmentHide()) return
        val list = mDetail?.voiceTopicOptions
        val listSize = list?.size ?: 0
        for (index in 0 until listSize) {
            val bean = list!![index]
            if (isPlayOrSingle()) {
                //课程回放(或者落单被传值为isPlayOrSingle)，如果是自己的第一次开始读
                if (bean?.roleCode == RoomModel.getInstance().ownAxgStudentRole) {
                    bean?.isRead = true
                    mDetail?.canFirstRead = true
                    curr = index
                    ReportLog.log(
                        TAG,
                        "setData-第一个被读句子=${bean.textContent},句子角色=${bean.roleCode},自己角色=${RoomModel.getInstance().ownAxgStudentRole}"
                    )
                    break
                }
            } else {
                if (index == 0) {
                    bean?.isRead = true
                    mDetail?.canFirstRead =
                        RoomModel.getInstance().ownAxgStudentRole == bean?.roleCode
                    curr = index
                    ReportLog.log(
                        TAG,
                        "setData-第一个被读句子=${bean?.textContent},句子角色=${bean?.roleCode},自己角色=${RoomModel.getInstance().ownAxgStudentRole}"
                    )
                    break
                }
            }
        }
    }

    private fun isPlayOrSingle(): Boolean {
        // Playback and single (unpaired) mode share one path in which the fragment moves through
        // sentences by itself.
        return RoomModel.getInstance().isShowPlayback() || RoomModel.getInstance().single
    }

    /**
     * 请求分数，是否结算
     */
    fun getAiScore(evaluateResult: String?) {
        if (checkFragmentHide()) return
        // isTalkEnd is refreshed first so the presenter learns whether this sentence finished the
        // exercise; the current sentence's id is sent with the score.
        isSelfEndTopic()
        val bean = mList!![curr]
        NGLog.d(TAG, "getAiScore-isTalkEnd=$isTalkEnd")
        mPresenter?.getAiScoreOrSettlement(evaluateResult, isTalkEnd, false, bean?.id)
    }

    /**
     * 检测自己是否答题结束
     */
    fun isSelfEndTopic() {
        if (checkFragmentHide()) return
        // Returns when there is no list or presenter; isTalkEnd is only ever set to true here,
        // never back to false.
        if (mList.isNullOrEmpty() || mPresenter == null) return
        //统计是否不在读的时候答题结束，当前的sort已经是最后一条了
        if (curr == mList!!.size - 1) {
            isTalkEnd = true
        }
        if (isPlayOrSingle()) {
            // 查询下一个自己要读的句子
            val roleNextIndex = mPresenter?.getRoleNextIndex(mList, curr)
            // In playback or single mode the exercise also ends when the next own-sentence index
            // from the presenter is larger than the list size. For example, with 5 sentences a
            // returned 7 ends it.
            if (roleNextIndex!! > mList!!.size) {
                isTalkEnd = true
            }
        }
    }

    /**
     * 跟读启动时，解除权限
     */
    private fun muteVoiceEngineAudioStream() {
        NGLog.d(
            TAG,
            "muteVoiceEngineAudioStream-回放/落单:${isPlayOrSingle()},isCreatevoiceEngine=${mIsCreateVoiceEngine}"
        )
        // Without the custom engine there is no sub-engine stream to unmute; small-group classes
        // instead turn off main-engine local audio, and the method returns.
        if (!mIsCreateVoiceEngine) {
            if (RoomModel.getInstance().isSmallGroupClass) {
                GslLiveManager.getInstance().liveEngine.enableLocalAudio(false)
                ReportLog.log(TAG, "关闭小组课录音")
            }
            return
        }
        muteAudio(false)
    }

    /**
     * 切换到主讲模式
     */
    fun switchVoiceEngine() {
        // In small-group classes the default sub engine is first muted and made an audience. Sub
        // engine 1 is then made a broadcaster with local audio on, while the main engine's local
        // audio is switched off.
        if (checkFragmentHide() || mDetail == null) return
        ReportLog.log(
            TAG,
            "switchVoiceEngine-切换主讲模式,isSmallGroupClass=${RoomModel.getInstance().isSmallGroupClass}"
        )
        if (RoomModel.getInstance().isSmallGroupClass) {//关闭子引擎音频、视频，切为观众
            GslLiveManager.getInstance().liveSubEngine?.muteLocalAudioStream(true)
            GslLiveManager.getInstance().liveSubEngine?.muteLocalVideoStream(true)
            GslLiveManager.getInstance().liveSubEngine?.enableLocalAudio(false)
            GslLiveManager.getInstance().liveSubEngine?.setRole(GslLiveRoleType.LIVE_ROLE_AUDIENCE)
        }
        GslLiveManager.getInstance().getLiveSubEngine(1)
            ?.setRole(GslLiveRoleType.LIVE_ROLE_BROADCASTER)
        GslLiveManager.getInstance().getLiveEngine()?.enableLocalAudio(false)
        GslLiveManager.getInstance().getLiveSubEngine(1)
            ?.enableLocalAudio(true)
    }

    /**
     * 退出当前使用的音频引擎（落单小组课，大班课）
     */
    private fun exitVoiceEngine() {
        ReportLog.log(
            TAG,
            "exitVoiceEngine-退出对话引擎，回放=${isPlayOrSingle()},mIsCreateVoiceEngine=${mIsCreateVoiceEngine},mShowSuccess=$mShowSuccess"
        )
        // For playback or no custom engine the presenter resets the small-group class, but only
        // after data was shown; otherwise the action listener exits the voice engine. release
        // calls this before clearing the two flags it reads.
        if (RoomModel.getInstance().isShowPlayback() || !mIsCreateVoiceEngine) {
            if (!mShowSuccess) return
            mPresenter?.resetSmallGroupClass(mIsCreateVoiceEngine)
        } else {
            mActionListener?.exitVoiceEngine()
        }
    }

    private fun muteAudio(ismute: Boolean) {
        ReportLog.log(TAG, "muteAudio-ismute=$ismute，mIsCreateVoiceEngine=$mIsCreateVoiceEngine")
        // Does nothing without the custom engine; main-engine audio is handled in
        // muteVoiceEngineAudioStream.
        if (mIsCreateVoiceEngine) {
            GslLiveManager.getInstance().getLiveSubEngine(1)?.muteLocalAudioStream(ismute)
        }
    }

    //*************信令区**************

    /**
     * 信令-对方离开房间
     */
    fun englishOpponentLeave() {
        if (checkFragmentHide()) return
        // Each early return logs the reason, and nothing else happens.
        if (mDetail == null || mList.isNullOrEmpty() || mList?.size == 0) return ReportLog.log(
            TAG,
            "englishOpponentLeave-对手离开了房间-自己在读"
        )
        //当前是自己在读时不处理
        if (mList!![curr].roleCode == RoomModel.getInstance().ownAxgStudentRole && mList!![curr].isRead) return ReportLog.log(
            TAG,
            "englishOpponentLeave-对手离开了房间-自己在读"
        )
        isSelfEndTopic()
        ReportLog.log(TAG, "englishOpponentLeave-对手离开了房间-isTalkEnd=$isTalkEnd")
        // Playback or single mode settles alone once the end is reached. Otherwise, at the last
        // sentence, startSettlement is tried; before that, the list moves one sentence and reading
        // starts.
        if (isPlayOrSingle() && isTalkEnd) {//回放 或者 落单的
            settlementPlayOrSingle(false)//尝试单人结算
            return
        }
        if (curr >= mList!!.size - 1) {
            NGLog.d(TAG, "答题结束--等待结算")
            startSettlement()
            return
        }
        scrollToNext()
        startRead()
    }

    /**
     * 信令-英语对话语音题收取分数
     * @param body
     */
    fun englishDialogAiScore(body: InteractionSignalMsg) {
        if (checkFragmentHide() || mDetail == null) return
        // Scores are applied only when the signal comes from the currently paired opponent.
        if (RoomModel.getInstance().opponentAxgStudentID == body.opponentAxgStudentId) {
            updateAiScore(body.sentenceId, body.aiScore)
        }
    }

    /**
     * 信令-英语对话语音题更新AI评分
     * @param sentenceId
     * @param aiScore
     */
    private fun updateAiScore(sentenceId: String?, aiScore: String?) {
        if (checkFragmentHide() || mDetail == null) return
        if (mList.isNullOrEmpty()) return
        // Every sentence with a matching id gets the score (null becomes "0"), loses its highlight
        // and is redrawn; an id with no match changes nothing.
        mList?.forEachIndexed { index, bean ->
            if (sentenceId == bean.id) {
                bean.aiScore = aiScore ?: "0"
                bean.isRead = false
                mAdapter?.run { notifyItemChanged(index) }
                ReportLog.log(
                    TAG,
                    "updateAiScore-aiScore=$aiScore，得分位置=$index,sentenceId=$sentenceId"
                )
            }
        }
    }

    /**
     * 结算分数界面，结算
     * @param isSettlement
     * @param sentenceId
     * @param result
     */
    override fun setResultAiScore(
        isSettlement: Boolean,
        sentenceId: String?,
        result: EnglishEvaluateEntity?
    ) {
        if (checkFragmentHide()) return
        // A settlement response plays the result view's animation and shows the average score when
        // it ends. A per-sentence response updates that row and then tries a solo settlement.
        if (isSettlement) {
            ReportLog.log(TAG, "setResultAiScore-准备展示结果页")
            requireView().findViewById<EvaluateDialogResultView>(R.id.result_ed)
                ?.setData(result, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        if (checkFragmentHide()) return
                        NGLog.d(TAG, "setResultAiScore-展示结果页")
                        // 展示测评结果
                        showEvaluateResult(result?.voiceTalkAvgScore)
                    }
                })
        } else {
            // A missing score is shown as "0".
            val voiceScores = result?.voiceScores ?: "0"
            ReportLog.log(
                TAG,
                "setResultAiScore-更新ai评分，aiScore=${voiceScores},isTalkEnd=$isTalkEnd,isSettlement=$isSettlement,isPlayOrSingle=${isPlayOrSingle()},isSettlementIng=$isSettlementIng"
            )
            updateAiScore(sentenceId, voiceScores)
            settlementPlayOrSingle(isSettlement)
        }
    }

    /**
     * 回放或落单时尝试单人结算
     */
    private fun settlementPlayOrSingle(isSettlement: Boolean) {
        if (checkFragmentHide() || mDetail == null) return
        NGLog.d(
            TAG,
            "settlementPlayOrSingle-尝试单人跟读结算，isSettlement=$isSettlement,isTalkEnd=$isTalkEnd,isPlayOrSingle=${isPlayOrSingle()},isSettlementIng=$isSettlementIng"
        )
        //落单课程（包括大班课和1V2），开始结算
        if (!isSettlement && isTalkEnd && isPlayOrSingle() && !isSettlementIng) {
            isSettlementIng = true
            mPresenter?.getAiScoreOrSettlement(null, true, true, null)
        }
    }

    /**
     * 两人跟读时尝试结算
     */
    fun startSettlement() {
        if (checkFragmentHide()) return
        ReportLog.log(
            TAG,
            "startSettlement-尝试两人跟读结算,isTalkEnd=$isTalkEnd,结算信令=${RoomModel.getInstance().englishDialogCanSettle},单人读=${isPlayOrSingle()}，isSettlementIng=$isSettlementIng"
        )
        // Two-person settlement also needs RoomModel's englishDialogCanSettle to be set; playback
        // and single mode use settlementPlayOrSingle instead.
        if (!RoomModel.getInstance().englishDialogCanSettle || isPlayOrSingle()) return
        if (isTalkEnd && !isSettlementIng) {
            isSettlementIng = true
            mPresenter?.getAiScoreOrSettlement(null, true, true, null)
        }
    }

    /**
     * get own total
     */
    private fun countOwnTopics() {
        // Adds to the existing count without clearing it; release is what sets it back to 0.
        mList?.forEach {
            if (it.roleCode == RoomModel.getInstance().ownAxgStudentRole) {
                ownTopicCount++
            }
        }
    }

    /**
     * 麦克风音频数据更新
     * @param gslAudioFrameListener
     */
    fun updateAudioData(gslAudioFrameListener: GSLAudioFrame) {
        // Microphone frames reach the evaluator only while a reading is active on the custom
        // engine path.
        if (checkFragmentHide() || mDetail == null) return
        if (isFollowReading == false) return
        if (mIsCreateVoiceEngine) {
            RoomModel.getInstance().mH5VoiceEvaluate?.setAudioData(gslAudioFrameListener.data)
        }
    }

    /**
     * 权限申请成功
     */
    fun getPermissionSuccess() {
        ReportLog.log(TAG, "getPermissionSuccess")
        // Reading starts only when the current sentence belongs to the student's own role;
        // otherwise the grant is just logged.
        if (checkFragmentHide() || mDetail == null || mList.isNullOrEmpty()) return ReportLog.log(
            TAG,
            "getPermissionSuccess-页面已关闭，或者当前是对方在读"
        )
        if (mList?.get(curr)?.roleCode == RoomModel.getInstance().ownAxgStudentRole) {
            clickVoiceAndStartEvaluate()
            return
        }
        ReportLog.log(TAG, "getPermissionSuccess-页面已关闭，或者当前是对方在读")
    }

    /**
     * 退出课堂互动
     */
    fun englishDialogErrorExit(exitType: Int, outReason: String?) {
        if (checkFragmentHide()) return
        // Reports the exit and then closes the interaction.
        mPresenter?.englishDialogErrorExit(exitType, outReason)
        mActionListener?.stopInteraction(22)
    }

    /**
     * 用户退出时上报异常退出
     */
    fun userLogout(exitType: Int, outReason: String?) {
        // Only reports the exit; unlike englishDialogErrorExit it does not check visibility or
        // close the interaction.
        mPresenter?.englishDialogErrorExit(exitType, outReason)
    }
    //*************回调区**************

    /**
     * set reply data
     * @param data
     */
    override fun setEnglishDialogData(data: InteractTopicDetailEntity?) {
        if (checkFragmentHide()) return
        // The detail is stored even when group success has not arrived, so groupSuccess can finish
        // the setup later.
        mDetail = data
        showEnglishDialogData()
    }

    /**
     * Group succeeded
     */
    fun groupSuccess(isCreatevoiceEngine: Boolean) {
        if (checkFragmentHide()) return
        // Records which recording path to use before the data is shown.
        mIsCreateVoiceEngine = isCreatevoiceEngine
        showEnglishDialogData()
    }

    private fun showEnglishDialogData() {
        if (checkFragmentHide()) return
        // Playback marks the group as formed itself, so only the dialogue data is needed.
        if (RoomModel.getInstance().isShowPlayback()) RoomModel.getInstance().englishDialogGroupSucess =
            true
        // Whichever of the dialogue data or the group success arrives second triggers setData; the
        // first one only logs that it is waiting.
        if (mDetail != null && RoomModel.getInstance().englishDialogGroupSucess) {
            mShowSuccess = true
            setData()
        } else {
            ReportLog.log(
                TAG,
                "showEnglishDialogData-等待信令或拉题结果，data不为空=${mDetail != null},分组成功=${RoomModel.getInstance().englishDialogGroupSucess}"
            )
        }
    }

    /**
     * fragment lifecycle is whether success
     */
    override fun checkFragmentHide(): Boolean {
        // Reports hidden after onDestroyView, while the fragment is not visible, or once it is
        // detached; almost every entry point returns early on true, so late callbacks and delayed
        // posts do nothing.
        return if (!isDestroyView && isVisible && !isDetached) {
            false
        } else {
            ReportLog.log(TAG, "checkFragmentHide-答题页面已关闭，isVisible=$isVisible")
            true
        }
    }

    private fun showLoading(isShow: Boolean) {
        ReportLog.log(TAG, "showLoading-isShow=$isShow")
        // Both the visibility and the load view's own show state are switched together.
        requireView().findViewById<EnglishVoiceLoadView>(R.id.evl_loading_fragment)?.visibility =
            if (isShow) View.VISIBLE else View.GONE

        requireView().findViewById<EnglishVoiceLoadView>(R.id.evl_loading_fragment)
            ?.show(isShow)
    }

    /**
     * 打开结果页
     */
    override fun initResultView(data: InteractTopicDetailEntity?) {
        // Roles here come from the result detail's roleCode, not from RoomModel. An empty sentence
        // list closes the interaction right away.
        if (checkFragmentHide()) return
        ReportLog.log(TAG, "展示结果页")
        // 英语对话语句列表
        mShowSuccess = true
        val resultList = data?.voiceTopicOptions
        if (resultList.isNullOrEmpty()) {
            ReportLog.log(TAG, "题目数据为空")
            mActionListener?.stopInteraction(22)
            return
        }
        resultList?.forEachIndexed { _, bean ->
            bean.isLeft = data == null || data.roleCode != bean.roleCode
        }
        mAdapter = RecycleAdapter(mContext, resultList)
        requireView().findViewById<NoScrollRecycleView>(R.id.rv_english_dialog)
            ?.adapter = mAdapter
        // 展示测评结果
        showEvaluateResult(data?.voiceTalkAvgScore)

        showLoading(false)
    }

    /**
     * 关闭对话页
     */
    override fun closePage() {
        mActionListener?.stopInteraction(22)
    }

    /**
     * 展示测评结果
     */
    private fun showEvaluateResult(talkAvgScore: CharSequence?) {
        ReportLog.log(TAG, "showEvaluateResult--展示测评得分并支持列表滑动")
        //分数为空时显示0
        var voiceTalkAvgScore = talkAvgScore
        // For example, "85" is shown as 85 at 29sp followed by 分 at 13sp, using SpanUtils' sp
        // flag; an empty or null score shows 0.
        if (voiceTalkAvgScore.isNullOrEmpty()) {
            voiceTalkAvgScore = "0"
        }
        // 结果页的分数值设置
        // 自定义文本样式
        val spanStr = SpanUtils().append(voiceTalkAvgScore!!)
            .setFontSize(29, true)
            .append("分")
            .setFontSize(13, true)
            .create()
        requireView().findViewById<TextView>(R.id.tv_evl_result)?.text = spanStr
        requireView().findViewById<TextView>(R.id.tv_evl_result)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_evl_result_hint)?.visibility = View.VISIBLE
        //支持滑动
        requireView().findViewById<NoScrollRecycleView>(R.id.rv_english_dialog)
            ?.supportScroll(true)
    }

    override fun onDestroyView() {
        // isDestroyView is set before release, so callbacks that arrive during or after teardown
        // are ignored.
        super.onDestroyView()
        isDestroyView = true
        ReportLog.log(TAG, "onDestroyView=${isDetached}")
        release()
    }

    /**
     * release resources
     */
    private fun release() {
        ReportLog.log("英语对话语音题", "释放资源--release")
        mShowResultView = false
        requireView().findViewById<TextView>(R.id.tv_evl_result)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_evl_result_hint)?.visibility = View.GONE
        showLoading(false)
        isFollowReading = false
        curr = 0
        requireView().findViewById<TextView>(R.id.tv_read_before_ed)?.visibility = View.GONE
        // The listeners are removed before end() so ending the countdown cannot call readNext on
        // released data.
        mReadBeforeAnimation?.removeAllUpdateListeners()
        mReadBeforeAnimation?.removeAllListeners()
        if (mReadBeforeAnimation?.isStarted == true || mReadBeforeAnimation?.isRunning == true) {
            mReadBeforeAnimation?.end()
        }
        // mDetail is cleared before the list so later checks already see no data; clear() also
        // empties the detail's option list, which mList shares.
        mDetail = null
        mList?.clear()
        mAdapter?.notifyDataSetChanged()
        isTalkEnd = false
        ownTopicCount = 0
        isSettlementIng = false
        // Runs while mIsCreateVoiceEngine and mShowSuccess still hold their values, because it
        // decides by them; they are cleared only afterwards.
        exitVoiceEngine()
        requireView().findViewById<EnglishDialogVoiceView>(R.id.voice_edv)?.release()
        requireView().findViewById<EvaluateDialogResultView>(R.id.result_ed)?.release()
        RoomModel.getInstance().mH5VoiceEvaluate?.cancelVoiceEvaluate()
        RoomModel.getInstance().releaseEnglishDialogData()
        mIsCreateVoiceEngine = false
        mIsNeed = false
        mShowSuccess = false
    }

    fun showResult(isShow: Boolean) {
        // Takes effect on the next initFragment, choosing the result fetch and free scrolling.
        mShowResultView = isShow
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached and dropped; onViewCreated creates a new one if the fragment
        // is used again.
        mPresenter?.onDetach()
        mPresenter = null
    }

    companion object {
        @JvmStatic
        fun newInstance() = EnglishDialogFragment()
    }

    /**
     * 信令-滑动到下一句
     */
    fun signSlideNextTopic(body: InteractionSignalMsg): Boolean {
        if (checkFragmentHide()) return false
        if (mDetail == null) return false
        // The presenter's position for the signalled sentence id; -1 (also used when there is no
        // presenter) counts as no match.
        val sentencedPosition = mPresenter?.getSentencedIndex(body.sentenceId, mList) ?: -1
        // Accepts only a match whose sort is greater than the current sentence's, before the end
        // is reached and while curr is not the last index.
        if (sentencedPosition != -1 && (body.sort ?: 0) > mList?.get(curr)?.sort!! && !isTalkEnd && (mList?.size?.minus(1)
                ?: 0) > curr
        ) {
            //正在跟读时先关闭录音并取消评测
            if (isFollowReading == true) {
                // A reading in progress is stopped and cancelled before jumping, so no recording
                // continues into another sentence.
                requireView().findViewById<EnglishDialogVoiceView>(R.id.voice_edv)
                    ?.showRootView(false)//关闭录音机，
                cancelEvaluate()
            }
            // Converted to an offset because scrollToNext adds it to curr in group mode. For
            // example, curr 1 with the sentence at 4 gives 3, and curr becomes 4.
            val index = sentencedPosition - curr
            NGLog.d(
                TAG,
                "sentencedPosition=${sentencedPosition},index=${index}"
            )
            scrollToNext(index)
            // The return value lets signCanStartReadNext start reading only when the slide was
            // accepted.
            return true
        }
        ReportLog.log(
            TAG,
            "滑动异常-sort=${body.sort},当前sort=${mList?.get(curr)?.sort},id=${body.sentenceId}"
        )
        return false
    }

    /**
     * 信令-可以开始跟读下一句了
     */
    fun signCanStartReadNext(body: InteractionSignalMsg) {
        if (checkFragmentHide()) return
        if (mDetail == null) return
        //答题结束
        if (curr >= mList!!.size - 1) {
            NGLog.d(TAG, "signCanStartReadNext_答题结束--等待结算")
            startSettlement()
            return
        }
        if (signSlideNextTopic(body)) {
            startRead()
        }
    }

    //******测试逻辑******

    private fun setTestClickListener() {
        //控制测试按钮显示
        if (testOpen) {
            // The panel is shown and wired only when testOpen is true.
            requireView().findViewById<LinearLayout>(R.id.test_ll_edv)?.visibility = View.VISIBLE
        }
        if (!testOpen) return
        requireView().findViewById<Button>(R.id.slide_edv)?.setOnClickListener {
            val signalMsg = interactionTestSignalMsg()
            NGLog.d(
                TAG,
                "id=${
                    requireView().findViewById<EditText>(
                        R.id.index_edv
                    ).text
                }"
            )
            signalMsg?.let { signSlideNextTopic(it) }
        }
        requireView().findViewById<Button>(R.id.read_edv)?.setOnClickListener {
            val signalMsg = interactionTestSignalMsg()
            signalMsg?.canRead = true
            NGLog.d(
                TAG,
                "id=${
                    requireView().findViewById<EditText>(
                        R.id.index_edv
                    ).text
                }"
            )
            // The read test goes on only when the entered sentence belongs to the student's own
            // role.
            if (signalMsg?.canRead == true && RoomModel.getInstance().ownAxgStudentRole == signalMsg?.ownAxgStudentRole) {
                signalMsg?.let { signCanStartReadNext(it) }
            } else {
                toastCenter(mContext, "无法跟读")
            }
        }
    }

    private fun interactionTestSignalMsg(): InteractionSignalMsg? {
        val bodyJson = InteractionSignalMsg()
        if (requireView().findViewById<EditText>(R.id.index_edv).text.isNullOrEmpty()) {
            toastCenter(mContext, "请输入跳转位置")
            return null
        }
        // The entered text serves as both sentenceId and sort; toInt throws NumberFormatException
        // for non-numeric text.
        bodyJson.sentenceId =
            requireView().findViewById<EditText>(R.id.index_edv).text.toString()
                .trim()
        bodyJson.sort =
            requireView().findViewById<EditText>(R.id.index_edv).text.toString()
                .trim().toInt()

        // An entry past the last index gives null. For example, "3" with five sentences gives sort
        // 3 and takes the role of sentence 3.
        if (mList.isNullOrEmpty() || (bodyJson.sort ?: 1) > mList!!.size - 1) return null
        bodyJson.ownAxgStudentRole = mList!![bodyJson.sort ?: 1].roleCode
        return bodyJson
    }
}
