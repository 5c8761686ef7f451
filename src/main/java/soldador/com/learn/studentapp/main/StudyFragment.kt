/*
 * Builds a student study home screen: a header with a banner pager and a four-column grid of
 * feature tiles, above a list of classes with their lessons and one footer that is either the
 * normal one or an empty-state one. onActivityCreated wires the views and adapter, builds the
 * tiles, optionally fills the list from the launching intent, then shows the refresh spinner and
 * calls onRefresh. onRefresh fires three independent requests (banner, student info, class
 * lessons), and each callback returns early if the activity is gone or finishing. The class-lesson
 * response stores three flags that initPermission reads to decide which tiles appear, so the tiles
 * are rebuilt after that response. onResume also refreshes the message badge and the class
 * lessons.
 */
package soldador.com.learn.studentapp.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.homework.jump.HomeworkOptions
import com.soldador.homework.jump.JumpDoWrongBookBuilder
import com.soldador.teacheronline.jump.JumpDoMainActivityBuilder
import com.soldador.teacheronline.jump.TeacherOnLineOptions
import com.solvadex.base.GSBaseActivity
import com.solvadex.base.adapter.AutoPagerAdapter
import com.solvadex.base.inject.GSAnnotation
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.net.callback.GSStringCallback
import com.solvadex.utils.LOGGER
import com.solvadex.utils.LangUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.TypeValue
import com.solvadex.utils.glide.ImageLoader
import com.dalnora.log.GSLogUtil
import com.brararel.base.STBaseConstants
import com.brararel.base.STBaseFragment
import com.brararel.util.SchemeDispatcher
import com.brararel.view.JoinClassViewStudent
import com.lzy.okgo.model.Response

import soldador.com.learn.R
import soldador.com.learn.bean.SasPermissionBean
import soldador.com.learn.bean.classlesson.banner.BannerData
import soldador.com.learn.bean.raw.student_studentInfoBean
import soldador.com.learn.bean.todo.ClassAndLessonBean
import soldador.com.learn.bean.todo.ClassAndLessonData
import soldador.com.learn.bean.todo.TodoSectionBean
import soldador.com.learn.push.PushEventDispatcher
import soldador.com.learn.studentapp.main.adapter.SasPermissionAdapter
import soldador.com.learn.studentapp.main.adapter.TodoListAdapter
import soldador.com.learn.studentapp.qrcode.ScanActivity
import soldador.com.learn.view.AutoViewPager

import org.json.JSONObject

/**
 * The fragment is its own refresh listener, so a swipe calls onRefresh. Because the scan and
 * message icons pass `this` to setOnClickListener, their taps arrive in the onClick override
 * below.
 */
@GSAnnotation(pageId = "as101")
class StudyFragment : STBaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * The tile type codes are what SasPermissionBean.type holds, and the item click listener in
     * initPermission dispatches on them. COMING_SOON (0) is also the type of the filler tile.
     */
    companion object {

        /**
         * 即将推出
         */
        const val COMING_SOON = 0

        /**
         * 我的班级
         */
        const val MINE_CLASS = 1

        /**
         * 错题库
         */
        const val ERROR_BOOK = 2

        /**
         * ai 场景-AI小智
         */
        const val AI_SCENES = 3

        /**
         * Ai 批改
         */
        const val AI_CORRECTION = 4
        /**
         * Sigao.i外教
         */
        const val SIGAO_Foreign = 5
        const val PAGE_INDEX = 0
        /**
         * Request code passed to requestPermissions and matched again in
         * onRequestPermissionsResult.
         */
        const val PERMISSION_REQUEST_CAMERA = 0x6e
    }

    /**
     * Found inside the header view by getHeaderView, so it stays null until initAdapter has run.
     */
    private var rlvSasPermission: RecyclerView? = null
    /**
     * Also taken from the header view. Both banner paths attach autoPagerAdapter to it.
     */
    var avpBanner: AutoViewPager? = null

    /**
     * Set to true only when a banner response has images. After that, showNullBanner does nothing,
     * so a later error cannot replace real banners with the placeholder.
     */
    private var isLoadBannerSuccess: Boolean = false
    /**
     * Points at the view in the most recently inflated empty footer. Each getFooterViewEmpty call
     * replaces it, so netError/unClassError/unContentError act on the footer that was just added.
     */
    private var emptyError: JoinClassViewStudent? = null
    private var mTodoListAdapter: TodoListAdapter? = null
    /**
     * Holds the last non-null class list, taken from the intent or from a response.
     * onResponseError uses null here to mean nothing was ever loaded.
     */
    private var classAndLessonsVOs: List<ClassAndLessonBean>? = null
    private var studentInfoBean: student_studentInfoBean? = null
    var autoPagerAdapter: AutoPagerAdapter? = null
    /**
     * Rebuilt in place by each initPermission call. The click listener indexes it by adapter
     * position, which lines up because the adapter is given this same list.
     */
    private val sasPermissions = ArrayList<SasPermissionBean>()
    /**
     * Banner page views. AutoPagerAdapter is built over this same list instance, so clearing and
     * refilling it changes the pager's pages.
     */
    val itemReportList = ArrayList<View>()
    /**
     * Flags from the class-lesson response, all defaulting to 0, so the first initPermission call
     * shows only the base tiles. A foreign status of 2 gives that tile status 1, and 0 sends its
     * click to an info page. English white list 1 adds the AI scenes tile, and AI homework
     * correction 1 adds the AI correction tile.
     */
    private var mForeignStatus: Int = 0
    private var mEnglishWhiteList: Int = 0
    private var mAiHomeworkCorrection: Int = 0
    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        return inflater?.inflate(R.layout.fragment_study, container, false) as View
    }

    /**
     * Order matters. initAdapter inflates the header that supplies rlvSasPermission, so it must
     * run before initPermission. loadData goes last because it needs the adapter to hold any
     * prefilled data.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initAdapter()
        initPermission()
        loadData()
    }

    /**
     * If the hosting activity's intent carries "classAndLessonData", the list is shown at once
     * from that extra before the network refresh. The cast expects the extra to be a
     * ClassAndLessonData.
     */
    private fun loadData() {
        activity?.let {
            if (it.intent != null && it.intent.hasExtra("classAndLessonData")) {
                val serializableExtra = it.intent.getSerializableExtra("classAndLessonData")
                (serializableExtra as ClassAndLessonData).apply {

                    // Inside apply this name resolves to the ClassAndLessonData's list. If that
                    // list is null, the return leaves only this block, so the spinner and
                    // onRefresh below still run.
                    this@StudyFragment.classAndLessonsVOs = classAndLessonsVOs ?: return@apply
                    // Cleared first so a rebuild does not append to old rows. Each class adds one
                    // header bean followed by its lessons. For example, classes with 3 and 0
                    // lessons give 5 rows: header, 3 lessons, header.
                    mTodoSectionList.clear()
                    classAndLessonsVOs?.forEach {
                        val classHeaderBean = ClassAndLessonBean()
                        classHeaderBean.apply {
                            isHeader = true
                            classId = it.classId
                            subjectName = it.subjectName
                            period = it.period
                            className = it.className
                            isDoubleTeacherClass = it.isDoubleTeacherClass
                            classAttrId = it.classAttrId
                            classAttrName = it.classAttrName
                        }
                        mTodoSectionList.add(classHeaderBean)

                        val lessons = it.lessons
                        if (lessons != null) {
                            for (lesson in lessons) {
                                mTodoSectionList.add(lesson)
                            }
                        }

                    }
                    // Swaps to the normal footer. Removing all footers first keeps exactly one
                    // footer.
                    mTodoListAdapter?.setNewData(mTodoSectionList)
                    mTodoListAdapter?.removeAllFooterView()
                    mTodoListAdapter?.addFooterView(getFooterView())

                }

            }

        }
        // The spinner is turned on here and turned off only in requestClassLesson's callbacks.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlayout_study)?.apply {
            isRefreshing = true
        }
        onRefresh()
    }

    /**
     * Flattened header-plus-lesson rows shared by loadData and the class-lesson response, and
     * handed to the adapter by reference.
     */
    private var mTodoSectionList: ArrayList<TodoSectionBean> = ArrayList()
    private fun initView() {
        adjustStatusBarMargin(requireView().findViewById(R.id.vStatusBar2))
        requireView().findViewById<ImageView>(R.id.ivScan)
                .setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivMsg).setOnClickListener(this)
        // Because dy is subtracted and then negated, height is the sum of dy since the listener
        // was attached. Top-bar alpha is 0 at height 0 and height/3 up to 40 (for example, 30
        // gives 10). Above 40 it jumps to fully opaque white.
        requireView().findViewById<RecyclerView>(R.id.rv_study).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var totalDy = 0
            private var height = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalDy -= dy
                height = -totalDy
                when {
                    height == 0 -> {
                        requireView().findViewById<LinearLayout>(R.id.llTop).setBackgroundColor(Color.argb(0, 255, 255, 255))
                    }

                    height <= 40 -> {
                        requireView().findViewById<LinearLayout>(R.id.llTop).setBackgroundColor(Color.argb(height / 3, 255, 255, 255))
                    }
                    else -> {
                        requireView().findViewById<LinearLayout>(R.id.llTop).setBackgroundColor(Color.argb(255, 255, 255, 255))
                    }


                }
            }
        })
    }

    /**
     * The header is added before the adapter is attached to the RecyclerView. Building it assigns
     * avpBanner and rlvSasPermission as a side effect.
     */
    private fun initAdapter() {
        mTodoListAdapter = TodoListAdapter()
        mTodoListAdapter!!.addHeaderView(getHeaderView())
        mTodoListAdapter!!.pageId = pageId
        requireView().findViewById<RecyclerView>(R.id.rv_study)?.adapter = mTodoListAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_study)?.layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlayout_study)
                ?.setOnRefreshListener(this)
    }

    /**
     * Tile order is my class, wrong book, optional AI scenes, foreign teacher, optional AI
     * correction. If the count is not a multiple of 4, one COMING_SOON filler is added. Three base
     * tiles become 4, but 5 tiles become 6, because only one filler is ever added. A new adapter
     * and layout manager are set on every call.
     */
    private fun initPermission() {
        sasPermissions.clear()
        val mineClass = SasPermissionBean().apply {
            status = 0
            type = MINE_CLASS
        }
        sasPermissions.add(mineClass)

        val errorBook = SasPermissionBean().apply {
            status = 0
            type = ERROR_BOOK
        }
        sasPermissions.add(errorBook)
        if (mEnglishWhiteList == 1) {
            val aiScenes = SasPermissionBean().apply {
                status = 0
                type = AI_SCENES
            }
            sasPermissions.add(aiScenes)
        }
        // The foreign tile is always present. Only its status changes, to 1 when the foreign
        // status is 2.
        if (mForeignStatus == 2) {
            val foreign = SasPermissionBean().apply {
                status = 1
                type = SIGAO_Foreign
            }
            sasPermissions.add(foreign)
        } else {
            val foreign = SasPermissionBean().apply {
                status = 0
                type = SIGAO_Foreign
            }
            sasPermissions.add(foreign)
        }
        if (mAiHomeworkCorrection == 1) {
            val aiCorrection = SasPermissionBean().apply {
                status = 0
                type = AI_CORRECTION
            }
            sasPermissions.add(aiCorrection)
        }
        val size = sasPermissions.size
        if (size % 4 != 0) {
            val bean = SasPermissionBean().apply {
                status = 0
                type = 0
            }
            sasPermissions.add(bean)
        }
        val sasPermissionAdapter = SasPermissionAdapter()
        sasPermissionAdapter.setNewData(sasPermissions)
        rlvSasPermission?.layoutManager = GridLayoutManager(activity, 4)
        rlvSasPermission?.adapter = sasPermissionAdapter
        // Dispatches on the type of the tapped tile, so the filler tile shows the coming-soon
        // toast.
        sasPermissionAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                when (sasPermissions[position].type) {
                    MINE_CLASS -> {
                        // Opens the class page with an empty classId and requestArea "2", then
                        // logs the click.
                        val url = String.format("axx://myClass?classId=%s&requestArea=%s", "", "2")
                        LogUtil.d("url: $url")
                        SchemeDispatcher.jumpPage(activity as Activity?, url)

                        collectClickEvent("as101_clk_wodebanji")
                    }

                    // Opens the wrong-question book through the homework module, passing this page
                    // id. No click log is collected here.
                    ERROR_BOOK -> {
                        HomeworkOptions.getInstance().with(activity as Activity?)
                                .pad(pageId)
                                .start(JumpDoWrongBookBuilder())
                    }
                    AI_SCENES -> {
                        SchemeDispatcher.jumpPage(activity as Activity?, "axx://aiSceneList")
                        collectClickEvent("as101_clk_Dialogue")
                    }
                    AI_CORRECTION -> {
                        val url3 = String.format("axx://aiCorrection?action=%s", "0")
                        SchemeDispatcher.jumpPage(activity as Activity?, url3)
                        collectClickEvent("XSD_250")
                    }
                    // A foreign status of 0 opens the "TeacherNoOpenDes" page with an empty JSON
                    // object as its param. Any other status opens the teacher-online main screen
                    // for the current user id.
                    SIGAO_Foreign->{
                        if(mForeignStatus == 0){
                            var jsonObject = JSONObject()
                            val url = String.format("axx://rnPage?url=%s&param=%s", "TeacherNoOpenDes", jsonObject.toString())
                            SchemeDispatcher.jumpPage(activity as Activity?, url)

                        }else{
                            TeacherOnLineOptions.getInstance().with(activity as Activity?)
                                    .pad(pageId)
                                    .start(JumpDoMainActivityBuilder().setUserId(STBaseConstants.userId))
                        }
                    }

                    COMING_SOON -> ToastUtil.showToast("正在施工，敬请期待~")
                }
            }
        })
    }


    /**
     * On a pad, the banner height is set to 180dp. The pager adapter is created here but attached
     * only when banner data or the placeholder is shown.
     */
    private fun getHeaderView(): View {

        val headerview = View.inflate(activity, R.layout.fragment_study_head, null)
        avpBanner = headerview?.findViewById<AutoViewPager>(R.id.avpBanner)
        if (isPad()) {
            val layoutParams = avpBanner?.layoutParams
            layoutParams?.height = TypeValue.dp2px(180f)
            avpBanner?.layoutParams = layoutParams
        }
        rlvSasPermission = headerview?.findViewById<RecyclerView>(R.id.rlvSasPermission)
        autoPagerAdapter = AutoPagerAdapter(itemReportList)
        adjustStatusBarMargin(headerview.findViewById(com.soldador.weex.R.id.vStatusBar))
        return headerview!!
    }

    private fun getFooterView(): View {
        val headerview = View.inflate(activity, R.layout.fragment_study_footer, null)
        return headerview
    }

    /**
     * A fresh empty-state footer is inflated on each call. On the network error state, a tap
     * re-shows the spinner and refreshes. On the join-class state, a tap opens the join-class
     * page. Other states ignore taps.
     */
    private fun getFooterViewEmpty(): View {
        val headerview = View.inflate(activity, R.layout.footer_study_empty, null)
        val vFlag = headerview.findViewById<View>(R.id.vFlag)
        emptyError = headerview.findViewById(R.id.joinError)
        emptyError?.register(vFlag)
        emptyError?.setClickCallBackListener(object : JoinClassViewStudent.OnClickCallBackListener {
            override fun onClick(status: JoinClassViewStudent.ERROR, v: View) {
                if (status == JoinClassViewStudent.ERROR.NET) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.srlayout_study)?.apply {
                        isRefreshing = true
                    }
                    onRefresh()
                } else if (status == JoinClassViewStudent.ERROR.JOINCLASS) {
                    SchemeDispatcher.jumpPage(activity as Activity?, "axx://activeClassRome")
                }
            }
        })
        return headerview
    }

    /**
     * Starts the three requests together. Only the class-lesson callbacks stop the spinner.
     */
    override fun onRefresh() {
        initData()
    }

    private fun initData() {
        requestBanner()
        requestHeaderInfo()
        requestClassLesson()
    }

    /**
     * Fetches banner images for the current student. An empty or failed result falls back to the
     * placeholder unless real banners were already loaded.
     */
    private fun requestBanner() {
        val params = HashMap<String, String>()
        params["studentId"] = STBaseConstants.userId

        GSRequest.startRequest("newIndex/imageShow", params, object : GSJsonCallback<BannerData>() {


            override fun onResponseSuccess(response: Response<*>?, what: Int, result: GSHttpResponse<BannerData>) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                if (result?.body?.images == null || result?.body?.images?.size == 0) {
                    showNullBanner()
                    return
                }

                val images = result.body.images
                if (images != null) {
                    isLoadBannerSuccess = true
                    itemReportList!!.clear()
                    // A two-image list is appended to itself, so A, B becomes four pages: A, B, A,
                    // B.
                    if (images.size == 2) {
                        images.addAll(images)
                    }
                    for (i in images.indices) {
                        val viewItem = View.inflate(activity, R.layout.fragment_study_head_banner, null)
                        val bannerCard = viewItem?.findViewById<CardView>(R.id.bannerCard)
                        val ivBanner = viewItem.findViewById<ImageView>(R.id.ivBanner)
                        val image = images[i]
                        val imageURL = image.imageURL
                        if (imageURL != null) {
                            ImageLoader.setImageViewResource(ivBanner, imageURL)
                        }
                        // Every tap logs the generic banner click first. Without a jump URL
                        // nothing more happens. When the params contain "ExtractDressUp", the tap
                        // is blocked with a toast until shared resources report they finished
                        // updating.
                        bannerCard?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                GSLogUtil.collectClickLog(pageId, "as101_clk_banner", "")
                                val jumpURL = image.jumpURL
                                if (jumpURL == null || jumpURL.isEmpty() || activity == null) {
                                    return
                                }
                                if ((image.params ?: "").contains("ExtractDressUp")) {//打开装扮页面判断资源是否更新完成
                                    if (!STBaseConstants.isResourceUpdateSuccess) {
                                        ToastUtil.show(activity, "装扮资源正在更新")
                                        return
                                    }
                                }
                                // A non-empty per-image clickId is logged as a second click event
                                // before navigating.
                                if (image.clickId != null && image.clickId.isNotEmpty()) {
                                    GSLogUtil.collectClickLog(pageId, image.clickId, "")
                                }
                                // Casts the host to GSBaseActivity, and passes an empty string
                                // when the image has no params.
                                PushEventDispatcher.gotoPage(activity as GSBaseActivity, jumpURL, image.params
                                        ?: "")
                            }
                        })

                        itemReportList.add(viewItem)

                    }
                    avpBanner?.adapter = autoPagerAdapter
                    //默认当前页
                    avpBanner?.currentItem = 50
                    avpBanner?.start(5000L)
                }
            }

            override fun onResponseError(response: Response<*>?, what: Int, result: String?) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                showNullBanner()

            }
        })
    }

    /**
     * Shows one placeholder page from a local drawable. Its tap only logs a click, and the pager
     * is not started here.
     */
    fun showNullBanner() {
        if (isLoadBannerSuccess) {
            return
        }
        itemReportList!!.clear()
        val viewItem = View.inflate(activity, R.layout.fragment_study_head_banner, null)
        val ivBanner = viewItem.findViewById<ImageView>(R.id.ivBanner)
        ivBanner.setImageResource(R.drawable.icon_study_banner)
        ivBanner.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                GSLogUtil.collectClickLog(pageId, "as101_clk_banner", "")
            }
        })
        itemReportList.add(viewItem)
        avpBanner?.adapter = autoPagerAdapter
    }

    /**
     * Stores the student info and copies the institution name and avatar URL into the shared
     * userInfo, if one exists. initPermission reruns with the flags from the latest class-lesson
     * response, since this response does not change them. Errors are ignored.
     */
    private fun requestHeaderInfo() {


        val params = HashMap<String, String>()
        params["studentId"] = STBaseConstants.userId

        GSRequest.startRequest("student/info/studentInfo", params, object : GSJsonCallback<student_studentInfoBean>() {


            override fun onResponseSuccess(response: Response<*>?, what: Int, result: GSHttpResponse<student_studentInfoBean>) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                if (result?.body == null) {
                    // A null body only records a performance log using the callback's mUrl and
                    // mResponse.
                    GSLogUtil.collectPerformanceLog("1", mUrl, mResponse)
                    return
                }
                studentInfoBean = result.body
                initPermission()
                STBaseConstants.userInfo?.apply {
                    institutionName = studentInfoBean?.institutionName
                    path = studentInfoBean?.avatarUrl
                }

            }

            override fun onResponseError(response: Response<*>?, what: Int, result: String?) {
            }
        })
    }

    /**
     * Called from onRefresh and onResume, so on first display it runs twice: once via loadData and
     * once on resume.
     */
    private fun requestClassLesson() {
        val params = HashMap<String, String>()
        params["studentId"] = STBaseConstants.userId

        GSRequest.startRequest("newIndex/classLesson", params, object : GSJsonCallback<ClassAndLessonData>() {


            override fun onResponseSuccess(response: Response<*>?, what: Int, result: GSHttpResponse<ClassAndLessonData>) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                requireView().findViewById<SwipeRefreshLayout>(R.id.srlayout_study)?.apply {
                    isRefreshing = false
                }
                // When showResponseErrorMessage returns 0, the list is emptied and the
                // network-error footer is shown.
                val code = showResponseErrorMessage(result)
                if (code == 0) {
                    mTodoListAdapter?.setNewData(null)
                    mTodoListAdapter?.removeAllFooterView()
                    mTodoListAdapter?.addFooterView(getFooterViewEmpty())
                    emptyError?.netError()
                    return
                }
                if (result?.body == null) {
                    mTodoListAdapter?.setNewData(null)
                    mTodoListAdapter?.removeAllFooterView()
                    mTodoListAdapter?.addFooterView(getFooterViewEmpty())
                    emptyError?.unContentError()
                    GSLogUtil.collectPerformanceLog("1", mUrl, mResponse)
                    return
                }
                // Inside apply, the unqualified names refer to the response body. That is why the
                // fragment field is written through this@StudyFragment.
                result?.body?.apply {
                    mForeignStatus = foreignStatus ?: 0
                    mEnglishWhiteList = englishWhiteList ?: 0
                    mAiHomeworkCorrection = aiHomeworkCorrection ?: 0
                    // The tiles are rebuilt before any list checks, so the flags take effect even
                    // when the class list is empty.
                    initPermission()
                    // Checks run in order: no class, then a null list, then an empty list. Each
                    // case shows the empty footer with its own error state, and only a non-empty
                    // list rebuilds the rows with the normal footer.
                    if (hasClass == 0) {
                        mTodoListAdapter?.setNewData(null)
                        mTodoListAdapter?.removeAllFooterView()
                        mTodoListAdapter?.addFooterView(getFooterViewEmpty())
                        emptyError?.unClassError()
                        return
                    }
                    if (classAndLessonsVOs == null) {
                        mTodoListAdapter?.setNewData(null)
                        mTodoListAdapter?.removeAllFooterView()
                        mTodoListAdapter?.addFooterView(getFooterViewEmpty())
                        emptyError?.unContentError()
                        return
                    }
                    // The null case already returned above, so this always stores the list.
                    classAndLessonsVOs?.let {
                        this@StudyFragment.classAndLessonsVOs = it

                    }


                    if (LangUtil.isNotEmpty(classAndLessonsVOs)) {
                        mTodoSectionList.clear()
                        classAndLessonsVOs?.forEach {
                            val classHeaderBean = ClassAndLessonBean()
                            classHeaderBean.apply {
                                isHeader = true
                                classId = it.classId
                                subjectName = it.subjectName
                                period = it.period
                                className = it.className
                                isDoubleTeacherClass = it.isDoubleTeacherClass
                                classAttrId = it.classAttrId
                                classAttrName = it.classAttrName
                            }
                            mTodoSectionList.add(classHeaderBean)

                            val lessons = it.lessons
                            if (lessons != null) {
                                for (lesson in lessons) {
                                    mTodoSectionList.add(lesson)
                                }
                            }

                        }
                        mTodoListAdapter?.setNewData(mTodoSectionList)
                        mTodoListAdapter?.removeAllFooterView()
                        mTodoListAdapter?.addFooterView(getFooterView())
                    } else {
                        mTodoListAdapter?.setNewData(null)
                        mTodoListAdapter?.removeAllFooterView()
                        mTodoListAdapter?.addFooterView(getFooterViewEmpty())
                        emptyError?.unContentError()
                    }
                }


            }

            // On failure the spinner stops and existing rows stay. The network-error footer
            // appears only when no class list was ever stored.
            override fun onResponseError(response: Response<*>?, what: Int, result: String?) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                requireView().findViewById<SwipeRefreshLayout>(R.id.srlayout_study)?.apply {
                    isRefreshing = false
                }
                mTodoListAdapter?.notifyDataSetChanged()
                if (classAndLessonsVOs == null) {
                    mTodoListAdapter?.removeAllFooterView()
                    mTodoListAdapter?.addFooterView(getFooterViewEmpty())
                    emptyError?.netError()
                }

            }
        })
    }


    /**
     * Hides the message badge when the body is empty or messageCount is 0, and shows it otherwise.
     */
    private fun requestTeacherMessageCount() {
        val params = HashMap<String, String>()
        params["studentId"] = STBaseConstants.userId

        GSRequest.startRequest("report/teacherMessageCount", params, object : GSStringCallback() {


            override fun onResponseSuccess(response: Response<*>, what: Int, result: String) {
                if (activity == null || activity!!.isFinishing) return
                if (TextUtils.isEmpty(result)) {
                    requireView().findViewById<TextView>(R.id.tvMsgCount)?.apply { visibility = View.GONE }
                    return
                }
                // If "data" is missing, optJSONObject returns null and the next call throws. The
                // catch prints the trace and leaves the badge as it was.
                try {
                    val jsonObject = JSONObject(result)
                    val optJSONObject = jsonObject.optJSONObject("data")
                    val messageCount = optJSONObject.optInt("messageCount")
                    if (messageCount == 0) {
                        requireView().findViewById<TextView>(R.id.tvMsgCount)?.apply { visibility = View.GONE }
                    } else {
                        requireView().findViewById<TextView>(R.id.tvMsgCount)?.apply { visibility = View.VISIBLE }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }

            override fun onResponseError(response: Response<*>?, what: Int, result: String?) {
                // Uses view? rather than requireView, so nothing happens if the fragment has no
                // view.
                view?.findViewById<TextView>(R.id.tvMsgCount)?.apply { visibility = View.GONE }
            }
        })
    }

    /**
     * The message icon opens the "classMessage" page with {"userId": current user id} as its
     * param. The scan icon goes through the camera permission check.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.ivMsg -> {
                val jsonObject = JSONObject()
                jsonObject.put("userId", STBaseConstants.userId)
                val url = String.format("axx://rnPage?url=%s&param=%s", "classMessage", jsonObject.toString())
                SchemeDispatcher.jumpPage(activity as Activity?, url)
                GSLogUtil.collectClickLog(pageId,"as_clk_study_teacher_say","")
            }
            R.id.ivScan -> {

                toScanActivity()
                GSLogUtil.collectClickLog(pageId, "as101_clk_saoyisao", "")
            }
        }
    }

    /**
     * From API 23 the camera permission is checked at runtime. If it is missing, the request's
     * result arrives in onRequestPermissionsResult. Below API 23 the scanner opens directly. Any
     * exception is logged and not rethrown.
     */
    private fun toScanActivity() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                /*1.先判断有没有权限 ，没有就在这里进行权限的申请*/
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSION_REQUEST_CAMERA)
                } else {
                    //有权限，直接到我们的扫二维码页面。
                    startActivity(Intent(activity, ScanActivity::class.java))
                }
            } else {
                //说明系统版本低于6.0，直接放行。到扫二维码页面去
                startActivity(Intent(activity, ScanActivity::class.java))
            }
        } catch (e: Exception) {
            LOGGER.log(e)
        }
    }

    /**
     * An empty grantResults array, as when the request is cancelled, is treated like a denial and
     * shows the settings toast. Only a grant opens the scanner.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSION_REQUEST_CAMERA ->

                if (!(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    //权限申请被禁止，提示用户去设置界面打开权限。
                    ToastUtil.showToast("以保证您能正常使用应用，请前往“设置→应用权限”中打开相机权限")

                } else {
                    startActivity(Intent(activity, ScanActivity::class.java))
                }
        }
    }


    /**
     * Each resume re-fetches the badge count and the class list.
     */
    override fun onResume() {
        super.onResume()
        requestTeacherMessageCount()
        requestClassLesson()
    }

    override fun onDetach() {
        super.onDetach()
        // Stops the banner pager when the fragment leaves its activity.
        avpBanner?.stop()
    }
}
