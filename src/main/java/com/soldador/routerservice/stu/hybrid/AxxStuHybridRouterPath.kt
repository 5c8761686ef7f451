/*
 * Route path for a test activity; it shares the hybrid group with the web activity routes in
 * AxxHybridRouterPath.
 */
package com.soldador.routerservice.stu.hybrid

object AxxStuHybridRouterPath {

    const val HYBRID_TEST = "/hybrid/testactivity"

}
