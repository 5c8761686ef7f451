package com.soldador.app.activity.aiscene.core

import android.content.Context
import com.chivox.core.CoreService
import com.chivox.core.CoreType
import com.chivox.core.Engine
import com.chivox.core.OnCreateProcessListener
import com.chivox.core.OnLaunchProcessListener
import com.chivox.cube.output.JsonResult
import com.chivox.cube.output.RecordFile
import com.chivox.cube.param.CoreCreateParam
import com.chivox.cube.param.CoreLaunchParam
import com.chivox.cube.util.constant.ErrorCode
import com.soldador.englishhomework.util.MessageUtil
import com.solvadex.base.log.LogUtil
import com.brararel.base.STBaseConstants
import soldador.com.learn.studentapp.aiscene.core.OnVoiceProgressListener

/**
 * Description：情景对话的录音评测: one engine of the voice-evaluation SDK (Chivox) for the scene; records an answer
 * and hands its scoring result to the screen
 */
class AiSceneCoreService private constructor() {

    /** The scored answer, or the end of a recording that gave none. */
    interface OnRecordResultListener {
        fun onResult(result: String)

        fun onError()
    }

    private var mEngine: Engine? = null

    fun initCore(context: Context) {
        CoreService.getInstance().initCore(context, CoreCreateParam(STBaseConstants.cloudServer, 15, 15, true), object : OnCreateProcessListener {
            override fun onCompletion(resultCode: Int, engine: Engine) {
                mEngine = engine
            }

            override fun onError(errorCode: Int, errorMsg: ErrorCode.ErrorMsg) {
                LogUtil.w("语音引擎初始化失败==" + errorMsg.description + "==" + errorMsg.reason)
            }
        })
    }

    /**
     * Records the student's answer and scores it against refText; the volume goes to progressListener.
     */
    fun recordStart(context: Context, refText: String, progressListener: OnVoiceProgressListener, listener: OnRecordResultListener) {
        val param = CoreLaunchParam(true, CoreType.en_sent_score, refText, true)
        CoreService.getInstance().recordStart(context, mEngine, -1, param, object : OnLaunchProcessListener {
            override fun onBeforeLaunch(duration: Long) {
            }

            override fun onAfterLaunch(resultCode: Int, jsonResult: JsonResult?, recordFile: RecordFile?) {
                if (jsonResult == null) {
                    listener.onError()
                } else {
                    listener.onResult(jsonResult.toString())
                }
            }

            override fun onError(errorCode: Int, errorMsg: ErrorCode.ErrorMsg) {
                MessageUtil.getInstance().showMessageOfErrorCode(errorCode)
                listener.onError()
            }

            override fun onRealTimeVolume(volume: Double) {
                progressListener.onProgress(volume.toFloat())
            }
        })
    }

    fun recordStop() {
        mEngine?.let { CoreService.getInstance().recordStop(it) }
    }

    companion object {
        private val INSTANCE = AiSceneCoreService()

        @JvmStatic
        fun getInstance(): AiSceneCoreService = INSTANCE
    }
}
