/*
 * Carries a trophy gift: target user and count, both nullable.
 */
package com.callerex.gsl.gslsaascore.signal.bean

/**
 *赠送奖励
 */
class LiveTrophySignalBean {
    var userFlag:String? = null//用户标识
    var trophyNum:Int? = null//赠送奖品数量
}
