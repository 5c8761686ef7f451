/*
 * Statistics event codes, one per dialog in the AI correction flow; the comment above each code
 * names its dialog.
 */
package com.soldador.aicorrection

/**
 * Because these are const, callers get the values inlined at compile time, so changing a code
 * takes effect only once those callers are recompiled.
 */
object AiCorrectionStatisticsApi {

    //主页有未检到作业弹窗
    const val aiCorrectionUnCheckHomeworkDialogfromMainActivity: String = "XSD_275"

    //课程详情页未检到作业弹窗
    const val aiCorrectionUnCheckHomeworkDialogFromLessonDetail: String = "XSD_278"

    //只批改了一节课程的弹窗
    const val aiCorrectionOnlyCheckOneLessonDialog: String = "XSD_281"

    //非当前需提交课程的弹窗
    const val aiCorrectionNotCurrentNeedSubmitLessonDialog: String = "XSD_284"

    //两个班级课程内容相同的弹窗
    const val aiCorrectionTwoClassSameAsLessionContentDialog: String = "XSD_287"

    //作业已提交弹窗
    const val aiCorrectionAlreadySubmitDialog: String = "XSD_290"

    //普通课程识别到题目弹窗
    const val aiCorrectionNormalTopicDialog: String = "XSD_293"

    //缺少题目弹窗
    const val aiCorrectionLackTopicDialog: String = "XSD_296"

    //主页识别到题目弹窗
    const val aiCorrectionNormalTopicDialogFromMainActivity: String = "XSD_299"

    //课程详情页未识别到题目弹窗
    const val aiCorrectionUnRecognitionTopicDialogFromLessonDetail: String = "XSD_302"

}
