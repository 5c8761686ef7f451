package com.callerex.gaosil.model

import java.io.Serializable

/**
 * 回放课资源信息
 */
class PlaybackResourcesEntity(
    //回调录制的云端录制ID
    var callbackCloudRecordId: String = "",
    var callbackStatus: String = "", //回调处理状态，0初始创建,1已回调,2回调有误
    var del: String = "", //状态，0有效、1释放
    var id: String = "",

    var playbackId: String = "", //文件ID

    //roomId
    var roomId: String = "",

    //mp4回放地址
    var talkPlaypathMp4: String = "",

    //mp4回放地址https
    var talkPlaypathMp4Https: String = "",

    //云端录制ID
    var talkRecordid: String = "",

    //录制路径
    var talkRecordpath: String = "",

    //录制密码
    var talkRecordpwd: String = "",

    //第三方roomId
    var talkRoomId: String = "",

    //回放录制视频mp4
    var talkVideoplaybackMp4: String = ""

) : Serializable
