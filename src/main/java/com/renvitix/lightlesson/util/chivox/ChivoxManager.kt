/*
 * Wraps the speech-evaluation CoreService in a singleton that creates one engine, records speech,
 * scores it and reports every outcome as a JSON string through callbacks. initAIEngine fills the
 * global AIConfig and creates the engine asynchronously, storing it in mEngine; startRecord needs
 * that engine and launches a recording whose results arrive later in onAfterLaunch or onError.
 * Results go to the StopRecordCallBack installed by stopRecord, or to the startRecord callback
 * while none is installed. startRecord and stopRecord share the optTime throttle, and onDestroy
 * clears mEngine so the next startRecord starts initialization again.
 */
package com.renvitix.lightlesson.util.chivox

import com.alibaba.fastjson.JSON
import com.renvitix.lightlesson.entity.VoiceSdkBean
import com.blankj.utilcode.util.Utils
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
import com.brararel.base.STBaseConstants
import com.solvadex.utils.LangUtil

object ChivoxManager {

    /**
     * One lazily created Gson instance serializes the result beans for all callbacks except the
     * init error path.
     */
    val mGson: Gson by lazy {
        Gson()
    }
    val mCoreService: CoreService by lazy {
        CoreService.getInstance()
    }
    /**
     * Null until initCore's onCompletion runs and again after onDestroy; startRecord and
     * stopRecord refuse to work while it is null.
     */
    var mEngine: Engine? = null
    /**
     * Installed by stopRecord and cleared by startRecord, so it decides whether a session's
     * results reach the stop caller or the start caller.
     */
    var mStopRecordCallBack: StopRecordCallBack? = null
    /**
     * Time of the last accepted start or stop; another call within 1000 ms is rejected. For
     * example, a start at 10000 ms followed by a stop at 10400 ms gives 400 < 1000, so the stop
     * returns status 0.
     */
    var optTime = 0L

    /**
     * Chosen on each start and read in onAfterLaunch to decide whether per-phone details must be
     * present.
     */
    var mCoreType: CoreType? = null

     // 初始化引擎
    fun initAIEngine(callback: CallBack?) {
        // 创建引擎配置
        initConfig()
        // The cloud server address comes from STBaseConstants; initConfig must already have filled
        // AIConfig before initCore reads it.
        val createParam = CoreCreateParam(
            STBaseConstants.cloudServer,
            20,
            60,
            true
        )
        createParam.cloudConnectTimeout = 20
        createParam.cloudServerTimeout = 60
        createParam.vadSpeechLowSeek = 500
        // 初始化引擎
        mCoreService.initCore(Utils.getApp(), createParam, object : OnCreateProcessListener {
            // On failure mEngine stays unchanged and the caller receives EngineResult with status
            // 0.
            override fun onError(errorCode: Int, errMsg: ErrorCode.ErrorMsg) {
                MessageUtil.getInstance().showMessageOfErrorCode(errorCode)
                LogUtil.w("语音引擎初始化失败==" + errMsg.description + "==" + errMsg.reason + "==" + errMsg.suggest + "==" + errMsg.errorId)
                // 初始化失败
                val engineResult = EngineResult(0)
                callback?.onCallBack(Gson().toJson(engineResult))
            }

            // Storing the engine here is what lets later startRecord calls get past their null
            // check.
            override fun onCompletion(resultCode: Int, aiengine: Engine) {
                mEngine = aiengine
                LogUtil.w("语音引擎初始化成功" + aiengine + "====" + aiengine.pointer)

                // 初始化成功
                val engineResult = EngineResult(1)
                callback?.onCallBack(mGson.toJson(engineResult))
            }
        })
    }

    /**
     * Every resource path is built under the app's files directory, so the provision file and the
     * VAD binary must already exist there.
     */
    private fun initConfig() {
        val config  = AIConfig.getInstance()
        config.appKey = STBaseConstants.appKey
        config.secretKey = STBaseConstants.secertKey
        config.userId = STBaseConstants.userId
        config.provisionFile =
            FileHelper.getFilesDir(Utils.getApp()).absolutePath + "/" + STBaseConstants.provisionFilename
        config.vadRes =
            FileHelper.getFilesDir(Utils.getApp()).absolutePath + "/vad/bin/vad.0.9/vad.0.9.bin"
        config.recordFilePath =
            FileHelper.getFilesDir(Utils.getApp()).absolutePath + "/" + "Records"
        config.resdirectory =
            FileHelper.getFilesDir(Utils.getApp()).absolutePath + "/Resources"
    }
    // 开始录音
    fun startRecord(jsonParams: String, callback: CallBack) {
        // A start within one second of the previous start or stop fails at once with status 0,
        // without touching the engine.
        if (System.currentTimeMillis() - optTime < 1000){
            val error = EvaluationResult(0,"初始化失败")
            callback.onCallBack(mGson.toJson(error))
            return
        }
        optTime = System.currentTimeMillis()
        // Clearing the stop callback sends this session's results to the start callback until
        // stopRecord installs a new one.
        mStopRecordCallBack = null
        // A missing engine triggers initialization with no callback, and this call still fails; a
        // later start can succeed once onCompletion has stored the engine.
        if (mEngine == null) {
            // 初始化
            initAIEngine(null)
            // 引擎尚未初始化完成
            val error = EvaluationResult(0,"初始化失败")
            callback.onCallBack(mGson.toJson(error))
            return
        }

        // Gson throws on malformed JSON, and that exception propagates out of startRecord.
        val param = mGson.fromJson(jsonParams, EvaluationParam::class.java)
        // 按题目子类型选择评测内核
        mCoreType = when (param.topicSubType) {
            1 ->  CoreType.en_word_score
            2 ->  CoreType.en_sent_score
            else ->  CoreType.en_word_score
        }
        //设置请求参数
        val launchParam = CoreLaunchParam(
            true,
            mCoreType,
            param.textContent, true
        )
        // Phone details are requested so the word-scoring check in onAfterLaunch can find
        // details[0].phone.
        launchParam.isResultDetailsPhoneForEnWordScore = true
        val request = launchParam.request
        request.rank = Rank.rank100
        launchParam.precision = 1.0f
        launchParam.isVadEnable = false
        launchParam.isSoundIntensityEnable = false

        //开始录音
        mCoreService.recordStart(
            Utils.getApp(),
            mEngine,
            -1,
            launchParam,
            object : OnLaunchProcessListener {
                override fun onBeforeLaunch(time: Long) {
                }

                /**
                 * 开口说评测结束回调
                 */
                override fun onAfterLaunch(resultCode: Int, jsonResult: JsonResult?, recordFile: RecordFile?) {
                    // Codes 0 and 1 report a failure and return, so the null check below is not
                    // reached for them.
                    if (resultCode == 1) {
                        MessageUtil.getInstance().showMessageOfErrorCode("-2")
                        if (mStopRecordCallBack == null) {
                            callback.onCallBack(mGson.toJson(EvaluationResult(0, "评测resultCode ！= 4 ,5")))
                        } else {
                            mStopRecordCallBack?.onCallBack(mGson.toJson(EvaluationResult(0, "评测resultCode ！= 4 ,5")))
                        }
                        return
                    }
                    else if (resultCode == 0) {
                        MessageUtil.getInstance().showMessageOfErrorCode("-1")
                        if (mStopRecordCallBack == null) {
                            callback.onCallBack(mGson.toJson(EvaluationResult(0, "评测resultCode ！= 4 ,5")))
                        } else {
                            mStopRecordCallBack?.onCallBack(mGson.toJson(EvaluationResult(0, "评测resultCode ！= 4 ,5")))
                        }
                        return
                    }

                    // A code other than 0 or 1 can still arrive without a JSON result, and it is
                    // reported with status 0.
                    if (jsonResult == null) {
                        val bean = EvaluationResult(0, "jsonResult == null")
                        if (mStopRecordCallBack == null) {
                            callback.onCallBack(mGson.toJson(bean))
                        } else {
                            mStopRecordCallBack?.onCallBack(mGson.toJson(bean))
                        }
                        return
                    }
                    // Only codes 4 and 5 are treated as a finished evaluation; code 3 is only
                    // logged, and other codes deliver no callback.
                    when (resultCode) {
                        //评测结束回调
                        4, 5 -> {
                            LogUtil.d("GSAiEngineModule onAfterLaunch success jsonResult-> $jsonResult recordFile-> $recordFile")
                            // The raw result is parsed with fastjson into VoiceSdkBean, while
                            // replies are still serialized with Gson.
                            val bean = JSON.parseObject(jsonResult.toString(), VoiceSdkBean::class.java)
                            // From here on, every outcome goes only through mStopRecordCallBack;
                            // if stopRecord has not installed one, no callback runs.
                            if (bean.result == null) {
                                MessageUtil.getInstance().showMessageOfErrorCode("-5")
                                mStopRecordCallBack?.onCallBack(mGson.toJson(EvaluationResult(0, "评测result为空")))
                                return
                            }
                            if (LangUtil.isEmpty(bean.result.details)) {
                                MessageUtil.getInstance().showMessageOfErrorCode("-5")
                                mStopRecordCallBack?.onCallBack(mGson.toJson(EvaluationResult(0, "评测details 为空")))
                                return
                            }

                            // Word scoring also needs phone detail on the first entry; sentence
                            // scoring skips this check.
                            if (mCoreType == CoreType.en_word_score) {
                                if (LangUtil.isEmpty(bean.result.details[0].phone)) {
                                    MessageUtil.getInstance().showMessageOfErrorCode("-5")
                                    mStopRecordCallBack?.onCallBack(mGson.toJson(EvaluationResult(0, "评测phone 为空")))
                                    return
                                }
                            }
                            MessageUtil.getInstance().showMessageOfErrorCode(bean.result.info.tipId)
                            // overall is converted with toInt, so any value that converts to 0 is
                            // reported as a status 0 failure rather than a score.
                            if (bean.result.overall.toInt() == 0){
                                mStopRecordCallBack?.onCallBack(mGson.toJson(EvaluationResult(0, "评测0分")))
                                return
                            }
                            //成功
                            val score = ScoreBean(bean.result.overall)
                            // Status 1 carries the raw overall value wrapped in ScoreBean.
                            mStopRecordCallBack?.onCallBack(mGson.toJson(EvaluationResult(1, "成功",score)))
                        }
                        3 -> LogUtil.d("ChivoxManager ->音量")
                        else -> {
                        }
                    }
                }

                // The engine's error code becomes the status in EvaluationResult, so a caller
                // cannot rely on status 0 alone to detect failure.
                override fun onError(errorCode: Int, errMsg: ErrorCode.ErrorMsg?) {
                    LogUtil.d("GSAiEngineModule onError errorCode-> $errorCode  errorMsg-> ${errMsg?.reason}")
                    if (mStopRecordCallBack == null) {
                        callback.onCallBack(mGson.toJson(EvaluationResult(errorCode,"")))
                    } else {
                        mStopRecordCallBack?.onCallBack(mGson.toJson(EvaluationResult(errorCode,"")))
                    }
                    MessageUtil.getInstance().showMessageOfErrorCode(errorCode)

                }

                override fun onRealTimeVolume(levelF: Double) {

                }
            })

    }

    /**
     * stopRecord shares the throttle with startRecord, and it installs its callback before the
     * engine check, so that callback also receives the asynchronous result of the running session.
     */
    fun stopRecord(callback: StopRecordCallBack?) {
        if (System.currentTimeMillis() - optTime < 1000){
            callback?.onCallBack(mGson.toJson(EvaluationResult(0,"初始化失败")))
            return
        }
        optTime = System.currentTimeMillis()
        mStopRecordCallBack = callback
        if (mEngine == null){
            callback?.onCallBack(mGson.toJson(EvaluationResult(0,"初始化失败")))
            return
        }
        // 停止录音，评测结果经 mStopRecordCallBack 回调
        try {
            // When the engine is not running, recordStop is skipped and no callback is made here.
            if (mEngine!= null && mEngine!!.isRunning){
                mCoreService.recordStop(mEngine)
            }
        }catch (e:Exception){
            callback?.onCallBack(mGson.toJson(EvaluationResult(0,"失败")))
            LogUtil.e("GSAiEngineModule stopRecord exception-> " + e.message)
        }
    }

    /**
     * Destroying the engine and clearing mEngine forces the next startRecord to initialize again;
     * EngineResult reports 1 on success and 0 if destory throws.
     */
    fun onDestroy(callback: CallBack?) {
        try {
            LogUtil.i("GSAiEngineModule release 释放引擎资源")
            mEngine?.destory()
            mEngine = null
            callback?.onCallBack(mGson.toJson(EngineResult((1))))
        } catch (e: Exception) {
            callback?.onCallBack(mGson.toJson(EngineResult(0)))
            LogUtil.e("GSAiEngineModule 释放引擎资源异常 " + e.message)
        }
    }

    /**
     * Receives JSON for engine init and destroy, and for start results while no stop callback is
     * installed.
     */
    interface CallBack{
        fun onCallBack(json:String)
    }
    /**
     * Same shape as CallBack; the instance installed by stopRecord takes over result delivery for
     * the current session.
     */
    interface StopRecordCallBack{
        fun onCallBack(json:String)
    }
}
