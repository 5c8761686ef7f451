/*
 * Exposes HyConfig through the router interface: initHyConfig calls init before updateHyResource,
 * and the image path comes back with a trailing file separator.
 */
package com.soldador.app.route

import android.content.Context

import com.soldador.app.utils.HyConfig
import com.brararel.router.IAppModuleService

import java.io.File

class AppModuleService : IAppModuleService {
    override fun initHyConfig() {
        HyConfig.init()
        HyConfig.updateHyResource()
    }

    override fun getHyResourceImagePath(): String {
        return HyConfig.getHyResourceImagePath() + File.separator
    }

    override fun init(context: Context?) {
    }

    override fun init() { }
}
