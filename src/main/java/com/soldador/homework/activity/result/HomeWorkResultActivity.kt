/*
 * Loads one lesson's homework result and shows it as a star row, a grid of question cells, counts,
 * gold and a bottom action button. initData starts three independent requests whose callbacks each
 * update their own part of the screen, and the result callback rebuilds the shared questions list.
 * The adapter's span lookup and item-click listener both read questions by position. An EventBus
 * event sets a flag so that onResume fetches the result again, and the companion fields are shared
 * by every instance of the screen.
 */
package com.soldador.homework.activity.result

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.soldador.homework.HomeworkApi
import com.soldador.homework.R
import com.soldador.homework.activity.homework.HomeworkPresenter
import com.soldador.homework.entity.result.LessonBean
import com.soldador.homework.entity.result.QuestionBean
import com.soldador.homework.entity.result.ResultPKBean
import com.solvadex.InitBaseLib
import com.solvadex.base.GSBaseConstants
import com.solvadex.base.event.EventBean
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.net.callback.GSStringCallback
import com.solvadex.utils.DrawableUtil
import com.solvadex.utils.LOGGER
import com.solvadex.utils.LangUtil
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.TypeValue
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.utils.glide.ImageLoader
import com.dalnora.log.GSLogUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.brararel.util.SchemeDispatcher
import com.brararel.util.SystemUtil
import com.lzy.okgo.model.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Shows one lesson's homework result: stars, the question grid, the correct count and gold. Class
 * and lesson ids live in instance fields, so each screen keeps its own.
 */
class HomeWorkResultActivity : BaseActivity() {

    /**
     * Set to true by onCorrectSuccessEvent and read by onResume to trigger a refetch. Each
     * successful result response sets it back to false, so one correction event causes at most one
     * reload.
     */
    internal var mIsCorrectSuccess: Boolean = false
    /**
     * Replaced on every successful result response. showZaDan, setGoldAndScore, showJiangli and
     * onClick all read it, and each of them handles null.
     */
    internal var mResultPKBean: ResultPKBean? = null
    /**
     * Filled by getHomeworkLesson. Both question-cell taps and the bottom button navigate only
     * inside mLessonBean?.let, so taps do nothing until this response has arrived.
     */
    var mLessonBean: LessonBean? = null
    var mClassId = ""
    var mLessonId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.homework_activity_homework_result)
        EventBus.getDefault().register(this)
        // initData sends mLessonId and mClassId, which getIntentData sets from initView. If
        // initView has not run by now, requests carry empty ids.
        initData()
    }

    override fun initView() {
        super.initView()
        getIntentData()
        // This writes a companion field, so it changes the column count for every instance. The
        // value is 6 on a pad and 5 otherwise, and it is used both as the grid span count and as
        // the width of full-row items.
        mSpanSizeLookup = if (isPad) 6 else 5
        (findViewById<View>(R.id.svContent) as ScrollView).smoothScrollTo(0, 0)
        adjustStatusBarMargin(findViewById(R.id.statusBar))
        findViewById<View>(R.id.ivTitleLeft).setOnClickListener(this)
        findViewById<View>(R.id.btn_back).setOnClickListener(this)
        findViewById<View>(R.id.rlCoin).setOnClickListener(this)
        findViewById<View>(R.id.ivTitleRight).setOnClickListener(this)
        ImageLoader.setCircleImageViewResource(findViewById(R.id.tvHeader),
                STBaseConstants.userInfo?.path ?: "", R.drawable.homework_icon_default_header)
        (findViewById<View>(R.id.llQuestions) as LinearLayout).background = DrawableUtil.createShape(Color.parseColor("#F8FAFD")
                , TypeValue.dp2px(12f))
        (findViewById<View>(R.id.llGold) as LinearLayout).background = DrawableUtil.createShape(Color.parseColor("#F8FAFD")
                , TypeValue.dp2px(12f))
    }

    private fun getIntentData() {
        val intent = intent
        if (intent != null) {
            // Missing extras fall back to "" and "0". With no intent at all, the ids stay empty.
            mClassId = intent.getStringExtra("classId") ?: ""
            mLessonId = intent.getStringExtra("lessonId") ?: ""
            // mShowReward lives in the companion, so a "1" from this launch stays set until
            // showZaDan resets it.
            mShowReward = intent.getStringExtra("showReward") ?: "0"
        }
    }

    /**
     * The three requests are started without waiting for each other, so their callbacks can run in
     * any order. In particular the lesson bean needed for navigation may arrive after the grid is
     * already shown.
     */
    private fun initData() {
        getScoreStatus()
        getHomeworkLesson()
        getHomeworkResultPK()
    }

    /**
     * 是否展示奖励金币
     */
    private fun getScoreStatus() {
        // The loading dialog is shown only here. This request's success path does not dismiss it;
        // the result response or any of the three error callbacks does.
        showLoadingProgressDialog()
        val parms = HashMap<String, String>()
        parms["lessonId"] = mLessonId
        parms["classId"] = mClassId
        parms["studentId"] = STBaseConstants.userId
        GSRequest.startRequest(HomeworkApi.scoreboardShow, parms, object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                if (isFinishing || isDestroyed) return
                val jsonObject = JSONObject(result)
                val status = jsonObject.optInt("status")
                val goldFlag = jsonObject.optInt("data")
                // The coin entry shows only when status and data are both 1. For example, status 1
                // with data 0 hides it.
                if (status == 1 && goldFlag == 1) {
                    findViewById<RelativeLayout>(R.id.rlCoin).visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.rlCoin).visibility = View.GONE
                }
                LogUtil.d("onResponseSuccess: $result")
            }

            override fun onResponseError(response: Response<*>?, code: Int, me: String?) {
                if (isFinishing || isDestroyed) return
                dismissLoadingProgressDialog()
                ToastUtil.showToast(me + "")
            }
        })
    }

    /**
     * 作业讲次信息
     */
    private fun getHomeworkLesson() {
        val parms = HashMap<String, String>()
        parms["lessonId"] = mLessonId
        GSRequest.startRequest(HomeworkApi.homeworkLesson, parms, object : GSJsonCallback<LessonBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<LessonBean>) {
                if (isFinishing || isDestroyed) return
                showResponseErrorMessage(result)
                // With a null body the callback logs the callback's mUrl and mResponse and leaves
                // the title unchanged.
                if (result.body == null) {
                    GSLogUtil.collectPerformanceLog("1", mUrl, mResponse)
                    return
                }
                mLessonBean = result.body
                mLessonBean?.let {
                    val tvTitle = findViewById<TextView>(R.id.tvTitle)
                    tvTitle.setText("第" + it.num + "讲")
                }

                LogUtil.d("onResponseSuccess: " + result.body!!.lessonname)
            }

            override fun onResponseError(response: Response<*>?, code: Int, me: String?) {
                if (isFinishing || isDestroyed) return
                dismissLoadingProgressDialog()
                ToastUtil.showToast(me + "")
            }
        })
    }


    /**
     * 作业信息
     */
    private fun getHomeworkResultPK() {
        val parms = HashMap<String, String>()
        parms["lessonId"] = mLessonId
        parms["classId"] = mClassId
        parms["studentId"] = STBaseConstants.userId
        GSRequest.startRequest(HomeworkApi.homeworkResultPK, parms, object : GSJsonCallback<ResultPKBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<ResultPKBean>) {
                if (isFinishing || isDestroyed) return
                // The result is the main content response, so the loading dialog is closed here
                // even when the body turns out to be null.
                dismissLoadingProgressDialog()
                showResponseErrorMessage(result)
                if (result.body == null) {
                    GSLogUtil.collectPerformanceLog("1", mUrl, mResponse)
                    return
                }
                mResultPKBean = result.body
                mResultPKBean?.let {
                    findViewById<View>(R.id.svContent).visibility = View.VISIBLE
                    findViewById<View>(R.id.rlBottomControl).visibility = View.VISIBLE
                    mIsCorrectSuccess = false
                    // The list is cleared and refilled in place rather than replaced. The span
                    // lookup and click lambdas read the questions property, and setNewData
                    // receives it again below.
                    questions.clear()
                    // Star images by count: 1 lights the left star, 2 lights left and mid, 3
                    // lights all three. Any other value, such as 0 or 4, falls to else and shows
                    // all three unlit.
                    when (it.stars) {
                        1 -> {
                            findViewById<ImageView>(R.id.ivLeftStar).setImageResource(R.drawable.homework_icon_result_left_star)
                            findViewById<ImageView>(R.id.ivMidStar).setImageResource(R.drawable.homework_icon_result_mid_unstar)
                            findViewById<ImageView>(R.id.ivRightStar).setImageResource(R.drawable.homework_icon_result_right_unstar)
                        }
                        2 -> {
                            findViewById<ImageView>(R.id.ivLeftStar).setImageResource(R.drawable.homework_icon_result_left_star)
                            findViewById<ImageView>(R.id.ivMidStar).setImageResource(R.drawable.homework_icon_result_mid_star)
                            findViewById<ImageView>(R.id.ivRightStar).setImageResource(R.drawable.homework_icon_result_right_unstar)
                        }
                        3 -> {
                            findViewById<ImageView>(R.id.ivLeftStar).setImageResource(R.drawable.homework_icon_result_left_star)
                            findViewById<ImageView>(R.id.ivMidStar).setImageResource(R.drawable.homework_icon_result_mid_star)
                            findViewById<ImageView>(R.id.ivRightStar).setImageResource(R.drawable.homework_icon_result_right_star)
                        }
                        /**
                         * 提供默认状态
                         */
                        else -> {
                            findViewById<ImageView>(R.id.ivLeftStar).setImageResource(R.drawable.homework_icon_result_left_unstar)
                            findViewById<ImageView>(R.id.ivMidStar).setImageResource(R.drawable.homework_icon_result_mid_unstar)
                            findViewById<ImageView>(R.id.ivRightStar).setImageResource(R.drawable.homework_icon_result_right_unstar)
                        }
                    }
                    // type records which sections exist: 0 means none, 1 objective only, 2
                    // subjective only and 3 both. It is used only to decide whether the analysis
                    // row is appended.
                    var type = 0
                    if (it.objectives?.size ?: 0 > 0) {
                        type = 1
                        //客观题标题
                        val objectives = QuestionBean()
                        objectives.questionType = (1)
                        objectives.showType = (0)
                        questions.add(objectives)
                        //问题列表
                        it.objectives?.forEach {
                            it.showType = (1)
                            it.questionType = (1)
                            questions.add(it)
                        }
                    }
                    if (it.subjectives?.size ?: 0 > 0) {
                        // For example, with both sections non-empty the objective block sets type
                        // to 1, and this line turns it into 3.
                        type = if (type == 1) 3 else 2
                        //主观题标题
                        val subjectives = QuestionBean()
                        subjectives.questionType = (2)
                        subjectives.showType = (0)
                        questions.add(subjectives)
                        //问题列表，跳过被隐藏的题
                        val hideTopic = it.hideTopic
                        it.subjectives?.forEach { question ->
                            if (hideTopic != null && hideTopic.contains(question.standShowIndex ?: 0)) {
                                return@forEach
                            }
                            question.showType = (1)
                            question.questionType = (2)
                            questions.add(question)
                        }
                    }
                    // The analysis row depends only on the subjective list being non-empty before
                    // filtering, not on how many subjectives remain.
                    if (type == 2 || type == 3) {
                        //试题解析
                        val analysis = QuestionBean()
                        analysis.questionType = (0)
                        analysis.showType = (2)
                        questions.add(analysis)
                    }

                    // Joins the hidden numbers with "、". For example, [3, 7] gives
                    // "老师已将作业第3、7题隐藏". With a null or empty hideTopic, tvHide keeps whatever text
                    // it already had.
                    if (it.hideTopic != null && it.hideTopic!!.size > 0) {
                        val hiddenTopics = StringBuilder()
                        for (i in it.hideTopic!!.indices) {
                            if (i == it.hideTopic!!.size - 1) {
                                hiddenTopics.append(it.hideTopic!![i].toString())
                            } else {
                                hiddenTopics.append(it.hideTopic!![i].toString() + "、")
                            }
                        }
                        findViewById<TextView>(R.id.tvHide).text = ("老师已将作业第" + hiddenTopics + "题隐藏")
                    }

                    // The adapter and grid are set up only on the first successful response; later
                    // refetches reach only setNewData below. courseType is passed once at
                    // creation, so a changed courseType in a later response does not reach the
                    // adapter.
                    if (mResultPKListAdapter == null) {
                        val recyclerView = findViewById<View>(R.id.recycler_view) as RecyclerView?
                        recyclerView?.layoutManager = GridLayoutManager(this@HomeWorkResultActivity, HomeWorkResultActivity.mSpanSizeLookup)
                        mResultPKListAdapter = ResultPKListAdapter(this@HomeWorkResultActivity, it.courseType ?: 0)
                        // A question cell takes one column, while headers and the analysis row
                        // take a whole row. On a phone with 5 columns, a header fills its row and
                        // then up to five question cells share each following row.
                        mResultPKListAdapter?.setSpanSizeLookup({ _, position ->
                            if (questions[position].showType == 1) 1 else HomeWorkResultActivity.mSpanSizeLookup
                        })
                        // Only question cells (showType 1) navigate. The link carries the tapped
                        // question's standShowIndex. lessonname is URI-encoded, while the other
                        // values go in through %s unchanged, so a null among them appears as the
                        // text "null".
                        mResultPKListAdapter?.setOnItemClickListener { _, _, position ->
                            if (questions[position].showType != 1) return@setOnItemClickListener
                            mLessonBean?.let {
                                val url = String.format("axx://parsingHomework?lessonId=%s&classId=%s&showIndex=%s&lessonNum=%s&lessonName=%s&status=%s",
                                        mLessonId,
                                        mClassId,
                                        //展示题号
                                        questions[position].standShowIndex,
                                        //讲次
                                        it.num,
                                        //讲次名称
                                        Uri.encode(it.lessonname),
                                        mResultPKBean?.status)
                                SchemeDispatcher.jumpPage(this@HomeWorkResultActivity, url)
                                collectClickEvent("as405_clk_tihao")
                            }
                        }
                        (findViewById<View>(R.id.recycler_view) as RecyclerView?)?.run {
                            adapter = mResultPKListAdapter
                            setNestedScrollingEnabled(false)
                        }
                    }
                    mResultPKListAdapter?.setNewData(questions)
                    // The counts display as, for example, "8" and "/10题".
                    findViewById<TextView>(R.id.tvRightNum).text = it.rightQuestionsCount.toString()
                    findViewById<TextView>(R.id.tvAllNum).text = ("/" + it.questionsCount + "题")
                    // A courseType of 1 with fewer right answers than questions gives the "去订正"
                    // label and style. For example, 8 of 10 right shows "去订正". All right, or any
                    // other courseType, shows "已完成".
                    if (it.courseType == 1) {
                        if (it.rightQuestionsCount != it.questionsCount) {
                            findViewById<Button>(R.id.btn_back).text = "去订正"
                            findViewById<Button>(R.id.btn_back).setBackgroundResource(R.drawable.homework_corner_result_go_correction)
                        } else {
                            findViewById<Button>(R.id.btn_back).text = "已完成"
                            findViewById<Button>(R.id.btn_back).setBackgroundResource(R.drawable.homework_corner_security_code)
                        }
                    } else {
                        findViewById<Button>(R.id.btn_back).text = "已完成"
                        findViewById<Button>(R.id.btn_back).setBackgroundResource(R.drawable.homework_corner_security_code)
                    }

                    findViewById<Button>(R.id.btn_back).visibility = View.VISIBLE
                    setGoldAndScore()

                    // The popup check runs last, after every view has been filled from the same
                    // bean.
                    showZaDan()
                }

            }

            override fun onResponseError(response: Response<*>?, code: Int, me: String?) {
                if (isFinishing || isDestroyed) return
                dismissLoadingProgressDialog()
                ToastUtil.showToast(me + "")
            }
        })
    }

    /**
     * 活动弹窗
     */
    internal fun showZaDan() {
        // The popup opens when zaDan is 1 and stars is 3, or when the shared mShowReward flag is
        // "1". Clearing the flag keeps a later refetch, such as the one from onResume, from
        // reopening it by that flag. The zaDan and stars condition can still reopen it.
        if ((mResultPKBean?.zaDan != null && mResultPKBean?.zaDan == 1
                        && mResultPKBean?.stars != null && mResultPKBean?.stars == 3)
                || "1" == mShowReward) {
            mShowReward = "0"
        } else {
            return
        }
        try {
            val jsonObject = JSONObject()
            val popupName = "homework"
            jsonObject.put("popName", popupName)
            jsonObject.put("classId", mClassId)
            jsonObject.put("lessonId", mLessonId)
            jsonObject.put("studentId", GSBaseConstants.userId)
            // The bean is serialized with fastjson and parsed back into an org.json object, so
            // "data" is nested as an object rather than as a string.
            jsonObject.put("data", JSONObject(JSON.toJSONString(mResultPKBean)))
            LogUtil.d(JSON.toJSONString(jsonObject))
            val fileName = "homeActivityAlert.web.js"
            // The page address is the configured H5 server base followed directly by the script
            // file name. The JSON payload is wrapped by generateDefautJsonStr with the same file
            // name.
            val wrapUrl = InitBaseLib.getInstance().configManager.h5ServerUrl + fileName
            SchemeDispatcher.openH5Dialog(this, wrapUrl, SystemUtil.generateDefautJsonStr(jsonObject, fileName))
        } catch (e: Exception) {
            LOGGER.log(e)
        }

    }

    override fun onResume() {
        super.onResume()
        // The first load comes from onCreate. Here the result is refetched only after a correction
        // event has arrived while this screen was in the background.
        if (mIsCorrectSuccess) {
            getHomeworkResultPK()
        }
    }

    /**
     * 设置金币数
     */
    internal fun setGoldAndScore() {
        if (null != mResultPKBean) {
            findViewById<TextView>(R.id.tvGold).run {
                // Shows the gold value with a leading "+", passing "0" as the fallback to
                // parseNumberToString.
                text = "+" + LangUtil.parseNumberToString(mResultPKBean?.gold, "0")
            }
        }
    }

    private fun goGoldRank() {
        val params = JSONObject()
        params.put("classId", mClassId)
        params.put("lessonId", mLessonId)
        val fileName = "goldRank.web.js"
        val wrapUrl = InitBaseLib.getInstance().configManager.h5ServerUrl + fileName
        SchemeDispatcher.gotoWebPage(this, wrapUrl, SystemUtil.generateDefautJsonStr(params, fileName))
        collectClickEvent("as_clk_homework_scoreboard")
    }

    /**
     * The click event is collected even when no result has loaded yet. In that case no dialog
     * opens.
     */
    private fun showJiangli() {
        collectClickEvent("XSD_370")
        val bean = mResultPKBean
        if (null != bean) {
            DialogUtil.getInstance().create(this, R.layout.homework_ui_homework_result_gold, true, true).show(object : AbsAdapter() {
                override fun bindListener(onClickListener: View.OnClickListener) {
                    // placeholderView is the only view registered for clicks, and a tap on it
                    // dismisses the dialog.
                    bindListener(onClickListener, R.id.placeholderView)
                    bindText(R.id.tvObjGold, "+" + bean.objectiveQuestionGold)
                    bindText(R.id.tvQualityGold, "+" + bean.objectiveAllRightGold)
                    bindText(R.id.tvSpeedGold, "+" + bean.firstSubmitGold)
                }

                override fun onClick(v: View, dialog: DialogUtil) {
                    super.onClick(v, dialog)
                    when (v.id) {
                        R.id.placeholderView -> dialog.dismiss()
                    }
                }


                override fun onDismiss() {
                    super.onDismiss()
                }
            })
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.ivTitleLeft -> finish()
            R.id.btn_back -> {
                // An activated course, or a courseType of 0, opens the parsing page directly.
                // Otherwise the presenter is asked first, and the page opens only when it reports
                // status 1; any other status shows msg as a toast. Unlike taps on grid cells,
                // these links carry no showIndex.
                if (mResultPKBean?.isActivation == 1 || mResultPKBean?.courseType == 0) {
                    mLessonBean?.let {
                        val url = String.format("axx://parsingHomework?lessonId=%s&classId=%s&lessonNum=%s&lessonName=%s&status=%s",
                                mLessonId,
                                mClassId,
                                //讲次
                                it.num,
                                //讲次名称
                                Uri.encode(it.lessonname),
                                mResultPKBean?.status)
                        SchemeDispatcher.jumpPage(this@HomeWorkResultActivity, url)
                        collectClickEvent("as_clk_homework_recorrect")
                    }
                } else {
                    // The third argument, 3, is passed through to checkCourseActivation unchanged.
                    HomeworkPresenter.checkCourseActivation(mClassId, mLessonId, 3, object : HomeworkPresenter.OnCheckCourseActivationListener {
                        override fun onCheckCourseStatus(status: Int, msg: String) {
                            if (1 == status) {
                                mLessonBean?.let {
                                    val url = String.format("axx://parsingHomework?lessonId=%s&classId=%s&lessonNum=%s&lessonName=%s&status=%s",
                                            mLessonId,
                                            mClassId,
                                            //讲次
                                            it.num,
                                            //讲次名称
                                            Uri.encode(it.lessonname),
                                            mResultPKBean?.status)
                                    SchemeDispatcher.jumpPage(this@HomeWorkResultActivity, url)
                                    collectClickEvent("as_clk_homework_recorrect")
                                }
                            } else {
                                ToastUtil.showToast(msg)
                            }
                        }
                    })
                }
            }
            R.id.rlCoin -> {
                goGoldRank()
            }
            R.id.ivTitleRight -> {
                showJiangli()
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCorrectSuccessEvent(event: EventBean) {
        // Only events with what 9 set the flag; every other EventBean is ignored. MAIN thread
        // delivery means the flag is written on the same thread onResume reads it from.
        if (9 == event.what) {
            LogUtil.w("${TAG}收到题目订正成功事件")
            mIsCorrectSuccess = true
        }
    }

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the registration in onCreate. In between, events are
        // received even while the activity is paused, which is how a correction made on another
        // screen reaches this one.
        EventBus.getDefault().unregister(this@HomeWorkResultActivity)
    }

    companion object {

        /**
         * Companion fields outlive the activity and are shared by all instances.
         */
        var mShowReward = "0"
        /**
         * Holds 6 until an initView call sets it to 5 or 6. The value is shared by every instance
         * of this screen.
         */
        var mSpanSizeLookup = 6
    }
    /**
     * Stays null until the first result with a body arrives. It is used as the marker that the
     * grid has already been set up.
     */
    internal var mResultPKListAdapter: ResultPKListAdapter? = null

    /**
     * Rebuilt by every result response and indexed by adapter position in the span lookup and
     * click listener, so it must match the data last given to setNewData.
     */
    internal var questions = ArrayList<QuestionBean>()
}
