/*
 * Parses the large-class signal envelope into a GslSignalMessage with an InteractionSignalMsg. It
 * reads the same body, code and data layout as the other parsers but a smaller set of data fields.
 * Every failure is caught, logged and turned into a default message, so callers never get an
 * exception from this method.
 */
package com.soldador.newgrouplive.service.parse

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.callerex.gsl.manager.signal.GslSignalMessage
import org.json.JSONObject

object SignalParser {
    @JvmStatic
    fun parserLargeClassSignal(message: String): GslSignalMessage<InteractionSignalMsg> {
        try {
            val jsonObject = JSONObject(message)
            val body = jsonObject.optString("body")
            val bodyObject = JSONObject(body)
            // The body's code goes to the constructor as an int, 0 when absent or non-numeric,
            // while setCode keeps the envelope's code as a string.
            val signalMessage = GslSignalMessage<InteractionSignalMsg>(bodyObject.optInt("code"))
            signalMessage.setCode(jsonObject.optString("code"))

			val signalBody = InteractionSignalMsg()
			signalBody.message = bodyObject.optString("message")
			val dataObject = JSONObject(bodyObject.optString("data"))
			// message, roomId and teacherId are always set, as empty strings when missing; the
			// rest are set only when their keys exist.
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
            if (dataObject.has("interactType")) {
                signalBody.interactType = dataObject.optInt("interactType")
            }
            if (dataObject.has("testingVote")) {
                NGLog.d("LianDui_", "testingVote =  ${dataObject.optBoolean("testingVote")}")
                signalBody.testingVote = dataObject.optBoolean("testingVote")
            }
            if (bodyObject.has("messageId")) {
                signalBody.messageId = bodyObject.optString("messageId")
            }
            signalMessage.setBody(signalBody)
            return signalMessage
        } catch (e: Exception) {
            // Any Exception lands here, including JSONException from a missing or malformed body
            // or data. The error is reported under TAG, printed and logged, and a message from the
            // no-argument constructor is returned in place of a parsed one.
            ReportLog.error(TAG,"ONLINE_BIG_MESSAGE_CODE has exception")
            e.printStackTrace()
            NGLog.e(e)
            return GslSignalMessage<InteractionSignalMsg>()
        }
    }
}
