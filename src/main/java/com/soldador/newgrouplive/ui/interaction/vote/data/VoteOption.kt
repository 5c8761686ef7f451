/*
 * Holds one vote option with its vote count and the total, and works out its whole-number
 * percentage once, at construction.
 */
package com.soldador.newgrouplive.ui.interaction.vote.data

import com.soldador.axxolcomm.utils.NGLog

import java.math.RoundingMode
import java.text.NumberFormat

data class VoteOption(val option: String, val voteCount: Int, val totalCount: Double,
                      val optionType: Int) {

    companion object {
        // 0: 错误， 1：正确， -1：不显示
        val OPTION_TYPE_ERROR = 0
        val OPTION_TYPE_CORRECT = 1
        val OPTION_TYPE_NONE = -1

        fun accuracy(num: Double, total: Double, scale: Int): Int {
            val df = NumberFormat.getInstance()
            //可以设置精确几位小数
            df.maximumFractionDigits = scale
            //模式 例如四舍五入
            df.roundingMode = RoundingMode.HALF_UP
            // This truncates rather than rounds, so 1 vote of 3 gives 33.33, which toInt turns
            // into 33.
            return (num / total * 100).toInt()
        }
    }

    var percent: Int = 0

    init {
        NGLog.d("totalCount = $totalCount")
        this.percent = accuracy(voteCount.toDouble(), totalCount, 0)
    }
}
