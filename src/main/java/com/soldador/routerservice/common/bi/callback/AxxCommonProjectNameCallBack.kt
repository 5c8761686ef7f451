/*
 * Host callback passed to IAxxBiLogService.build that supplies the project name.
 */
package com.soldador.routerservice.common.bi.callback

interface AxxCommonProjectNameCallBack {

    fun projectName(): String

}
