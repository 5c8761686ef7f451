/*
 * Turns signalling events into calls on the listener of the given GslLiveImp, skipping each call
 * when that listener is null. Error codes are remapped. A received signal's JSON content is parsed
 * once, then dispatched first by subtype alone and then by parent type together with subtype. The
 * user-list reply also stores the current user and the full user list in the implementation before
 * the listener is told.
 */
package com.callerex.gaosil.live.signal

import com.callerex.gaosil.common.GsLiveLog
import com.callerex.gaosil.live.GslLiveImp
import com.callerex.gaosil.live.entity.User
import com.callerex.gaosil.live.interfaces.InterfaceRoomListener
import com.callerex.gaosil.signaling.IGslSignalCallBack
import com.callerex.gaosil.signaling.entity.Signal
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GslLiveSignalCallback(gslLiveImp: GslLiveImp) : IGslSignalCallBack {

    private var player: GslLiveImp = gslLiveImp
    /**
     * A false flag is ignored; only a successful connection requests the user list.
     */
    override fun onSignalConnected(isConnected: Boolean) {
        if (isConnected) {
            GsLiveLog.d("信令连接成功")
            player.requestUsers()
        }
    }


    override fun onSignalUserJoin(userFlag: String, groupFlag: String, role: String, bodyMessage: String) {

    }

    override fun onSignalUserLeave(userId: String, groupFlag: String, role: String, bodyMessage: String) {

    }

    /**
     * For example -103 becomes -2001 with a timeout message and -100 becomes -2003; other codes
     * and messages pass through unchanged.
     */
    override fun onSignalError(code: Int, errMSg: String) {
        when (code) {
            -103 -> {
                player.listener?.onError(-2001, "连接超时")
            }
            -100 -> {
                player.listener?.onError(-2003, "信令未连接")
            }
            else -> {
                player.listener?.onError(code, errMSg)
            }
        }
    }


    @Throws(JSONException::class)
    override fun onSignalReceived(entity: Signal) {
        // Starting from an empty object lets a signal without content still dispatch, with opt
        // defaults; malformed content throws JSONException out of this method.
        var json = JSONObject()
        entity.content?.let {
            json = JSONObject(it as String)
        }
        when (entity.subType) {
            "BAN_VIDEO" -> { //禁视频
                // A missing status counts as banned; a missing user object yields an empty user
                // id, which is still sent to the listener.
                val status = json.optBoolean("status", true)
                val userJson = json.optJSONObject("user")
                val userId = userJson?.optString("userId") ?: ""
                player.listener?.onBanVideo(userId, status)

            }
            "BAN_AUDIO" -> { //禁音频
                val status = json.optBoolean("status", true)
                val userJson = json.optJSONObject("user")
                val userId = userJson?.optString("userId") ?: ""
                player.listener?.onBanAudio(userId, status)

            }
            "REFUSE_APPLY_LINK" -> { //拒绝上麦申请
                val userJson = json.optJSONObject("user")
                val userId = userJson?.optString("userId") ?: ""
                // Link replies and invitations reach the listener only when the id matches the
                // local user.
                if (player.isSelf(userId)) {
                    player.listener?.onRefuseApply(true)
                }
            }
            "INVITE_LINK" -> { //邀请上麦
                val userJson = json.optJSONObject("user")
                val userId = userJson?.optString("userId") ?: ""
                if (player.isSelf(userId)) {
                    player.listener?.onInviteLink()
                }
            }
            "AGREE_APPLY_LINK" -> { //同意上麦申请
                val userJson = json.optJSONObject("user")
                val userId = userJson?.optString("userId") ?: ""
                // Agreement reuses the refusal callback with false.
                if (player.isSelf(userId)) {
                    player.listener?.onRefuseApply(false)
                }
            }
            "GET_USER_LIST" -> {
                val userListJson = json.optJSONObject("userList")
                val allUserListJson = userListJson?.optJSONArray("all")
                val allUserList = ArrayList<User>()
                if (allUserListJson != null && allUserListJson.length() > 0) {
                    for (i in 0 until allUserListJson.length()) {
                        // getJSONObject throws if an entry is not an object; missing fields fall
                        // back to the defaults User declares, such as role student.
                        val obj = allUserListJson.getJSONObject(i)
                        val user = User()
                        user.userFlag = obj.optString("userFlag", "")
                        user.groupFlag = obj.optString("groupFlag", "")
                        user.role = obj.optString("role", "student")
                        user.status = obj.optString("status", "")
                        user.banVideo = obj.optBoolean("banVideo")
                        user.banAudio = obj.optBoolean("banAudio")
                        user.banIM = obj.optBoolean("banIM")
                        user.userName = obj.optString("userName")
                        allUserList.add(user)
                        // Each entry matching the local user reports its chat ban and becomes the
                        // current user, so a repeated entry repeats both calls.
                        if (player.isSelf(user.userFlag)) {
                            player.listener?.onGetMuteChatStatus(user.banIM)
                            player.setCUser(user)
                        }
                    }
                }
                // A missing or empty array still produces these calls, with an empty list.
                player.setAllUsers(allUserList)
                player.listener?.onGetUserList(allUserList)
            }
            "BREAK_LINK" -> {
                val userJson = json.optJSONObject("user")
                val userId = userJson?.optString("userId") ?: ""
                player.listener?.onBreakLine(userId)
            }

        }
        // This second dispatch needs both the parent type and the subtype to match.
        when (entity.parentType) {
            4 -> {
                when (entity.subType) {
                    "LIVE_START", "LIVE_END", "LIVE_SUSPEND" -> {
                        // Content is parsed again into a local that shadows the outer object;
                        // status defaults to 0 when absent.
                        var json = JSONObject()
                        entity.content?.let {
                            json = JSONObject(it as String)
                        }
                        val status = json.optInt("status")
                        player.listener?.onClassStatus(status)
                    }
                }
            }
            3 -> {
                when (entity.subType) {
                    "CHAT_STATUS" -> { //禁讲
                        var json = JSONObject()
                        entity.content?.let {
                            json = JSONObject(it as String)
                        }
                        // The flag is inverted, so a received true is reported as false, whereas
                        // MUTE_CHAT_STATUS below passes its flag unchanged.
                        var status = json.optBoolean("status")
                        status = !status
                        player.listener?.onGetMuteChatStatus(status)
                    }
                }
            }
            9999 -> {
                when (entity.subType) {
                    "MUTE_CHAT_STATUS" -> { //禁用户聊天
                        val status = json.optBoolean("status")
                        player.listener?.onGetMuteChatStatus(status)
                    }
                    "ERROR" -> {
                        val s = json.optString("message")
                        // The server message is reported under the fixed code -2002, and is empty
                        // when absent.
                        player.listener?.onError(-2002, s)
                    }
                }
            }

        }

    }
}
