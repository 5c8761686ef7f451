/*
 * Host callback passed to IAxxBiLogService.build that supplies the user id.
 */
package com.soldador.routerservice.common.bi.callback

interface AxxCommonUserIdCallBack {

    fun getUserId(): String

}
