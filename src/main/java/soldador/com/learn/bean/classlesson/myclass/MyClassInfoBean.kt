package soldador.com.learn.bean.classlesson.myclass

import java.io.Serializable

/**
 * Fields default to 0 or "" but stay nullable, so null still needs handling; a default 0 also
 * reads as status 0 (未开课).
 */
class MyClassInfoBean : Serializable {
    var id: Long? = 0
    //班级名称
    var className: String? = ""
    //课程
    var subjectName: String? = ""
    //课时
    var period: Int? = 0
    //科目id 0 base学科
    var subjectId: Int? = 0
    //班级状态 0未开课 1开课 2结课 3 解散
    var status: Int? = 0
    //班级类型
    var classTypeId: Int? = 0
    var classTypeName: String? = ""
    //是否弹窗提示有作业未提交,1 是
    var popupWindow: Int? = 0
    //开课时间
    var beginTime: String? = ""
    //结课时间
    var endTime: String? = ""
    //未开课班级是否有课前双报，0没有 1有
    var haveDoubleReport: Int? = 0
    //班级属性 1 标准班 2 试听班 3 试用班
    var classAttrId: Int? = 0
    var classAttrName: String? = ""
    //老生激活状态 (0:未激活)
    var isActivation: Int? = 0
    //课程涉及到的老师
    var teacherList: List<MyClassTeacherBean>? = null
    //课程类型(1=真人课 4=视频课)
    var courseType: Int? = 0
}
