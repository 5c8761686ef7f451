/*
 * Route path string for the ELK log service, under the online group.
 */
package com.soldador.routerservice.common.elk_log

object AxxCommonElkLogRouterPath {

    const val ONLINE_ELK_LOG_SERVICE = "/online/elklog_service"

}
