/*
 * Holds the data for one study report: a page name, a version status and a share-button flag, plus
 * two optional nested parameter objects that also extend BaseParamEntity. DataParam carries
 * student, subject, grade and lecture identifiers; four of its ids are typed Any?, so they accept
 * a value of any type or null. ExpandParam carries live, homework and lecture settings with their
 * own defaults. Each toString embeds the nested objects' toString output, or "null" for an unset
 * one.
 */
package com.soldador.studycenter.data

class StudyReportEntity : BaseParamEntity() {
    var htmlName: String = ""
    var reportVersionStatus: Int = 0
    var shareButtonStatus: Boolean = false
    /**
     * Stays null until assigned, so readers must handle a report without parameters.
     */
    var paramEntity: DataParam? = null
    var expandEntity: ExpandParam? = null
    class DataParam : BaseParamEntity() {
        var endTime: Long = 0L
        var axgStudentId: String = ""
        var subjectId: Any? = null
        var subjectName: String = ""
        var gradeId: String = ""
        var gradeName: String = ""
        var courseTypeFlag = 0
        var lectureId: Any? = null
        var userLectureId: Any? = null
        var userLectureTimeId: Any? = null
        var lectureExamStatus: String = ""
        var studentId: String = ""

        override fun toString(): String {
            return "DataParam(endTime=$endTime, axgStudentId='$axgStudentId', subjectId=$subjectId, subjectName='$subjectName', gradeId='$gradeId', gradeName='$gradeName', courseTypeFlag=$courseTypeFlag, lectureId=$lectureId, userLectureId=$userLectureId, userLectureTimeId=$userLectureTimeId, lectureExamStatus='$lectureExamStatus', studentId='$studentId')"
        }
    }

    class ExpandParam : BaseParamEntity() {
        var homeworkAlertStatus: Int = 0
        var liveStatus: Int = 0
        var deadline: String = ""
        var liveRoomType: Int = 0
        var courseTypeFlag: Int = 0
        /**
         * Defaults to the string "-1", while DataParam.lectureId is Any? and defaults to null.
         */
        var lectureId: String = "-1"
        var lecturePackageId: String = "-1"
        /**
         * Defaults to -1, while most other Int fields here default to 0.
         */
        var lectureType: Int = -1
        var courseType: Int = 0

        override fun toString(): String {
            return "ExpandParam(homeworkAlertStatus=$homeworkAlertStatus, liveStatus=$liveStatus, deadline='$deadline', liveRoomType=$liveRoomType, courseTypeFlag=$courseTypeFlag, lectureId='$lectureId', lecturePackageId='$lecturePackageId', lectureType=$lectureType)"
        }
    }

    override fun toString(): String {
        return "StudyReportEntity(htmlName='$htmlName', reportVersionStatus=$reportVersionStatus, shareButtonStatus=$shareButtonStatus, paramEntity=$paramEntity, expandEntity=$expandEntity)"
    }


}
