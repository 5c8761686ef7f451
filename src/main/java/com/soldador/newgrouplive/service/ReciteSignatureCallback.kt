/*
 * Handles the reply that carries authorisation for the speech evaluation SDK. It passes
 * warrant_id, expire_at and the current user id to both voice evaluators held by RoomModel,
 * skipping either one that is null. A missing data object or a transport error calls
 * NewLiveService.tryRequest, while a usable reply sets NewLiveService.trycount to 2.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.callback.NewGroupJsonCallback
import com.soldador.newgrouplive.service.entity.NewGroupHttpResponse
import com.soldador.newgrouplive.service.entity.ReciteSignatureBean
import com.brararel.base.STBaseConstants
import com.lzy.okgo.model.Response

/**
 * 功能描述：获取评测sdk服务鉴权signature: 解析返回数据，并设置给语音评测
 */
class ReciteSignatureCallback : NewGroupJsonCallback<ReciteSignatureBean>() {
    override fun onResponseSuccess(httpResponse: Response<*>?, code: Int, result: NewGroupHttpResponse<ReciteSignatureBean>) {
        if (result.data == null) {
            NewLiveService.tryRequest()
            ReportLog.error("VoiceEvaluateUtil", "鉴权信息失败，信息为空，result=" + result.toString())
        } else {
            // trycount is static state on NewLiveService and is also printed in the failure log
            // below.
            NewLiveService.trycount = 2
            val authData = result.data
            // The elvis fallbacks are reached only when fields inside data are null, giving an
            // empty warrant_id and an expire_at of 0.
            RoomModel.getInstance().mH5VoiceEvaluate?.setAuthInfo(authData?.warrant_id ?: "", authData?.expire_at
                    ?: 0, STBaseConstants.userId)
            RoomModel.getInstance().mNativeVoiceEvaluate?.setAuthInfo(authData?.warrant_id ?: "", authData?.expire_at ?: 0, STBaseConstants.userId)

            ReportLog.log("VoiceEvaluateUtil", "鉴权信息->,warrant_id=${authData?.warrant_id},expire_at=${authData?.expire_at}, mNativeVoiceEvaluate=null is ${RoomModel.getInstance().mNativeVoiceEvaluate==null}")
        }
    }

    override fun onResponseError(httpResponse: Response<*>?, code: Int, message: String?) {
        NewLiveService.tryRequest()
        ReportLog.log("VoiceEvaluateUtil","鉴权信息获取失败->,code=$code,message=$message,trycount=${NewLiveService.trycount}")
    }
}
