package com.soldador.newgrouplive.service.entity

/**
 *playerId	教学班中用户id	int
playerName	教学班中用户名称	String
playerRole	教学班中用户角色  1老师，2 助教，3 学生	int
playerAvatarUrl	学生头像	String
 */
class EnglishEvaluateGroupResultEntity:BaseEntity() {
    /**
     * Id and role default to 0 rather than null when absent.
     */
    var playerId:Int?=0
    var playerName:String?=null
    var playerRole:Int?=0
    var playerAvatarUrl:String?=null
}
