/*
 * Serializable holder of self-rating outcome flags and earned amounts; every property is nullable
 * and defaults to false or an empty string.
 */
package com.soldador.homework.entity.selfrating

import java.io.Serializable

class SelfRatingBean : Serializable {
    var open: Boolean? = false
    var smashingEgg: Boolean? = false  // 砸蛋
    var props: Boolean? = false  // 道具
    var integral: String? = ""  //获得积分
    var gold: String? = ""  //获得金币
    var danIntegral: String? = "" // 段位积分
    var extractionProps: Boolean? = false  // 抽奖道具
    var zd: Boolean? = false   //猪蹄
}
