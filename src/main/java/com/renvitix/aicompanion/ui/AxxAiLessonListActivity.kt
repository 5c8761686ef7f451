/*
 * Shows a course's lesson list for companion study, loaded from the server for the current student
 * and the courseId passed in the intent. initView sets up the title bar and list, reads the intent
 * extras, then requests the list. processUI fills the header, adapter and scroll position, or
 * setEmptyStatus shows an empty or no-network view whose retry reloads. Tapping an unlocked lesson
 * asks the server whether it is open and, on "1", routes to the study screen with course, lesson
 * and group id. A matching string event on EventBus also reloads, so the activity registers in
 * onCreate and unregisters in onDestroy.
 */
package com.renvitix.aicompanion.ui

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvitix.aicompanion.AiLessonsApi
import com.renvitix.aicompanion.R
import com.renvitix.aicompanion.entity.AiDetailBean
import com.renvitix.aicompanion.entity.AxxAiLessonResult
import com.renvitix.aicompanion.ui.adapter.AxxAiLessonListAdapter
import com.soldador.commonres.weiget.AxxEmptyView
import com.soldador.routerservice.AxxRouterManager
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.net.NetworkUtil
import com.solvadex.utils.title.TitleBar
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.lzy.okgo.model.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * 轻课AI伴学列表
 */
class AxxAiLessonListActivity : BaseActivity() {
    /**
     * Posting this exact string on the default EventBus makes a live list screen reload its
     * lessons.
     */
    companion object{
        val EVENTTYPE = "EVENT_TYPE_COMPLETE_INTERACTION_LECTURE"
    }
    /**
     * Last list response, kept so jump can pass its companionUserGroupId.
     */
    var axxAiLessonResult: AxxAiLessonResult? = null
    /**
     * Points at the view most recently built by the emptyView getter, which setEmptyStatus then
     * styles.
     */
    private var mEmptyView: AxxEmptyView? = null
    private val mAxxAiLessonListAdapter: AxxAiLessonListAdapter by lazy { AxxAiLessonListAdapter() }
    /**
     * Sent in both request bodies; stays empty when the intent has no courseId extra.
     */
    private var courseId: String = ""
    private var companionUserName = ""//伴学老师名称

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Matched by the unregister in onDestroy; without this the reload event is never
        // delivered.
        EventBus.getDefault().register(this)
        setContentView(R.layout.aicompanion_activity_axx_light_lesson)
    }

    /**
     * Every String posted to the default bus arrives here, but only EVENTTYPE triggers a reload.
     */
    @Subscribe
    fun onEvent(event:String){
        if(TextUtils.equals(event,EVENTTYPE)){
            requestAiLesson()
        }
    }

    override fun initView() {
        super.initView()
        findViewById<TitleBar>(R.id.title_bar)?.setTitle("Ai伴学")
        findViewById<TitleBar>(R.id.title_bar).setOnClickListener {
            finish()
        }
        initWidget()
        // initData must run before requestAiLesson, because the request body reads courseId.
        initData()
        requestAiLesson()
    }

    private fun initData() {
        // companionUserName is read only when a courseId extra is also present.
        if(intent!=null && intent.hasExtra("courseId")){
            courseId = intent?.getStringExtra("courseId") ?: ""
            companionUserName = intent?.getStringExtra("companionUserName")?: ""
        }
    }

    private fun initWidget() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@AxxAiLessonListActivity)
            adapter = mAxxAiLessonListAdapter
        }
        mAxxAiLessonListAdapter.setOnItemClickListener { adapter, view, position ->
            val aiDetailBean:AiDetailBean? = mAxxAiLessonListAdapter.data[position]
            aiDetailBean?.apply {
                // Status "0" is treated as locked. The toast says earlier lessons must be finished
                // when there is no companion teacher name, and otherwise that the companion
                // teacher must unlock the lesson.
                if (TextUtils.equals("0", lessonStatus)) {
                    ToastUtil.showToast(if(TextUtils.isEmpty(companionUserName)) "前面讲次学完，才能学习本讲" else "伴学师解锁后，才能学习本讲")
                } else {
                    // Any other status first asks the server whether the lesson content is open
                    // before navigating.
                    requestOpenFlag(this)
                }
            }
        }
    }

    override fun setStatusBar() {
        setStatusBar(Color.parseColor("#F8FAFD"), 0)
        StatusBarUtil.setLightMode(this)
    }

    private fun requestAiLesson() {
        // With no connection, no request is sent and the no-network view, with its retry button,
        // replaces the list.
        if (!NetworkUtil.isConnected(this)) {
            ToastUtil.showToast("网络未连接")
            dismissLoadingProgressDialog()
            setEmptyStatus(EmptyType.NO_NET)
            return
        }
        showLoadingProgressDialog()
        val jsonObject = JSONObject()
        jsonObject.put("studentId",STBaseConstants.userId)
        jsonObject.put("courseId",courseId ?: "")
        // The API path also serves as the request tag.
        GSRequest.startRequest(AiLessonsApi.aiLessonsList,jsonObject,AiLessonsApi.aiLessonsList,object :GSJsonCallback<AxxAiLessonResult>(){
            override fun onResponseSuccess(
                response: Response<out Any>,
                code: Int,
                result: GSHttpResponse<AxxAiLessonResult>
            ) {
                // The reply can arrive after the screen is closing, so returning early keeps it
                // from touching the dialog and views.
                if(isFinishing || isDestroyed){
                    return
                }
                dismissLoadingProgressDialog()
                processUI(result)
            }

            override fun onResponseError(response: Response<out Any>, code: Int, message: String?) {
                if(isFinishing || isDestroyed){
                    return
                }
                dismissLoadingProgressDialog()
                // With a null message, the dialog closes but no toast or empty view appears.
                message?.apply {
                    ToastUtil.showToast(this)
                    setEmptyStatus(EmptyType.NO_NET)
                }
            }
        })
    }

    private fun requestOpenFlag(aiDetailBean: AiDetailBean) {
        if (!NetworkUtil.isConnected(this)) {
            ToastUtil.showToast("网络未连接")
            dismissLoadingProgressDialog()
            setEmptyStatus(EmptyType.NO_NET)
            return
        }
        showLoadingProgressDialog()
        val jsonObject = JSONObject()
        jsonObject.put("studentId",STBaseConstants.userId)
        jsonObject.put("courseId",courseId ?: "")
        jsonObject.put("lessonId",aiDetailBean.lessonId ?: "")
        GSRequest.startRequest(AiLessonsApi.aiLessonsOpenFlag,jsonObject,AiLessonsApi.aiLessonsOpenFlag,object :GSJsonCallback<String>(){
            override fun onResponseSuccess(
                response: Response<out Any>,
                code: Int,
                result: GSHttpResponse<String>
            ) {
                if(isFinishing || isDestroyed){
                    return
                }
                dismissLoadingProgressDialog()
                // Only a body of exactly "1" opens the lesson. Any other body, including null,
                // shows a toast that the content is still being updated.
                if(TextUtils.equals("1",result.body)){
                    jump(aiDetailBean)
                }else{
                    ToastUtil.showToast("讲次内容更新中，敬请期待")
                }
            }

            override fun onResponseError(response: Response<out Any>, code: Int, message: String?) {
                if(isFinishing || isDestroyed){
                    return
                }
                dismissLoadingProgressDialog()
                message?.apply {
                    ToastUtil.showToast(this)
                    setEmptyStatus(EmptyType.NO_NET)
                }
            }
        })
    }

    private fun jump(aiDetailBean: AiDetailBean) {
        // courseId comes from the lesson, filled in by processUI, while groupId comes from the
        // list response.
        AxxRouterManager.getInstance().build("/aicompanion/AiStudyMainActivity")
            .withString("courseId",aiDetailBean.courseId)
            .withString("lessonId", aiDetailBean.lessonId)
            .withString("groupId", axxAiLessonResult?.companionUserGroupId)
            .navigation()
    }

    private fun processUI(result: GSHttpResponse<AxxAiLessonResult>) {
        // The header is filled even when the lesson list turns out to be empty.
        this.axxAiLessonResult = result.body
        axxAiLessonResult?.apply {
            findViewById<TextView>(R.id.lightlessonTitle)?.text = courseName
            // For example, totalLessonNum 12 gives "共12讲", meaning 12 lessons in total.
            findViewById<TextView>(R.id.lightlessonCount)?.text = "共" + totalLessonNum + "讲"
        }
        // A null body or a null or empty lessonList shows the no-data view and leaves the adapter
        // untouched.
        if(result.body == null || result.body.lessonList == null || result.body.lessonList.isNullOrEmpty()){
            setEmptyStatus(EmptyType.EMPTY_DATA)
            return
        }
        axxAiLessonResult?.apply {
            // Each lesson gets a courseId here so jump can forward it when the lesson is clicked.
            lessonList.forEach {
                it.courseId = courseId
            }
            mAxxAiLessonListAdapter.setNewData(lessonList)
            // Scrolls to the first lesson with status "2", treating lessonNum as 1-based, so
            // lessonNum 3 goes to position 2. Any exception from the conversion is printed and
            // scrolling is skipped.
            lessonList.firstOrNull {
                TextUtils.equals(it.lessonStatus,"2")
            }?.apply {
                lessonNum?.apply {
                    try {
                        findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(toInt()-1)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private fun setEmptyStatus(emptyType: EmptyType) {
        // Reading emptyView builds a fresh AxxEmptyView and stores it in mEmptyView, so the blocks
        // below style the view just attached.
        mAxxAiLessonListAdapter.emptyView = emptyView
        if(emptyType == EmptyType.NO_NET){
            mEmptyView?.apply {
                setEmptyIcon(R.drawable.icon_net_error)
                setEmptyText(getString(R.string.error_text_net))
                setButtonText(getString(R.string.click_refresh))
                setEmptyVisibility( true, true, true)
            }
        } else{
            mEmptyView?.apply {
                setEmptyIcon(R.drawable.ripple_emptyview_button)
                setEmptyText("暂无~")
                setEmptyVisibility( true, true, false)
            }
        }
    }

    /**
     * This getter has a side effect: each access creates a new view and replaces mEmptyView, and
     * the view's click retries requestAiLesson.
     */
    private val emptyView: View
        get() {
            mEmptyView = AxxEmptyView(this).apply {
                setClickCallBackListener(object :AxxEmptyView.OnClickCallBackListener{
                    override fun onClick() {
                        requestAiLesson()
                    }
                })
            }
            return mEmptyView as AxxEmptyView
        }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so a late event cannot reach a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
