/*
 * Groups the room's teacherRoomMuteStatus and teacherRoomLiveStatus flags with nested
 * InteractStatus, LecturerLinkmic and LecturerRecommend objects, each nullable and null until
 * filled. All of them are read-only to other code: most through private setters, and the two
 * nested lecturer objects through private fields exposed by plain getter functions.
 */
package com.soldador.newgrouplive.service.entity.status.lecturer

import com.soldador.newgrouplive.service.entity.BaseEntity
import com.soldador.newgrouplive.service.entity.status.interact.InteractStatus

class StudentLecturerRoomStatus : BaseEntity() {
    /**
     * teacherRoomMuteStatus : false
     * interactStatus : {"interactId":83,"templateCode":"A","answered":0,"interactType":1}
     * lecturerLinkmic : {"lecturerLinkmicLogId":23,"lecturerLinkmicStatus":1,"lecturerLinkmicStudentId":14800568}
     * lecturerRecommend : {"teacherRecommendLogId":0}
     */
    var teacherRoomMuteStatus: Boolean? = null
        private set

    /**
     * interactId : 83
     * templateCode : A
     * answered : 0
     * interactType : 1
     */
    var interactStatus: InteractStatus? = null
        private set

    /**
     * lecturerLinkmicLogId : 23
     * lecturerLinkmicStatus : 1
     * lecturerLinkmicStudentId : 14800568
     */
    private var lecturerLinkmic: LecturerLinkmic? = null

    /**
     * teacherRecommendLogId : 0
     */
    private var lecturerRecommend: LecturerRecommend? = null

    /**
     * These getters give the same read-only access that a private setter would, but Kotlin callers
     * must call them as functions, not read them as properties.
     */
    fun getLecturerLinkmic(): LecturerLinkmic? {
        return lecturerLinkmic
    }

    fun getLecturerRecommend(): LecturerRecommend? {
        return lecturerRecommend
    }

    /**
     * @return 0 1
     */
    var teacherRoomLiveStatus: Int? = null
        private set
}
