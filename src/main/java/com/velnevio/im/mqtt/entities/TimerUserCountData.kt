/*
 * Mutable holder of four online user counts, each an Int starting at zero.
 */
package com.velnevio.im.mqtt.entities

/**
 * 定时返回在线人数统计信息
 */
class TimerUserCountData {
    var tatalUserCount=0
    var loginUserCount=0
    var groupUserCount=0
    var groupLoginUserCount=0
}
