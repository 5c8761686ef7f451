/*
 * Holds one route path constant, grouped under the baselib segment.
 */
package com.soldador.routerservice.common.baselib

object AxxCommonBaseLibRouterPath {
    const val BASELIB_NET_CHECK_MAIN = "/baselib/net_check_main"
}
