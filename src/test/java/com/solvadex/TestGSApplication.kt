package com.solvadex

import com.solvadex.base.GSBaseApplication
import com.soldador.routerservice.AxxRouterManager

/**
 * The start-up that tests of com.solvadex run under: a GSBaseApplication that starts the router,
 * as the program's Application does.
 */
class TestGSApplication : GSBaseApplication() {
    override fun initInMainThread() {
        AxxRouterManager.getInstance().initRouterManager(this)
    }
}
