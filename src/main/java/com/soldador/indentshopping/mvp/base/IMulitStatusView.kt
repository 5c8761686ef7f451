/*
 * View contract for request states; the failure and empty texts default to "none".
 */
package com.soldador.indentshopping.mvp.base

interface IMulitStatusView : IView {

    val  NONE_TEXT: String
        get() = "none"

    fun startReq()

    fun reqFailed(failedText: String = NONE_TEXT)

    fun reqEmpty(emptyText: String = NONE_TEXT)

    fun reqSuccess()

}
