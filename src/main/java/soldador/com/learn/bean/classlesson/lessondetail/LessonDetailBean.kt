package soldador.com.learn.bean.classlesson.lessondetail

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A lesson's detail (lessoninfo/detail): the lesson and the cards of its parts. A part the
 * lesson does not have is null.
 */
class LessonDetailBean : Serializable {
    var classId: Long? = 0L
    var lessonId: Long? = 0L
    var classTypeId: Long? = 0L
    var lessonName: String? = ""
    var num: Int? = 0
    /*讲次状态，3、5 未开放，4 结课 60 天，5 退班*/
    var status: Int? = 1
    var subjectId: Int? = 0
    var courseType: Int? = 0

    /*1 已激活，0 未激活，3 已过期*/
    @SerializedName("isActivation")
    private var activation: Int? = 0

    fun isActivation(): Int = activation ?: 0

    fun setActivation(activation: Int) {
        this.activation = activation
    }

    var axxOnline: AxxOnLine? = null
    var lessonHomeworkInfo: LessonHomeworkInfo? = null
    var englishSpeech: EnglishSpeech? = null
    var havaClassReport: Int? = 0
    var dtClassReport: DtClassReport? = null
    var englishPreview: LessonPart? = null
    var specialCourse: LessonPart? = null
    var pictureBook: LessonPart? = null
    var havaForeignCourse: Int? = 0
    var foreignCourse: ForeignCourse? = null
}

/**
 * The live lesson. lessonStatus: 0 退班 1 未开课 2 即将开课 3 直播中 4 回放生成中 5 回放已生成.
 */
class AxxOnLine : Serializable {
    var lessonImg: String? = ""
    var liveBaseUrl: String? = ""
    var speakerName: String? = ""
    var speakerAvatar: String? = ""
    var lessonBeginTime: Long? = 0L
    var lessonEndTime: Long? = 0L
    var teacherInClass: Boolean? = null
    var lessonStatus: Int? = 1
    /*距开课的毫秒数*/
    var elapseTime: Long? = 0L
    var replayUrl: String? = ""
}

class LessonHomeworkInfo : Serializable {
    var questionsCount: Int? = 0
    var flag: Int? = 0
    var processStatus: Int? = 0
    var operationalStatus: Int? = 0
    var stars: Int? = null
    var submitStar: Int? = 0
    var topicType: Int? = 0
    var haveAnswerCount: Int? = 0
    var myselfCorrect: Int? = 0
    var aiHomeworkCorrection: Int? = 0
    var submitSource: Int? = 0
}

class EnglishSpeech : Serializable {
    var englishQuestionsCount: Int? = 0
    var flag: Int? = 0
    var englishSpeechStar: Int? = 0
    var processStatus: Int? = 0
    var operationalStatus: Int? = 0
}

class DtClassReport : Serializable {
    var haveBuyLesson: Int? = 0
    var status: Int? = 0
    var videoUrl: String? = ""
    var haveStudyReport: Boolean? = false
    var haveReport: Boolean? = false
    var ratio_2: Int? = 0
}

/**
 * The preview, special-class and picture-book cards. processStatus: 10 未开放 20 去做 100 已完成;
 * operationalStatus: 0 未开放 20 已退班 30 已到期 100 开放.
 */
class LessonPart : Serializable {
    var processStatus: Int? = 0
    var operationalStatus: Int? = 0
    var hasNewVersion: Int? = 0
    /*预习资源：0 练习页，其它为视频*/
    var resourceType: Int? = 0
    var resourceUrl: String? = ""
    var preview: Int? = 0
}

/**
 * The foreign-teacher lesson. classTime reads "yyyy.MM.dd HH:mm-HH:mm".
 */
class ForeignCourse : Serializable {
    var processStatus: Int? = 0
    var lessonStartTime: String? = null
    var classTime: String? = ""
    var fbClassId: Long? = 0L
}
