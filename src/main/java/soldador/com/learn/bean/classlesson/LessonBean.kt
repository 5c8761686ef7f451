package soldador.com.learn.bean.classlesson

import java.io.Serializable

/**
 * A lesson of a class (lessoninfo/list): its number and name and which of its parts it has
 * (1 has, else not).
 */
class LessonBean : Serializable {
    var classId: String? = ""
    var lessonId: String? = ""
    var num: Int? = 0
    var lessonName: String? = ""
    //网课回看
    var haveAxxOnline: Int? = 0
    //英语预习
    var havePrepareEnglish: Int? = 0
    //专项作业
    var haveSpecialLesson: Int? = 0
    var haveHomework: Int? = 0
    //英语口语作业
    var haveEnglishHomework: Int? = 0
    //外教课
    var havaForeignCourse: Int? = 0
}
