/*
 * Carries a signal message body: room, course, lesson and teacher ids, exercise and interaction
 * log ids, group type, combo data, PK flags and message text.
 */
package com.soldador.newgrouplive.service.entity

open class SignalMessageBodyEntity : BaseEntity(){
    var topicType: String? = null
    var layoutId: String? = null
    var roomId: String? = null
    var courseId: String? = null
    var teacherId: String? = null
    var lessonId: String? = null
    var logId: String? = null
    var axgStudentId: String? = null
    var showPKProgress: Int? = 0
    var interactLogId:String? = null
    var exciseId:String? = null
    var exciseLogId:String? = null
    var speakAxgStudentId:String? = null
    var status:String? = null
    var source:String? = null
    var message:String? = null
    var groupType:Int = 0//0：分组，1：合班，2：私聊，3：全班
    var eBalanceGroupPkResult:Boolean? = null //小组竞赛pk结果
    var lianduiType:Int? = 0//0:非连对 1:连对开始 2：结束
    var comboTag:String = ""
    var comboCount:Int = 0
    var testingVote:Boolean? = false
    /**
     * Scope holder; its allowSignalMsg result decides whether this message is handled in the
     * current live mode.
     */
    var sessionContext:SessionContextEntity? = null
    var onlineUrl :String = ""
    var messageId:String? = null

}
