package soldador.com.learn.bean.classlesson.allclass

import java.io.Serializable

/**
 * [function]  课表列表bean
 */
class AllClassListBean : Serializable {
    /**
     * Every field is nullable despite its default, so read each with null handling.
     */
    var id: Long? = 0L//	课程id
    var subjectId: Int? = 0//  	科目id
    var subjectName: String? = ""//    科目名称
    var beginTime: String? = ""//	开始时间
    var endTime: String? = ""//	结束时间
    var period: Int? = 0//	课程时长
    var status: Int? = 0//	课程状态
    /**
     * Teachers must stay Serializable for this bean to serialize.
     */
    var classTeachers: MutableList<AllClassTeacherBean>? = null//    授课老师
    var classTypeId: Int? = 0//   课程类型id
    var className: String? = ""//     课程名称
    var planx: String? = ""
    var classTypeName: String? = ""//   课程类型名称
    var newPopupWindow: String? = "" //窗口打开方式
    var classAttrId: Int? = 0//课程属性类别id
    var classAttrName: String? = ""//课程属性类别名称
}
