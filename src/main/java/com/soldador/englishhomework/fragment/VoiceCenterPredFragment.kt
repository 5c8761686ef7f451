/*
 * Shows a passage-reading voice question as a scrollable list and drives its playback. After
 * tempResultBean is set, builderContent adds one VoiceContentPredView row per child question to
 * llContent. startDelayedPlay plays the first row, and each onNext callback plays the next row and
 * scrolls it to the centre. The playback and recording callbacks lock or unlock the activity's
 * pager and set isTesting, which blocks row clicks and the confirm button. onResult rolls the
 * children's submit states up into the parent bean, and a touch-driven handler hides the tip once
 * scrolling stops.
 */
package com.soldador.englishhomework.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.soldador.englishhomework.R
import com.soldador.englishhomework.activity.VoiceCenterActivity
import com.soldador.englishhomework.entity.SubmitEnglishStudentHomewrokDataBean
import com.soldador.englishhomework.entity.voice.EnglishVoiceQuestionsBean
import com.soldador.englishhomework.inter.OnAutoPlayListener
import com.soldador.englishhomework.status.RESULT
import com.soldador.englishhomework.view.ObservableScrollView
import com.soldador.englishhomework.view.VoiceContentPredView
import com.solvadex.base.log.LogUtil

/**
 * 短文朗读
 */
class VoiceCenterPredFragment : BaseVoiceCenterFragment(), OnAutoPlayListener {
    /**
     * Stays null until tempResultBean is assigned; if it is still null when the activity is
     * created, builderContent adds no rows.
     */
    private var mEnglishVoiceQuestionsBean: EnglishVoiceQuestionsBean? = null
    /**
     * Set true by startDelayedPlay and false by chagePage, so the 800 ms first-open playback is
     * skipped if the page was left before it fires.
     */
    private var isPageShowing: Boolean = false
    override var tempResultBean: EnglishVoiceQuestionsBean
        get() {
            // While the field is unset, this returns a new empty bean on each read and does not
            // store it.
            return mEnglishVoiceQuestionsBean ?: EnglishVoiceQuestionsBean()
        }
        set(englishVoiceQuestionsBean) {
            this.mEnglishVoiceQuestionsBean = englishVoiceQuestionsBean
        }


    /**
     * 是否在测试中
     */
    var isTesting: Boolean = false
    private var tvConfirm: TextView? = null
    private var svOutter: ObservableScrollView? = null
    var llContent: LinearLayout? = null
    /**
     * The handler ignores messages with any other what value.
     */
    private val touchEventId = -9983761//检测滚动停止的消息ID
    /**
     * The scrollY seen at the previous poll; two equal readings in a row mean scrolling has
     * stopped.
     */
    private var lastY: Int = 0//滚动距离


    /**
     * The inflater must be non-null, because a null result fails the cast. The layout is inflated
     * without attaching it to container.
     */
    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        val view = inflater?.inflate(
            com.soldador.englishhomework.R.layout.englishhomework_activity_voice_center_pred_fm,
            container, false
        ) as ViewGroup
        init(view)
        return view
    }

    /**
     * Rows are built here rather than in initView because the views need requireActivity() and the
     * llContent that init has already looked up.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        builderContent()
    }

    private fun init(containerView: ViewGroup) {
        tvConfirm = containerView.findViewById<TextView>(R.id.tvConfirm)
        svOutter = containerView.findViewById<ObservableScrollView>(R.id.svOutter)
        llContent = containerView.findViewById<LinearLayout>(R.id.llContent)
        tvConfirm?.setOnClickListener(this)
        // The tip is toggled only on the last question, before the last one is committed, and
        // while a finger is down. Status 1 shows it and any other status hides it.
        svOutter?.setOnScrolldListener(object : ObservableScrollView.OnScrolldListener {
            override fun scrollOritention(status: Int) {
                if (!VoiceCenterActivity.commitLastOne && isTouch && mEnglishVoiceQuestionsBean?.isLast() == true) {
                    if (status == 1) {
                        requireView().findViewById<TextView>(R.id.tvTips).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.tvTips).visibility = View.GONE
                    }
                }
            }

        })
        // Returns false so the scroll view still handles the gesture. Releasing or cancelling
        // clears isTouch and starts stop-detection polling after 100 ms.
        svOutter?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                isTouch = true
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    isTouch=false
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 100)
                }
                return false
            }

        })

    }

    /**
     * The first startDelayedPlay waits 800 ms before playing; every later call plays at once.
     */
    private var isFirstOpen: Boolean = true

    private fun builderContent() {
        val question = mEnglishVoiceQuestionsBean
        if (question != null) {
            if (!VoiceCenterActivity.commitLastOne && question.isLast() == true) {
                tvConfirm?.visibility = View.VISIBLE
            }
            // Each row receives its child's childTopicIndex and the total child count, which the
            // rows use for their 1-based numbering.
            for (i in 0 until question.childQuestions.size) {
                val voiceContentPredView =
                    VoiceContentPredView(
                        requireActivity(),
                        this,
                        this,
                        question.childQuestions[i],
                        mHandler,
                        question.childQuestions[i].childTopicIndex,
                        question.childQuestions.size
                    )
                // Ignored while testing. The row whose index equals getPredHeight() - 1 replays
                // without auto-advance (play(false)) only if its control bar is hidden, and every
                // other row hides its bar. For example, a predHeight of 3 selects index 2.
                voiceContentPredView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (!isTesting) {
                            for (index in 0 until (llContent?.childCount ?: 0)) {
                                if (voiceContentPredView.getPredHeight() - 1 == index) {
                                    //本题未显示控制条时才重新播放
                                    if (!(llContent?.getChildAt(index) as VoiceContentPredView).isShowControl()) {
                                        (llContent?.getChildAt(index) as VoiceContentPredView).play(false)

                                    }
                                } else {
                                    (llContent?.getChildAt(index) as VoiceContentPredView).hideControlView()
                                }
                            }
                        }
                    }
                })
                llContent?.addView(voiceContentPredView)
            }
        }
    }

    /**
     * 开始播放
     */
    override fun startDelayedPlay() {
        super.startDelayedPlay()
        isPageShowing = true
        LogUtil.d("短文播放")
        //如果列表已经被回收了，控件都没有，就不处理
        if (llContent?.childCount != 0) {
            // Scrolls to the top before the first row plays.
            scrollToPosition(0)
            if (isFirstOpen) {
                //第一次播放进来延时800毫秒开始播放
                mHandler?.postDelayed({
                        if (isPageShowing) {
                            chagePage()
                            (llContent?.getChildAt(0) as? VoiceContentPredView)?.play(true)
                        }

                    }, 800
                )
            } else {
                //播放当前数据，第一道题
                chagePage()
                (llContent?.getChildAt(0) as? VoiceContentPredView)?.play(true)
            }
        }
        isFirstOpen = false
    }

    /**
     * 停止播放
     */
    override fun chagePage() {
        // When llContent is null the loop below runs zero times, so the null case is harmless.
        super.chagePage()
        isPageShowing = false
        //如果列表已经被回收了，控件都没有，就不处理
        if (llContent?.childCount != 0) {
            //停止播放
            for (index in 0 until (llContent?.childCount ?: 0)) {
                (llContent?.getChildAt(index) as VoiceContentPredView).hideControlView()//隐藏控制条
            }
        }
    }

    /**
     * 解析中
     */
    override fun onTesting() {
        // onTesting, onPreTesting and onRecording disable pager swiping and show-all and set
        // isTesting. onNone, onPlaying and onPlayNaving reverse all three.
        val activity = activity
        if (activity is VoiceCenterActivity) {
            activity.setViewPagerCanSlide(false)
            activity.setCanShowAll(false)
        }
        isTesting = true
    }

    /**
     * 解析中
     */
    override fun onPreTesting() {
        val activity = activity
        if (activity is VoiceCenterActivity) {
            activity.setViewPagerCanSlide(false)
            activity.setCanShowAll(false)
        }
        isTesting = true
    }

    /**
     * 解析结束
     */
    override fun onNone() {
        val activity = activity
        if (activity is VoiceCenterActivity) {
            activity.setViewPagerCanSlide(true)
            activity.setCanShowAll(true)
        }
        isTesting = false
    }

    /**
     * 播放中
     */
    override fun onPlaying() {
        val activity = activity
        if (activity is VoiceCenterActivity) {
            activity.setViewPagerCanSlide(true)
            activity.setCanShowAll(true)
        }
        isTesting = false
    }

    /**
     * 开始录音
     */
    override fun onRecording() {
        val activity = activity
        if (activity is VoiceCenterActivity) {
            activity.setViewPagerCanSlide(false)
            activity.setCanShowAll(false)
        }
        isTesting = true
    }

    /**
     * 播放结束
     */
    override fun onPlayNaving() {
        val activity = activity
        if (activity is VoiceCenterActivity) {
            activity.setViewPagerCanSlide(true)
            activity.setCanShowAll(true)
        }
        isTesting = false
    }

    /**
     * 结果反馈
     */
    override fun onResult(rank: SubmitEnglishStudentHomewrokDataBean?) {
        val question = mEnglishVoiceQuestionsBean
        if (question != null) {
            // The parent gets 1 when every child has submitStatus 1, 0 when none has, and 2
            // otherwise. For example, 2 of 3 submitted gives 2. With no children, the first branch
            // matches and the parent gets 1.
            val size = question.childQuestions.size
            var submittedCount = 0
            for (i in 0 until size) {
                if (question.childQuestions[i].submitStatus==1) {
                    submittedCount += 1
                }
            }
            if (submittedCount == question.childQuestions.size) {
                question.submitStatus=1
            }else  if (submittedCount == 0) {
                question.submitStatus=0
            } else {
                question.submitStatus= 2
            }
            // A null rank or a null parentAnswerResult becomes RESULT.NONE. The value is copied to
            // answerResult and pushed to every child together with the parent status.
            question.trueAnswerResult = rank?.parentAnswerResult?:RESULT.NONE
            question.answerResult = question.trueAnswerResult
            for(i in 0 until  size){
                question.childQuestions[i].parentSubmitStatus = question.submitStatus
                question.childQuestions[i].trueAnswerResult = question.trueAnswerResult
            }
            //刷新最后总结果
            (llContent?.getChildAt(0) as VoiceContentPredView).loadTotalResult()
            val activity = activity
            if (activity is VoiceCenterActivity) {
                // The activity recolours the tab at the question's position, or at 0 when the bean
                // is null.
                activity?.notifyTabColor(
                    mEnglishVoiceQuestionsBean?.position ?: 0
                )
            }
        }
    }

    /**
     * 上道播放结束,1
     */
    override fun onNext(height: Int) {
        // height is 1-based. For example, height 2 plays row 1 with auto-advance and hides the
        // control bar on every other row. Auto-scroll is skipped while the user is touching, so it
        // does not fight a drag.
        if (llContent?.childCount != 0) {
            for (index in 0 until (llContent?.childCount ?: 0)) {
                if (height - 1 == index) {//接口返回是从1开始计数的，所以index要减1
                    (llContent?.getChildAt(index) as VoiceContentPredView).play(true)
                    if (!isTouch) {
                        calculationShowHeight(height)
                    }
                } else {
                    (llContent?.getChildAt(index) as VoiceContentPredView).hideControlView()
                }
            }
        }
    }


    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvConfirm -> {
                // Submitting is blocked while a recording or evaluation is in progress.
                if (isTesting) {
                    return
                }
                submitVoiceHomeWork()
            }
        }
    }

    /**
     * True from the first touch event until ACTION_UP or ACTION_CANCEL. It gates the tip toggling
     * and the auto-scroll in onNext.
     */
    private var isTouch: Boolean = false

    /**
     * 提交作业
     */
    private fun submitVoiceHomeWork() {
        // Only the last question triggers submission; the activity decides the next step through
        // adjustPageHowToDoNext(true).
        if (mEnglishVoiceQuestionsBean?.isLast() == true) {
            val activity = activity
            if (activity is VoiceCenterActivity) {
                activity?.adjustPageHowToDoNext(true)
            }

        }
    }

    /**
     * 设备高度与scroll控件高度差，就不足以形成上伸缩，就不用滚动到该位置,保证填空放到中间
     */
    private fun calculationShowHeight(height: Int) {
        // Row 1 always scrolls to the top. Other rows are scrolled so they sit vertically centred
        // in the scroll view.
        if (height == 1) {
            scrollToPosition(0)

        } else {
            // A missing row yields top 0 and height 0.
            var scrollHeight = llContent?.getChildAt(height - 1)?.top ?: 0//填空所在的高度
            if ((this.svOutter?.height ?: 0) > (llContent?.getChildAt(height - 1)?.height
                    ?: 0)
            ) {//scrooll大于单个填空高度，存在缩放的地方
                // Example: a scroll view 1000 high and a row at top 1500 with height 400 gives
                // 1500 - (1000 - 400) / 2 = 1200. A row as tall as the view or taller just scrolls
                // to its top.
                scrollHeight -=
                    ((this.svOutter?.height ?: 0) - (llContent?.getChildAt(height - 1)?.height
                        ?: 0)) / 2
            }
            scrollToPosition(scrollHeight)

        }
    }

    private fun scrollToPosition(scrollHeight: Int) {
        // Posted through mHandler so the scroll runs on a later pass of the message loop. Nothing
        // happens if mHandler is null.
        mHandler?.post {
            svOutter?.smoothScrollTo(0, scrollHeight)
        }
    }


    override fun onDetach() {
        super.onDetach()
        // Drops pending scroll-stop messages, because they look up the tip in the fragment view.
        handler.removeCallbacksAndMessages(null)
        // Every row releases its playback resources when the fragment detaches.
        if (llContent?.childCount != 0) {
            for (index in 0 until (llContent?.childCount ?: 0)) {
                (llContent?.getChildAt(index) as VoiceContentPredView).destory()//销毁控制条
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Each row is paused with the fragment so playback does not continue in the background.
        if (llContent?.childCount != 0) {
            for (index in 0 until (llContent?.childCount ?: 0)) {
                (llContent?.getChildAt(index) as VoiceContentPredView).onPause()
            }
        }
    }

    /**
     * Polls the scroll position after a touch is released. The first check runs 100 ms after
     * release, and each later check runs 5 ms after the one before.
     */
    private var handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val msgView = msg.obj as View
            if (msg.what != touchEventId) {
                return
            }
            // Example: if lastY is 0 and scrollY is 300, the handler stores 300 and polls again. A
            // second reading of 300 then hides the tip.
            if (lastY == msgView.scrollY) {
                view?.findViewById<TextView>(R.id.tvTips)?.visibility = View.GONE
            } else {
                sendMessageDelayed(obtainMessage(touchEventId, msgView), 5)
                lastY = msgView.scrollY
            }
        }
    }


}
