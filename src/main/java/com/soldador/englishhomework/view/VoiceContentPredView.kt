/*
 * Renders one item of a spoken-English scoring exercise and manages its recording controls and
 * result feedback. The constructor stores its arguments and calls init, which inflates a layout
 * and binds its views, then runs load: loadContent and refresh fill in the text and color each
 * word by its score, loadResult and loadTotalResult show score badges, and loadControlView
 * attaches a VoiceControlPredView configured through Builder from static VoiceCenterActivity
 * values. When scoring finishes, setResult writes the result into the shared
 * mEnglishVoiceQuestionsBean, redraws the item and asks the activity for an encouragement
 * animation. onPlayAnimationEnd then either marks the item corrected or asks the activity to move
 * to the next question. Item 1 uses its own layout, with a whole-text play button and an overall
 * badge.
 */
package com.soldador.englishhomework.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chivox.core.CoreType
import com.soldador.englishhomework.R
import com.soldador.englishhomework.activity.VoiceCenterActivity
import com.soldador.englishhomework.builder.Builder
import com.soldador.englishhomework.entity.SubmitEnglishStudentHomewrokDataBean
import com.soldador.englishhomework.entity.voice.EnglishVoiceQuestionsBean
import com.soldador.englishhomework.entity.voice.EnglishVoiceStudentEnglishHomeworkResultsBean
import com.soldador.englishhomework.inter.IAnimaPlayListener
import com.soldador.englishhomework.inter.IContentView
import com.soldador.englishhomework.inter.IControlListener
import com.soldador.englishhomework.inter.OnAutoPlayListener
import com.soldador.englishhomework.status.MODE
import com.soldador.englishhomework.status.RESULT
import com.soldador.englishhomework.status.TYPE
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.ActivityCollector
import com.solvadex.utils.LOGGER
import com.solvadex.utils.LangUtil
import com.dalnora.log.GSLogUtil
import com.brararel.player.IPlayerView
import com.brararel.player.OnPlayerStatusListener
import com.brararel.player.Player

/**
 *
 *  说明 ：评测的练习页面
 */
class VoiceContentPredView(context: Context, iControlListener: IControlListener?, onAutoPlayListener: OnAutoPlayListener?, englishVoiceQuestionsBean: EnglishVoiceQuestionsBean?, handler: Handler?, height: Int, totalHeight: Int) : LinearLayout(context), IContentView,IAnimaPlayListener {
    /**
     * Sound keys passed to VoiceCenterActivity.play, matched to the animation chosen in
     * showExcitationAnimaVoice.
     */
    private val tryAgain = "app_student_tryagain"
    private val wellDone = "app_student_welldone"
    private val good = "app_student_good"
    private val excellent = "app_student_excellent"
    private var mContext: Context = context
    /**
     * Handler taken from the constructor; no method in this class reads it.
     */
    private var mHandler: Handler?
    private var mHeight  //当前题目的序号，为 1 时显示全文操作
            : Int

    private var mTotalHeight //题目总数
            : Int
    private var mIControlListener: IControlListener?
    private var mOnAutoPlayListener: OnAutoPlayListener?
    private var mRootView: LinearLayout? = null
    private var rlControl: RelativeLayout? = null
    private var llControl: LinearLayout? = null
    private var voiceControlPredView: VoiceControlPredView? = null
    private var tvQuestionIndex: TextView? = null
    private var tvContentText: TextView? = null
    private var rlVoiceStatus: RelativeLayout? = null
    private var tvVoiceStatus: TextView? = null
    private var ivVoiceStatus: ImageView? = null
    private var mType: TYPE? = null
    /**
     * The question bean is shared, not copied: setResult and submitSuccess write into it, so every
     * holder of this object sees those changes.
     */
    private var mEnglishVoiceQuestionsBean: EnglishVoiceQuestionsBean?
    private var mCoreType: CoreType? = null
    /**
     * Set only by destroy; once true, setResult ignores any further results.
     */
    private var isFinish = false
    /**
     * Score for this item as an Int RESULT constant; it stays RESULT.NONE until the bean holds an
     * answerResult.
     */
    private var mResult = RESULT.NONE
    private var llAutoPlay: LinearLayout? = null
    private var tvParaphrase: TextView? = null
    private var rlTotalVoiceStatus: RelativeLayout? = null
    private var tvTotalVoiceStatus: TextView? = null
    private var ivTotalVoiceStatus: ImageView? = null
    private var tvShowParaphrase: TextView? = null
    /**
     * Last submitted result, kept so that onPlayAnimationEnd and submitSuccess can read
     * trueAnswerResult and isSmashingEgg after the animation ends.
     */
    private var mSubmitEnglishStudentHomewrokDataBean: SubmitEnglishStudentHomewrokDataBean?=null

    /**
     * All fields must be assigned before init runs, because init picks the layout from mHeight and
     * load reads the bean and listeners.
     */
    init {
        mContext = context
        this.mIControlListener = iControlListener
        this.mOnAutoPlayListener = onAutoPlayListener
        this.mEnglishVoiceQuestionsBean = englishVoiceQuestionsBean
        mHandler = handler
        mHeight = height
        mTotalHeight = totalHeight
        init()
    }

    private fun init() {
        val view = LayoutInflater.from(context)
                .inflate(if (mHeight == 1) R.layout.englishhomework_activity_voice_center_content_pred_view else R.layout.englishhomework_activity_voice_center_content_pred_bottom_view, this)
        mRootView = view as LinearLayout
        // Only item 1's layout has the overall badge and whole-text play views; on other items
        // these fields stay null and their safe calls do nothing.
        if (mHeight == 1) {
            rlTotalVoiceStatus = mRootView?.findViewById(R.id.rlTotalVoiceStatus)
            tvTotalVoiceStatus = mRootView?.findViewById(R.id.tvTotalVoiceStatus)
            ivTotalVoiceStatus = mRootView?.findViewById(R.id.ivTotalVoiceStatus)
            llAutoPlay = mRootView?.findViewById(R.id.llAutoPlay)
            llAutoPlay?.setOnClickListener(object : OnClickListener {
                override fun onClick(view: View) {
                    // Whole-text playback starts only when no control view exists or it is not
                    // testing. Any current playback is stopped first, then playback starts from
                    // this item.
                    if (voiceControlPredView == null || !voiceControlPredView!!.isTesting) {
                        voiceControlPredView?.stop()
                        mOnAutoPlayListener?.onNext(mHeight)
                        GSLogUtil.collectClickLog((mContext as? VoiceCenterActivity)?.pageId, "as1012_clk_quanwenbofang","")
                    }
                }
            })
        }
        tvQuestionIndex = mRootView?.findViewById(R.id.tvQuestionIndex)
        tvContentText = mRootView?.findViewById(R.id.tvContentText)
        rlControl = mRootView?.findViewById(R.id.rlControl)
        llControl = mRootView?.findViewById(R.id.llControl)
        rlVoiceStatus = mRootView?.findViewById(R.id.rlVoiceStatus)
        tvVoiceStatus = mRootView?.findViewById(R.id.tvVoiceStatus)
        ivVoiceStatus = mRootView?.findViewById(R.id.ivVoiceStatus)
        tvParaphrase = mRootView?.findViewById(R.id.tvParaphrase)
        tvShowParaphrase = mRootView?.findViewById(R.id.tvShowParaphrase)
        // Tapping the label reveals the paraphrase and hides the label; tapping the paraphrase
        // reverses this, so only one of the two shows at a time.
        tvShowParaphrase?.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                tvParaphrase?.visibility = View.VISIBLE
                tvShowParaphrase?.visibility = View.GONE
                GSLogUtil.collectClickLog((mContext as? VoiceCenterActivity)?.pageId, "as1012_clk_shiyi","")

            }
        })
        tvParaphrase?.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                tvParaphrase?.visibility = View.GONE
                tvShowParaphrase?.visibility = View.VISIBLE
            }
        })
        load()
    }

    private fun load() {
        // Order matters: loadContent sets mResult through refresh before loadResult reads it to
        // pick the badge.
        loadContent()
        loadResult()
        loadTotalResult()
        loadControlView()
    }

    private fun loadContent() {
        val englishVoiceQuestionsBean = mEnglishVoiceQuestionsBean
        // The paraphrase label is shown only when the bean has a non-empty paraphrase. Otherwise
        // it is hidden, and tvParaphrase stays as the layout left it.
        if (!TextUtils.isEmpty(englishVoiceQuestionsBean?.paraphrase)) {
            tvShowParaphrase?.visibility = View.VISIBLE
            tvParaphrase?.text = englishVoiceQuestionsBean?.paraphrase
        } else {
            tvShowParaphrase?.visibility = View.GONE
        }
        refresh()
    }

    private fun refresh() {
        mCoreType = CoreType.en_pred_score
        // A null bean or null answerResult falls back to RESULT.NONE, and a null topicType falls
        // back to 10 before TYPE.getType maps it.
        mResult = mEnglishVoiceQuestionsBean?.answerResult ?:RESULT.NONE
        mType = TYPE.getType(mEnglishVoiceQuestionsBean?.topicType ?:10)
        tvQuestionIndex?.text = mHeight.toString() + "/" + mTotalHeight
        // The display text must be set before loadPredColorResult, which reads it back from the
        // TextView as the text to color.
        tvContentText?.text = mEnglishVoiceQuestionsBean?.contentShowText
        loadPredColorResult(tvContentText)

    }

    /**
     * 制作 结果颜色
     */
    private fun loadPredColorResult(tvContentText: TextView?) {
        // Nothing happens when the bean is null or has no results. The TextView text is replaced
        // only after every word is handled, so any exception keeps the uncolored text.
        val questionBean = mEnglishVoiceQuestionsBean
        if (questionBean != null)
            try {
                if (LangUtil.isNotEmpty(questionBean.studentEnglishHomeworkResults)) {
                    // Results are matched in order. Each word is searched for only at or after the
                    // end of the last match, so a repeated word colors its next occurrence.
                    var beginIndex = 0
                    val answerParsing = tvContentText?.text.toString()
                    val builder = SpannableStringBuilder(answerParsing)
                    val size = questionBean.studentEnglishHomeworkResults.size
                    var settingRelust = false
                    for (i in 0 until size) {
                        // Each element is cast to EnglishVoiceStudentEnglishHomeworkResultsBean;
                        // an element of another type throws, and the catch below logs it.
                        val resultsBean = questionBean.studentEnglishHomeworkResults[i] as EnglishVoiceStudentEnglishHomeworkResultsBean
                        val englishChar = resultsBean.englishChar
                        val length = englishChar.length
                        // Last start offset where the word still fits. For a 14-character text and
                        // a 4-letter word it is 10; a word longer than the remaining text is
                        // skipped.
                        val maxIndex = answerParsing.length - length
                        if (beginIndex <= maxIndex) {
                            settingRelust = false
                            var endIndex = beginIndex
                            // 从上一个匹配结束处起查找当前单词
                            for (p in beginIndex..maxIndex) {
                                endIndex = p + length
                                val beginIndexStr = answerParsing.substring(p, endIndex)
                                LogUtil.d("beginIndexStr:" + LangUtil.replaceAllStayLetter(beginIndexStr))
                                if (LangUtil.replaceAllStayLetter(beginIndexStr).equals(LangUtil.replaceAllStayLetter(resultsBean.englishChar), ignoreCase = true)) {
                                    // charResult 0 and 3 each get their own color. Values 1, 2 and
                                    // any other value share a third color.
                                    when (resultsBean.charResult) {
                                        0 -> builder.setSpan(ForegroundColorSpan(Color.parseColor("#92C94A")), p, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                        1 -> builder.setSpan(ForegroundColorSpan(Color.parseColor("#e5000000")), p, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                        2 -> builder.setSpan(ForegroundColorSpan(Color.parseColor("#e5000000")), p, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                        3 -> builder.setSpan(ForegroundColorSpan(Color.parseColor("#FF3D3D")), p, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                        else -> builder.setSpan(ForegroundColorSpan(Color.parseColor("#e5000000")), p, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    }
                                    LogUtil.w("查询到：beginIndex==$p 内容$beginIndexStr")
                                    settingRelust = true
                                    break
                                } else {
                                    LogUtil.w("查询中：beginIndex==$p 内容$beginIndexStr")
                                }
                            }

                            // When a word is not found, beginIndex stays put, so the next word is
                            // searched from the same place.
                            if (settingRelust) {
                                beginIndex = endIndex
                            }
                        }

                    }
                    tvContentText?.text = builder
                    LogUtil.d("处理后结果：$builder")
                }
            } catch (e: Exception) {
                LogUtil.w("处理异常$e")
            }
    }

    /**
     * 全文的评测结果的
     */
    fun loadTotalResult() {
        // Only item 1 shows the overall badge, and only after parentSubmitStatus is 1.
        if (mHeight != 1) {
            return
        }
        val questionBean = mEnglishVoiceQuestionsBean
        if (questionBean != null && questionBean.parentSubmitStatus == 1) {
            // Hides the overall badge first, so switching from a BAD icon to a text grade does not
            // leave the icon showing.
            resetTotalResult()
            // Reads trueAnswerResult, not answerResult, so the overall badge can differ from this
            // item's own grade.
            val trueAnswerResult = mEnglishVoiceQuestionsBean?.trueAnswerResult ?:RESULT.NONE
            when (trueAnswerResult) {
                RESULT.PERFECT -> {
                    rlTotalVoiceStatus?.visibility = View.VISIBLE
                    tvTotalVoiceStatus?.visibility = View.VISIBLE
                    tvTotalVoiceStatus?.text = "优秀"
                    rlTotalVoiceStatus?.setBackgroundResource(R.drawable.englishhomework_bg_voice_whole_perfect)
                }
                RESULT.GOOD -> {
                    rlTotalVoiceStatus?.visibility = View.VISIBLE
                    tvTotalVoiceStatus?.visibility = View.VISIBLE
                    tvTotalVoiceStatus?.text = "良好"
                    rlTotalVoiceStatus?.setBackgroundResource(R.drawable.englishhomework_bg_voice_whole_good)
                }
                RESULT.QUALIFIED -> {
                    rlTotalVoiceStatus?.visibility = View.VISIBLE
                    tvTotalVoiceStatus?.visibility = View.VISIBLE
                    tvTotalVoiceStatus?.text = "合格"
                    rlTotalVoiceStatus?.setBackgroundResource(R.drawable.englishhomework_bg_voice_whole_qualified)
                }
                // BAD shows an icon instead of text; any other value leaves the overall badge
                // hidden.
                RESULT.BAD -> {
                    rlTotalVoiceStatus?.visibility = View.VISIBLE
                    ivTotalVoiceStatus?.visibility = View.VISIBLE
                    ivTotalVoiceStatus?.setImageResource(R.drawable.englishhomework_icon_voice_bad)
                    rlTotalVoiceStatus?.setBackgroundResource(R.drawable.englishhomework_bg_voice_whole_bad)
                }
                else -> {
                }
            }
        }
    }

    /**
     * 每一题的操作
     */
    private fun loadResult() {
        // Hides the badge first, so a new grade replaces the old one. RESULT.NONE and any unknown
        // value leave the badge hidden.
        resetResult()
        when (mResult) {
            RESULT.PERFECT -> {
                rlVoiceStatus?.visibility = View.VISIBLE
                tvVoiceStatus?.visibility = View.VISIBLE
                tvVoiceStatus?.text = "优秀"
                rlVoiceStatus?.setBackgroundResource(R.drawable.englishhomework_bg_voice_perfect)
            }
            RESULT.GOOD -> {
                rlVoiceStatus?.visibility = View.VISIBLE
                tvVoiceStatus?.visibility = View.VISIBLE
                tvVoiceStatus?.text = "良好"
                rlVoiceStatus?.setBackgroundResource(R.drawable.englishhomework_bg_voice_good)
            }
            RESULT.QUALIFIED -> {
                rlVoiceStatus?.visibility = View.VISIBLE
                tvVoiceStatus?.visibility = View.VISIBLE
                tvVoiceStatus?.text = "合格"
                rlVoiceStatus?.setBackgroundResource(R.drawable.englishhomework_bg_voice_qualified)
            }
            RESULT.BAD -> {
                rlVoiceStatus?.visibility = View.VISIBLE
                ivVoiceStatus?.visibility = View.VISIBLE
                ivVoiceStatus?.setImageResource(R.drawable.englishhomework_icon_voice_bad)
                rlVoiceStatus?.setBackgroundResource(R.drawable.englishhomework_bg_voice_bad)
            }
            else -> {
            }
        }
    }

    /**
     * 重置结果
     */
    private fun resetResult() {
        rlVoiceStatus?.visibility = View.GONE
        tvVoiceStatus?.visibility = View.GONE
        ivVoiceStatus?.visibility = View.GONE
    }

    /**
     * 重置结果
     */
    private fun resetTotalResult() {
        rlTotalVoiceStatus?.visibility = View.GONE
        tvTotalVoiceStatus?.visibility = View.GONE
        ivTotalVoiceStatus?.visibility = View.GONE
    }

    /**
     * 控件
     */
    private fun loadControlView() {
        try {
            // The control view is added to rlControl before it is configured. If configuring
            // throws, the view stays attached and the exception is only logged.
            voiceControlPredView = VoiceControlPredView(mContext)
            rlControl?.addView(voiceControlPredView)
            // The engine, token and ids come from static fields of VoiceCenterActivity, so they
            // must be set before any item view is built.
            val builder = Builder().addEngine(VoiceCenterActivity.mEngine)
                    .setToken(VoiceCenterActivity.uploadToken)
                    .setPagerId(VoiceCenterActivity.pagerId)
                    .setVersion(VoiceCenterActivity.version)
                    .setLessonId(VoiceCenterActivity.lessonId)
                    .setClassId(VoiceCenterActivity.classId)
                    .setFlag(VoiceCenterActivity.flag)
                    .setupWithContentView(this)
                    .setControlListener(mIControlListener)
                    .addAnswerPlayer(Player(IPlayerView.TAG_ANSWER_PLAYER))
            // After the last item is committed, the mode is revising (open revising if
            // isOpenReview); before that it is practice.
            if (VoiceCenterActivity.commitLastOne) {
                if (VoiceCenterActivity.isOpenReview) {
                    builder.setOptMode(MODE.OPEN_REVISING_MODE)
                } else {
                    builder.setOptMode(MODE.REVISING_MODE)
                }
            } else {
                builder.setOptMode(MODE.PRACTICE_MODE)
            }
            // A second player for the student's own recording is added only when the bean already
            // holds a studentAnswerParsing.
            if (!TextUtils.isEmpty(mEnglishVoiceQuestionsBean?.studentAnswerParsing)) {
                builder.addStudentAnswerPlayer(Player(IPlayerView.TAG_STUDENT_ANSWER_PLAYER))
            }
            builder.apply(voiceControlPredView!!)
        } catch (e: Exception) {
            LOGGER.log("context", e)
        }
    }

    private fun showControlView() {
        llControl?.visibility = View.VISIBLE
    }

    fun hideControlView() {
        // Stops playback before hiding, so a hidden control does not keep playing.
        voiceControlPredView?.stop()
        llControl?.visibility = View.GONE
    }

    fun play(isContinuity: Boolean) {
        showControlView()
        try {
            // Resumes voice and starts delayed playback, then replaces the play listener; each
            // call discards the previous listener.
            voiceControlPredView?.resumeVoice()
            voiceControlPredView?.startDelayedPlay()
        } catch (e: Exception) {
            LOGGER.log("context", e)
        }
        if (isContinuity) {
            voiceControlPredView?.setOnPlayListener(object : OnPlayerStatusListener {
                override fun onPrepared(tag: Int) {
                }

                override fun onCompletion(tag: Int) {
                    // In continuous mode, when the answer player finishes, the next item is
                    // requested. On the last item (mHeight equals mTotalHeight) nothing is
                    // requested, so the chain stops.
                    if (tag == IPlayerView.TAG_ANSWER_PLAYER) {
                        if (mHeight < mTotalHeight) mOnAutoPlayListener?.onNext(mHeight + 1)
                    }
                }
            })
        } else {
            voiceControlPredView?.setOnPlayListener(object : OnPlayerStatusListener {
                override fun onPrepared(tag: Int) {
                }

                override fun onCompletion(tag: Int) {
                }
            })
        }
    }

    fun getPredHeight(): Int {
        return mHeight
    }

    fun isShowControl(): Boolean {
        // True only when the controls exist and are VISIBLE; a null llControl gives false.
        return llControl?.visibility == View.VISIBLE
    }

    override fun setResult(ms: SubmitEnglishStudentHomewrokDataBean?) {
        LogUtil.w("完成结果评测更新页面")
        // Results that arrive after destroy are dropped, so a closed item is not redrawn.
        if (isFinish()) {
            return
        }
        // Stored even when null. In that case nothing else changes, and onPlayAnimationEnd then
        // treats the result as not BAD.
        mSubmitEnglishStudentHomewrokDataBean = ms
        if (ms != null) {
            mEnglishVoiceQuestionsBean?.answerResult = ms.answerResult
            mEnglishVoiceQuestionsBean?.submitStatus = 1
            mEnglishVoiceQuestionsBean?.studentAnswerParsing = ms.studentAnswerParsing
            mEnglishVoiceQuestionsBean?.studentEnglishHomeworkResults = ms.studentEnglishHomeworkResults

            // refresh rereads the updated bean, recoloring words and resetting mResult, and
            // loadResult then redraws the badge. The overall badge is not redrawn here.
            refresh()
            loadResult()
            // The animation gets this view as its IAnimaPlayListener, which links it to
            // onPlayAnimationEnd.
            showExcitationAnimaVoice( ms.answerResult)
        }
    }
    private fun showExcitationAnimaVoice(answerResult: Int) {
        // PERFECT, GOOD, QUALIFIED and BAD map to the excellent, welldone, good and tryagain
        // animation and sound. Other values show nothing.
        when (answerResult) {
            RESULT.PERFECT -> {
                (mContext as? VoiceCenterActivity)?.showAnim(R.array.app_student_excellent,this)
                (mContext as? VoiceCenterActivity)?.play(excellent)
            }
            RESULT.GOOD -> {
                (mContext as? VoiceCenterActivity)?.showAnim(R.array.app_student_welldone,this)
                (mContext as? VoiceCenterActivity)?.play(wellDone)
            }
            RESULT.QUALIFIED -> {
                (mContext as? VoiceCenterActivity)?.showAnim(R.array.app_student_good,this)
                (mContext as? VoiceCenterActivity)?.play(good)
            }
            RESULT.BAD -> {
                (mContext as? VoiceCenterActivity)?.showAnim(R.array.app_student_tryagain,this)
                (mContext as? VoiceCenterActivity)?.play(tryAgain)
            }
            else -> {
            }
        }
    }

    private fun submitSuccess() {
        // Marks the item corrected and clears correctSubmit, then tells the control view its data
        // changed.
        mEnglishVoiceQuestionsBean?.correctSubmit = 0
        mEnglishVoiceQuestionsBean?.corrected = 1
        voiceControlPredView?.notifyDataSetChanged()
        // The activity is finished through ActivityCollector only when the stored result exists
        // and isSmashingEgg is 1.
        if (mSubmitEnglishStudentHomewrokDataBean !=null&& mSubmitEnglishStudentHomewrokDataBean!!.isSmashingEgg ==1)  ActivityCollector.getInstance().finishActivity()
    }

    override fun getType(): TYPE? {
        return mType
    }

    override fun getContent(): String {
        // Returns contentText, not the displayed contentShowText, and an empty string when the
        // bean or text is null.
        return mEnglishVoiceQuestionsBean?.contentText ?:""
    }

    override fun getCoreType(): CoreType? {
        return mCoreType
    }


    override fun isFinish(): Boolean {
        return isFinish
    }

    override fun destroy() {
        // Only marks this view finished and clears these fields. The control view is released
        // separately by destory.
        isFinish = true
        mCoreType = null
        mType = null
        mRootView = null
    }

    override fun getEnglishVoiceQuestionsBean(): EnglishVoiceQuestionsBean? {
        return mEnglishVoiceQuestionsBean
    }

    fun destory() {
        // Passes release to the control view; it does not set isFinish.
        voiceControlPredView?.destory()
    }

    fun onPause() {
        voiceControlPredView?.onPause()
    }

    override fun onPlayAnimationEnd() {
        if (VoiceCenterActivity.commitLastOne) {
            // After the last item is committed, the item is marked corrected unless the stored
            // result's trueAnswerResult is BAD. A missing result still counts as success.
            if (mSubmitEnglishStudentHomewrokDataBean ==null|| mSubmitEnglishStudentHomewrokDataBean!!.trueAnswerResult != RESULT.BAD) submitSuccess()
        } else {
            (mContext as? VoiceCenterActivity)?.changeNextQuestion((mEnglishVoiceQuestionsBean?.position?:1) + 1)
        }
    }
}
