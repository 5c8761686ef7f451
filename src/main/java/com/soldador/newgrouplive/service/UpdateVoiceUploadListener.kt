/*
 * Listens for the outcome of a voice recording upload and always answers through onOK. On success
 * it passes the returned URL, and on failure an empty string, so callers must treat "" as a failed
 * upload. The shared BooleanRef marks success so that a later uploadError is ignored. Both
 * reporting paths then call CustomNetUtils.resetUpdateOutTimeAndRetry with the same arguments.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.utils.CustomNetUtils
import com.solvadex.utils.upload.Upload
import kotlin.jvm.internal.Ref

internal class UpdateVoiceUploadListener(private val isSuccess: Ref.BooleanRef, private val callback: OnServerCallback) : Upload.UploadListener {
    override fun uploadSuccess(vararg url: String?) {
        // Set before calling back, so any uploadError that follows returns early instead of
        // reporting a second time.
        isSuccess.element = true
        // Takes the second vararg value, so the uploader must pass at least two values. A null
        // there becomes an empty string.
        var voiceUrl = url[1]
        if (voiceUrl == null) {
            voiceUrl = ""
        }
        callback.onOK(voiceUrl)
        CustomNetUtils.resetUpdateOutTimeAndRetry(3, (1000 * 60).toLong())
        ReportLog.log("VoiceEvaluateUtil", "上传录音文件成功->,voiceUrl=$voiceUrl")
    }

    override fun uploadError() {
        // Success already reported, so neither the callback nor the reset runs again.
        if (isSuccess.element) {
            ReportLog.log("VoiceEvaluateUtil", "uploadError-上传录音文件已成功->")
            return
        }
        // 上传录音文件失败时以空地址回调
        callback.onOK("")
        CustomNetUtils.resetUpdateOutTimeAndRetry(3, (1000 * 60).toLong())
        ReportLog.log("VoiceEvaluateUtil", "上传录音文件失败")
    }
}
