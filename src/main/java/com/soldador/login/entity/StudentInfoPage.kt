/*
 * One serializable page of StudentInfo entries, with paging counters defaulting to 0.
 */
package com.soldador.login.entity

import com.brararel.bean.StudentInfo
import java.io.Serializable

class StudentInfoPage : Serializable {
    var itemTotal: Int? = 0
    var pageTotal: Int? = 0
    var pageSize: Int? = 0
    var pageNum: Int? = 0
    var list: List<StudentInfo>? = null
}
