/*
 * Makes each time-keyed tick point fire once during playback. tickData marks a matching tick as
 * read and records its index. resetFlag clears every read flag so the ticks can fire again.
 */
package com.easefun.polyvsdk.player.proseminar

object TickUtil {

    /**
     * 重置打点数据标志位
     *
     * @param array 打点数据
     */
    fun resetFlag(array: List<TickSeekBar.TickData>?) {
        array?.forEach { it.isRead = false }
    }

    /**
     * 获取打点数据源
     *
     * @param array 当前视频打点数据
     * @param position 当前播放位置(ms)
     * @param delta 打点周期，默认为1s(1000ms)
     */
    fun tickData(array: List<TickSeekBar.TickData>?, position: Long, delta: Long = 1000L): TickSeekBar.TickData? {
        if (array.isNullOrEmpty() || position < 0) return null
        var i = array.size
        while (--i >= 0) {
            val tickData = array[i]
            val keyTime = tickData.keyTime
            //若当前时间晚于时间点且相差小于delta，且未读过该时间点
            if (position >= keyTime && position - keyTime < delta && !tickData.isRead) {
                tickData.isRead = true
                tickData.index = i
                return tickData
            }
        }
        return null
    }
}
