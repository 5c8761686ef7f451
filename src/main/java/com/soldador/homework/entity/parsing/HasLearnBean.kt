/*
 * Holds points, gold and an all-correct flag, each nullable.
 */
package com.soldador.homework.entity.parsing

import java.io.Serializable

class HasLearnBean :Serializable{
    var integral: String? = ""//积分
    var gold: String? = ""//金币
    var zd: Boolean? = false//是否全对
}
