/*
 * Sets up the hybrid container by registering named native modules with GSModuleManager, and gives
 * access to the shared user object kept in HybridConstants. init is meant to run before any page
 * looks up these module names. updateUser and getUser both read and write the same static field,
 * so every caller sees the last user that was set, or null until one is set.
 */
package com.soldador.hybridcontainer

import com.alibaba.fastjson.JSONObject
import com.soldador.hybridcontainer.modules.AXXGlobalEventModule
import com.soldador.hybridcontainer.modules.AXXHbdDataStorageModule
import com.soldador.hybridcontainer.modules.AXXHbdEventBusModule
import com.soldador.hybridcontainer.modules.AXXHbdNetworkModule
import com.soldador.hybridcontainer.modules.AXXHbdPageModule
import com.soldador.hybridcontainer.modules.AXXHbdPictureModule
import com.soldador.hybridcontainer.modules.AXXHbdStatisticsModule
import com.soldador.hybridcontainer.modules.AXXHbdUiModule
import com.soldador.hybridcontainer.modules.AXXHbdUserModule
import com.soldador.weex.util.GSModuleManager

object HybridUtil {

    /**
     * Each module is registered under the string name that script code uses to look it up. Because
     * the calls run in order inside one try, an exception in one registration skips every
     * registration after it. The empty catch swallows that exception silently.
     */
    fun init() {
        try {
            GSModuleManager.registerModule(
                "globalEvent",
                AXXGlobalEventModule::class.java
            )
            GSModuleManager.registerModule(
                "hbdUI",
                AXXHbdUiModule::class.java
            )
            GSModuleManager.registerModule(
                "hbdPage",
                AXXHbdPageModule::class.java
            )
            GSModuleManager.registerModule(
                "hbdNetwork",
                AXXHbdNetworkModule::class.java
            )
            GSModuleManager.registerModule(
                "hbdStatistics",
                AXXHbdStatisticsModule::class.java
            )
            GSModuleManager.registerModule(
                "hbdUser",
                AXXHbdUserModule::class.java
            )
            GSModuleManager.registerModule(
                "hbdPicture",
                AXXHbdPictureModule::class.java
            )
            GSModuleManager.registerModule(
                "hbdLocalStorage",
                AXXHbdDataStorageModule::class.java
            )
            GSModuleManager.registerModule(
                "hbdEventBus",
                AXXHbdEventBusModule::class.java
            )

        }catch (e:Exception){}
    }

    /**
     * Replaces the shared user object; passing null clears it.
     */
    fun updateUser(user:JSONObject?){
        HybridConstants.user = user
    }

    /**
     * Returns null until updateUser has been called with a non-null value.
     */
    fun getUser():JSONObject?{
        return HybridConstants.user
    }

}
