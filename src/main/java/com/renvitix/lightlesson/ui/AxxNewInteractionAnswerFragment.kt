/*
 * Hosts a preloaded web view that runs an interactive question page and answers the page's
 * JavaScript bridge calls for one question. setQuestionData, setQuestionResult and setWebView are
 * expected before the fragment is created, because onCreate styles mWebView and onViewCreated
 * attaches it to the layout. Each bridge call is routed by method name and answered through
 * sendResponse with the same method name and callbackId. mIsEvaluating tracks the recording
 * session across start, stop, refresh and hide. A loading view paired with a timer task closes the
 * interaction through jsCallBack if loading is still showing when the timer fires.
 */
package com.renvitix.lightlesson.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.renvitix.lightlesson.R
import com.renvitix.lightlesson.entity.VideoInfoData
import com.renvitix.lightlesson.ui.inter.InteractionJsCallBack
import com.renvitix.lightlesson.ui.view.EnglishVoiceLoadView
import com.renvitix.lightlesson.util.chivox.ChivoxManager
import com.renvitix.lightlesson.util.timer.BaseTimerTask
import com.renvitix.lightlesson.util.timer.TimerManage
import com.soldador.axxolcomm.utils.EventBusManager
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.axxolcomm.web.bridge.JsBridgeConfig
import com.soldador.axxolcomm.web.bridge.SimpleJavascriptInterface
import com.soldador.axxolcomm.web.cache.PreloadWebView
import com.soldador.axxolcomm.web.view.OLWebView
import com.soldador.axxolcomm.web.view.X5WebView
import com.brararel.base.STBaseActivity
import com.brararel.base.STBaseConstants
import com.brararel.base.STBaseFragment
import com.solvadex.base.log.LogUtil
import com.tencent.smtt.sdk.WebSettings
import org.json.JSONException
import org.json.JSONObject

class AxxNewInteractionAnswerFragment : STBaseFragment() {

    /**
     * Index into mVideoInfoData.questions, used for the result payload and passed to
     * updateQuestion.
     */
    private var mCurrentIndex = 0
    /**
     * Handed unchanged to the page for getInteractiveParams, so it is null if setQuestionResult
     * was never called.
     */
    private var mResultData: String? = null
    private var jsCallBack: InteractionJsCallBack? = null

    private var mVideoInfoData: VideoInfoData? = null
    private val TAG = "AxxNewInteractionAnswerFragment"

    /**
     * Stored when checkRecording lacks permission, so returnPermissionResult can answer that same
     * request later; a newer pending request overwrites them.
     */
    private var actionName: String? = ""
    private var callbackId: String? = ""

    private var mWebView: OLWebView? = null

    /**
     * Set when recording starts and cleared on failure, stop result, refresh or hide; while set,
     * further startVoiceEvaluate calls get no reply.
     */
    private var mIsEvaluating = false

    fun setQuestionData(videoInfoData: VideoInfoData, index: Int) {
        mVideoInfoData = videoInfoData
        mCurrentIndex = index
    }

    fun setQuestionResult(result: String) {
        mResultData = result
    }

    /**
     * setWebListener returns early if the pool gives no web view, in which case no JavaScript
     * interface is registered.
     */
    fun setWebView(mContext: STBaseActivity, callBack: InteractionJsCallBack) {
        mWebView = PreloadWebView.instance.getWebView(mContext)
        jsCallBack = callBack
        setWebListener()
        JsBridgeConfig.configGroupName("axxTol")
        JsBridgeConfig.configModuleName("newGroupLive")

    }

    companion object {
        const val COMPLETE_INTERACTION_LECTURE = "COMPLETE_INTERACTION_LECTURE"
        fun newInstance(): AxxNewInteractionAnswerFragment {
            return AxxNewInteractionAnswerFragment()
        }
    }

    override fun initView(inflater: LayoutInflater?, viewGroup: ViewGroup?): View? {
        return inflater?.inflate(R.layout.lightlesson_fragment_new_interaction, viewGroup, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (mWebView as? X5WebView)?.apply {
            setBackgroundColor(resources.getColor(android.R.color.transparent))
            background?.alpha = 0
            this.settings.apply {
                cacheMode = WebSettings.LOAD_DEFAULT
                allowFileAccess = true
                // 设置为False 不让WebView的JS获得跨域访问本地资源的能力
                setAllowFileAccessFromFileURLs(false)
                setAllowUniversalAccessFromFileURLs(false)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mWebView?.attach2ViewGroup(requireView().findViewById<FrameLayout>(R.id.fl_web_root_h5))
        // Hiding the loading view here also cancels any pending timeout task.
        showLoading(false)
        initListener()
    }

    private fun initListener() {
        requireView().findViewById<EnglishVoiceLoadView>(R.id.lightlesson_h5_loading_fragment)
                ?.setOnClickLoadingListener(object : EnglishVoiceLoadView.OnClickLoadingListener {
                    override fun closeLoading() {
                        // Closing the loading view by hand ends the interaction the same way as a
                        // timeout.
                        jsCallBack?.dispatchInteraction(false)
                    }
                })
    }

    /**
     * Builds {lessonId, classId, studentId, question}; if the current question cannot be parsed as
     * a JSON object, the exception reaches the dispatcher's catch, which answers with an empty
     * string.
     */
    @Throws(JSONException::class)
    internal fun getInteractiveResult(): String {
        val jsonObject = JSONObject()
        jsonObject.put("lessonId", mVideoInfoData?.lessonId)
        jsonObject.put("classId", mVideoInfoData?.classId)
        jsonObject.put("studentId", STBaseConstants.userId)
        val question = mVideoInfoData?.questions?.get(mCurrentIndex)
        // The question is serialised with fastjson and re-parsed with org.json so that it nests as
        // an object rather than as a quoted string.
        val jsonString = JSON.toJSONString(question)
        jsonObject.put("question", JSONObject(jsonString))
        return jsonObject.toString()
    }

    /**
     * 根据url加载本地或远程互动构件
     */
    fun loadUrl(url: String?) {
        if (url.isNullOrEmpty()) return
        var filePath = url
        if (!filePath.startsWith("http")) {
            filePath = "file://$filePath"
        }
        mWebView?.loadUrl(filePath)
    }

    private fun setWebListener() {
        val jsInterface = SimpleJavascriptInterface(mWebView ?: return)
        mWebView?.addJavaScriptInterface(jsInterface)
        jsInterface.addDispatcher {
            dispatch { view: OLWebView?, methodName: String?, params: String?, callbackId: String? ->
                ReportLog.log(
                        TAG,
                        "setWebListener-methodName=$methodName,callbackId=$callbackId"
                )
                try {
                    // params are parsed before the switch, so params that are not a JSON object
                    // fail every method and, with a callbackId, get an empty-string reply.
                    val paramsJson = JSONObject(params)
                    when (methodName) {
                        "getInteractiveParams" -> {
                            view?.sendResponse(methodName, mResultData, callbackId)
                        }
                        "getInteractiveResult" -> {
                            view?.sendResponse(methodName, getInteractiveResult(), callbackId)
                        }
                        "checkRecording" -> {//检测录音权限 1：有录音权限
                            // With permission the page gets 1 at once; otherwise the reply waits
                            // until the host calls returnPermissionResult.
                            if (jsCallBack?.hasPermissions() == true) {
                                view?.sendResponse(methodName, 1, callbackId)
                            } else {
                                actionName = methodName
                                this@AxxNewInteractionAnswerFragment.callbackId = callbackId
                                ReportLog.log(TAG, "checkRecording-没有录音权限")
                                jsCallBack?.requestPermissions()
                            }
                        }
                        "startVoiceEvaluate" -> {//开启语音评测
                            if (mIsEvaluating) {
                                return@dispatch
                            }
                            val dataJson = paramsJson.optJSONObject("data")
                            // A missing "data" object gets an error text reply and leaves no
                            // recording running.
                            if (dataJson == null) {
                                mIsEvaluating = false
                                view?.sendResponse(methodName, "请检查传入参数", callbackId)
                                return@dispatch
                            }
                            mIsEvaluating = true
                            try {
                                // Each result the recorder reports is sent back under the start
                                // request's callbackId.
                                ChivoxManager.startRecord(dataJson.toString(),
                                        object : ChivoxManager.CallBack {
                                            override fun onCallBack(data: String) {
                                                view?.sendResponse(methodName, data, callbackId)
                                            }
                                        })
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // A failed start clears the flag so a later start is allowed
                                // again.
                                mIsEvaluating = false
                                if (callbackId != null) {
                                    view?.sendResponse(methodName, "", callbackId)
                                }
                            }
                        }
                        "stopVoiceEvaluate" -> {//停止录音
                            // The result is sent only while mIsEvaluating is still set, so a stop
                            // arriving after refresh or hide has cleared the flag sends nothing.
                            ChivoxManager.stopRecord(object : ChivoxManager.StopRecordCallBack {
                                override fun onCallBack(data: String) {
                                    if (mIsEvaluating) {
                                        LogUtil.d("GSAiEngineModule Result")
                                        view?.sendResponse(methodName, data, callbackId);
                                        mIsEvaluating = false
                                    }
                                }
                            })

                        }
                        "returnSubmitResult" -> {//将判题返回的结果回调过来
                            // The host is told the question was answered whatever the status; only
                            // status 1 also posts COMPLETE_INTERACTION_LECTURE on the event bus.
                            jsCallBack?.updateQuestion(mCurrentIndex)
                            if (paramsJson.optInt("status") == 1) {
                                EventBusManager.getInstance().post(COMPLETE_INTERACTION_LECTURE)
                            }

                        }
                        "gsRefresh" -> {//刷新
                            // A refresh during recording only stops it and clears the flag, so a
                            // second gsRefresh is needed to reload the page.
                            if (mIsEvaluating) {//停止录音
                                ChivoxManager.stopRecord(null)
                                mIsEvaluating = false
                            } else {
                                // Showing the loading view restarts the timeout before the reload.
                                showLoading(true, true)
                                mWebView?.reload()
                            }
                        }
                        "gsPop" -> {//关闭Fragment
                            // dismiss 1 finishes the whole activity; any other value only asks the
                            // host to close the interaction.
                            if (paramsJson.optInt("dismiss") == 1) {
                                requireActivity().finish()
                            } else {
                                jsCallBack?.dispatchInteraction(false)
                            }
                        }
                        "gsCloseLoading" -> {
                            showLoading(false)
                        }

                    }

                } catch (e: Exception) {
                    ReportLog.error(TAG, "setWebListener—$e")
                    e.printStackTrace()
                    // Requests without a callbackId get no reply on failure.
                    if (callbackId != null) {
                        view?.sendResponse(methodName, "", callbackId)
                    }
                }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        ReportLog.log(TAG, "答题页隐藏=$hidden")
        // Only hiding releases the recording; becoming visible again starts nothing.
        if (hidden) {
            releaseSource()
        }
    }

    /**
     * 资源回收
     */
    private fun releaseSource() {
        // A null callback stops the recorder without sending any result to the page.
        if (mIsEvaluating) {//停止录音
            ChivoxManager.stopRecord(null)
            mIsEvaluating = false
        }
    }

    //权限回调
    fun returnPermissionResult(result: Int) {
        // Answers the stored request with the result as given; if none was pending, actionName and
        // callbackId are still their initial empty strings.
        mWebView?.sendResponse(actionName, result, callbackId)
    }

    internal fun showLoading(isShow: Boolean, isRefresh: Boolean? = false) {
        // Visibility and the view's own show state both follow isShow.
        requireView().findViewById<EnglishVoiceLoadView>(R.id.lightlesson_h5_loading_fragment)?.visibility =
                if (isShow) View.VISIBLE else View.GONE
        requireView().findViewById<EnglishVoiceLoadView>(R.id.lightlesson_h5_loading_fragment)
                ?.show(isShow, isShow)
        // Showing starts the timeout task and hiding cancels it.
        loadTimeoutObserve(isShow)
    }


    private fun loadTimeoutObserve(isShow: Boolean) {
        if (isShow) {//开始倒计时
            ReportLog.log(TAG, "checkLoadState，开始倒计时")
            // The fixed task key lets the hide path and the task itself remove this same
            // countdown.
            TimerManage.getInstance().addTask("room_stage_interaction_loading_timeout",
                    object : BaseTimerTask() {
                        override fun run() {
                            // If the fragment is already hidden or loading has finished, the task
                            // removes itself and closes nothing.
                            if (checkFragmentHide() || requireView().findViewById<EnglishVoiceLoadView>(
                                            R.id.lightlesson_h5_loading_fragment)?.visibility == View.GONE) {
                                TimerManage.getInstance()
                                        .removeTask("room_stage_interaction_loading_timeout")
                                return
                            }
                            // The toast and the close request are posted to the main thread.
                            activity?.runOnUiThread {
                                ReportLog.log(TAG, "checkLoadState，倒计时结束,关闭互动题")
                                toastCenter(mContext, mContext?.getString(R.string.newlive_interation_loading_timeout_hint))
                                jsCallBack?.dispatchInteraction(false)
                            }
                        }

                    }, 15000L, 0L)
        } else {
            TimerManage.getInstance()
                    .removeTask("room_stage_interaction_loading_timeout") //取消倒计时
        }
    }

    /**
     * fragment隐藏或者销毁了
     */
    fun checkFragmentHide(): Boolean {
        // Counts a hidden fragment as gone as well as a detached one.
        return !isVisible || isDetached
    }
}
