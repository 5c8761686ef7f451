/*
 * Route path string for the push service, under the push group.
 */
package com.soldador.routerservice.common.push

object AxxCommonPushRouterPath {

    const val PUSH_SERVICE = "/push/push_service"

}
