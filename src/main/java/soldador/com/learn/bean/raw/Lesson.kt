package soldador.com.learn.bean.raw

import java.io.Serializable

/**
 * A lesson as the homework and English-reading cards hand it on.
 */
class Lesson : Serializable {
    var lessonId: String? = ""
    var lessonName: String? = ""
    var flag: String? = ""
    var num: String? = ""
    var status: Int = 1
    var topicType: String? = ""
    var questionsCount: String? = ""
    var haveAnswerCount: Int = 0
    var myselfCorrect: String? = ""
    var stars: String? = ""
    var aiHomeworkCorrection: Int = 0
    var submitSource: Int = 0
    var classTypeId: String? = ""
    var englishSpeechStar: Int = 0
    var englishFlag: String? = ""
}
