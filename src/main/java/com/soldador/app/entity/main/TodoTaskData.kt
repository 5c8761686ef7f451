/*
 * Serializable paged result holding a task list and its paging counters.
 */
package com.soldador.app.entity.main

import java.io.Serializable
import java.util.ArrayList

class TodoTaskData : Serializable {
    /**
     * Stays null, not empty, until a list is assigned.
     */
    var list: ArrayList<TodoTaskListBean>? = null
    var pageNum: Int? = 0
    var pageTotal: Int? = 0
    var pageSize: Int? = 0
    var itemTotal: Int? = 0
    var hasClass: Int? = 1
    var gsid: String? = ""
}
