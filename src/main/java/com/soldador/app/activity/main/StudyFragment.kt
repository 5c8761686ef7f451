package com.soldador.app.activity.main

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brararel.base.STBaseConstants
import com.brararel.base.STBaseFragment
import com.brararel.util.SchemeDispatcher
import com.lzy.okgo.model.Response
import com.soldador.app.AppApi
import com.soldador.app.R
import com.soldador.app.activity.classlesson.LessonDetailPresenter
import com.soldador.app.activity.main.adapter.TodoTaskAdapter
import com.soldador.app.entity.main.FunctionEntranceBean
import com.soldador.app.entity.main.NewieGuideShowBean
import com.soldador.app.entity.main.TodoTaskData
import com.soldador.app.utils.GuideFragment
import com.soldador.app.view.AutoViewPager
import com.soldador.routerservice.AxxRouterManager
import com.soldador.routerservice.common.bi.IAxxBiLogService
import com.soldador.specialcourse.jump.JumpDoSpecialCourseBuilder
import com.soldador.specialcourse.jump.SpecialCourseOptions
import com.soldador.teacheronline.jump.JumpDoMainActivityBuilder
import com.soldador.teacheronline.jump.TeacherOnLineOptions
import com.solvadex.base.adapter.AutoPagerAdapter
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil

/**
 * The study tab: banners and English entries (newIndex/functionEntrance), the newbie guide, and the
 * todo tasks of the student's lessons, a page at a time (newIndex/todoTaskPage).
 */
class StudyFragment : STBaseFragment() {

    val pageId = "as101"

    var avpBanner: AutoViewPager? = null
    var autoPagerAdapter: AutoPagerAdapter? = null

    /**
     * The pages of the banner; the adapter keeps this list, so it is refilled, never replaced.
     */
    val itemReportList = ArrayList<View>()

    var mLlEnglishStudy: LinearLayout? = null
    var mIvForeignEnglish: ImageView? = null
    var mIvSceneEnglish: ImageView? = null
    var mNullView: View? = null

    /**
     * The next todo page to ask for, and the number of pages the server has.
     */
    var mPageNum = 1
    var mTotalPageNum = 1
    private val mPageSize = 10

    private var mTodoTaskAdapter: TodoTaskAdapter? = null
    private var mIsGuideShowed = false

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.app_fragment_study, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val header = View.inflate(activity, R.layout.app_header_study, null)
        avpBanner = header.findViewById(R.id.avpBanner)
        mLlEnglishStudy = header.findViewById(R.id.llEnglishStudy)
        mIvForeignEnglish = header.findViewById(R.id.ivForeignEnglish)
        mIvSceneEnglish = header.findViewById(R.id.ivSceneEnglish)
        mNullView = header.findViewById(R.id.vNullView)
        mIvSceneEnglish?.setOnClickListener {
            SchemeDispatcher.jumpPage(activity, "axx://aiSceneList")
            collectClickEvent("as101_clk_Dialogue")
        }
        mIvForeignEnglish?.setOnClickListener {
            TeacherOnLineOptions.instance.with(activity).pad(pageId).start(JumpDoMainActivityBuilder().setUserId(STBaseConstants.userId))
        }

        val rvTodoTask = view.findViewById<RecyclerView>(R.id.rvTodoTask)
        rvTodoTask.layoutManager = LinearLayoutManager(activity)
        val adapter = TodoTaskAdapter()
        adapter.addHeaderView(header)
        adapter.setOnItemChildClickListener(TodoTaskClickHandler(this))
        rvTodoTask.adapter = adapter
        adapter.setOnLoadMoreListener(StudyFragmentLoadMoreListener(adapter, this), rvTodoTask)
        mTodoTaskAdapter = adapter

        requestFunctionEntrance()
    }

    /**
     * Back on the tab (after a task page), the todo list starts again from the first page.
     */
    override fun onResume() {
        super.onResume()
        mPageNum = 1
        requestTodoTask()
    }

    private fun requestFunctionEntrance() {
        val map = HashMap<String, String>()
        map["studentId"] = STBaseConstants.userId
        GSRequest.startRequest(AppApi.functionEntrance, map, StudyFragmentFunctionEntranceCallback(this))
    }

    /**
     * Shows the newbie guide once, when the server says the student should see it.
     */
    fun requestNewbieGuideShow(entrance: FunctionEntranceBean?) {
        val map = HashMap<String, String>()
        map["studentId"] = STBaseConstants.userId
        GSRequest.startRequest(AppApi.newbieGuideShow, map, object : GSJsonCallback<NewieGuideShowBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<NewieGuideShowBean>) {
                if (activity == null || activity?.isFinishing == true || !isAdded) return
                if (result.body?.showNewbieGuideView == true && !mIsGuideShowed) {
                    mIsGuideShowed = true
                    GuideFragment.newInstance(R.drawable.app_guide_study).show(childFragmentManager, "newbieGuide")
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {}
        })
    }

    fun requestHeadPortraitAsynCheck() {
        val map = HashMap<String, String>()
        map["studentId"] = STBaseConstants.userId
        GSRequest.startRequest(AppApi.headPortraitAsynCheck, map, StudyFragmentRequestHeadPortraitAsynCheck())
    }

    /**
     * Asks for page mPageNum; the first page replaces the list, later pages are added below it.
     */
    fun requestTodoTask() {
        val map = HashMap<String, String>()
        map["studentId"] = STBaseConstants.userId
        map["pageNum"] = mPageNum.toString()
        map["pageSize"] = mPageSize.toString()
        GSRequest.startRequest(AppApi.todoTaskPage, map, object : GSJsonCallback<TodoTaskData>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<TodoTaskData>) {
                if (activity == null || activity?.isFinishing == true) return
                val adapter = mTodoTaskAdapter ?: return
                val body = result.body
                if (body == null) {
                    adapter.loadMoreFail()
                    return
                }
                val pageNum = body.pageNum ?: mPageNum
                if (pageNum <= 1) {
                    adapter.setNewData(body.list ?: ArrayList())
                } else {
                    adapter.addData(body.list ?: ArrayList())
                }
                mTotalPageNum = body.pageTotal ?: 0
                mPageNum = pageNum + 1
                adapter.loadMoreComplete()
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (activity == null || activity?.isFinishing == true) return
                mTodoTaskAdapter?.loadMoreFail()
                if (!message.isNullOrEmpty()) ToastUtil.showToast(message)
            }
        })
    }

    /**
     * The lesson's English preview video (englishPreparation/getResource).
     */
    fun requestEnglishPreview(classId: String, lessonId: String, lessonNum: String, lessonName: String) {
        LessonDetailPresenter.requestEnglishPreview(activity, pageId, classId, lessonId, lessonNum, lessonName)
    }

    /**
     * useNewVersion "1" opens the updated videos, "0" the old ones.
     */
    fun gotoSpecialCoursePage(useNewVersion: String, classId: String, lessonId: String) {
        val activity = activity ?: return
        SpecialCourseOptions.instance.with(activity).pad(pageId)
                .start(JumpDoSpecialCourseBuilder()
                        .setStudentId(STBaseConstants.userId)
                        .setClassId(classId)
                        .setLessonId(lessonId)
                        .setActionType("0")
                        .setUseNewVersion(useNewVersion))
    }

    /**
     * A finished special class with new videos: update (new version) or keep the old one.
     */
    fun showSpecialClassUpdateDialog(classId: String, lessonId: String) {
        DialogUtil.getInstance().create(activity, R.layout.app_dialog_special_class_update).show(object : AbsAdapter() {
            override fun bindListener(listener: View.OnClickListener) {
                findViewById<TextView>(R.id.tvTips).text = "专题课视频更新啦，观看最新视频需要重新答题，是否更新并观看？"
                bindListener(listener, R.id.tvCancel, R.id.tvConfirm)
            }

            override fun onClick(v: View, dialog: DialogUtil) {
                super.onClick(v, dialog)
                when (v.id) {
                    R.id.tvConfirm -> {
                        dialog.dismiss()
                        gotoSpecialCoursePage("1", classId, lessonId)
                    }
                    R.id.tvCancel -> {
                        dialog.dismiss()
                        gotoSpecialCoursePage("0", classId, lessonId)
                    }
                }
            }
        })
    }

    fun collectClickEvent(clickKey: String) {
        AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java)?.collectClickLog(pageId, clickKey, "")
    }

    fun isPad(): Boolean {
        return resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }
}
