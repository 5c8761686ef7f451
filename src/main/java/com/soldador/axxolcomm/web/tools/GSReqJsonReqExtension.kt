package com.soldador.axxolcomm.web.tools

import com.lzy.okgo.callback.AbsCallback
import com.solvadex.net.BodyType
import com.solvadex.net.GSRequest
import org.json.JSONObject

/**
 * POSTs a page's request body as JSON, as it is (gsFetch with method "1"), through GSRequest.
 */
object GSReqJsonReqExtension {

    fun <T> startRequest(url: String?, json: String, tag: Any?, callback: AbsCallback<T>) {
        GSRequest.startRequest(url, BodyType.BODY_OBJ_JSON, JSONObject(json), tag, callback)
    }
}
