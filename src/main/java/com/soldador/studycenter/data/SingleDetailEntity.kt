/*
 * Holds one course's details as plain mutable fields: course ids and names, a start and end time,
 * teacher, assistant, subject and grade lists, the lesson now in focus with its status codes, and
 * privacy text. No type here has logic, so every value is whatever was last assigned, and a new
 * instance starts with "0" ids, empty strings, zero numbers and null lists or objects.
 */
package com.soldador.studycenter.data

class SingleDetailEntity {
    /**
     * String ids default to "0" and are non-null, while the text fields below are nullable, so
     * readers must handle null for those even though they start empty.
     */
    var courseId = "0"
    var classId = "0"
    var preDownloadDiyLessonId = "0"
    var courseName: String? = ""
    var telphone: String? = ""
    var lessonTeacherNames: String? = ""
    var axgStudentId: String? = ""

    /**
     * Times are Longs defaulting to 0, and nothing here fixes their unit or checks that end
     * follows start.
     */
    var courseEndTime: Long = 0
    var courseLessonNum = 0
    var courseStartTime: Long = 0
    var courseTypeFlag = 0

    var currentLesson: CurrentLesson? = null
    var teachers: List<TeachersBean>? = null
    var assistants: List<AssistantsBean>? = null
    var courseSubjects: List<CourseSubjectsBean>? = null
    var courseGrades: List<GradeBean>? = null
    var userCourseStatus = 0 //1：待上课 2：直播中 3：课时完成 4：课程完成
    var privacyGroupDto: PrivacyGroupDto? = null

    class SubjectsBean {
        var id: String? = ""
        var name: String? = ""
    }

    class GradeBean {
        var id = "0"
        var name: String? = ""
    }

    class TeachersBean {
        var id = "0"
        var name: String? = ""
        var avatar: String? = ""
    }

    class AssistantsBean {
        var id = "0"
        var name: String? = ""
        var avatar: String? = ""
    }

    /**
     * The nested lesson keeps its own courseId, and nothing ties it to the outer courseId.
     */
    class CurrentLesson {
        var lessonId = "0"
        var courseId = "0"
        var diyLessonId = "0"
        var lessonNum = 0
        var lessonName: String? = ""
        var teacherName: String? = ""
        var assistantName: String? = ""
        var lessonStartTime: Long = 0
        var lessonEndTime: Long = 0
        var liveRoomType = 0

        /**
         * These assistant windows are stored apart from lessonStartTime and lessonEndTime, so each
         * pair must be set separately.
         */
        var assistantLessonStartTime: Long = 0
        var assistantLessonEndTime: Long = 0
        var assistantAfterLessonStartTime: Long = 0
        var assistantAfterLessonEndTime: Long = 0

        var teachers: List<TeachersBeanX>? = null
        var assistants: List<AssistantsBeanX>? = null
        var lessonHomeworkStatus = 0
        var voiceHomeworkStatus = 0
        var lessonLiveStatus = 0
        var lessonLearningReportStatus = 0
        /**
         * These UI-style flags default to false, and nothing in this class ever changes them.
         */
        var isCurrentSelected = false
        var isFolding = false
        var overdueStatus = 0
        var learningLetureDto: LearningLetureDtoBean? = null
        var lessonHomework: LessonHomeworkBean? = null
        var lessonLearningExamDto: LessonLearningExamDto? = null// 测验
        var lessonLearningExamStatus = 0// 测验
        var courseType = 0
        var privacyShow = false // 是否展示隐私界面
        var frozenStatus = 0    // 0:不在暂停范围内，1：暂停中 2：暂停结束
        var shareButtonStatus = false   // 分享按钮状态
        var lnLessonPreviewStatus: Int = 0
        var lnlessonPreviewType: Int = 0//1代表银河之旅，2代表意林杂志
        /**
         * Unlike the other status fields, which start at 0, this one starts at 2.
         */
        var reportVersionStatus = 2

        class LessonHomeworkBean {
            var lessonHomeworkAdviceTime: Long = 0
            var lessonHomeworkLastTime: Long = 0
            var diyLessonId: String? = ""
            var lessonHomeworkAlertStatus = 0
        }

        class LearningLetureDtoBean {
            var courseTypeFlag = 0// 0无讲座，1课后讲座,2课中讲座
            var lectureId: String? = null
            var lectureExamStatus = 0// 是否有考试 0 没有 1 有
            var lectureType = 0 //1= 日常课后，2= K12
            var lecturePackageId: String? = ""
            var userLectureId: String? = ""
            var userLectureTimeId: String? = ""
        }

        /**
         * Unlike the outer TeachersBean, this id is nullable and defaults to an empty string
         * rather than "0".
         */
        class TeachersBeanX {
            var id: String? = ""
            var name: String? = ""
            var avatar: String? = ""
        }

        class AssistantsBeanX {
            var id: String? = ""
            var name: String? = ""
            var avatar: String? = ""
        }

        class LessonLearningExamDto {
            var subjectId: String? = ""
            var subjectName: String? = ""
            var gradeId: String? = ""
            var gradeName: String? = ""
        }
    }

    class CourseSubjectsBean {
        /**
         * Here the id is an Int defaulting to 0, while the other nested types keep ids as strings.
         */
        var id = 0
        var name: String? = ""
    }

    /**
     * All four privacy texts are nullable and start as empty strings.
     */
    class PrivacyGroupDto {
        var title: String? = ""
        var content: String? = ""
        var keywordUser: String? = ""
        var keywordPrivacy: String? = ""
    }
}
