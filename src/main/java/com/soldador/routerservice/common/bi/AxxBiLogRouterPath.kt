/*
 * Declares two route path strings, both under the bi group.
 */
package com.soldador.routerservice.common.bi

object AxxBiLogRouterPath {

    const val BI_LOG_SERVICE = "/bi/log_service"

    const val BiLogActivity = "/bi/biLogActivity"
}
