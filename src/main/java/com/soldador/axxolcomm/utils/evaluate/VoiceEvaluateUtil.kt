/*
 * Wraps a SingEngine speech-scoring engine. It builds the engine on a background thread, starts
 * and stops evaluations described by a VoiceEvaluateBean, and relays engine events to an
 * OnEvaluateVoiceCallback. When the engine has not yet reported ready, startVoiceEvaluate re-runs
 * initSingEngine instead of starting; the listener's onReady then sets isInitSuccess and replays
 * the stored mVoiceData if a callback is still set. mEvaluateCallback is shared state: a start
 * takes it from the bean, a stop swaps in the result callback, and onResult, cancelVoiceEvaluate
 * and deleteSafe clear it. Most listener events are posted through ViewUtil.runOnUiThread before
 * they reach the callback.
 */
package com.soldador.axxolcomm.utils.evaluate

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.constraint.AudioTypeEnum
import com.constraint.CoreProvideTypeEnum
import com.constraint.ResultBody
import com.soldador.axxolcomm.utils.ReportLog
import com.solvadex.utils.ViewUtil
import com.xs.SingEngine
import com.xs.impl.AudioErrorCallback
import com.xs.impl.OnRealTimeResultListener
import com.xs.impl.ResultListener
import com.xs.impl.WarrantIdNeedUpdateCallback
import java.io.File
import org.json.JSONObject

/**
 * 描述:语音测评工具类
 *
 *
 */
class VoiceEvaluateUtil(callback: OnEvaluateVoiceCallback?) : WarrantIdNeedUpdateCallback,
    AudioErrorCallback {

    val TAG: String = VoiceEvaluateUtil::class.java.simpleName
    /**
     * Null until the init thread creates it, and null again after deleteSafe, so the next start
     * goes down the re-init path.
     */
    var mEngine: SingEngine? = null
    /**
     * Last bean passed to a start; onReady replays it, and stop, cancelVoiceEvaluate and
     * deleteSafe clear it.
     */
    var mVoiceData: VoiceEvaluateBean? = null
    /**
     * Receiver of the listener's events; every listener method reads it when it runs, so replacing
     * or clearing it redirects or drops the events still pending.
     */
    var mEvaluateCallback: OnEvaluateVoiceCallback? = null

    private val APP_KEY = "YOUR_APP_KEY"
    private val SECRET_KEY = "YOUR_SECRET_KEY"
    private val WORD_CORE_TYPE = "en.word.score"//单词类型
    private val PRED_CORE_TYPE = "en.pred.score"//段落类型预测
    private val SENT_CORE_TYPE = "en.sent.score"//句子类型
    var mIsUseVad: Boolean = false
    /**
     * Stored unscaled; initSingEngine multiplies them, so the default front value 10000 becomes
     * 15000 and the default back value 10000 becomes 25000.
     */
    var mFrontVadTime: Long = 10000
    var mBackVadTime: Long = 10000
    /**
     * Warrant id, timeout and user id are handed to the engine on every start, so a setAuthInfo
     * call takes effect at the next start.
     */
    private var mWarrantId: String = ""
    private var mAuthTimeout: Long = 0
    private var mUserId: String? = ""
    /**
     * Set false at the beginning of each init and set true only by the listener's onReady, not by
     * createEngine.
     */
    var isInitSuccess = false

    /**
     * Kept apart from mEvaluateCallback so warrant-update notices still arrive after the
     * per-evaluation callback is cleared.
     */
    var mIdNeedUpdatecallback: OnEvaluateVoiceCallback? = callback
    /**
     * Set by onEnd on a non-zero code and reset by each start; while it is true, stop reports an
     * error and cancels instead of stopping.
     */
    var isNonsupportEvaluate: Boolean = false
    /**
     * Chooses the *WithCustomAudio engine calls in start, stop, cancel and delete; stop,
     * cancelVoiceEvaluate and deleteSafe reset it to false.
     */
    private var mIsCustomAudio: Boolean = false//是否使用第三方
    /**
     * Lets the 40092 error reach the callback once per evaluation; start and onEnd reset it.
     */
    private var onRecordLengthOut: Boolean? = false


    /**
     * Runs on a new thread so the caller is not blocked; success is signalled later through
     * onReady, and a failure is sent to the callback that is set at that moment.
     */
    fun initSingEngine(context: Context?) {
        val initThread = object : Thread() {
            override fun run() {
                try {
                    isInitSuccess = false
                    // The previous engine is released before it is replaced, so at most one engine
                    // is held here.
                    mEngine?.deleteSafe()
                    mEngine = SingEngine.newInstance(context)
                    // The cast is needed because setListener takes a ResultListener, while
                    // evaluateListenner returns the real-time listener type.
                    mEngine?.setListener(evaluateListenner() as ResultListener)
                    mEngine?.setWarrantIdNeedUpdateCallback(this@VoiceEvaluateUtil)
                    mEngine?.setAudioErrorCallback(this@VoiceEvaluateUtil)
                    mEngine?.setServerType(CoreProvideTypeEnum.CLOUD)
                    // The VAD settings are read only here, so setVadTime must come before
                    // initSingEngine to take effect.
                    if (mIsUseVad) {
                        mEngine?.setOpenVad(true, "vad.0.1.bin")
                        mEngine?.setFrontVadTime((mFrontVadTime * 1.5).toLong())
                        mEngine?.setBackVadTime((mBackVadTime * 2.5).toLong())
                    } else  mEngine?.setOpenVad(false, null)

                    val value = mEngine?.buildInitJson(APP_KEY, SECRET_KEY)

                    mEngine?.enableVolume()
                    // The init JSON built from the two keys must be set before createEngine.
                    mEngine?.setNewCfg(value)

                    mEngine?.setAudioType(AudioTypeEnum.WAV)
                    mEngine?.createEngine()
                    ReportLog.log("VoiceEvaluateUtil", "先声引擎初始化成功")
                } catch (e: Exception) {
                    ReportLog.log("VoiceEvaluateUtil", "先声引擎初始化异常-->${e.message}，context=$context")
                    e.printStackTrace()
                    // The reference is captured before posting, so the error goes to the callback
                    // that was set at failure time even if the field changes meanwhile.
                    val errorCallback = mEvaluateCallback
                    ViewUtil.runOnUiThread(object : Runnable {
                        override fun run() {
                            errorCallback?.onError(-1, e.message)
                        }
                    })
                }
            }
        }
        initThread.start()
    }
    fun setAudioData(data: ByteArray) {
        // Feeds the whole array to the engine; this pairs with startWithCustomAudio.
        mEngine?.ssoundFeedWithCustomAudio(data, data.size)
    }
    /**
     * 注意!!!! startVoiceEvaluate与stopVoiceEvaluate  startRecord stopRecord要保证成对出现
     * @param voiceData 语音测评实体类
     * @param isCustomAudio 是否使用第三方录音机
     */
    fun startVoiceEvaluate(voiceData: VoiceEvaluateBean?, isCustomAudio: Boolean = false){
        // The flag is stored before delegating, and the onReady replay calls the one-argument
        // overload, so the choice holds across a re-init.
        mIsCustomAudio = isCustomAudio
        startVoiceEvaluate(voiceData)
    }

    /**
     * 注意!!!! startVoiceEvaluate与stopVoiceEvaluate  startRecord stopRecord要保证成对出现
     * @param voiceData 语音测评实体类
     */
    fun startVoiceEvaluate(voiceData: VoiceEvaluateBean?){
        this.onRecordLengthOut = false
        ReportLog.log(TAG,"startVoiceEvaluate-->voiceData=$voiceData,callback=${voiceData?.evaluateCallback?.hashCode()},使用第三方录音机=" + mIsCustomAudio)
        // A null bean returns after logging and leaves the previous bean and callback in place.
        if (voiceData == null) return
        this.mVoiceData = voiceData
        isNonsupportEvaluate = false
        mEvaluateCallback = voiceData.evaluateCallback
        if (isInitSuccess && mEngine != null){
            mEvaluateCallback?.onInitSuccess(true)
            try {
                val `object` = JSONObject()
                // A topicSubType of "1" selects the word type and "2" the sentence type; anything
                // else, including null, selects the paragraph type.
                `object`.put("coreType", getCoreType(voiceData.topicSubType))

                // An evaluateType of "2" scores against the reference audio at recordUrl; every
                // other value scores against textContent.
                if (TextUtils.equals("2", voiceData.evaluateType)) {
                    `object`.put("enableCompareAudio", 1)
                    `object`.put("std_audio_url", voiceData.recordUrl)
                } else {
                    `object`.put("refText", voiceData.textContent)
                }
                `object`.put("rank", 100)
                `object`.put("feedback", 1)
                if (mIsCustomAudio) {
                    mEngine?.setCompress("raw")
                    // Custom audio is sent raw at the bean's sample rate, or 48000 when none is
                    // given; the built-in recorder uses an empty compress value and 16000.
                    val customSampleRate = mVoiceData?.customSampleRate ?: 48000L
                    ReportLog.log(TAG,"自定义音频采样率=${customSampleRate}")
                    mEngine?.setSampleRate(customSampleRate)
                }else{
                    mEngine?.setCompress("")
                    mEngine?.setSampleRate(16000)
                }
                mEngine?.setAuthInfo(mWarrantId, mAuthTimeout)
                mEngine!!.setStartCfg(mEngine!!.buildStartJson(mUserId, `object`))

                if (mIsCustomAudio) {
                    mEngine!!.startWithCustomAudio()
                }else mEngine!!.start()

            } catch (e: Exception) {
                ReportLog.log("VoiceEvaluateUtil", "先声引擎开始录音异常-->${e.message},data=${mVoiceData?.toString()}")
                e.printStackTrace()
                val errorCallback = mEvaluateCallback
                ViewUtil.runOnUiThread(object : Runnable {
                    override fun run() {
                        errorCallback?.onError(-1, e.message)
                    }
                })
            }
        } else {
            ReportLog.log(
                "VoiceEvaluateUtil",
                "本地初始化失败,重新初始化-->isInitSuccess=$isInitSuccess，mEngine=$mEngine," +
                        "voiceData=${voiceData.toString()}"
            )
            // The bean and callback are already stored, so once the new engine calls onReady this
            // start is replayed; an init failure goes to the bean's callback.
            initSingEngine(voiceData.context)
        }
    }

    /**
     * 注意!!!! startVoiceEvaluate与stopVoiceEvaluate  startRecord stopRecord要保证成对出现
     * @param resultCallback 语音测评结果回调
     */
    fun stopVoiceEvaluate(resultCallback: OnEvaluateVoiceCallback?) {
        ReportLog.log("VoiceEvaluateUtil", "stopVoiceEvaluate-->isNosupportEvaluate=$isNonsupportEvaluate,mIsCustomAudio=$mIsCustomAudio，mEngine=${mEngine==null}")
        // After a failed evaluation there is nothing to stop, so the result callback gets the
        // error and the session is cancelled, which also clears the bean and callback.
        if (isNonsupportEvaluate) {
            resultCallback?.onError(-1,"不支持测评")
            cancelVoiceEvaluate()
            ReportLog.log(
                "VoiceEvaluateUtil",
                "先声引擎异常取消isNosupportEvaluate-->$isNonsupportEvaluate,data=${mVoiceData?.toString()}"
            )
            return
        }

        // From here on onResult and onError go to resultCallback, not to the callback the start
        // used.
        this.mEvaluateCallback = resultCallback
        if(mIsCustomAudio){
            mEngine?.stopWithCustomAudio()
            mIsCustomAudio = false
        }else mEngine?.stop()
        this.mVoiceData = null
    }

    /**
     * Unlike cancelVoiceEvaluate, this calls the plain cancel even in custom-audio mode and keeps
     * the flags, bean and callback.
     */
    fun cancelEvaluate() {
        this.mEngine?.cancel()
    }

    /**
     * 取消语音测评
     */
    fun cancelVoiceEvaluate(){
        ReportLog.log("VoiceEvaluateUtil","cancelVoiceEvaluate-mIsCustomAudio=$mIsCustomAudio")
        if(mIsCustomAudio){
            mIsCustomAudio = false
            mEngine?.cancelWithCustomAudio()
        }else mEngine?.cancel()
        mVoiceData = null
        // Clearing the callback drops any engine event that arrives after the cancel.
        mEvaluateCallback = null
    }

    /**
     * 释放语音测评
     */
    fun deleteSafe() {
        ReportLog.log("VoiceEvaluateUtil","deleteSafe-mIsCustomAudio=$mIsCustomAudio")
        if(mIsCustomAudio){
            mIsCustomAudio = false
            // In custom-audio mode the engine is released with delete rather than deleteSafe;
            // either way the field is nulled, so the next start re-initializes.
            mEngine?.delete()
        }else mEngine?.deleteSafe()
        mEngine = null
        mVoiceData = null
        mEvaluateCallback = null
    }

    /**
     * 语音测评监听
     * @return
     */
    private fun evaluateListenner(): OnRealTimeResultListener {
        // Engine events are forwarded to mEvaluateCallback, most of them by posting through
        // ViewUtil.runOnUiThread; onBegin is the exception and forwards directly.
        return object : OnRealTimeResultListener {
            override fun onBegin() {
                ReportLog.log(TAG, "录音开始onBegin() called,data=${mVoiceData?.toString()}")
                mEvaluateCallback?.onBegin()
            }

            override fun onResult(jo: JSONObject) {
                ViewUtil.runOnUiThread(object : Runnable {
                    override fun run() {
                        Log.d(TAG, "onResult()，data=$jo")
                        ReportLog.log(TAG, "onResult() called,先声result=${getReadScore(jo)}，mIsCustomAudio=${mIsCustomAudio}")
                        //语音测评成功返回语音测评的结果
                        mEvaluateCallback?.onOK(jo.toString())
                        // The callback is cleared after delivery, so each evaluation yields at
                        // most one onOK.
                        mEvaluateCallback = null
                    }
                })
            }

            override fun onEnd(result: ResultBody?) {
                // A zero code, or a null result, counts as success and sends nothing here; the
                // score itself arrives through onResult.
                onRecordLengthOut = false
                val code = result?.code ?: 0
                val msg = result?.message
                //语音测评失败，返回失败的错误码code和错误信息msg
                if (code != 0) {
                    isNonsupportEvaluate = true
                    // These two codes also notify the constructor callback that the warrant must
                    // be renewed, besides the error below.
                    if (code == 41030 || code == 70017) {
                        this@VoiceEvaluateUtil.mIdNeedUpdatecallback?.onWarrantIdNeedUpdate()
                    }
                    ViewUtil.runOnUiThread(object : Runnable {
                        override fun run() {
                            mEvaluateCallback?.onError(code, msg)
                        }
                    })
                }
                ReportLog.log(
                    TAG,
                    "onEnd() called: code=$code,msg=$msg,data=${mVoiceData?.toString()}" + "，mIsCustomAudio= ${mIsCustomAudio}"
                )
            }

            override fun onUpdateVolume(i: Int) {
                ViewUtil.runOnUiThread(object : Runnable {
                    override fun run() {
                        mEvaluateCallback?.onUpdateVolume(i)
                        Log.d(TAG, "onUpdateVolume() called$i")
                    }
                })

            }

            override fun onRealTimeEval(result: JSONObject?) {
                testrealtime(result)
            }

            override fun onFrontVadTimeOut() {
                ViewUtil.runOnUiThread(object : Runnable {
                    override fun run() {
                        mEvaluateCallback?.onFrontVadTimeOut()
                        // The evaluation is stopped with the same callback, so the final result
                        // still reaches it after the timeout notice.
                        stopVoiceEvaluate(mEvaluateCallback)
                    }
                })
                ReportLog.log(TAG, "前置超时回调onFrontVadTimeOut() called")
            }

            override fun onBackVadTimeOut() {
                ReportLog.log(TAG, "onBackVadTimeOut() called")
                ViewUtil.runOnUiThread(object : Runnable {
                    override fun run() {
                        mEvaluateCallback?.onBackVadTimeOut()
                        stopVoiceEvaluate(mEvaluateCallback)
                    }
                })
            }

            override fun onRecordingBuffer(bytes: ByteArray, i: Int) {
                Log.d(TAG, "onRecordingBuffer() called$i，bytes=${bytes.size}")
            }

            override fun onRecordLengthOut() {
                ReportLog.log(TAG,"onRecordLengthOut() called，onRecordLengthOut=$onRecordLengthOut")
                ViewUtil.runOnUiThread(object : Runnable {
                    override fun run() {
                        // The flag is checked on the posted thread, so repeated engine reports
                        // produce one 40092 error; handleError uses that code to stop.
                        if (onRecordLengthOut == false) {
                            onRecordLengthOut = true
                            mEvaluateCallback?.onError(40092,"录音超时")
                        }
                    }
                })
            }

            override fun onReady() {
                isInitSuccess = true
                // When a callback is still set, the stored bean is started; startVoiceEvaluate
                // returns at once if mVoiceData is null.
                if (mEvaluateCallback != null) startVoiceEvaluate(mVoiceData)
                ReportLog.log(TAG, "onReady() called,mEvaluateCallback=${mEvaluateCallback==null}")

            }

            override fun onPlayCompeleted() {
                ReportLog.log(TAG, "onPlayCompeleted() called")
                ViewUtil.runOnUiThread(object : Runnable {
                    override fun run() {
                        mEvaluateCallback?.onPlayBackEnd()
                    }
                })
            }

            override fun onRecordStop() {
                ReportLog.log(TAG, "onRecordStop() called")
            }
        }
    }

    /**
     * 初始化错误回调
     */
    override fun onAudioError(p0: Int) {
        // Only logged; no callback is told of the recorder error.
        ReportLog.log(TAG, "录音器初始化错误onAudioError() called $p0")
    }

    /**
     *鉴权过期
     */
    override fun onWarrantIdNeedUpdate() {
        ReportLog.log(TAG, "onWarrantIdNeedUpdate()，鉴权过期")
        // Relays the engine's warrant-expiry notice to the constructor callback.
        mIdNeedUpdatecallback?.onWarrantIdNeedUpdate()
    }

    fun getVoiceUrl(): String {
        ReportLog.log(TAG, "音频地址${mEngine?.wavPath}")
        // Returns an empty string when there is no engine or no recorded path.
        return mEngine?.wavPath ?: ""
    }

    fun deleteSingleFile(filePathName: String?): Boolean {
        ReportLog.log(TAG, "音频地址删除前${mEngine?.wavPath}")
        // Returns false for a null or empty path, a missing file, a directory or a failed delete.
        if (filePathName.isNullOrEmpty()) return false
        val file = File(filePathName)
        if (file.exists() && file.isFile) {
            val delete: Boolean = file.delete()
            if (delete) {
                ReportLog.log(
                    TAG,
                    "音频地址删除成功${mEngine?.wavPath}音频地址删除前==$filePathName"
                )
            }
            return delete
        }
        return false
    }

    fun getReadScore(json: JSONObject): Long {
        val result = json.optJSONObject("result")
        if (result != null) {
            // optLong gives 0 when overall is missing, and a missing result object also gives 0.
            return result.optLong("overall")
        }
        return 0
    }

    /**
     * Joins the "char" of each realtime_details entry whose dp_type is 0 or 2, separated by spaces
     * and trimmed; for chars "he", "x", "lo" with dp_types 0, 1, 2 it sends "he lo". Nothing is
     * posted when the result object is missing, and exceptions are only printed.
     */
    internal fun testrealtime(jsonObject: JSONObject?) {
        val mStringBuilder = StringBuilder()
        try {
            val result = jsonObject?.optJSONObject("result")
            if (result != null) {
                val realtimeDetails = result.optJSONArray("realtime_details")
                if (realtimeDetails != null && realtimeDetails.length() > 0) {
                    for (i in 0 until realtimeDetails.length()) {
                        val realtimeObj = realtimeDetails.optJSONObject(i)
                        val dpType = realtimeObj.optInt("dp_type")
                        when (dpType) {
                            0, 2 -> mStringBuilder.append(realtimeObj.optString("char") + " ")
                        }
                    }
                }
                ViewUtil.runOnUiThread(object : Runnable {
                    override fun run() {
                        val charText = mStringBuilder.toString().trim { it <= ' ' }
                        mEvaluateCallback?.onRealTimeEval(charText)
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getCoreType(topicSubType: String?): String {
        when (topicSubType) {
            "1" -> return WORD_CORE_TYPE
            "2" -> return SENT_CORE_TYPE
            else -> return PRED_CORE_TYPE
        }
    }

    /**
     * These values are read only by initSingEngine, so they apply to the next engine that is
     * built.
     */
    fun setVadTime(isUseVad: Boolean, frontVadTime: Long, backVadTime: Long) {
        mIsUseVad = isUseVad
        mFrontVadTime = frontVadTime
        mBackVadTime = backVadTime
    }

    fun setAuthInfo(warrantId: String, authTimeout: Long = 0, userId: String?) {
        mWarrantId = warrantId
        mAuthTimeout = authTimeout
        mUserId = userId
    }

    /**
     * Plays back the engine's recorded audio; the listener's onPlayCompeleted then reports
     * onPlayBackEnd.
     */
    fun palyBack(){
        mEngine?.playback()
    }

    fun stopPalyBack(){
        mEngine?.stopPlayBack()
    }

    fun handleError(code: Int, msg: String?) {
        // Only the recording-timeout code acts: it stops with the current callback, so the result
        // still arrives there; every other code is ignored.
        if (code == 40092) {
            stopVoiceEvaluate(mEvaluateCallback)
        }
    }
}
