/*
 * Hooks this plugin into the signal layer once its parent view has been identified. One handler
 * object is registered with IGslSignalManager for the two ids 1010701 and 1010702, and is also
 * stored in signalHandlerList under the same ids. Each incoming message goes through the common
 * handler's default processing first and then through isForwardJSDeal.
 */
package com.callerex.gsl.gsl_saas.plugin.countdown

import android.content.Context
import android.widget.FrameLayout

import com.callerex.gsl.gsl_saas.bean.PluginParams
import com.callerex.gsl.gsl_saas.plugin.BasePlugin
import com.callerex.gsl.gsl_saas.plugin.PluginMessage
import com.callerex.gsl.manager.room.GslSignalCommonMessageHandler
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.manager.signal.IGslSignalManager

class CountDownPlugin : BasePlugin() {
    override fun pluginParentViewIdentifier(context: Context, params: PluginParams, vararg pluginContainers: FrameLayout) {
        super.pluginParentViewIdentifier(context, params, *pluginContainers)
        // Signal registration happens only after the base class has been given the context, params
        // and containers.
        initSignal()
    }

    private fun initSignal() {
        val messageHandler = object : GslSignalCommonMessageHandler() {
            override fun onMessage(message: GslSignalMessage<*>) {
                super.onMessage(message)
                // The default handling in super.onMessage runs before the message is passed on.
                isForwardJSDeal(message)
            }
        }
        IGslSignalManager.registerMessageHandler(1010701, messageHandler)
        IGslSignalManager.registerMessageHandler(1010702, messageHandler)
        // The same handler instance is stored under both ids, matching the two registrations
        // above.
        signalHandlerList[1010701] = messageHandler
        signalHandlerList[1010702] = messageHandler

    }

    override fun onReceiveMessage(msg: PluginMessage) {
        if (msg.type == "close") {
        }
    }

    override fun release() {

    }

    override fun getPluginName(): String {
        return "pluginCD"
    }
}
