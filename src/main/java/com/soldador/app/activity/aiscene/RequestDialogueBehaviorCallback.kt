/*
 * Accepts a string request's response and discards it, because both the error handler and the
 * success handler are empty.
 */
package com.soldador.app.activity.aiscene

import com.solvadex.net.callback.GSStringCallback
import com.lzy.okgo.model.Response

class RequestDialogueBehaviorCallback : GSStringCallback() {
    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
    }

}
