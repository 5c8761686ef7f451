package com.soldador.app.route

import android.content.Context

import com.solvadex.routers.ComponentService
import com.solvadex.routers.LoginRouterPath

/**
 * The running app's component ("/stdapp/ComponentService"): the student app itself, started from its splash screen.
 * Screens of a feature module ask for the module name to tell whether they run inside that module's own app.
 */
class AppComponentService : ComponentService {

    override fun getmoduleName(): String = MODULE_NAME

    override fun getLauncherCompoentRouterPath(): String = LoginRouterPath.SplashingActivity

    override fun init(context: Context?) { }

    companion object {
        /** The app's module, as its scheme routes are registered (@Module("app")). */
        const val MODULE_NAME = "app"
    }
}
