/*
 * Converts a replayed signal's receive time into playback progress on a 0 to 1000 scale, dividing
 * by the media list's summed durations. V2 reads the receive time as an offset, minus 1000 ms; V1
 * reads it as an absolute time inside a segment and drops the gaps between segments. Both round
 * down at five decimals and keep the result in realTime.
 */
package com.soldador.newgrouplive.service.entity

import com.soldador.axxolcomm.utils.NGLog
import com.callerex.gsl.manager.playback.IGslPlaybackMedia
import java.math.BigDecimal

/**
 * 播放器回放的信令消息
 */
data class PlaybackSignalMsgBean(
    val code:Int,val receiveTime:Long
) {

    var realTime = 0F
    var v1RelativeStartTime = 0L


    init {
        NGLog.d("receiveTime = $receiveTime")
    }

    /**
     * 计算当前进度，返回对应时间
     */
   fun getTimeProgressV2(list:List<IGslPlaybackMedia>):Float{
       var totalDuration = 0
       list.forEach {
           totalDuration+=it.duration.toInt()
       }
       // An empty list or zero total returns 0 before dividing.
       if (totalDuration == 0) {
           return 0F
       }
       //接收时间先减去 1000 毫秒
       realTime = BigDecimal(receiveTime-1000) .divide(BigDecimal(totalDuration),5, BigDecimal.ROUND_DOWN).toFloat()*1000
       NGLog.d("realTime = $realTime")
       return realTime
   }

    fun getTimeProgressV1(list:List<IGslPlaybackMedia>):Float{
        if (list.isEmpty()){
            return 0F
        }

        var totalDuration = 0
        list.forEach {
            totalDuration+=it.duration.toInt()
        }
        val total = totalDuration.toLong()
        val firstStartTime = list.firstOrNull()?.startTime?:0
        var preEndTime = 0L
        var totalMarginTime = 0L
        list.forEach {
            if (preEndTime==0L){
                preEndTime = it.endTime
            }else{
                if(preEndTime!=it.startTime) {
                    totalMarginTime += it.startTime - preEndTime
                }
                preEndTime =  it.endTime
            }
            if (receiveTime>it.startTime&&receiveTime<it.endTime){
                // Example: segments 1000-11000 and 16000-26000, receive 21000: gap 5000, offset
                // 15000, 15000/20000 = 0.75, so 750.
                v1RelativeStartTime = receiveTime - firstStartTime -totalMarginTime
                val percent= BigDecimal(v1RelativeStartTime) .divide(BigDecimal(total),5, BigDecimal.ROUND_DOWN)
                NGLog.d("startDuration = $v1RelativeStartTime" +
                        ", totalDuration = $total" +
                        ", percent = $percent" +
                        "  totalMarginTime =  $totalMarginTime")
                realTime = percent.toFloat()*1000
                NGLog.d("realTime = $realTime")
                return realTime
            }
        }
        // Receive times outside every segment, or on a segment's bounds, give 0.
        return 0F
    }


}
