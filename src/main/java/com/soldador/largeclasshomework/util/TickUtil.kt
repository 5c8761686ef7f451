/*
 * Finds the tick mark whose key time the playback position has just passed.
 */
package com.soldador.largeclasshomework.util

import com.soldador.largeclasshomework.ui.preview.video.LcPreviewSeekBar

object TickUtil {

    fun resetFlag(array: List<LcPreviewSeekBar.TickData>?) {
        array?.forEach {
        }
    }

    fun tickData(array: List<LcPreviewSeekBar.TickData>?,position: Long,delta: Long = 1 * 1000L): LcPreviewSeekBar.TickData? {
        if (array.isNullOrEmpty() || position < 0) return null
        // Scans from the last tick down, so the latest unread tick with keyTime <= position <
        // keyTime + delta wins; ticks at 5000 and 5600 with position 5800 give 5600.
        for (index in array.size-1 downTo  0) {
            val data = array[index]
            val progress = data.keyTime
            if (position >= progress && position - progress < delta && !data.isRead) {
                data.index = index
                return  data
            }
        }
        return null
    }
}
