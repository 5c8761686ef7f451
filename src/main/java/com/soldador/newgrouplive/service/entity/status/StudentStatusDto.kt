/*
 * Groups a student's lesson info, student info, assistant-room status and lecturer-room status
 * with two numeric values. Every setter is private, so other code can only read these values.
 */
package com.soldador.newgrouplive.service.entity.status

import com.soldador.newgrouplive.service.entity.BaseEntity
import com.soldador.newgrouplive.service.entity.status.assistant.StudentAssistantRoomStatus
import com.soldador.newgrouplive.service.entity.status.lecturer.StudentLecturerRoomStatus
import com.soldador.newgrouplive.service.entity.status.lesson.LessonInfoDto
import com.soldador.newgrouplive.service.entity.status.student.StudentInfoDto

class StudentStatusDto : BaseEntity() {
    var lessonInfoDto: LessonInfoDto? = null
        private set
    var studentInfoDto: StudentInfoDto? = null
        private set
    var studentAssistantRoomStatus: StudentAssistantRoomStatus? = null
        private set
    var studentLecturerRoomStatus: StudentLecturerRoomStatus? = null
        private set
    var concurrentTime: Long? = null
        private set
    var switchStream: Int? = null
        private set

    /**
     * Returns true only when switchStream is exactly 1; a null or any other value gives false.
     */
    fun isLectureLive(): Boolean {
        return switchStream == 1
    }
}
