package soldador.com.learn.bean.todo

class ClassAndLessonBean : TodoSectionBean() {
    var status: Int = 0
    var classId:Long? = 0
    var className: String? = ""
    var subjectName: String? = ""
    var period: Int? = 0
    var subjectId: Int? = 0
    var classTypeId: Int? = 0
    var classTypeName: String? = ""
    var planx: Int? = 0
    /**
     * Stays null until assigned; each element is one lesson of this class.
     */
    var lessons: MutableList<TodoListBean>? = null
    var isDoubleTeacherClass: Int? = 0//是否双师班 0否 1是
    var classAttrId: Int? = 0//班级类型（1直播班，2录播班，3自习班，4实录班）
    var classAttrName: String? = ""//班级类型（1直播班，2录播班，3自习班，4实录班）
}
