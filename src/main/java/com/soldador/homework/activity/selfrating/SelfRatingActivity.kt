/*
 * Lets a student rate their own subjective answers one page at a time, for a whole lesson or, in
 * correction mode, for a single topic. initView reads the intent extras and then loads either a
 * list of questions or one question; each question becomes a SelfRatingFragment page in the pager.
 * The right and wrong icons record a 1 or 0 for the current page in mQuestions and move forward,
 * and on the last page the ratings are submitted. A whole-lesson submit opens the score web page
 * and closes; a single-topic submit posts an EventBus event and closes. mCurrentPager indexes
 * mHomeWorkParsingBean, mFragmentList and mQuestions together, so all three must stay in page
 * order.
 */
package com.soldador.homework.activity.selfrating

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.soldador.homework.HomeworkApi
import com.soldador.homework.R
import com.soldador.homework.entity.parsing.HomeWorkParsingBean
import com.soldador.homework.entity.selfrating.SelfRatingBean
import com.soldador.homework.entity.selfrating.SubmitSelfRatingBean
import com.soldador.homework.entity.selfrating.SubmitSelfRatingQuestionsBean
import com.github.mzule.activityrouter.annotation.Router
import com.solvadex.InitBaseLib
import com.solvadex.base.event.EventBean
import com.solvadex.base.inject.GSAnnotation
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.LOGGER
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.utils.error.ErrorView
import com.solvadex.utils.title.TitleBar
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.soldador.homework.base.BaseHomeWorkAdapter
import com.soldador.homework.base.BaseHomeWorkFragment
import com.brararel.util.SchemeDispatcher
import com.brararel.util.SystemUtil
import com.brararel.view.viewpager.NoScrollViewPager
import com.soldador.homework.entity.CallBackBean
import com.lzy.okgo.model.Response

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

@GSAnnotation(pageId = "as410")
@Router(value = ["selfRating"])
class SelfRatingActivity : BaseActivity() {
    /**
     * Sent as both homeworkId and lessonId on submit, and parsed to an integer in toScore.
     */
    private var mLessonId: String? = ""
    private var mLessonTitle: String? = ""
    private var mNum: String? = ""
    private var mClassId: String? = ""
    private var mTopicId: String? = ""
    /**
     * True only when the isCorrection extra equals "1". It selects the single-topic load and
     * submit, and makes the wrong icon close the screen.
     */
    private var mIsCorrection = false
    /**
     * True only when the last extra equals "1"; sent only by submitSingle.
     */
    private var mLast = false
    private var mHomeWorkParsingAdapter: BaseHomeWorkAdapter? = null
    private var mFragmentList = ArrayList<BaseHomeWorkFragment>()
    /**
     * Index of the page on screen. It starts at 0 and only ever increases, in next.
     */
    private var mCurrentPager = 0
    /**
     * One rating per page rated so far, in page order; next writes entry N when page N is rated.
     */
    private var mQuestions = ArrayList<SubmitSelfRatingQuestionsBean>()
    /**
     * Loaded questions. getSelfRatingData replaces the whole list with the response list, while
     * getSingleSelfRatingData clears it and adds one item.
     */
    private var mHomeWorkParsingBean = ArrayList<HomeWorkParsingBean>()


    /**
     * Parsed from the result extra as a JSON array and left null when that extra is absent.
     * getSingleSelfRatingData shows each entry's contentText as the student's answers, and
     * submitSingle sends each entry's key.
     */
    private var mResult: MutableList<CallBackBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView = R.layout.homework_activity_homework_self_rating
        setContentView(contentView)
    }

    /**
     * Clears earlier ratings, wires the listeners and reads the extras. It then starts the load
     * chosen by mIsCorrection.
     */
    override fun initView() {
        super.initView()
        mQuestions.clear()
        val titleBar: TitleBar = findViewById(R.id.title_bar)
        titleBar.setTitle("主观题自评")

        val evError = findViewById<ErrorView>(R.id.evError)
        val llContent = findViewById<LinearLayout>(R.id.llContent)
        evError.register(llContent)

        initListener()
        // Must run before the branch below, because mIsCorrection is only set here; without it the
        // lesson-wide load would always run.
        getIntentData()
        if (mIsCorrection) {
            getSingleSelfRatingData()
        } else {
            getSelfRatingData()
        }
    }

    /**
     * 初始化监听
     */
    private fun initListener() {
        findViewById<TitleBar>(R.id.title_bar).setLeftListener(this)
        findViewById<ImageView>(R.id.ivRight).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivError).setOnClickListener(this)
        // A retry from the error view repeats the same load that initView chose.
        findViewById<ErrorView>(R.id.evError).setClickCallBackListener(object : ErrorView.OnClickCallBackListener {
            override fun onClick(status: ErrorView.ERROR, v: View) {
                if (mIsCorrection) {
                    getSingleSelfRatingData()
                } else {
                    getSelfRatingData()
                }
            }
        })
    }


    /**
     * An extra overwrites its field only when it is present. Absent string extras stay "" and
     * absent flags stay false; a present extra that is not a String can still yield null, which
     * the request builders send as "".
     */
    private fun getIntentData() {
        if (intent.hasExtra("classId")) {
            mClassId = intent.getStringExtra("classId")
        }
        if (intent.hasExtra("lessonId")) {
            mLessonId = intent.getStringExtra("lessonId")
        }
        if (intent.hasExtra("lessonTitle")) {
            mLessonTitle = intent.getStringExtra("lessonTitle")
        }
        if (intent.hasExtra("num")) {
            mNum = intent.getStringExtra("num")
        }
        if (intent.hasExtra("isCorrection")) {
            // Any value other than "1", including null, gives false.
            mIsCorrection = "1" == intent.getStringExtra("isCorrection")
        }
        if (intent.hasExtra("topicId")) {
            mTopicId = intent.getStringExtra("topicId")
        }
        if (intent.hasExtra("last")) {
            mLast = "1" == intent.getStringExtra("last")
        }
        if (intent.hasExtra("result")) {

            mResult = JSON.parseArray(intent.getStringExtra("result"), CallBackBean::class.java)
        }
    }

    /**
     * 获取单题自评详情
     */
    private fun getSingleSelfRatingData() {
        // Loads one question for mTopicId. The same parameters as the lesson-wide load are sent,
        // plus topicId.
        showLoadingProgressDialog()
        val params = HashMap<String, String>()
        params["lessonId"] = mLessonId ?: ""
        params["classId"] = mClassId ?: ""
        val userId = STBaseConstants.userId
        params["studentId"] = userId
        params["topicId"] = mTopicId ?: ""
        GSRequest.startRequest(
                HomeworkApi.getSingleSelfRating,
                params,
                object : GSJsonCallback<HomeWorkParsingBean>() {
                    override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<HomeWorkParsingBean>) {
                        // When the activity is already finishing, the response is ignored and the
                        // loading dialog is left as it is.
                        if (isFinishing) {
                            return
                        }
                        dismissLoadingProgressDialog()
                        // A missing body hides the bottom controls and divider and shows the
                        // network error state.
                        if (result.body == null) {
                            findViewById<RelativeLayout>(R.id.rl_bottom_control).visibility = View.GONE
                            findViewById<View>(R.id.view_line).visibility = View.GONE
                            findViewById<ErrorView>(R.id.evError).netError()
                            return
                        }
                        mFragmentList.clear()
                        mHomeWorkParsingBean.clear()
                        val homeWorkParsingBean = result.body as HomeWorkParsingBean
                        // When the result extra was supplied, the bean's myAnswers is replaced
                        // with each entry's contentText, with null becoming "". An empty result
                        // gives an empty answer list.
                        if(mResult!=null){
                            val myAnswers = mutableListOf<String>()
                            if(mResult!!.isNotEmpty()){
                                for(bean in mResult!!){
                                    val content = bean.contentText ?: ""
                                    myAnswers.add(content)
                                }
                            }
                            homeWorkParsingBean.myAnswers = myAnswers
                        }
                        mHomeWorkParsingBean.add(homeWorkParsingBean)
                        // Each page is a top-level question, so its own type and topicId are
                        // copied into the parent fields before the fragment is created.
                        for (bean in mHomeWorkParsingBean) {
                            bean.parentType = bean.type
                            bean.parentTopicId = bean.topicId
                            val fragment = SelfRatingFragment.instance(bean)
                            mFragmentList.add(fragment)
                        }
                        if (mHomeWorkParsingBean.size == 0) {
                            findViewById<RelativeLayout>(R.id.rl_bottom_control).visibility = View.GONE
                            findViewById<View>(R.id.view_line).visibility = View.GONE
                            findViewById<ErrorView>(R.id.evError).unContentError()
                        } else {
                            findViewById<RelativeLayout>(R.id.rl_bottom_control).visibility = View.VISIBLE
                            findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                            findViewById<ErrorView>(R.id.evError).normalError()
                            // The adapter is created and bound to the pager only once. Later
                            // loads, such as a retry, refill the same mFragmentList object in
                            // place, so notifyDataSetChanged is enough.
                            if (mHomeWorkParsingAdapter == null) {
                                mHomeWorkParsingAdapter = BaseHomeWorkAdapter(supportFragmentManager, mFragmentList)
                                findViewById<NoScrollViewPager>(R.id.viewPager).adapter = mHomeWorkParsingAdapter
                            } else {
                                mHomeWorkParsingAdapter?.notifyDataSetChanged()
                            }
                        }
                    }

                    // On failure, the bottom controls are hidden, the network error state is shown
                    // and the server message is toasted.
                    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                        dismissLoadingProgressDialog()
                        findViewById<RelativeLayout>(R.id.rl_bottom_control).visibility = View.GONE
                        findViewById<View>(R.id.view_line).visibility = View.GONE
                        findViewById<ErrorView>(R.id.evError).netError()
                        ToastUtil.showToast(message + "")
                    }
                })
    }

    /**
     * 获取自评详情
     */
    private fun getSelfRatingData() {
        // Loads every self-rating question of the lesson for this student, without a topicId.
        showLoadingProgressDialog()
        val params = HashMap<String, String>()
        params["lessonId"] = mLessonId ?: ""
        params["classId"] = mClassId ?: ""
        val userId = STBaseConstants.userId
        params["studentId"] = userId
        GSRequest.startRequest(
                HomeworkApi.getSelfRating,
                params,
                object : GSJsonCallback<List<HomeWorkParsingBean>>() {
                    override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<List<HomeWorkParsingBean>>) {

                        if (isFinishing) {
                            return
                        }
                        dismissLoadingProgressDialog()
                        // An empty list is handled like a missing body: the network error state is
                        // shown, not the empty-content state.
                        if (result.body == null || result.body!!.isEmpty()) {
                            findViewById<RelativeLayout>(R.id.rl_bottom_control).visibility = View.GONE
                            findViewById<View>(R.id.view_line).visibility = View.GONE
                            findViewById<ErrorView>(R.id.evError).netError()
                            return
                        }
                        mFragmentList.clear()
                        // The cast expects the response list to be an ArrayList. That list itself
                        // becomes mHomeWorkParsingBean, while mFragmentList is only cleared and
                        // refilled, so the adapter keeps the same list.
                        mHomeWorkParsingBean = result.body as ArrayList<HomeWorkParsingBean>
                        for (bean in mHomeWorkParsingBean) {
                            bean.parentType = bean.type
                            bean.parentTopicId = bean.topicId
                            val fragment = SelfRatingFragment.instance(bean)
                            mFragmentList.add(fragment)
                        }
                        if (mHomeWorkParsingBean.size == 0) {
                            findViewById<RelativeLayout>(R.id.rl_bottom_control).visibility = View.GONE
                            findViewById<View>(R.id.view_line).visibility = View.GONE
                            findViewById<ErrorView>(R.id.evError).unContentError()
                        } else {
                            findViewById<RelativeLayout>(R.id.rl_bottom_control).visibility = View.VISIBLE
                            findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                            findViewById<ErrorView>(R.id.evError).normalError()
                            if (mHomeWorkParsingAdapter == null) {
                                mHomeWorkParsingAdapter = BaseHomeWorkAdapter(supportFragmentManager, mFragmentList)
                                findViewById<NoScrollViewPager>(R.id.viewPager).adapter = mHomeWorkParsingAdapter
                            } else {
                                mHomeWorkParsingAdapter?.notifyDataSetChanged()
                            }
                        }
                    }

                    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                        dismissLoadingProgressDialog()
                        findViewById<RelativeLayout>(R.id.rl_bottom_control).visibility = View.GONE
                        findViewById<View>(R.id.view_line).visibility = View.GONE
                        findViewById<ErrorView>(R.id.evError).netError()
                        ToastUtil.showToast(message + "")
                    }
                })
    }

    /**
     * The title's left area asks before leaving; the right icon rates the page as correct and the
     * error icon as wrong.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        val id = v?.id
        if (id == R.id.llTitleLeft) {
            exit()
        } else if (id == R.id.ivRight) {
            next(R.id.ivRight)
        } else if (id == R.id.ivError) {
            next(R.id.ivError)
        }
    }

    /**
     * Records the rating for the current page, then either advances or submits. Example with 3
     * pages: right on page 0 gives [1] and shows page 1; wrong on page 1 gives [1,0] and shows
     * page 2; right on page 2 gives [1,0,1], and since 2 equals size-1, submits.
     */
    private fun next(id: Int) {
        val bean = SubmitSelfRatingQuestionsBean()
        // Requires pages to be loaded; with an empty list this index lookup throws
        // IndexOutOfBoundsException.
        bean.topicId = mHomeWorkParsingBean[mCurrentPager].topicId
        if (id == R.id.ivRight) {
            bean.answers = 1
        } else if (id == R.id.ivError) {
            // In correction mode, a wrong rating closes the screen without recording or submitting
            // anything. Only a right rating reaches submitSingle.
            if (mIsCorrection) {
                finish()
                return
            }
            bean.answers = 0
        }
        // Each rating is stored in page order, and rating a page again replaces its entry.
        // mQuestions is cleared only in initView, so entries build up over one pass through the pages.
        if (mQuestions.size > mCurrentPager) {
            mQuestions[mCurrentPager] = bean
        } else {
            mQuestions.add(bean)
        }
        // On the last page mCurrentPager stays put. Tapping again after a failed submit therefore
        // replaces the last rating and submits again.
        if (mCurrentPager < mFragmentList.size - 1) {
            mCurrentPager++
            findViewById<NoScrollViewPager>(R.id.viewPager).currentItem = mCurrentPager
        } else if (mCurrentPager == mFragmentList.size - 1) {
            if (mIsCorrection) {
                submitSingle()
            } else {
                submitAll()
            }
        }
    }

    /**
     * 提交自评
     */
    private fun submitAll() {
        // Sends all collected ratings for the lesson. Both rating icons stay disabled until the
        // request succeeds or fails, so a second tap cannot start a second submit meanwhile.
        showLoadingProgressDialog()

        findViewById<ImageView>(R.id.ivRight).isEnabled = false
        findViewById<ImageView>(R.id.ivError).isEnabled = false

        // The whole bean, including mQuestions, is serialized with fastjson into a single params
        // entry.
        val bean = SubmitSelfRatingBean()
        bean.classId = mClassId
        bean.homeworkId = mLessonId
        bean.lessonId = mLessonId
        bean.studentId = STBaseConstants.userId
        bean.questions = mQuestions

        val maps = HashMap<String, Any>()
        val beanJson = JSON.toJSONString(bean)
        maps["params"] = beanJson
        LogUtil.d(JSON.toJSONString(maps))

        GSRequest.startRequest(
                HomeworkApi.submitCheckHomework,
                maps,
                object : GSJsonCallback<SelfRatingBean>() {
                    override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<SelfRatingBean>) {
                        findViewById<ImageView>(R.id.ivRight).isEnabled = true
                        findViewById<ImageView>(R.id.ivError).isEnabled = true
                        dismissLoadingProgressDialog()
                        // With an empty body the screen stays open with the icons re-enabled, so
                        // the student can tap again.
                        if (result.body == null) {
                            return
                        }
                        // The score page is opened first, and then this screen closes.
                        this@SelfRatingActivity.toScore()
                        this@SelfRatingActivity.finish()
                    }

                    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                        dismissLoadingProgressDialog()
                        findViewById<ImageView>(R.id.ivRight).isEnabled = true
                        findViewById<ImageView>(R.id.ivError).isEnabled = true
                        ToastUtil.showToast(message + "")
                    }
                })
    }

    /**
     * 提交单题自评
     */
    private fun submitSingle() {
        // Submits the decision for one topic. topicId and questionId both carry mTopicId, and
        // isDecision is 1; mQuestions is not sent.
        showLoadingProgressDialog()

        findViewById<ImageView>(R.id.ivRight).isEnabled = false
        findViewById<ImageView>(R.id.ivError).isEnabled = false

        val bean = SubmitSelfRatingBean()
        bean.classId = mClassId
        bean.homeworkId = mLessonId
        bean.lessonId = mLessonId
        bean.studentId = STBaseConstants.userId
        bean.last = mLast
        bean.topicId = mTopicId
        bean.questionId = mTopicId
        bean.isDecision = 1

        // For each result entry, a new CallBackBean is built with its key in contentText. When the
        // result extra was absent, answers is not set.
        if(mResult != null){
            val beans = mutableListOf<CallBackBean>()
            if(mResult!!.isNotEmpty()){
                for(backBean in mResult!!){
                    val newBean = CallBackBean()
                    newBean.contentText = backBean.key
                    beans.add(newBean)
                }
            }
            bean.answers = ArrayList(beans)
        }

        val maps = HashMap<String, Any>()
        // Serialized with GSRequest's converter; the log line uses fastjson over the map instead.
        val beanJson = GSRequest.getConverterFactory().ObjectToStringConverter().convert(bean)
        maps["params"] = beanJson
        LogUtil.d(JSON.toJSONString(maps))
        GSRequest.startRequest(
                HomeworkApi.submitSingleCheckHomework,
                maps,
                object : GSJsonCallback<SelfRatingBean>() {
                    override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<SelfRatingBean>) {
                        findViewById<ImageView>(R.id.ivRight).isEnabled = true
                        findViewById<ImageView>(R.id.ivError).isEnabled = true
                        dismissLoadingProgressDialog()
                        if (result.body == null) {
                            return
                        }
                        val selfRatingBean = result.body
                        // Posts event 16 when the response lacks zd or open, and 18 when both are
                        // present. The screen then closes.
                        if (selfRatingBean?.zd == null || selfRatingBean.open == null) {
                            EventBus.getDefault().post(EventBean(16))
                        } else {
                            EventBus.getDefault().post(EventBean(18))
                        }
                        finish()
                    }

                    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                        dismissLoadingProgressDialog()
                        findViewById<ImageView>(R.id.ivRight).isEnabled = true
                        findViewById<ImageView>(R.id.ivError).isEnabled = true
                        ToastUtil.showToast(message + "")
                    }
                })
    }

    /**
     * Opens the score web page with classId and the lesson id as a number. Integer.valueOf throws
     * NumberFormatException for an empty or non-numeric id, and the catch below handles only
     * JSONException.
     */
    private fun toScore() {
        try {
            val obj = JSONObject()
            obj.put("classId", mClassId)
            obj.put("lessonId", Integer.valueOf(mLessonId))

            // The page address is the configured H5 server URL followed by score.web.js, and the
            // JSON object is passed as its argument string.
            SchemeDispatcher.gotoWebPage(this@SelfRatingActivity, InitBaseLib.getInstance().configManager.h5ServerUrl + "score.web.js", SystemUtil.generateDefautJsonStr(obj, "score.web.js"))
        } catch (e: JSONException) {
            LOGGER.log("context", e)
        }

    }

    /**
     * Back goes through the same confirmation as the title bar's back area, instead of closing at
     * once.
     */
    override fun onBackPressed() {
        exit()
    }

    /**
     * Shows a confirm dialog with its subtitle hidden. Cancel only dismisses it, while confirm
     * dismisses it and finishes the activity without submitting.
     */
    private fun exit() {
        DialogUtil.getInstance()
                .create(this, R.layout.back_dialog)
                .show(object : AbsAdapter() {
                    override fun bindListener(onClickListener: View.OnClickListener) {
                        bindText(R.id.tvTips, "确认是否返回？")
                        val tvSubTips = findViewById<TextView>(R.id.tvSubTips)
                        tvSubTips.visibility = View.INVISIBLE
                        bindText(R.id.tvCancel, "取消")
                        bindText(R.id.tvConfirm, "确认")
                        bindListener(onClickListener, R.id.tvCancel)
                        bindListener(onClickListener, R.id.tvConfirm)
                    }

                    override fun onClick(v: View, dialog: DialogUtil) {
                        super.onClick(v, dialog)
                        when (v.id) {
                            R.id.tvCancel -> dialog.dismiss()
                            R.id.tvConfirm -> {
                                dialog.dismiss()
                                finish()
                            }
                        }
                    }
                })
    }
}
