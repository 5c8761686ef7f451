/*
 * Holds the endpoint URLs of the student homework, wrong-question book, scoreboard, learning
 * report and feedback services as public mutable strings, and gathers 32 of them into one list
 * when the object first initializes. Thirty-two are absolute URLs on one host, and the three at
 * the end are built by prefixing GSAPI.BASE_URL and are left out of that list. Callers read one
 * URL through its property, or the gathered set through getArrayList. The list is filled from the
 * property values at init time, so reassigning a property later does not change what the list
 * holds.
 */
package com.soldador.homework

import com.brararel.GSAPI

/**
 * Kotlin runs the property initializers and the init block in source order on first access to
 * HomeworkApi, so every URL declared above the init block already holds its value when it is
 * added.
 */
object HomeworkApi {
    /**
     * 获取作业信息
     */
    var getLessonHomeWork = "https://openapi.homework-service.example/xsd/studentapi/homework/paper"


    /**
     * 作业信息Token
     */
    var getToken = "https://openapi.homework-service.example/xsd/studentapi/homework/getToken"


    /**
     * 单个题目答案提交。
     */
    var singleHomeWorkSubmit = "https://openapi.homework-service.example/xsd/studentapi/homework/submit/singleTopicSubmit"

    /**
     * 整体提交
     */
    var AllHomeWorkSubmit = "https://openapi.homework-service.example/xsd/studentapi/homework/submit/submitStudentHomewrokAll"


    /**
     * 批改详情
     */
    var analysisAll = "https://openapi.homework-service.example/xsd/studentapi/homework/analysisAll"


    /**
     * 批改结果pk
     */
    var correctionSubmitPK = "https://openapi.homework-service.example/xsd/studentapi/homework/correctionSubmitPKJson"

    /**
     * 作业批改
     */
    var homeworkCorrection = "https://openapi.homework-service.example/xsd/studentapi/homework/correction"

    /**相似题解析*/
    var similarAnalysis = "https://openapi.homework-service.example/xsd/studentapi/homework/similarAnalysis"

    /**
     * 添加到错题本
     */
    var addWrongBook = "https://openapi.homework-service.example/xsd/studentapi/question/errorQuestions/insert"


    /**
     * 需要自我评价的作业
     */
    var getSelfRating = "https://openapi.homework-service.example/xsd/studentapi/decision/myselfCorrectHomework"


    /**
     * 单个题目评价批改
     */
    var getSingleSelfRating = "https://openapi.homework-service.example/xsd/studentapi/homework/analysis"


    /**
     * 课堂表现PK
     */
    var submitCheckHomework = "https://openapi.homework-service.example/xsd/studentapi/studentCheck/SubmitCheckHomework"

    /**
     * 课堂表现单个题目评价
     */
    var submitSingleCheckHomework = "https://openapi.homework-service.example/xsd/studentapi/owner/behaviorPK"


    /**
     * 课堂作业排行榜展示
     */
    var scoreboardShow = "https://openapi.homework-service.example/xsd/studentapi/homeworkScoreboard/show"

    /**
     * 作业课节信息获取
     */
    var homeworkLesson = "https://openapi.homework-service.example/xsd/studentapi/homework/getLesson"

    /**作业状态*/
    var homeworkStatus = "https://openapi.homework-service.example/xsd/studentapi/homework/getStatus"

    /**课中作业结果页的Pk结果*/
    var homeworkResultPK = "https://openapi.homework-service.example/xsd/studentapi/homework/resultPK"

    /**课中作业札单评分*/
    var zaDanScore = "https://openapi.homework-service.example/xsd/studentapi/homework/zaDanScore"

    /**排行榜列表*/
    var rankList = "https://openapi.homework-service.example/xsd/studentapi/homeworkScoreboard/list"

    /**
     * 表态列表
     */
    var likeList = "https://openapi.homework-service.example/xsd/studentapi/homeworkScoreboard/likeList"

    /**
     * 表态
     */
    var like = "https://openapi.homework-service.example/xsd/studentapi/homeworkScoreboard/like"

    /**
     * 表态FaceU
     */
    var likeListFaceU = "https://openapi.homework-service.example/xsd/studentapi/homeworkScoreboard/faceu"




    /**
     * 错题本:有错题本的科目列表
     */
    var errorQuestionsSubjectList = "https://openapi.homework-service.example/xsd/studentapi/wrongbook/errorQuestions/subjectList"

    /**
     * 错题本:课节列表
     */
    var errorQuestionsClassList = "https://openapi.homework-service.example/xsd/studentapi/wrongbook/errorQuestions/classList"

    /**
     * 错题本:错题列表
     */
    var errorQuestionsList = "https://openapi.homework-service.example/xsd/studentapi/wrongbook/errorQuestions/list"

    /**
     * 错题列表:删除错题
     */
    var errorQuestionsDel = "https://openapi.homework-service.example/xsd/studentapi/wrongbook/errorQuestions/student/del"

    /**
     * 学情概览
     */
    var reportStatusAndHonorManifestation = "https://openapi.homework-service.example/xsd/studentapi/learningInformation/reportStatusAndHonorManifestation"


    /**
     * 学业表现
     */
    var specificPerformanceReport = "https://openapi.homework-service.example/xsd/studentapi/learningInformation/specificPerformanceReport"

    /**
     * 双师报告
     */
    var reportDoubleTeacher = "https://openapi.homework-service.example/xsd/studentapi/report/double/teacher"


    /**
     * Feedback menu endpoint on the same host as the others; init adds it at index 28 (line order
     * 215 minus 187).
     */
    var getFeedBackMenu = "https://openapi.homework-service.example/xsd/studentapi/feedback/menu"
    /**
     * 作业反馈
     */
    var feedbackLessonInfo = "https://openapi.homework-service.example/xsd/studentapi/homework/feedback/lessonInfo"


    /**
     * Feedback submit endpoint, paired with feedbackLessonInfo above; both are added to the list.
     */
    var feedbackSubmit = "https://openapi.homework-service.example/xsd/studentapi/homework/feedback/submit"



    /**
     * Concatenated from GSAPI.BASE_URL once, when this object initializes, so a later change to
     * that base value does not reach this string; this property and the next two are never added
     * to the list.
     */
    var aiHomeworkFeedback=GSAPI.BASE_URL+"aiHomework/feedbackList"

    /**
     * 作业答案批改
     */
    var aiHomeworkAnswerCorrection=GSAPI.BASE_URL+"aiHomework/homeworkAnswerCorrection"


    /**
     * 课程激活
     */
    var courseActivation=GSAPI.BASE_URL+"lessoninfo/course/activation"


    /**
     * Backing list filled only by the init block below; it must stay declared before init, because
     * initializers run in order and an init block placed above it would add to a still-unset
     * reference.
     */
    private val arrayList: MutableList<String> = ArrayList()

    /**
     * Returns the backing list itself, not a copy, typed as read-only List; its order is the add
     * order in init, not the declaration order.
     */
    fun getArrayList(): List<String> {
        return arrayList
    }

    /**
     * Adds 32 URLs, one per call, reading each property's value at this moment; duplicates would
     * be kept, since a plain list does no checks.
     */
    init {
        // Index 0; each following add takes the next index.
        arrayList.add(getLessonHomeWork)
        arrayList.add(getToken)
        arrayList.add(singleHomeWorkSubmit)
        arrayList.add(AllHomeWorkSubmit)
        arrayList.add(analysisAll)
        arrayList.add(correctionSubmitPK)
        arrayList.add(homeworkCorrection)
        arrayList.add(addWrongBook)
        arrayList.add(getSelfRating)
        arrayList.add(getSingleSelfRating)
        arrayList.add(submitCheckHomework)
        arrayList.add(submitSingleCheckHomework)
        arrayList.add(scoreboardShow)
        arrayList.add(homeworkLesson)
        arrayList.add(homeworkStatus)
        arrayList.add(homeworkResultPK)
        arrayList.add(zaDanScore)
        arrayList.add(rankList)
        arrayList.add(likeList)
        arrayList.add(like)
        arrayList.add(likeListFaceU)
        arrayList.add(errorQuestionsSubjectList)
        arrayList.add(errorQuestionsClassList)
        arrayList.add(errorQuestionsList)
        arrayList.add(errorQuestionsDel)
        arrayList.add(reportStatusAndHonorManifestation)
        arrayList.add(specificPerformanceReport)
        arrayList.add(reportDoubleTeacher)
        arrayList.add(getFeedBackMenu)
        arrayList.add(feedbackLessonInfo)
        arrayList.add(feedbackSubmit)
        // similarAnalysis is declared eighth but added last, so it sits at index 31.
        arrayList.add(similarAnalysis)
    }


}
