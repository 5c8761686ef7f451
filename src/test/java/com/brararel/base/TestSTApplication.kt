package com.brararel.base

import com.github.mzule.activityrouter.router.RouterInit
import com.soldador.routerservice.AxxRouterManager

/**
 * The start-up the tests of the base libraries run under: an STBaseApplication that registers both
 * route kinds at start, as the program's Application does.
 */
class TestSTApplication : STBaseApplication() {
    override fun initInMainThread() {
        AxxRouterManager.getInstance().initRouterManager(this)
        RouterInit.init()
    }
}
