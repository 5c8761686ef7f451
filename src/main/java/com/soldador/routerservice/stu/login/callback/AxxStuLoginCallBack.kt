/*
 * Login result callback; both outcomes carry the raw response and an Int code.
 */
package com.soldador.routerservice.stu.login.callback

interface AxxStuLoginCallBack {

    fun onResponseSuccess(response: Any, code: Int, result: String)

    fun onResponseError(response: Any, code: Int, message: String)

}
