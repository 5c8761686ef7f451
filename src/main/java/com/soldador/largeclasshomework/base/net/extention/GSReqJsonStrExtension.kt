package com.soldador.largeclasshomework.base.net.extention

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.AbsCallback
import com.solvadex.InitBaseLib

/**
 * POST requests whose body is a JSON text already built by the caller (the common request params
 * wrapped around the payload), sent as it is.
 */
object GSReqJsonStrExtension {

    fun <T> startRequest(url: String, jsonStr: String, tag: Any = url, callback: AbsCallback<T>) {
        val fullUrl = if (url.startsWith("http")) url else InitBaseLib.getInstance().configManager.baseUrl + url
        OkGo.post<T>(fullUrl).tag(tag).upJson(jsonStr).execute(callback)
    }
}

/**
 * The receiver is the url; [params] the JSON body.
 */
fun <T> String.startRequest(params: String, tag: Any, callback: AbsCallback<T>) {
    GSReqJsonStrExtension.startRequest(this, params, tag, callback)
}
