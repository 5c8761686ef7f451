/*
 * Describes one lesson row inside a class entry, with integer flags for homework, replay, reports
 * and online review, each defaulting to zero. Near-duplicate names such as lessonname and
 * lessonName, or hasHomework and haveHomework, are distinct fields that hold separate values.
 */
package soldador.com.learn.bean.todo

class TodoListBean : TodoSectionBean() {
    var status: Int = 0
    /**
     * Stored as a String here, while ClassAndLessonBean stores classId as a Long.
     */
    var classId: String? = ""
    var lessonId: String? = ""
    var subjectId: Int? = 0
    var num: Int? = 0
    var lessonname: String? = ""
    var lessonName:String?=""


    var hasHomework: Int? = 0
    var haveHomework: Int? = 0
    var hasEnglishSpeaking: Int? = 0
    var haveEnglishHomework: Int? = 0
    var hasPlayBack: Int? = 0
    var hasReport: Int? = 0
    var hasPrepareEnglish: Int? = 0//小学无任务二期需求属性
    var haveSpecialLesson: Int? = 0//0:无专题课(拼音等)的作业 1:1常态化外教口语课
    var havePrepareEnglish: Int? = 0//小学无任务二期需求属性
    var hasSpecialLesson: Int? = 0//专题课或拓展课的播放记录和报告(美音等)(0:没有，1:有),海外课程化拓展课,这个可能过了明天不给看报告了,0是不给看
    var havaClassPlay: Int? = 0//中学无任务二期需求属性
    var havaClassReport: Int? = 0//中学无任务二期需求属性
    var hasForeignCourse: Int? = 0//当海外课程类型是1:1常态化外教口语课的时候，并且该值为2的时候，报告单有效，当值不为2，不能查看报告单
    var havaForeignCourse: Int? = 0//当海外课程类型是1:1常态化外教口语课的时候，并且该值为2的时候，报告单有效，当值不为2，不能查看报告单
    var haveAxxOnline: Int? = 0//是否有网课回看，1有2没有
    var hasAxxOnline: Int? = 0//网课回看是否过期，1没过期2过期
    var onlineTeacherUrl: String? = ""//网课回看老师头像(或班级群头像)
    var onlineTeacherName: String? = ""//网课回看老师名字(或班级群名字)
    /**
     * Holds its status code as a String, unlike the Int flags above.
     */
    var onlineStatus: String? = ""//回看状态 1 可回看  2 未到时间  3 过期 4 已取消  5 无回看
}
