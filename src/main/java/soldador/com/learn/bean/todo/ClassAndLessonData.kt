/*
 * Response wrapper holding a nullable list of class entries plus student-level integer flags.
 */
package soldador.com.learn.bean.todo

import java.io.Serializable

class ClassAndLessonData : Serializable {
    /**
     * Null when absent rather than empty.
     */
    var classAndLessonsVOs: MutableList<ClassAndLessonBean>? = null
    var StudentId:String?=""
    var hasClass:Int?=0 //有无课
    var foreignStatus:Int?=0 //是否维护外教外语课
    var englishWhiteList:Int?=0 //是否中小学新增英语课预习或知识点视频作业
    var aiHomeworkCorrection:Int?=0 //是否ai修正
}
