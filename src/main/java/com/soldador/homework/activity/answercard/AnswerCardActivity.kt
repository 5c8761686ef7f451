/*
 * Loads one lesson's homework, shows its questions as an answer card, and submits every answer in
 * one request. getHomeWork fetches the homework and turns it into a flat list: each composite
 * question (topicType 6 or above) is replaced by its child questions. It then binds that list to a
 * 3-column grid. The confirm button runs submit, which lists unanswered questions in a dialog or
 * goes straight to submitAll. submitAll rebuilds the questions as answer-card beans and posts
 * them; a status of 1 opens the score page and closes this screen. The companion fields are filled
 * by getIntentData and the homework response, then read back by submitAll and toScore.
 */
package com.soldador.homework.activity.answercard

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.soldador.homework.HomeworkApi
import com.soldador.homework.R
import com.soldador.homework.entity.answercard.SubmitAllBean
import com.soldador.homework.entity.homework.HomeWorkBean
import com.soldador.homework.entity.homework.HomeWorkQuestionBean
import com.soldador.homework.entity.homework.HomeWorkQuestionToAnscardBean
import com.soldador.homework.jump.HomeworkOptions
import com.soldador.homework.jump.JumpDoScoreBuilder
import com.github.mzule.activityrouter.annotation.Router
import com.solvadex.base.event.EventBean
import com.solvadex.base.inject.GSAnnotation
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.net.callback.GSStringCallback
import com.solvadex.utils.LangUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.utils.error.ErrorView
import com.solvadex.utils.title.TitleBar
import com.dalnora.log.GSLogUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.lzy.okgo.model.Response

import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.scilab.forge.jlatexmath.core.AjLatexMath

/**
 * 答题卡界面
 */
@GSAnnotation(pageId = "as403")
@Router("answerCard")
class AnswerCardActivity : BaseActivity() {

    /**
     * Created in initView and bound to the recycler view only after the homework loads; the ?.
     * calls skip binding while it is null.
     */
    var mAnswerCardAdpter: AnswerCardAdpter? = null

    var mHomeWorkBean: HomeWorkBean? = null
    /**
     * Flat display list, in the same order as the adapter's data. Composite parents are absent
     * here; only their children appear, each tagged with the parent's topicId and topicType.
     */
    var mQuestionList: ArrayList<HomeWorkQuestionBean> = ArrayList()

    /**
     * Copy of the homework questions built from JSON in submitAll and used only as the submission
     * payload.
     */
    private var mAnswerList: ArrayList<HomeWorkQuestionToAnscardBean> = ArrayList()

    /**
     * Held on the class rather than the instance. The id, title, flag and action values come from
     * the intent; version, homework id, time and count come from the homework response. submitAll
     * converts mTime, mAction and mNum back to numbers.
     */
    companion object {
        var mSource: String = "1"

        var mClassId: String = ""

        var mLessonId: String = ""

        var mLessonTitle: String = ""

        var mHomeWorkId: String = ""

        var mFlag: String = ""

        var mNum: String = ""

        var mVersion: String = ""

        var mTime: String = ""

        var mAction: String = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.homework_activity_answer_card)

        // Initialised before any data loads, so LaTeX rendering is set up before the card is
        // bound.
        AjLatexMath.init(this)

        initData()
    }

    override fun initView() {
        super.initView()
        // Must run before initData, because getHomeWork sends mLessonId and mClassId as request
        // arguments.
        getIntentData()
        findViewById<TitleBar>(R.id.title_bar).setTitle("答题卡")
        findViewById<TitleBar>(R.id.title_bar).setLeftListener(this)
        // The error view covers the recycler view; its click callback below retries by calling
        // initData again.
        findViewById<ErrorView>(R.id.evError).register(findViewById<View>(R.id.recycler_view))
        // On tablets the confirm button is widened to the full width of its parent.
        if (isPad()) {
            val params = findViewById<Button>(R.id.btnConfirm).layoutParams
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT
            findViewById<Button>(R.id.btnConfirm).layoutParams = params
        }
        findViewById<Button>(R.id.btnConfirm).setOnClickListener(this)
        findViewById<ErrorView>(R.id.evError).setClickCallBackListener(object : ErrorView.OnClickCallBackListener {
            override fun onClick(status: ErrorView.ERROR, v: View) {
                initData()
            }
        })
        mAnswerCardAdpter = AnswerCardAdpter()
    }

    /**
     * 获取intent传递进来的参数
     */
    private fun getIntentData() {
        val intent = intent

        if (intent != null) {
            // 班级id
            mClassId = intent.getStringExtra("classId") ?: ""

            // 课时id
            mLessonId = intent.getStringExtra("lessonId") ?: ""

            mFlag = intent.getStringExtra("flag") ?: ""

            // 课时名
            mLessonTitle = intent.getStringExtra("lessonTitle") ?: ""

            mSource = intent.getStringExtra("source") ?: "1"

            // Defaults to "0" rather than empty because submitAll parses this value with toInt.
            mAction = intent.getStringExtra("action") ?: "0"
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        getHomeWork()
    }

    private fun getHomeWork() {
        showLoadingProgressDialog()
        val args = HashMap<String, String>()

        args["lessonId"] = mLessonId
        args["classId"] = mClassId
        args["studentId"] = STBaseConstants.userId

        GSRequest.startRequest(HomeworkApi.getLessonHomeWork, args, object : GSJsonCallback<HomeWorkBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<HomeWorkBean>) {
                // The response can arrive after the screen is closing; returning here avoids
                // touching views or dialogs of a dead activity.
                if (isFinishing || isDestroyed) {
                    return
                }

                dismissLoadingProgressDialog()
                if (result.body == null) {
                    // 数据为空
                    findViewById<ErrorView>(R.id.evError).netError()

                    GSLogUtil.collectPerformanceLog("1", mUrl, mResponse)
                    return
                }

                mHomeWorkBean = result.body
                // Stored as text in the companion fields and parsed again when submitting.
                mVersion = mHomeWorkBean?.version.toString()
                mHomeWorkId = mHomeWorkBean?.homeworkId.toString()
                mTime = mHomeWorkBean?.time.toString()
                mNum = mHomeWorkBean?.num.toString()

                // Questions of type below 6 are added as they are, with their own content copied
                // into parentContentHtml. Types 6 and up contribute each child instead, and the
                // child shows the parent's content.
                mHomeWorkBean?.questions?.forEach {
                    if (it.topicType < 6) {
                        it.parentContentHtml = it.contentHtml
                        it.useCustomKeyboard = mHomeWorkBean?.useCustomKeyboard ?: 0
                        mQuestionList.add(it)
                    } else {
                        it.childQuestions?.forEach { childQuestion ->
                            childQuestion.parentContentHtml = it.contentHtml
                            // 父题类型, 小题和父题都要设置
                            childQuestion.childContentId = childQuestion.topicId
                            childQuestion.childTopicType = childQuestion.topicType
                            // Swaps ids so the card treats the child as part of its parent;
                            // submitAll swaps them back. Example: child topicId 12 under parent 5
                            // becomes topicId 5 with childContentId 12.
                            childQuestion.topicId = it.topicId
                            childQuestion.topicType = it.topicType

                            mQuestionList.add(childQuestion)
                        }
                    }
                }

                if (LangUtil.isEmpty(mQuestionList)) {
                    // 数据为空
                    findViewById<ErrorView>(R.id.evError).unContentError()
                    return
                }

                findViewById<RelativeLayout>(R.id.ll_bottom_control).visibility = View.VISIBLE
                findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                findViewById<ErrorView>(R.id.evError).normalError()

                // With 3 grid columns, types 1, 6 and 7 take one column, so three fit per row; all
                // others span the whole row. Because children now carry the parent type, every
                // child of a composite question is a small cell. A type 2 question with
                // questionType 2 uses item type 4, like types 4 and 5.
                mQuestionList.forEach { it ->
                    when (it.topicType) {
                        1, 6, 7 -> {
                            it.itemType = 1
                            it.itemSpan = 1
                        }

                        2 -> {
                            if (it.questionType == 2) {
                                it.itemType = 4
                                it.itemSpan = 3
                            } else {
                                it.itemType = 2
                                it.itemSpan = 3
                            }
                        }

                        3 -> {
                            it.itemType = 3
                            it.itemSpan = 3
                        }

                        4, 5 -> {
                            it.itemType = 4
                            it.itemSpan = 3
                        }
                    }
                }

                val mLayoutManager = GridLayoutManager(this@AnswerCardActivity, 3)
                findViewById<RecyclerView>(R.id.recycler_view).layoutManager = mLayoutManager
                val mSpanSizeLookup = object : BaseQuickAdapter.SpanSizeLookup {
                    override fun getSpanSize(gridLayoutManager: GridLayoutManager, i: Int): Int {
                        // Looks up by adapter position in mQuestionList, which works because the
                        // same list is passed to setNewData.
                        return mQuestionList[i].itemSpan
                    }
                }

                mAnswerCardAdpter?.setSpanSizeLookup(mSpanSizeLookup)

                findViewById<RecyclerView>(R.id.recycler_view).adapter = mAnswerCardAdpter
                mAnswerCardAdpter?.setNewData(mQuestionList)
            }

            // Shows the network error state, whose click retries the load, plus the server
            // message.
            override fun onResponseError(response: Response<*>?, code: Int, msg: String?) {
                if (isFinishing || isDestroyed) {
                    return
                }

                dismissLoadingProgressDialog()
                findViewById<ErrorView>(R.id.evError).netError()
                ToastUtil.showToast(msg.toString())
            }
        })
    }

    /**
     * The title's back area closes the screen; confirm checks the answers and logs a click event.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.llTitleLeft -> {
                finish()
            }
            R.id.btnConfirm -> {
                submit()
                collectClickEvent("as_clk_card_submit_homework")
            }
        }
    }

    private fun submit() {
        // 必答题未回答题号
        val listReq = ArrayList<Int>()
        // 自选题未回答题号
        val listFill = ArrayList<Int>()

        // 遍历题目列表
        mQuestionList.forEach {
            // Only a non-null, empty answer list counts as unanswered; a question whose myAnswer
            // is null is not reported.
            val list = it.myAnswer
            if (list != null && list.size == 0) {
                // showTopic 1 marks an optional question; everything else is treated as required.
                if (it.showTopic == 1) {
                    listFill.add(it.questionsIndex)
                } else {
                    listReq.add(it.questionsIndex)
                }
            }
        }

        if (listReq.size != 0 || listFill.size != 0) {
            val messageStrB = StringBuilder()

            messageStrB.append("题目")
            for (i in 0 until listReq.size) {
                if (i == listReq.size - 1) {
                    messageStrB.append(listReq[i])
                } else {
                    messageStrB.append(listReq[i]).append("、")
                }
            }

            // "题目" is two characters, so a length over 2 means at least one required number was
            // added. With required [3, 5] and optional [8], the text is "题目3、5; 自选8还未回答哦～". With
            // only optional [8], the prefix is reset, giving "自选8还未回答哦～".
            if (messageStrB.length > 2) {
                if (listFill.size != 0) {
                    messageStrB.append("; 自选")
                }
            } else {
                messageStrB.setLength(0)
                messageStrB.append("自选")
            }

            for (i in 0 until listFill.size) {
                if (i == listFill.size - 1) {
                    messageStrB.append(listFill[i])
                } else {
                    messageStrB.append(listFill[i]).append("、")
                }
            }

            messageStrB.append("还未回答哦～")

            showSubmitDialog(messageStrB.toString())

        } else {
            submitAll()
        }
    }

    /**
     * Builds and posts the full submission. The confirm button stays disabled until a failure
     * re-enables it, which blocks a second submit while one is in flight.
     */
    fun submitAll() {
        showLoadingProgressDialog()
        findViewById<Button>(R.id.btnConfirm).isEnabled = false
        val args = HashMap<String, Any?>()
        val mParam = SubmitAllBean()
        mParam.studentId = STBaseConstants.userId
        mParam.classId = mClassId
        mParam.lessonId = mLessonId
        mParam.homeworkId = mHomeWorkId
        mParam.lessonTitle = mLessonTitle
        mParam.version = mVersion
        mParam.planx = 0
        // These parse the text kept in the companion fields, so each must hold a valid number.
        mParam.time = mTime.toLong()
        mParam.flag = mFlag
        mParam.action = mAction.toInt()
        mParam.num = mNum.toInt()

        // 转String
        val orderListString = JSON.toJSONString(mHomeWorkBean?.questions)
        // 字符串转bean
        mAnswerList = JSON.parseArray(orderListString, HomeWorkQuestionToAnscardBean::class.java) as ArrayList<HomeWorkQuestionToAnscardBean>

        mAnswerList.forEach {
            // For any questionType other than 1, each answer's key is copied into contentText. The
            // answers then move to answerParsing and myAnswer is cleared.
            it.myAnswer?.forEach { answer ->
                if (it.questionType != 1) {
                    answer.contentText = answer.key
                }
            }
            it.answerParsing = it.myAnswer
            it.myAnswer = null
            // Child questions still hold their parent's id and type from the flattening step. They
            // get their own values back from childContentId and childTopicType before being sent.
            // Non-composite questions send an empty child list.
            if (it.topicType >= 6) {
                it.childQuestions?.forEach { childQuestion ->
                    // 子题改用子题ID和子题类型
                    childQuestion.topicId = childQuestion.childContentId
                    childQuestion.topicType = childQuestion.childTopicType
                    childQuestion.myAnswer?.forEach { answer ->
                        if (childQuestion.questionType != 1) {
                            answer.contentText = answer.key
                        }
                    }
                    childQuestion.answerParsing = childQuestion.myAnswer
                    childQuestion.myAnswer = null
                }
            } else {
                it.childQuestions = ArrayList()
            }
        }

        // 提交题目列表
        mParam.questions = mAnswerList


        // The whole bean is converted to a single string and sent as the one "params" argument.
        args["params"] = GSRequest.getConverterFactory().ObjectToStringConverter().convert(mParam)

        GSRequest.startRequest<String>(HomeworkApi.AllHomeWorkSubmit, args, object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                if (isFinishing || isDestroyed) {
                    return
                }

                dismissLoadingProgressDialog()
                // The reply is read as JSON. Only status 1 counts as success; anything else shows
                // a failure toast and re-enables the button.
                val jsonObject = JSONObject(result)
                val status = jsonObject.optInt("status")
                if (status == 1) {
                    toScorePage()
                } else {
                    ToastUtil.showToast("提交失败")
                    findViewById<Button>(R.id.btnConfirm).isEnabled = true
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, msg: String?) {
                if (isFinishing || isDestroyed) {
                    return
                }

                dismissLoadingProgressDialog()
                findViewById<Button>(R.id.btnConfirm).isEnabled = true
                ToastUtil.showToast(msg.toString())
            }
        }
        )
    }

    /**
     * 跳转评分页面
     */
    private fun toScorePage() {
        // Opens the score page first, then posts EventBean(8), then closes this screen.
        toScore()
        EventBus.getDefault().post(EventBean(8))
        finish()
    }

    /**
     * 显示结束答题提示框
     */
    private fun showSubmitDialog(content: String) {
        // The tvCancel button submits ("直接交") and the tvConfirm button only closes the dialog
        // ("再看看"); the sub-tip line is hidden.
        DialogUtil.getInstance().create(this, R.layout.back_dialog).show(object : AbsAdapter() {
            override fun bindListener(onClickListener: View.OnClickListener?) {
                bindText(R.id.tvTips, content)
                findViewById<TextView>(R.id.tvSubTips).visibility = View.INVISIBLE
                bindText(R.id.tvCancel, "直接交")
                bindText(R.id.tvConfirm, "再看看")
                bindListener(onClickListener, R.id.tvCancel)
                bindListener(onClickListener, R.id.tvConfirm)
            }

            override fun onClick(v: View?, gsDialog: DialogUtil?) {
                super.onClick(v, gsDialog)
                when (v?.id) {
                    R.id.tvConfirm -> {
                        //再看看
                        gsDialog?.dismiss()
                    }
                    R.id.tvCancel -> {
                        //直接交
                        gsDialog?.dismiss()
                        // Submission starts 350 ms after the dialog is dismissed, posted through
                        // mHandler.
                        mHandler.postDelayed(object : Runnable {
                            override fun run() {
                                // 有未答题,全部提交
                                submitAll()
                            }
                        }, 350)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * 跳转评分页面
     */
    private fun toScore() {
        // 评分页面, 展示奖励
        HomeworkOptions.getInstance().with(this).start(
            JumpDoScoreBuilder().setClassId(mClassId).setLessonId(mLessonId).setShowReward(1)
        )
    }
}
