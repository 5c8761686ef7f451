/*
 * Mutable user property holder: strings default to empty or null, numbers to zero, and speaking
 * starts as "on".
 */
package com.velnevio.im.mqtt.entities

/**
 * 用户属性
 */
class Prop {
    var name:String=""
    var role:String=""
    var speaking:String="on"
    var userId:String?=null
    var headerUrl:String?=null
    var partGold:Int=0
    var partProgress:Int=0
    var goldPoint:Int=0
    var level:Int=0
    var levelName:String?=null
    var portrait:String?=null
    var progressPoint:Int=0
}
