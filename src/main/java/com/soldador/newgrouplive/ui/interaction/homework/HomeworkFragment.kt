/*
 * Hosts an H5 homework page in a web view passed in at creation, answers the page's bridge
 * requests, and drives a loading overlay with close and refresh buttons. newInstance stores the
 * web view and parameters, then registers a dispatcher that lets the page fetch its parameters,
 * end the loading overlay, read the app version, close itself or start a photo capture. A
 * takeLivePhoto request saves its action name, callback id and parsed entity, and sendH5Native
 * later answers that same request with them. Close paths branch on whether the host is
 * NewLiveGroupLiveActivity or HWorkPreviewActivity. Delayed UI work shares one main-thread Handler
 * that onDestroy empties.
 */
package com.soldador.newgrouplive.ui.interaction.homework

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.soldador.axxolcomm.media.cam.entity.EventCamResult
import com.soldador.axxolcomm.utils.EventBusManager
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.catch_
import com.soldador.axxolcomm.utils.logD
import com.soldador.axxolcomm.web.bridge.BaseJavascriptInterface
import com.soldador.axxolcomm.web.bridge.SimpleJavascriptInterface
import com.soldador.axxolcomm.web.view.OLWebView
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.service.entity.HomeworkEntity
import com.soldador.newgrouplive.ui.activity.NewLiveGroupLiveActivity
import com.soldador.newgrouplive.ui.hwork.HWorkPreviewActivity
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.newgrouplive.utils.NewGroupLiveReportUtil
import com.soldador.newgrouplive.utils.ParseUtil
import com.google.gson.Gson
import com.google.gson.JsonObject

class HomeworkFragment : BaseInteractionFragment() {
    private val TAG = "HomeworkFragment"
    private var webView: OLWebView? = null
    private var javascriptInterface: BaseJavascriptInterface? = null
    /**
     * Sent back unchanged whenever the page asks for getHomeworkParams.
     */
    private var paramModel: JSONObject? = null
    /**
     * Together with callbackId, remembers which takeLivePhoto call sendH5Native must reply to;
     * each new takeLivePhoto overwrites both.
     */
    private var actionName : String? = ""
    private var callbackId : String? = ""
    /**
     * Non-null means a photo request is still waiting for a reply; sendH5Native and onEndHomework
     * both branch on it.
     */
    private var homeworkEntity: HomeworkEntity? = null
    companion object {
        @JvmStatic
        fun newInstance(webView: OLWebView?, h5Params: JSONObject?) : HomeworkFragment {
            return HomeworkFragment().apply {
                paramModel = h5Params
                this.webView = webView
                setWebListener()
            }
        }
    }

    override fun initView(inflater: LayoutInflater?, viewGroup: ViewGroup?): View {
        // With no inflater a blank View is returned, so every later findViewById yields null and
        // the ?. calls do nothing.
        return inflater?.inflate(R.layout.newlive_fragment_homework, viewGroup, false) ?: View(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Moves the shared web view into this fragment's fl_web_root container.
        webView?.attach2ViewGroup(view.findViewById(R.id.fl_web_root))

        view.findViewById<ImageButton>(R.id.iv_close_hwork)?.setOnClickListener {
            val reportJsonString =NewGroupLiveReportUtil.getInstance().genReportData("XSD_873", null)
            collectClickEvent("XSD_873", reportJsonString)
            ReportLog.log(TAG, "点击关闭作业")
            closeMyself(false)
        }
        view.findViewById<ImageButton>(R.id.iv_fresh_hwork)?.setOnClickListener {
            webView?.reload()
            val reportJsonString =NewGroupLiveReportUtil.getInstance().genReportData("XSD_874", null)
            collectClickEvent("XSD_874", reportJsonString)
            ReportLog.log(TAG, "点击刷新作业")
        }
    }

    /**
     * Set when loadUrl shows the overlay; stopLoading measures the elapsed time from it.
     */
    private var lastLoadingTime = 0L
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Every bridge call arrives as an action name s, a raw payload jsBridge and a callbackId that
     * each reply must echo.
     */
    private fun setWebListener() {
        // 实例化当前的Javascript接口类
        javascriptInterface = SimpleJavascriptInterface(webView!!)
        webView?.addJavaScriptInterface(javascriptInterface!!)
        // 添加H5请求和响应事件监听
        javascriptInterface?.addDispatcher {
            dispatch { webView, s, jsBridge, callbackId ->
                when(s){
                    "getHomeworkParams" -> {
                        webView?.sendResponse(s, paramModel, callbackId);
                    }
                    "stopLoading" -> {
                        //确保动画最少展示两秒
                        val nowTime = System.currentTimeMillis()
                        ReportLog.log(TAG, "加载完毕,loading是否在显示 = ${view?.findViewById<FrameLayout>(R.id.cl_loading)?.visibility == View.VISIBLE}, 使用time = ${nowTime - lastLoadingTime}")
                        // Keeps the overlay up for at least 2000 ms: done at 700 ms posts the hide
                        // 1300 ms later, done at 2500 ms hides at once, and a negative gap from a
                        // clock change also hides at once.
                        if (view?.findViewById<FrameLayout>(R.id.cl_loading)?.visibility == View.VISIBLE) {
                            val waitTime = nowTime - lastLoadingTime
                            if (waitTime < 0 || waitTime > 2000) view?.findViewById<FrameLayout>(R.id.cl_loading)?.visibility = View.INVISIBLE
                            else {
                                mainHandler.postDelayed ({
                                    view?.findViewById<FrameLayout>(R.id.cl_loading)?.visibility = View.INVISIBLE
                                }, (2000 - waitTime))
                            }
                        }
                    }
                    "takeLivePhoto" -> {//直播中拍照上传
                        catch_ {
                            actionName = s
                            this@HomeworkFragment.callbackId = callbackId
                            // The payload is parsed into HomeworkEntity; the camera check below
                            // only starts when parsing gives a non-null entity.
                            homeworkEntity = Gson().fromJson(jsBridge, HomeworkEntity::class.java)
                            val activity = activity
                            if (activity != null) {
                                if(homeworkEntity != null){
                                    // Only a live host of one of the two known activity types gets
                                    // the camera request; any other host leaves the request
                                    // pending with no reply.
                                    if (activity is NewLiveGroupLiveActivity && !activity.isFinishing){
                                        activity.checkCameraPermission(ParseUtil.parseInt(homeworkEntity!!.leftNum, 5), homeworkEntity!!.questionId)
                                    } else if (activity is HWorkPreviewActivity && !activity.isFinishing){
                                        // Here a null questionId is replaced by an empty string
                                        // before it is passed on.
                                        activity.checkCameraPermission(ParseUtil.parseInt(homeworkEntity!!.leftNum, 5), homeworkEntity!!.questionId ?: "")
                                    }
                                }
                            }
                        }
                    }
                    "getVersion" -> {
                        context?.let{ mContext ->
                            var versionName: String? = null
                            mContext.packageManager?.let{
                                val packageInfo = it.getPackageInfo(mContext.packageName, 0)
                                if (packageInfo != null) {
                                    versionName = packageInfo.versionName
                                }
                            }
                            if (webView != null) {
                                versionName = mContext.packageManager?.getPackageInfo(mContext.packageName, 0)?.versionName
                                // Replies with the versionName from the second lookup, which stays
                                // null if the package manager is missing.
                                webView.sendResponse(s, versionName, callbackId)
                            }
                        }
                    }
                    "gsPop" -> {
                        try {
                            // The isPractice flag becomes closeMyself's showDialog; a payload
                            // without the key does nothing, and one that fails to parse closes
                            // without a dialog.
                            val jsonObject = Gson().fromJson(jsBridge, JsonObject::class.java)
                            if (jsonObject.has("isPractice")) {
                                closeMyself(jsonObject["isPractice"].asBoolean)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            closeMyself(false)
                        }
                    }
                }
            }
        }
    }


    fun loadLocalUrl(url: String?, showLoading: Boolean) {
        if (url.isNullOrEmpty()) {
            ReportLog.error(TAG, "web url is null !!!")
            return
        }
        loadUrl("file://$url", showLoading)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending overlay hide, 15 s timeout or end-of-homework reply, so none of them
        // touch the view after destroy.
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Needs a non-empty url and an attached web view; otherwise it only logs an error.
     */
    fun loadUrl(url: String?, showLoading: Boolean) {
        if (url.isNullOrEmpty()) {
            ReportLog.error(TAG, "web url is null !!!")
            return
        }
        if (webView == null) {
            ReportLog.error(TAG, "webView is null, url = $url")
            return
        }
        ReportLog.log(TAG, "loadUrl = $url")
        webView?.loadUrl(url)
        if (showLoading) {
            view?.findViewById<TextView>(R.id.tv_timeout)?.text = "加载中"
            // Close and refresh stay hidden while loading and come back only through the 15 s
            // timeout below.
            view?.findViewById<ImageButton>(R.id.iv_close_hwork)?.visibility = View.GONE
            view?.findViewById<ImageButton>(R.id.iv_fresh_hwork)?.visibility = View.GONE
            lastLoadingTime = System.currentTimeMillis()
            view?.findViewById<FrameLayout>(R.id.cl_loading)?.visibility = View.VISIBLE

            //初始化一个定时器，15秒后会恢复关闭按钮等状态
            mainHandler.postDelayed({
                ReportLog.log(TAG, "显示努力加载中 = ${view?.findViewById<FrameLayout>(R.id.cl_loading)?.visibility == View.VISIBLE}")
                // Runs only if the page has not sent stopLoading within 15 s, turning the overlay
                // into a retry state with both buttons shown again.
                if (view?.findViewById<FrameLayout>(R.id.cl_loading)?.visibility == View.VISIBLE){
                    view?.findViewById<TextView>(R.id.tv_timeout)?.text = "努力加载中，请稍后"
                    view?.findViewById<ImageButton>(R.id.iv_close_hwork)?.visibility = View.VISIBLE
                    view?.findViewById<ImageButton>(R.id.iv_fresh_hwork)?.visibility = View.VISIBLE
                }

            }, 15000L)
        } else {
            // Without loading, any overlay from an earlier load is hidden at once.
            view?.findViewById<FrameLayout>(R.id.cl_loading)?.visibility = View.INVISIBLE
        }
    }

    /**
     * 页面结束和h5交互
     */
    fun onEndHomework() {
        //学生拍照上传作业 发送给H5
        if (homeworkEntity != null) {
            // The camera result event is posted right away, while closing and replying wait 100
            // ms.
            EventBusManager.getInstance().post(EventCamResult(true, 3, arrayListOf()))
            mainHandler.postDelayed({
                activity?.also { mActivity ->
                    if (!mActivity.isDestroyed && !mActivity.isFinishing){
                        closePage()
                        // Runs before the clearing below, so sendH5Native still sees the entity
                        // and replies with an empty answer list and "SUCCESS".
                        sendH5Native(arrayListOf(), "SUCCESS")
                    }
                }
                // Cleared after the reply, so a later takeLivePhoto must set it again before
                // sendH5Native can reply.
                homeworkEntity = null
            }, 100)
        } else {
            // With no pending photo request the page is simply closed.
            closePage()
        }
    }

    /**
     * 关闭页面
     */
    private fun closePage() {
        // A visible overlay means the page has not finished loading, so the fragment closes
        // natively instead of sending collectPage to the page.
        if (view?.findViewById<FrameLayout>(R.id.cl_loading)?.visibility == View.VISIBLE) {
            closeMyself(false)
        } else {
            webView?.send2Web("collectPage", null)
        }
    }

    /**
     * A NewLiveGroupLiveActivity host hides the homework and ignores showDialog; only an
     * HWorkPreviewActivity host passes it to its exit dialog.
     */
    fun closeMyself(showDialog : Boolean){
        NGLog.d("closeMyself")
        activity?.also { mActivity ->
            if (mActivity is NewLiveGroupLiveActivity && !mActivity.isFinishing){
                mActivity.hideHomework()
            }
            if (mActivity is HWorkPreviewActivity && !mActivity.isFinishing){
                mActivity.showExitDialog(showDialog)
            }
        }
    }

    /**
     * 获取练习模式：正常退出/非正常退出
     */
    fun getPracticeStatus(){
        // While the overlay is up, only an HWorkPreviewActivity host reacts, with its exit dialog
        // shown without the dialog flag.
        if (view?.findViewById<FrameLayout>(R.id.cl_loading)?.visibility == View.VISIBLE) {
            //在加载
            activity?.also { mActivity ->
                if (mActivity is HWorkPreviewActivity && !mActivity.isFinishing){
                    mActivity.showExitDialog(false)
                }
            }
        } else {
            // Otherwise the page is asked for its practice status, and the reply is handled like
            // gsPop: missing key does nothing, a parse failure closes without a dialog.
            webView?.send2Web("getPracticeStatus", null) {
                call {
                    try {
                        val jsonObject = Gson().fromJson(it, JsonObject::class.java)
                        if (jsonObject.has("isPractice")) {
                            closeMyself(jsonObject["isPractice"].asBoolean)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        closeMyself(false)
                    }
                }
            }
        }
    }

    /**
     * sendH5Native
     * @param questionAnswers 图片key
     * @param status 状态
     */
    fun sendH5Native(questionAnswers: ArrayList<String>, status: String) {
        logD(TAG, "questionAnswers = $questionAnswers")
        // Does nothing once no request is pending, for example after onEndHomework has cleared the
        // entity.
        if (homeworkEntity != null) {
            homeworkEntity?.questionAnswers = questionAnswers
            homeworkEntity?.status = status
            logD(TAG, "homeworkEntity = $homeworkEntity")
            // The entity goes back as a JSON string with its answers and status replaced, under
            // the saved action name and callback id.
            webView?.sendResponse(actionName, Gson().toJson(homeworkEntity), callbackId)
        }
    }
}
