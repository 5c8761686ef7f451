/*
 * Sets up the script bridge by registering each module class under the name that scripts use to
 * reach it. Some registrations pass true as the third, global argument. init registers a fixed set
 * and logs failures instead of throwing, while registerModule lets callers add further modules.
 */
package com.soldador.weex

import android.app.Application
import com.soldador.weex.module.AXXAudioModule
import com.soldador.weex.module.AXXDownloadModule
import com.soldador.weex.module.AXXGlobalEventModule
import com.soldador.weex.module.AXXJSModule
import com.soldador.weex.module.AXXNavigationModule
import com.soldador.weex.module.AXXPictureModule
import com.soldador.weex.module.AXXRuntimeModule
import com.soldador.weex.module.AXXStudentModule
import com.soldador.weex.module.AXXToastModule
import com.soldador.weex.module.AXXUserStatisticsModule
import com.soldador.weex.module.AXXVideoModule
import com.soldador.weex.util.GSModuleManager
import com.solvadex.utils.LOGGER

object WeexUtil {
    fun init(application: Application?) {
        // An exception from any registration skips every registration after it, leaving only the
        // earlier ones in place.
        try {
            // 注册模块
            GSModuleManager.registerModule("globalEvent", AXXGlobalEventModule::class.java)
            GSModuleManager.registerModule("gsruntime", AXXRuntimeModule::class.java, true)
            GSModuleManager.registerModule("gsnavigator", AXXNavigationModule::class.java, true)
            GSModuleManager.registerModule("student", AXXStudentModule::class.java, true)
            GSModuleManager.registerModule("gspicture", AXXPictureModule::class.java)
            GSModuleManager.registerModule("audio", AXXAudioModule::class.java)
            GSModuleManager.registerModule("video", AXXVideoModule::class.java)
            GSModuleManager.registerModule("gsuserstatistics", AXXUserStatisticsModule::class.java, true)
            GSModuleManager.registerModule("modal", AXXToastModule::class.java, true)
            GSModuleManager.registerModule("axxdownload", AXXDownloadModule::class.java, true)
        } catch (e: Exception) {
            LOGGER.log("context", e)
        }
    }

    // 注册模块
    fun registerModule(moduleName: String, moduleClass: Class<out AXXJSModule>, global: Boolean = false) {
        // Passes straight through to GSModuleManager, and callers that omit global register with
        // false.
        GSModuleManager.registerModule(moduleName, moduleClass, global)
    }
}
