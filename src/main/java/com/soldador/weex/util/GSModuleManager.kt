/*
 * Registry and dispatcher for JS modules. Registration maps a name to a class, and global modules
 * are created once at that point. Other modules are created lazily, one per instance id, on their
 * first call. callModuleMethod resolves the module, attaches the HybridInstance and invokes a
 * same-named public method by reflection. Activity lifecycle events reach only per-instance
 * modules, and destroy drops both the instance and its modules.
 */
package com.soldador.weex.util

import android.content.Intent
import com.soldador.weex.module.AXXJSModule
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.solvadex.utils.LOGGER
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object GSModuleManager {
    /**
     * Starts at 0, so the first generated id is "1".
     */
    private val sInstanceId = AtomicInteger(0)

    /**
     * This object reads entries here during dispatch and removes them on destroy, but never adds
     * them.
     */
    val sInstanceMap = ConcurrentHashMap<String, HybridInstance>()

    @Volatile //volatile对于多线程可见性
    private var sModuleFactoryMap = ConcurrentHashMap<String, Class<out AXXJSModule>>()

    /**
     * Global modules
     * Key : ModuleName, Value : Module instance
     */
    private val sGlobalModuleMap = ConcurrentHashMap<String, AXXJSModule>()

    /**
     * Map for instance -> modules
     * Key : InstanceId
     * Value : Map(Key : ModuleName, Value : Module instance)
     */
    private val sInstanceModuleMap = ConcurrentHashMap<String, ConcurrentHashMap<String, AXXJSModule>>()

    fun generateInstanceId(): String {
        return sInstanceId.incrementAndGet().toString()
    }

    /**
     * 模块注册, 所有注册的 module 必须继承 AXXJSModule
     *
     * @param moduleName
     * @param moduleClass
     * @param global Indicate this module is global.
     */
    @JvmOverloads
    fun registerModule(moduleName: String, moduleClass: Class<out AXXJSModule>, global: Boolean = false) {
        // The first registration of a name wins, and later ones are ignored, including their
        // global flag.
        if (sModuleFactoryMap.containsKey(moduleName)) {
            return
        }

        sModuleFactoryMap[moduleName] = moduleClass

        if (global) {
            // 对于公共模块，直接初始化module实例即可
            try {
                // Needs an accessible no-arg constructor. On failure the name stays registered
                // without a global instance, so findModule falls back to creating it per instance.
                val module = moduleClass.newInstance()
                sGlobalModuleMap[moduleName] = module
            } catch (e: Exception) {
                LOGGER.log(e)
            }

        }
    }

    /**
     * 模块内方法调用
     *
     * @param instanceId 实例ID
     * @param moduleStr  模块名称
     * @param methodStr  方法名称
     * @param params     参数
     * @param callback   方法回调
     */
    fun callModuleMethod(instanceId: String, moduleStr: String, methodStr: String, params: String?, callback:
    CallBackFunction) {
        // An unregistered module name or a failed construction drops the call silently, and the
        // callback is never invoked.
        val moduleClass = sModuleFactoryMap[moduleStr] ?: return
        val module = findModule(instanceId, moduleStr, moduleClass) ?: return
        // Set on every call because a global module is shared, so its mInstance always points at
        // the latest caller's instance.
        module.mInstance = sInstanceMap[instanceId]
        // Takes the first public method, inherited ones included, whose name matches; parameters
        // are not compared, so overloads are chosen by reflection order.
        for (method in moduleClass.methods) {
            if (method.name == methodStr) {
                InvokeHelper.invoke(module, method, params, callback)
                break
            }
        }
    }

    private fun findModule(instanceId: String, moduleStr: String, moduleClass: Class<out AXXJSModule>): AXXJSModule? {
        // A global instance takes precedence over any per-instance copy.
        var module = sGlobalModuleMap[moduleStr]
        if (module == null) {
            var map: ConcurrentHashMap<String, AXXJSModule>? = sInstanceModuleMap[instanceId]
            // The per-instance map is created on the first call made for that instance id.
            if (map == null) {
                map = ConcurrentHashMap<String, AXXJSModule>()
                sInstanceModuleMap[instanceId] = map
            }

            module = map[moduleStr]
            if (module == null) {
                try {
                    // On failure module stays null and is returned as null.
                    module = moduleClass.newInstance()
                    map[moduleStr] = module
                } catch (e: Exception) {
                    LOGGER.log(e)
                }

            }
        }
        return module
    }

    private fun destroyInstanceModules(instanceId: String) {
        if (sInstanceModuleMap.containsKey(instanceId)) {
            sInstanceModuleMap.remove(instanceId)
        }
    }

    /**
     * Only modules already called for this instance get the hook; global modules never receive
     * lifecycle events.
     */
    fun onActivityCreate(instanceId: String) {
        val map = sInstanceModuleMap[instanceId]
        if (map != null) {
            for (moduleName in map.keys) {
                val module = map[moduleName]
                module?.onActivityCreate()
            }
        }
    }

    fun onActivityStart(instanceId: String) {
        val map = sInstanceModuleMap[instanceId]
        if (map != null) {
            for (moduleName in map.keys) {
                val module = map[moduleName]
                module?.onActivityStart()
            }
        }
    }

    fun onActivityPause(instanceId: String) {
        val map = sInstanceModuleMap[instanceId]
        if (map != null) {
            for (moduleName in map.keys) {
                val module = map[moduleName]
                module?.onActivityPause()
            }
        }
    }

    fun onActivityResume(instanceId: String) {
        val map = sInstanceModuleMap[instanceId]
        if (map != null) {
            for (moduleName in map.keys) {
                val module = map[moduleName]
                module?.onActivityResume()
            }
        }
    }

    fun onActivityStop(instanceId: String) {
        val map = sInstanceModuleMap[instanceId]
        if (map != null) {
            for (moduleName in map.keys) {
                val module = map[moduleName]
                module?.onActivityStop()
            }
        }
    }

    /**
     * Modules are notified before their removal, so a later call with the same id would build
     * fresh modules.
     */
    fun onActivityDestroy(instanceId: String) {
        val map = sInstanceModuleMap[instanceId]
        if (map != null) {
            for (moduleName in map.keys) {
                val module = map[moduleName]
                module?.onActivityDestroy()
            }
        }
        sInstanceMap.remove(instanceId)
        destroyInstanceModules(instanceId)
    }

    fun onActivityBack(instanceId: String): Boolean {
        val map = sInstanceModuleMap[instanceId]
        if (map != null) {
            for (moduleName in map.keys) {
                val module = map[moduleName]
                // Only the first module in the map's iteration order is asked, and its answer is
                // returned directly.
                return module?.onActivityBack() ?: false
            }
        }
        return false
    }

    /**
     * Every per-instance module receives the result regardless of requestCode.
     */
    fun onActivityResult(instanceId: String, requestCode: Int, resultCode: Int, data: Intent?) {
        val map = sInstanceModuleMap[instanceId]
        if (map != null) {
            for (moduleName in map.keys) {
                val module = map[moduleName]
                module?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    fun onRequestPermissionsResult(instanceId: String, requestCode: Int, permissions: Array<String>?, grantResults:
    IntArray?) {
        val map = sInstanceModuleMap[instanceId]
        if (map != null) {
            for (moduleName in map.keys) {
                val module = map[moduleName]
                module?.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }
}
