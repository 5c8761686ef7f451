/*
 * Turns one raw signal string into a GslSignalMessage carrying a SignalMessageBodyEntity. The
 * envelope's "body" holds JSON text with code, message, messageId and a nested "data" JSON text of
 * room fields, all read in one top-down pass. There is no catch, so malformed input throws to the
 * caller.
 */
package com.soldador.newgrouplive.service.parse

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.newgrouplive.service.entity.BaseEntity
import com.soldador.newgrouplive.service.entity.SessionContextEntity
import com.soldador.newgrouplive.service.entity.SignalMessageBodyEntity
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.google.gson.Gson
import org.json.JSONObject

class ClassSignalParser : BaseEntity() {
    fun parseMessage(message: String): GslSignalMessage<SignalMessageBodyEntity> {
        val jsonObject = JSONObject(message)
        // "body" here and "data" below are read as strings and parsed again, so each may be an
        // object or object text. A missing key gives an empty string, on which the JSONObject
        // constructor throws JSONException.
        val body = jsonObject.optString("body")
        val bodyObject = JSONObject(body)
        // Two codes are kept: the body's code goes to the constructor as an int, 0 when absent or
        // non-numeric, while setCode stores the envelope's own code as a string.
        val signalMessage = GslSignalMessage<SignalMessageBodyEntity>(bodyObject.optInt("code"))
        signalMessage.setCode(jsonObject.optString("code"))
        val signalMessageBodyEntity = SignalMessageBodyEntity()
        if (bodyObject.has("message")) {
            signalMessageBodyEntity.message = bodyObject.optString("message")
        }
        val dataObject = JSONObject(bodyObject.optString("data"))
        NGLog.d("dataObject = $dataObject")
        // roomId and teacherId are always assigned, as empty strings when absent. Every field
        // below is set only when its key is present and otherwise keeps the entity's default.
        signalMessageBodyEntity.roomId = dataObject.optString("roomId")
        signalMessageBodyEntity.teacherId = dataObject.optString("teacherId")
        if (dataObject.has("courseId")) {
            signalMessageBodyEntity.courseId = dataObject.optString("courseId")
        }
        if (dataObject.has("exciseId")) {
            signalMessageBodyEntity.exciseId = dataObject.optString("exciseId")
        }
        if (dataObject.has("exciseLogId")) {
            signalMessageBodyEntity.exciseLogId = dataObject.optString("exciseLogId")
        }
        if (dataObject.has("lessonId")) {
            signalMessageBodyEntity.lessonId = dataObject.optString("lessonId")
        }
        if (dataObject.has("source")) {
            signalMessageBodyEntity.source = dataObject.optString("source")
        }
        if (dataObject.has("onlineUrl")) {
            signalMessageBodyEntity.onlineUrl = dataObject.optString("onlineUrl")
        }
        if (dataObject.has("status")) {
            signalMessageBodyEntity.status = dataObject.optString("status")
        }
        if (dataObject.has("interactLogId")) {
            signalMessageBodyEntity.interactLogId = dataObject.optString("interactLogId")
        }
        if (dataObject.has("layoutId")) {
            signalMessageBodyEntity.layoutId = dataObject.optString("layoutId")
        }
        if (dataObject.has("interactType")) {
            // The data's interactType is stored under lianduiType on this entity.
            signalMessageBodyEntity.lianduiType = dataObject.optInt("interactType")
        }
        if (dataObject.has("testingVote")) {
            NGLog.d("LianDui_", "testingVote =  " + dataObject.optBoolean("testingVote"))
            signalMessageBodyEntity.testingVote = dataObject.optBoolean("testingVote")
        }
        if (dataObject.has("topicType")) {
            signalMessageBodyEntity.topicType = dataObject.optString("topicType")
        }
        if (dataObject.has("showPKProgress")) {
            signalMessageBodyEntity.showPKProgress = dataObject.optInt("showPKProgress")
        }
        if (jsonObject.has("sessionContext")) {
            // sessionContext is read from the outer envelope, not from body or data, and blank
            // text is skipped so Gson is never handed an empty string.
            val sessionContext = jsonObject.getString("sessionContext")
            if (!sessionContext.isNullOrBlank()) {
                val sessionContextEntity = Gson().fromJson(sessionContext, SessionContextEntity::class.java)
                signalMessageBodyEntity.sessionContext = sessionContextEntity
            }
        }
        if (bodyObject.has("messageId")) {
            signalMessageBodyEntity.messageId = bodyObject.optString("messageId")
        }
        signalMessage.setBody(signalMessageBodyEntity)
        return signalMessage
    }
}
