/*
 * Runs the network calls for an AI video lesson screen and publishes each outcome as a ResultState
 * on its own MutableLiveData. Every request method first checks connectivity, then builds a JSON
 * body from its arguments, the global student and business user ids and, except for the detail
 * request, the courseId and lessonId properties, and sends it through GSRequest. The lesson detail
 * request copies interact flags onto the interactive scripts before publishing.
 * getInteractiveDataByPosition then looks scripts up by playback position in videoDataSource. No
 * method returns a request result directly, so callers observe the LiveData fields; because those
 * are written with setValue, the callbacks must run on the main thread.
 */
package com.renvitix.aicompanion.viewmodule

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.renvitix.aicompanion.AiLessonsApi
import com.renvitix.aicompanion.entity.AiQuestionResult
import com.renvitix.aicompanion.entity.AiSubmitResult
import com.renvitix.aicompanion.entity.InteractiveScript
import com.renvitix.aicompanion.entity.VideoSourceBean
import com.soldador.baselib.net.base.AppException
import com.soldador.baselib.net.base.BaseViewModel
import com.soldador.baselib.net.base.ResultState
import com.soldador.baselib.util.AxxUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.net.NetworkUtil
import com.brararel.base.STBaseConstants
import com.lzy.okgo.model.Response
import org.json.JSONObject

class AiVideosViewModel : BaseViewModel() {
    /**
     * Receives the lesson detail outcome; on success it carries the bean whose scripts already
     * have their interactFlag copied from the matching interacts.
     */
    val videoSource = MutableLiveData<ResultState<VideoSourceBean>>()
    /**
     * The only source that getInteractiveDataByPosition searches; while it is null, every lookup
     * returns null.
     */
    var videoDataSource: VideoSourceBean? = null
    var videoIsReady: Boolean = false

    fun requestAIVideoJsInfo(courseId:String,lessonId:String,groupId:String) {
        // When offline, it posts error code -5 with a fixed message and returns without sending
        // anything, so observers get a failure instead of no event; the other request methods
        // follow the same pattern.
        if (!NetworkUtil.isConnected(AxxUtil.getApp())) {
            videoSource.value = ResultState.onAppError(AppException(-5, "网络未连接"))
            return
        }
        val params = JSONObject()
        // Unlike the later requests, this one takes course, lesson and group from its arguments
        // rather than from the properties.
        params.put("studentId", STBaseConstants.userId)
        params.put("courseId", courseId)
        params.put("lessonId", lessonId)
        params.put("group",groupId)
        GSRequest.startRequest(AiLessonsApi.aiLessonsDetail,
            params,
            AiLessonsApi.aiLessonsDetail,
            object :
                GSJsonCallback<VideoSourceBean?>() {
                override fun onResponseSuccess(
                    response: Response<*>?,
                    reason: Int,
                    result: GSHttpResponse<VideoSourceBean?>
                ) {
                    // A reply with no body counts as a failure and reuses the status and message
                    // the server sent.
                    if (result.body == null) {
                        videoSource.setValue(
                            ResultState.onAppError(
                                AppException(
                                    result.status,
                                    result.message
                                )
                            )
                        )
                    }else {
                        // copy each interact's flag onto the scripts at the same position
                        result.body?.interacts ?.forEach { interact ->
                            result.body?.interactiveScriptJs?.forEach { it ->
                                if (interact.position == it.position){
                                    // The loops are nested, so each script is checked against
                                    // every interact. If two interacts share a position, the one
                                    // later in the list wins. Example: interacts at 10.0 (flag 1)
                                    // and 10.0 (flag 2) leave the script at 10.0 with flag 2, and
                                    // a script at 20.0 is left untouched.
                                    it.interactFlag = interact.interactFlag
                                }
                            }
                        }
                        videoSource.setValue(ResultState.onAppSuccess(result.body!!))
                        // syncFlag is set only after videoSource, so videoSource observers run
                        // before syncFlag observers.
                        syncFlag.setValue(result.body!!.syncFlag)
                    }
                }
                // Transport or server errors reach observers through the same error state as the
                // null-body case.
                override fun onResponseError(response: Response<*>?, errorCode: Int, message: String?) {
                    videoSource.setValue(
                        ResultState.onAppError(
                            AppException(
                                errorCode,
                                message
                            )
                        )
                    )
                }
            })
    }

    /**
     * Returns the first script whose position equals the argument exactly, by Double equality.
     * With scripts at 12.0 and 30.5, a call with 30.5 returns the second script, while 30.5001
     * returns null.
     */
    fun getInteractiveDataByPosition(position: Double): InteractiveScript? {
        videoDataSource?.interactiveScriptJs?.forEach {
            if (it.position == position) {
                return it
            }
        }
        return null

    }

    val leaningProcess = MutableLiveData<ResultState<String>>()
    val actionSubmitResponse = MutableLiveData<ResultState<String?>>()
    val aiQuestionResponse = MutableLiveData<ResultState<AiQuestionResult>>()
    var aiSubmitResultResponse = MutableLiveData<ResultState<AiSubmitResult>>()
    var taskSwitchToBackground = MutableLiveData<Boolean>()
    /**
     * Written only by the lesson detail success path in this class.
     */
    var syncFlag = MutableLiveData<Int>()
    var splashStatus = MutableLiveData<Boolean>()
    /**
     * Posts to aiSubmitResultResponse. Times and score go to the server exactly as given, and the
     * interactive script supplies the position, type and correct answer.
     */
    fun requestSubmitAnswer(interactiveScript: InteractiveScript?,myAnswer:String?,score:Int?,startTime:Long?,endTime:Long?) {
        if (!NetworkUtil.isConnected(AxxUtil.getApp())) {
            aiSubmitResultResponse.value = ResultState.onAppError(AppException(-5, "网络未连接,提交失败"))
            return
        }
        val params = JSONObject()
        // lessonId and courseId come from the properties, so they must be assigned before this
        // call.
        params.put("lessonId", lessonId)
        params.put("courseId", courseId)
        params.put("studentId", STBaseConstants.userId)
        params.put("userId", STBaseConstants.businessUserId)
        // org.json removes a key when put gets a null value, so a null answer, score or time
        // leaves that key out of the request body.
        params.put("myAnswer",myAnswer)
        params.put("score",score)
        params.put("interactBeginTime",startTime)
        params.put("interactEndTime",endTime)
        // With a null script, position, interactType and answer are all left out of the body.
        interactiveScript?.let {
            params.put("position", it.position)
            params.put("interactType", it.type)
            params.put("answer", it.params?.correctAnswer)
        }
        GSRequest.startRequest(
            AiLessonsApi.aiLessonsSubmit,
            params,
            AiLessonsApi.aiLessonsSubmit,
            object : GSJsonCallback<AiSubmitResult?>() {
                override fun onResponseSuccess(
                    response: Response<*>?,
                    reason: Int,
                    result: GSHttpResponse<AiSubmitResult?>
                ) {
                    if (result.body == null) {
                        aiSubmitResultResponse.value = ResultState.onAppError(
                            AppException(
                                result.status,
                                result.message
                            )
                        )
                    } else {
                        aiSubmitResultResponse.value = ResultState.onAppSuccess(result.body!!)
                    }
                }

                override fun onResponseError(
                    response: Response<*>?,
                    errorCode: Int,
                    message: String?
                ) {
                    aiSubmitResultResponse.value = ResultState.onAppError(AppException(errorCode, message))
                }
            })
    }

    /**
     * Reports progress and video time for the current lesson; the outcome goes to leaningProcess.
     */
    fun saveLearningProcess(process: Int, videoTime: Int) {
        if (!NetworkUtil.isConnected(AxxUtil.getApp())) {
            leaningProcess.value = ResultState.onAppError(AppException(-5, "网络未连接"))
            return
        }
        val params = JSONObject()
        params.put("lessonId", lessonId)
        params.put("courseId", courseId)
        params.put("studentId", STBaseConstants.userId)
        params.put("userId", STBaseConstants.businessUserId)
        params.put("process", process)
        params.put("videoTime", videoTime)
        GSRequest.startRequest(
            AiLessonsApi.aiLessonsProcess,
            params,
            AiLessonsApi.aiLessonsProcess,
            object : GSJsonCallback<String>() {
                override fun onResponseSuccess(
                    response: Response<*>?,
                    reason: Int,
                    result: GSHttpResponse<String>
                ) {
                    if (result.body == null) {
                        leaningProcess.value = ResultState.onAppError(
                            AppException(
                                result.status,
                                result.message
                            )
                        )
                    } else {
                        // Any non-null body counts as success, and the posted value is the
                        // constant "1", not the server's body.
                        leaningProcess.value = ResultState.onAppSuccess("1")
                    }
                }

                override fun onResponseError(
                    response: Response<*>?,
                    errorCode: Int,
                    message: String?
                ) {
                    leaningProcess.value = ResultState.onAppError(AppException(errorCode, message))
                }
            })
    }
    /**
     * These are read by the submit, progress, scene and result requests, and their callers must
     * set them first.
     */
    var courseId:String = ""
    var lessonId:String = ""
    var groupId:String = ""
    var token:String = ""

    /**
     * learnTime is sent as videoDuration and videoTime as videoMaxDuration. The event is posted to
     * actionSubmitResponse.
     */
    fun requestScene( interactiveScript: InteractiveScript?,learnTime:Int,videoTime:Int,eventType:String,startTime:Long?,endTime:Long?) {
        if (!NetworkUtil.isConnected(AxxUtil.getApp())) {
            actionSubmitResponse.value = ResultState.onAppError(AppException(-5, "网络未连接"))
            return
        }
        val params = JSONObject()
        params.put("studentId", STBaseConstants.userId)
        params.put("userId", STBaseConstants.businessUserId)
        params.put("lessonId", lessonId)
        params.put("courseId", courseId)
        params.put("eventType", eventType)
        params.put("interactBeginTime", startTime)
        params.put("interactEndTime", endTime)
        params.put("videoDuration", learnTime)
        params.put("videoMaxDuration", videoTime)
        // sourceType comes from the script's params. When params is null, the key is left out,
        // just as position and interactType are when there is no script.
        interactiveScript?.let {
            params.put("position", it.position)
            params.put("interactType", it.type)
            params.put("sourceType", it.params?.source)
        }

        GSRequest.startRequest(
           AiLessonsApi.aiLessonsAction,
            params,
            AiLessonsApi.aiLessonsAction,
            object : GSJsonCallback<String?>() {
                override fun onResponseSuccess(
                    response: Response<*>?,
                    reason: Int,
                    result: GSHttpResponse<String?>
                ) {
                    // only event type "15" publishes its response
                    if (TextUtils.equals("15",eventType)) {
                        if (result.body == null) {
                            actionSubmitResponse.value = ResultState.onAppError(
                                AppException(
                                    result.status,
                                    result.message
                                )
                            )
                        } else {
                            actionSubmitResponse.value = ResultState.onAppSuccess(result.body)
                        }
                    }
                }

                // Unlike success replies, errors are posted for every event type. So an observer
                // of actionSubmitResponse can see failures from events whose successes it never
                // receives.
                override fun onResponseError(
                    response: Response<*>?,
                    errorCode: Int,
                    message: String?
                ) {
                    actionSubmitResponse.value = ResultState.onAppError(AppException(errorCode, message))
                }
            })
    }

    /**
     * Fetches the lesson result for the current student using only the student, lesson and course
     * ids. The outcome goes to aiQuestionResponse.
     */
    fun requestResult() {
        if (!NetworkUtil.isConnected(AxxUtil.getApp())) {
            aiQuestionResponse.value = ResultState.onAppError(AppException(-5, "网络未连接"))
            return
        }
        val params = JSONObject()
        params.put("studentId", STBaseConstants.userId)
        params.put("lessonId", lessonId)
        params.put("courseId", courseId)

        GSRequest.startRequest(
            AiLessonsApi.aiLessonsResult,
            params,
            AiLessonsApi.aiLessonsResult,
            object : GSJsonCallback<AiQuestionResult?>() {
                override fun onResponseSuccess(
                    response: Response<*>?,
                    reason: Int,
                    result: GSHttpResponse<AiQuestionResult?>
                ) {
                    // As in the other requests, a missing body turns into an error state built
                    // from the server's status and message.
                    if (result.body == null) {
                        aiQuestionResponse.value = ResultState.onAppError(
                            AppException(
                                result.status,
                                result.message
                            )
                        )
                    } else {
                        aiQuestionResponse.value = ResultState.onAppSuccess(result.body!!)
                    }
                }

                override fun onResponseError(
                    response: Response<*>?,
                    errorCode: Int,
                    message: String?
                ) {
                    aiQuestionResponse.value = ResultState.onAppError(AppException(errorCode, message))
                }
            })
    }

}
