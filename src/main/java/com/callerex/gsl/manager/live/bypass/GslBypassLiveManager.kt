package com.callerex.gsl.manager.live.bypass

import com.callerex.gsl.api.API
import com.callerex.gsl.common.GslException
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.common.utils.parse
import com.callerex.gsl.manager.live.bypass.bean.GslBypassSignalBean
import com.callerex.gsl.manager.live.bypass.bean.GslInteractInfoChangeBean
import com.callerex.gsl.manager.live.bypass.bean.GslSimulatedScriptBean
import com.callerex.gsl.manager.room.GslSignalCommonMessageHandler
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.manager.signal.IGslSignalManager
import io.reactivex.disposables.CompositeDisposable

internal object GslBypassLiveManager : IGslBypassLiveManager {
    const val SIGNAL_PARAM_CHANGE = 1070101

    private val eventHandlers = mutableListOf<IGslBypassLiveEventHandler>()
    private val messageHandlers = mutableListOf<IGslBypassLiveMessageHandler>()
    private val requests = CompositeDisposable()

    private val paramHandler = object : GslSignalCommonMessageHandler() {
        override fun onMessage(message: GslSignalMessage<*>) {
            val param = parse(message.body.toString(), GslBypassSignalBean::class)
            messageHandlers.toList().forEach { it.onBypassLiveParamChange(param) }
        }
    }

    override fun registerEventHandler(handler: IGslBypassLiveEventHandler) {
        if (!eventHandlers.contains(handler)) eventHandlers.add(handler)
    }

    override fun registerMessageHandler(handler: IGslBypassLiveMessageHandler) {
        if (!messageHandlers.contains(handler)) messageHandlers.add(handler)
    }

    override fun initialize() {
        IGslSignalManager.registerMessageHandler(SIGNAL_PARAM_CHANGE, paramHandler)
        eventHandlers.toList().forEach { it.onInitialized() }
    }

    override fun getBypassLiveParam(success: (GslBypassSignalBean) -> Unit, fail: (GslException) -> Unit) {
        requests.add(API.create(GslBypassLiveAPI::class.java)
            .getBypassLiveParam(GslGlobalConfigurator.getInstance().getGlobalInfo().roomId)
            .subscribe({ success(it) }, { fail(API.toGslException(it)) }))
    }

    override fun release() {
        requests.clear()
        IGslSignalManager.unregisterMessageHandler(SIGNAL_PARAM_CHANGE, paramHandler)
        eventHandlers.clear()
        messageHandlers.clear()
    }
}

internal object GslSimulatedLiveManager : IGslSimulatedLiveManager {
    const val SIGNAL_SCRIPT = 1070201
    const val SIGNAL_INTERACT = 1070202

    private val eventHandlers = mutableListOf<IGslSimulatedLiveEventHandler>()
    private val messageHandlers = mutableListOf<IGslSimulatedLiveMessageHandler>()
    private val requests = CompositeDisposable()

    private val scriptHandler = object : GslSignalCommonMessageHandler() {
        override fun onMessage(message: GslSignalMessage<*>) {
            val script = parse(message.body.toString(), GslSimulatedScriptBean::class)
            val url = script.scriptPath ?: return
            messageHandlers.toList().forEach { it.scriptJson(url) }
        }
    }
    private val interactHandler = object : GslSignalCommonMessageHandler() {
        override fun onMessage(message: GslSignalMessage<*>) {
            messageHandlers.toList().forEach { it.interactInfoChange(message) }
        }
    }

    override fun registerEventHandler(handler: IGslSimulatedLiveEventHandler) {
        if (!eventHandlers.contains(handler)) eventHandlers.add(handler)
    }

    override fun registerMessageHandler(handler: IGslSimulatedLiveMessageHandler) {
        if (!messageHandlers.contains(handler)) messageHandlers.add(handler)
    }

    override fun initialize() {
        IGslSignalManager.registerMessageHandler(SIGNAL_SCRIPT, scriptHandler)
        IGslSignalManager.registerMessageHandler(SIGNAL_INTERACT, interactHandler)
        eventHandlers.toList().forEach { it.onInitialized() }
    }

    override fun getSimulatedLiveParam(scriptUrl: String?, success: (List<GslSimulatedScriptBean?>) -> Unit, fail: (GslException) -> Unit) {
        requests.add(API.create(GslBypassLiveAPI::class.java)
            .getSimulatedLiveParam(GslGlobalConfigurator.getInstance().getGlobalInfo().roomId, scriptUrl)
            .subscribe({ if (it.isEmpty()) fail(GslException(-1070103, "no script")) else success(it) },
                { fail(API.toGslException(it)) }))
    }

    override fun getRoomInteractInfo(success: (List<GslInteractInfoChangeBean>?) -> Unit, fail: (GslException) -> Unit) {
        requests.add(API.create(GslBypassLiveAPI::class.java)
            .getRoomInteractInfo(GslGlobalConfigurator.getInstance().getGlobalInfo().roomId)
            .subscribe({ success(it) }, { fail(API.toGslException(it)) }))
    }

    override fun release() {
        requests.clear()
        IGslSignalManager.unregisterMessageHandler(SIGNAL_SCRIPT, scriptHandler)
        IGslSignalManager.unregisterMessageHandler(SIGNAL_INTERACT, interactHandler)
        eventHandlers.clear()
        messageHandlers.clear()
    }
}
