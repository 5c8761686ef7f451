/*
 * Keeps one process-wide list of registered plugins and routes work to them by plugin name.
 * Registration ignores a second plugin with a name already in the list. sendMessage delivers only
 * to plugins whose name matches the target, sendCloseAllPluginMsg sends a separate close message
 * to every plugin, and destroy calls destroy on each. Most operations also post a tracking event
 * under the module name.
 */
package com.callerex.gsl.gsl_saas.plugin

import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.gsl_saas.utils.GslSaasLog

/**
 * @Desc: 插件管理
 */
class PluginManager private constructor(){
    companion object {
        const val MOD: String = "pluginManager"
        /**
         * The synchronized lazy creates exactly one instance, even if several threads touch it
         * first at the same time.
         */
        val instance: PluginManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PluginManager() }
        /**
         * The property getter for instance already takes the JVM name getInstance, so this
         * function needs another JVM name to avoid a clash.
         */
        @JvmName("instanceOf") fun getInstance(): PluginManager = instance
    }

    /**
     * Registration order is the order used by sendMessage, sendCloseAllPluginMsg and destroy.
     */
    var plugins: ArrayList<GSLplugin> = arrayListOf()

    /**
     * 注册插件
     */
    fun registerPlugin(plugin: GSLplugin) {
        plugins?.let { onlinePlugins ->
            //插件如果已经在数组中，则不再重复添加
            for (i in 0 until onlinePlugins.size) {
                val item = onlinePlugins[i]
                if (plugin.pluginName == item.pluginName) {
                    // If a plugin named "pluginVote" is already registered, a new "pluginVote"
                    // instance is dropped here, with no event and no log.
                    return
                }
            }
            onlinePlugins.add(plugin)
            //注册plugin的时候进行上传
            GslBuriedPointExpress.post(MOD,"registerPlugin","pluginName" to plugin.pluginName)
        }
        GslSaasLog.d("registerPlugin|pluginName=${plugin.pluginName}")
    }

    /**
     * 获取所有插件名称
     */
    fun getAllPluginName(): ArrayList<String> {
        val names = arrayListOf<String>()
        plugins?.forEach {
            names.add(it.pluginName)
        }
        return names!!
    }

    /**
     * 获取插件
     */
    fun getPlugin(name: String): GSLplugin? {
        // Returns the first plugin with that name, or null if none matches.
        val target = plugins.firstOrNull {
            it.pluginName == name
        }
        return target
    }

    /**
     * 撤销插件
     */
    fun unregisterPlugin(plugin: GSLplugin) {
        //撤销plugin的时候进行上传
        GslBuriedPointExpress.post(MOD,"unregisterPlugin","pluginName" to plugin.pluginName)
        // Removal matches by equality, not by name, and does nothing if the plugin is absent.
        plugins?.remove(plugin)
    }

    /**
     * 撤销所有插件
     */
    fun unregisterAllPlugin() {
        //撤销所有plugin的时候进行上传
        GslBuriedPointExpress.post(MOD,"unregisterAllPlugin")
        plugins?.clear()
    }

    /**
     * 发送插件消息
     */
    fun sendMessage(msg: PluginMessage) {
        GslSaasLog.d("PluginManager.sendMessage:${msg.toString()}")
        //发送插件消息的时候进行上传
        GslBuriedPointExpress.post(MOD,"sendMessage","msg" to msg.toString())
        plugins?.let { onlinePlugins ->
            //分发消息到目标插件，不存在则忽略
            for (i in 0 until onlinePlugins.size) {
                val plugin = onlinePlugins[i]
                // The loop does not stop at a match; an unknown target name reaches no plugin.
                if (plugin.pluginName == msg.targetPluginName) {
                    plugin.onReceiveMessage(msg)
                }
            }
        }
    }

    /**
     * 发送所有已注册插件的关闭消息
     */
    fun sendCloseAllPluginMsg() {
        //发送所有已注册插件的关闭消息，plugin发送关闭的时候进行上传
        GslBuriedPointExpress.post(MOD,"sendCloseAllPluginMsg")
        plugins.forEach {
            val msg = PluginMessage()
            // A new message is built for each plugin; the empty target name shows that the name is
            // not used for matching here.
            msg.targetPluginName = ""
            msg.type = "close"
            msg.value = ""
            it.onReceiveMessage(msg)
        }
    }

    /**
     * 释放
     */
    fun destroy() {
        // Each plugin is destroyed, but the list is left as it is; unregisterAllPlugin empties it.
        plugins?.let { onlinePlugins ->
            for (i in 0 until onlinePlugins.size) {
                val plugin = onlinePlugins[i]
                plugin.destroy()
            }
        }

    }
}
