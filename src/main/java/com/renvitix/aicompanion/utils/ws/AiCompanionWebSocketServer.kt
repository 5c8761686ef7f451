/*
 * Maintains one shared WebSocket session for live companion lessons and turns its replies into
 * calls on the registered AiCompanionSocketCallBack. A connection runs as a chain of callbacks:
 * connectSocket fetches the socket URL, then a token, then opens the socket; onOpen sends the
 * login, and the login reply starts the heartbeat loop and, if a course and lesson are set, joins
 * the room, whose reply asks the teacher for progress. The heartbeat loop and the push handling
 * run on the main looper through mHandler, while the other replies are handled on the listener's
 * thread. Missed heartbeats make it close the socket, rebuild the client and reconnect.
 */
package com.renvitix.aicompanion.utils.ws

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.renvitix.aicompanion.entity.WsJoinBean
import com.renvitix.aicompanion.entity.WsToken
import com.google.gson.Gson
import com.soldador.baselib.util.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSStringCallback
import com.solvadex.utils.ActivityCollector
import com.brararel.base.STBaseConstants
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

/**
 * Being an object, all fields are process-wide state shared by every caller and every connection
 * attempt.
 */
object AiCompanionWebSocketServer {
    private val tag: String = AiCompanionWebSocketServer::class.java.simpleName
    private var mWsUrl: String? = null
    private var mItoken: String? = null
    /**
     * Holds the createTime of the latest heartbeat reply; lastHeartBeatTime is its value at the
     * previous heartbeat tick, so equal values mean no reply arrived in between.
     */
    private var currHeartBeatTime: Long = 0
    private var lastHeartBeatTime: Long = 0
    private var currAlignTime: Long = 0//上次收到进度同步的时间
    private var mSocket: WebSocket? = null
    private var ws_heartbeat_fail_count = 0 //发送心跳失败的次数
    /**
     * Replaced by a fresh client before each heartbeat-driven reconnect.
     */
    private lateinit var wsSocket: OkHttpClient

    /**
     * Interval in milliseconds between heartbeat ticks, 4000 ms.
     */
    private val WS_HEARTBEAT_TIME = (4 * 1000).toLong()
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Only the most recently scheduled tick is kept here, so it can be cancelled before a new one
     * is posted.
     */
    private var wsHeartBeatRunnable: Runnable? = null
    private var wsJoinBean: WsJoinBean? = null
    /**
     * Becomes true when the login reply arrives and false on auth rejection, parse errors, close
     * or failure.
     */
    var isConnecting: Boolean = false


    init {
        wsSocket = OkHttpClient.Builder()
                .build()
    }


    /**
     * Cleared by close(), so subscribe must be called after connectSocket or no events are
     * delivered.
     */
    private var mMessageCallback: AiCompanionSocketCallBack? = null

    /**
     * Stores the join data before close() because the later steps read wsJoinBean, and close()
     * does not clear it.
     */
    fun connectSocket(wsJoinBean: WsJoinBean) {
        this.wsJoinBean = wsJoinBean
        close()
        getWsUrl()
    }

    /**
     * First step of the chain, a POST that sends the room key when present and stores the returned
     * URL.
     */
    private fun getWsUrl() {
        val map = HashMap<String, String>()
        wsJoinBean?.wsRoomKey?.let { map["roomKey"] = it }
        GSRequest.startPostRequest(AiCompanionEventType.getWsUrl, 1, map,
                AiCompanionEventType.getWsUrl, object : GSStringCallback() {
            override fun onResponseSuccess(
                    response: com.lzy.okgo.model.Response<*>?,
                    code: Int,
                    result: String
            ) {
                // Drops the result when no activity is alive, so the chain stops and no socket is
                // opened.
                if (ActivityCollector.mActivityStack == null || ActivityCollector.mActivityStack.size == 0) {
                    return
                }
                val context = ActivityCollector.getInstance().currentActivity
                if (context == null || context.isFinishing || context.isDestroyed) {
                    return
                }
                // A status of 1 is the only case that moves on to fetching the token.
                val json = JSONObject(result)
                if (json.optInt("status") == 1) {//请求成功
                    mWsUrl = json.getString("data")
                    getToken()
                } else {//请求失败
                    LogUtil.e(tag, "getWsUrl errorCode=${json.optInt("errorCode")},errorMessage=${json.optString("errorMessage")}")
                }

            }

            override fun onResponseError(
                    response: com.lzy.okgo.model.Response<*>?,
                    code: Int,
                    message: String?
            ) {
                LogUtil.e(tag, "getWsUrl code=${code},message=${message}")
            }
        })
    }

    /**
     * Second step of the chain, fetching the token that wsLogin sends as itoken and opening the
     * socket once it is stored.
     */
    internal fun getToken() {
        val map = HashMap<String, String>()
        map["userKey"] = STBaseConstants.Token
        GSRequest.startPostRequest(AiCompanionEventType.getWsToken, 1, map,
                AiCompanionEventType.getWsToken, object : GSStringCallback() {
            override fun onResponseSuccess(
                    response: com.lzy.okgo.model.Response<*>?,
                    code: Int,
                    result: String
            ) {
                if (ActivityCollector.mActivityStack == null || ActivityCollector.mActivityStack.size == 0) {
                    LogUtil.e(tag, "getToken activity页面已经关闭")
                    return
                }
                val context = ActivityCollector.getInstance().currentActivity ?: return
                if (context.isFinishing || context.isDestroyed) {
                    LogUtil.e(tag, "getToken activity页面已经关闭")
                    return
                }
                LogUtil.e(tag, "getToken success ")

                // A null parse result skips both branches, ending the chain without a log line.
                val token = Gson().fromJson(result, WsToken::class.java)
                if (token != null) {
                    if (token.status == 1) {
                        mItoken = token.data
                        startWebSocket()
                    } else {
                        LogUtil.e(tag, "getToken errorMessage" + token.message)
                    }
                }
            }

            override fun onResponseError(
                    response: com.lzy.okgo.model.Response<*>?,
                    code: Int,
                    message: String?
            ) {
                LogUtil.e(tag, "getToken code=${code},message=${message}")
            }
        })
    }

    /**
     * 刷新token
     */
    private fun refreshToken() {
        // Fetches the token the same way as getToken but logs in again on the current socket
        // instead of opening a new one.
        val map = HashMap<String, String>()
        map["userKey"] = STBaseConstants.Token
        GSRequest.startPostRequest(AiCompanionEventType.getWsToken, 1, map,
                AiCompanionEventType.getWsToken, object : GSStringCallback() {
            override fun onResponseSuccess(
                    response: com.lzy.okgo.model.Response<*>?,
                    code: Int,
                    result: String
            ) {
                if (ActivityCollector.mActivityStack == null || ActivityCollector.mActivityStack.size == 0) {
                    LogUtil.e(tag, "refreshToken activity页面已经关闭")
                    return
                }
                val context = ActivityCollector.getInstance().currentActivity ?: return
                if (context.isFinishing || context.isDestroyed) {
                    LogUtil.e(tag, "refreshToken activity页面已经关闭")
                    return
                }
                LogUtil.e(tag, "refreshToken success ")

                val json = JSONObject(result)
                if (json.optInt("status") == 1) {//请求成功
                    mItoken = json.getString("data")
                    wsLogin()
                } else {//请求失败
                    LogUtil.e(tag, "refreshToken errorCode=${json.optInt("errorCode")},errorMessage=${json.optString("errorMessage")}")
                }
            }

            override fun onResponseError(
                    response: com.lzy.okgo.model.Response<*>?,
                    code: Int,
                    message: String?
            ) {
                LogUtil.e(tag, "refreshToken code=${code},message=${message}")
            }
        })
    }

    //设置监听回调
    private val socketListener: WebSocketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            super.onOpen(webSocket, response)
            LogUtil.e(tag, "socket--onOpen ")
            // Takes the opened socket as current so that close and failure events from older
            // sockets are ignored.
            mSocket = webSocket
            // Each fresh connection starts with no missed heartbeats.
            ws_heartbeat_fail_count = 0
            mMessageCallback?.openWs()
            // Login is sent as soon as the socket opens; the rest of the setup waits for its reply
            // in onMessage.
            wsLogin()
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            super.onMessage(webSocket, text)
            try {
                val responseJson = JSONObject(text)
                // Messages without an integer errorCode or status throw here and land in the outer
                // catch, which sets isConnecting to false.
                val errorCode = responseJson.getInt("errorCode")
                // A status of 0 with error code 1017 triggers a token refresh and a new login
                // instead of normal dispatch.
                if (responseJson.getInt("status") == 0 && errorCode == 1017) {//鉴权不通过
                    isConnecting = false
                    refreshToken()
                    return
                }
                // Heartbeat and push messages are left out of this log line; push messages get
                // their own log below.
                if (!responseJson.optString("action").equals("action/base/heartBeat") && !responseJson.optString("action").equals("/aibx/push")) {
                    LogUtil.e(tag, text)
                }
                when (responseJson.optString("action")) {
                    "action/base/login" -> {
                        // The heartbeat loop starts only after a login reply, so a socket that
                        // never logs in gets no heartbeat ticks from this branch.
                        isConnecting = true
                        wsSendHeartBeat()
                        // Joining is skipped unless both courseId and lessonId are non-empty, and
                        // exitRoom clears them by nulling wsJoinBean.
                        if (!TextUtils.isEmpty(wsJoinBean?.courseId) && !TextUtils.isEmpty(wsJoinBean?.lessonId)) {
                            joinRoom()//加入房间
                        }
                        mMessageCallback?.connectSuccess()
                    }
                    "action/base/heartBeat" -> {
                        mMessageCallback?.receiveHeartbeat()
                        // Storing the server's createTime is what lets the next heartbeat tick see
                        // that a reply arrived.
                        currHeartBeatTime = responseJson.optLong("createTime")
                        ws_heartbeat_fail_count = 0
                    }
                    "/aibx/push" -> {//课中消息推送
                        LogUtil.e(tag, "ws 收到课中消息  text=${text}")
                        try {//课中消息解析
                            // Push events are parsed and delivered on the main thread, so callback
                            // methods may touch the UI.
                            mHandler.post(object : Runnable {
                                override fun run() {
                                    try {
                                    val jsonBody = responseJson.getString("body")
                                    val msg = Gson().fromJson(jsonBody, WsPushMsg::class.java)
                                    when (msg.eventKey) {
                                        "START" -> {
                                            mMessageCallback?.onPushEventStart(msg)
                                        }
                                        "PROGRESS_ALIGN" -> {//进度对齐
                                            // Each progress alignment resets the 50-second timer
                                            // checked by the heartbeat tick.
                                            currAlignTime = System.currentTimeMillis()
                                            mMessageCallback?.onPushEventProgressAlign(msg)
                                        }
                                        "CONTROL_END" -> {
                                            mMessageCallback?.onPushEventControlEnd(msg)
                                        }
                                        "JOIN" -> {//加入房间
                                            mMessageCallback?.onPushEventJoin(msg)
                                        }
                                        "PAUSE" -> {
                                            mMessageCallback?.onPushEventPause(msg)
                                        }
                                        "PLAY" -> {
                                            mMessageCallback?.onPushEventPlay(msg)
                                        }
                                        "DRAG" -> {
                                            mMessageCallback?.onPushEventDrag(msg)
                                        }
                                        "INTERTIVE_END" -> {
                                            mMessageCallback?.onPushEventIntertiveEnd(msg)
                                        }
                                    }
                                    } catch (e: Exception) {
                                        LogUtil.e(tag, "消息解析异常，msg=${e.printStackTrace()}")
                                    }
                                }

                            })
                        } catch (e: Exception) {
                            LogUtil.e(tag, "消息解析异常，msg=${e.printStackTrace()}")
                        }
                    }
                    "action/base/join" -> {
                        // The timer also starts from the join reply, so the first progress
                        // alignment has 50 seconds to arrive before disconnectionLong fires.
                        currAlignTime = System.currentTimeMillis()
                        mMessageCallback?.onJoinRoom()//加入房间成功
                        askProgress()//询问进度
                    }
                }
            } catch (e: Exception) {
                isConnecting = false
                LogUtil.e(tag, "onMessage has exception  $e")
            }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosed(webSocket, code, reason)
            // Events from a socket that has since been replaced are ignored.
            if (webSocket !== mSocket) {
                return
            }
            mMessageCallback?.connectClose(code, reason)
            LogUtil.e(tag, "onClosed reason =  $reason")
            isConnecting = false
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            super.onFailure(webSocket, t, response)
            if (webSocket !== mSocket) {
                return
            }
            mMessageCallback?.connectClose(-1, t.message.toString())
            isConnecting = false
            LogUtil.e(tag, "onFailure reason =  ${response?.body()?.string()}，t=$t")
            // With the count preset to 2, the tick posted by wsSendHeartBeat brings it to 3 once a
            // tick sees no new heartbeat reply; it then closes the socket and reconnects.
            ws_heartbeat_fail_count = 2
            wsSendHeartBeat()//在onFailure中发送心跳，连接如果中断会触发onFailure，然后断线重连
        }
    }

    //建立连接
    internal fun startWebSocket() {
        LogUtil.e(tag, "startWebSocket 开始链接 $mWsUrl")
        // A missing URL, for example after close() cleared it, makes this a no-op, which also
        // stops reconnects.
        if (TextUtils.isEmpty(mWsUrl)) {
            return
        }
        val request =
                Request.Builder().header("sec-websocket-protocol", "INTERACT")
                        .url("$mWsUrl/websocket").build()
        // Assigned right away so the heartbeat loop and close() act on the pending socket even
        // before onOpen.
        mSocket = wsSocket.newWebSocket(request, socketListener)
    }

    /**
     * 登陆
     */
    internal fun wsLogin() {
        // The message is an action string plus a body holding user id, user key, the stored token
        // and fixed appId and device values.
        val data = com.alibaba.fastjson.JSONObject()
        data["action"] = "action/base/login"

        val body = com.alibaba.fastjson.JSONObject()
        body["userId"] = STBaseConstants.userInfo.userId
        body["userKey"] = STBaseConstants.Token
        body["appId"] = "7"
        body["itoken"] = mItoken
        body["device"] = "0"

        data["body"] = body
        // Nothing is sent if no socket exists yet.
        mSocket?.send(JSON.toJSONString(data))
        LogUtil.e(tag, "W-S-开始登陆：${JSON.toJSONString(data)}")
    }


    /**
     * Each call sends one heartbeat and reschedules the tick, so there is at most one pending tick
     * and each run of the tick calls this again.
     */
    internal fun wsSendHeartBeat() {
        val data = com.alibaba.fastjson.JSONObject()
        data["action"] = "action/base/heartBeat"
        mSocket?.send(JSON.toJSONString(data))
        if (wsHeartBeatRunnable != null) {
            mHandler.removeCallbacks(wsHeartBeatRunnable!!)
        }
        wsHeartBeatRunnable = createSendHeartBeatRunnable()
        mHandler.postDelayed(wsHeartBeatRunnable!!, WS_HEARTBEAT_TIME)
    }

    /**
     * Sends a JOIN push addressed to the teacher id from wsJoinBean, carrying this student's id;
     * the answer is expected as a push event.
     */
    fun askProgress() {
        val data = com.alibaba.fastjson.JSONObject()
        data["action"] = "action/common/sendToUser"
        val body = com.alibaba.fastjson.JSONObject()
        body["sendToUserId"] = wsJoinBean?.teacherId
        body["messageAction"] = "/aibx/push"
        val messageBody = com.alibaba.fastjson.JSONObject()
        messageBody["eventKey"] = "JOIN"
        messageBody["studentId"] = STBaseConstants.businessUserId
        body["messageBody"] = messageBody
        data["body"] = body
        mSocket?.send(JSON.toJSONString(data))
        LogUtil.e(tag, "询问进度：${JSON.toJSONString(data)}")
    }

    //创建发送心跳线程
    private fun createSendHeartBeatRunnable(): Runnable {
        // Each tick counts missed replies, sends the next heartbeat and checks how long ago the
        // last progress alignment arrived.
        return object : Runnable {
            override fun run() {
                if (currHeartBeatTime == lastHeartBeatTime) {
                    ws_heartbeat_fail_count += 1
                    // Starting from 0, three ticks in a row without a new reply reach 3, about 12
                    // seconds, and trigger the reconnect; a heartbeat reply or onOpen resets the
                    // count.
                    if (ws_heartbeat_fail_count == 3) {
                        mSocket?.close(1000, "退出直播间，正常关闭")
                        LogUtil.e(tag, "W------S------------掉线")
                        // The reconnect reuses the stored URL and token and returns without
                        // scheduling another tick; the loop restarts after the next login reply.
                        wsSocket = OkHttpClient.Builder()
                                .build()
                        startWebSocket()
                        return
                    }
                }
                // Remembers the reply time seen at this tick for the comparison at the next one.
                lastHeartBeatTime = currHeartBeatTime
                wsSendHeartBeat()
                //超过50秒没有收到进度对齐
                val duration = System.currentTimeMillis() - currAlignTime
                // currAlignTime starts at 0, so before any join or alignment the difference is the
                // full current epoch time and this fires on every tick.
                if (duration > 50 * 1000) {
                    mMessageCallback?.disconnectionLong()//长时间没有收到进度对齐的处理回调
                }
            }
        }
    }

    /**
     * Clears the URL, token and callback, so heartbeat-driven reconnects and foreground heartbeats
     * stop, but wsJoinBean is kept for the next connectSocket.
     */
    fun close() {
        try {
            mWsUrl = null
            mItoken = null
            mMessageCallback = null
            LogUtil.e(tag, "close 断开socket")
            //关闭定时发送心跳
            if (wsHeartBeatRunnable != null) {
                mHandler.removeCallbacks(wsHeartBeatRunnable!!)
            }
            // Close code 1000 is the normal WebSocket closure code.
            mSocket?.close(1000, "退出直播间，正常关闭")
        } catch (e: Exception) {
            LogUtil.e(tag, "socket关闭异常 e= $e")
        }
    }

    /**
     * 切回前台时发送心跳
     */
    fun onTaskSwitchToForeground() {
        // Only sends while a URL and token are stored, i.e. between a successful connection chain
        // and close().
        if (!TextUtils.isEmpty(mWsUrl) && !TextUtils.isEmpty(mItoken))
            wsSendHeartBeat()
    }


    /**
     * 加入房间
     */
    fun joinRoom() {
        // Sends the stored room key; the reply with action/base/join triggers askProgress.
        val data = com.alibaba.fastjson.JSONObject()
        data["action"] = "action/base/join"
        val body = com.alibaba.fastjson.JSONObject()
        body["roomKey"] = wsJoinBean?.wsRoomKey
        data["body"] = body
        mSocket?.send(JSON.toJSONString(data))
        LogUtil.e(tag, "加入房间 data=${JSON.toJSONString(data)}")
    }

    /**
     * 退出房间
     */
    fun exitRoom(classId:String, lessonId:String) {
        // Clearing the join data only stops later automatic joins and teacher lookups; the socket
        // stays open.
        wsJoinBean =null
        LogUtil.e(tag, "exitRoom 退出房间 classId = $classId ,lessonId = $lessonId")
    }


    /**
     * 注册socket监听
     */
    fun subscribe(callback: AiCompanionSocketCallBack? = null) {
        // Replaces any previous callback; passing nothing clears it.
        mMessageCallback = callback
    }
}
