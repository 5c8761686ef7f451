/*
 * Passes the LiveTimeEntity from the already parsed NewGroupHttpResponse to
 * OnNewGroupLiveCallback, and reports a missing payload as an error.
 */
package com.soldador.newgrouplive.service

import com.soldador.newgrouplive.service.callback.NewGroupJsonCallback
import com.soldador.newgrouplive.service.callback.OnNewGroupLiveCallback
import com.soldador.newgrouplive.service.entity.LiveTimeEntity
import com.soldador.newgrouplive.service.entity.NewGroupHttpResponse
import com.lzy.okgo.model.Response

class AlignLiveTimeCallback(
    private val callback: OnNewGroupLiveCallback<LiveTimeEntity>
) : NewGroupJsonCallback<LiveTimeEntity>() {

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        callback.onError(code, message)
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, result: NewGroupHttpResponse<LiveTimeEntity>) {
        // A null data becomes onError with the server's msg and the HTTP code, so onOK never
        // receives null.
        if (result.data == null) {
            callback.onError(code, result.msg)
        } else {
            callback.onOK(result.data!!)
        }
    }
}
