/*
 * Shows a class's light-lesson list. It fetches the list for the current user and the classId
 * intent extra, fills a header and a RecyclerView adapter, and scrolls to the first lesson whose
 * study status is "2". initView reads the extra before sending the first request. Every later
 * reload goes through the same requestLightLesson path, triggered either by the
 * "COMPLETE_INTERACTION_LECTURE" event-bus message or by the empty view's retry button. Failures
 * and empty results replace the adapter's empty view with a freshly built AxxEmptyView configured
 * by setEmptyStatus.
 */
package com.renvitix.lightlesson.ui

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvitix.lightlesson.LightLessonsApi
import com.renvitix.lightlesson.R
import com.renvitix.lightlesson.entity.AxxLightLessonBean
import com.renvitix.lightlesson.ui.adapter.AxxLightLessonListAdapter
import com.soldador.axxolcomm.utils.EventBusManager
import com.soldador.commonres.weiget.AxxEmptyView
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
import org.greenrobot.eventbus.Subscribe

class AxxLightLessonActivity : BaseActivity() {

    private var mEmptyView: AxxEmptyView? = null
    private val mAxxLightLessonListAdapter: AxxLightLessonListAdapter by lazy {
        AxxLightLessonListAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so the activity receives string events
        // for its whole lifetime.
        EventBusManager.getInstance().register(this)

        setContentView(R.layout.lightlesson_activity_axx_light_lesson)
    }

    @Subscribe
    fun onEvent(event: String) {
        // Only the lecture-completion event reloads the list; all other strings are ignored.
        when (event) {
            "COMPLETE_INTERACTION_LECTURE" -> {
                requestLightLesson()
            }
            else -> {
            }
        }
    }

    override fun initView() {
        super.initView()
        findViewById<TitleBar>(R.id.title_bar)?.setTitle("轻课学习")
        findViewById<TitleBar>(R.id.title_bar).setOnClickListener { finish() }
        initWidget()
        // initData must run before requestLightLesson, or the first request would send an empty
        // classId.
        initData()
        requestLightLesson()
    }

    /**
     * Stays empty when the intent has no classId extra or the extra is null.
     */
    private var classId: String = ""
    private fun initData() {
        if (intent != null && intent.hasExtra("classId")) {
            classId = intent?.getStringExtra("classId") ?: ""
        }
    }

    private fun initWidget() {
        findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = mAxxLightLessonListAdapter
        }
    }

    override fun setStatusBar() {
        setStatusBar(Color.parseColor("#F8FAFD"),0)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * 请求轻课列表
     */
    private fun requestLightLesson() {
        // Without a connection no request is made; the no-network empty view offers a retry
        // instead.
        if (!NetworkUtil.isConnected(this)) {
            ToastUtil.showToast("网络未连接")
            dismissLoadingProgressDialog()
            setEmptyStatus(EmptyType.NO_NET)
            return
        }

        showLoadingProgressDialog()
        val param = hashMapOf<String, String>()
        param["studentId"] = STBaseConstants.userId
        param["classId"] = classId
        GSRequest.startRequest(LightLessonsApi.lightLessonsList, param,
            object : GSJsonCallback<AxxLightLessonBean>() {
                override fun onResponseSuccess(
                    response: Response<*>?,
                    code: Int,
                    result: GSHttpResponse<AxxLightLessonBean>
                ) {
                    // Callbacks can arrive after the activity has started closing, so the dialog
                    // and views are left alone then.
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    dismissLoadingProgressDialog()
                    processUI(result)
                }

                override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    dismissLoadingProgressDialog()
                    // A null error message leaves the current list and empty view unchanged.
                    if (message != null) {
                        ToastUtil.showToast(message)
                        setEmptyStatus(EmptyType.NO_NET)
                    }
                }
            })
    }

    /**
     * 处理数据,显示UI
     */
    private fun processUI(result: GSHttpResponse<AxxLightLessonBean>) {

        // Header text is filled before the empty check, so the class name and count show even when
        // there are no lessons.
        result?.run {
            body?.apply {
                findViewById<TextView>(R.id.lightlessonTitle)?.text = className
                findViewById<TextView>(R.id.lightlessonCount)?.text ="共${lessonCount}讲"
            }
        }

        if (result.body == null || result.body.lessonDetails.isNullOrEmpty()) {
            setEmptyStatus(EmptyType.EMPTY_DATA)
            return
        }
        val axxLightLessonBean = result.body
        mAxxLightLessonListAdapter.setNewData(axxLightLessonBean.lessonDetails)

        // Passes the class id to the adapter; result.body is non-null here because of the check
        // above.
        mAxxLightLessonListAdapter.classId = (if (result != null && result.body != null) result.body.classId else null)

        // 滚动到第一个学习状态为"2"的课次
        var lessonDetailBean = axxLightLessonBean.lessonDetails.firstOrNull {
            TextUtils.equals(it.lessonStudyStatus, "2")
        }

        // lessonNum is one-based: a value of 3 scrolls to position 2. Any exception from the
        // conversion or the scroll is caught and printed.
        lessonDetailBean?.lessonNum?.apply {
            try {
                findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(this.toInt() - 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    //空页面
    private fun setEmptyStatus(emptyType: EmptyType) {
        // Each call builds a new empty view and replaces mEmptyView, so the retry listener is
        // always set on the view being shown.
        mAxxLightLessonListAdapter.emptyView = getGetEmptyView()
        // Only the no-network variant sets button text and passes true as the third visibility
        // flag; the empty-data variant passes false.
        if (emptyType == EmptyType.NO_NET) {
            mEmptyView?.setEmptyIcon(R.drawable.icon_net_error)
            mEmptyView?.setEmptyText(getString(R.string.error_text_net))
            mEmptyView?.setButtonText(getString(R.string.click_refresh))
            mEmptyView?.setEmptyVisibility(true, true, true)
        } else {
            mEmptyView?.setEmptyIcon(R.drawable.ripple_emptyview_button)
            mEmptyView?.setEmptyText("暂无~")
            mEmptyView?.setEmptyVisibility(true, true, false)
        }
    }

    private fun getGetEmptyView(): View? {
        mEmptyView = AxxEmptyView(this)
        mEmptyView?.setClickCallBackListener(object : AxxEmptyView.OnClickCallBackListener {
            override fun onClick() {
                // Retry re-enters the whole request path, including the network check.
                requestLightLesson()
            }
        })
        return mEmptyView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusManager.getInstance().unregister(this)
    }
}
