/*
 * Callback that receives an OkGo response, a code, and a result or error message.
 */
package com.solvadex.routers.login.callback

import com.lzy.okgo.model.Response

interface LoginCallBack {

    fun onResponseSuccess(response: Response<*>, code: Int, result: String?)
    fun onResponseError(response: Response<*>, code: Int, message: String?)
}
