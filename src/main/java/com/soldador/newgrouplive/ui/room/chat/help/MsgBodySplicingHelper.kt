/*
 * Builds a bracketed liandui tag from a count; zero or negative counts give an empty string.
 */
package com.soldador.newgrouplive.ui.room.chat.help

import kotlin.jvm.JvmStatic

object MsgBodySplicingHelper {

    const val MAX_THRESHOLD = 7
    @JvmStatic
    fun appendLianDuiSuffix(number: Int): String {
        if (number <= 0) {
            return ""
        }
        // Every count of 7 or more gives "[liandui_666]", while 3 gives "[liandui_3]".
        if (number >= MAX_THRESHOLD) {
            return "[liandui_" + 666 + "]"
        }
        return "[liandui_$number]"
    }

}
