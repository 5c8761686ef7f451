/*
 * Carries the graded result and the explanation for one question. This covers its ids, the grading
 * outcome, the student's answers and screenshots, analysis and answer-parsing lists, teacher
 * correction and voice comments, and feedback status. Child questions nest as further
 * HomeWorkParsingBean instances, so a grouped or mixed question forms a tree. Some ids are strings
 * here, such as classId, which HomeWorkBean holds as a Long. checkType passes the type field to
 * HomeWorkQuestionUtils.checkType.
 */
package com.soldador.homework.entity.parsing

import com.soldador.homework.entity.homework.TeacherVoiceComment
import com.soldador.homework.utils.HomeWorkQuestionUtils

import java.io.Serializable
import java.util.ArrayList

class HomeWorkParsingBean : Serializable {


    var studentId: String?=""
    var classId: String?=""
    var lessonId: String?=""
    var subjectId: Int = 0
    var subject: Boolean = false

    //批改结果
    var totalScore: Int = 0
    var submitResult: Int = 0
    var statusCode: Int = 0

    /**
     * 题目id
     */
    var pId: String? = ""
    var topicId: Long = 0
    var parentTopicId: Long = 0
    var topicCorrection: Int = 0

    /**
     * 必传：题型
     */
    var questionId: String? = ""

    /**
     * 父题型
     */
    var type: Int = 0
    var questionType: Int = 0
    var showTopic: Int = 0

    //答案信息
    var correctResult: Int = 0
    /**
     * This is a read-only list of strings, while HomeWorkQuestionBean keeps its answers as a
     * MutableList of CallBackBean. Moving answers between the two needs a conversion.
     */
    var myAnswers: List<String>? = null
    var studentHomeworkAnswerId: Int = 0

    var errorReason: String? = ""
    var white: Boolean = false

    /**
     * 学生答案截图
     */
    var answerScreenshot: ArrayList<String>? = null

    /**
     * 得分
     */
    var score: Int = 0

    /**
     * 学几默写相关内容
     */
    var wrongQuestionId: Int = 0

    //解析信息
    var analysisList: MutableList<AnalysisListBean>? = null
    /**
     * AnswerParsingBean has the same three fields as HomeWorkAnswerParsingBean but is a separate
     * type.
     */
    var answerParsing: MutableList<AnswerParsingBean>? = null

    /**
     * 视频url 精积开发使用
     */
    var videoUrl:String? = ""

    /**
     * 课程类型 1 精品 0 非精品
     */
    var courseType: String? = "0"


    //教师订正结果
    var teacherCorrectResult: String? = ""

    /**
     * 是否显示查看解析按钮
     */
    var remark: String?=""


    var subjectProductId: Int = 0

    /*
     * 标准化仅混合题
     */
    var contentText: String? = ""
    var contentHtml: String? = ""
    var staticUrl: String? = ""
    var answers: MutableList<AnswerBean>? = null
    /**
     * Holds one AnswerBean list per entry, a nested form of answers.
     */
    var multiAnswers:List<MutableList<AnswerBean>>?=null

    var submitSource: Int?=0//答案提交方式：文字-1，键盘-0，截图-1，组合-2
    var feedbackStatus:Int?=0//作业解析答疑反馈状态（-1没有答疑；0未查看；1已查看；2已反馈未处理；3已反馈已处理）

    //二手课盒子赋值
    var teacherCorrect: Int? = 0                              //老师订正状态（0代表没订正，-1代表不正确，-2代表正确）
    var onlineQaId:Int? = 0                                  //一问一题（0可以使用，非 0则不支持）
    var onlineQaStatus:Int? = 1
    var answerSize: Int = 0
    var courseActivation: Int? = 0
    var parentType: Int = 0
    var childQuestions: MutableList<HomeWorkParsingBean>? = null
    var teacherVoiceComments: MutableList<TeacherVoiceComment>? = null
    /**
     * This is a nullable Int defaulting to 0, while HomeWorkQuestionBean stores childContentId as
     * a Long defaulting to -1. Copying from one to the other needs a type conversion.
     */
    var childContentId: Int?=0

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
    fun checkType():Boolean{
        // Unlike HomeWorkQuestionBean.checkType, which checks topicType, this passes type, which
        // is described above as the parent question type.
        return HomeWorkQuestionUtils.checkType(type)
    }

}
