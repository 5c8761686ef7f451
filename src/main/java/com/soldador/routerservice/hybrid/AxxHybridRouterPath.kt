/*
 * Route path strings for two web activities, both under the hybrid group.
 */
package com.soldador.routerservice.hybrid

object AxxHybridRouterPath {

    const val AXXWebActivity = "/hybrid/AXXWebActivity"

    const val AxxVerticalWebActivity = "/hybrid/AxxVerticalWebActivity"

}
