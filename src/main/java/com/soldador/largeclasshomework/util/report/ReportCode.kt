/*
 * Holds the string event codes used when reporting the follow-read answering, feedback and result
 * screens. They live in a companion object, so callers read them without creating an instance.
 */
package com.soldador.largeclasshomework.util.report

class ReportCode {
    companion object {
        val FOLLOW_READ_PAGE = "XSD586"//答题界面
        val FOLLOW_READ_ORIGIN = "XSD5877"//答题界面-原文朗读
        val FOLLOW_READ_END_EALUATE = "XSD588"//答题界面-结束再评
        val FOLLOW_READ_PALY_BACK = "XSD589"//答题界面-回放
        val FOLLOW_READ_TRANSLATE = "XSD590"
        val FOLLOW_READ_SUBMIT_RESULT = "XSD591"//答案反馈页
        val FOLLOW_READ_RESULT = "XSD592"//结果界面-重新测评
        val FOLLOW_EVALUATE_CODE = "XSD_626"//再次测评结果页上报日志
        val SIMILAR_SCORE_ANALYSIS = "XSD_724"//近似跟读题得分分析成功
    }

}
