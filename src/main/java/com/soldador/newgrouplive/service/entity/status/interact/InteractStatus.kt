/*
 * Holds the status of one interactive exercise as nullable fields that all start as null. Every
 * setter is private, so other code can only read the values. Nothing in the class assigns them, so
 * only reflection-based deserialization such as Gson's can fill them. An instance sits in
 * StudentLecturerRoomStatus as its interactStatus, and the comment below gives sample values for
 * most fields.
 */
package com.soldador.newgrouplive.service.entity.status.interact

import com.soldador.newgrouplive.service.entity.BaseEntity

class InteractStatus : BaseEntity() {
    /**
     * interactId : 96342
     * templateCode : A1
     * answered : 1
     * interactType : 2
     * rankingType : 1
     * teachingExerciseLogId : 1808791
     * teacherRoomExerciseStatus : false
     * voiceTalkExerciseStatus : false
     * source : 0
     * onlineUrl : M15178990862586462
     */
    var interactId: Long? = null
        private set
    var templateCode: String? = null
        private set
    var answered: Int? = null
        private set
    var interactType: Int? = null
        private set
    var rankingType: Int? = null
        private set
    var teachingExerciseLogId: Long? = null
        private set
    var teacherRoomExerciseStatus: Boolean? = null
        private set
    var voiceTalkExerciseStatus: Boolean? = null
        private set
    var source: Int? = null
        private set
    var onlineUrl: String? = null
        private set
    var comboCount: Int? = null
        private set
    var comboTag: String? = null
        private set
    var layoutId: Long? = null
        private set
    var topicType: Int? = null
        private set
}
