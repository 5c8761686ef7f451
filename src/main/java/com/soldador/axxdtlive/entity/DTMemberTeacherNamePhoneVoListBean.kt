package com.soldador.axxdtlive.entity

import java.io.Serializable

/**
 * 班级成员里的主讲老师（allMemberInfo 的 teacherNamePhoneVoList）。
 */
class DTMemberTeacherNamePhoneVoListBean : Serializable {
    var id: Int? = null
    var userId: Int? = null
    var name: String? = null
    var telephone: String? = null
}
