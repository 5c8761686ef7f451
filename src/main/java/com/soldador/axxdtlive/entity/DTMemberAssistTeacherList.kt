package com.soldador.axxdtlive.entity

import java.io.Serializable

/**
 * 班级成员里的一名助教（allMemberInfo 的 assistTeacherList）。
 */
class DTMemberAssistTeacherList : Serializable {
    var id: Int? = null
    var userId: Int? = null
    var name: String? = null
    var telephone: String? = null
    var portraitPath: String? = null
}
