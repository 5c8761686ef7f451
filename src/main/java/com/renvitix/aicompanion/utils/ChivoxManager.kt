/*
 * Wraps the Chivox speech-evaluation SDK in a process-wide singleton that turns each engine
 * outcome into a JSON string handed to a CallBack. initAIEngine writes the global AIConfig, then
 * asks CoreService for an Engine, which it stores in mEngine. startRecord reads an EvaluationParam
 * from JSON, launches a scored recording on that engine, and checks the result before sending a
 * score and then starting an upload. stopRecord ends a running recording, and the evaluation then
 * arrives through the listener that startRecord registered. onDestroy releases the engine. The
 * shared fields (mEngine, mCoreType, optTime, the upload token and file) link these calls, so the
 * engine must be ready before a recording starts.
 */
package com.renvitix.aicompanion.utils

import com.blankj.utilcode.util.Utils
import com.soldador.englishhomework.util.MessageUtil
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
import com.google.gson.Gson
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.LangUtil
import com.solvadex.utils.upload.Upload
import com.renvitix.aicompanion.entity.VoiceEngineBean
import com.brararel.base.STBaseApplication
import com.brararel.base.STBaseConstants

object ChivoxManager {
    /**
     * Set only in initAIEngine's onCompletion and cleared by onDestroy; startRecord and stopRecord
     * both refuse to work while it is null.
     */
    var mEngine: Engine? = null //engine引擎对象
    /**
     * Copied from EvaluationParam.token when a result with code 4 or 5 arrives, and read later by
     * uploadQiNiu.
     */
    private var mUploadToken: String? = null //上传七牛的token
    private var mRecordFile: RecordFile? = null //上传七牛的文件
    /**
     * Chosen again on every startRecord call and read inside the result listener to decide whether
     * phone-level details are required.
     */
    var mCoreType: CoreType? = null//评测内容类型
    /**
     * Debounce timestamp shared by startRecord and stopRecord; for example, a start at t=10000
     * sets it to 10000, and a stop at t=10600 sees 600 < 1000, so it returns the "too frequent"
     * message and does not stop the engine.
     */
    var optTime: Long = 0
    val mGson by lazy {
        Gson()
    }
    val mCoreService by lazy {
        CoreService.getInstance()
    }


    /**
     * @method 初始化奇点引擎
     */
    fun initAIEngine(callBack: CallBack?) {
        // Must run before initCore, because the keys and resource paths reach the SDK through the
        // AIConfig singleton.
        initConfig()
        /**
         * 第一个参数为引擎启动方式，此处用了云连接引擎。
         * 第二个参数为本地协议连接超时时间，此处设置了15秒。
         * 第三个参数为在线协议连接超时时间，此处设置了15秒。
         * 第四个参数表示是否开启预连接，此处用true开启了预连接功能。
         */
        val createParam = CoreCreateParam(STBaseConstants.cloudServer, 15, 15, true)
        createParam.cloudConnectTimeout = 15
        createParam.cloudServerTimeout = 15
        createParam.vadSpeechLowSeek = 500;
        mCoreService.initCore(
            STBaseApplication.getApplication(),
            createParam,
            object : OnCreateProcessListener {
                // On failure mEngine keeps its previous value and the caller receives code 0;
                // callBack may be null, as it is when startRecord triggers a re-init.
                override fun onError(errorCode: Int, errMSG: ErrorCode.ErrorMsg) {
                    MessageUtil.getInstance().showMessageOfErrorCode(errorCode)
                    LogUtil.w("语音引擎初始化失败==" + errMSG.description + "==" + errMSG.reason + "==" + errMSG.suggest + "==" + errMSG.errorId)
                    val result = Gson().toJson(EngineResult(code = 0))
                    callBack?.onCallBack(result)
                }

                // Success is reported as code 1 only after mEngine is assigned, so a caller
                // reacting to this result can start recording immediately.
                override fun onCompletion(resultCode: Int, aiengine: Engine) {
                    //获得一个engine对象，供开始评测使用
                    mEngine = aiengine
                    LogUtil.w("语音引擎初始化成功" + aiengine + "====" + aiengine.pointer)
                    val result = mGson.toJson(EngineResult(code = 1))
                    callBack?.onCallBack(result)

                }
            })
    }

    /**
     * @method 初始化参数配置
     */
    private fun initConfig() {
        val config = AIConfig.getInstance()
        config.appKey = STBaseConstants.appKey
        config.secretKey = STBaseConstants.secertKey
        /**
         * 以下是可选项。
         * 指定了授权文件就不需要在AIConfig中写入appKey和secretKey了。
         */
        config.userId = STBaseConstants.businessUserId
        // The provision file, VAD model, recordings and resources all resolve under the app's
        // private files directory, so they must be copied there beforehand.
        config.setProvisionFile(FileHelper.getFilesDir(Utils.getApp()).absolutePath + "/" + STBaseConstants.provisionFilename)
        config.vadRes = FileHelper.getFilesDir(Utils.getApp()).absolutePath + "/vad/bin/vad.0.9/vad.0.9.bin"
        config.recordFilePath = FileHelper.getFilesDir(Utils.getApp()).absolutePath + "/Records"

        //资源也可以指定为指定的sdcard下的目录，目录中需要包含serial.number、module和audiolog文件
        config.resdirectory = FileHelper.getFilesDir(Utils.getApp()).absolutePath + "/Resources"
    }

    /**
     * @method 开始录音
     */
    fun startRecord(param: String, callBack: CallBack) {
        // A second call within one second of the last start or stop is rejected, and optTime is
        // not refreshed by the rejected call.
        if (System.currentTimeMillis() - optTime < 1000) {
            val resultJson = mGson.toJson(EvaluationResult(status = 0, errorMessage = "初始化失败"))
            callBack.onCallBack(resultJson)
            return
        } else {
            optTime = System.currentTimeMillis()
        }
        // With no engine, initialization starts asynchronously with no callback and this call
        // fails at once, so the caller has to retry after the engine is ready.
        if (mEngine == null) {
            initAIEngine(null)
            val resultJson = mGson.toJson(EvaluationResult(status = 0, errorMessage = "初始化失败"))
            callBack.onCallBack(resultJson)
            return
        } else {

            // topicSubType 2 selects sentence scoring; 1 or any other value, including a missing
            // field, falls back to word scoring.
            val evaluationParam = mGson.fromJson(param, EvaluationParam::class.java)
            when (evaluationParam.topicSubType) {
                1 -> mCoreType = CoreType.en_word_score
                2 -> mCoreType = CoreType.en_sent_score
                else -> mCoreType = CoreType.en_word_score
            }
            //评测启动参数，引擎实例在recordStart中传入以实现复用
            val param = CoreLaunchParam(
                true,
                mCoreType,
                evaluationParam.textContent,
                true
            )
            // Phone details are requested for word scoring because the result check below rejects
            // a word result whose first detail has no phone data.
            param.setResultDetailsPhoneForEnWordScore(true)
            val request = param.request
            //设置评分等级等参数，无特殊需求可以直接跳过这一步
            request.rank = Rank.rank100
            param.precision = 1f
            param.setVadEnable(false)
            param.setSoundIntensityEnable(false)

            // The same stored engine is reused for every launch, and the listener below reports
            // the outcome through the callBack captured here.
            mCoreService.recordStart(
                Utils.getApp(),
                mEngine,
                -1,
                param,
                object : OnLaunchProcessListener {
                    //评测完毕，返回评测结果和录音文件
                    override fun onAfterLaunch(
                        resultCode: Int,
                        jsonResult: JsonResult?,
                        recordfile: RecordFile?
                    ) {
                        // Codes 1 and 0 are treated as errors before jsonResult is checked, so a
                        // code-1 result with a valid jsonResult still reports a server error.
                        if (resultCode == 1) {
                            val resultJson = mGson.toJson(
                                EvaluationResult(
                                    status = 0, errorMessage = "服务器错误"
                                )
                            )
                            callBack.onCallBack(resultJson)
                            return
                        } else if (resultCode == 0) {
                            val resultJson = mGson.toJson(
                                EvaluationResult(
                                    status = 0, errorMessage = "服务器繁忙"
                                )
                            )
                            callBack.onCallBack(resultJson)
                            return
                        } else if (jsonResult == null) {
                            val resultJson = mGson.toJson(
                                EvaluationResult(
                                    status = 0, errorMessage = "数据错误"
                                )
                            )
                            callBack.onCallBack(resultJson)
                            return
                        } else {
                            // Only codes 3, 4 and 5 are handled here; a volume (3) or any other
                            // code sends nothing to callBack.
                            when (resultCode) {
                                3 -> {
                                    LogUtil.d("ChivoxManager ->音量")
                                }
                                4, 5 -> {
                                    LogUtil.w("ChivoxManager：$jsonResult")
                                    //上传七牛。
                                    mRecordFile = recordfile
                                    mUploadToken = evaluationParam.token
                                    val engineResult = mGson.fromJson(
                                        jsonResult.toString(),
                                        VoiceEngineBean::class.java
                                    )
                                    // Three cases produce the same retry message: a null result,
                                    // empty details, or, for word scoring, an empty phone list on
                                    // the first detail.
                                    if (engineResult.result == null) {
                                        val resultJson = mGson.toJson(
                                            EvaluationResult(
                                                status = 0, errorMessage = "评测失败，建议重新再试！"
                                            )
                                        )
                                        callBack.onCallBack(resultJson)
                                        return
                                    } else if (LangUtil.isEmpty(engineResult.result!!.details)) {
                                        val resultJson = mGson.toJson(
                                            EvaluationResult(
                                                status = 0, errorMessage = "评测失败，建议重新再试！"
                                            )
                                        )
                                        callBack.onCallBack(resultJson)
                                        return
                                    } else if (mCoreType == CoreType.en_word_score
                                        && LangUtil.isEmpty(engineResult.result!!.details!![0].phone)
                                    ) {
                                        val resultJson = mGson.toJson(
                                            EvaluationResult(
                                                status = 0, errorMessage = "评测失败，建议重新再试！"
                                            )
                                        )
                                        callBack.onCallBack(resultJson)
                                        return
                                    }

                                    // The tip ID is delivered before the success JSON, so a
                                    // CallBack receives onChivoxTips first for each successful
                                    // evaluation.
                                    callBack.onChivoxTips(
                                        engineResult.result!!.info.tipId
                                    )
                                    // The success payload carries only the overall score, wrapped
                                    // in ScoreBean, with status 1.
                                    val successJson = mGson.toJson(
                                        EvaluationResult(
                                            status = 1,
                                            errorMessage = "成功",
                                            data = ScoreBean(
                                                overall = engineResult.result!!.overall
                                            )
                                        )
                                    )
                                    callBack.onCallBack(successJson)
                                    //上传到七牛
                                    uploadQiNiu(jsonResult, callBack, param = successJson)

                                }
                            }
                        }
                    }

                    override fun onBeforeLaunch(time: Long) {
                    }

                    // The SDK error code is placed in status with an empty message, and
                    // MessageUtil shows a user-facing message for the same code.
                    override fun onError(errorCode: Int, errorMsg: ErrorCode.ErrorMsg?) {
                        LogUtil.d("GSAiEngineModule onError errorCode-> $errorCode  errorMsg-> ${errorMsg?.reason}")
                        var errorJson = mGson.toJson(
                            EvaluationResult(
                                status = errorCode, errorMessage = ""
                            )
                        )
                        callBack.onCallBack(errorJson)
                        MessageUtil.getInstance().showMessageOfErrorCode(errorCode)

                    }

                    override fun onRealTimeVolume(volume: Double) {
                        //每次采集到音频数据时都会返回
                    }
                })
        }
    }

    /**
     * @method 上传七牛云
     */
    internal fun uploadQiNiu(
        jsonResult: JsonResult,
        callback: CallBack,
        param: String
    ) {
        LogUtil.w("开始上传七牛：$mUploadToken")
        // Sends the string form of the most recently stored record file with the most recently
        // stored token; both come from the latest code 4 or 5 result.
        Upload.upload(
            0,
            mUploadToken,
            mRecordFile.toString(),
            false,
            false,
            object : Upload.UploadListener {
                // Only the first returned URL is logged, and nothing is passed back to the caller.
                override fun uploadSuccess(vararg url: String) {
                    LogUtil.w("上传成功" + url[0])
                }

                override fun uploadError() {
                    LogUtil.e("上传失败")
                }
            })
    }

    /**
     * @method 结束录音
     */
    fun stopRecord(callBack: StopRecordCallBack?) {
        // Uses the same one-second window as startRecord, so a stop within a second of a start is
        // refused and the recording keeps going.
        if (System.currentTimeMillis() - optTime < 1000) {
            if (callBack != null) {
                val param = mGson.toJson(EvaluationResult(status = 0, errorMessage = "您点击太频繁了，请稍后再试!"))
                callBack.onCallBack(param)
            }
            return
        } else {
            optTime = System.currentTimeMillis()
        }
        // Unlike startRecord, no re-initialization is started here.
        if (mEngine == null) {
            if (callBack != null) {
                val param = mGson.toJson(EvaluationResult(status = 0, errorMessage = "初始化失败!"))
                callBack.onCallBack(param)
            }
        } else {
            try {
                //结束录音
                if (mEngine != null && mEngine!!.isRunning) {
                    //1、调用此stop方法之后engine引擎会返回已录制内容的评测结果；
                    //2、引擎状态由录音状态转为空闲状态，在空闲状态下可以startRecord开始录音评测；
                    mCoreService.recordStop(mEngine)
                }
            } catch (e: Exception) {
                // Only an exception from recordStop reaches StopRecordCallBack here, as a failure
                // message.
                if (callBack != null) {
                    val param = mGson.toJson(EvaluationResult(status = 0, errorMessage = "评测失败!"))
                    callBack.onCallBack(param)
                }
                LogUtil.e("GSAiEngineModule stopRecord exception-> " + e.message)
            }
        }
    }

    /**
     * Reports code 1 even when no engine existed, and code 0 only when destroying the engine
     * throws; after mEngine is cleared, the next startRecord starts a re-init.
     */
    fun onDestroy(callback: CallBack?) {
        try {
            LogUtil.i("GSAiEngineModule release 释放引擎资源")
            if (mEngine != null) {
                mEngine?.destory()
                mEngine = null
            }
            if (callback != null) {
                val result = mGson.toJson(EngineResult(code = 1))
                callback.onCallBack(result)
            }

        } catch (e: Exception) {
            if (callback != null) {
                val result = mGson.toJson(EngineResult(code = 0))
                callback.onCallBack(result)
            }

            LogUtil.e("GSAiEngineModule 释放引擎资源异常 " + e.message)
        }
    }
}
