/*
 * Coin grant result: coins issued and number of correctly answered questions.
 */
package com.soldador.specialcourse.bean

import java.io.Serializable

class GetCoinResp : Serializable{
    var gold : Int= 0 //发放金币数
    var answerRight : Int = 0 //答对题目数
}
