/*
 * Holds a recitation result as a Serializable bean in which every field is nullable. The gold
 * counts and openReview start at 0, and the rest start null. Per-topic details and objectives are
 * nested as lists.
 */
package com.soldador.englishrecite.entity

import java.io.Serializable

class EnglishReciteResultBean : Serializable {
    var  rightQuestionsCount: Int?  = null
    var  star: Int?  = null
    var  gold: Int?  = null
    var  zaDan: Int?  = null
    var  totalCostTime: String?  = null
    var  totalReadWord: Int?  = null
    var  missedReadWord: Int?  = null
    var  questionScore: Float?  = null
    var  score: Float?  = null
    var  eggScore: Float?  = null
    var  totalScore: Float?  = null
    var  overPercent: Int?  = null
    var  firstSubmitScore: Float?  = null
    var  strengthenOrWonderfulStatus: Int?  = null
    var  tipsTime: Int?  = null
    var  myAnswer: String?  = null
    var  lessonNum: Int?  = null
    /**
     * Each entry holds one topic's answer and result, plus that topic's per-word results.
     */
    var  strengthenOrWonderful: List<EnglishReciteStrengthenOrWonderfulBean>?  = null
    var  allObjectives: List<EnglishReciteAllObjectivesBean>? = null

    /**
     * 完成金币数量
     */
    var finishedGold: Int? = 0

    /**
     * 获取全对金币数量
     */
    var allRightGold: Int? = 0

    /**
     * 完成作业后是否开放复习模式
     */
    var  openReview: Int?  = 0
}
