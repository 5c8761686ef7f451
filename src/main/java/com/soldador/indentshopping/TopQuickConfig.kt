/*
 * Top-level helpers for the shopping module: access to the Application through Utils, and
 * shoppingRefreshToken, which sends a one-item order-list request and only logs the outcome.
 */
package com.soldador.indentshopping

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.indentshopping.mvp.model.entity.MyOrderEntity
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.lzy.okgo.model.Response

fun getApp():Application{
    return Utils.getApp()
}

/** The application, for the presenters' toasts and resources. */
@get:JvmName("application")
val app: Application
    get() = getApp()

/**
 * Asks for page 1 with one item and orderStatus -1, and ignores the response body. Success and
 * failure are both reported through ReportLog.error with their code, and nothing is returned to
 * the caller.
 */
fun shoppingRefreshToken(){
    val params = mutableMapOf(
            Pair("orderStatus",(-1).toString()),
            Pair("pageNo","1"),
            Pair("pageSize","1"))
    GSRequest.startRequest(IndentShoppingApi.order_list, 2, params, object : GsOnlineJsonCallBack<MyOrderEntity>() {
        override fun onResponseSuccess(response: Response<*>?, mCode: Int, httpResponse: GSHttpResponse<MyOrderEntity>) {
            ReportLog.error("shoppingRefreshToken","刷新token成功: code = $mCode")
        }

        override fun onResponseError(response: Response<*>?, errorCode: Int, message: String?) {
            ReportLog.error("shoppingRefreshToken", "刷新token失败:code = $errorCode，message = $message")
        }
    })
}
