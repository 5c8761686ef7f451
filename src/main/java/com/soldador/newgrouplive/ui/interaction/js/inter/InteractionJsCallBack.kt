/*
 * Contract the host implements for an interaction page. It covers permission checks and requests,
 * and showing or hiding the interaction. It also covers voice results passed on with an
 * OnServerCallback, a video mute during photo capture that does nothing unless overridden, and a
 * detail request that may throw JSONException.
 */
package com.soldador.newgrouplive.ui.interaction.js.inter

import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.weex.hy.GSHybridCallback
import org.json.JSONException
import org.json.JSONObject

interface InteractionJsCallBack {
    fun hasPermissions(): Boolean

    fun requestPermissions()

    /**
     * 互动的方式
     */
    fun dispatchInteraction(isShow: Boolean)

    /**
     * 处理录音中的逻辑处理
     */
    fun handleVoice(result: String, voiceUrl: String?, callback: OnServerCallback)

    /**
     * 拍照时视频是否静音，默认不处理
     */
    fun takePhotoMuteVideo(isMute: Boolean) {}

    /**
     * 投票请求接口
     */
    @Throws(JSONException::class)
    fun reqInteractiveDetail(
        url: String,
        param: JSONObject,
        callback: GSHybridCallback?,
        enableHandleDiamondNum: Boolean
    )
}
