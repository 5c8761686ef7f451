package com.callerex.gsl.service.signal

import com.callerex.gsl.api.API
import com.callerex.gsl.api.interceptor.GslContractInterceptor
import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.common.GslCommon
import com.callerex.gsl.common.GslException
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.common.util.GslSDKLog
import com.callerex.gsl.common.utils.mainHandler
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * HTTP 轮询的信令收发器：signal/login 进房，signal/pull 按序号取新信令，signal/send 发信令。
 * 收到的信令与回调都在主线程交出
 */
internal class GslSignalTransceiver(
    private val serverUrl: () -> String,
    private val onMessage: (String) -> Unit,
    private val onKicked: () -> Unit
) : IGslSignalTransceiver {

    private companion object {
        const val POLL_INTERVAL = 300L
    }

    private val handlers = CopyOnWriteArrayList<IGslSignalTransceiverEventHandler>()
    private val client = OkHttpClient.Builder()
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(GslContractInterceptor)
        .build()

    @Volatile
    private var state = GslSignalTransceiverState.IDLE

    @Volatile
    private var pollThread: Thread? = null

    @Volatile
    private var attempt = 0
    private var seq = 0L
    private var login = 0L

    override fun getState(): GslSignalTransceiverState = state

    override fun initialize(callback: GslCallback?) {
        mainHandler.post {
            handlers.forEach { it.onInitialized() }
            callback?.onSuccess()
        }
    }

    override fun connect(callback: GslCallback?) {
        if (state == GslSignalTransceiverState.CONNECTED) {
            mainHandler.post { callback?.onSuccess() }
            return
        }
        setState(GslSignalTransceiverState.CONNECTING)
        val gen = synchronized(this) { ++attempt }
        Thread({
            try {
                val info = GslGlobalConfigurator.getInstance().globalInfo
                val data = post(
                    "signal/login",
                    "roomId" to info.roomId.toString(),
                    "userId" to (info.userId ?: ""),
                    "token" to (info.token ?: "")
                )
                synchronized(this) {
                    if (gen != attempt) return@Thread
                    seq = data.optLong("seq")
                    login = data.optLong("login")
                    setState(GslSignalTransceiverState.CONNECTED)
                    startPolling()
                }
                mainHandler.post { callback?.onSuccess() }
            } catch (e: Exception) {
                if (gen == attempt) fail(e, callback)
            }
        }, "GslSignalConnect").start()
    }

    override fun reconnect(callback: GslCallback?) {
        disconnect()
        connect(callback)
    }

    @Synchronized
    override fun disconnect() {
        attempt++
        pollThread?.interrupt()
        pollThread = null
        if (state != GslSignalTransceiverState.IDLE) setState(GslSignalTransceiverState.DISCONNECTED)
    }

    override fun send(data: String, callback: GslCallback?) {
        if (state != GslSignalTransceiverState.CONNECTED) {
            mainHandler.post { callback?.onFailure(GslException(-1, "信令未连接")) }
            return
        }
        Thread({
            try {
                val info = GslGlobalConfigurator.getInstance().globalInfo
                post("signal/send", "roomId" to info.roomId.toString(), "userId" to (info.userId ?: ""), "message" to data)
                mainHandler.post { callback?.onSuccess() }
            } catch (e: Exception) {
                mainHandler.post { callback?.onFailure(API.toGslException(e)) }
            }
        }, "GslSignalSend").start()
    }

    override fun registerEventHandler(handler: IGslSignalTransceiverEventHandler) {
        if (!handlers.contains(handler)) handlers.add(handler)
    }

    override fun unregisterEventHandler(handler: IGslSignalTransceiverEventHandler) {
        handlers.remove(handler)
    }

    private fun startPolling() {
        val thread = Thread({
            while (state == GslSignalTransceiverState.CONNECTED && !Thread.currentThread().isInterrupted) {
                try {
                    val info = GslGlobalConfigurator.getInstance().globalInfo
                    val url = HttpUrl.get(base() + "signal/pull").newBuilder()
                        .addQueryParameter("roomId", info.roomId.toString())
                        .addQueryParameter("userId", info.userId ?: "")
                        .addQueryParameter("seq", seq.toString())
                        .addQueryParameter("login", login.toString())
                        .build()
                    val data = client.newCall(Request.Builder().url(url).build()).execute().use {
                        JSONObject(it.body()!!.string())
                    }
                    seq = data.optLong("seq", seq)
                    if (data.optBoolean("kicked")) {
                        setState(GslSignalTransceiverState.DISCONNECTED)
                        mainHandler.post(onKicked)
                        return@Thread
                    }
                    val messages = data.optJSONArray("messages")
                    for (i in 0 until (messages?.length() ?: 0)) {
                        val raw = messages!!.getString(i)
                        mainHandler.post { onMessage(raw) }
                    }
                    if ((messages?.length() ?: 0) == 0) Thread.sleep(POLL_INTERVAL)
                } catch (e: InterruptedException) {
                    return@Thread
                } catch (e: Exception) {
                    if (Thread.currentThread().isInterrupted || state != GslSignalTransceiverState.CONNECTED) return@Thread
                    GslSDKLog.e("信令拉取失败: $e")
                    try {
                        Thread.sleep(1000)
                    } catch (ie: InterruptedException) {
                        return@Thread
                    }
                }
            }
        }, "GslSignalPull")
        pollThread = thread
        thread.start()
    }

    private fun post(path: String, vararg fields: Pair<String, String>): JSONObject {
        val body = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(base() + path).post(body).build()
        return client.newCall(request).execute().use { JSONObject(it.body()!!.string()) }
    }

    private fun base(): String = serverUrl().ifEmpty { GslCommon.apiHost }.let { if (it.endsWith("/")) it else "$it/" }

    private fun fail(e: Exception, callback: GslCallback?) {
        val error = API.toGslException(e)
        setState(GslSignalTransceiverState.DISCONNECTED)
        mainHandler.post {
            handlers.forEach { it.onError(error) }
            callback?.onFailure(error)
        }
    }

    private fun setState(newState: GslSignalTransceiverState) {
        if (state == newState) return
        state = newState
        mainHandler.post { handlers.forEach { it.onConnectStateChanged(newState) } }
    }
}
