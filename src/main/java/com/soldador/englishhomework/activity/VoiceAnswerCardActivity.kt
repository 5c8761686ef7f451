/*
 * Shows the answer card for a voice homework lesson. It reads lesson identifiers from the
 * launching intent, then fires two independent requests: one fetches per-section score status and
 * fills the total score and the word, sentence and paragraph progress bars; the other fetches the
 * question list, which is filtered and grouped for the adapter. While loading questions it records
 * which questions are still unsubmitted and which topic ids to report as not done. Confirm either
 * submits at once or first lists the unsubmitted question numbers in a dialog, and every network
 * callback returns early once the activity is finishing or destroyed.
 */
package com.soldador.englishhomework.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.soldador.englishhomework.EnglishHomeworkApi
import com.soldador.englishhomework.R
import com.soldador.englishhomework.adapter.EnglishAnswerCardAdapter
import com.soldador.englishhomework.entity.EnglishHomeWorkStatusBean
import com.soldador.englishhomework.entity.voice.EnglishVoiceDataBean
import com.soldador.englishhomework.entity.voice.EnglishVoiceQuestionsBean
import com.soldador.englishhomework.event.EnglishHomeworkEventType
import com.soldador.englishhomework.jump.EnglishHomeworkOptions
import com.soldador.englishhomework.jump.JumpDoEnglishHomeworkScoreBuilder
import com.solvadex.base.event.EventBean
import com.solvadex.base.inject.GSAnnotation
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.net.callback.GSStringCallback
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.dalnora.log.GSLogUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.lzy.okgo.model.Response

import kotlin.math.roundToInt

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

@GSAnnotation(pageId = "as4052")
class VoiceAnswerCardActivity : BaseActivity() {

    private var mEnglishAnswerCardAdapter: EnglishAnswerCardAdapter? = null
    /**
     * Holds the last status response so the progress rows can read its section scores; stays null
     * if the status request fails or returns no body.
     */
    private var mEnglishHomeWorkStatusBean: EnglishHomeWorkStatusBean? = null
    private var mLessonName: String? = null
    private var mNum: String? = null
    /**
     * These default to empty, but getStringExtra can still store null here, which is why every
     * request map falls back to "" with the elvis operator.
     */
    private var mClassId: String? = ""
    private var mLessonId: String? = ""
    private var mVersion:String? = ""
    /**
     * Filled from the question response's paperId and sent back on submit; it stays empty until
     * the question list has loaded.
     */
    private var mPagerId:String? = ""
    private var mFlag:String? = ""

    /**
     * After loading, this holds the grouped list shown by the card: marker items with topicType
     * -1, -2 or -3 head each non-empty group. submit refuses to run while it is empty.
     */
    private var mDataList : ArrayList<EnglishVoiceQuestionsBean> = ArrayList()
    /**
     * Question numbers whose submitStatus is 0; submit lists them in the confirmation dialog and
     * skips the dialog when this is empty.
     */
    private var mQuestionsIndexList : ArrayList<Int> = ArrayList()
    /**
     * Topic ids whose submitStatus is 0 or 2, joined with commas and sent as doNotTopicIds when
     * submitting.
     */
    private var mTopicIdList : ArrayList<Int> = ArrayList()

    /**
     * The layout must be set before initData writes the title, and the intent must be read before
     * the requests are built, because both request maps use the lesson, class and version fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.englishhomework_activity_voice_answer_card)
        getIntentData()
        initData()
    }

    /**
     * Routes the back, tips and confirm clicks to this activity's onClick and attaches the adapter
     * with a vertical linear layout.
     */
    override fun initView() {
        super.initView()
        adjustStatusBarMargin(findViewById(R.id.vStatusBar2))
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivTips).setOnClickListener(this)
        // On pads the confirm button is stretched to the full width of its parent.
        if(isPad){
            val layoutParams = findViewById<Button>(R.id.btnConfirm).layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            findViewById<Button>(R.id.btnConfirm).layoutParams=layoutParams
        }
        findViewById<Button>(R.id.btnConfirm).setOnClickListener(this)
        mEnglishAnswerCardAdapter = EnglishAnswerCardAdapter()
        findViewById<RecyclerView>(R.id.recycler_view).adapter=mEnglishAnswerCardAdapter
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager=LinearLayoutManager(this)
    }

    /**
     * A field is only overwritten when its extra is present; otherwise it keeps its default, null
     * for num and lessonName and "" for the rest.
     */
    private fun getIntentData() {
        if (intent.hasExtra("num")) {
            mNum = intent.getStringExtra("num")
        }
        if (intent.hasExtra("lessonName")) {
            mLessonName = intent.getStringExtra("lessonName")
        }
        if (intent.hasExtra("classId")) {
            mClassId = intent.getStringExtra("classId")
        }
        if (intent.hasExtra("lessonId")) {
            mLessonId = intent.getStringExtra("lessonId")
        }
        if (intent.hasExtra("version")) {
            mVersion = intent.getStringExtra("version")
        }

        if (intent.hasExtra("flag")) {
            mFlag = intent.getStringExtra("flag")
        }
    }

    /**
     * The title embeds the lesson number, e.g. num "3" gives "第3讲". Both requests then run
     * concurrently and may finish in either order; they update different views.
     */
    private fun initData() {
        findViewById<TextView>(R.id.tvTitle).text = "第$mNum" + "讲"
        getEnglishHomeWorkStatus()
        getEnglishQuestions()
    }

    private fun getEnglishQuestions() {
        showLoadingProgressDialog()
        val map = HashMap<String, String>()
        map["studentId"] = STBaseConstants.userId
        map["lessonId"] = mLessonId ?: ""
        map["classId"] = mClassId ?: ""
        // The question list is requested with corrected set to "0".
        map["corrected"] = "0"
        map["version"] = mVersion ?: ""
        map["flag"]=mFlag?:""
        GSRequest.startRequest(
            EnglishHomeworkApi.getEnglishHomework,
            map,
            object : GSJsonCallback<EnglishVoiceDataBean>() {
                override fun onResponseSuccess(
                    response: Response<*>?,
                    code: Int,
                    result: GSHttpResponse<EnglishVoiceDataBean>
                ) {
                    // The response can arrive after the user has left; returning here keeps the
                    // callback from touching views of a finishing activity.
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    dismissLoadingProgressDialog()

                    // An empty body only records a performance log; the bottom controls stay
                    // hidden and mDataList stays empty.
                    if (result.body == null) {
                        GSLogUtil.collectPerformanceLog("1",mUrl,mResponse)
                        return
                    }
                    result.body?.let {
                        mPagerId = it.paperId.toString()
                        // Iterates by questionsCount rather than over questions, so it relies on
                        // questionsCount not exceeding the size of questions.
                        for (i in 0 until it.questionsCount) {
                            // Both status 0 and status 2 count as not done for the submit request,
                            // while only status 0 is listed in the dialog later.
                            if (it.questions[i].submitStatus == 0 || it.questions[i].submitStatus == 2) {
                                mTopicIdList.add(it.questions[i].topicId)
                            }
                            // A type-10 question is represented by its first child only. That
                            // child receives the parent's topicId, type, number, submit status and
                            // answer result, so the card shows one row per type-10 question.
                            if (it.questions[i].topicType == 10) {
                                for ((num, e) in it.questions[i].childQuestions.withIndex()) {
                                    if (num == 0) {
                                        e.topicId = it.questions[i].topicId
                                        e.topicType = it.questions[i].topicType
                                        e.questionsIndex = it.questions[i].questionsIndex
                                        e.submitStatus = it.questions[i].submitStatus
                                        e.answerResult = it.questions[i].answerResult
                                        mDataList.add(e)
                                    }
                                }
                            } else {
                                mDataList.add(it.questions[i])
                            }
                        }
                        // With no usable questions the bottom control area stays hidden.
                        if (mDataList.size == 0) {
                            return
                        }
                        findViewById<RelativeLayout>(R.id.ll_bottom_control).visibility =
                            View.VISIBLE
                        mEnglishAnswerCardAdapter?.setNewData(mDataList)
                        // group by topic type, each non-empty group headed by a marker item
                        val wordList = ArrayList<EnglishVoiceQuestionsBean>()
                        val sentList = ArrayList<EnglishVoiceQuestionsBean>()
                        val predList = ArrayList<EnglishVoiceQuestionsBean>()
                        // Items keep their relative order within each group. For example, server
                        // types [8, 10, 9, 8] end up as [-1, 8, 8, -2, 9, -3, 10]. Types other
                        // than 8, 9 and 10 are dropped from the rebuilt list, but their status-0
                        // numbers are still collected.
                        for (i in mDataList.indices) {
                            when (mDataList[i].topicType) {
                                8 -> {
                                    wordList.add(mDataList[i])
                                }
                                9 -> {
                                    sentList.add(mDataList[i])
                                }
                                10 -> {
                                    predList.add(mDataList[i])
                                }
                            }
                            // Only status 0 counts as unsubmitted for the dialog, so a status-2
                            // question is reported in doNotTopicIds but not listed to the user.
                            if (mDataList[i].submitStatus == 0) {
                                mQuestionsIndexList.add(mDataList[i].questionsIndex)
                            }
                        }
                        // A header is inserted only when its group has items, so a lesson without
                        // sentences gets no -2 marker.
                        if (wordList.size != 0) {
                            val header = EnglishVoiceQuestionsBean()
                            header.topicType = -1
                            wordList.add(0, header)
                        }
                        if (sentList.size != 0) {
                            val header = EnglishVoiceQuestionsBean()
                            header.topicType = -2
                            sentList.add(0, header)
                        }
                        if (predList.size != 0) {
                            val header = EnglishVoiceQuestionsBean()
                            header.topicType = -3
                            predList.add(0, header)
                        }
                        // The list is rebuilt in place from the three groups, replacing the server
                        // order with the grouped order.
                        mDataList.clear()
                        mDataList.addAll(wordList)
                        mDataList.addAll(sentList)
                        mDataList.addAll(predList)
                    }
                }

                // On failure the loading dialog is closed and the server message is toasted; no
                // retry is attempted.
                override fun onResponseError(
                    response: Response<*>?,
                    code: Int,
                    message: String?
                ) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    dismissLoadingProgressDialog()
                    ToastUtil.showToast("$message")
                }
            }
        )
    }

    /**
     * Runs without a loading dialog, alongside getEnglishQuestions, and only fills the score
     * header and the progress rows.
     */
    private fun getEnglishHomeWorkStatus() {
        val map = HashMap<String, String>()
        map["studentId"] = STBaseConstants.userId
        map["lessonId"] = mLessonId ?: ""
        map["classId"] = mClassId ?: ""
        map["version"]=mVersion?:""
        GSRequest.startRequest(EnglishHomeworkApi.getEnglishHomeworkStatus, map, object : GSJsonCallback<EnglishHomeWorkStatusBean>(){
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<EnglishHomeWorkStatusBean>) {
                if (isFinishing || isDestroyed) {
                    return
                }
                // A missing body leaves the total score and every progress row at their layout
                // defaults.
                result.body ?:return
                mEnglishHomeWorkStatusBean = result.body
                findViewById<TextView>(R.id.tvTotalScore).text = "${mEnglishHomeWorkStatusBean?.totalScore?.roundToInt()}"
                // Each section row is made visible only when its have flag is true, so a section
                // absent from the lesson stays hidden.
                if (mEnglishHomeWorkStatusBean?.haveWorld == true) {
                    findViewById<LinearLayout>(R.id.llWordProgress).visibility = View.VISIBLE
                    mEnglishHomeWorkStatusBean?.let {
                        var wordScore = 0
                        if (it.wordScore != null) {
                            // The percentage is score / total * 100, rounded. For example, 7.5 of
                            // 10 gives 75. A null total is treated as 0.0, and 0/0 yields NaN,
                            // which maps to 0.
                            wordScore = ((it.wordScore!! /(it.wordTotalScore?:0.0))*100).let { r -> if (r.isNaN()) 0 else r.roundToInt() }
                        }
                        findViewById<ProgressBar>(R.id.wordProgressbar).progress = wordScore
                        // Shows rounded score over rounded total, e.g. 7.5 and 10 become "8/10".
                        findViewById<TextView>(R.id.tvWordProgress).text = "${it.wordScore?.roundToInt()}/${it.wordTotalScore?.roundToInt()}"
                    }
                }
                if (mEnglishHomeWorkStatusBean?.haveSentence == true) {
                    findViewById<LinearLayout>(R.id.llSentenceProgress).visibility = View.VISIBLE
                    mEnglishHomeWorkStatusBean?.let {
                        var sentenceScore = 0
                        if (it.sentenceScore != null) {
                            // Same percentage rule as the word row, applied to the sentence
                            // scores.
                            sentenceScore = ((it.sentenceScore!! /(it.sentenceTotalScore?:0.0))*100).let { r -> if (r.isNaN()) 0 else r.roundToInt() }
                        }
                        findViewById<ProgressBar>(R.id.sentenceProgressbar).progress = sentenceScore
                        findViewById<TextView>(R.id.tvSentenceProgress).text = "${it.sentenceScore?.roundToInt()}/${it.sentenceTotalScore?.roundToInt()}"
                    }
                }
                if (mEnglishHomeWorkStatusBean?.haveParagraph == true) {
                    findViewById<LinearLayout>(R.id.llParagraphProgress).visibility = View.VISIBLE
                    mEnglishHomeWorkStatusBean?.let {
                        var paragraphScore = 0
                        if (it.paragraphScore != null) {
                            // Same percentage rule as the word row, applied to the paragraph
                            // scores.
                            paragraphScore = ((it.paragraphScore!! /(it.paragraphTotalScore?:0.0))*100).let { r -> if (r.isNaN()) 0 else r.roundToInt() }
                        }
                        findViewById<ProgressBar>(R.id.paragraphProgressbar).progress = paragraphScore
                        findViewById<TextView>(R.id.tvParagraphProgress).text = "${it.paragraphScore?.roundToInt()}/${it.paragraphTotalScore?.roundToInt()}"
                    }
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing || isDestroyed) {
                    return
                }
                ToastUtil.showToast("$message")
            }
        })
    }

    /**
     * Builds the prompt from mQuestionsIndexList. For example, [2, 5, 7] gives "第2、5、7题": numbers
     * separated by "、", with "题" after the last one.
     */
    private fun submit() {
        if (mDataList.size == 0) {
            ToastUtil.showToast("数据错误")
            return
        }
        // With no unsubmitted questions the dialog is skipped and submission starts immediately.
        if (mQuestionsIndexList.size != 0) {
            val builder = StringBuilder()
            builder.append("第")
            for (i in 0 until mQuestionsIndexList.size) {
                if (i == mQuestionsIndexList.size - 1) {
                    builder.append(mQuestionsIndexList[i].toString() + "题")
                } else {
                    builder.append(mQuestionsIndexList[i].toString() + "、")
                }
            }
            showSubmitDialog(builder.toString())
        } else {
            submitAll()
        }
    }

    /**
     * In this dialog, tvCancel is labelled "提交" and starts submission, while tvConfirm is labelled
     * "再看看" and only closes the dialog.
     */
    private fun showSubmitDialog(s: String) {
        DialogUtil.getInstance().create(this, R.layout.englishhomework_activity_voice_center_back).show(object : AbsAdapter() {
            override fun bindListener(onClickListener: View.OnClickListener?) {
                bindText(R.id.tvTips, s)
                // The sub-text warns that the listed questions will count as not passed and will
                // not be included in the overall total.
                findViewById<TextView>(R.id.tvSubTips).text = "（上述题目空着，将视为回答未通过，可以订正。但成绩将无法计入综合总分。）"
                bindText(R.id.tvCancel, "提交")
                bindText(R.id.tvConfirm, "再看看")
                bindListener(onClickListener, R.id.tvCancel)
                bindListener(onClickListener, R.id.tvConfirm)
            }

            override fun onClick(v: View?, dialog: DialogUtil?) {
                super.onClick(v, dialog)
                when (v?.id) {
                    R.id.tvConfirm -> {
                        dialog?.dismiss()
                    }
                    R.id.tvCancel -> {
                        dialog?.dismiss()
                        // Submission starts 350 ms after the dialog is dismissed, posted through
                        // the base class handler.
                        mHandler.postDelayed({ submitAll() },350)
                    }
                }
            }
        })
    }

    /**
     * Shows the loading dialog and sends lesson, class, paper and version, plus the comma-joined
     * ids of topics that were not done.
     */
    private fun submitAll() {
        showLoadingProgressDialog()
        // Disabling confirm blocks a second submission while this request is in flight; each
        // failure path re-enables it.
        findViewById<Button>(R.id.btnConfirm).isEnabled=false
        val map= HashMap<String,String>()
        map["studentId"] = STBaseConstants.userId
        map["lessonId"] = mLessonId ?: ""
        map["classId"] = mClassId ?: ""
        map["paperId"]=mPagerId?: ""
        val builder = StringBuilder()
        // For example, ids [11, 12, 15] become "11,12,15"; an empty list sends an empty string.
        if (mTopicIdList.size != 0) {
            for (i in 0 until mTopicIdList.size) {
                if (i == mTopicIdList.size - 1) {
                    builder.append(mTopicIdList[i].toString())
                } else {
                    builder.append(mTopicIdList[i].toString() + ",")
                }
            }
        }
        map["doNotTopicIds"]=builder.toString()
        map["version"] = mVersion ?: ""
        GSRequest.startRequest(EnglishHomeworkApi.submitAllEnglishHomeWork, map, object : GSStringCallback(){
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                if(isFinishing||isDestroyed){
                    return
                }
                dismissLoadingProgressDialog()
                val json = JSONObject(result)
                val status = json.optInt("status")
                // Only status 1 counts as success. It posts TASK_COMPLETE, opens the score page
                // and closes this screen; any other status re-enables the button.
                if (status == 1) {
                    EventBus.getDefault().post(EventBean(EnglishHomeworkEventType.TASK_COMPLETE))
                    gotoScorePage()
                    finishPage()
                } else {
                    ToastUtil.showToast("提交失败")
                    // Re-enabled so the user can try submitting again.
                    findViewById<Button>(R.id.btnConfirm).isEnabled=true
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if(isFinishing||isDestroyed){
                    return
                }
                dismissLoadingProgressDialog()
                // Network errors also re-enable confirm so the submit can be retried.
                findViewById<Button>(R.id.btnConfirm).isEnabled=true
                ToastUtil.showToast(("$message"))
            }
        })
    }

    /**
     * Opens the score page for this class and lesson, with setShowReward set to 1.
     */
    @Throws(JSONException::class)
    private fun gotoScorePage() {
        val doEnglishHomeworkScoreBuilder = JumpDoEnglishHomeworkScoreBuilder()
            .setClassId(mClassId)
            .setLessonId(mLessonId)
            .setShowReward(1)
        EnglishHomeworkOptions.getInstance().with(this).start(doEnglishHomeworkScoreBuilder)
    }

    /**
     * Closes this screen and then posts an EventBean carrying 4 on the default bus.
     */
    private fun finishPage() {
        finish()
        val eventBean = EventBean(4)
        EventBus.getDefault().post(eventBean)
    }

    /**
     * Makes the status bar translucent over the root view, with vStatusBar2's margin adjusted in
     * initView.
     */
    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, mRootView)
    }

    /**
     * The popup is created on every tap and dismisses on outside touches. Its content is measured
     * first so its width is known before it is shown.
     */
    private fun showPopupWindow() {
        val view: View = layoutInflater.inflate(R.layout.englishhomework_anscard_tips_layout, null, false)
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        popupWindow.isFocusable=true
        val widthSpec = makeDropDownMeasureSpec(popupWindow.width)
        val heightSpec = makeDropDownMeasureSpec(popupWindow.height)
        popupWindow.contentView.measure(widthSpec, heightSpec)
        // The horizontal offset centres the popup under the icon. For example, a 300 px popup
        // under a 60 px icon gives x = 120, and the popup is shifted 120 px left.
        val x = kotlin.math.abs(popupWindow.contentView.measuredWidth - findViewById<ImageView>(R.id.ivTips).width) / 2
        // Anchored below the tips icon, 20 px lower, with start gravity.
        androidx.core.widget.PopupWindowCompat.showAsDropDown(popupWindow, findViewById<ImageView>(R.id.ivTips), -x, 20, Gravity.START)
    }

    /**
     * WRAP_CONTENT maps to UNSPECIFIED so the content measures at its natural size; any other
     * value is treated as an exact size.
     */
    private fun getDropDownMeasureSpecMode(measureSpec: Int): Int {
        return if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) View.MeasureSpec.UNSPECIFIED else View.MeasureSpec.EXACTLY
    }

    private fun makeDropDownMeasureSpec(measureSpec: Int): Int {
        return View.MeasureSpec.makeMeasureSpec(
            View.MeasureSpec.getSize(measureSpec),
            getDropDownMeasureSpecMode(measureSpec)
        )
    }

    /**
     * Back closes the screen without submitting, tips shows the popup, and confirm starts
     * submission.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.ivTips -> {
                showPopupWindow()
            }
            R.id.btnConfirm -> {
                submit()
                // The confirm click is logged after submit has run, whether or not submission
                // actually started.
                collectClickEvent("as4052_clk_tijiao")
            }
        }
    }
}
