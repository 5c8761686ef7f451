/*
 * Runs the live room's WebSocket session for DTBaseActivity. Opening the socket sends the login,
 * and each server reply, routed by its "url" field, starts the next step in turn: login, then
 * joining the room, then fetching room info. Heartbeat replies reset the failure count, and
 * teacher task notices change the live state or show the alignment prompt. OkHttp calls these
 * methods on its own thread, so live-state and view changes are posted to the activity's mHandler.
 * A few fields, such as mRoomId and the heartbeat counters, are written directly. Each message
 * that parses without error and passes the room check is then handed to onWebSocketMessage.
 */
package com.soldador.axxdtlive.activity.liveroom

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator

import com.solvadex.base.log.LogUtil

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import org.json.JSONObject

class DTBaseActivitySocketListener(private val activity: DTBaseActivity): WebSocketListener() {
    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        // Keeps the opened socket on the activity and clears the heartbeat failure count, since a
        // fresh connection has missed no beats yet.
        activity.mSocket = webSocket
        activity.ws_heartbeat_fail_count = 0

        // 准备发送登录的报文
        activity.wsLogin()

        // The loading shadow is hidden through mHandler because this callback runs on OkHttp's
        // socket thread, not the handler's.
        activity.mHandler.post{
            activity?.shadowVisibility(View.GONE)
        }
    }


    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        // Messages that arrive after the activity has begun finishing are dropped, so none of the
        // handlers below act on a closing activity.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        // Any exception from parsing or from a missing nested object lands in the catch below,
        // which only logs it, and onWebSocketMessage is then not called for that message.
        try {
            val resp = JSONObject(text)
            val cmd = resp.optString("url")

            // The login reply is acknowledged by requestId, then the join-room request and the
            // heartbeat are sent. The join reply below then requests room info, so the steps run
            // strictly in that order.
            if (cmd == activity.WS_LOGIN) {
                LogUtil.d("W------S------------ 登录响应 $text")
                activity.mHandler.post{
                    activity.waitInit = false
                }

                // 注册登录回执
                var respReqId = resp.optString("requestId")
                activity.wsReceiveFeedback(respReqId, activity.WS_LOGIN)

                // 准备发送加入房间报文
                activity.wsJoinClass()

                activity. wsSendHeartBeat()
            }
            else if (cmd == activity.WS_JOIN_ROOM) {
                // 加入房间响应
                LogUtil.d("W------S------------ 加入房间响应 $text")
                activity.mHandler.post{

                }

                // 注册加入房间回执
                var respReqId = resp.optString("requestId")
                activity.wsReceiveFeedback(respReqId, activity.WS_JOIN_ROOM)

                // 准备发送获取直播间信息的报文
                activity.wsGetRoomInfo()
            }
            else if (cmd == activity.WS_GET_ROOM_INFO) {
                // 获取直播间信息响应
                LogUtil.d("W------S------------ 获取直播间信息响应 $text")
                activity.mHandler.post{

                }

                // 注册获取直播间信息回执
                var respReqId = resp.optString("requestId")
                val data = resp.optJSONObject("data")
                // The room id stored here is what every later teacher task message is compared
                // against.
                activity.mRoomId = data.optString("roomId")
                activity.wsReceiveFeedback(respReqId, activity.WS_GET_ROOM_INFO)
            }
            else if (cmd == activity.WS_HEARTBEAT) {
                // 心跳响应
                LogUtil.d("W------S------------ 心跳响应 $text")
                // A heartbeat reply records the server's createTime and sets the failure count
                // back to 0.
                activity.currHeartBeatTime = resp.optLong("createTime")
                activity.ws_heartbeat_fail_count = 0
            } 
            else if (cmd == activity.WS_TEACHER_TASK) {
                // 老师上课、下课、进步销学员
                LogUtil.d("W------S------------ 助教老师任务响应 $text")
                var respReqId = resp.optString("requestId")
                var roomId = resp.optString("roomId")

                // The task is acknowledged before the room check, so messages meant for another
                // room are still answered.
                activity.wsReceiveFeedback(respReqId, activity.WS_TEACHER_TASK)

                if (activity.mRoomId != roomId) {
                    LogUtil.d("W------S------------ 助教老师任务响应 不在一个房间")
                    // This return also skips onWebSocketMessage, so notices for other rooms never
                    // reach the activity's own handler.
                    return
                }

                val data = resp.optJSONObject("data")
                var notice = data.optString("notice")
                activity.mHandler.post{
                    activity.teacherNotice = notice
                }
                if (notice == activity.TASK_LIVE_STREAM_START) {
                    LogUtil.d("W------S------------ 上课了")
                    // Class start switches to Mode1441 only after a 2000 ms delay, applied through
                    // mHandler.
                    activity.mHandler.postDelayed({
                        activity.mLiveType = LiveData.LiveType.Mode1441
                        activity.onLiveTypeChange(LiveData.LiveType.Mode1441)
                    }, 2000)
                }
                else if (notice == activity.TASK_LIVE_STREAM_END) {
                    LogUtil.d("W------S------------ 下课了")
                    // Class end and the offline notice below both reset the online count to 0 and
                    // move the room to NotStart.
                    activity.mHandler.post{
                        activity.onlineCount = 0
                        activity.mLiveType = LiveData.LiveType.NotStart
                        activity.onLiveTypeChange(LiveData.LiveType.NotStart)
                    }
                }
                else if (notice == activity.TASK_TEACHER_COUNTDOWN_CHANGE) {
                    LogUtil.d("W------S------------ 助教操作了加减30s")
                    activity.mHandler.post{
                        // Always adds 30, whatever the notice's data holds.
                        ActFeature.aiTimeAdd(30)
                    }
                }
                else if (notice == activity.TASK_GET_PROGRESS) {
                    LogUtil.d("W------S------------ 助教发送getProgress获取学生进度信息")
                    val teacherId = data.optString("teacherId")
                    // The progress is sent back to the teacherId taken from the notice's data.
                    activity.wsSendProgress(teacherId)
                }
                else if (notice == activity.TASK_ALIGN_PROGRESS) {
                    LogUtil.d("W------S------------ 助教发送alignProgress对齐学生信息")
                    // 对齐进度


                    //准备弹框信息
                    activity.mHandler.post{
                        activity.tvAlignProgress.visibility = View.VISIBLE
                            // The prompt fades in over 2000 ms. When that reaches fraction 1, a
                            // second animator waits 2000 ms, fades it out over 10000 ms and then
                            // hides the view, so the prompt shows for about 14 s in all.
                            ValueAnimator.ofFloat(0f, 1f).setDuration(2000).apply {
                                interpolator = LinearInterpolator()
                                addUpdateListener {
                                    val value = it.animatedValue as Float
                                    activity.tvAlignProgress.alpha = value
                                    if (it.animatedFraction >= 1) {
                                        ValueAnimator.ofFloat(0f, 1f).setDuration(10000).apply {
                                            interpolator = LinearInterpolator()
                                            startDelay = 2000
                                            addUpdateListener {
                                                val value = it.animatedValue as Float
                                                activity.tvAlignProgress.alpha = 1 - value
                                                if (it.animatedFraction >= 1) {
                                                    activity.tvAlignProgress.visibility = View.GONE
                                                }
                                            }
                                        }.start()
                                    }
                                }
                            }.start()
                    }
                }
                else if (notice == activity.TAST_NOTICE_OFFLINE) {
                    LogUtil.d("W------S------------ 直播间下线 $text")
                    activity.mHandler.post{
                        activity.onlineCount = 0
                        activity.mLiveType = LiveData.LiveType.NotStart
                        activity.onLiveTypeChange(LiveData.LiveType.NotStart)
                    }
                }
            }

            // Reached for every branch, including urls that match none of them, unless an
            // exception or the room check stopped the method first.
            activity.onWebSocketMessage(webSocket, text)
        }
        catch (e: Exception) {
            LogUtil.d("websocket: " + e)
        }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        activity.mHandler.post{
            // On close, only an Online room turns Offline and other states stay as they are.
            // Unlike onFailure, this runs even while the activity is finishing.
            if (activity.mLiveType == LiveData.LiveType.Online) {
                activity.mLiveType = LiveData.LiveType.Offline
                activity.onLiveTypeChange(LiveData.LiveType.Offline)
            }
        }
        LogUtil.d("reason $reason")
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        activity.mHandler.post{
            activity.onlineCount = 0
            // Unknow means live info was never resolved, so dealLiveInfo is called instead of a
            // state change.
            if (activity.mLiveType == LiveData.LiveType.Unknow) {
                activity.dealLiveInfo()
            }
            else if (activity.mLiveType == LiveData.LiveType.Online) {
                activity.mLiveType = LiveData.LiveType.Offline
                activity.onLiveTypeChange(LiveData.LiveType.Offline)
            }
        }

        LogUtil.d("t $t${response?.body()?.string()}")
        // After a failure the counter is reset and wsSendHeartBeat is called directly on the
        // socket thread, not through mHandler.
        activity.ws_heartbeat_fail_count = 0
        activity.wsSendHeartBeat()
    }
}
