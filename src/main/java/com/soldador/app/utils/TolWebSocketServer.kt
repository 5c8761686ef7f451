/*
 * Connects the app to a push WebSocket in three chained steps and keeps that connection alive.
 * initThenConnect fetches appId, itoken and userKey over HTTP, initUser registers the user with
 * them to get a userId, and startWebSocket opens the socket, whose listener logs in on open. A
 * login reply starts a heartbeat loop on the main-thread Handler that reconnects after missed
 * replies. Server notices are routed to EventBus or to the log-upload service. All state lives in
 * this singleton's fields, which each step fills for the next, so the steps must run in this
 * order.
 */
package com.soldador.app.utils

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.soldador.app.event.AppEventType
import com.soldador.routerservice.AxxRouterManager
import com.soldador.routerservice.common.elk_log.IAxxCommonElkLogService
import com.solvadex.base.event.EventBean
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSStringCallback
import com.solvadex.utils.ActivityCollector
import com.brararel.base.STBaseConstants
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response as OkGoResponse
import com.lzy.okgo.request.base.Request as OkGoRequest
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * ToL ws服务
 */
object TolWebSocketServer {

    /**
     * Log tag taken from the object's simple class name.
     */
    private val tag = TolWebSocketServer::class.java.simpleName

    /**
     * Reassigned with a new client in the heartbeat runnable before each automatic reconnect.
     */
    private lateinit var wsSocket: OkHttpClient// WebSocket
    private var mSocket: WebSocket? = null


    /**
     * Kept after initThenConnect so startWebSocket can reuse them when the heartbeat loop
     * reconnects.
     */
    private var mWsUrl = ""             //请求链接的url
    private var mWsProtocol = ""        //header，sec-websocket-protocol
    /**
     * Delay in milliseconds between heartbeats, so 20 s.
     */
    private const val WS_HEARTBEAT_TIME = 20000L  //WS-心跳间隔

    //WS_Action
    private const val WS_LOGIN = "action/base/login" //登录
    private const val WS_HEARTBEAT = "action/base/heartBeat" //心跳
    private const val WS_RECEIVE_FEEDBACK = "action/base/feedBack" //响应反馈

    //服务端通知Action
    private const val NOTICE_LOL_COURSE_LIST_UPDATE = "NOTICE_LOL_COURSE_LIST_UPDATE"
    private const val NOTICE_LOL_APP_PULL_LOG = "NOTICE_LOL_APP_PULL_LOG"

    /**
     * Set true only when the server answers the login action, and false on onClosed or a handled
     * onFailure; while true, initThenConnect does nothing.
     */
    private var isConnecting = false   //WS-是否正在连接
    private var wsHeartBeatRunnable: Runnable? = null
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * createTime of the latest heartbeat reply; compared with lastHeartBeatTime to tell whether a
     * reply arrived since the previous check.
     */
    private var currHeartBeatTime: Long = 0  //心跳标记
    private var lastHeartBeatTime: Long = 0  //心跳标记
    /**
     * Reset to 0 on open and on each heartbeat reply; a reconnect starts when it reaches 3.
     */
    private var ws_heartbeat_fail_count = 0//心跳没有返回的次数

    /**
     * Credentials filled by the two HTTP steps and sent again in the login frame.
     */
    private var mAppId = ""
    private var mItoken = ""
    private var mUserKey = ""
    private var mUserId = ""

    init {
        wsSocket = OkHttpClient.Builder()
            .hostnameVerifier(RecordingHostnameVerifier())
            .build()
    }

    /**
     * Returns at once while a login is in effect; otherwise it closes any old socket and
     * heartbeat, stores the URL and protocol, and requests the header credentials for the current
     * userId.
     */
    fun initThenConnect(wsUrl: String, protocol: String){
        Log.d(tag, "initThenConnect")
        if (isConnecting) {
            Log.d(tag, "连接状态：不需要再次连接")
            return
        }
        close()
        mWsUrl = wsUrl
        mWsProtocol = protocol
        GSRequest.startRequest("https://api.example/lol/learning/studentApp/ws/getAppHeaderForStudent", 0, mapOf("studentId" to STBaseConstants.userId),
            object : GSStringCallback() {
                override fun onResponseSuccess(
                    response: OkGoResponse<*>?,
                    code: Int,
                    result: String
                ) {
                    // Results are dropped when no activity is on the stack or the current one is
                    // finishing or destroyed, and the chain stops there.
                    if (ActivityCollector.mActivityStack.isNullOrEmpty()) {
                        return
                    }
                    if (ActivityCollector.getInstance().currentActivity == null) {
                        return
                    }
                    if (ActivityCollector.getInstance().currentActivity.isFinishing ||
                        ActivityCollector.getInstance().currentActivity.isDestroyed){
                        return
                    }
                    // Only a "success" of true moves on to initUser; any other value is logged and
                    // the chain ends.
                    val jsonObjectFirst = JSONObject(result)
                    val success = jsonObjectFirst.getBoolean("success")
                    if (success) {
                        val data = jsonObjectFirst.getJSONObject("data")
                        mAppId = data.getString("appId")
                        mItoken = data.getString("itoken")
                        mUserKey = data.getString("userKey")
                        initUser()
                    } else {
                        Log.e(tag, "getAppHeaderForStudent   code: $code  success: $success")
                    }
                }

                override fun onResponseError(response: OkGoResponse<*>?, code: Int, message: String?) {
                    Log.e(tag, "getAppHeaderForStudent   code: $code  message: $message")
                }
            })
    }

    /**
     * Must run after the credential fields are set, because onStart copies appId, itoken and
     * userKey into the request headers.
     */
    internal fun initUser() {
        val body = JSONObject()
        body.put("userKey", mUserKey)  //用户key
        // The role is sent as the fixed value 2.
        body.put("role", 2) //角色
        body.put("userName", STBaseConstants.userInfo.truthName)
        OkGo.post<String>("https://interact.example/interactweb/api/user/initUser")
            .tag("tolws")
            .upJson(body)
            .execute(object : StringCallback() {
                override fun onStart(request: OkGoRequest<String, out OkGoRequest<Any, OkGoRequest<*, *>>>?) {
                    super.onStart(request)
                    request?.headers("Content-Type", "application/json;charset=UTF-8")
                    request?.headers("appId", mAppId)
                    request?.headers("itoken", mItoken)
                    request?.headers("userKey", mUserKey)
                }

                override fun onSuccess(response: OkGoResponse<String>?) {
                    if (ActivityCollector.mActivityStack.isNullOrEmpty()) {
                        return
                    }
                    if (ActivityCollector.getInstance().currentActivity.isFinishing ||
                        ActivityCollector.getInstance().currentActivity.isDestroyed){
                        return
                    }
                    if (response == null || response.body() == null) {
                        Log.e(tag, "initUser   code: ${response?.code()}  message: ${response?.message()}")
                        return
                    }
                    val jsonObjectSecond = JSONObject(response.body())
                    val status = jsonObjectSecond.getInt("status")
                    // Only status 1 counts as success: its body's userId is stored and the socket
                    // is opened; any other status is logged and stops the chain.
                    if (status == 1) {
                        val body = jsonObjectSecond.getJSONObject("body")
                        mUserId = body.getString("userId")
                        startWebSocket()
                    } else {
                        Log.e(tag, "initUser status: $status  message: ${response.message()}")
                    }
                }

                override fun onError(response: OkGoResponse<String>?) {
                    super.onError(response)
                    Log.e(tag, "initUser  onError code: ${response?.code()}  message: ${response?.message()}")
                }
            })
    }

    /**
     * Opens the socket to the stored URL with the stored protocol header; mSocket is set only
     * later, in onOpen.
     */
    internal fun startWebSocket() {
        val url = mWsUrl
        val request = Request.Builder()
            .header("sec-websocket-protocol", mWsProtocol)
            .url(url)
            .build()
        wsSocket.newWebSocket(request, socketListener)
        wsSocket.dispatcher().executorService().shutdown()
    }

    /**
     * WS回调
     */
    private var socketListener: WebSocketListener = object : WebSocketListener() {

        // Keeps the live socket for later sends, clears the failure count and sends the login
        // frame at once.
        override fun onOpen(webSocket: WebSocket, response: Response) {
            super.onOpen(webSocket, response)
            mSocket = webSocket
            ws_heartbeat_fail_count = 0
            wsLogin()
        }

        // Routes each text frame by its "action" field; unknown actions are ignored, and any
        // exception from parsing is logged and dropped.
        override fun onMessage(webSocket: WebSocket, text: String) {
            super.onMessage(webSocket, text)
            if (ActivityCollector.mActivityStack.isNullOrEmpty()) {
                return
            }
            if (ActivityCollector.getInstance().currentActivity.isFinishing ||
                ActivityCollector.getInstance().currentActivity.isDestroyed){
                return
            }

            try {
                Log.d(tag, "onMessage： $text")
                val jsonObject = JSONObject(text)
                val action = jsonObject.optString("action")
                // A login reply marks the connection as established, acknowledges its messageId if
                // present and sends the first heartbeat, which starts the timer loop.
                if (action == WS_LOGIN) {
                    isConnecting = true
                    Log.d(tag, "登录响应 $text")
                    val messageId = jsonObject.optString("messageId", "")
                    wsReceiveFeedback(messageId)
                    wsSendHeartBeat()
                } else if (action == WS_HEARTBEAT) {
                    Log.d(
                        tag,
                        "心跳响应 userId = ${STBaseConstants.userId}  resp = $jsonObject"
                    )

                    // A new createTime makes the next timer check see progress; a missing field
                    // gives 0.
                    currHeartBeatTime = jsonObject.optLong("createTime")
                    ws_heartbeat_fail_count = 0
                } else if (action == NOTICE_LOL_COURSE_LIST_UPDATE) {
                    Log.d(tag, "收到刷新信令  $text")
                    val eventBean =
                        EventBean(AppEventType.WS_TOL_COURSE_LIST_UPDATE)
                    // The notice's "body" string is parsed with fastjson and sent as the event
                    // payload.
                    eventBean.obj = JSON.parseObject(jsonObject.optString("body"))
                    EventBus.getDefault().post(eventBean)
                } else if (action == NOTICE_LOL_APP_PULL_LOG) {
                    Log.d(tag, "收到日志回捞信令")
                    // Nothing happens if the router has no such service registered.
                    AxxRouterManager.getInstance().getService(IAxxCommonElkLogService::class.java)?.uploadAll()
                }
            } catch (e: Exception) {
                Log.e(tag, "onMessage has exception  $e")
            }

        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosed(webSocket, code, reason)
            Log.d(tag, "onClosed reason =  $reason")
            isConnecting = false
        }

        // The count is set to 2 so the next timer check without a new heartbeat reply reaches 3
        // and reconnects, about 20 s later.
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            super.onFailure(webSocket, t, response)
            if (ActivityCollector.mActivityStack.isNullOrEmpty()) {
                return
            }
            if (ActivityCollector.getInstance().currentActivity.isFinishing ||
                ActivityCollector.getInstance().currentActivity.isDestroyed){
                return
            }
            isConnecting = false
            Log.d(tag, "onFailure reason =  ${response?.body()?.string()}")

            ws_heartbeat_fail_count = 2
            wsSendHeartBeat()
        }
    }

    /**
     * 登录
     */
    private fun wsLogin() {
        // Builds {"action": login, "body": {appId, userId, userKey, itoken, device "0"}}; if
        // mSocket is null nothing is sent.
        val loginResult = com.alibaba.fastjson.JSONObject()
        loginResult["action"] = WS_LOGIN
        val loginBody = com.alibaba.fastjson.JSONObject()
        loginBody["appId"] = mAppId
        loginBody["userId"] = mUserId
        loginBody["userKey"] = mUserKey
        loginBody["itoken"] = mItoken
        loginBody["device"] = "0"
        loginResult["body"] = loginBody
        mSocket?.send(JSON.toJSONString(loginResult))
        // 登录报文含有凭据，只记录action
        Log.d(tag, "W------S------------开始登陆：$WS_LOGIN")
    }

    /**
     * 发送心跳
     */
    internal fun wsSendHeartBeat() {
        val heartbeat = com.alibaba.fastjson.JSONObject()
        heartbeat["action"] = WS_HEARTBEAT
        mSocket?.send(JSON.toJSONString(heartbeat))
        Log.d(tag, "W------S------------发送心跳：" + JSON.toJSONString(heartbeat))
        if (wsHeartBeatRunnable != null) {
            mHandler.removeCallbacks(wsHeartBeatRunnable!!)
        }
        wsHeartBeatRunnable = createSendHeartBeatRunnable()
        mHandler.postDelayed(wsHeartBeatRunnable!!, WS_HEARTBEAT_TIME)
    }

    /**
     * Example: replies keep updating currHeartBeatTime, so checks see a change and the count stays
     * at 0. With no replies, the count goes 1, 2 and then 3 on the third check, about 60 s in, and
     * the socket is closed and reopened on a new client.
     */
    private fun createSendHeartBeatRunnable(): Runnable {
        return Runnable {
            if (currHeartBeatTime == lastHeartBeatTime) {
                ws_heartbeat_fail_count++
                if (3 == ws_heartbeat_fail_count) {
                    mSocket?.close(1000, "退出直播间，正常关闭")
                    Log.e(tag, "W------S------------掉线")
                    wsSocket = OkHttpClient.Builder()
                        .hostnameVerifier(RecordingHostnameVerifier())
                        .build()
                    startWebSocket()
                    // Returning here skips the next heartbeat; the loop restarts only when the new
                    // socket's login reply arrives.
                    return@Runnable
                }
            }
            // Records the value just checked so the next run can compare against it.
            lastHeartBeatTime = currHeartBeatTime// 更新心跳
            wsSendHeartBeat()
        }
    }

    /**
     * 接口响应反馈
     */
    private fun wsReceiveFeedback(messageId: String) {
        // An empty messageId sends no acknowledgement.
        if (!TextUtils.isEmpty(messageId)) {
            val result = com.alibaba.fastjson.JSONObject()
            result["action"] = WS_RECEIVE_FEEDBACK
            result["messageId"] = messageId
            mSocket?.send(JSON.toJSONString(result))
            Log.d(tag, "W------S------------响应反馈：" + JSON.toJSONString(result))
        }
    }

    /**
     * Cancels the pending heartbeat and closes with code 1000; any exception is swallowed.
     * isConnecting is cleared later, by onClosed.
     */
    fun close() {
        try {
            if (wsHeartBeatRunnable != null) {
                mHandler.removeCallbacks(wsHeartBeatRunnable!!)
            }
            mSocket?.close(1000, "退出直播间，正常关闭")
        } catch (e: Exception) {
        }
    }

    /**
     * 使用系统默认的主机名校验
     */
    class RecordingHostnameVerifier : HostnameVerifier {
        @Synchronized
        override fun verify(hostname: String?, session: SSLSession?): Boolean {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
    }
}
