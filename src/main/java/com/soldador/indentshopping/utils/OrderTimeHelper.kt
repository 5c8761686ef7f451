/*
 * Splits a duration into hour, minute and second parts and renders them as colon-separated
 * two-digit fields. formatTimeStr and secToTime take seconds and give HH:MM:SS, while formatTime
 * takes milliseconds and gives MM:SS plus hundredths. fillZero2String pads one field to two
 * digits, and two2String turns a millisecond remainder into hundredths.
 */
package com.soldador.indentshopping.utils

import com.blankj.utilcode.util.LogUtils

object OrderTimeHelper {
    fun formatTimeStr(s: Long? = 0): String {
        // A null argument fails at the !! here. For example, 3725 gives hour 1, minute 2 and
        // second 5, so the result is "01:02:05"; hours above 99 keep all their digits.
        val hour = s!! / 3600
        val minute = (s - hour * 3600) / 60
        val second = (s - hour * 3600 - minute * 60) / 1
        val sb = StringBuffer()
        if (hour > 0) sb.append(fillZero2String(hour)).append(":") else sb.append("00").append(":")
        if (minute > 0) sb.append(fillZero2String(minute)).append(":") else sb.append("00").append(":")
        if (second > 0) sb.append(fillZero2String(second)) else sb.append("00")
        return sb.toString()

    }

    /**
     * 时间格式化
     */
    fun formatTime(ms: Long?): Array<Any?> {
        // Days and hours are only subtracted away and never shown. For example, 65430 ms gives
        // minute 1, second 5 and milli 430, so the string is "01:05:43".
        val day: Long = ms!!.div(60 * 60 * 24 * 1000)
        val hour: Long = (ms - day.times(60 * 60 * 24 * 1000)).div(1000 * 60 * 60)
        val minute: Long = (ms - day.times(60 * 60 * 24 * 1000) - hour.times(1000 * 60 * 60)).div(60 * 1000)
        val second: Long = (ms - day * (60 * 60 * 24 * 1000) - hour * (1000 * 60 * 60) - minute * (60 * 1000)).div(1000)
        val milli: Long = ms - day * (60 * 60 * 24 * 1000) - hour * (1000 * 60 * 60) - minute * (60 * 1000) - second * (1000)
        val sb = StringBuffer()
        if (minute > 0) sb.append(fillZero2String(minute)).append(":") else sb.append("00").append(":")
        if (second > 0) sb.append(fillZero2String(second)).append(":") else sb.append("00").append(":")
        if (milli > 0) sb.append(two2String(milli)) else sb.append("00")

        // The second element is the raw millisecond remainder, as a Long.
        return arrayOf(sb.toString(), milli)
    }

    /**
     * 时间格式化
     */
    fun secToTime(seconds: Long): String {
        val hour = seconds / 3600
        val rest = seconds - 3600 * hour
        val minute = rest / 60
        val second = rest - 60 * minute
        val sb = StringBuffer()
        // Gives the same result as formatTimeStr for non-negative input, with the padding written
        // inline.
        if (hour == 0L) sb.append("00:") else if (hour in 1..9) sb.append("0$hour:") else sb.append("$hour:")
        if (minute == 0L) sb.append("00:") else if (minute in 1..9) sb.append("0$minute:") else sb.append("$minute:")
        if (second == 0L) sb.append("00") else if (second in 1..9) sb.append("0$second") else sb.append("$second")
        return sb.toString()
    }


    private fun fillZero2String(time: Long): String {
        var result = ""
        if (time <= 0) return "00"
        if (time in 1..9) result = "0$time" else result = "$time"
        return result
    }

    private fun two2String(time: Long): String {
        var result = ""
        if (time <= 0) return "00"

        // Dividing by 10 turns 0..999 ms into hundredths 0..99, so 5 ms gives 0 and then "00".
        val tempTime = time / 10

        LogUtils.dTag("WaitPayDetailPresenter", tempTime)

        if (tempTime in 0..9) result = "0$tempTime" else result = "$tempTime"

        return result

    }
}
