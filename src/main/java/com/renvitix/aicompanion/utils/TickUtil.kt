/*
 * Picks the script entry that matches a playback position in milliseconds.
 */
package com.renvitix.aicompanion.utils

import com.renvitix.aicompanion.entity.InteractiveScript
import kotlin.math.abs

object TickUtil {

    fun resetFlag(array: List<InteractiveScript>?) {
        array?.forEach {
            it.isRead = false
        }
    }

    /**
     * Scans from the last item backwards and returns the first unread item whose position times
     * 1000 lies within delta. For example, a position of 5200 and an item position of 5.5 give an
     * interval of 300, so that item is returned and marked read. It is skipped until resetFlag
     * clears the flag.
     */
    fun tickData(array: List<InteractiveScript>?, position: Long, delta: Long = 1000): InteractiveScript? {
        if (array == null ||array.isEmpty() || position<0){
            return null
        }
        var i = array.size-1
        while (i>=0){
            val item = array[i]
            val interval = abs(position-(item.position*1000).toLong())
            if (interval < delta && !item.isRead){
                item.isRead = true
                return item
            }
            i--
        }
        return null
    }
}
