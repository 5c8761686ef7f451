/*
 * Holds one message entry in mutable nullable fields, defaulting to zero or empty, and
 * serializable through java.io.Serializable.
 */
package com.soldador.app.entity

import java.io.Serializable

class MyMessageListBean:Serializable {

    var classId : Int? = 0
    var lessonId : Int? = 0
    var msgId: Int?= 0
    var type : Int? = 0
    var date: Long? = 0
    var iconTitle : String? = ""
    var text : String? = ""
    var iconText: String? = ""
    var showTip : Int? = 0
}
