/*
 * Shows one course's lesson list: a header with the course name, date range and teacher avatars, a
 * before-class card, and a RecyclerView of lessons, all inside one NestedScrollView. The presenter
 * loads data and calls back into refreshHeader, refreshCoursePreparation, refreshData,
 * refreshItemPosition and scrollAdapterPosition. The adapter reports row taps through the
 * OnEventProcessListener methods, which build route entities, jump through StudyCenterUtils and
 * log clicks. Most row actions store the tapped position in jumpWithRefreshIndex, so onResume asks
 * the presenter to reload when the user returns. EventBus events with what 40006 carrying a
 * JSONObject refresh one lesson; registration happens in initData and is undone in onDestroy.
 */
package com.soldador.studycenter.ui.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.soldador.studycenter.R
import com.soldador.studycenter.base.statistics.StatisticsParamsUtil
import com.soldador.studycenter.component.bilog.BiLogServiceImpl
import com.soldador.studycenter.data.DoPracticeEntity
import com.soldador.studycenter.data.EvaluationEntity
import com.soldador.studycenter.data.LessonData
import com.soldador.studycenter.data.LessonPreviewEntity
import com.soldador.studycenter.data.LiveRoomEntity
import com.soldador.studycenter.data.ReadAfterEntity
import com.soldador.studycenter.data.StudyReportEntity
import com.soldador.studycenter.mvp.base.view.BaseMuiltStatusActivity
import com.soldador.studycenter.mvp.contract.OnlineLessonConstract
import com.soldador.studycenter.mvp.model.OnlineLessonModel
import com.soldador.studycenter.mvp.presenter.OnlineLessonPresenter
import com.soldador.studycenter.ui.adapter.OnLineLessonAdapter
import com.soldador.studycenter.utils.SCReportLog
import com.soldador.studycenter.utils.StudyCenterUtils
import com.soldador.studycenter.utils.TimeTrasformUtil
import com.soldador.studycenter.utils.js.OlStudyCenterJavascriptInterface
import com.soldador.studycenter.widget.BeforeClassLayout
import com.solvadex.base.event.EventBean
import com.solvadex.routers.AxxRouter
import com.solvadex.routers.ComponentService
import com.solvadex.routers.login.ILoginService
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.ViewUtil
import com.dalnora.builder.GSConstants
import com.brararel.base.STBaseConstants
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.studycenter_activity_lesson_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

/**
 * The generic arguments bind the base multi-status activity to the lesson-list model, view
 * contract, presenter and row type LessonData.ListBean. The activity is itself both the contract
 * view and the adapter's event listener, so the presenter and the adapter call straight back into
 * it.
 */
class OnlineLessonActivity : BaseMuiltStatusActivity<OnlineLessonModel, OnlineLessonConstract.View<LessonData.ListBean>, OnlineLessonPresenter, LessonData.ListBean>(), OnlineLessonConstract.View<LessonData.ListBean>, OnLineLessonAdapter.OnEventProcessListener {

    /**
     * Stays "0" until refreshHeader copies classId from LessonData; doPrepare passes it into the
     * preview entity.
     */
    private var classId = "0"
    /**
     * -1 means no reload is pending. Row actions store the tapped adapter position here, and
     * onResume reloads and resets it to -1. Only the comparison with -1 is ever made, so the
     * stored position acts purely as a flag.
     */
    private var jumpWithRefreshIndex: Int = -1

    /**
     * Stays 0 unless refreshHeader finds a course subject whose id is 3, which sets it to 4. It is
     * passed into LiveRoomEntity, and nothing shown resets it.
     */
    var subjectId: Int = 0

    /**
     * Pixel height of vg_course_model_info, rewritten on every global layout. The scroll listener
     * compares scrollY against it. While it is still 0 before the first layout, any positive
     * scroll counts as past the header.
     */
    var headerHeight: Int = 0

    /**
     * Pixel height of rlToolbar from its global layout listener; scrollAdapterPosition subtracts
     * it so the target row lands below the toolbar.
     */
    var toolBarHeight: Int = 0
    /**
     * Copied from LessonData in refreshHeader. canNotFold picks its toast from this value, and the
     * fold logs print it.
     */
    private var userCourseStatus: Int = 0
    /**
     * Course-level flag from refreshHeader. doReadReport falls back to it when the lecture DTO
     * gives -1, and jumpLessonRoom sends it as a string.
     */
    private var courseTypeFlag: Int = 0
    /**
     * Created in initListener. Any method that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mOnLineLessonAdapter: OnLineLessonAdapter
    /**
     * Built once in initListener and shared by both study-resource click targets.
     */
    lateinit var studyResIntent: Intent
    /**
     * Set in initData and used by refreshHeader for teacher avatars, so initData must run before
     * the first header refresh.
     */
    private lateinit var glideOptions: RequestOptions
    /**
     * The concatenated pattern is yyyy年MM月dd HH:mm. Created lazily on the first deadline format in
     * readAfter or doReadReport.
     */
    val sdf by lazy { SimpleDateFormat("yyyy".plus("年") + "MM".plus("月") + "dd" + " HH:mm") }
    /**
     * Read from the "courseId" intent extra in initListener, with an empty string when the extra
     * is absent or null. It is shared with the study-resource intent and the before-class card.
     */
    private var courseId: String = ""
    /**
     * Looked up in onViewCreated; it stays null if the inflated layout has no layoutBeforeClass
     * view.
     */
    private var beforeClassLayout: BeforeClassLayout? = null
    //课程年级列表
    private var courseGrades: List<LessonData.GradeBean?>? = null
    //课程学科列表
    private var courseSubjects: List<LessonData.CourseSubjectsBean?>? = null
    /**
     * Prefix for the per-action log keys, which are built as LOG_KEY plus the action name plus the
     * user id.
     */
    private var LOG_KEY: String = "OnlineLessonActivity"
    /**
     * true for the first load from initData. onResume sets it to false once it triggers a reload,
     * and refreshCoursePreparation passes it to BeforeClassLayout.setData.
     */
    private var isLessonListEnter: Boolean = true

    override fun bindStatusManagerView(): View {
        // The base class places its loading, empty and error status views over this container.
        return findViewById<RelativeLayout>(R.id.content_view)
    }

    override fun layoutId(): Int {
        return R.layout.studycenter_activity_lesson_list
    }

    override fun initListener() {
        // courseId has to be read from the intent before putExtra, or the resource screen would
        // receive the empty default.
        studyResIntent = Intent(this, ResDownloadActivity::class.java)
        if (intent.hasExtra("courseId")) {
            courseId = intent.getStringExtra("courseId") ?: ""
        }
        studyResIntent.putExtra("courseId", courseId)
        // Reuses the shared header layout in list mode by hiding the course type, column and
        // live-state views and setting a fixed title.
        tv_course_type.setVisibility(View.GONE)
        tv_course_state.setVisibility(View.INVISIBLE)
        iv_clock.setVisibility(View.VISIBLE)
        tv_title.setVisibility(View.VISIBLE)
        tv_title.setTextSize(16F)
        tv_title.setText("讲次列表")
        rlToolbar.setBackgroundColor(Color.WHITE)
        tv_column.setVisibility(View.GONE)
        iv_course_state_live.setVisibility(View.GONE)
        vg_course_model_info.setBackgroundColor(Color.WHITE)
        with(rv_lesson_display) {
            // With nested scrolling off, the outer scrollView drives all scrolling, which is why
            // scrollAdapterPosition and scrollToPosition move scrollView and not the RecyclerView.
            this.setNestedScrollingEnabled(false)
            val linearLayoutManager = LinearLayoutManager(this@OnlineLessonActivity)
            rv_lesson_display.layoutManager = linearLayoutManager
            mOnLineLessonAdapter = OnLineLessonAdapter(this@OnlineLessonActivity)
            this.adapter = mOnLineLessonAdapter
            mOnLineLessonAdapter.setOnEventProcessListener(this@OnlineLessonActivity)
        }
        iv_back.setOnClickListener {
            // The back tap logs click XSD_416 with the gs id and the user id before the screen
            // closes.
            val params: String = StatisticsParamsUtil.getInstance().getParams(StatisticsParamsUtil.getGsId(), STBaseConstants.userInfo?.id)
            mPresenter?.collectClickLog("XSD_416", params)
            finishActivity()
        }
        ll_study_res.setOnClickListener {
            startActivity(studyResIntent)
        }
        iv_study_res.setOnClickListener {
            startActivity(studyResIntent)
        }
        // Below the header, the title shows; past it, the study-resource icon replaces the title.
        // The visibility checks make each swap happen once per crossing. A scrollY exactly equal
        // to headerHeight changes nothing. Example with headerHeight 300: 310 shows the icon and
        // hides the title, and 290 reverses that.
        scrollView.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            if (scrollY < headerHeight) {
                if (iv_study_res.visibility == View.VISIBLE) {
                    iv_study_res.visibility = View.GONE
                    tv_title.visibility = View.VISIBLE
                }
            }
            if (scrollY > headerHeight) {
                if (iv_study_res.visibility == View.GONE) {
                    iv_study_res.visibility = View.VISIBLE
                    tv_title.visibility = View.GONE
                }
            }
        }
        //以下模块中显示退出登录按钮
        AxxRouter.getService(ComponentService::class.java)?.let { component ->
            when (component.getmoduleName()) {
                "StudyCenter", "newgrouplive", "largehomework"
                -> {
                    // The logout button is made visible and wired only when the router's module
                    // name is one of the three listed. Otherwise, or when ComponentService is
                    // null, it keeps the visibility the layout gives it.
                    bt_loginOut.visibility = View.VISIBLE
                    bt_loginOut.setOnClickListener {
                        AxxRouter.getService(ILoginService::class.java).loginOut(this@OnlineLessonActivity)
                    }
                }
            }
        }
        // The listener is attached only if beforeClassLayout is already set when this runs. A tap
        // expands the card only while it is GONE and does nothing if it is already shown.
        beforeClassLayout?.let {
            it.setOnClickListener {
                if (beforeClassLayout?.getCardViewVisibleStatus() == View.GONE) {
                    beforeClassLayout?.visibleCard(true)
                }
            }
        }
    }

    /**
     * Neither global layout listener is removed, so both heights follow every relayout, for
     * example when refreshHeader adds teacher rows and the header grows.
     */
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        beforeClassLayout = view.findViewById(R.id.layoutBeforeClass)
        vg_course_model_info.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                headerHeight = vg_course_model_info.height
            }
        })
        rlToolbar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                toolBarHeight = rlToolbar.height
            }
        })
    }

    override fun initData() {
        // Marks this load as the first entry; refreshCoursePreparation forwards the flag to the
        // before-class card.
        isLessonListEnter = true
        // Avatars are cropped to a circle, and icon_default stands in while loading, for a null
        // URL and on failure.
        glideOptions = RequestOptions.bitmapTransform(CircleCrop()).placeholder(R.mipmap.icon_default).fallback(R.mipmap.icon_default).error(R.mipmap.icon_default)
        BiLogServiceImpl().init(getApplication())
        mPresenter?.loadData()
        // Registered here and unregistered in onDestroy, so onSocketRefresh only receives events
        // while the activity exists.
        EventBus.getDefault().register(this)
        scrollView.fullScroll(View.FOCUS_DOWN)
        mPresenter?.collectLog("进入讲次列表页")
    }

    override fun initPresenter(): OnlineLessonPresenter {
        return OnlineLessonPresenter(this)
    }

    /**
     * Reloads when a row action left a position in jumpWithRefreshIndex, or when the before-class
     * card reports a refresh position other than -1. After the reload, jumpWithRefreshIndex goes
     * back to -1, so a later resume reloads only after another jump. Marking isLessonListEnter
     * false tells the card the data comes from a return and not a first entry.
     */
    override fun onResume() {
        super.onResume()
        //从跳转页面返回或课前准备需要刷新时重新加载
        if (jumpWithRefreshIndex != -1 || (beforeClassLayout != null && beforeClassLayout?.getRefreshPosition() != -1)) {
            mPresenter?.refreshData()
            jumpWithRefreshIndex = -1
            isLessonListEnter = false
            findViewById<BeforeClassLayout>(R.id.layoutBeforeClass)?.setRefreshPosition()
        }
    }


    override fun refreshData(data: List<LessonData.ListBean>) {
        // Replaces the adapter's whole list with the presenter's data.
        mOnLineLessonAdapter.refresh(data)
    }


    override fun refreshItemPosition(data: LessonData.ListBean, replacePostion: Int) {
        // Replaces only the row at replacePostion and leaves the other rows untouched.
        mOnLineLessonAdapter.replace(replacePostion, data)
    }

    override fun scrollAdapterPosition(position: Int) {
        // Returns only when position is larger than itemCount. findViewHolderForAdapterPosition
        // also gives null for rows that are not laid out, and then no scroll happens. Example:
        // with 5 items, position 5 passes this guard, finds no holder and does nothing.
        if (mOnLineLessonAdapter.itemCount < position) {
            return
        }
        val viewHolder = rv_lesson_display.findViewHolderForAdapterPosition(position)
        if (viewHolder != null && viewHolder is OnLineLessonAdapter.MyHolder) {
            val location = intArrayOf(0, 0)
            viewHolder.cl_lesson_item_view.getLocationOnScreen(location)
            // Target is the current scroll offset plus the row's on-screen top, minus the toolbar,
            // the status bar and a 20px gap.
            // Example: offset 0, row top 900, toolbar 120, status bar 60 gives 900 - 120 - 60 - 20 = 700.
            scrollToPosition(scrollView.scrollY + location[1] - toolBarHeight - ViewUtil.getStatusBarHeight() - 20)
        }
    }

    /**
     * y is an absolute scroll offset in pixels within scrollView's content, not a distance to
     * scroll.
     */
    fun scrollToPosition(y: Int) {
        // The animation starts from the current scroll offset and runs over 500 ms.
        val objectAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", scrollView.scrollY, y)
        // The animator drives the "scrollY" property by name, so it calls scrollView's setScrollY
        // on each frame.
        objectAnimator.duration = 500
        objectAnimator.start()
    }

    override fun refreshHeader(lessonData: LessonData) {
        // These fields feed later row actions, so actions that run before the first header refresh
        // see the defaults: classId "0", zero flags and null lists.
        courseTypeFlag = lessonData.getCourseTypeFlag()
        userCourseStatus = lessonData.userCourseStatus
        courseSubjects = lessonData.courseSubjects
        classId = lessonData.classId
        courseGrades = lessonData.courseGrades
        // A materialShow of 0 hides the study-resource entry and its divider; any other value
        // shows both.
        if (lessonData.materialShow == 0) {
            ll_study_res.visibility = View.GONE
            line.visibility = View.GONE
        } else {
            ll_study_res.visibility = View.VISIBLE
            line.visibility = View.VISIBLE
        }
        // The loop does not break early. Any subject with id 3 sets subjectId to 4, and otherwise
        // subjectId keeps its previous value.
        lessonData.courseSubjects?.let { subjects ->
            for (courseSubject in subjects) {
                if (courseSubject.id == 3) {
                    subjectId = 4
                }
            }
        }
        tv_course_name.text = lessonData.courseName
        val courseDescribe = getCourseDescribe(lessonData)
        tv_course_describe.text = courseDescribe
        // Clears the list first so repeated header refreshes do not duplicate teacher rows.
        ll_teacher_list.removeAllViews()
        // Null lists count as 0, and one loop walks both lists. Indices below mainTeacherSize come
        // from teachers; the rest index assistants shifted by mainTeacherSize. Example with 2
        // teachers and 3 assistants: positions 0 and 1 are teachers, and positions 2 to 4 map to
        // assistants 0 to 2.
        val mainTeacherSize = if (lessonData.teachers == null) 0 else lessonData.teachers.size
        val teacherSize = if (lessonData.assistants == null) 0 else lessonData.assistants.size
        for (position in 0 until mainTeacherSize + teacherSize) {
            // The row is inflated without attaching it so it takes the list's layout params;
            // addView at the end of the loop attaches it.
            val view = LayoutInflater.from(this).inflate(R.layout.studycenter_layout_teacher_icon_display, ll_teacher_list, false)
            val iv_teacher_icon = view.findViewById<ImageView>(R.id.iv_teacher_icon)
            val tv_teacher_name = view.findViewById<TextView>(R.id.tv_teacher_name)
            val tv_teacher_position = view.findViewById<TextView>(R.id.tv_teacher_position)
            if (position < mainTeacherSize) {
                Glide.with(this).load(lessonData.teachers[position].avatar).apply(glideOptions).into(iv_teacher_icon)
                tv_teacher_name.text = lessonData.teachers[position].name
                tv_teacher_position.text = "主讲老师"
            } else {
                Glide.with(this).load(lessonData.assistants[position - mainTeacherSize].avatar).apply(glideOptions).into(iv_teacher_icon)
                tv_teacher_name.text = lessonData.assistants[position - mainTeacherSize].name
                tv_teacher_position.text = "学习师"
            }
            ll_teacher_list.addView(view)
        }
    }

    override fun refreshCoursePreparation(headerInfo: LessonData) {
        // Uses the non-null findViewById result, so the layout must contain layoutBeforeClass. It
        // passes isLessonListEnter so the card can tell a first entry from a return.
        findViewById<BeforeClassLayout>(R.id.layoutBeforeClass).setData(courseId, headerInfo.coursePreparation, isLessonListEnter)
    }

    /**
     * Builds start-end, then the lesson count, in the form M月D日-M月D日 · 共N节. A year is prefixed to
     * either end only when that year differs from the current one. Example: a start in the current
     * year on the 1st of month 3, and an end in a later year on the 30th of month 6, with 12
     * lessons, gives 3月1日-<end year>年6月30日 · 共12节.
     */
    private fun getCourseDescribe(lessonData: LessonData): String {
        val courseStartYear = TimeTrasformUtil.getYear(lessonData.courseStartTime)
        val courseStartMonth = TimeTrasformUtil.getMonth(lessonData.courseStartTime)
        val courseStartDay = TimeTrasformUtil.getday(lessonData.courseStartTime)
        val stringBuilder = StringBuilder()
        val currentYear = TimeTrasformUtil.getYear(System.currentTimeMillis())
        if (courseStartYear != currentYear) {
            stringBuilder.append(courseStartYear.toString() + "年")
        }
        stringBuilder.append(courseStartMonth.toString() + "月")
        stringBuilder.append(courseStartDay.toString() + "日")
        stringBuilder.append("-")
        val courseEndYear = TimeTrasformUtil.getYear(lessonData.courseEndTime)
        val courseEndMonth = TimeTrasformUtil.getMonth(lessonData.courseEndTime)
        val courseEndDay = TimeTrasformUtil.getday(lessonData.courseEndTime)
        if (courseEndYear != currentYear) {
            stringBuilder.append(courseEndYear.toString() + "年")
        }
        stringBuilder.append(courseEndMonth.toString() + "月")
        stringBuilder.append(courseEndDay.toString() + "日 · ")
        stringBuilder.append("共" + lessonData.courseLessonNum + "节")
        return stringBuilder.toString()
    }

    /**
     * Runs on the main thread, so the presenter may touch views from here. Any event whose what is
     * not 40006, or whose obj is not a fastjson JSONObject, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketRefresh(event: EventBean) {
        if (event.what == 40006) {
            val obj = event.obj
            if (obj is JSONObject) {
                //收到长连接之后刷新某一讲状态
                mPresenter?.refreshIndexData(obj)
                mPresenter?.collectLog("收到长链接刷新课次列表 :$obj")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.collectLog("退出讲次列表页")
        // Unregisters to balance the register call in initData; the before-class card then gets
        // its own onDestroy if it is present.
        EventBus.getDefault().unregister(this)
        findViewById<BeforeClassLayout>(R.id.layoutBeforeClass)?.let { it ->
            it.onDestroy()
        }
    }

    /**
     * 做课
     */
    override fun doPractice(position: Int, data: LessonData.ListBean, hasCompleted: Boolean, isTimeOut: Boolean) {
        // The position is stored first so that onResume reloads the list when the practice screen
        // returns.
        jumpWithRefreshIndex = position
        val doPracticeEntity = DoPracticeEntity().apply {
            this.hasCompleted = hasCompleted
            this.isTimeOut = isTimeOut
        }
        val dataParam = DoPracticeEntity.DataParam().apply {
            this.lessonId = data.lessonId.toString()
            this.courseId = data.courseId.toString()
            this.diyLessonId = data.diyLessonId.toString()
        }
        doPracticeEntity.paramEntity = dataParam
        // Whatever the jump returns is only logged through toString, with an empty string when it
        // is null.
        val readAfterPostCard = StudyCenterUtils.jumpDoPractice(doPracticeEntity)
        //统计打点
        val params: String = StatisticsParamsUtil.getInstance().getParams(StatisticsParamsUtil.getGsId(), data.courseId.toString(), STBaseConstants.userInfo?.id, data.diyLessonId.toString())
        // Click XSD_419 carries the gs id, course id, user id and diy lesson id.
        mPresenter?.collectClickLog("XSD_419", params)

        mPresenter?.collectLog(readAfterPostCard?.toString() ?: "", LOG_KEY + "_doPractice" + " uid:" + STBaseConstants.userId)

    }

    /**
     * 听后读
     */
    override fun readAfter(position: Int, data: LessonData.ListBean, hasCompleted: Boolean, isOverdue: Boolean) {
        jumpWithRefreshIndex = position
        val readAfterEntity = ReadAfterEntity().apply {
            this.hasCompleted = hasCompleted
            this.isOverdue = isOverdue
        }
        val dataParam = ReadAfterEntity.DataParam().apply {
            this.courseId = data.courseId.toString()
            this.diyLessonId = data.diyLessonId.toString()
            // The deadline comes from the row's homework last time in milliseconds, formatted with
            // sdf.
            this.deadline = sdf.format(Date(data.lessonHomework.lessonHomeworkLastTime))
        }
        readAfterEntity.paramEntity = dataParam
        val readAfterPostCard = StudyCenterUtils.jumpReadAfter(readAfterEntity)
        //统计打点
        val params2: String = StatisticsParamsUtil.getInstance().getParams2(data.courseId.toString(), data.diyLessonId.toString(), STBaseConstants.userInfo?.id)
        // Uses getParams2 with course id, diy lesson id and user id, unlike the getParams order
        // used by the other actions.
        mPresenter?.collectClickLog("XSD_584", params2)
        mPresenter?.collectLog(readAfterPostCard?.toString() ?: "", LOG_KEY + "_readAfter" + " uid:" + STBaseConstants.userId)
    }

    override fun jumpLessonRoom(position: Int, data: LessonData.ListBean) {
        // Marks the row so returning from the live room triggers a reload.
        jumpWithRefreshIndex = position
        val lessonLiveStatus = data.lessonLiveStatus
        val learningLetureDto = data.learningLetureDto
        val liveRoomEntity = LiveRoomEntity().apply {
            this.courseId = data.courseId
            this.lessonId = data.lessonId
            // isBackPlay is true for every lessonLiveStatus except 2 and 6. Example: status 2
            // gives false, and status 3 gives true.
            this.isBackPlay = lessonLiveStatus != 2 && lessonLiveStatus != 6
            this.isPrivacyShow = data.isPrivacyShow
            // pageId falls back to an empty string when GSConstants.p or its currRefer is null.
            this.pageId = GSConstants.p?.currRefer ?: ""
            this.diyLessonId = data.diyLessonId
            this.liveRoomType = data.liveRoomType
            this.courseType = data.courseType
            this.subjectId = this@OnlineLessonActivity.subjectId
            this.courseTypeFlag = this@OnlineLessonActivity.courseTypeFlag.toString()
            // Without a lecture DTO, the lecture ids become empty strings, and lectureType becomes
            // the string of either its value or "".
            this.lectureId = learningLetureDto?.lectureId ?: ""
            this.lecturePackageId = learningLetureDto?.lecturePackageId ?: ""
            this.lectureType = (learningLetureDto?.lectureType ?: "").toString()
            this.appTolVersion = "3"
        }
        val liveRoomPostCard = StudyCenterUtils.jumpLiveRoom(liveRoomEntity)
        //统计打点
        val params: String = StatisticsParamsUtil.getInstance().getParams(StatisticsParamsUtil.getGsId().toString(), data.courseId.toString(), STBaseConstants.userInfo?.id, data.diyLessonId.toString())
        mPresenter?.collectClickLog("XSD_418", params)
        mPresenter?.collectLog(liveRoomPostCard?.toString() ?: "", LOG_KEY + "_jumpLessonRoom" + " uid:" + STBaseConstants.userId)
    }

    override fun doPrepare(position: Int, data: LessonData.ListBean) {
        val lessonPreviewEntity = LessonPreviewEntity().apply {
            this.courseId = data.courseId
            this.classId = this@OnlineLessonActivity.classId
            this.diyLessonId = data.diyLessonId
        }

        // Type 1 and type 2 route to two different preview paths, while any other value only logs
        // the type. The click log and jumpWithRefreshIndex below still run in every case, so even
        // a row with an unknown type triggers a reload on resume.
        when (data.lnlessonPreviewType) {
            1 -> {
                val lessonPreviewPostCard = StudyCenterUtils.jumpLessonPreview(lessonPreviewEntity, "/lghomework/largeClassPreview")
                mPresenter?.collectLog(lessonPreviewPostCard?.toString() ?: "", LOG_KEY + "_doPrepare" + " uid:" + STBaseConstants.userId)
            }
            2 -> {
                val lessonPreviewPostCard = StudyCenterUtils.jumpLessonPreview(lessonPreviewEntity, "/lghomework/largeClassPreviewWeb")
                mPresenter?.collectLog(lessonPreviewPostCard?.toString() ?: "", LOG_KEY + "_doPrepare" + " uid:" + STBaseConstants.userId)
            }
            else -> {
                mPresenter?.collectLog("lnlessonPreviewType == " + data.lnlessonPreviewType, LOG_KEY + "_doPrepare" + " uid:" + STBaseConstants.userId)
            }
        }

        //统计打点
        val params2: String = StatisticsParamsUtil.getInstance().getParams2(data.courseId.toString(), data.diyLessonId.toString(), STBaseConstants.userInfo?.id)
        jumpWithRefreshIndex = position
        mPresenter?.collectClickLog("XSD_585", params2)
    }

    override fun itemFoldStatus(position: Int, data: LessonData.ListBean, isFold: Boolean) {
        SCReportLog.log("OnlineLessonActivity", "itemFoldStatus, 冻结状态 frozenStatus=  " + data.frozenStatus + " 折叠状态 isFold= " + isFold + " userCourseStatus= " + userCourseStatus)
        // A frozen row shows a toast and keeps its current fold state. Otherwise the flag is
        // stored on the row bean and the row is rebound, so the adapter reads the fold state from
        // the bean.
        if (canNotFold(data)) return

        data.isFolding = isFold
        mOnLineLessonAdapter.notifyItemChanged(position)
    }

    override fun itemEvaluationFoldStatus(position: Int, data: LessonData.ListBean, isFold: Boolean) {
        SCReportLog.log("OnlineLessonActivity", "itemEvaluationFoldStatus, 冻结状态 frozenStatus=  " + data.frozenStatus + " 折叠状态 isFold= " + isFold + " userCourseStatus= " + userCourseStatus)
        // Uses the same frozen check as itemFoldStatus but toggles the separate evaluation fold
        // flag.
        if (canNotFold(data)) return
        data.isEvaluationFolding = isFold
        mOnLineLessonAdapter.notifyItemChanged(position)
    }

    /**
     * Returns true only when frozenStatus is 1, and a null row gives false. The toast text is
     * chosen by userCourseStatus: 5, 7 or anything else.
     */
    private fun canNotFold(data: LessonData.ListBean?): Boolean {
        if (data?.frozenStatus == 1) {
            when (userCourseStatus) {
                5 -> {
                    //待退款
                    ToastUtil.showToast("退费申请审核中，暂不可查看")
                }
                7 -> {
                    //已退款
                    ToastUtil.showToast("课程已退费，不可查看")
                }
                else -> {
                    //数据异常
                    ToastUtil.showToast("数据异常，请联系学习师")
                }
            }
            return true
        }
        return false
    }

    override fun doReadReport(position: Int, data: LessonData.ListBean) {
        // Takes the first subject and the first grade, or null when a list is missing or empty;
        // the data param then falls back to empty strings.
        val subject = if (courseSubjects == null || courseSubjects?.isEmpty() == true) null else courseSubjects!![0]
        val grades = if (courseGrades == null || courseGrades?.isEmpty() == true) null else courseGrades!![0]
        val typeFlag = if (data.learningLetureDto == null) -1 else data.learningLetureDto.getCourseTypeFlag()
        // -1 means the lecture DTO gave no flag, so the course-level flag is used instead.
        // Example: no DTO gives -1 and the course flag is used; a DTO flag of 2 keeps 2; a DTO
        // flag of -1 also falls back.
        val effectiveTypeFlag = if (-1 == typeFlag) courseTypeFlag else typeFlag
        val lessonHomework = data.lessonHomework
        val learningLetureDto = data.learningLetureDto
        val studyReportEntity = StudyReportEntity()
        //扩展参数
        val expandParam = StudyReportEntity.ExpandParam()
        expandParam.homeworkAlertStatus = lessonHomework?.lessonHomeworkAlertStatus ?: 0
        expandParam.liveStatus = data.lessonLiveStatus
        expandParam.lessonId = data.lessonId
        expandParam.courseId = data.courseId
        // With no homework, the deadline formats millisecond 0 through sdf.
        expandParam.deadline = sdf.format(Date(lessonHomework?.lessonHomeworkLastTime ?: 0))
        expandParam.diyLessonId = data.diyLessonId
        expandParam.liveRoomType = data.liveRoomType
        expandParam.courseTypeFlag = effectiveTypeFlag
        // The expand param falls back to string "-1" ids, while the data param below falls back to
        // numeric -1.
        expandParam.lectureId = learningLetureDto?.lectureId ?: "-1"
        expandParam.lecturePackageId = learningLetureDto?.lecturePackageId ?: "-1"
        expandParam.lectureType = learningLetureDto?.lectureType ?: -1
        expandParam.courseType = data.courseType
        studyReportEntity.expandEntity = expandParam
        //同步给全局变量数据参数到Webview中
        OlStudyCenterJavascriptInterface.setData(expandParam)
        studyReportEntity.htmlName = StudyCenterUtils.getHtmlName(data.reportVersionStatus)
        studyReportEntity.reportVersionStatus = data.reportVersionStatus
        studyReportEntity.shareButtonStatus = data.isShareButtonStatus
        //数据参数
        val dataParam = StudyReportEntity.DataParam()
        dataParam.endTime = lessonHomework?.lessonHomeworkLastTime ?: 0L
        dataParam.courseId = data.courseId
        dataParam.diyLessonId = data.diyLessonId
        dataParam.axgStudentId = STBaseConstants.userId
        dataParam.subjectId = subject?.id ?: ""
        dataParam.subjectName = subject?.name ?: ""
        dataParam.gradeId = grades?.id ?: ""
        dataParam.gradeName = grades?.name ?: ""
        dataParam.courseTypeFlag = effectiveTypeFlag
        dataParam.lectureId = learningLetureDto?.lectureId ?: -1
        dataParam.userLectureId = learningLetureDto?.userLectureId ?: -1
        dataParam.userLectureTimeId = learningLetureDto?.userLectureTimeId ?: -1
        // A missing lecture DTO makes this the literal string "null", because toString is called
        // on the nullable result.
        dataParam.lectureExamStatus = learningLetureDto?.lectureExamStatus.toString()
        dataParam.studentId = STBaseConstants.userId
        studyReportEntity.paramEntity = dataParam
        val studyReportPostCard = StudyCenterUtils.jumpStudyReport(studyReportEntity)
        //测评报告统计打点
        val params: String = StatisticsParamsUtil.getInstance().getParams(StatisticsParamsUtil.getGsId().toString(), data.courseId.toString(), STBaseConstants.userInfo?.id, data.diyLessonId.toString())
        mPresenter?.collectClickLog("XSD_420", params)
        mPresenter?.collectLog(studyReportPostCard?.toString() ?: "", LOG_KEY + "_doReadReport" + " uid:" + STBaseConstants.userId)
        // Set after the jump call. onResume can only run after this method returns, so a reload
        // still follows.
        jumpWithRefreshIndex = position
    }

    override fun goEvaluation(position: Int, data: LessonData.ListBean) {
        val lessonLearningExamDto: LessonData.ListBean.LessonLearningExamDto? = data.lessonLearningExamDto
        // With no exam DTO, nothing happens: no jump, no log and no refresh marker.
        lessonLearningExamDto?.let {
            val evaluationEntity = EvaluationEntity()
            val dataParam = EvaluationEntity.DataParam()
            dataParam.courseId = data.courseId
            dataParam.axgStudentId = STBaseConstants.userInfo?.id ?: ""
            dataParam.diyLessonId = data.diyLessonId
            dataParam.gradeId = lessonLearningExamDto.gradeId
            dataParam.gradeName = lessonLearningExamDto.gradeName
            dataParam.subjectId = lessonLearningExamDto.subjectId
            dataParam.subjectName = lessonLearningExamDto.subjectName
            evaluationEntity.paramEntity = dataParam
            val evaluationPostCard = StudyCenterUtils.jumpEvaluation(evaluationEntity)
            jumpWithRefreshIndex = position
            mPresenter?.collectLog(evaluationPostCard?.toString() ?: "", LOG_KEY + "_goEvaluation" + " uid:" + STBaseConstants.userId)        }

    }

    /**
     * 转到测评中心
     */
    override fun goEvaluationCenter(layoutPosition: Int, listBean: LessonData.ListBean, btn: View) {
        // Everything inside the let needs btn to be a Button; for any other view only the final
        // click log runs.
        listBean?.let {
            val button = btn as? Button
            if (button != null) {
                val params = button.text?.trim()?.toString() ?: ""
                val evaluationInfo = listBean.evaluationInfo
                // Serialises evaluationInfo with fastjson and passes an empty string to
                // EvaluationWebActivity if that throws.
                val json = try {
                    JSONObject.toJSONString(evaluationInfo)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
                jumpWithRefreshIndex = layoutPosition
                val intent = Intent(this, EvaluationWebActivity::class.java)
                intent.putExtra("params", json)
                startActivity(intent)
                //统计打点
                if (params == "去测试") {
                    try {
                        val jsonObject = JSONObject()
                        jsonObject.put("evaluationType", 2)
                        jsonObject.put("evaluationId", evaluationInfo?.evaluationId ?: "")
                        val toJSONString = jsonObject.toJSONString()
                        mPresenter?.collectClickLog("XSD_904", toJSONString)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                mPresenter?.collectLog(params, LOG_KEY + "goEvaluationCenter uid:" + STBaseConstants.userId)
            }
        }

        //统计打点
        try {
            // This click log runs on every call, whether or not a Button was passed, with
            // evaluationId 0L when the row has no evaluation info.
            val map: MutableMap<String, Any?> = JSONObject().apply {
                this["evaluationId"] = listBean?.evaluationInfo?.evaluationId ?: 0L
                this["evaluationType"] = 2
            }
            val toJSONString = JSONObject.toJSONString(map)
            mPresenter?.collectClickLog("XSD_420", toJSONString)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
