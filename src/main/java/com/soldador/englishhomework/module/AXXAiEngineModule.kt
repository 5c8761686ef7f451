/*
 * Bridges JavaScript calls (through jsbridge callbacks) to the speech evaluation engine, which
 * scores a recording against a reference text. initAIEngine fills the AIConfig singleton and
 * creates the engine, storing it in mEngine; it must have succeeded before startRecord does
 * anything but reply -1. startRecord parses the JSON parameter, picks a core type and starts
 * recording with mOnLaunchProcessListener. That listener turns the engine output into
 * EvaluationResult JSON and sends it to the callback saved by the latest startRecord, first
 * uploading the record file when asked. The listener reads mCoreType, mUploadRecord and
 * mUploadToken, which each startRecord overwrites; stopRecord ends a running evaluation and
 * release destroys the engine.
 */
package com.soldador.englishhomework.module

import com.chivox.AIConfig
import com.chivox.core.CoreService
import com.chivox.core.CoreType
import com.chivox.core.Engine
import com.chivox.core.OnCreateProcessListener
import com.chivox.core.OnLaunchProcessListener
import com.chivox.cube.output.JsonResult
import com.chivox.cube.output.RecordFile
import com.chivox.cube.param.CoreCreateParam
import com.chivox.cube.param.CoreLaunchParam
import com.chivox.cube.pattern.Rank
import com.chivox.cube.util.FileHelper
import com.chivox.cube.util.constant.ErrorCode
import com.alibaba.fastjson.JSON
import com.soldador.englishhomework.activity.AIChineseActivity
import com.soldador.englishhomework.entity.VoiceSdkBean
import com.soldador.englishhomework.entity.VoiceSdkResultDetailsBean
import com.soldador.englishhomework.event.EnglishHomeworkEventType
import com.soldador.englishhomework.util.MessageUtil
import com.soldador.weex.module.AXXBaseModule
import com.soldador.weex.util.JSMethod
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.solvadex.base.event.EventBean
import com.solvadex.base.log.LogUtil
import com.solvadex.net.HGoWarningUtil
import com.solvadex.utils.LangUtil
import com.solvadex.utils.upload.Upload
import com.brararel.base.STBaseConstants
import org.greenrobot.eventbus.EventBus

class AXXAiEngineModule : AXXBaseModule() {
    /**
     * One lazily created Gson serves every reply and also parses the startRecord parameter.
     */
    private val mGson by lazy { Gson() }
    /**
     * Set only by initAIEngine's onCompletion and cleared by release; while it is null,
     * startRecord and stopRecord answer -1.
     */
    var mEngine: Engine? = null
    /**
     * Chosen anew by each startRecord; the listener uses it to apply the phone check only to word
     * scoring.
     */
    var mCoreType: CoreType? = null
    /**
     * Holds the callback of the most recent startRecord, so a second startRecord before a result
     * arrives redirects that result to the newer caller.
     */
    private var mJSCallback: CallBackFunction? = null
    /**
     * 1 means upload the record file before replying; any other value replies with the score
     * alone.
     */
    private var mUploadRecord = 0
    private var mUploadToken = ""
    private val mOnLaunchProcessListener = object : OnLaunchProcessListener {
        override fun onBeforeLaunch(time: Long) {

        }

        override fun onRealTimeVolume(volume: Double) {

        }

        // Only result codes 4 and 5 can yield a score; every other code gives -1 plus a warning.
        // The JSON is parsed twice: into VoiceSdkBean for the checks, then raw, so that the full
        // "result" object is passed to JavaScript.
        override fun onAfterLaunch(resultCode: Int, jsonResult: JsonResult?, recordFile: RecordFile?) {
            LogUtil.d("GSAiEngineModule onAfterLaunch resultCode-> $resultCode  jsonResult-> $jsonResult recordFile-> $recordFile")
            when (resultCode) {
                4, 5 -> {
                    val result = JSON.parseObject(jsonResult.toString(), VoiceSdkBean::class.java)

                    if (result.result != null) {
                        val sdkResult = result.result

                        // An empty details list counts as a failed evaluation.
                        if (!LangUtil.isEmpty(sdkResult.details)) {
                            if (mCoreType == CoreType.en_word_score) {
                               // For word scoring, a first detail with no phone data is a failure;
                               // the early return skips both the upload and the success reply.
                               val resultDetailsBean = result.result.details[0] as VoiceSdkResultDetailsBean
                                if (LangUtil.isEmpty(resultDetailsBean.phone)) {
                                    val evaluationResult = mGson.toJson(EvaluationResult(-1))
                                    currentActivity?.runOnUiThread(object : Runnable {
                                        override fun run() {
                                            mJSCallback?.onCallBack(evaluationResult)
                                        }
                                    })
                                    jsonResult?.let {
                                        HGoWarningUtil.sendWarn(106,"驰声测评失败",resultCode,it.toString())
                                    }
                                    return
                                }
                            }

                            // Replies are posted to the UI thread, which is also where uploadQiNiu
                            // gets started.
                            currentActivity?.runOnUiThread(object : Runnable {
                                override fun run() {
                                    if (mUploadRecord == 1) {
                                        // Only the "result" member is re-serialized;
                                        // {"result":{…}} becomes "{…}" and goes into
                                        // EvaluationResult.result.
                                        val evaluate =
                                            JSON.toJSONString(JSON.parseObject(jsonResult.toString()).get("result"))
                                        // The upload path sends its own reply, with recordKey and
                                        // recordUrl added, from the upload listener.
                                        uploadQiNiu(evaluate ?: "", recordFile)
                                    } else {
                                        val evaluate =
                                            JSON.toJSONString(JSON.parseObject(jsonResult.toString()).get("result"))
                                        val evaluationResult = mGson.toJson(EvaluationResult(0, evaluate ?: ""))
                                        mJSCallback?.onCallBack(evaluationResult)
                                    }
                                }
                            })
                        } else {
                            // Here the result has no details.
                            val evaluationResult = mGson.toJson(EvaluationResult(-1))
                            currentActivity?.runOnUiThread(object : Runnable {
                                override fun run() {
                                    mJSCallback?.onCallBack(evaluationResult)
                                }
                            })
                            jsonResult?.let {
                                HGoWarningUtil.sendWarn(106,"驰声测评失败",resultCode,it.toString())
                            }
                        }
                    } else {
                        // Here the parsed result field is null.
                        val evaluationResult = mGson.toJson(EvaluationResult(-1))
                        currentActivity?.runOnUiThread(object : Runnable {
                            override fun run() {
                                mJSCallback?.onCallBack(evaluationResult)
                            }
                        })
                        jsonResult?.let {
                            HGoWarningUtil.sendWarn(106,"驰声测评失败",resultCode,it.toString())
                        }
                    }

                }
                else -> {
                    // Any code other than 4 or 5 lands here.
                    val evaluationResult = mGson.toJson(EvaluationResult(-1))
                    currentActivity?.runOnUiThread(object : Runnable {
                        override fun run() {
                            mJSCallback?.onCallBack(evaluationResult)
                        }
                    })
                    jsonResult?.let {
                        HGoWarningUtil.sendWarn(106,"驰声测评失败",resultCode,it.toString())
                    }
                }
            }
        }

        // The engine's own error code becomes resultCode, so JavaScript sees that code rather than
        // -1; a warning is sent only when errorMsg is non-null.
        override fun onError(errorCode: Int, errorMsg: ErrorCode.ErrorMsg?) {
            LogUtil.d("GSAiEngineModule onError errorCode-> $errorCode  errorMsg-> ${errorMsg?.reason}")
            val evaluationResult = mGson.toJson(EvaluationResult(errorCode))
            currentActivity?.runOnUiThread(object : Runnable {
                override fun run() {
                    mJSCallback?.onCallBack(evaluationResult)
                }
            })
            errorMsg?.let {
                HGoWarningUtil.sendWarn(106,"驰声测评失败",errorCode,it.toString())
            }

        }


    }

    /**
     * initConfig runs first so the AIConfig singleton already holds keys and paths when initCore
     * is called. The callback receives {"code":1} on success or {"code":0} on failure, posted to
     * the UI thread.
     */
    @JSMethod(uiThread = true)
    fun initAIEngine(callback: CallBackFunction) {
        LogUtil.w(
            "GSAiEngineModule initAIEngine "
        )
        initConfig()
        // The timeouts of 20 and 60 go to the constructor and are also set again through the
        // setters.
        val createParam =
            CoreCreateParam(STBaseConstants.cloudServer, 20, 60, true)
        createParam.setCloudConnectTimeout(20)
        createParam.setCloudServerTimeout(60)
        createParam.setVadSpeechLowSeek(500)

        // Creation goes through the static service held by AIChineseActivity.
        AIChineseActivity.service.initCore(
            currentActivity,
            createParam,
            object : OnCreateProcessListener {
                override fun onCompletion(resultCode: Int, aiengine: Engine) {
                    // Storing the engine is what lets later startRecord and stopRecord calls
                    // proceed.
                    mEngine = aiengine
                    LogUtil.w("GSAiEngineModule 语音引擎初始化成功" + aiengine + "====" + aiengine.pointer)
                    val engineResult = mGson.toJson(EngineResult(1))
                    currentActivity?.runOnUiThread(object : Runnable {
                        override fun run() {
                            callback.onCallBack(engineResult)
                        }
                    })
                }

                override fun onError(errorCode: Int, errMSG: ErrorCode.ErrorMsg) {
                    // On failure it shows an error message, logs the engine's details, replies 0
                    // and sends a warning with code 105.
                    MessageUtil.getInstance().showMessageOfErrorCode(errorCode)
                    LogUtil.e(
                        "GSAiEngineModule 语音引擎初始化失败==" + errMSG.getDescription() + "==" + errMSG.getReason() + "==" + errMSG.getSuggest() + "==" + errMSG.getErrorId()
                    )
                    val engineResult = mGson.toJson(EngineResult(0))
                    currentActivity?.runOnUiThread(object : Runnable {
                        override fun run() {
                            callback.onCallBack(engineResult)
                        }
                    })
                    HGoWarningUtil.sendWarn(105,"驰声引擎初始化失败",errorCode,errMSG.toString())

                }
            }
        )
    }

    /**
     * Every path is under the app files directory of currentActivity: the provision file, the vad
     * resource, the Records output folder and the Resources folder.
     */
    private fun initConfig() {
        val config = AIConfig.getInstance()
        config.setAppKey(STBaseConstants.appKey)
        config.setSecretKey(STBaseConstants.secertKey)
        config.setUserId(STBaseConstants.userId)
        config.setProvisionFile(
            FileHelper.getFilesDir(currentActivity).absolutePath  + "/" + STBaseConstants.provisionFilename
        )
        config.setVadRes(
            FileHelper.getFilesDir(currentActivity).absolutePath  + "/vad/bin/vad.0.9/vad.0.9.bin"
        )
        config.setRecordFilePath(
            FileHelper.getFilesDir(currentActivity).absolutePath + "/Records"
        )
        config.setResdirectory(
            FileHelper.getFilesDir(currentActivity).absolutePath + "/Resources"
        )
    }

    /**
     * The callback is stored before the checks, so even the failure reply goes through
     * mJSCallback. When currentActivity is null, nothing is sent, because the reply is posted
     * through it.
     */
    @JSMethod(uiThread = true)
    fun startRecord(param: String, callback: CallBackFunction) {
        mJSCallback = callback

        if (currentActivity == null || mEngine == null) {

            val evaluationResult = mGson.toJson(EvaluationResult(-1))
            currentActivity?.runOnUiThread(object : Runnable {
                override fun run() {
                    mJSCallback?.onCallBack(evaluationResult)
                }
            })

        } else {
            // Example: {"refText":"apple","coreType":9,"uploadRecord":1,"uploadToken":"t"}. The
            // data class has defaults for all its fields, so Gson keeps the defaults for any
            // missing key.
            val evaluationParam = mGson.fromJson<EvaluationParam>(param, EvaluationParam::class.java)
            mUploadRecord = evaluationParam.uploadRecord
            mUploadToken = evaluationParam.uploadToken
            // 9 selects sentence scoring and 10 selects en_pred_score; any other value, including
            // a missing one (0), selects word scoring.
            mCoreType =  when(evaluationParam.coreType){
                LocalCoreType.SENTENCE -> {
                    CoreType.en_sent_score
                }
                LocalCoreType.PRED -> {
                    CoreType.en_pred_score
                }
                else ->{
                    CoreType.en_word_score
                }
            }

            val coreLaunchParam = CoreLaunchParam(
                true,mCoreType,
                evaluationParam.refText,true
            )
            // Phone details are requested so that the listener's phone check for word scoring has
            // data to look at.
            coreLaunchParam.setResultDetailsPhoneForEnWordScore(true)
            // This shadows the String parameter with the launch request, whose rank is set to the
            // 100-point scale.
            val param = coreLaunchParam.request
            param.rank = Rank.rank100
            coreLaunchParam.setPrecision(1.0f)
            coreLaunchParam.isVadEnable = false
            coreLaunchParam.setSoundIntensityEnable(false)
            // The outcome arrives asynchronously in mOnLaunchProcessListener, not here.
            CoreService.getInstance().recordStart(currentActivity, mEngine, -1L, coreLaunchParam, mOnLaunchProcessListener)
        }
    }

    /**
     * The given callback is used only on the failure branch. A normal result reaches mJSCallback
     * through the listener, and any exception from recordStop is only logged.
     */
    @JSMethod(uiThread = true)
    fun stopRecord(callback: CallBackFunction) {
        LogUtil.i("GSAiEngineModule stopRecord ")
        if (currentActivity == null || mEngine == null) {
            currentActivity?.runOnUiThread(object : Runnable {
                override fun run() {
                    callback.onCallBack(mGson.toJson(EvaluationResult(-1)))
                }
            })
            return
        }
        try {
            if (mEngine?.isRunning == true) {
                CoreService.getInstance().recordStop(mEngine)
            }
        } catch (e: Exception) {
            LogUtil.e("GSAiEngineModule stopRecord exception-> ${e.message}")
        }

    }

    /**
     * Replies at once on the calling thread: 1 after destroying, or 0 if an exception is thrown.
     * Clearing mEngine makes later calls answer -1 until initAIEngine runs again.
     */
    @JSMethod(uiThread = true)
    fun release(callback: CallBackFunction) {
        try {
            LogUtil.i("GSAiEngineModule release 释放引擎资源")
            mEngine?.destory()
            mEngine = null
            callback.onCallBack(mGson.toJson(EngineResult(1)))
        } catch (e: Exception) {
            callback.onCallBack(mGson.toJson(EngineResult(0)))
            LogUtil.e("GSAiEngineModule 释放引擎资源异常 " + e.message)
        }
    }

    /**
     * 发送英语预习完成事件
     */
    @JSMethod(uiThread = true)
    fun completeTask() {
        // Posts the event and sends no reply to JavaScript.
        EventBus.getDefault().post(EventBean(EnglishHomeworkEventType.ENGLISH_PREVIEW_COMPLETE))
    }


    /**
     * Called on the UI thread from the listener. A null recordFile replies -1 at once; otherwise
     * recordFile.toString() is passed as the file to upload with mUploadToken.
     */
    internal fun uploadQiNiu(result: String, recordFile: RecordFile?) {
        if (null == recordFile) {
            val evaluationResult = mGson.toJson(EvaluationResult(-1))
            mJSCallback?.onCallBack(evaluationResult)
            return
        }
        LogUtil.w("开始上传七牛")
        Upload.upload(
            0,
            mUploadToken,
            recordFile.toString(),
            false,
            false,
            object : Upload.UploadListener {
                override fun uploadSuccess(vararg url: String) {
                    LogUtil.w("上传成功" + url[0])
                    // url[0] becomes recordKey and url[1] becomes recordUrl, next to the score
                    // JSON.
                    val evaluationResult = mGson.toJson(EvaluationResult(0, result, url[0], url[1]))
                    mJSCallback?.onCallBack(evaluationResult)
                }

                override fun uploadError() {
                    LogUtil.w("上传失败")
                    val evaluationResult = mGson.toJson(EvaluationResult(-1))
                    mJSCallback?.onCallBack(evaluationResult)
                }
            })
    }

    /**
     * code is 1 for success and 0 for failure.
     */
    data class EngineResult(var code: Int = 0)


    /**
     * Property names must match the keys of the startRecord JSON, because Gson maps them by name.
     */
    private data class EvaluationParam(
        var refText: String = "",
        var coreType: Int = 0,
        var uploadRecord: Int = 0,
        var uploadToken: String = ""
    )

    /**
     * resultCode is 0 on success, -1 on failure, or the engine error code from onError. result,
     * recordKey and recordUrl stay empty unless they are filled.
     */
    data class EvaluationResult(
        var resultCode: Int = 0,
        var result: String = "",
        var recordKey: String = "",
        var recordUrl: String = ""
    )

    /**
     * Numeric coreType values that JavaScript sends; any value not listed here means word scoring.
     */
    object LocalCoreType {
        const val SENTENCE = 9
        const val PRED = 10
    }


}
