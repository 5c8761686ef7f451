package soldador.com.learn.bean.classlesson.allclass

import java.io.Serializable

/**
 * [function]  课程老师bean
 */
class AllClassTeacherBean : Serializable {
    /**
     * Held inside AllClassListBean, so it must stay Serializable; fields may be null.
     */
    var userId: Long? = 0L//	老师id
    var userName: String? = "" //	老师姓名
    var path: String? = ""  //	老师头像
}
