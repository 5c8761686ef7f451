/*
 * Host callback passed to IAxxBiLogService.build that returns a non-null phone number.
 */
package com.soldador.routerservice.common.bi.callback

interface AxxCommonPhoneNumCallBack {

    fun getPhoneNum(): String

}
