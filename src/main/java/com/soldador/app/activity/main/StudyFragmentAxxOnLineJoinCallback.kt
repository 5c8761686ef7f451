/*
 * Typed as a GSJsonCallback of PlayBackBean, so a response body arrives parsed as that bean; it
 * supplies the success and error handlers that the base callback expects.
 */
package com.soldador.app.activity.main

import soldador.com.learn.bean.sigao.PlayBackBean
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.lzy.okgo.model.Response

class StudyFragmentAxxOnLineJoinCallback : GSJsonCallback<PlayBackBean>() {


    override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<PlayBackBean>) {

    }

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {

    }
}
