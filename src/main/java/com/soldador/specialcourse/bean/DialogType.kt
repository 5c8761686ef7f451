package com.soldador.specialcourse.bean

/**
 * <p> 后台定义的dialog类型
 */
object DialogType {
    /**
     * Several entries share the number 2, so only the string tells them apart.
     */
    val result_not_over = 0 to "result_not_over" //未写完弹窗
    val confirm = 1 to "confirm"//提交弹窗
    val result_report = 2 to "result_report"//结果报告弹窗
    val result_over = 2 to "result_over" //全部写完
    val dati = 2 to "dati" //打开答题页面
    val coin_get = 2 to "coin_get" //金币弹窗
    val blank = 3 to "" //空
}
