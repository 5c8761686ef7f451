/*
 * Holds the client-side state of a group live class: stream source, muting, link-mic, ranking and
 * exercise flags. Two handlers update the exercise fields from a GslSignalMessage body: one when a
 * question round starts and one when it closes. The boolean helpers read string flags that mean
 * true only when they equal "1", plus the integer PK flag. isLiveEnd combines the shared RoomModel
 * live mode with this object's per-room live flags.
 */
package com.soldador.newgrouplive.service.entity

import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.RoomModel
import com.callerex.gsl.manager.signal.GslSignalMessage

/**
 * 集体直播状态实体类
 */
class LiveStatusEntity : BaseEntity() {
    /**
     * 连击tag
     */
    var comboTag: String? = ""

    /**
     * 切换教室，为"1"时是主老师的流
     */
    var switchRoom: String? = ""

    /**
     * 课前辅导状态，为"1"时有课前辅导老师
     */
    var beforeClassStatus : String? = ""

    /**
     * 排行榜类别
     */
    var rankingType : String? = ""

    /**
     * 是否显示PK进度条，1为显示
     */
    var showPKProgress: Int? = 0

    /**
     * 连击数
     */
    var comboCount = 0

    /**
     * 模板类型
     */
    var templateCode: String? = null

    /**
     * 题目类型
     */
    var topicType : String? = null

    /**
     * 互动题类型
     */
    var interactType: Int? = 0

    /**
     * 布局ID
     */
    var layoutId: String? = null

    /**
     * 练习ID
     */
    var exerciseId: String? = null

    /**
     * 上麦状态
     */
    var linkmicStatus: String? = ""

    /**
     * 上麦的学生名
     */
    var linkmicStudentName: String? = ""

    /**
     * 直播当前状态，是否直播中
     */
    var teacherRoomLiveStatus: Boolean? = false
    var assistantRoomLiveStatus: Boolean? = false

    var teacherRoomMuteStatus: Boolean? = false // 主老师是否被禁言

    var assistantRoomMuteStatus: Boolean? = false // 助教是否被禁言

    var studentRoomMuteStatus: Boolean? = false // 当前学生是否被禁言

    /**
     * 老师端答疑状态
     */
    var teacherRoomExerciseStatus: Boolean? = false

    /**
     * 语音话题习题状态
     */
    var voiceTalkExerciseStatus: Boolean? = false

    /**
     * 拿金币数量
     */
    var lessonGoldNum: String? = null

    /**
     * 回答人数
     */
    var answered: Int? = null

    /**
     * 口述发言学生id
     */
    var linkmicStudentId: String? = null

    /**
     * 口述发言日志id
     */
    var linkmicLogId: String? = null

    /**
     * 来源
     */
    var source: String? = null

    /**
     * 推送作业日志id
     */
    var pushHomeworkLogId: Long = 0

    /**
     * 推荐日志id
     */
    var teacherRecommendLogId: Long = 0

    /**
     * 练习日志id
     */
    var teachingExerciseLogId: String? = null

    /**
     * 跳转链接
     */
    var onlineUrl: String = ""

    /**
     * 主讲老师连麦日志id
     */
    var lecturerLinkmicLogId: String? = null

    /**
     * 主讲老师连麦状态
     */
    var lecturerLinkmicStatus: String? = ""

    /**
     * 主讲老师连麦学生名
     */
    var lecturerLinkmicStudentName: String? = ""

    /**
     * 主讲老师连麦学生id
     */
    var lecturerLinkmicStudentId: String? = null

    /**
     * True when either the main teacher or the assistant is muted; the student's own flag is not
     * consulted, and null counts as not muted.
     */
    val isMuteStatus: Boolean
        get() = teacherRoomMuteStatus == true || assistantRoomMuteStatus == true

    /**
     * Only the value 1 shows the bar; 0, or null after a start message with no PK field, hides it.
     */
    fun showPKProgress(): Boolean {
        return showPKProgress == 1
    }

    /**
     * 是否是主老师的流
     */
    fun isMainTeacherStream() : Boolean {
        // A null, empty or any other string than "1" gives false.
        return switchRoom == "1"
    }

    /**
     * 是否有课前辅导老师
     */
    fun hasPreClassTutor() : Boolean {
        return beforeClassStatus == "1"
    }

    /**
     * 直播是否已经结束
     * true: 未开播，或当前直播的老师或者助教直播中状态为false
     */
    fun isLiveEnd(): Boolean {
        // Because && binds tighter than ||, the live has ended when the mode is UN_LIVE, or the
        // mode is ASSISTANT_LIVING with the assistant flag false, or the mode is TEACHER_LIVING
        // with the teacher flag false. A null flag never counts as ended, since null == false is
        // false. For example, with the mode TEACHER_LIVING, the teacher flag false and the
        // assistant flag true, the result is true.
        return RoomModel.getInstance().liveStatusMode === LiveStatusMode.UN_LIVE || RoomModel.getInstance().liveStatusMode === LiveStatusMode.ASSISTANT_LIVING && assistantRoomLiveStatus == false || RoomModel.getInstance().liveStatusMode === LiveStatusMode.TEACHER_LIVING && teacherRoomLiveStatus == false
    }

    /**
     * 开始答疑时设置老师端状态(互动消息)
     */
    fun setStartQuestionsStatus(message: GslSignalMessage<SignalMessageBodyEntity>) {
        this.teacherRoomExerciseStatus = true

        // This is overwritten even when the body lacks the field, and the resulting null makes
        // showPKProgress() return false.
        showPKProgress = message.body?.showPKProgress

        // The exercise id and log id come from the body's exciseId and exciseLogId fields.
        this.exerciseId = message.body?.exciseId

        this.teachingExerciseLogId = message.body?.exciseLogId
        this.layoutId = message.body?.layoutId
        this.topicType = message.body?.topicType
        this.source = message.body?.source
        // onlineUrl is non-null, so a missing URL becomes an empty string.
        this.onlineUrl = message.body?.onlineUrl ?: ""
    }

    /**
     * 取消答疑时设置老师端状态(互动消息)
     */
    fun setCloseQuestionsStatus(message : GslSignalMessage<SignalMessageBodyEntity>) {
        this.teacherRoomExerciseStatus = false
        // Closing always hides the PK bar, whatever the message carries.
        showPKProgress = 0

        // The ids are copied from the close message instead of being cleared, so they describe the
        // exercise that just closed.
        this.exerciseId = message.body?.exciseId

        this.teachingExerciseLogId = message.body?.exciseLogId
        this.layoutId = message.body?.layoutId

        this.topicType = message.body?.topicType
        this.source = message.body?.source
        // The URL is cleared unconditionally, unlike the ids above.
        this.onlineUrl = ""
    }

}
