/*
 * Turns a student-status reply into a LiveStatusEntity, publishes it through the RoomModel
 * singleton, and reports the outcome to the OnServerCallback. On success, onResponseSuccess first
 * checks for data and stores the server time. It then copies either the lecturer-room or the
 * assistant-room fields, depending on isLectureLive, and wraps both link-mic groups into
 * LinkMicStatusEntity objects. Next it sets room mute, self mute and roomStatus on RoomModel,
 * calls NewLiveService.handleLianduiData and finally callback.onOK. The missing-data path, any
 * exception during these steps, and onResponseError each log an error event under the same tags
 * before calling onError.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.base.callback.OnLineHttpResponse
import com.soldador.axxolcomm.base.callback.OnLineJsonCallBack
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.LinkMicStatusEntity
import com.soldador.newgrouplive.service.entity.LiveStatusEntity
import com.soldador.newgrouplive.service.entity.status.StudentStatusDto
import com.lzy.okgo.model.Response

/**
 * Keeps only the OnServerCallback that receives the result; the type argument makes result.data a
 * StudentStatusDto.
 */
internal class LiveStatusCallback(private val callback: OnServerCallback) :
    OnLineJsonCallBack<StudentStatusDto>() {
    override fun onResponseSuccess(
        response: Response<*>?,
        code: Int,
        result: OnLineHttpResponse<StudentStatusDto>
    ) {
        // The whole mapping is wrapped so that an exception from any step, including RoomModel,
        // NewLiveService or callback.onOK itself, ends in an error log and callback.onError with
        // the same code.
        try {
            // A reply without data counts as a failed room entry: the caller gets onError with the
            // response code and a retry message, then the event is logged, and RoomModel is not
            // touched.
            if (result.data == null) {
                callback.onError(code, "进入直播间失败,请稍后重试")
                val map = mutableMapOf<String, String>()
                map[ReportLog.key_extra_value] = "LiveStatus result=null"
                ReportLog.event(
                    "NewLiveService",
                    ReportLog.et_info,
                    ReportLog.el_error,
                    "LiveStatus",
                    map
                )
                return
            }
            // After the null check above, the rest of the method reads only this local copy.
            val studentStatusDto = result.data!!
            val entity = LiveStatusEntity()

            // The server time is stored first; a missing concurrentTime becomes 0, so a timestamp
            // of 0 means the reply carried no time.
            RoomModel.getInstance().timestamp = studentStatusDto.concurrentTime ?: 0
            // switchRoom and beforeClassStatus stay null when absent, unlike most string fields
            // below, which fall back to an empty string.
            entity.switchRoom =
                studentStatusDto.switchStream?.toString()
            entity.beforeClassStatus =
                studentStatusDto.lessonInfoDto?.beforeClassStatus?.toString()

            entity.studentRoomMuteStatus =
                studentStatusDto.studentInfoDto?.muteStatus
            // The gold count defaults to the string "0" rather than an empty string, so it always
            // holds a numeric text.
            entity.lessonGoldNum =
                studentStatusDto.studentInfoDto?.lessonGoldNum?.toString() ?: "0"

            // Only one room's block is copied: lecturer-room fields when isLectureLive is true,
            // assistant-room fields otherwise, so the other group keeps whatever value a new
            // LiveStatusEntity starts with.
            if (studentStatusDto.isLectureLive()) {//老师直播间
                // Live status is compared with 1, so null, 0 or any other value gives false.
                entity.teacherRoomLiveStatus =
                    studentStatusDto.studentLecturerRoomStatus?.teacherRoomLiveStatus == 1
                entity.teacherRoomMuteStatus =
                    studentStatusDto.studentLecturerRoomStatus?.teacherRoomMuteStatus ?: false
                entity.teacherRoomExerciseStatus =
                    studentStatusDto.studentLecturerRoomStatus?.interactStatus?.teacherRoomExerciseStatus
                        ?: false
                entity.exerciseId =
                    studentStatusDto.studentLecturerRoomStatus?.interactStatus?.interactId?.toString()
                        ?: ""

                // teachingExerciseLogId has no fallback and stays null when absent, while
                // exerciseId falls back to an empty string.
                entity.teachingExerciseLogId =
                    studentStatusDto.studentLecturerRoomStatus?.interactStatus?.teachingExerciseLogId?.toString()
                entity.source =
                    studentStatusDto.studentLecturerRoomStatus?.interactStatus?.source?.toString()
                        ?: ""

                entity.templateCode =
                    studentStatusDto.studentLecturerRoomStatus?.interactStatus?.templateCode
                        ?: ""

                entity.layoutId =
                    studentStatusDto.studentLecturerRoomStatus?.interactStatus?.layoutId?.toString()
                        ?: ""

                entity.topicType =
                    studentStatusDto.studentLecturerRoomStatus?.interactStatus?.topicType?.toString()
                        ?: ""

                entity.interactType =
                    studentStatusDto.studentLecturerRoomStatus?.interactStatus?.interactType ?: 0

                // getLecturerLinkmic() is called again for each of the four lecturer link-mic
                // fields; log id and student id may stay null, while status and name default to an
                // empty string.
                entity.lecturerLinkmicLogId =
                    studentStatusDto.studentLecturerRoomStatus?.getLecturerLinkmic()?.lecturerLinkmicLogId?.toString()//连麦id
                entity.lecturerLinkmicStatus =
                    studentStatusDto.studentLecturerRoomStatus?.getLecturerLinkmic()?.lecturerLinkmicStatus?.toString()
                        ?: ""
                entity.lecturerLinkmicStudentId =
                    studentStatusDto.studentLecturerRoomStatus?.getLecturerLinkmic()?.lecturerLinkmicStudentId?.toString()
                entity.lecturerLinkmicStudentName =
                    studentStatusDto.studentLecturerRoomStatus?.getLecturerLinkmic()?.lecturerLinkmicStudentName
                        ?: ""

                entity.comboCount =
                    studentStatusDto.studentLecturerRoomStatus?.interactStatus?.comboCount ?: 0
                entity.comboTag = studentStatusDto.studentLecturerRoomStatus?.interactStatus?.comboTag ?: "" //连击标签
                entity.rankingType =
                    studentStatusDto.studentLecturerRoomStatus?.interactStatus?.rankingType?.toString()
                        ?: ""
                entity.voiceTalkExerciseStatus =
                    studentStatusDto.studentLecturerRoomStatus?.interactStatus?.voiceTalkExerciseStatus
                        ?: false //是否开启语音传递
                entity.answered =
                    studentStatusDto.studentLecturerRoomStatus?.interactStatus?.answered ?: 0
                entity.onlineUrl =
                    studentStatusDto.studentLecturerRoomStatus?.interactStatus?.onlineUrl ?: ""
                // A missing recommend record gives a log id of 0.
                entity.teacherRecommendLogId =
                    studentStatusDto.studentLecturerRoomStatus?.getLecturerRecommend()?.teacherRecommendLogId
                        ?: 0
            } else {
                // Same rule as the lecturer branch: only an exact 1 marks the assistant room as
                // live.
                entity.assistantRoomLiveStatus =
                    studentStatusDto.studentAssistantRoomStatus?.assistantRoomLiveStatus == 1
                entity.assistantRoomMuteStatus =
                    studentStatusDto.studentAssistantRoomStatus?.assistantRoomMuteStatus ?: false
                // In this branch all four link-mic fields default to an empty string, never null.
                entity.linkmicLogId =
                    studentStatusDto.studentAssistantRoomStatus?.assistantLinkmic?.assistantLinkmicLogId?.toString()
                        ?: ""//连麦id
                entity.linkmicStatus =
                    studentStatusDto.studentAssistantRoomStatus?.assistantLinkmic?.assistantLinkmicStatus?.toString()
                        ?: ""
                entity.linkmicStudentId =
                    studentStatusDto.studentAssistantRoomStatus?.assistantLinkmic?.assistantLinkmicStudentId?.toString()
                        ?: ""
                entity.linkmicStudentName =
                    studentStatusDto.studentAssistantRoomStatus?.assistantLinkmic?.assistantLinkmicStudentName
                        ?: ""
                entity.pushHomeworkLogId =
                    studentStatusDto.studentAssistantRoomStatus?.assistantPushHomework?.pushHomeworkLogId
                        ?: 0

                entity.voiceTalkExerciseStatus =
                    studentStatusDto.studentAssistantRoomStatus?.interactStatus?.voiceTalkExerciseStatus ?: false //是否开启语音传递
                entity.answered =
                    studentStatusDto.studentAssistantRoomStatus?.interactStatus?.answered ?: 0
                entity.onlineUrl =
                    studentStatusDto.studentAssistantRoomStatus?.interactStatus?.onlineUrl ?: ""

                // The assistant room's exercise flag goes straight into RoomModel rather than the
                // entity, read from the teacherRoomExerciseStatus field of the assistant interact
                // status.
                RoomModel.getInstance().assRoomExerciseStatus =
                    studentStatusDto.studentAssistantRoomStatus?.interactStatus?.teacherRoomExerciseStatus
                        ?: false
                entity.exerciseId =
                    studentStatusDto.studentAssistantRoomStatus?.interactStatus?.interactId?.toString()
                        ?: ""
                entity.teachingExerciseLogId =
                    studentStatusDto.studentAssistantRoomStatus?.interactStatus?.teachingExerciseLogId?.toString()
                entity.source =
                    studentStatusDto.studentAssistantRoomStatus?.interactStatus?.source?.toString()
                        ?: ""

                entity.templateCode =
                    studentStatusDto.studentAssistantRoomStatus?.interactStatus?.templateCode
                        ?: ""

                entity.layoutId =
                    studentStatusDto.studentAssistantRoomStatus?.interactStatus?.layoutId?.toString()
                        ?: ""
                entity.topicType =
                    studentStatusDto.studentAssistantRoomStatus?.interactStatus?.topicType?.toString()
                        ?: ""
                entity.interactType =
                    studentStatusDto.studentAssistantRoomStatus?.interactStatus?.interactType ?: 0

                // Combo and ranking values here read studentLecturerRoomStatus, so they are filled
                // only when the reply also carries lecturer-room data; otherwise they become 0 or
                // empty.
                entity.comboCount =
                    studentStatusDto.studentLecturerRoomStatus?.interactStatus?.comboCount ?: 0
                entity.comboTag = studentStatusDto.studentLecturerRoomStatus?.interactStatus?.comboTag ?: "" //连击标签
                entity.rankingType =
                    studentStatusDto.studentLecturerRoomStatus?.interactStatus?.rankingType?.toString()
                        ?: ""
            }

            // Both link-mic entities are built on every reply; the group whose branch did not run
            // above passes on the entity's starting values.
            val linkMicStatusEntity = LinkMicStatusEntity()
            linkMicStatusEntity.linkMicLogId = entity.linkmicLogId
            linkMicStatusEntity.linkMicStudentId = entity.linkmicStudentId
            linkMicStatusEntity.lianMaiStudentNickName = entity.linkmicStudentName
            linkMicStatusEntity.lianMaiRaiseHandStatus = entity.linkmicStatus

            val lecturerLinkMicEntity = LinkMicStatusEntity()
            lecturerLinkMicEntity.linkMicLogId = entity.lecturerLinkmicLogId
            lecturerLinkMicEntity.linkMicStudentId = entity.lecturerLinkmicStudentId
            lecturerLinkMicEntity.lianMaiStudentNickName = entity.lecturerLinkmicStudentName
            lecturerLinkMicEntity.lianMaiRaiseHandStatus = entity.lecturerLinkmicStatus

            // Both entities replace the previous ones in RoomModel, so link-mic state from an
            // earlier reply is dropped.
            RoomModel.getInstance().linkMicStatusEntity = linkMicStatusEntity
            RoomModel.getInstance().lectureLinkMicEntity = lecturerLinkMicEntity

            // setRoomMute takes the entity's isMuteStatus, while isSelfMute takes the student's
            // own flag, with false for a missing value.
            RoomModel.getInstance().setRoomMute(entity.isMuteStatus)

            RoomModel.getInstance().isSelfMute =
                entity.studentRoomMuteStatus ?: false

            // roomStatus is assigned before handleLianduiData runs, so the new state is already in
            // RoomModel when that call and onOK execute.
            RoomModel.getInstance().roomStatus = entity

            NewLiveService.handleLianduiData()

            // onOK is reached only when every step above finished without throwing.
            callback.onOK(RoomModel.getInstance().roomStatus)
        } catch (e: Exception) {
            // The log text keeps the exception message; a null message appears as the word null in
            // the template.
            e.printStackTrace()
            val map = mutableMapOf<String, String>()
            map[ReportLog.key_extra_value] = "LiveStatus throw ${e.message}"
            ReportLog.event("NewLiveService", ReportLog.et_info, ReportLog.el_error, "LiveStatus", map)
            callback.onError(code, "进入直播间失败,请稍后重试")
        }
    }

    /**
     * Transport or server errors are logged with their code and message, then forwarded unchanged
     * to callback.onError; RoomModel is left as it was.
     */
    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        val map = mutableMapOf<String, String>()
        map[ReportLog.key_extra_value] = "LiveStatus error, code = $code, message = $message"
        ReportLog.event("NewLiveService", ReportLog.et_info, ReportLog.el_error, "LiveStatus", map)
        callback.onError(code, message)
    }
}
