/*
 * Runs voice evaluation requested from a web page. A JSON request from the page becomes an
 * evaluator request, and the outcome is passed back to the view. A successful evaluation's
 * recording is uploaded and its URL is written into the result JSON. The local file is deleted
 * before the view receives that JSON. The JS prompt passed in is answered only when the evaluator
 * reports initialisation, and onDestroy releases the evaluator and drops that prompt.
 */
package com.soldador.largeclasshomework.mvp.presenter

import android.content.Context

import com.alibaba.fastjson.JSON
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.evaluate.OnEvaluateVoiceCallback
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.largeclasshomework.base.service.net.FollowReadService
import com.soldador.largeclasshomework.mvp.base.BasePresenter
import com.soldador.largeclasshomework.mvp.contract.PreviewQuestionContract
import com.soldador.largeclasshomework.mvp.model.impl.PreviewQuestionModel
import com.tencent.smtt.export.external.interfaces.JsPromptResult

class PreviewQuestionPresenter(view: PreviewQuestionContract.View) :
    BasePresenter<PreviewQuestionContract.Model, PreviewQuestionContract.View>(view){
    /**
     * The prompt from the page's latest start request, kept so onInitSuccess can answer it.
     */
    var mjsPromptResult: JsPromptResult? = null
    init{
        mModel = PreviewQuestionModel()
    }

    fun initRecordSdk(context: Context) {
        LCSpConfig.initEvaluateVoice(context, false)
    }

    fun startVoiceEvaluate(context: Context, jsPromptResult: JsPromptResult?, params: String?) {
        // The prompt is stored before the params check, so even an empty request replaces the
        // previous prompt.
        this.mjsPromptResult = jsPromptResult
        if (params.isNullOrEmpty()) {
            return
        }
        // params must be JSON holding a requestParam object. If it is missing, the reads below
        // throw and the exception leaves this method.
        var jsonObject = JSON.parseObject(params)
        val bean = VoiceEvaluateBean()
        jsonObject = jsonObject.getJSONObject("requestParam")
        bean.recordUrl = jsonObject.getString("recordUrl")
        bean.textContent = jsonObject.getString("textContent")
        bean.evaluateType = jsonObject.getString("evaluateType")
        bean.topicSubType = jsonObject.getString("topicSubType")
        bean.context = context
        bean.evaluateCallback = mCallback

        // 无录音权限时先请求权限
        if (mRootView != null && !mRootView!!.isPermissionGranted()) {
            mRootView?.needReqPermission()
        } else {
            LCSpConfig.getEvaluate()?.startVoiceEvaluate(bean)
        }
    }

    fun stopVoiceEvaluate() {
        // Stopping passes the same mCallback instance that was used when starting.
        LCSpConfig.getEvaluate()?.stopVoiceEvaluate(mCallback)
    }

    /**
     * One callback serves every request from this presenter. It is declared after init, but it is
     * only used by methods called after construction.
     */
    private val mCallback: OnEvaluateVoiceCallback = object : OnEvaluateVoiceCallback() {
        override fun onOK(data: Any?) {
            if (data is String && data.isNotEmpty()) {
                uploadRecord(data)
            } else {
                mRootView?.onEvaluateError()
            }
            ReportLog.log("预习测评", "onOK，data=$data")
        }

        override fun onError(code: Int, msg: String?) {
            mRootView?.onEvaluateError()
            ReportLog.error("预习测评", "onError，code=$code,msg=$msg")
        }

        override fun onInitSuccess(isSuccess: Boolean?) {
            // The page's prompt is confirmed with "true" whatever value isSuccess holds.
            mjsPromptResult?.confirm("true")
            ReportLog.log("预习测评", "onInitSuccess")
        }
    }

    // 上传录音数据
    private fun uploadRecord(result: String) {
        FollowReadService.handleVoice(object : OnServerCallback {
            // If the upload returns no URL string, or an empty one, recordUrl falls back to the
            // result's own audioUrl. Any exception, such as a result that is not JSON, reports an
            // error instead.
            override fun onOK(url: Any?) {
                try {
                    var urlString = url as? String ?: ""
                    val json = JSON.parseObject(result)

                    json["recordUrl"] = if (urlString.isEmpty()) {
                        json.getString("audioUrl")
                    } else {
                        urlString
                    }

                    // 删除录音文件
                    LCSpConfig.getEvaluate()?.deleteSingleFile(LCSpConfig.getEvaluate()?.getVoiceUrl())
                    mRootView?.onEvaluateSuccess(json.toJSONString())
                } catch (e: Exception) {
                    mRootView?.onEvaluateError()
                }
            }

            override fun onError(code: Int, msg: String?) {
                mRootView?.onEvaluateError()
            }
        })
    }

    override fun onDestroy() {
        // The evaluator is released and the prompt dropped before the base cleanup runs.
        LCSpConfig.getEvaluate()?.deleteSafe()
        mjsPromptResult = null
        super.onDestroy()
    }
}
