/*
 * Logging facade for BI collection, covering initialization, click, page and performance events,
 * plus plain and error logs that accept any object. Defaults let callers omit the value, which
 * becomes an empty string, and the tag, which becomes "default".
 */
package com.soldador.studycenter.component.bilog

import android.content.Context

interface BiLogService {

    /**
     * 初始化
     */
    fun init(context: Context)

    /**
     * 收集点击日志
     */
    fun collectClickLog(key: String, value: String = "")

    /**
     * 收集页面进入跳转日志
     */
    fun collectPageLog(key: String, value: String = "")

    /**
     * 收集性能日志
     */
    fun collectPerformanceLog(type: String, url: String, value: String)

    /**
     * @param type: 日志类型
     * @param extParam: 参数会原封不动的写进日志中(按照自定义字段传递)
     */
    fun collectPerformanceLog(type: String, extParam: Map<String, String>)

    /**
     * 打印日志，value允许传入对象
     */
    fun log(value: Any?, tag: String = "default")

    /**
     * 打印错误日志，value允许传入对象
     */
    fun error(value: Any?, tag: String = "default")

}
