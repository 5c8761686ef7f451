/*
 * Describes one student in a small-group lesson: ids, group and class codes, avatar, combo state
 * and camera, audio, offline and on-stage flags.
 */
package com.soldador.newgrouplive.service.entity

class SmallGroupLessonEntity : BaseEntity() {
    var axgStudentId: String? = null
    var lolUserId: String? = null //学生id
    var groupCode: String? = null
    var groupName: String? = null
    var classCode: String? = null
    var studentName: String? = null
    var studentAvatar: String? = null
    var roomId: String? = null
    var isExcuteAnim: Boolean? = false //是否已执行动画
    var comboTag:String? = ""
    var comboCount:Int = 0
    var notSee:Boolean? = null
    var videoAvailable:Boolean? = null
    var isOffline:Boolean? = null
    /**
     * Defaults to true, as does isMuteMemberAudioStream, so a new entry starts with both flags
     * set.
     */
    var cameraSteaming:Boolean? = true
    var isMuteMemberAudioStream:Boolean = true
    var isOnStage = false

    /**
     * Omits isExcuteAnim, comboTag and comboCount, so log lines do not show animation or combo
     * state.
     */
    override fun toString(): String {
        return "SmallGroupLessonEntity(axgStudentId=$axgStudentId, lolUserId=$lolUserId, groupCode=$groupCode, groupName=$groupName, classCode=$classCode, studentName=$studentName, studentAvatar=$studentAvatar, roomId=$roomId, notSee=$notSee, videoAvailable=$videoAvailable, isOffline=$isOffline, cameraSteaming=$cameraSteaming, isMuteMemberAudioStream=$isMuteMemberAudioStream, isOnStage=$isOnStage)"
    }


}
