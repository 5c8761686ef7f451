/*
 * Hosts an interactive-question answer page in a pooled, preloaded WebView and serves the native
 * calls that the h5 page makes through a JavaScript bridge. The host must call setWebView before
 * this fragment is created, because onCreate configures, and onViewCreated attaches, whatever
 * WebView is set at that moment; loadUrl and setWebClient then decide what is shown. Every bridge
 * action goes through one dispatcher, which either answers the page with sendResponse under the
 * incoming callbackId or hands the work to the room singleton, the live engines, the activity's
 * camera flow or the host callback. The dispatcher, the voice-evaluation callbacks and the photo
 * methods share the flags mIsEvaluating and mCheckAnswer and the pending photo state, and
 * releaseSource clears them when the fragment is hidden. A timer started with the loading view
 * closes the interaction if loading never finishes.
 */
package com.soldador.newgrouplive.ui.interaction

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.soldador.axxolcomm.media.cam.entity.EventCamResult
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.axxolcomm.utils.EventBusManager
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.evaluate.OnEvaluateVoiceCallback
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.axxolcomm.web.bridge.SimpleJavascriptInterface
import com.soldador.axxolcomm.web.cache.PreloadWebView
import com.soldador.axxolcomm.web.view.OLWebView
import com.soldador.axxolcomm.web.view.X5WebView
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.config.StatisticsConstant
import com.soldador.newgrouplive.service.api.NewGroupLiveApi
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.ui.activity.NewLiveCameraActivity
import com.soldador.newgrouplive.ui.activity.NewLiveGroupLiveActivity
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.ui.interaction.englishdialog.EnglishVoiceLoadView
import com.soldador.newgrouplive.ui.interaction.js.inter.InteractionJsCallBack
import com.soldador.newgrouplive.ui.interaction.x5webclient.NewCustomWebviewclien
import com.soldador.newgrouplive.ui.timer.BaseTimerTask
import com.soldador.newgrouplive.ui.timer.TimerManage
import com.soldador.newgrouplive.utils.PreloadPathUtil
import com.callerex.gsl.manager.live.GslLiveManager
import com.solvadex.utils.TypeValue
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil
import com.brararel.base.STBaseActivity
import com.brararel.base.STBaseConstants
import com.brararel.base.STBaseFragment
import com.tencent.smtt.sdk.WebSettings
import com.alibaba.fastjson.JSON
import org.json.JSONObject

/**
 * 新直播间互动题答题页，通过 WebView 加载 h5，并处理 h5 发起的原生调用
 */
class NewInteractionAnswerFragment : STBaseFragment() {
    private val TAG: String = "NewInteractionAnswerFragment"
    /**
     * Assigned only in setWebView. While it is null, onCreate reports an error, onViewCreated
     * skips attaching and loadUrl returns early; other calls reach it through ?. and do nothing.
     */
    private var mWebView: OLWebView? = null
    /**
     * Host-supplied bridge to the live room, used here to close the interaction, request recording
     * permission, mute or unmute video for photos, and upload voice results.
     */
    private var jsCallBack: InteractionJsCallBack? = null

    /**
     * 拍照请求对应的 h5 方法名
     */
     var mActionName: String? = null
    /**
     * Bridge callback id of the pending takeLivePhoto request; together with mActionName it routes
     * the photo answer back to the page. While it is null, sendH5Native, startCamera and
     * showCameraH5Loading all return at once. sendH5Native clears it after one reply, and
     * releaseSource clears it on hide.
     */
    private var photoCallbackId: String? = null
     /**
      * True after gsWorkEnd or checkAnswer(true); reset in releaseSource. getPageParam turns it
      * into checkAnswer 1 when true and 2 when false.
      */
     var mCheckAnswer: Boolean = false
    /**
     * Set to true only when the evaluation engine reports onInitSuccess. While it is true,
     * checkRecording answers 0, and refresh or hiding cancels the evaluation and restores the mic
     * settings.
     */
    private var mIsEvaluating = false

    var isLiveUsed: Boolean = false

    /**
     * Must run before onCreate so the WebView receives its settings there and is attached in
     * onViewCreated. Each call creates and registers a new bridge interface on the pooled WebView.
     */
    fun setWebView(mContext: STBaseActivity, callBack: InteractionJsCallBack) {
        mWebView = PreloadWebView.getInstance().getWebView(mContext)
        this@NewInteractionAnswerFragment.jsCallBack = callBack
        // Runs only after mWebView is assigned, because setWebListener dereferences it with !!.
        setWebListener()
    }

    /**
     * If the inflater is null, an empty View is returned; the loading view lookups then find
     * nothing, and showLoading skips the view update.
     */
    override fun initView(inflater: LayoutInflater?, viewGroup: ViewGroup?): View {
        return inflater?.inflate(
            R.layout.newlive_fragment_new_interaction, viewGroup, false
        ) ?: View(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NGLog.d(TAG, "onCreate")
        if (mWebView == null){
            ReportLog.error(TAG, "start config webView, but WebView_Not_Init")
        } else{
            ReportLog.log(TAG, "start config webView")
        }
        // Only an X5WebView receives these settings; any other OLWebView keeps its existing
        // configuration.
        if (mWebView is X5WebView) {
            (mWebView as X5WebView).run {
                // Clears both the background colour and the background drawable alpha so the page
                // is drawn over a fully transparent surface.
                setBackgroundColor(resources.getColor(android.R.color.transparent))
                background?.alpha = 0
                val webSettings = settings
                webSettings.cacheMode = WebSettings.LOAD_DEFAULT
				webSettings.allowFileAccess = true
				settings.setAllowFileAccessFromFileURLs(false)
				settings.setAllowUniversalAccessFromFileURLs(false)
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Places the pooled WebView inside the fl_web_root_h5 container of this fragment's layout.
        if (mWebView != null){
            mWebView!!.attach2ViewGroup(requireView().findViewById(R.id.fl_web_root_h5))
        }
        NGLog.d(TAG, "onViewCreated")
        // Each view creation shows the loading view, which also starts the loading timeout through
        // loadTimeoutObserve.
        showLoading(true)
        initListener()
    }

    private fun initListener() {
        // If the user closes the loading view, a BI event tagged with the current exercise message
        // id is logged and the whole interaction is closed.
        requireView().findViewById<EnglishVoiceLoadView>(R.id.h5_loading_fragment)?.setOnClickLoadingListener(object : EnglishVoiceLoadView.OnClickLoadingListener{
            override fun closeLoading() {
                ReportLog.newBiUpload("interactiveNALoadingClosePage",
                    "interactiveTraceLog",
                    "loading过程中关闭互动题",
                    ReportLog.el_info,
                    RoomModel.getInstance().exerciseMsgId)
                jsCallBack?.dispatchInteraction(false)
            }
        })
    }


    /**
     * 通过WebViewInterface，提供JS接口给h5，h5传给原生数据
     */
    private fun setWebListener() {
        val sji = SimpleJavascriptInterface(mWebView!!)
        mWebView?.addJavaScriptInterface(sji)
        // The dispatcher receives every bridge call with the calling WebView, the action name, the
        // raw JSON string and the page's callback id.
        sji.addDispatcher {
            dispatch { wv, actionName, jsonObj, callbackId ->
                ReportLog.log(TAG, "setWebListener-methodName=${actionName},callbackId=${callbackId}")
                try {
                    // Drops every action once the teacher has collected the exercise (status
                    // false) or the page is hidden, and returns without any response; a null room
                    // status does not block.
                    if (RoomModel.getInstance().roomStatus?.teacherRoomExerciseStatus == false  || checkFragmentHide()) {
                        ReportLog.log(
                            TAG,
                            "老师已经收题,teacherRoomExerciseStatus=${RoomModel.getInstance().roomStatus?.teacherRoomExerciseStatus}"
                        )
                        return@dispatch
                    }

                    // Parsed before the action switch, so a malformed payload throws for every
                    // action and ends in the outer catch, which answers "" when a callbackId
                    // exists.
                    val jsonObject = JSONObject(jsonObj)
                    when (actionName) {
                        "gsRefresh" -> { //刷新
                            // Passing isRefresh true restarts the loading timeout but skips the
                            // page log. A running evaluation is cancelled and the mic restored
                            // before reload, so no stale result reaches the reloaded page.
                            showLoading(true, true)
                            if (mIsEvaluating) {
                                mIsEvaluating = false
                                RoomModel.getInstance().mH5VoiceEvaluate?.cancelVoiceEvaluate()
                                resetEngineConfig()
                            }
                            mWebView?.reload()
                        }
                        "gsCloseLoading" -> showLoading(false)
                        "gsPop" -> {//关闭互动题
                            jsCallBack?.dispatchInteraction(false)
                        }
                        "gsWorkEnd" -> {//答题结束
                            // mCheckAnswer makes later getInteractiveParams calls report
                            // checkAnswer 1, and the custom event asks listeners to show the
                            // reload topic card.
                            if (checkFragmentHide()){
                                return@dispatch
                            }
                            mCheckAnswer = true
                            Event.dispatchCustomEvent("action_show_reload_topic_card", true)
                        }
                        "kvLog" -> {//数据埋点
                            // Copies every top-level key as a string, keeping insertion order;
                            // "page" is then forced. For example, {"a":1,"page":"x"} is reported
                            // as {a=1, page=OnlineH5}.
                            val param = LinkedHashMap<String, String>()
                            val iterator = jsonObject.keys()
                            while (iterator.hasNext()) {
                                val key = iterator.next()
                                param[key] = jsonObject.optString(key)
                            }
                            param["page"] = "OnlineH5"
                            ReportLog.kv(param)
                        }
                        "startVoiceEvaluate" -> { //开始原生测评
                            //小班课延迟300ms再开启测评
                            val delayTime = if (RoomModel.getInstance().isSmallGroupClass) 300L else 0L
                            // Even with a 0 ms delay the work is posted to the main looper, so it
                            // runs after this dispatch returns; the parsed jsonObject and the
                            // callback id are captured for that later run.
                            Handler(Looper.getMainLooper()).postDelayed(object : Runnable{
                                override fun run() {
                                    try {
                                        val requestParam = jsonObject.optJSONObject("data")
                                        // Without a "data" object the page is answered with "" at
                                        // once, so its callback does not wait for an evaluation
                                        // that never starts.
                                        if (requestParam == null) {
                                            ReportLog.log(
                                                TAG,
                                                "startVoiceEvaluate-requestParam==null，callbackId=$callbackId"
                                            )
                                            if (wv != null) {
                                                wv.sendResponse(actionName, "", callbackId)
                                            }
                                            return
                                        }

                                        // optString yields "" for missing keys. The callback built
                                        // by getCallBack answers this start request's callbackId.
                                        val voiceEvaluateBean = VoiceEvaluateBean().apply {
                                            recordUrl = requestParam.optString("recordUrl")
                                            textContent = requestParam.optString("textContent")
                                            evaluateType = requestParam.optString("evaluateType")
                                            topicSubType = requestParam.optString("topicSubType")
                                            context = mContext
                                            evaluateCallback = getCallBack(wv, actionName, callbackId)
                                        }
                                        // If mH5VoiceEvaluate is null, nothing starts and no
                                        // answer is sent.
                                        RoomModel.getInstance().mH5VoiceEvaluate?.startVoiceEvaluate(voiceEvaluateBean)

                                    } catch (e: Exception) {
                                        // A failure while building or starting the evaluation
                                        // clears the flag and answers "" when a callback id is
                                        // present.
                                        mIsEvaluating = false
                                        ReportLog.error(
                                            TAG,
                                            "startVoiceEvaluate-$e"
                                        )
                                        e.printStackTrace()
                                        if (callbackId != null) {
                                            if (wv != null) {
                                                wv.sendResponse(actionName, "", callbackId)
                                            }
                                        }
                                    }
                                }

                            },delayTime)

                        }
                        "stopVoiceEvaluate" -> { //关闭原生测评
                            // The flag is cleared first. The stop call receives a new callback
                            // bound to this stop request's callbackId, so results from that stop
                            // are answered there. Mic settings are then restored for small-group
                            // rooms.
                            mIsEvaluating = false
                            RoomModel.getInstance().mH5VoiceEvaluate
                                ?.stopVoiceEvaluate(getCallBack(wv, actionName, callbackId))
                            resetEngineConfig()
                        }
                        "gsAddDiamonds" -> {
                            // optInt yields 0 when coinsCount is missing.
                            Event.dispatchCustomEvent("action_h5_update_coins_count", jsonObject.optInt("coinsCount"))

                        }
                        "gsFetch" -> {//原生请求回调
                            // Only logs BI events for the four listed API URLs. No request is
                            // issued and no answer is sent from here, and runCatching swallows any
                            // parse failure of the fastjson parse.
                            runCatching {
                                val param = JSON.parseObject(jsonObj)
                                val url = param.getString("url")
                                when (url) {
                                    NewGroupLiveApi.NEW_LIVE_INTERACT_TOPIC_DETAIL,
                                    NewGroupLiveApi.NEW_LIVE_INTERACT_GROUP_TOPIC -> {
                                        ReportLog.newBiUpload("interactiveNARequestTopicDetail",
                                            "interactiveTraceLog",
                                            "原生请求拉取互动题接口",
                                            ReportLog.el_info,
                                            RoomModel.getInstance().exerciseMsgId
                                        )
                                    }
                                    NewGroupLiveApi.NEW_LIVE_SUBMIT_EVALUATE,
                                    NewGroupLiveApi.NEW_LIVE_SAVE_GROUP_TOPIC -> {
                                        ReportLog.newBiUpload("interactiveNARequestAnswerSave",
                                            "interactiveTraceLog",
                                            "原生请求答题接口",
                                            ReportLog.el_info,
                                            RoomModel.getInstance().exerciseMsgId
                                        )
                                    }
                                }
                            }
                        }
                        "checkRecording" -> {//检查能否录音
                            // Answers 1 when recording may start and 0 otherwise; an evaluation
                            // that is already running answers 0.
                            if (mIsEvaluating) {
                                wv?.sendResponse(actionName, 0, callbackId)
                                ReportLog.log(TAG, "checkRecording-当前正在测评中，不可重复点击")
                                return@dispatch
                            }
                            if (jsCallBack?.hasPermissions() == true) {
                                ReportLog.log(TAG, "checkRecording-没有录音权限")
                                wv?.sendResponse(actionName, 0, callbackId)
                                jsCallBack?.requestPermissions()
                                return@dispatch
                            }
                            // In small-group classes the main engine's local audio is turned off
                            // before evaluation; resetEngineConfig later reapplies the mic state
                            // on the sub engine.
                            if (RoomModel.getInstance().isSmallGroupClass) {
                                //多视频直播间 h5测评时候，释放学生mic权限
                                GslLiveManager.getInstance().getLiveEngine().enableLocalAudio(false)
                            }
                            wv?.sendResponse(actionName, 1, callbackId)
                        }
                        "takeLivePhoto" -> {//开始原生拍照
                            takeLivePhoto(actionName, callbackId)
                        }
                        "getInteractiveParams" -> {//获取公参
                            // The answer is the JSON string from getPageParam, which is "{}" when
                            // no room status exists.
                            wv?.sendResponse(actionName, getPageParam(), callbackId)
                        }
                        "gsCombo" -> {
                            NGLog.d(TAG, "gsCombo, 互动题回放不做任何处理")
                            // In playback the combo is ignored, and the answer is not marked as
                            // committed.
                            if (RoomModel.getInstance().isShowPlayback){
                                NGLog.d("LianDui_","gsCombo, 互动题回放不做任何处理")
                                return@dispatch
                            }
                            // Marks the answer as committed, stores the combo for the current
                            // student, and broadcasts the same three values to
                            // action_liandui_update listeners.
                            RoomModel.getInstance().isCommitAnswer = true
                            try {
                                val comboCount = jsonObject.optInt("comboCount")
                                val comboTag = jsonObject.optString("comboTag")
                                val studentId = RoomModel.getInstance().studentId
                                NGLog.d(TAG, "gsCombo, comboCount=$comboCount,comboTag=$comboTag")
                                RoomModel.getInstance().saveLianduiData(studentId, comboCount, comboTag)
                                val params = mutableMapOf<String, Any>()
                                params["axgStudentId"] = studentId
                                params["comboCount"] = comboCount
                                params["comboTag"] = comboTag
                                NGLog.d("LianDui_","InnerDefaultJavaScriptInterface #gsCombo() 更新 ")
                                Event.dispatchCustomEvent("action_liandui_update", params)
                            } catch (e: Exception) {
                            }

                        }
                        "gsPerformance" -> {
                            val type = jsonObject?.optString("type")
                            val url = jsonObject?.optString("url")
                            val values = jsonObject?.optJSONObject("values")
                            // values is forwarded as a string, or null when the payload has no
                            // values object.
                            GSLogUtil.collectPerformanceLog(type, url, values?.toString())
                        }
                    }
                } catch (e: Exception) {
                    // Any exception in an action is logged, and the page receives "" when it
                    // supplied a callbackId.
                    ReportLog.error(TAG, "setWebListener—$e")
                    e.printStackTrace()
                    if (callbackId != null) {
                        wv?.sendResponse(actionName, "", callbackId)
                    }
                    return@dispatch
                }
            }
        }
    }

    /**
     * The action and callback id are stored before any check, so they stay set even when no
     * permission check happens; the photo answer later returns through sendH5Native.
     */
    internal fun takeLivePhoto(actionName: String?, callbackId: String?) {
        this.mActionName = actionName
        photoCallbackId = callbackId
        val activity = activity
        //直播端点击拍照
        if (activity != null && activity is NewLiveGroupLiveActivity) {
            // A finishing activity or a hidden page stops here; the stored callback id then waits
            // for releaseSource or sendH5Native.
            if (activity.isFinishing || checkFragmentHide()) {
                return
            }
            val roomStatus = RoomModel.getInstance().roomStatus
            // Starts the activity's camera permission flow with mode 1, the current exercise id
            // and "camera2".
            activity.checkCameraPermission(1, roomStatus?.exerciseId, "camera2")
        }
    }

    //加载h5数据
    private fun getPageParam(): String {
        // Builds pageData, deviceInfo, userInfo, speed and checkAnswer into one object. With
        // org.json, put with a null value leaves that key out, so missing room fields are absent
        // rather than null. Without a room status, "{}" is returned.
        val roomStatus = RoomModel.getInstance().roomStatus
        if (roomStatus != null) {
            val jsonObject = JSONObject()
            val pageData = JSONObject()
            pageData.put("courseId", RoomModel.getInstance().courseId)
            val roomInfo = RoomModel.getInstance().roomInfo
            val learningClassDto = roomInfo?.courseLessonDto?.learningClassDto
            pageData.put("tutorName", learningClassDto?.assistantName)
            pageData.put("className", learningClassDto?.name)
            pageData.put("tutorId", learningClassDto?.assistantId)
            pageData.put("teacherId", learningClassDto?.teacherId)
            pageData.put("classId", learningClassDto?.id)
            pageData.put("diyLessonId", RoomModel.getInstance().diyLessonId)
            pageData.put("questionId", roomStatus.exerciseId)
            pageData.put("source", roomStatus.source)
            pageData.put("logId", roomStatus.teachingExerciseLogId)
            pageData.put("parentRoomId", roomInfo?.teacherLiveRoomSignDto?.roomId)
            pageData.put("roomId", roomInfo?.assistantLiveRoomSignDto?.roomId)
            // playType is 2 in playback and 1 in live.
            pageData.put("playType", if (RoomModel.getInstance().isShowPlayback) 2 else 1)
            pageData.put(
                "userLectureId",
                RoomModel.getInstance().roomInfo?.courseLessonDto?.userLectureId
            )
            pageData.put("diamondCount", RoomModel.getInstance().diamond)
            pageData.put("messageId", RoomModel.getInstance().exerciseMsgId)
            // groupCode is sent only for small-group classes.
            if (RoomModel.getInstance().isSmallGroupClass) {
                pageData.put("groupCode", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.subGroupId)
            }

            val groupPkEntity = RoomModel.getInstance().groupPkEntity
            pageData.put("groupName", groupPkEntity?.groupName)

            pageData.put("courseType", RoomModel.getInstance().courseTypeFlag)
            jsonObject.put("pageData", pageData)
            val deviceInfo = JSONObject()
            deviceInfo.put("deviceType", STBaseConstants.deviceInfoBean.deviceType)
            deviceInfo.put("systemType", STBaseConstants.deviceInfoBean.systemType)
            deviceInfo.put("systemVersion", STBaseConstants.deviceInfoBean.systemVersion)
            // A fixed 20 dp passed through TypeValue.dp2px, not a measured status bar height.
            deviceInfo.put("statusBarHeight", TypeValue.dp2px(20.toFloat()))
            deviceInfo.put("appVersion", STBaseConstants.deviceInfoBean.appVersion)
            jsonObject.put("deviceInfo", deviceInfo)
            val userInfo = JSONObject()
            // studentId and axgStudentId are two different ids: soldaDorId and studentId from
            // RoomModel.
            userInfo.put("studentId",RoomModel.getInstance().soldaDorId)
            userInfo.put("axgStudentId",RoomModel.getInstance().studentId)
            userInfo.put("studentName", RoomModel.getInstance().roomInfo?.liveRoomUserInfo?.userName)
            jsonObject.put("userInfo", userInfo)
            jsonObject.put("speed", RoomModel.getInstance().videoSpeed)
            jsonObject.put("checkAnswer", if (mCheckAnswer) 1 else 2)
            ReportLog.log(TAG, "getInteractiveParams=$jsonObject")
            return jsonObject.toString()
        }
        return "{}"
    }

    /**
     * A null or empty url is not loaded but is still logged.
     */
    fun loadUrl(url: String?) {
        if (mWebView == null) {
            ReportLog.error(TAG, "webView is null, url = $url")
            return
        }
        var newUrl = url
        if (!newUrl.isNullOrEmpty()) {
            if (newUrl?.startsWith("http") == false) {
                newUrl = "file://$newUrl"
            }
            mWebView?.loadUrl(newUrl)
        }
        ReportLog.log(TAG, "loadUrl = $newUrl")
    }

    /**
     * 设置 WebViewClient，sourceType 为 4 时使用预加载资源包目录
     */
    fun setWebClient(sourceType:Int = 1) {
        NGLog.i(TAG,"setWebClient sourceType $sourceType")
        // Any value other than 4, including the default 1, builds the client from the current
        // course id and diy lesson id.
        if(sourceType ==4){
            //预加载的h5
            NGLog.i("资源包 配置预加载·····webViewClient ${PreloadPathUtil.getPreloadFileDir()}")
            mWebView?.run {
                setCustomWebViewClient(NewCustomWebviewclien(PreloadPathUtil.getPreloadFileDir()))
            }

        } else{
            mWebView?.run {
                setCustomWebViewClient(NewCustomWebviewclien(RoomModel.getInstance().courseId,RoomModel.getInstance().diyLessonId))
            }
        }
    }

    /**
     * Hiding hides the loading view, which cancels the timeout, and releases evaluation and photo
     * state. Showing again re-shows the loading view and restarts the timeout.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        ReportLog.log(TAG, "答题页隐藏=$hidden")

        showLoading(isShow = !hidden)

        if (hidden) {
            releaseSource()
        }
    }

    private fun releaseSource() {
        // Posts EventCamResult(true, 3, empty list) on the event bus. If a photo action was
        // pending, video is unmuted through takePhotoMuteVideo(false).
        EventBusManager.getInstance().post(EventCamResult(true, 3, arrayListOf()))
        if (mActionName != null) {
            jsCallBack?.takePhotoMuteVideo(false)
        }
        // Clearing the photo state makes later camera results and startCamera calls return without
        // effect.
        mActionName = null
        photoCallbackId = null
        mCheckAnswer = false
        if (mIsEvaluating) {
            mIsEvaluating = false
            RoomModel.getInstance().mH5VoiceEvaluate?.cancelVoiceEvaluate()
            resetEngineConfig()
        }
    }

    /**
     * Only the first answer is sent, or "" when the list is empty. "FAIL" shows a toast but still
     * answers, so ["a.jpg","b.jpg"] is sent as {"questionAnswer":"a.jpg"}.
     */
    fun sendH5Native(questionAnswers: ArrayList<String>, status: String) {
        val roomStatus = RoomModel.getInstance().roomStatus
        if (roomStatus?.teacherRoomExerciseStatus == false  || checkFragmentHide() || photoCallbackId == null) {
            return
        }
        if (status == "FAIL") {
            mContext.toastCenter("上传失败")
        }
        val jsonObject = JSONObject()
        val questionAnswer = if (questionAnswers.isNotEmpty()) questionAnswers[0] else ""
        jsonObject.put("questionAnswer", questionAnswer)
        ReportLog.log(TAG, "sendH5Native拍照结果 =$jsonObject")
        mWebView?.sendResponse(mActionName, jsonObject.toString(), photoCallbackId)
        photoCallbackId = null // 避免重复发送数据
    }

    /**
     * 开启摄像头
     */
    fun startCamera() {
        // Video is muted through the host callback before the camera activity is launched.
        val roomStatus = RoomModel.getInstance().roomStatus
        if (roomStatus?.teacherRoomExerciseStatus == false   || checkFragmentHide() || photoCallbackId == null) {
            return
        }
        jsCallBack?.takePhotoMuteVideo(true)

        // The guard runs again inside the posted task, so a collection or hide that happens in
        // between stops the camera from opening.
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                val roomStatus = RoomModel.getInstance().roomStatus
                if (roomStatus?.teacherRoomExerciseStatus == false   || checkFragmentHide() || photoCallbackId == null) {
                    return
                } else {
                    // Opens the camera activity in mode 1 with the exercise id, or "" when the
                    // status is null, and "camera2".
                    NewLiveCameraActivity.startMe(
                        activity as Activity?,
                        null,
                        1,
                        roomStatus?.exerciseId ?: "",
                        false, "camera2"
                    )
                }
            }
        }, 0)
    }


     /**
      * Uses the same guards as startCamera, then tells the page to show its photo-loading state
      * through send2Web, without a callback id.
      */
     fun showCameraH5Loading() {
        val roomStatus = RoomModel.getInstance().roomStatus
        if (roomStatus?.teacherRoomExerciseStatus == false   || checkFragmentHide() || photoCallbackId == null) {
            return
        }
        ReportLog.log(TAG, "拍照完成展示h5 loading")
        mWebView?.send2Web("setPhotoLoading", true, null)
    }

    /**
     * 测评回调
     */
    private fun getCallBack(
        wv: OLWebView?,
        actionName: String?,
        callbackId: String?
    ): OnEvaluateVoiceCallback {
        // Every answer is bound to the given WebView, action and callbackId, so one request may be
        // answered more than once: "true" on init, then the result or "".
        return object : OnEvaluateVoiceCallback() {
            override fun onInitSuccess(isSuccess: Boolean?) {
                // The busy flag is set here, when the engine is ready, not when startVoiceEvaluate
                // is dispatched.
                mIsEvaluating = true
                wv?.sendResponse(actionName, "true", callbackId)
                ReportLog.log(
                    TAG,
                    "直播通知h5onInitSuccess"
                )
            }

            override fun onOK(data: Any?) {
                // The raw engine result and the recorded file path go to handleVoice; the page
                // receives the server reply, not the raw engine data.
                jsCallBack?.handleVoice(
                    data.toString(),
                    RoomModel.getInstance().mH5VoiceEvaluate?.getVoiceUrl(),
                    object : OnServerCallback {
                        override fun onOK(data: Any?) {
                            // A hidden page gets no answer.
                            if (checkFragmentHide()) {
                                return
                            }
                            wv?.sendResponse(actionName, data.toString(), callbackId)
                            // The local recording is deleted once the result has been sent.
                            RoomModel.getInstance().mH5VoiceEvaluate?.deleteSingleFile(RoomModel.getInstance().mH5VoiceEvaluate?.getVoiceUrl())
                            ReportLog.log(
                                TAG,
                                "给h5测评结果，data=$data"
                            )
                        }

                        override fun onError(code: Int, msg: String?) {
                            // A server failure clears the busy flag and answers "".
                            mIsEvaluating = false
                            if (checkFragmentHide()) {
                                return
                            }
                            wv?.sendResponse(actionName, "", callbackId)
                            RoomModel.getInstance().mH5VoiceEvaluate?.deleteSingleFile(RoomModel.getInstance().mH5VoiceEvaluate?.getVoiceUrl())
                            ReportLog.error(
                                TAG,
                                "测评结果异常,code=${code},msg=${msg}"
                            )
                        }
                    })
            }

            override fun onError(code: Int, msg: String?) {
                // Code 40092, a recording timeout, is only logged: the flag stays set and no
                // answer is sent on this path.
                if (code == 40092) {//录音超时
                    ReportLog.log(
                        TAG,
                        "录音超时"
                    )
                } else {
                    // Any other engine error clears the busy flag and answers "" so the page can
                    // recover.
                    mIsEvaluating = false
                    wv?.sendResponse(actionName, "", callbackId)
                    ReportLog.log(
                        TAG,
                        "直播通知h5onErrormsg=$msg,code=${code}"
                    )
                }
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ReportLog.log(TAG, "onDestroyView")
    }

    /**
     * Acts only in a small-group class that is live and only when the live status mode is the main
     * teacher: the main engine's mic is turned off, the sub engine's mic is turned on, and its
     * stream is muted if mute-mine or mute-all is set. In every other case nothing changes.
     */
    internal fun resetEngineConfig() {
        if (RoomModel.getInstance().isSmallGroupClass) {
            //多视频直播间 测评之后恢复mic权限
            if (!RoomModel.getInstance().isShowPlayback) {
                if (RoomModel.getInstance().getLiveStatusMode().isMainTeacher()) {
                    GslLiveManager.getInstance().getLiveEngine().enableLocalAudio(false)
                    GslLiveManager.getInstance().getLiveSubEngine().enableLocalAudio(true)
                    if (RoomModel.getInstance().isMuteMine || RoomModel.getInstance().isMuteAll) {
                        GslLiveManager.getInstance().getLiveSubEngine().muteLocalAudioStream(true)

                    } else {
                        GslLiveManager.getInstance().getLiveSubEngine().muteLocalAudioStream(false)
                    }
                }
            }
        }
    }

    /**
     * For source "4", nothing happens, including the timeout timer. Only a non-refresh show with
     * topicType "11" collects the camera loading page log; an explicit null isRefresh counts as a
     * refresh.
     */
    internal fun showLoading(isShow: Boolean, isRefresh:Boolean? = false) {
        if ("4" == RoomModel.getInstance().roomStatus?.source) {
            return
        }
        val view = requireView().findViewById<EnglishVoiceLoadView>(R.id.h5_loading_fragment)
        if (view != null) {
            view.visibility = if (isShow) View.VISIBLE else View.GONE
            // Passes isShow to both arguments of show as well as setting the visibility.
            view.show(isShow, isShow)
        }
        loadTimeoutObserve(isShow)
        if (isRefresh == false && isShow == true){
            if ("11" == RoomModel.getInstance().roomStatus?.topicType){
                GSLogUtil.collectPageLog(GSConstants.p?.currRefer, StatisticsConstant.ClickKey.showCameraLoadingPage(), getReportPageData())
            }
        }
    }

    /**
     * source and cameraType are fixed at "1". Null ids become the text "null" through toString,
     * for example a missing exerciseId is reported as "null".
     */
    private  fun getReportPageData(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["courseId"] = RoomModel.getInstance().courseId
        map["diyLessonId"] = RoomModel.getInstance().diyLessonId
        map["studentId"] = RoomModel.getInstance().studentId
        map["questionId"] = RoomModel.getInstance().roomStatus?.exerciseId.toString()
        map["source"] = "1"
        map["teacherId"] = RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId.toString()
        map["cameraType"] = "1"
        map["pointSource"]="fromApp"
        NGLog.d("getReportClickData", "cameraType="+RoomModel.getInstance().roomStatus?.topicType + ",map="+map.toString() )
        return map
    }

    /**
     * 加载h5 loading超时检测
     */
    private fun loadTimeoutObserve(isShow: Boolean) {
        // Registers one task under a fixed key, using 15 * 1000L (15000) and 0L as its timer
        // arguments.
        if (isShow) {
            ReportLog.log(TAG, "checkLoadState，开始倒计时")
            TimerManage.getInstance()
                .addTask("room_stage_interaction_loading_timeout", object : BaseTimerTask() {
                    override fun run() {
                        // A hidden page removes the task without closing anything.
                        if (checkFragmentHide()) {
                            TimerManage.getInstance()
                                .removeTask("room_stage_interaction_loading_timeout")
                            return
                        }
                        val roomStatus = RoomModel.getInstance().roomStatus
                        // A status that is false or null removes the task without closing the
                        // interaction.
                        if (roomStatus?.teacherRoomExerciseStatus != true) {
                            TimerManage.getInstance()
                                .removeTask("room_stage_interaction_loading_timeout")
                            return
                        }
                        // If loading is still visible when the task runs, the toast and the close
                        // run on the UI thread, because the timer task may run off it.
                        if (requireView().findViewById<EnglishVoiceLoadView>(R.id.h5_loading_fragment)?.visibility != View.GONE){
                            activity?.runOnUiThread(object : Runnable{
                                override fun run() {
                                    ReportLog.log(TAG, "checkLoadState，倒计时结束,关闭互动题")
                                    mContext.toastCenter(mContext?.getString(R.string.newlive_interation_loading_timeout_hint))
                                    jsCallBack?.dispatchInteraction(false)
                                }
                            })
                        } else {
                            // Loading already finished, so the task is no longer needed.
                            TimerManage.getInstance()
                                .removeTask("room_stage_interaction_loading_timeout")
                        }
                    }
                }, 15 * 1000L, 0L)
        } else {
            // Hiding the loading view cancels the pending timeout.
            TimerManage.getInstance()
                .removeTask("room_stage_interaction_loading_timeout")
        }
    }

    /**
     * Lets the host set the checkAnswer value reported to the page without a gsWorkEnd action.
     */
    fun checkAnswer(isCheck: Boolean) {
        mCheckAnswer = isCheck
    }

    /**
     * Returns true when the fragment is not visible or is detached, and logs each time; isVisible
     * is also false after hide() or before the fragment is added.
     */
    fun checkFragmentHide(): Boolean {
        if (!isVisible || isDetached) {
            ReportLog.log(
                TAG,
                "checkFragmentHide-答题页面已关闭，isVisible=${isVisible}"
            )
            return true
        }
        return false
    }
}
