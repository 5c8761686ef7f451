/*
 * Listens for an image upload to group storage, sharing a BooleanRef that records success. Success
 * calls onOK with the second URL value, or with "" when that value is null. Failure calls
 * onError(-1) unless success was already recorded. Either reporting path ends with the same
 * CustomNetUtils.resetUpdateOutTimeAndRetry call.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.utils.CustomNetUtils
import com.solvadex.utils.upload.Upload
import kotlin.jvm.internal.Ref

internal class UploadBase64ImageUploadListener(private val isSuccess: Ref.BooleanRef, private val callback: OnServerCallback) : Upload.UploadListener {
    override fun uploadSuccess(vararg url: String?) {
        // Marks success first, so a later uploadError becomes a log-only no-op.
        isSuccess.element = true
        var imagerUrl = url[1]
        if (imagerUrl == null) {
            imagerUrl = ""
        }
        callback.onOK(imagerUrl)
        CustomNetUtils.resetUpdateOutTimeAndRetry(3, (1000 * 60).toLong())
        ReportLog.log("VoiceEvaluateUtil", "上传图片到集团存储->,imagerUrl=$imagerUrl")
    }

    override fun uploadError() {
        // Prevents a second callback, error or otherwise, after a success has already been
        // delivered.
        if (isSuccess.element) {
            ReportLog.log("VoiceEvaluateUtil", "获取集团存储uploadError-上传图片到集团存储已成功->")
            return
        }
        callback.onError(-1, "上传图片到集团存储失败")
        CustomNetUtils.resetUpdateOutTimeAndRetry(3, (1000 * 60).toLong())
        ReportLog.log("VoiceEvaluateUtil", "上传图片到集团存储失败")
    }
}
