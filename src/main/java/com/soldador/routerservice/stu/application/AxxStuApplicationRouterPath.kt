/*
 * Route path strings for two application-level services, both in the application group.
 */
package com.soldador.routerservice.stu.application

object AxxStuApplicationRouterPath {
    const val APPLICATION_INIT_SDK_SERVICE = "/application/initsdk_service"
    const val APPLICATION_TRACE_SERVICE = "/application/trace_service"
}
