package com.soldador.app.entity

import java.io.Serializable

/**
 * One page of the student's messages (`report/all_type/list`).
 */
class MyMessageData : Serializable {
    var totalPage: Int? = 0
    var currentPage: Int? = 1
    var data: List<MyMessageListBean>? = null
}
