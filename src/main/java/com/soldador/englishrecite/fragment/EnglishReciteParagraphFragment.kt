/*
 * Shows one paragraph-type recitation question as a vertical list of content views, one per child
 * question, in which the student can play the reference audio, record and have it evaluated, and
 * replay a recording. mCurrentIndex picks both the child view in llContent and the child question,
 * and every player, engine and submit callback reads it, so it must be set before startPlay or
 * startRecord runs. Audio goes through the shared EnglishReciteBaseActivity.mPlayer, which calls
 * back onPrepared and onCompletion here, and evaluation goes through mEngine, which calls
 * onRealTimeEval, onResult and onEnd. A finished result is posted to the submit endpoint, and its
 * response updates the question's submit status and plays a feedback animation; onPlayAnimationEnd
 * then moves on or ends the flow. ViewPager sliding is turned off while recording and turned back
 * on by the play, reset and end paths.
 */
package com.soldador.englishrecite.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.constraint.ResultBody
import com.soldador.englishrecite.EnglishReciteApi
import com.soldador.englishrecite.R
import com.soldador.englishrecite.activity.EnglishReciteActivity
import com.soldador.englishrecite.activity.EnglishReciteBaseActivity
import com.soldador.englishrecite.base.BaseEnglishReciteFragment
import com.soldador.englishrecite.entity.EnglishReciteQuestionBean
import com.soldador.englishrecite.entity.EnglishReciteSubmitBean
import com.soldador.englishrecite.event.EnglishReciteEventType
import com.soldador.englishrecite.inter.IAnimaPlayListener
import com.soldador.englishrecite.inter.IReStudyListener
import com.soldador.englishrecite.status.Mode
import com.soldador.englishrecite.status.RESULT
import com.soldador.englishrecite.status.Status
import com.soldador.englishrecite.status.TYPE
import com.soldador.englishrecite.view.EnglishReciteContentView
import com.soldador.englishrecite.view.EnglishReciteControlView
import com.soldador.englishrecite.view.ObservableScrollView
import com.solvadex.base.event.EventBean
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.HGoWarningUtil
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.LOGGER
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.utils.net.NetworkUtil
import com.brararel.base.STBaseConstants
import com.brararel.player.OnPlayerStatusListener
import com.lzy.okgo.model.Response
import com.xs.impl.OnRealTimeResultListener

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class EnglishReciteParagraphFragment : BaseEnglishReciteFragment(), OnRealTimeResultListener,
    EnglishReciteControlView.ControlViewCallback,
    OnPlayerStatusListener, IAnimaPlayListener, IReStudyListener {
    /**
     * Set true by startRecord and false by setInitialStatus; while true, taps on content views are
     * ignored, so the selected child can't change mid-evaluation.
     */
    var isTesting = false
    private var mEnglishReciteSubmitBean: EnglishReciteSubmitBean? = null
    /**
     * True while the player is replaying the student's own recording; onPrepared uses it to choose
     * NAV_PLAYING over PLAYING, and startPlay and userChangePage clear it.
     */
    private var mIsPlayBack = false
    private var mEnglishReciteQuestionBean: EnglishReciteQuestionBean? = null
    /**
     * True from any touch event until ACTION_UP or ACTION_CANCEL, so scroll direction only toggles
     * tvTips while a finger is on the scroll view.
     */
    private var isTouch = false
    /**
     * scrollY seen at the previous settle check in handler; two checks with the same value mean
     * scrolling has stopped.
     */
    private var lastY = 0
    /**
     * Message what value that marks settle-check messages in handler.
     */
    private val touchEventId = -9983761
    /**
     * Index into both llContent's children and childQuestions; the two line up because initContent
     * adds exactly one view per child, in list order.
     */
    var mCurrentIndex = 0

    companion object {
        private const val DATA = "data"

        /**
         * The bean travels as a Serializable argument under DATA and is read back in
         * onActivityCreated, so instances made any other way show no content.
         */
        fun newInstance(data: EnglishReciteQuestionBean): EnglishReciteParagraphFragment {
            val fragment = EnglishReciteParagraphFragment()
            val bundle = Bundle()
            bundle.putSerializable(DATA, data)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(
        inflater: LayoutInflater?,
        container: ViewGroup?
    ): View {
        return inflater?.inflate(R.layout.englishrecite_fragment_paragraph, container, false) as ViewGroup
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after the view is created, so the requireView() calls in initContent and
        // initListener find the inflated layout.
        mEnglishReciteQuestionBean = arguments?.getSerializable(DATA) as EnglishReciteQuestionBean?
        initContent()
        initListener()
    }

    /**
     * Wires the scroll and touch listeners that show or hide tvTips on the last question, plus the
     * tvConfirm click.
     */
    private fun initListener() {
        val svOutter = requireView().findViewById<ObservableScrollView>(R.id.svOutter)
        svOutter?.setOnScrolldListener(object : ObservableScrollView.OnScrolldListener {
            override fun scrollOritention(orientation: Int) {
                if (isTouch) {
                    //到达底部后，才进行监听页面滑动，同时显示  查看答题卡
                    if (mEnglishReciteQuestionBean != null) {
                        if (mEnglishReciteQuestionBean!!.isLast) {
                            // Orientation 1 shows the tips, any other value hides them, and this
                            // only happens for the last question.
                            if (orientation == 1) {
                                requireView().findViewById<TextView>(R.id.tvTips).visibility = View.VISIBLE
                            } else {
                                requireView().findViewById<TextView>(R.id.tvTips).visibility = View.GONE
                            }
                        }
                    }
                }
            }
        })

        val scrollView = requireView().findViewById<ObservableScrollView>(R.id.svOutter)
        scrollView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Every touch event marks isTouch; on lift or cancel a settle check is queued 100
                // ms later with the scroll view as the message object, and handler then polls
                // until scrollY stops changing.
                isTouch = true
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    isTouch = false
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 100)
                }
                // Returning false leaves the touch to the scroll view, so scrolling itself is
                // unaffected.
                return false
            }
        })

        // Routed to onClick below, which opens the answer card.
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener(this)
    }

    /**
     * Builds the child views in order; childQuestions must be non-null here. tvConfirm appears
     * only on the last question and only when commitLastOne is false.
     */
    private fun initContent() {
        if (mEnglishReciteQuestionBean != null) {
            if (!EnglishReciteBaseActivity.commitLastOne) {
                if (mEnglishReciteQuestionBean!!.isLast) {
                    requireView().findViewById<TextView>(R.id.tvConfirm).visibility = View.VISIBLE
                }
            }
            for (childBean in mEnglishReciteQuestionBean!!.childQuestions!!) {
                val englishReciteContentView =
                    EnglishReciteContentView(activity ?: throw NullPointerException("null cannot be cast to non-null type android.content.Context"))
                englishReciteContentView.setType(TYPE.PRED)
                englishReciteContentView.setReStudyListener(this@EnglishReciteParagraphFragment)
                // The content view keeps childTopicIndex as its index, and the tap handler maps it
                // back with getCurrentIndex() - 1, so childTopicIndex is expected to be the
                // 1-based position; a missing value becomes 0.
                englishReciteContentView.setCurrentIndex(childBean.childTopicIndex ?: 0)
                englishReciteContentView.setParagraphTotalNum(mEnglishReciteQuestionBean?.childQuestions?.size ?: 0)
                englishReciteContentView.setContent(childBean)
                englishReciteContentView.initPage()
                // Replay is offered when the child already has a non-empty studentAnswerParsing;
                // onResult also turns it on after a new evaluation.
                englishReciteContentView.controlView!!.mHavePlayBack =
                    !(childBean.studentAnswerParsing == null || childBean.studentAnswerParsing.isNullOrEmpty())
                englishReciteContentView.controlView!!.setQuestionBean(childBean)

                // commitLastOne selects a revising mode (OPEN_REVISING when isOpenReview, else
                // REVISING); otherwise the control works in PRACTICE mode.
                if (EnglishReciteBaseActivity.commitLastOne) {
                    if (EnglishReciteBaseActivity.isOpenReview) {
                        englishReciteContentView.controlView!!.setMode(Mode.OPEN_REVISING)
                    } else {
                        englishReciteContentView.controlView!!.setMode(Mode.REVISING)
                    }
                } else {
                    englishReciteContentView.controlView!!.setMode(Mode.PRACTICE)
                }
                englishReciteContentView.controlView!!.setControlViewCallBack(this)
                // On tap, the tapped child becomes current and, if its control is hidden, is shown
                // and starts playing; every other child is hidden and reset to NONE with
                // recordTime 0. Example: tapping the view with childTopicIndex 2 sets
                // mCurrentIndex to 1 before startPlay, which then loads child 1's audio. A tap on
                // an already open control just resets the others.
                englishReciteContentView.setOnClickListener {
                    if (!isTesting) {
                        val childCount = requireView().findViewById<LinearLayout>(R.id.llContent)?.childCount ?: 0
                        for (index in 0 until childCount) {
                            if (englishReciteContentView.getCurrentIndex() - 1 == index) {
                                val view =
                                    requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(index) as? EnglishReciteContentView
                                if (view != null && !view.isControlShow()) {
                                    mCurrentIndex = index
                                    view.showControlView()
                                    startPlay()
                                }

                            } else {
                                val contentView =
                                    requireView().findViewById<LinearLayout>(R.id.llContent)
                                        ?.getChildAt(index) as? EnglishReciteContentView
                                val controlView = contentView?.controlView
                                contentView?.hideControlView()
                                controlView?.mStatus = Status.NONE
                                controlView?.isStartDelayedPlay = false
                                controlView?.recordTime = 0
                                controlView?.setButtonStatus()
                            }
                        }
                    }
                }
                // Appending in loop order keeps view position equal to the childQuestions
                // position.
                requireView().findViewById<LinearLayout>(R.id.llContent)?.addView(englishReciteContentView)
            }
        }
    }

    override fun getQuestion(): EnglishReciteQuestionBean? {
        return mEnglishReciteQuestionBean
    }

    /**
     * Hides all controls, selects child 0, scrolls to the top and flags the first control for a
     * delayed start; 300 ms later it shows only the first control and, if the flag is still set,
     * loads the first child's first answerParsing text into the player. Playback itself begins in
     * onPrepared.
     */
    override fun playFundamentalTone() {
        super.playFundamentalTone()
        LogUtil.d("AI背诵-播放原音")
        if (requireView().findViewById<LinearLayout>(R.id.llContent)?.childCount == 0) return

        //AI背诵播放原音，需要切换到第一个空。
        EnglishReciteBaseActivity.mPlayer.setOnPlayerStatusListener(this)

        val childCount = requireView().findViewById<LinearLayout>(R.id.llContent)?.childCount ?: 0
        for (index in 0 until childCount) {
            val contentView =
                requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(index) as? EnglishReciteContentView
            contentView?.hideControlView()
        }

        mCurrentIndex = 0
        scrollToPosition(0)

        val contentView = requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(0) as? EnglishReciteContentView
        val englishReciteControlView = contentView?.controlView
        englishReciteControlView?.isStartDelayedPlay = true
        mHandler?.postDelayed({
            val contentCount = requireView().findViewById<LinearLayout>(R.id.llContent)?.childCount ?: 0
            for (index in 0 until contentCount) {
                val childView =
                    requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(index) as EnglishReciteContentView
                childView.hideControlView()
            }
            contentView?.showControlView()
            // userChangePage clears isStartDelayedPlay, so leaving the page within the 300 ms
            // cancels the delayed start.
            if (englishReciteControlView?.isStartDelayedPlay == true) {
                EnglishReciteBaseActivity.mPlayer.reCreate(mEnglishReciteQuestionBean?.childQuestions?.get(0)?.answerParsing?.get(0)?.contentText ?: "")
                englishReciteControlView?.isStartDelayedPlay = false
            }
        }, 300)
    }

    /**
     * Stops any audio and returns every child to a hidden, idle control with index 0, so a page
     * that comes back starts from a clean state.
     */
    override fun userChangePage() {
        super.userChangePage()
        LogUtil.d("AI背诵-页面发生滑动")
        if (EnglishReciteBaseActivity.mPlayer.isPlaying) {
            EnglishReciteBaseActivity.mPlayer.stop()
        }
        mIsPlayBack = false
        mCurrentIndex = 0
        if (requireView().findViewById<LinearLayout>(R.id.llContent)?.childCount == 0) return

        val childCount = requireView().findViewById<LinearLayout>(R.id.llContent)?.childCount ?: 0
        for (index in 0 until childCount) {
            val contentView =
                requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(index) as? EnglishReciteContentView
            val controlView = contentView?.controlView
            contentView?.hideControlView()
            controlView?.mStatus = Status.NONE
            controlView?.isStartDelayedPlay = false
            controlView?.setButtonStatus()
        }
    }

    /**
     * Same path as the re-study button: stop timer, cancel recording, restore text, reset status.
     */
    override fun againStudy() {
        super.againStudy()
        onReStudy()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tvConfirm -> {
                (activity as EnglishReciteBaseActivity).showAnswerCard()
                // Logged only after the answer card is requested.
                collectClickEvent("XSD_487")
            }
        }
    }

    /**
     * Scrolls to the current child and centres it when it is shorter than the scroll view.
     * Example: scroll view 1000 px, child top 1500, child height 400 gives top = 1500 - (1000 -
     * 400) / 2 = 1200, leaving 300 px above and below it. A child taller than the view is scrolled
     * to its top; index 0 goes to 0.
     */
    private fun calculationShowHeight() {
        if (mCurrentIndex == 0) {
            scrollToPosition(0)
        } else {
            var top = requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(mCurrentIndex)?.top ?: 0
            val height = requireView().findViewById<ObservableScrollView>(R.id.svOutter)?.height ?: 0
            val childHeight = requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(mCurrentIndex)?.height ?: 0
            if (height > childHeight) {
                val svHeight = requireView().findViewById<ObservableScrollView>(R.id.svOutter)?.height ?: 0
                val childHeight2 = requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(mCurrentIndex)?.height ?: 0
                top -= (svHeight - childHeight2) / 2
            }
            scrollToPosition(top)
        }
    }


    /**
     * Posting to mHandler moves the smooth scroll into a later message on that queue, after the
     * caller's own view changes are done.
     */
    private fun scrollToPosition(position: Int) {
        mHandler?.post {
            val scrollView = requireView().findViewById<ObservableScrollView>(R.id.svOutter)
            scrollView?.smoothScrollTo(0, position)
        }
    }

    /**
     * Called by the player once audio is loaded. In normal mode it clears the delayed-start flag
     * and plays unless the current child is recording, so reference audio never starts over a
     * recording. In replay mode it plays and marks NAV_PLAYING.
     */
    override fun onPrepared(index: Int) {
        LogUtil.w("onPrepared准备完成:$mCurrentIndex")

        val contentView =
            requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(mCurrentIndex) as? EnglishReciteContentView
        val controlView = contentView?.controlView
        if (!mIsPlayBack) {
            if (controlView != null && controlView.isStartDelayedPlay) {
                controlView.isStartDelayedPlay = false
            }
            if (controlView?.mStatus != Status.RECORDING) {
                EnglishReciteBaseActivity.mPlayer.play()
                controlView?.mStatus = Status.PLAYING
                controlView?.setButtonStatus()
            }
        } else {
            EnglishReciteBaseActivity.mPlayer.play()
            controlView?.mStatus = Status.NAV_PLAYING
            controlView?.setButtonStatus()
        }
    }

    /**
     * Resets only a control that is in a playing state, so a RECORDING status set meanwhile is
     * left untouched.
     */
    override fun onCompletion(index: Int) {
        LogUtil.w("onCompletion播放完成:$mCurrentIndex")
        val contentView =
            requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(mCurrentIndex) as? EnglishReciteContentView
        val controlView = contentView?.controlView
        if (controlView?.mStatus == Status.PLAYING ||
            controlView?.mStatus == Status.NAV_PLAYING
        ) {
            controlView.mStatus = Status.NONE
            controlView.setButtonStatus()
        }
    }

    /**
     * Called by the control view when it goes idle.
     */
    override fun doNone() {
        //启动滑动。
        if (activity is EnglishReciteActivity) {
            (activity as EnglishReciteActivity).setViewPagerCanSlide(true)
        }
    }

    /**
     * Needs a connection; loads the current child's first answerParsing text into the player, an
     * empty string when missing, and leaves playing to onPrepared. mCurrentIndex must already
     * point at the target child.
     */
    override fun startPlay() {
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.showToast("网络连接失败")
            return
        }
        LogUtil.w("startPlay:$mCurrentIndex")
        mIsPlayBack = false
        EnglishReciteBaseActivity.mPlayer.setOnPlayerStatusListener(this)
        EnglishReciteBaseActivity.mPlayer.reCreate(mEnglishReciteQuestionBean?.childQuestions?.get(mCurrentIndex)?.answerParsing?.get(0)?.contentText
            ?: "")
        //启动滑动。
        if (activity is EnglishReciteActivity) {
            (activity as EnglishReciteActivity).setViewPagerCanSlide(true)
        }
        collectClickEvent("XSD_486")
    }

    override fun stopPlay() {
        EnglishReciteBaseActivity.mPlayer.stop()
    }

    /**
     * Does nothing to the player unless the control has a recording to replay. The source is the
     * saved studentAnswerParsing when present, otherwise the engine's wavPath from the latest
     * local recording. Sliding is re-enabled either way.
     */
    override fun startPlayBack() {
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.showToast("网络连接失败")
            return
        }
        LogUtil.w("startPlayBack:$mCurrentIndex")

        val contentView =
            requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(mCurrentIndex) as? EnglishReciteContentView
        val controlView = contentView?.controlView

        if (controlView?.mHavePlayBack == true) {
            mIsPlayBack = true
            if (mEnglishReciteQuestionBean?.childQuestions?.get(mCurrentIndex)?.studentAnswerParsing == null || mEnglishReciteQuestionBean?.childQuestions?.get(
                    mCurrentIndex
                )?.studentAnswerParsing!!.isEmpty()
            ) {
                EnglishReciteBaseActivity.mPlayer.reCreate(EnglishReciteBaseActivity.mEngine?.wavPath ?: "")
            } else {
                EnglishReciteBaseActivity.mPlayer.reCreate(mEnglishReciteQuestionBean?.childQuestions?.get(mCurrentIndex)?.studentAnswerParsing
                    ?: "")
            }
        }

        //启动滑动。
        if (activity is EnglishReciteActivity) {
            (activity as EnglishReciteActivity).setViewPagerCanSlide(true)
        }
    }

    override fun stopPlayBack() {
        EnglishReciteBaseActivity.mPlayer.stop()
    }

    /**
     * Starts an evaluation of the current child. mIsMute is cleared so a silence prompt can show
     * again, and tipsIndexList is emptied because its size is later sent as promptTimes. The
     * engine is given the child's contentText as refText, and this fragment becomes its listener
     * so results come back here.
     */
    override fun startRecord() {
        isTesting = true
        mIsMute = false
        realTimeList.clear()
        tipsIndexList.clear()
        var stFootprintRecord: JSONObject? = null
        val contentView =
            requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(mCurrentIndex) as? EnglishReciteContentView
        contentView?.hideContentText()
        contentView?.startEvaluating()
        //阻止滑动。
        if (activity is EnglishReciteActivity) {
            (activity as EnglishReciteActivity).setViewPagerCanSlide(false)
        }
        try {
            EnglishReciteBaseActivity.mEngine?.setListener(this)
            val mapEval = JSONObject()
            mapEval.put("coreType", TYPE.PRED.type)
            mapEval.put("refText", mEnglishReciteQuestionBean?.childQuestions?.get(mCurrentIndex)?.contentText ?: "")
            mapEval.put("rank", 100)
            mapEval.put("symbol", 1)
            mapEval.put("feedback", 1)
            // With no signature bean loaded, the warrant id is empty and the expiry is 0L.
            EnglishReciteBaseActivity.mEngine?.setAuthInfo(
                EnglishReciteBaseActivity.mReciteSignatureBean?.warrant_id ?: "",
                EnglishReciteBaseActivity.mReciteSignatureBean?.expire_at ?: 0L
            )
            stFootprintRecord = EnglishReciteBaseActivity.mEngine?.buildStartJson(STBaseConstants.userId, mapEval)
            EnglishReciteBaseActivity.mEngine?.setStartCfg(stFootprintRecord)
            EnglishReciteBaseActivity.mEngine?.start()
        } catch (e: Exception) {
            // Engine setup errors are only logged.
            LOGGER.log(e)
        }
        collectClickEvent("XSD_481")
    }

    /**
     * Stopping the engine is what leads to onResult and onEnd; this only asks it to stop.
     */
    override fun stopRecord() {
        val contentView =
            requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(mCurrentIndex) as? EnglishReciteContentView
        contentView?.stopEvaluat()
        EnglishReciteBaseActivity.mEngine?.stop()
        collectClickEvent("XSD_482")
    }

    /**
     * Uses cancelQuiet rather than stop; onReStudy calls this when the attempt is abandoned.
     */
    override fun cancleRecord() {
        val contentView =
            requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(mCurrentIndex) as? EnglishReciteContentView
        contentView?.hideContentText()
        EnglishReciteBaseActivity.mEngine?.cancelQuiet()
    }

    /**
     * drawAudioContent takes mode 2 here, 1 in onRealTimeEval and 3 in onResult, on the current
     * child's view.
     */
    override fun tipsForNextWord() {
        val contentView =
            requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(mCurrentIndex) as? EnglishReciteContentView
        drawAudioContent(2, contentView)
        collectClickEvent("XSD_485")
    }

    override fun requestPermissions() {
        if (activity is EnglishReciteBaseActivity) {
            (activity as EnglishReciteBaseActivity?)!!.requestPermissions()
        }
    }

    /**
     * Engine callbacks may come off the UI thread, so the stop is run on the UI thread through the
     * current child's control view.
     */
    override fun onBackVadTimeOut() {
        LogUtil.d("onBackVadTimeOut()")
        activity?.runOnUiThread {
            val contentView =
                requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(mCurrentIndex) as? EnglishReciteContentView
            contentView?.controlView?.stopRecord()
        }
    }

    /**
     * mIsMute makes the re-study dialog appear at most once per recording; startRecord clears it
     * again.
     */
    override fun onFrontVadTimeOut() {
        LogUtil.d("onFrontVadTimeOut()")
        mHandler.post {
            if (!mIsMute) {
                mIsMute = true
                //未检测到说话，弹窗提示
                showAgainStudyDialog()
            }
        }
    }

    /**
     * synchronized keeps one update's replace-and-draw of realTimeList from interleaving with
     * another's when callbacks overlap.
     */
    override fun onRealTimeEval(jsonObject: JSONObject) {
        LogUtil.d("onRealTimeEval() called with: jsonObject = [$jsonObject]")
        synchronized(this) {
            val contentView =
                requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(mCurrentIndex) as? EnglishReciteContentView
            realTimeList = getRealTimeList(TYPE.PRED, jsonObject)
            drawAudioContent(1, contentView)
        }
    }

    /**
     * Final engine result: the progress dialog is dismissed on the handler, replay becomes
     * available, the final marks are drawn and the evaluation plus recording path go to requestAi,
     * with ".wav" when no path exists.
     */
    override fun onResult(jsonObject: JSONObject) {
        LogUtil.d("onResult() called with: jsonObject = [$jsonObject]")
        mHandler.post {
            DialogUtil.getInstance().dismiss()
        }

        val contentView =
            requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(mCurrentIndex) as? EnglishReciteContentView
        val controlView = contentView?.controlView
        controlView?.mHavePlayBack = true
        realTimeList = getRealTimeList(TYPE.PRED, jsonObject)
        drawAudioContent(3, contentView)
        val evalresults = submitJson(TYPE.PRED, jsonObject)
        requestAi(activity, evalresults, EnglishReciteBaseActivity.mEngine?.wavPath ?: ".wav")
    }

    /**
     * Code 0 only logs. Any other code restores the current child on the UI thread: timer stopped,
     * reference text shown again and status reset. Code 41030 also triggers a toast and a
     * signature request; other codes are reported through HGoWarningUtil.
     */
    override fun onEnd(result: ResultBody?) {
        if (result == null) return
        if (result.code == 0) {
            LogUtil.d("评测成功")
        } else {
            activity?.runOnUiThread {
                val contentView =
                    requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(mCurrentIndex) as? EnglishReciteContentView
                contentView?.controlView?.stopTimer()
                contentView?.hideContentText()
                contentView?.setRealTimeResult(mEnglishReciteQuestionBean?.childQuestions!![mCurrentIndex].contentText ?: "")
                setInitialStatus()
            }
            if (result.code == 41030) {//重新获取评测签名
                ToastUtil.showToast("评测失败,请重试(┬_┬)")
                if (activity is EnglishReciteBaseActivity) {
                    (activity as EnglishReciteBaseActivity?)!!.requestReciteSignature()
                }
            } else {
                HGoWarningUtil.sendWarn(104, "先声测评失败", result.code, result.toString())
            }
        }
    }

    /**
     * Undoes an attempt without submitting: stops the timer, cancels the engine, puts the
     * reference text back and resets the control.
     */
    override fun onReStudy() {
        collectClickEvent("XSD_484")
        val contentView =
            requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(mCurrentIndex) as? EnglishReciteContentView
        contentView?.controlView?.stopTimer()
        cancleRecord()
        contentView?.setRealTimeResult(mEnglishReciteQuestionBean?.childQuestions!![mCurrentIndex].contentText ?: "")
        setInitialStatus()
    }

    /**
     * Posts one child's answer as form fields. contentView is captured now, so the response
     * updates the view that was current at submit time even if mCurrentIndex changes before it
     * arrives.
     */
    override fun submit(
        aiScore: Int,
        audio_key: String,
        thirdResult: JSONObject?
    ) {
        LogUtil.w("开始数据上传至后台")
        val contentView =
            requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(mCurrentIndex) as? EnglishReciteContentView
        var params = HashMap<String, String>()
        params["sentenceEvalaution"] = "2"
        params["studentId"] = STBaseConstants.userId
        params["lessonId"] = EnglishReciteBaseActivity.lessonId.toString()
        params["classId"] = EnglishReciteBaseActivity.classId.toString()
        params["paperId"] = EnglishReciteBaseActivity.pagerId.toString()
        params["version"] = EnglishReciteBaseActivity.version.toString()
        // toString() on a null value gives the text "null", which is what is sent when the bean or
        // a field is missing.
        params["questionIndex"] = mEnglishReciteQuestionBean?.questionsIndex.toString()
        params["topicId"] = mEnglishReciteQuestionBean?.topicId.toString()
        params["topicType"] = mEnglishReciteQuestionBean?.topicType.toString()
        params["refText"] = (mEnglishReciteQuestionBean?.childQuestions?.get(mCurrentIndex)?.contentText).toString()
        params["childTopicId"] = (mEnglishReciteQuestionBean?.childQuestions?.get(mCurrentIndex)?.childTopicId).toString()
        params["childType"] = (mEnglishReciteQuestionBean?.childQuestions?.get(mCurrentIndex)?.childType).toString()
        params["childTopicIndex"] = (mEnglishReciteQuestionBean?.childQuestions?.get(mCurrentIndex)?.childTopicIndex).toString()
        params["childTopicCount"] = mEnglishReciteQuestionBean?.childQuestions?.size.toString()
        params["answer"] = audio_key
        params["thirdAudio"] = thirdResult?.optString("audioUrl") ?: ""
        params["thirdResult"] = thirdResult.toString()
        //是否修改过
        params["corrected"] = if (EnglishReciteBaseActivity.commitLastOne) "1" else "0"
        //完成标志位
        params["flag"] = "0"
        //提示次数
        params["promptTimes"] = tipsIndexList.size.toString()
        params["aiScore"] = aiScore.toString()
        //录音时长
        params["waveTime"] = thirdResult?.optJSONObject("result")?.optInt("wavetime").toString()

        GSRequest.startRequest(EnglishReciteApi.submit, params, object : GSJsonCallback<EnglishReciteSubmitBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, reslut: GSHttpResponse<EnglishReciteSubmitBean>) {
                // Responses arriving after the activity is finishing or destroyed are dropped; a
                // null activity passes these checks.
                if (activity != null && activity!!.isFinishing) return
                if (activity != null && activity!!.isDestroyed) return
                val errorCode = showResponseErrorMessage(reslut)
                // A zero from showResponseErrorMessage resets the control and stops here;
                // otherwise a non-null body is applied and a missing body shows a server-error
                // toast.
                if (errorCode == 0) {
                    setInitialStatus()
                    return
                } else if (reslut != null && reslut.body != null) {
                    mEnglishReciteSubmitBean = reslut.body
                    contentView?.setResult(mEnglishReciteSubmitBean)
                    setInitialStatus()
                    val bean = mEnglishReciteQuestionBean
                    if (bean == null) {
                        return
                    }
                    // Parent status is derived from the children: 1 when all have submitStatus 1,
                    // 0 when none do, 2 otherwise. Example: 3 children with 2 submitted gives 2.
                    // An empty list gives 1, since 0 equals the size 0 and that branch is checked
                    // first.
                    var completeSubmitNum = 0
                    for (childBean in bean.childQuestions!!) {
                        if (childBean.submitStatus != null && childBean.submitStatus == 1) {
                            completeSubmitNum++
                        }
                    }

                    bean.submitStatus = if (bean.childQuestions != null && completeSubmitNum == bean.childQuestions!!.size) {
                        1
                    } else if (completeSubmitNum == 0) {
                        0
                    } else {
                        2
                    }
                    // The parent result falls back to RESULT.NONE, and answerResult is set to the
                    // same value.
                    bean.trueAnswerResult = mEnglishReciteSubmitBean?.parentAnswerResult ?: RESULT.NONE
                    bean.answerResult = bean.trueAnswerResult

                    // Each child gets a copy of the parent status and result, so views built from
                    // a child see the parent state.
                    for (childBean in bean.childQuestions!!) {
                        childBean.parentSubmitStatus = bean.submitStatus ?: 0
                        childBean.trueAnswerResult = bean.trueAnswerResult
                    }
                    // The animation follows the child's own answerResult, not the parent result.
                    showExcitationAnimaVoice(mEnglishReciteSubmitBean?.answerResult ?: RESULT.NONE)
                    val activity = activity
                    // Lets the activity recolour the tab at this question's position.
                    if (activity is EnglishReciteActivity) {
                        (activity as EnglishReciteActivity?)!!.notifyTabColor(bean.position)
                    }
                } else {
                    ToastUtil.showToast("服务器异常，AI评测失败！")
                    setInitialStatus()
                }

            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (activity != null && activity!!.isFinishing) return
                if (activity != null && activity!!.isDestroyed) return
                ToastUtil.showToast("$message")
                setInitialStatus()
            }
        })
    }

    /**
     * Resets only the current child's control to NONE with recordTime 0, ends the testing state
     * and re-enables sliding.
     */
    override fun setInitialStatus() {
        super.setInitialStatus()
        val contentView =
            requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(mCurrentIndex) as? EnglishReciteContentView
        val controlView = contentView?.controlView
        isTesting = false
        controlView?.mStatus = Status.NONE
        controlView?.setButtonStatus()
        controlView?.recordTime = 0

        //启动滑动。
        if (activity is EnglishReciteBaseActivity) {
            (activity as EnglishReciteBaseActivity).setViewPagerCanSlide(true)
        }
    }

    /**
     * Each of four results pairs an animation array with a sound, with this as the animation
     * listener; any other value shows nothing.
     */
    private fun showExcitationAnimaVoice(answerResult: Int) {
        if (answerResult == RESULT.PERFECT) {
            if (activity is EnglishReciteBaseActivity) {
                (activity as EnglishReciteBaseActivity).showAnim(R.array.app_student_excellent, this)
                (activity as EnglishReciteBaseActivity).play(excellent)
            }
        } else if (answerResult == RESULT.GOOD) {
            if (activity is EnglishReciteBaseActivity) {
                (activity as EnglishReciteBaseActivity).showAnim(R.array.app_student_welldone, this)
                (activity as EnglishReciteBaseActivity).play(wellDone)
            }
        } else if (answerResult == RESULT.QUALIFIED) {
            if (activity is EnglishReciteBaseActivity) {
                (activity as EnglishReciteBaseActivity).showAnim(R.array.app_student_good, this)
                (activity as EnglishReciteBaseActivity).play(good)
            }
        } else if (answerResult == RESULT.BAD) {
            if (activity is EnglishReciteBaseActivity) {
                (activity as EnglishReciteBaseActivity).showAnim(R.array.app_student_tryagain, this)
                (activity as EnglishReciteBaseActivity).play(tryAgain)
            }
        }
    }

    /**
     * In revising mode any result other than BAD, including a missing one, posts CORRECT_SUCCESS,
     * and smashingEgg 1 finishes the activity. Otherwise it moves to position + 1, and a missing
     * position gives 2.
     */
    override fun onPlayAnimationEnd() {
        //提交后回调；如果是修改提交，作答正确会返回【砸蛋的】标志位，就终结答题流程，
        if (EnglishReciteBaseActivity.commitLastOne) {

            //结果不是“再试一次”时，通知修改成功
            if (mEnglishReciteSubmitBean?.answerResult == null || mEnglishReciteSubmitBean?.answerResult != RESULT.BAD) {
                EventBus.getDefault().post(EventBean(EnglishReciteEventType.CORRECT_SUCCESS))

                if (mEnglishReciteSubmitBean?.smashingEgg != null && mEnglishReciteSubmitBean?.smashingEgg == 1) {
                    activity?.finish()
                }
            }
        } else {
            if (activity is EnglishReciteBaseActivity) {
                (activity as EnglishReciteBaseActivity).changeNextQuestion((mEnglishReciteQuestionBean?.position ?: 1) + 1)
            }
        }
    }

    /**
     * Listener callbacks with empty bodies; nothing in this fragment reacts to them.
     */
    override fun onRecordingBuffer(
        data: ByteArray,
        len: Int
    ) {
    }

    override fun onRecordStop() {}
    override fun onBegin() {}
    override fun onPlayCompeleted() {
    }

    override fun onRecordLengthOut() {}
    override fun onUpdateVolume(volume: Int) {}
    override fun onReady() {}

    /**
     * Stops the shared player so audio doesn't continue off screen, then lets every child control
     * pause itself.
     */
    override fun onPause() {
        super.onPause()
        if (EnglishReciteBaseActivity.mPlayer.isPlaying) {
            EnglishReciteBaseActivity.mPlayer.stop()
        }

        if (requireView().findViewById<LinearLayout>(R.id.llContent)?.childCount == 0) return

        val childCount = requireView().findViewById<LinearLayout>(R.id.llContent)?.childCount ?: 0
        for (index in 0 until childCount) {
            val contentView =
                requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(index) as? EnglishReciteContentView
            val controlView = contentView?.controlView
            controlView?.onPause()
        }
    }

    /**
     * Stops the player, tears down every child control and content view, then clears handler so a
     * queued settle check can't call requireView after the view is gone. The empty-list branch
     * does the same cleanup without the loop.
     */
    override fun onDestroyView() {
        if (EnglishReciteBaseActivity.mPlayer.isPlaying) {
            EnglishReciteBaseActivity.mPlayer.stop()
        }

        if (requireView().findViewById<LinearLayout>(R.id.llContent)?.childCount == 0) {
            handler.removeCallbacksAndMessages(null)
            super.onDestroyView()
            return
        }

        val childCount = requireView().findViewById<LinearLayout>(R.id.llContent)?.childCount ?: 0
        for (index in 0 until childCount) {
            val contentView =
                requireView().findViewById<LinearLayout>(R.id.llContent)?.getChildAt(index) as? EnglishReciteContentView
            val controlView = contentView?.controlView
            controlView?.onDestory()
            contentView?.onDetach()
        }

        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Settle-check loop. Example: after a lift, scrollY 300 against lastY 0 stores 300 and
     * rechecks in 5 ms; 300 again means scrolling stopped, so tvTips is hidden. lastY is kept
     * between gestures, so the first check compares against the previous gesture's last value.
     */
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val view = msg.obj as? View
            if (msg.what == touchEventId) {
                if (view != null && lastY == view.scrollY) {
                    //时间内位置没变化，说明停止了滑动
                    requireView().findViewById<TextView>(R.id.tvTips)?.visibility = View.GONE
                } else {
                    sendMessageDelayed(obtainMessage(touchEventId, view), 5)
                    lastY = view?.scrollY ?: 0
                }
            }
        }
    }
}
