/*
 * Shows a lesson's homework analysis as a swipeable pager with one fragment per page, built from
 * the analysis request in getAllAnalyList. A question whose checkType() is true becomes a single
 * HomeWorkParsingFragment page. Otherwise each of its child questions becomes its own
 * EnglishHomeWorkParsingFragment page, so mHomeWorkParsingList and mFragmentList stay
 * index-aligned with pager positions. Page selection drives mCurrentItem, the progress title, the
 * previous/next buttons and the confirm button, whose recorded mode decides what a tap does.
 * EventBus events from the correction and online Q&A flows, activation checks and error reports
 * all reload through initData, which re-runs the same request.
 */
package com.soldador.homework.activity.parsing

import android.Manifest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.soldador.homework.HomeworkApi
import com.soldador.homework.R
import com.soldador.homework.activity.homework.HomeworkPresenter
import com.soldador.homework.activity.view.ReportErrorPopupWindow
import com.soldador.homework.base.BaseHomeWorkActivity
import com.soldador.homework.base.BaseHomeWorkAdapter
import com.soldador.homework.base.BaseHomeWorkFragment
import com.soldador.homework.entity.homework.TeacherVoiceComment
import com.soldador.homework.entity.parsing.AiHomeworkFeedbackList
import com.soldador.homework.entity.parsing.HomeWorkParsingBean
import com.soldador.homework.utils.HomeWorkQuestionUtils.Companion.CLOZE_CODE
import com.soldador.homework.utils.HomeWorkQuestionUtils.Companion.CONNECTION_CODE
import com.soldador.homework.utils.HomeWorkQuestionUtils.Companion.SELECTION_CODE
import com.soldador.homework.view.HomeWorkWebview
import com.solvadex.InitBaseLib
import com.solvadex.base.bean.BaseData
import com.solvadex.base.event.EventBean
import com.solvadex.base.inject.GSAnnotation
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.net.callback.GSStringCallback
import com.solvadex.utils.LOGGER
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.customevent.OnNoDoubleClickListener
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.utils.error.ErrorView
import com.dalnora.log.GSLogUtil
import com.brararel.GSAPI
import com.brararel.base.STBaseConstants
import com.brararel.util.SchemeDispatcher
import com.brararel.util.SystemUtil
import com.lzy.okgo.model.Response
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.callback.ForwardToSettingsCallback
import com.permissionx.guolindev.callback.RequestCallback
import kotlinx.android.synthetic.main.homework_activity_homework_parsing.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The activity listens to its own pager's page changes and receives the report-error popup's
 * selection and cancel callbacks.
 */
@GSAnnotation(pageId = "as406")
class HomeWorkParsingActivity : BaseHomeWorkActivity(), ViewPager.OnPageChangeListener, ReportErrorPopupWindow.OnSelectListener {
    /**
     * Feedback options for the report-error popup, cached after the first successful fetch; while
     * null, showReportErrors fetches them instead of showing the popup directly.
     */
    private var mAiHomeworkFeedbackLists: List<AiHomeworkFeedbackList>? = null
    /**
     * Mode last passed to updateButtonState; confirmClick dispatches on it, so it must always
     * match what the confirm button currently shows.
     */
    private var mButtonState = 0
    /**
     * Pager index chosen by the positioning logic after a load.
     */
    private var mPageIndex = 0
    /**
     * Display number from the "showIndex" extra, or -1 when the extra is absent; -1 makes the
     * first load open the first unfinished question instead.
     */
    private var mShowIndexFromLastPager = 0
    /**
     * Set by the correction-success event so the next load jumps to the first unfinished question
     * again; the load resets it to false.
     */
    private var mIsCorrectSuccess = false
    /**
     * Becomes true after the first positioning or any page selection; later loads then restore
     * mCurrentItem instead of positioning again.
     */
    private var mIsOperate = false

    /**
     * Pager position of the displayed page, used as the index into both mFragmentList and
     * mHomeWorkParsingList.
     */
    var mCurrentItem = 0
    private var mClassId = ""
    private var mLessonId = ""
    private var mLessonNum = ""
    private var mLessonTitle = ""
    /**
     * Defaults to 1 and is replaced only when a non-empty "status" extra is present.
     */
    private var mStatus : Int? = 1
    private var mHomeWorkParsingAdapter: BaseHomeWorkAdapter? = null

    /**
     * Pages in pager order; this same list is handed to the adapter, so clearing or refilling it
     * changes what the pager shows.
     */
    var mFragmentList = ArrayList<BaseHomeWorkFragment>()
    /**
     * Question beans aligned with mFragmentList: entry i describes the page at pager position i.
     */
    private var mHomeWorkParsingList = ArrayList<HomeWorkParsingBean>()
    /**
     * Total question count shown in the title, computed on the first progress update and then
     * reused; zero means not computed yet.
     */
    private var mTotalQuestionsCount = 0


    /**
     * 发起在线答疑后返回的问题id，刷新在线答疑状态时使用
     */
    private var mQuestionId: Int = 0

    /**
     * 单线程线程池，保证任务按顺序执行，主要将耗时操作放在子线程
     */

    private val mSingleThreadPool: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    /**
     * WebView.enableSlowWholeDocumentDraw has to run before any WebView is created, which is why
     * it comes before setContentView inflates the layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw()
        }
        setContentView(R.layout.homework_activity_homework_parsing)
        // Registration is paired with the unregister in onDestroy; the @Subscribe handlers below
        // receive events only between the two calls.
        EventBus.getDefault().register(this)
        initData()
    }

    override fun setStatusBar() {
        setStatusBar(resources.getColor(R.color.homework_color_F8FAFD), 0)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * Intent extras are read before listeners are attached, so ids and the start index are in
     * place before any reload can be triggered.
     */
    override fun initView() {
        super.initView()
        getIntentData()
        evError.register(llContent)
        initListener()
    }

    /**
     * Missing string extras become empty strings. A missing "showIndex" becomes -1 through the
     * "-1" default before toInt.
     */
    private fun getIntentData() {
        intent?.let {
            mLessonId = it.getStringExtra("lessonId") ?: ""
            mClassId = it.getStringExtra("classId") ?: ""
            mShowIndexFromLastPager = (it.getStringExtra("showIndex") ?: "-1").toInt()
            mLessonNum = it.getStringExtra("lessonNum") ?: ""
            mLessonTitle = it.getStringExtra("lessonName") ?: ""
            // A present but null "status" value falls back to 0, while an absent or empty extra
            // keeps the default.
            if(it.hasExtra("status") && it.getStringExtra("status") != ""){
                mStatus = it.getStringExtra("status")?.toInt() ?: 0
            }
        }
    }

    private fun initListener() {
        ivLeft.setOnClickListener(this)
        tvFeedBack.setOnClickListener(this)
        btnConfirm.setOnClickListener(this)
        // Tapping the error view retries the full load.
        evError.setClickCallBackListener(object : ErrorView.OnClickCallBackListener {
            override fun onClick(status: ErrorView.ERROR, v: View) {
                initData()
            }
        })
        // Previous and next move the pager by one page through setCurrentItem; onPageSelected then
        // updates the title, buttons and question state.
        btnPre.setOnClickListener(object : OnNoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                setCurrentItem(false)
            }
        }
        )
        btnNext.setOnClickListener(object : OnNoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                setCurrentItem(true)
            }
        })
        viewPager.addOnPageChangeListener(this)
    }

    /**
     * Single entry point for every reload: retry, correction events, activation success and
     * successful error reports.
     */
    private fun initData() {
        getAllAnalyList()
    }

    /**
     * Fetches the feedback options, caches them and shows the popup at the bottom centre of
     * fl_container. A null body shows nothing and leaves the cache null, so the next call fetches
     * again.
     */
    private fun getAiHomeworkFeedbackList() {
        showLoadingProgressDialog()
        GSRequest.startRequest(HomeworkApi.aiHomeworkFeedback, null, object : GSJsonCallback<List<AiHomeworkFeedbackList>>() {
            override fun onResponseSuccess(response: Response<*>, code: Int, result: GSHttpResponse<List<AiHomeworkFeedbackList>>) {
                // The callback can arrive after the activity has finished, so it stops before
                // touching dialogs or views.
                if (isFinishing || isDestroyed) return
                dismissLoadingProgressDialog()
                if (result.body != null) {
                    mAiHomeworkFeedbackLists = result.body
                    result.body?.let {
                        val reportErrorPopupWindow = ReportErrorPopupWindow(this@HomeWorkParsingActivity, this@HomeWorkParsingActivity)
                        reportErrorPopupWindow.setItems(mAiHomeworkFeedbackLists)
                        reportErrorPopupWindow.showAtLocation(findViewById<FrameLayout>(R.id.fl_container), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                        collectClickEvent("XSD_320")
                    }
                }
            }

            override fun onResponseError(response: Response<*>, code: Int, message: String?) {
                if (isFinishing || isDestroyed) return
                dismissLoadingProgressDialog()
            }
        })
    }

    /**
     * Confirm, previous, next and swiping stay disabled while loading, because the callback clears
     * and rebuilds both lists that the current indexes point into.
     */
    private fun getAllAnalyList() {
        showLoadingProgressDialog();
        btnConfirm.isEnabled = false
        btnPre.isEnabled = false
        btnNext.isEnabled = false
        viewPager.setScrollable(false)
        val params = HashMap<String, String>()
        params["lessonId"] = mLessonId
        params["classId"] = mClassId
        params["studentId"] = STBaseConstants.userId
        GSRequest.startRequest(HomeworkApi.analysisAll, params, object : GSJsonCallback<List<HomeWorkParsingBean>>() {
            override fun onResponseSuccess(response: Response<*>, code: Int, result: GSHttpResponse<List<HomeWorkParsingBean>>) {
                if (isFinishing || isDestroyed) return
                dismissLoadingProgressDialog()
                // Only a non-empty body rebuilds the pages. A null or empty body goes to the
                // network-error branch below.
                if (!result.body.isNullOrEmpty()) {
                    // Adapter fragments and both lists are cleared first, so a reload replaces the
                    // pages rather than appending to them.
                    mHomeWorkParsingAdapter?.clearFragments()
                    mFragmentList.clear();
                    mHomeWorkParsingList.clear()
                    result.body?.forEach {
                        // A whole question on one page points parentType and parentTopicId at
                        // itself, so toCorrectPage can always read the parent fields.
                        if (it.checkType()) {
                            it.parentType = it.type
                            it.parentTopicId = it.topicId
                            mHomeWorkParsingList.add(it)
                            val parsingFragment: BaseHomeWorkFragment = HomeWorkParsingFragment.instance(it,mClassId,mLessonId)
                            mFragmentList.add(parsingFragment)
                        } else {
                            // Each child becomes its own page and copies the parent's type, topic
                            // id, course type, feedback, submission, screenshot and activation
                            // fields. A parent with three children adds three beans and three
                            // fragments; one with null childQuestions adds none.
                            it.childQuestions?.forEach { childQuestion ->
                                childQuestion.parentType = it.type
                                childQuestion.parentTopicId = it.topicId

                                childQuestion.courseType = it.courseType
                                childQuestion.feedbackStatus = it.feedbackStatus
                                childQuestion.submitSource = it.submitSource
                                childQuestion.answerScreenshot = it.answerScreenshot
                                childQuestion.courseActivation = it.courseActivation

                                mHomeWorkParsingList.add(childQuestion)
                                // Each child fragment receives the parent's type and contentHtml
                                // as a JSON string.
                                val parseParams = JSONObject()
                                parseParams.put("type", it.type)
                                parseParams.put("contentHtml", it.contentHtml)
                                val parseType = parseParams.toString()
                                val parsingFragment: BaseHomeWorkFragment = EnglishHomeWorkParsingFragment.instance(childQuestion, parseType)
                                mFragmentList.add(parsingFragment)
                            }
                        }
                    }

                    // Reached when every question was a parent without children, so the lists are
                    // empty and the empty-content state replaces the bottom bar.
                    if (mHomeWorkParsingList.size == 0) {
                        ll_bottom_control.visibility = View.GONE
                        evError.unContentError()
                        return
                    } else {
                        ll_bottom_control.visibility = View.VISIBLE
                        evError.normalError()
                    }

                    // The adapter is created on the first load and only notified on later loads,
                    // since it shares mFragmentList.
                    try {
                        if (mHomeWorkParsingAdapter == null) {
                            mHomeWorkParsingAdapter = BaseHomeWorkAdapter(supportFragmentManager, mFragmentList)
                            viewPager?.setAdapter(mHomeWorkParsingAdapter!!)
                        } else {
                            mHomeWorkParsingAdapter?.notifyDataSetChanged()
                        }
                    } catch (e: Exception) {
                        LOGGER.log(e)
                    }
                    // Finds the display number of the first question with submitResult 0 or 2 that
                    // either has topicCorrection 0 or correctResult 0 or 2, using 0 when its
                    // standShowIndex is null. Example: beans (submitResult 1), (submitResult 2,
                    // topicCorrection 1, correctResult 1), (submitResult 0, topicCorrection 0,
                    // standShowIndex 7) give 7. If nothing matches, goPosition stays -1.
                    var goPosition = -1
                    mHomeWorkParsingList.run {
                        //找第一个没提交没订正的
                        forEach {
                            if (it.submitResult == 0 || it.submitResult == 2) {
                                if (it.topicCorrection == 0) {
                                    val standShowIndex = it.standShowIndex
                                    if (standShowIndex != null) {
                                        goPosition = standShowIndex
                                        return@run
                                    }
                                    goPosition = 0
                                    return@run
                                } else {
                                    if (it.correctResult == 0 || it.correctResult == 2) {
                                        val standShowIndex = it.standShowIndex
                                        if (standShowIndex != null) {
                                            goPosition = standShowIndex
                                            return@run
                                        }
                                        goPosition = 0
                                        return@run
                                    }
                                }

                            }
                        }
                    }
                    // First positioning: the intent's display number when given, otherwise
                    // goPosition. Both are display numbers, which are converted to pager indexes
                    // before use.
                    if (false == mIsCorrectSuccess && !mIsOperate) {
                        mIsOperate = true
                        if (mShowIndexFromLastPager == -1) {
                            mPageIndex = getPageIndexByQuestionsIndex(goPosition)
                            viewPager.setCurrentItem(mPageIndex)
                            initQuestionState(mHomeWorkParsingList[mPageIndex])
                            updatePreNextButtonState(mPageIndex)
                        } else {
                            mPageIndex = getPageIndexByQuestionsIndex(mShowIndexFromLastPager)
                            viewPager.setCurrentItem(mPageIndex)
                            initQuestionState(mHomeWorkParsingList[mPageIndex])
                            updatePreNextButtonState(mPageIndex)
                        }
                    }

                    // Restores the page the user was on. This also runs right after the first-load
                    // block, because that block has just set mIsOperate.
                    if (false == mIsCorrectSuccess && mIsOperate && mCurrentItem < mFragmentList.size) {
                        viewPager.setCurrentItem(mCurrentItem)
                        initQuestionState(mHomeWorkParsingList[mCurrentItem])
                        updatePreNextButtonState(mCurrentItem)
                    }
                    // After a correction succeeds, the load moves to the next unfinished question
                    // and consumes the flag.
                    if (mIsCorrectSuccess) {
                        mIsCorrectSuccess = false
                        mPageIndex = getPageIndexByQuestionsIndex(goPosition)
                        viewPager.setCurrentItem(mPageIndex)
                        initQuestionState(mHomeWorkParsingList[mPageIndex])
                        updatePreNextButtonState(mPageIndex)
                    }
                    // The title and buttons follow the pager's actual position, whichever branch
                    // above positioned it.
                    updateQuestionProcess(viewPager.currentItem)
                    btnPre.isEnabled = viewPager.currentItem > 0
                    btnNext.isEnabled = viewPager.currentItem != mFragmentList.lastIndex
                    viewPager.setScrollable(true)
                } else {
                    ll_bottom_control?.visibility = View.GONE
                    evError?.netError()
                    GSLogUtil.collectPerformanceLog("1", mUrl, mResponse)
                }
            }

            // If a page had already been shown, navigation comes back and the confirm button is
            // restored for the current bean; otherwise the bottom bar is hidden.
            override fun onResponseError(response: Response<*>, code: Int, message: String?) {
                dismissLoadingProgressDialog()
                if (mIsOperate) {
                    btnPre.isEnabled = true
                    btnNext.isEnabled = true
                    viewPager.setScrollable(true)
                    if (mCurrentItem < mHomeWorkParsingList.size) {
                        initQuestionState(mHomeWorkParsingList[mCurrentItem])
                    }
                } else {
                    ll_bottom_control.visibility = View.GONE
                }
                evError.netError()
                ToastUtil.showToast("$message")
            }
        })
    }


    /**
     * Routes clicks from the back arrow, the feedback entry and the confirm button.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.ivLeft -> {
                exitPage()
            }

            R.id.tvFeedBack -> {
                feedBack()
            }

            R.id.btnConfirm -> {
                confirmClick()
            }
        }
    }

    /**
     * 切换当前显示的题目
     *
     * @param isNext 是否是下一题
     */
    private fun setCurrentItem(isNext: Boolean) {
        // With 5 pages and mCurrentItem 2, next goes to 3 and previous goes to 1. On the last page
        // (4), next does nothing and previous goes to 3.
        if (mCurrentItem < mFragmentList.size - 1) {
            if (isNext) {
                viewPager.setCurrentItem(mCurrentItem + 1)
            } else {
                if (mCurrentItem > 0)
                    viewPager.setCurrentItem(mCurrentItem - 1)
            }
        } else {
            if (isNext) {
                mFragmentList.size
            } else {
                viewPager.setCurrentItem(mCurrentItem - 1)
            }
        }
    }

    /**
     * For selection, cloze and connection types, flattens each child's own childQuestions into one
     * list, which may be empty. Other types, and positions past the end, give null.
     */
    private fun getChildQuestionsByPosition(position: Int): ArrayList<HomeWorkParsingBean>? {
        var questions: ArrayList<HomeWorkParsingBean>? = null
        if (position >= mHomeWorkParsingList.size) {
            return null
        } else {
            if (mHomeWorkParsingList[position].type == SELECTION_CODE ||
                mHomeWorkParsingList[position].type == CLOZE_CODE ||
                mHomeWorkParsingList[position].type == CONNECTION_CODE
            ) {
                questions = ArrayList()
                mHomeWorkParsingList[position].childQuestions?.forEach {
                    it.childQuestions?.forEach { subQuestions ->
                        questions.add(subQuestions)
                    }
                }
            }
        }
        return questions
    }

    /**
     * 根据题号，获取对应的ViewPager的索引
     */
    private fun getPageIndexByQuestionsIndex(showIndex: Int): Int {
        // Searches the beans in order, then their children and grandchildren, for standShowIndex
        // equal to showIndex, and returns the first matching page index. Example: if page 2's
        // children carry 5 to 7, showIndex 6 returns 2. No match returns 0.
        if (mHomeWorkParsingList.isNotEmpty()) {
            for (index in mHomeWorkParsingList.indices) {
                mHomeWorkParsingList[index].let {
                    if (it.standShowIndex != null && it.standShowIndex == showIndex) { //第一层题号
                        LogUtil.v("第1层获取到：$index")
                        return index
                    } else if (it.childQuestions != null) {
                        it.childQuestions?.forEach {
                            if (it.standShowIndex != null && it.standShowIndex == showIndex) { //第二层小题号
                                LogUtil.v("第2层获取到：$index")
                                return index
                            } else if (it.childQuestions != null) {
                                it.childQuestions?.forEach {
                                    if (it.standShowIndex != null && it.standShowIndex == showIndex) { //第三层题号
                                        LogUtil.v("第3层获取到：$index")
                                        return index
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        LogUtil.v("第4层获取到：0")
        return 0
    }


    /**
     * One builder is reused and cleared on every title update.
     */
    private val mSpannableString = SpannableStringBuilder()
    private fun updateQuestionProcess(currentIndex: Int) {
        with(mSpannableString) {
            clear()
            if (mTotalQuestionsCount == 0) {
                mTotalQuestionsCount = getTotalQuestionsCount()
            }
            var text: String
            val childQuestions = getChildQuestionsByPosition(currentIndex)
            // Without grouped sub-questions the title shows the bean's own number. Otherwise it
            // shows the first to last sub-question number, e.g. "3-6", or "3" when there is only
            // one.
            if (null == childQuestions || 0 == childQuestions.size) {
                text = getString(R.string.homework_text_parsing_progress,
                    mHomeWorkParsingList[currentIndex].standShowIndex, mTotalQuestionsCount)
            } else {
                val showIndex = if (childQuestions.size == 1) {
                    childQuestions[0].standShowIndex.toString()
                } else {
                    "${childQuestions[0].standShowIndex}-${childQuestions[childQuestions.size - 1].standShowIndex}"
                }
                text = getString(R.string.homework_text_parsing_progress2,
                    showIndex, mTotalQuestionsCount)
            }
            append(text)

            // The colouring expects the formatted text to contain a space before a slash. The
            // number between them is coloured with homework_color_1ED278, and the text from the
            // slash to the end with homework_color_A3B3C2.
            val spaceIndex = text.indexOf(" ")
            val slashIndex = text.indexOf("/")
            setSpan(ForegroundColorSpan(
                ContextCompat.getColor(
                    mContext,
                    R.color.homework_color_1ED278
                )
            ),
                spaceIndex,
                slashIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.homework_color_A3B3C2)), slashIndex, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvTitle.text = mSpannableString
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * mCurrentItem still holds the page being left, so its video or audio is paused before
     * mCurrentItem moves to position.
     */
    override fun onPageSelected(position: Int) {
        if (mFragmentList.size != 0) {
            // Standard pages pause both video and audio in wwView; English pages pause only audio
            // in parsingWebView. Both checks require the fragment to be visible before requireView
            // is called.
            if (mFragmentList[mCurrentItem] is HomeWorkParsingFragment) {
                if (mFragmentList[mCurrentItem].isVisible) {
                    (mFragmentList[mCurrentItem].requireView().findViewById(R.id.wwView) as? HomeWorkWebview)?.invoke("pauseVideo", "")
                    (mFragmentList[mCurrentItem].requireView().findViewById(R.id.wwView) as? HomeWorkWebview)?.invoke("audioPause", "")
                }
            }
            if (mFragmentList[mCurrentItem] is EnglishHomeWorkParsingFragment) {
                if (mFragmentList[mCurrentItem].isVisible) {
                    (mFragmentList[mCurrentItem].requireView().findViewById(R.id.parsingWebView) as? HomeWorkWebview)?.invoke("audioPause", "")
                }
            }
            updateQuestionProcess(position)
        }
        LogUtil.e("position: $position")
        // Any page selection counts as user navigation, so later reloads restore this page.
        mIsOperate = true
        mCurrentItem = position
        updatePreNextButtonState(position)
        initQuestionState(mHomeWorkParsingList[position])
    }

    /**
     * 改有老师语音评论的数据
     * @param data
     */
    fun changeVoiceCommentData(data: ArrayList<TeacherVoiceComment>, showIndex: Int) {
        val pos = if (showIndex > 0 && showIndex <= mHomeWorkParsingList.size) {
            showIndex - 1
        } else {
            mCurrentItem
        }
        mHomeWorkParsingList[pos].teacherVoiceComments = data
    }


    /**
     * 根据题目的位置更新底部按钮的状态,如果是第一题则禁用"上一题"，
     * 如果是最后一题则禁用"下一题"
     *
     * @param position 要显示的题目位置
     */
    private fun updatePreNextButtonState(position: Int) {
        btnPre.isEnabled = position != 0
        btnNext.isEnabled = position != mFragmentList.size - 1
    }

    /**
     * Picks the confirm-button mode from the bean; the last updateButtonState call wins. For
     * courseType other than "1" the button is hidden, but questionType 2 then gets the wrong-book
     * modes.
     */
    private fun initQuestionState(bean: HomeWorkParsingBean) {
        if (bean.courseType == "1") {
            // questionType 1: submitResult 1 hides the button, a finished correction shows
            // "already corrected", and anything else offers correction.
            if (bean.questionType == 1) {
                if (bean.submitResult == 1) {
                    updateButtonState(2)
                } else {
                    if (bean.topicCorrection == 1 && bean.correctResult == 1) {
                        updateButtonState(1)
                    } else {
                        updateButtonState(3)
                    }
                }
            } else if (bean.questionType == 2) {
                // questionType 2 first takes the wrong-book modes (parentType 11 shows "already
                // corrected"), which the submission checks below can override. Example:
                // submitResult 0, topicCorrection 0 and wrongQuestionId 0 set mode 4 and then mode
                // 6.
                if (bean.parentType == 11) {
                    updateButtonState(1)
                } else {
                    if (bean.wrongQuestionId > 0) {
                        updateButtonState(5)
                    } else {
                        updateButtonState(4)
                    }
                }

                if (bean.submitResult != 0 && bean.submitResult != 2) {
                    updateButtonState(2)
                } else {
                    if ((bean.submitResult == 0 || bean.submitResult == 2) && bean.topicCorrection == 0) {
                        updateButtonState(6)
                    }
                    else if (bean.topicCorrection == 1 && (bean.correctResult == 0 || bean.correctResult == 4)) {
                        updateButtonState(6)
                    }
                    else if (bean.topicCorrection == 1 && bean.correctResult == 1) {
                        if (bean.parentType == 11) {
                            updateButtonState(1)
                        } else {
                            if (bean.wrongQuestionId > 0) {
                                updateButtonState(5)
                            } else {
                                updateButtonState(4)
                            }
                        }
                    }
                }
            }
        } else {
            updateButtonState(2)
            if (bean.questionType == 2) {
                if (bean.wrongQuestionId > 0) {
                    updateButtonState(5)
                } else {
                    updateButtonState(4)
                }
            }
        }
    }

    /**
     * 更新确认按钮：1已订正 2隐藏 3订正 4加入错题本 5已加入错题本 6订正
     */
    private fun updateButtonState(type: Int) {
        // Modes 3 and 6 look the same, and confirmClick treats both as "open correction".
        mButtonState = type
        when (type) {
            1 -> {
                btnConfirm.visibility = View.VISIBLE
                btnConfirm.isEnabled = false
                btnConfirm.text = "已订正"
            }

            2 -> {
                btnConfirm.visibility = View.INVISIBLE
                btnConfirm.isEnabled = false
            }

            3 -> {
                btnConfirm.visibility = View.VISIBLE
                btnConfirm.isEnabled = true
                btnConfirm.text = "订正"
            }

            4 -> {
                btnConfirm.visibility = View.VISIBLE
                btnConfirm.isEnabled = true
                btnConfirm.text = "加入错题本"
            }

            5 -> {
                btnConfirm.visibility = View.VISIBLE
                btnConfirm.isEnabled = false
                btnConfirm.text = "已加入错题本"
            }

            6 -> {
                btnConfirm.visibility = View.VISIBLE
                btnConfirm.isEnabled = true
                btnConfirm.text = "订正"
            }
        }
    }

    /**
     * 退出页面
     */
    private fun exitPage() {
        // If the first bean's courseType is "0", the page exits at once. Otherwise it exits
        // directly only when no unfinished question remains, which also covers an empty list.
        if (0 != mHomeWorkParsingList.size && "0" == mHomeWorkParsingList[0].courseType) {
            finish()
        } else {
            if (0 == isLastToCorrect()) {
                finish()
            } else {
                // "Continue correcting" only closes the dialog, while "later" closes it and
                // finishes the activity.
                DialogUtil.getInstance().create(this, R.layout.back_dialog).show(object : AbsAdapter() {
                    override fun bindListener(onClickListener: View.OnClickListener) {
                        bindText(R.id.tvTips, "还没有订正完，真的要离开吗？")
                        bindText(R.id.tvCancel, "以后再说")
                        bindText(R.id.tvConfirm, "继续订正")
                        bindListener(onClickListener, R.id.tvCancel)
                        bindListener(onClickListener, R.id.tvConfirm)
                    }

                    override fun onClick(v: View, dialog: DialogUtil) {
                        super.onClick(v, dialog)
                        when (v.id) {
                            R.id.tvConfirm -> dialog.dismiss()
                            R.id.tvCancel -> {
                                dialog.dismiss()
                                finish()
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * 跳转反馈页面
     */
    private fun feedBack() {
        // Asks for storage permission and explains why first. When it is granted, gsCapture runs
        // and the feedback web page opens with the current question's topic id and index. An empty
        // list shows a toast instead.
        PermissionX.init(this)
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .explainReasonBeforeRequest()
            .onExplainRequestReason(ExplainReasonCallback { scope, deniedList ->
                scope.showRequestReasonDialog(deniedList, "需要开启存储权限", "确定", "取消")
            })
            .onForwardToSettings(ForwardToSettingsCallback { scope, deniedList ->
                scope.showForwardToSettingsDialog(deniedList, "请在设置中开启存储权限", "确定", "取消")
            })
            .request(object : RequestCallback {
                override fun onResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
                    if (allGranted) {
                        if (mHomeWorkParsingList.size == 0) {
                            ToastUtil.showToast("数据异常,请稍后再试")
                        } else {
                            collectClickEvent("as_clk_exercise_wrong")
                            gsCapture()
                            val json = JSONObject()
                            json.put("type", "5")
                            json.put("classId", mClassId)
                            json.put("lessonId", mLessonId)
                            json.put("topicId", mHomeWorkParsingList[mCurrentItem].topicId.toString())
                            json.put("topicIndex", mHomeWorkParsingList[mCurrentItem].standQuestionIndex)
                            SystemUtil.gotoWebPage(
                                this@HomeWorkParsingActivity,
                                InitBaseLib.getInstance().configManager.h5ServerUrl + "feedback.web.js",
                                SystemUtil.generateDefautJsonStr(json, "feedback.web.js")
                            )
                        }
                    } else {
                        Toast.makeText(this@HomeWorkParsingActivity, "未开启内存权限", Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    /**
     * 跳转订正页面或加入错题本
     */
    private fun confirmClick() {
        // Correction modes check course activation first unless the bean's courseActivation is 1,
        // passing 3 as the check's type. On success the correction page opens and the data is
        // reloaded. Mode 4 adds the question to the wrong-question book; other modes do nothing.
        when (mButtonState) {
            3, 6 -> {
                if (mHomeWorkParsingList[mCurrentItem].courseActivation == null || mHomeWorkParsingList[mCurrentItem].courseActivation != 1) {
                    HomeworkPresenter.checkCourseActivation(mClassId, mLessonId, 3, object : HomeworkPresenter.OnCheckCourseActivationListener {
                        override fun onCheckCourseStatus(status: Int, msg: String) {
                            if (1 == status) {
                                toCorrectPage()
                                initData()
                            } else {
                                ToastUtil.showToast(msg)
                            }
                        }
                    })
                } else {
                    toCorrectPage()
                }
            }
            4 -> {
                addWrongBook()
            }
        }
    }

    /**
     * Counts unfinished questions, meaning submitResult 0 or 2 and either topicCorrection 0 or
     * correctResult 0 or 2. Callers read 0 as none left and 1 as exactly one left.
     */
    private fun isLastToCorrect(): Int {
        var count = 0;
        mHomeWorkParsingList.forEach {
            if (
                (it.submitResult == 0 || it.submitResult == 2) &&
                (it.topicCorrection == 0 || it.correctResult == 0 || it.correctResult == 2)
            ) {
                count += 1;
            }
        }
        return count;
    }

    private fun toCorrectPage() {
        // isLast is 1 only when exactly one question is unfinished; counts of 0 or 3 both give 0.
        var isLast = if (isLastToCorrect() == 1) {
            1;
        } else {
            0;
        }
        // Uses the parent topic id and type so a child page opens correction for its parent
        // question. Title and lesson number are URI-encoded, and a null questionIndex becomes 0.
        var parsingUrl = String.format("axx://correctHomework?classId=%s&lessonId=%s&topicId=%s&isLast=%s&lessonTitle=%s&num=%s&questionIndex=%s&type=%s&childContentId=%s",
            mClassId, mLessonId, mHomeWorkParsingList[mCurrentItem].parentTopicId.toString(),
            isLast.toString(), Uri.encode(mLessonTitle), Uri.encode(mLessonNum), (mHomeWorkParsingList[mCurrentItem].standQuestionIndex ?: 0).toString(), mHomeWorkParsingList[mCurrentItem].parentType.toString(), mHomeWorkParsingList[mCurrentItem].childContentId)
        SchemeDispatcher.jumpPage(this, parsingUrl)
        collectClickEvent("as406_clk_dingzheng")
    }

    /**
     * Uses the current page's ids. On status 1, wrongQuestionId is set to 1 so that revisiting the
     * page shows "already added"; the click event is logged as soon as the request is sent.
     */
    private fun addWrongBook() {
        showLoadingProgressDialog()
        val params = HashMap<String, String>()
        params["studentId"] = STBaseConstants.userId
        params["lessonId"] = mLessonId
        params["classId"] = mClassId
        params["questionId"] = mHomeWorkParsingList[mCurrentItem].topicId.toString();
        params["studentHomeworkAnswerId"] = mHomeWorkParsingList[mCurrentItem].studentHomeworkAnswerId.toString()
        params["homeworkId"] = mLessonId
        params["topicId"] = mHomeWorkParsingList[mCurrentItem].topicId.toString();
        params["questionType"] = mHomeWorkParsingList[mCurrentItem].type.toString()
        params["subjectId"] = mHomeWorkParsingList[mCurrentItem].subjectId.toString()
        params["subjectProductId"] = mHomeWorkParsingList[mCurrentItem].subjectProductId.toString()
        GSRequest.startRequest(HomeworkApi.addWrongBook, params, object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>, code: Int, result: String) {
                if (isFinishing || isDestroyed) return
                val json = JSONObject(result)
                if (json.optInt("status") == 1) {
                    mHomeWorkParsingList[mCurrentItem].wrongQuestionId = 1
                    updateButtonState(5)
                } else {
                    ToastUtil.showToast("提交失败")
                }
                dismissLoadingProgressDialog()
            }

            override fun onResponseError(response: Response<*>, code: Int, message: String?) {
                if (isFinishing || isDestroyed) return
                dismissLoadingProgressDialog()
                ToastUtil.showToast(message)
            }
        })
        collectClickEvent("as406_clk_jiarucuotiben")
    }

    /**
     * 弹出：报告錯誤窗口
     */
    fun showReportErrors() {
        // The first call only fetches the options, and the fetch callback shows the popup; later
        // calls reuse the cache.
        if (mAiHomeworkFeedbackLists == null) {
            getAiHomeworkFeedbackList()
        } else {
            val reportErrorPopupWindow = ReportErrorPopupWindow(this, this)
            reportErrorPopupWindow.setItems(mAiHomeworkFeedbackLists)
            reportErrorPopupWindow.showAtLocation(findViewById<FrameLayout>(R.id.fl_container), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            collectClickEvent("XSD_320")
        }

    }

    //报告错误
    override fun onSelect(aiHomeworkFeedbackList: AiHomeworkFeedbackList?) {
        // A null selection is ignored. Otherwise the choice is submitted and its content is logged
        // with the click event.
        aiHomeworkFeedbackList?.let {
            submitAiHomeworkFeekback(aiHomeworkFeedbackList)
            val json = JSONObject()
            json.put("errorMsg", aiHomeworkFeedbackList.feedbackContent)
            collectClickEvent("XSD_326", json.toString())
        }
    }

    //取消报告错误
    override fun onCancel() {
        collectClickEvent("XSD_327")
    }

    //观看视频讲解
    fun lookExplanationVideo() {
        // Acts only when the course is not activated; activation success reloads the page.
        // Activated courses do nothing here.
        if(mHomeWorkParsingList[mCurrentItem].courseActivation == null  || mHomeWorkParsingList[mCurrentItem].courseActivation != 1) {
            HomeworkPresenter.checkCourseActivation(mClassId, mLessonId, 4, object : HomeworkPresenter.OnCheckCourseActivationListener {
                override fun onCheckCourseStatus(status: Int, msg: String) {
                    if (1 == status) {
                        initData()
                    } else {
                        ToastUtil.showToast(msg)
                    }
                }
            })
        }

    }

    // 进入在线答疑
    fun enterQAOnLine() {
        // Status 1 queues the create request on the single-thread executor, which then posts it
        // back to the main thread. Status 2 opens the existing Q&A detail page, using mCurrentItem
        // + 1 as the question number in the title. Other statuses do nothing.
        when (mHomeWorkParsingList[mCurrentItem].onlineQaStatus) {
            // 1:发起在线答疑
            1 -> {
                // 在线程池中排队，再回到主线程发起请求
                mSingleThreadPool.submit(Runnable {
                    runOnUiThread { requestQaCreateQuestion() }
                });
            }
            // 2:打开在线答疑
            2 -> {
                val params = JSONObject()
                params.put("studentId", STBaseConstants.userId)
                params.put("questionId", mHomeWorkParsingList[mCurrentItem].onlineQaId.toString())
                params.put("title", "第${mLessonNum}讲自我巩固 第${mCurrentItem + 1}题")
                SchemeDispatcher.jumpPage(
                    this@HomeWorkParsingActivity,
                    String.format("axx://rnPage?url=%s&param=%s", "QuestionDetail", params.toString())
                )

                collectClickEvent("XSD_383")
            }
        }

    }


    /**
     * 请求发起在线答疑接口
     */
    internal fun requestQaCreateQuestion() {
        // The returned questionId is kept in mQuestionId, so the refresh event can later attach it
        // to the current question.
        showLoadingProgressDialog()
        val params = HashMap<String, String>()
        params["studentId"] = STBaseConstants.userId
        params["classId"] = mClassId
        params["lessonId"] = mLessonId
        params["answerSource"] = "2"
        params["questionName"] = "第${mLessonNum}讲自我巩固 第${mCurrentItem + 1}题"
        params["topicId"] = mHomeWorkParsingList[mCurrentItem].topicId.toString()
        params["topicType"] = mHomeWorkParsingList[mCurrentItem].type.toString()
        params["answerId"] = mHomeWorkParsingList[mCurrentItem].studentHomeworkAnswerId.toString()
        GSRequest.startRequest(GSAPI.BASE_URL + "onlineQa/answer/url", params, object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>, code: Int, result: String) {
                if (isFinishing || isDestroyed) return
                dismissLoadingProgressDialog()
                val json = JSONObject(result)
                val status = json.optInt("status")
                val data = json.optJSONObject("data")
                if (status == 1) {
                    val url = data.optString("onlineQAUrl")
                    mQuestionId = data.optInt("questionId")
                    SchemeDispatcher.jumpPage(
                        this@HomeWorkParsingActivity,
                        String.format("axx://qaonline?url=%s&questionId=%s&isCapture=1", Uri.encode(url), mQuestionId.toString())
                    )
                } else {
                    ToastUtil.showToast("" + json.optString("message"))
                }
            }

            override fun onResponseError(response: Response<*>, code: Int, message: String?) {
                if (isFinishing || isDestroyed) return
                dismissLoadingProgressDialog()
                message?.let {
                    ToastUtil.showToast(it)
                }
            }
        })
    }

    /**
     * 提交：AiHomeworkFeekback feedbackContent
     */
    private fun submitAiHomeworkFeekback(aiHomeworkFeedbackList: AiHomeworkFeedbackList) {
        // Sends the whole report as one JSON string under "params". The page reloads only when
        // showResponseErrorMessage returns 1.
        showLoadingProgressDialog();
        val json = JSONObject()
        json.put("studentId", STBaseConstants.userId)
        json.put("classId", mClassId)
        json.put("lessonId", mLessonId)
        json.put("feedbackNum", aiHomeworkFeedbackList.feedbackNum)
        json.put("feedbackContent", aiHomeworkFeedbackList.feedbackContent)
        json.put("homeworkAnswerId", mHomeWorkParsingList[mCurrentItem].studentHomeworkAnswerId)
        val params = HashMap<String, String>()
        params["params"] = json.toString()
        GSRequest.startRequest(HomeworkApi.aiHomeworkAnswerCorrection, params, object : GSJsonCallback<BaseData>() {
            override fun onResponseSuccess(response: Response<*>, code: Int, result: GSHttpResponse<BaseData>) {
                if (isFinishing || isDestroyed) return
                dismissLoadingProgressDialog()
                val status = showResponseErrorMessage(result)
                if (status == 1) {
                    ToastUtil.showToast("上报成功")
                    initData()
                }
            }

            override fun onResponseError(response: Response<*>, code: Int, message: String?) {
                if (isFinishing || isDestroyed) return
                dismissLoadingProgressDialog()
                message?.let {
                    ToastUtil.showToast(it)
                }
            }

        })
    }

    /**
     * Returns the last bean's display number, or for grouped types the number of the last
     * grandchild. Example: a final cloze whose last child holds 18 to 20 gives 20. Missing data
     * gives 0, and because 0 also means "not computed", the count is then recomputed on every
     * title update.
     */
    private fun getTotalQuestionsCount(): Int {
        if (mHomeWorkParsingList.isNotEmpty()) {
            val lastIndex = mHomeWorkParsingList.size - 1
            val element = mHomeWorkParsingList[lastIndex]
            if (element.type == SELECTION_CODE ||
                element.type == CLOZE_CODE ||
                element.type == CONNECTION_CODE
            ) {
                if (element.childQuestions != null && element.childQuestions!!.isNotEmpty()) {
                    val childQuestions = element.childQuestions
                    val questions = childQuestions!![childQuestions.size - 1].childQuestions
                    if (questions != null && questions.isNotEmpty()) {
                        return questions[questions.size - 1].standShowIndex ?: 0
                    }
                }
            } else {
                return element.standShowIndex ?: 0
            }
        }
        return 0
    }


    /**
     * Back follows the same exit rules as the back arrow, including the unfinished-correction
     * dialog.
     */
    override fun onBackPressed() {
        exitPage()
    }

    /**
     * 监听在线答疑更新状态，并刷新界面
     * @param event 需要更新的状态，资源id
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshQAOnLineStatusEvent(event: EventBean) {
        // Event 10000 marks the current page's question as having an open Q&A with the stored
        // mQuestionId, then notifies the adapter so the pages rebind.
        if (event.what == 10000) {
            LogUtil.w(TAG + "收到刷新在线答疑状态事件")
            mHomeWorkParsingList[mCurrentItem].onlineQaStatus = 2 // 2:打开在线答疑
            mHomeWorkParsingList[mCurrentItem].onlineQaId = mQuestionId
            mHomeWorkParsingAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 最后一题订正成功的事件，直接退出界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCorrectToZanDanSuccessEvent(event: EventBean) {
        // Event 18 clears the shared pop parameters and closes the page.
        if (18 == event.what) {
            LogUtil.w(TAG + "收到最后一题订正成功事件")
            STBaseConstants.ActivityPopParams = null
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCorrectFailEvent(event: EventBean) {
        // Event 3 reloads the data.
        if (3 == event.what) {
            LogUtil.w(TAG + "收到订正失败事件")
            initData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCorrectSuccessEvent(event: EventBean) {
        // Event 9 sets the flag before reloading, so the load jumps to the next unfinished
        // question.
        if (9 == event.what) {
            LogUtil.w(TAG + "收到订正成功事件")
            mIsCorrectSuccess = true
            initData()
        }
    }

    /**
     * Unregisters from EventBus first so no handler runs during teardown. The executor is shut
     * down, so it accepts no further tasks.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        mSingleThreadPool.shutdown()
        mFragmentList.clear()

    }

    /**
     * Pauses the current page's video or audio when the activity leaves the foreground, in the
     * same way a page change does.
     */
    override fun onPause() {
        super.onPause()
        if (mFragmentList.size != 0) {
            if (mFragmentList[mCurrentItem] is HomeWorkParsingFragment) {
                if (mFragmentList[mCurrentItem].isVisible) {
                    (mFragmentList[mCurrentItem].requireView().findViewById(R.id.wwView) as? HomeWorkWebview)?.invoke("pauseVideo", "")
                    (mFragmentList[mCurrentItem].requireView().findViewById(R.id.wwView) as? HomeWorkWebview)?.invoke("audioPause", "")
                }
            }
            if (mFragmentList[mCurrentItem] is EnglishHomeWorkParsingFragment) {
                if (mFragmentList[mCurrentItem].isVisible) {
                    (mFragmentList[mCurrentItem].requireView().findViewById(R.id.parsingWebView) as? HomeWorkWebview)?.invoke("audioPause", "")
                }
            }
        }
    }
}
