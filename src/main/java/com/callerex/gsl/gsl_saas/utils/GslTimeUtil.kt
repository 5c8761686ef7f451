/*
 * Formats a millisecond duration as a clock string, showing hours only when there is at least one.
 */
package com.callerex.gsl.gsl_saas.utils

import java.util.Locale

object GslTimeUtil {

    /**
     * 把毫秒转为时分秒
     * @param millisecond 时间
     * @return mm:ss 或 HH:mm:ss
     */
    fun generateTime(millisecond: Long): String {
        // Any sub-second remainder is dropped. For example, 3,725,000 ms gives 3725 s, which is 1
        // h 2 min 5 s and formats as "01:02:05", while 65,000 ms formats as "01:05".
        val totalSeconds = (millisecond / 1000L).toInt()
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        return Locale.getDefault().let {
                if (hours > 0) {
                    String.format(it, "%02d:%02d:%02d", hours, minutes, seconds)
                } else {
                    String.format(it, "%02d:%02d", minutes, seconds)
                }
        }
    }



}
