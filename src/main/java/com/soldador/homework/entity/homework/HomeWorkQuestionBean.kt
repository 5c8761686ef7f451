/*
 * Describes one homework question as a serializable bean. Child questions nest as further
 * HomeWorkQuestionBean instances, so a grouped or mixed question forms a tree. It carries the
 * student's answers and, once the work is graded, answer-parsing entries. Its only behavior is
 * checkType, which passes topicType to HomeWorkQuestionUtils.checkType and returns the result.
 */
package com.soldador.homework.entity.homework

import com.soldador.homework.entity.CallBackBean
import com.soldador.homework.entity.parsing.AnswerBean
import com.soldador.homework.utils.HomeWorkQuestionUtils

import java.io.Serializable

class HomeWorkQuestionBean : Serializable {
    /**
     * 标准化包需要展示的topicId
     */
    var topicId: Long = 0
    /**
     * 标准化包题型
     */
    var topicType: Int = 0

    /**
     * 标准化包题型的子题型
     */
    var type: Int = 0

    /**
     * 需要作答是出现键盘 1表示是
     */
    var useCustomKeyboard: Int = 0

    /**
     * 是否展示题目 1-展示
     */
    var showTopic: Int = 0
    var questionsIndex: Int = 0 //序号

    /**
     * 宽高
     */
    var itemType: Int = 1
    var itemSpan:Int = 1

    /**
     * 需要作答时使用的键盘 如果useCustomKeyboard为1是有意义
     */
    var chineseMathKeyboard: Int = 0

    /**
     * 是否已经作答 0未作答
     */
    var haveAnswer: Int = 0

    /**
     * 答案位数
     */
    var answerSize: Int = 0

    /**
     * 子题内容
     */
    var childQuestions: MutableList<HomeWorkQuestionBean>? = null

    /**
     * 我的答案
     */
    var myAnswer: MutableList<CallBackBean>? = null

    /**
     * 解析（仅在学生已做过已批改情况下存在）
     */
    var answerParsing: MutableList<HomeWorkAnswerParsingBean>? = null

    /*
      仅用于标准化混合题需要解析
     */
        var questionType: Int = 0
        /**
         * This uses AnswerBean from the parsing package, while answerParsing above uses
         * HomeWorkAnswerParsingBean, although both types hold the same option, contentHtml and
         * contentText fields.
         */
        var answers: MutableList<AnswerBean>? = null
        var parentType: Int = 0
        //仅标准化需要，教研是HmConstant.QUESTION_TYPE_HUN_HE_BU_CAN这个值
        var parentContentHtml: String? = ""

    //教研新参数

        /**
        * 是否是题组，1-展示题组
        */
        var sort: String? = ""

    /**
     * 教研题型包登录地址
     */
    var staticUrl: String? = ""

    /**
     * 题目文本（如果有最好使用这个）
     */
    var originalTopic: String? = ""

    /**
    * 独立的题组题数序号
    */
    var standShowIndex : Int? = 0

    /**
     * 独立的每道题的题号
     */
    var standQuestionIndex : Int? = 0


    /**
     * 检查是否是Pad需要支持的题型
     */
    fun checkType(): Boolean {
        // The check uses topicType, not the sub-type held in type.
        return HomeWorkQuestionUtils.checkType(topicType)
    }
    var contentHtml: String? = ""
    var contentText: String? = ""

    /**
     * These two start at -1, while every other numeric field in this class starts at 0 or 1.
     */
    var childContentId: Long = -1
    var childTopicType: Int = -1

}
