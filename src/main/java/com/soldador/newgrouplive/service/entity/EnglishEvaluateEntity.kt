/*
 * Holds a spoken-English evaluation result as nullable strings plus a reward flag; toString prints
 * every field.
 */
package com.soldador.newgrouplive.service.entity

/**
 * "coinsCount": 2,
"comment": "3 3 2 3 0是个不错的评分，满分是5分的哦",
"rewardedFlag": true,
"sentenceId": 3421,
"voiceScores": "3 3 2 3 0",
"voiceTalkAvgScore": "3.0"
 */
class EnglishEvaluateEntity:BaseEntity() {
    var coinsCount:String?=null
    /**
     * Unlike the other fields, rewardedFlag defaults to false and voiceScores defaults to "0"
     * rather than null.
     */
    var rewardedFlag:Boolean?=false
    var voiceScores:String?="0"
    var comment:String?=null
    var voiceTalkAvgScore:String?=null
    var sentenceId:String?=null

    override fun toString(): String {
        return "EnglishEvaluateEntity(coinsCount=$coinsCount, rewardedFlag=$rewardedFlag, voiceScores=$voiceScores, comment=$comment, voiceTalkAvgScore=$voiceTalkAvgScore, sentenceId=$sentenceId)"
    }


}
