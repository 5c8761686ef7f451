/*
 * Keeps timestamps from receiving a signal through page start and page finish in shared mutable
 * fields, and renders them with derived durations as a text log.
 */
package com.soldador.newgrouplive.utils

/**
 * 整个链路时间
 */
object TimeCollectionUtil {
    var startTime = 0L
    var endTime = 0L
    var pageStartTime = 0L
    var pageFinishedTime = 0L

    fun printStartToFinishTime(): String {
        val log = StringBuilder()
        log.append("收到信令时间... $startTime").append(" \n")
        log.append("onPageStart()... $pageStartTime").append(" \n")
        log.append("onPageFinished()... $pageFinishedTime").append(" \n")
        // Both durations subtract startTime; e.g. startTime 1000 and pageStartTime 1300 gives
        // firstPageTime 300, and a field left at 0 yields a negative value.
        log.append("firstPageTime... ${pageStartTime - startTime}").append(" \n")
        log.append("totalTime... ${pageFinishedTime - startTime}").append(" \n")
        return log.toString()
    }

}
