/*
 * Holds one submission result: score, gold and integral figures plus objective and subjective
 * QuestionBean lists, all as nullable mutable Serializable properties. Some score values are
 * Strings while others are Floats, so readers must parse or format them by type.
 */
package com.soldador.homework.entity.result

import java.io.Serializable

class ResultPKBean : Serializable
{
    // The three collection fields start as null, while every other field defaults to zero, false
    // or empty.
    var hideTopic:ArrayList<Int>? = null
    var objectives:List<QuestionBean>? = null
    var subjectives:List<QuestionBean>? = null
    var propsOpen:Boolean? = false
    var groupType:String? = ""
    var groupName:String? = ""
    var average:String? = ""
    var eggScore:Float? = 0.0f
    var firstSubmitScore:Float? = 0.0f
    var gold:Float? = 0.0f
    var newScore:String? = ""
    var oldScore:String? = ""
    var questionScore:Float? = 0.0f//包含双倍奖励加成后所有选做题得分
    var score:Float? = 0.0f
    var submitIndex:Int? = 0
    var toScore:String? = ""
    var questionAllRightScore:String? = ""//所有题满分分数
    var batch:Float? = 0.0f
    var showIndex:Int? = 0//当前题号
    var questionsCount:Int? = 0//语音点评题答案总题数
    var rightQuestionsCount:Int? = 0//语音点评题正确题数
    // Integral totals are Floats, whereas deductGold below is a String.
    var totalIntegral:Float? = 0.0f
    var totalScore:Float? = 0.0f
    var recombinationRemind:Boolean? = false//是否需要提醒盲盒最终展示
    var deductIntegral:Float? = 0.0f//积分罚时的惩罚值
    var deductGold:String? = ""//当前题目的金币罚时的惩罚值
    var extractingProps:String? = ""//返回蛋糕+1剩余票数/3 ; 票满可抽时返回 'ext:3'
    var topicResult:String? = ""//旧版是否答对,单选题
    var submitPlanxGold:String? = ""//提交答案加成所需量
    var rightMiddlePlanxGold:String? = ""//客观题正确加成所需量
    var allRightPlanxGold:String? = ""//客观题全对加成所需量
    var zaDan:Int? = 0//砸蛋标记 1:展示砸蛋按钮  2:砸蛋有倍数  3:砸蛋剩余时间
    var status:Int? = 0
    var stars:Int? = 0


    var rightObjectsCount:Int? = 0//客观答对的题数
    var courseType:Int? = 0//批改中心显示用
    var isActivation:Int? = 0//是否需要激活

    // These per-category gold amounts are Ints, while gold above is a Float.
    var objectiveQuestionGold:Int? = 0
    var objectiveAllRightGold:Int? = 0
    var firstSubmitGold:Int? = 0
    var finishedGold:Int? = 0
    var allRightGold:Int? = 0
}
