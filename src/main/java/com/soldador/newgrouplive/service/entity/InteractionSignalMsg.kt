/*
 * Message body for interactive-class signals, extending SignalMessageBodyEntity with fields for
 * both players, elimination, scores, PK groups, template and room. Most fields are nullable and
 * start as null. studentName and rankingType start as empty strings, and mRedCount starts at 0.
 */
package com.soldador.newgrouplive.service.entity

class InteractionSignalMsg : SignalMessageBodyEntity() {
    /**
     * 互动课共用接口实体
     */
    var sentenceId: String? = null//录音id
    var outType: Int? = null//出局方
    var outReason: String? = null//出局原因
    var canComplete: Boolean? = null//是否上台
    var ownAxgStudentId: String?= null //我方id
    var ownAxgStudentName: String?= null
    var ownAxgStudentUrl: String?= null
    var opponentAxgStudentId: String?= null //敌方id
    var opponentAxgStudentName: String?= null
    var opponentAxgStudentUrl: String?= null
    var ownAxgStudentRole: Int?= null //我方角色
    var questionId: String?= null
    /**
     * group and groupPk share the type PKScoreEntity but are separate fields, so a message can
     * fill either one, both or neither.
     */
    var group: PKScoreEntity?= null
    var sort: Int?= null
    var aiScore: String?= null
    var studentName: String = ""
    var rankingType : String = ""
    var typeCode: Int?= null
    var messageType: Int?= null
    var groupPk: PKScoreEntity?= null
    var single: Boolean?= null
    var interactType : Int?= null
    var teacherType: Int?= null // 老师类型
    var templateCode: String?= null // 互动模版Code编号
    var liveId: String?= null //直播间id
    var canRead: Boolean?= null //能否选择（能否朗读）

    //答题后投票，投票信息
    var mVoteAnswer: String? = null

    //红包数量
    var mRedCount: Int = 0
}
