/*
 * A serializable member roster with three nullable lists for teacher, student and assist teacher
 * entries. Each list is null until assigned.
 */
package com.soldador.axxdtlive.entity

import java.io.Serializable
import java.util.ArrayList

class DTMemberBean : Serializable {
    var teacherNamePhoneVoList: ArrayList<DTMemberTeacherNamePhoneVoListBean>? = null
    var allStudentDataList: ArrayList<DTMemberAllStudentDataList>? = null
    var assistTeacherList: ArrayList<DTMemberAssistTeacherList>? = null
}
