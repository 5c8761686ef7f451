/*
 * Class report totals, mostly typed Any? and null until set; finishHomework is an Int starting at
 * zero.
 */
package com.soldador.specialcourse.bean

import java.io.Serializable

class SpecialClassReportEntity :Serializable{
    var answerCount: Any? = null
    var answerError: Any? = null
    var answerRight: Any? = null
    var answerRightGold: Any? = null
    var finishHomework: Int = 0
    var rightRate: Any? = null
    var videoGold: Any? = null
}
