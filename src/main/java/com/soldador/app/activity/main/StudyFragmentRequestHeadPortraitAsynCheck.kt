/*
 * Handles a string network callback by discarding it, because both the success handler and the
 * error handler have empty bodies.
 */
package com.soldador.app.activity.main

import com.solvadex.net.callback.GSStringCallback
import com.lzy.okgo.model.Response

internal class StudyFragmentRequestHeadPortraitAsynCheck : GSStringCallback() {
    override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {}

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {}
}
