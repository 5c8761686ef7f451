/*
 * Builds the requests and chat entities for the group excellent-course room. Each request starts
 * from the common base params, takes its ids mostly from the RoomModel singleton and hands the
 * JSON to a NewLiveService call, which answers through the caller's OnServerCallback; nothing is
 * cached here. Incoming IM text messages become MessageEntity objects whose type depends on the
 * sender's role and on whether the sender is the local user. Course card loading comes from
 * CommonModel.
 */
package com.soldador.newgrouplive.model

import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.axxolcomm.utils.logD
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.ExcellentCourseContract
import com.soldador.newgrouplive.service.NewLiveService
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.EvaluationEntity
import com.soldador.newgrouplive.service.entity.MessageEntity
import com.callerex.gsl.manager.im.message.GslImTextMessage
import com.google.gson.Gson

import org.json.JSONArray

class GroupExcellentCourseModel : CommonModel(), ExcellentCourseContract.IModel {

    /**
     * Roles are compared with the MessageEntity type constants themselves, so a known role maps to
     * the same number, and any other role, or a null user, becomes 0.
     */
    override fun sendChatMessage(message: GslImTextMessage): MessageEntity {
        //消息类型根据角色区分
        var messageType = when (message.user?.role) {
            //主讲老师
            MessageEntity.MSG_TYPE_MAIN_TEACHER -> MessageEntity.MSG_TYPE_MAIN_TEACHER
            //助教老师
            MessageEntity.MSG_TYPE_ASSISTANT_TEACHER -> MessageEntity.MSG_TYPE_ASSISTANT_TEACHER
            //其他学生
            MessageEntity.MSG_TYPE_OTHRE_STUDENT -> MessageEntity.MSG_TYPE_OTHRE_STUDENT
            //默认无角色
            else -> 0
        }
        //自己的消息
        if (messageType == MessageEntity.MSG_TYPE_OTHRE_STUDENT && RoomModel.getInstance().roomInfo?.liveRoomUserInfo?.userId == message.user?.id) {
            // Only a student-role message whose sender id equals the local user's id is promoted
            // to the self type; teacher messages never are.
            messageType = MessageEntity.MSG_TYPE_SEFL
        }
        logD("message.text = ${message.text}")
         // The entity is returned rather than published, so whoever calls decides what to do with
         // it.
         return MessageEntity.obtain(message.user?.id, message.user?.name, message.text, messageType)
    }

    /**
     * 获取首页获取助教老师评价标签
     */
    override fun requestTeacherCommentTagList(callback: OnServerCallback) {
        // The apply block adds nothing, so only the common base params are sent.
        val teacherTagListParam = AxxOlBaseRequestParams().getJson().apply {
        }

        NewLiveService.getTeacherCommentTagList(teacherTagListParam, callback)
    }

    /**
     * 是否弹助教评星
     */
    override fun requestIsPopEvaluation(callback: OnServerCallback) {
        val requestIsPopEvaluationParam = AxxOlBaseRequestParams().getJson().apply {
            // The teacher room id is turned into a string, and putOpt leaves out any key whose
            // value is null.
            putOpt("roomId", RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId?.toString())
            putOpt("courseId", RoomModel.getInstance().courseId)
            putOpt("lessonId", RoomModel.getInstance().lessonId)
            putOpt("diyLessonId", RoomModel.getInstance().diyLessonId)
            putOpt("axgStudentId", RoomModel.getInstance().studentId)
            putOpt("teacherId", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId)
        }

        NewLiveService.requestEvaluationPopup(requestIsPopEvaluationParam, callback)
    }

    /**
     * 提交评价
     */
    override fun requestSaveEvaluation(evaluationList: List<EvaluationEntity>, callback: OnServerCallback) {
        // The save mixes ids from two rooms: roomId is the assistant room and parentRoomId the
        // teacher room.
        val requestSaveEvaluationParam = AxxOlBaseRequestParams().getJson().apply {
            put("roomId", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId)
            put("parentRoomId", RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId)
            put("courseId", RoomModel.getInstance().courseId)
            put("courseName", RoomModel.getInstance().roomInfo.courseLessonDto?.courseName)
            put("classId", RoomModel.getInstance().classId.toInt())
            put("lessonId", RoomModel.getInstance().roomInfo.courseLessonDto?.lessonId)
            put("lessonName", RoomModel.getInstance().roomInfo.courseLessonDto?.lessonName)
            put("diyLessonId", RoomModel.getInstance().diyLessonId)
            put("axgStudentId", RoomModel.getInstance().studentId)
            put("studentName", RoomModel.getInstance().roomInfo.liveRoomUserInfo?.userName)
            put("courseType", RoomModel.getInstance().roomInfo.courseLessonDto?.courseType)
            // Gson first writes the list as JSON text, which is parsed into a JSONArray so it
            // nests as an array rather than a quoted string; field names follow Gson's mapping of
            // EvaluationEntity.
            put("evaluationList", JSONArray(Gson().toJson(evaluationList)))
        }
        NewLiveService.requestSaveEvaluation(requestSaveEvaluationParam, callback)
    }

    /**
     * 请求下课弹窗规则
     */
    override fun requestFinishClassRules(callback: OnServerCallback) {
        val requestFinishClassRulesParams = AxxOlBaseRequestParams().getJson().apply {
            put("axgStudentId", RoomModel.getInstance().studentId)
            put("courseId", RoomModel.getInstance().courseId)
            put("diyLessonId", RoomModel.getInstance().diyLessonId)
            put("lessonId", RoomModel.getInstance().lessonId)
            put("teacherId", RoomModel.getInstance().roomInfo.courseLessonDto?.learningClassDto?.teacherId)
            put("parentRoomId", RoomModel.getInstance().roomInfo.teacherLiveRoomSignDto?.roomId)
            // This model always sends the flag as false; LiveGroupLiveModel lets its caller
            // choose.
            put("eAssitantTeacher", false)
        }
        NewLiveService.getFinishClassDialogRule(requestFinishClassRulesParams, callback)
    }

}
