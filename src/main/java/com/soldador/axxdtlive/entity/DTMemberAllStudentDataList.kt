package com.soldador.axxdtlive.entity

import java.io.Serializable

/**
 * 班级成员里的一名学员（allMemberInfo 的 allStudentDataList）。
 */
class DTMemberAllStudentDataList : Serializable {
    var id: Int? = null
    var userId: Int? = null
    var name: String? = null
    var gender: Int? = null
    var profile: String? = null
    var deviceId: String? = null
}
