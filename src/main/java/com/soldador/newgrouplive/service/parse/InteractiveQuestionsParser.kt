/*
 * Parses an interaction signal string into a GslSignalMessage holding an InteractionSignalMsg. The
 * body JSON text gives code, message and messageId, and its nested data JSON text supplies the
 * remaining fields, each copied only when its key is present. Parsing also touches the shared
 * RoomModel singleton twice: it reads the current studentId to tell the student's own player
 * record from an opponent's, and it writes any rankingType into the room status. Nothing is
 * caught, so a missing or malformed body or data text throws to the caller.
 */
package com.soldador.newgrouplive.service.parse

import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.entity.BaseEntity
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.service.entity.PKScoreEntity
import com.soldador.newgrouplive.service.entity.SessionContextEntity
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.google.gson.Gson
import org.json.JSONObject

class InteractiveQuestionsParser : BaseEntity() {
    /**
     * Fills either the own* or the opponent* fields from one player record, chosen by comparing
     * playerId with RoomModel's studentId. A record without playerId, or with a different one,
     * counts as an opponent, and only the own branch copies playerRole. For example, with
     * studentId "123", a record whose playerId is "123" sets ownAxgStudentId to "123", while a
     * record with "456" sets opponentAxgStudentId to "456".
     */
    private fun parseGroupResult(playersDateObject: JSONObject, body: InteractionSignalMsg) {
        // 判断是不是自己的数据
        var isOwn = false
        if (playersDateObject.has("playerId")) {
            val userId: String = playersDateObject.optString("playerId")
            // This is string equality, so if RoomModel's studentId is null no record matches and
            // every record lands in the opponent fields.
            if (userId == RoomModel.getInstance().studentId) {
                isOwn = true
            }
        }
        if (isOwn) {
            if (playersDateObject.has("playerAvatarUrl")) {
                body.ownAxgStudentUrl = playersDateObject.optString("playerAvatarUrl")
            }
            if (playersDateObject.has("playerId")) {
                body.ownAxgStudentId = playersDateObject.optString("playerId")
            }
            if (playersDateObject.has("playerName")) {
                body.ownAxgStudentName = playersDateObject.optString("playerName")
            }
            if (playersDateObject.has("playerRole")) {
                body.ownAxgStudentRole = playersDateObject.optInt("playerRole")
            }
        } else {
            if (playersDateObject.has("playerAvatarUrl")) {
                body.opponentAxgStudentUrl = playersDateObject.optString("playerAvatarUrl")
            }
            if (playersDateObject.has("playerId")) {
                body.opponentAxgStudentId = playersDateObject.optString("playerId")
            }
            if (playersDateObject.has("playerName")) {
                body.opponentAxgStudentName = playersDateObject.optString("playerName")
            }
        }
    }

    fun parseMessage(message: String): GslSignalMessage<InteractionSignalMsg> {
        val jsonObject = JSONObject(message)
        val body = jsonObject.optString("body")
        val bodyObject = JSONObject(body)
        // The body's code goes to the constructor as an int, 0 when absent or non-numeric, and the
        // envelope's code is stored as a string through setCode.
        val signalMessage = GslSignalMessage<InteractionSignalMsg>(bodyObject.optInt("code"))
        signalMessage.setCode(jsonObject.optString("code"))
        val signalBody = InteractionSignalMsg()
        // Unlike the optional fields below, message, roomId and teacherId are always assigned, as
        // empty strings when their keys are missing.
        signalBody.message = bodyObject.optString("message")
        val dataObject = JSONObject(bodyObject.optString("data"))
        signalBody.roomId = dataObject.optString("roomId")
        signalBody.teacherId = dataObject.optString("teacherId")
        if (dataObject.has("courseId")) {
            signalBody.courseId = dataObject.optString("courseId")
        }
        if (dataObject.has("exciseId")) {
            signalBody.exciseId = dataObject.optString("exciseId")
        }
        if (dataObject.has("exciseLogId")) {
            signalBody.exciseLogId = dataObject.optString("exciseLogId")
        }
        if (dataObject.has("lessonId")) {
            signalBody.lessonId = dataObject.optString("lessonId")
        }
        if (dataObject.has("questionId")) {
            signalBody.questionId = dataObject.optString("questionId")
        }
        if (dataObject.has("templateCode")) {
            signalBody.templateCode = dataObject.optString("templateCode")
        }
        if (dataObject.has("interactLogId")) {
            signalBody.interactLogId = dataObject.optString("interactLogId")
        }
        if (dataObject.has("interactType")) {
            signalBody.interactType = dataObject.optInt("interactType")
        }
        if (dataObject.has("teacherType")) {
            signalBody.teacherType = dataObject.optInt("teacherType")
        }
        if (dataObject.has("logId")) {
            signalBody.logId = dataObject.optString("logId")
        }
        if (dataObject.has("axgStudentId")) {
            signalBody.axgStudentId = dataObject.optString("axgStudentId")
        }
        if (dataObject.has("speakAxgStudentId")) {
            signalBody.speakAxgStudentId = dataObject.optString("speakAxgStudentId")
        }
        // groupType 该字段为判断pk还是小组赛
        if (dataObject.has("groupType")) {
            val groupType = dataObject.optInt("groupType")
            signalBody.groupType = groupType
            // A groupType of 1 creates group and any other value creates groupPk, so at most one
            // of the two is set per message. For example, groupType 2 with judge and total fills
            // groupPk.judge and groupPk.total and leaves group untouched. Without a groupType key
            // neither object is created and judge and total are ignored.
            if (signalBody.groupType == 1) {
                signalBody.group = PKScoreEntity()
                if (dataObject.has("judge")) {
                    signalBody.group?.judge = dataObject.optString("judge")
                }
                if (dataObject.has("total")) {
                    signalBody.group?.total = dataObject.optString("total")
                }
            } else {
                signalBody.groupPk = PKScoreEntity()
                if (dataObject.has("judge")) {
                    signalBody.groupPk?.judge = dataObject.optString("judge")
                }
                if (dataObject.has("total")) {
                    signalBody.groupPk?.total = dataObject.optString("total")
                }
            }
        }
        // 这个就是抢答结果
        if (dataObject.has("status")) {
            signalBody.status = dataObject.optString("status")
        }


        // 抢答结果消息组合到这一块
        if (dataObject.has("studentName")) {
            signalBody.studentName = dataObject.optString("studentName")
        }
        if (dataObject.has("comboCount")) {
            signalBody.comboCount = dataObject.optInt("comboCount")
        }
        if (dataObject.has("comboTag")) {
            signalBody.comboTag = dataObject.optString("comboTag")
        }
        if (jsonObject.has("sessionContext")) {
            val sessionContext = jsonObject.getString("sessionContext")
            if (!sessionContext.isNullOrBlank()) {
                // A fresh Gson instance decodes the envelope's non-blank sessionContext on each
                // call.
                val sessionContextEntity = Gson().fromJson(sessionContext, SessionContextEntity::class.java)
                signalBody.sessionContext = sessionContextEntity
            }
        }
        // 排位赛排名类型
        if (dataObject.has("rankingType")) {
            signalBody.rankingType = dataObject.optString("rankingType")
            // This changes shared state: the ranking type is also copied into RoomModel's room
            // status, and the safe call skips the copy when roomStatus is null.
            RoomModel.getInstance().roomStatus?.rankingType = signalBody.rankingType
        }
        // ePk结果
        if (dataObject.has("eBalanceGroupPkResult")) {
            signalBody.eBalanceGroupPkResult = dataObject.optBoolean("eBalanceGroupPkResult")
        }
        // 排位赛举手通知
        if (dataObject.has("typeCode")) {
            signalBody.typeCode = dataObject.optInt("typeCode")
        }
        // 发起人
        if (dataObject.has("ownAxgStudentId")) {
            // These top-level ids are set first. A players or opponentPlayers record parsed
            // further down overwrites whichever own or opponent id it resolves to, so the player
            // records win when both are present.
            signalBody.ownAxgStudentId = dataObject.optString("ownAxgStudentId")
        }
        // 对手
        if (dataObject.has("opponentAxgStudentId")) {
            signalBody.opponentAxgStudentId = dataObject.optString("opponentAxgStudentId")
        }
        // 可读
        if (dataObject.has("canRead")) {
            signalBody.canRead = dataObject.optBoolean("canRead")
        }
        // 可点击完成
        if (dataObject.has("canComplete")) {
            signalBody.canComplete = dataObject.optBoolean("canComplete")
        }

        // 小组赛新结构下的数据判断
        // 组长id |组长头像|组长名称 |组长role
        if (dataObject.has("players")) {
            val dataArray = dataObject.optJSONArray("players")
            // Only the first element of each array is read. Which fields it fills depends on its
            // playerId, not on the array it came from, so an opponentPlayers entry that matches
            // the student still fills the own fields.
            val playersDateObject = dataArray?.optJSONObject(0)
            if (playersDateObject != null) parseGroupResult(playersDateObject, signalBody)
        }
        // 成员id |成员头像|成员名称 |成员role
        if (dataObject.has("opponentPlayers")) {
            val opponentPlayersArray = dataObject.optJSONArray("opponentPlayers")
            val opponentPlayersDateObject = opponentPlayersArray?.optJSONObject(0)
            if (opponentPlayersDateObject != null) parseGroupResult(opponentPlayersDateObject, signalBody)
        }
        // 单词比拼根据这里处理单人还是组队
        if (dataObject.has("single")) {
            signalBody.single = dataObject.optBoolean("single")
        }
        // ai评测
        if (dataObject.has("liveId")) {
            signalBody.liveId = dataObject.optString("liveId")
        }
        if (dataObject.has("score")) {
            // The "score" key is stored as aiScore.
            signalBody.aiScore = dataObject.optString("score")
        }
        if (dataObject.has("sentenceId")) {
            signalBody.sentenceId = dataObject.optString("sentenceId")
        }
        // 小组赛——退出原因、退出type
        if (dataObject.has("outReason")) {
            signalBody.outReason = dataObject.optString("outReason")
        }
        if (dataObject.has("outType")) {
            signalBody.outType = dataObject.optInt("outType")
        }
        // 排位赛排序表
        if (dataObject.has("sort")) {
            signalBody.sort = dataObject.optInt("sort")
        }

        // messageId comes from body, not from data.
        if (bodyObject.has("messageId")) {
            signalBody.messageId = bodyObject.optString("messageId")
        }
        signalMessage.setBody(signalBody)
        return signalMessage
    }
}
