/*
 * Plays a recorded course video as if it were live, kept in step with server time, and holds the
 * video at interactive events for their wait times. setEventList loads events sorted by position
 * with their wait times, and interactInfoChange updates them from signalling messages that carry a
 * newer updateTime. openLoop starts a Timer that posts to a background HandlerThread every 100 ms.
 * The thread's listener runs correntEventTime, which maps server elapsed time to a video position
 * by subtracting the waits of events already passed. It then sets the speed or seeks, pauses at
 * events and resumes once each wait is over. Nothing happens until setMediaPlayer supplies the
 * player, and destroy stops the timer and the thread.
 */
package com.callerex.gsl.gsl_saas.live.control

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.AttributeSet
import android.view.View
import com.blankj.utilcode.util.GsonUtils
import com.easefun.polyvsdk.video.IPolyvVideoView
import com.easefun.polyvsdk.video.PolyvBaseMediaController
import com.easefun.polyvsdk.video.PolyvVideoView
import com.callerex.gsl.common.utils.json
import com.callerex.gsl.common.utils.parse
import com.callerex.gsl.gsl_saas.live.view.GSCloudEnjoyWebGroup
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.gsl_saas.utils.ToastUtil
import com.callerex.gsl.manager.live.bypass.bean.Event
import com.callerex.gsl.manager.live.bypass.bean.GslInteractInfoChangeBean
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import org.json.JSONObject

/**
 *
 * @Description: 课程回放视频功能处理类
 */
class GSDTVideoControl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    PolyvBaseMediaController(context, attrs, defStyleAttr){
    // 视频播放器
    private var mVideoView : PolyvVideoView? = null

    /**
     * Events sorted by position, in seconds, once setEventList has run. The correction walk and
     * alreadyPassEventTotalWaitTime both depend on this order.
     */
    private var mEventList : List<Event>? = null

    // H5容器
    private var mWebContainer : GSCloudEnjoyWebGroup? = null

    // 事件发生时间和开始播放的时间
    private var mEventAndStartPlayerTime: Long = 0

    // 是否循环
    var isLoop = false

    /**
     * Background thread that runs the correction listener for each timer tick.
     */
    private var mHander : LoopCorrentHandler? = null

    /**
     * Fires every 100 ms once openLoop has run, and is cancelled when playback passes the end or
     * on destroy.
     */
    private var mTimer : Timer? = null


    fun setWebContainer(webContainer : GSCloudEnjoyWebGroup){
        this.mWebContainer = webContainer
    }

    /**
     * 设置事件列表，并计算互动时间
     */
    fun setEventList(listJs : String?, listBean: List<GslInteractInfoChangeBean>?) {
        // A null or empty string leaves any earlier event list unchanged.
        if (listJs.isNullOrEmpty()) {
            return
        }
        this.mEventList = GsonUtils.fromJson<List<Event>>(listJs, object : TypeToken<List<Event>>() {}.type)
        mEventList?.apply {
            val orderList = this.sortedBy { it.position.toDouble() }
            mEventList = orderList

            // Each event's default wait is getActiveDuration seconds times 1000, so a type 101
            // event with interactTime 10 waits 12000 ms.
            orderList.forEach {event->
                val active = getActiveDuration(event) * 1000L
                event.waitTime = active
                event.isFinish = true
            }
            // Server state wins only when newer. interactId must match the position printed
            // without trailing zeros, so position 30.0 matches "30".
            listBean?.forEach {bean->
                orderList.find { bean.interactId == double2Str(it.position.toDouble()) }?.let {targetEvent->
                    if (bean.updateTime > targetEvent.updateTime){
                        targetEvent.isFinish = bean.stopState == 0
                        targetEvent.waitTime = bean.duration * 1000L
                        targetEvent.updateTime = bean.updateTime
                    }
                }
            }
            GslSaasLog.d("排序后：${json(orderList)}")
        }
    }

    /**
     * 打开循环校验
     */
    fun openLoop() {
        // Stops any earlier loop first, so calling openLoop twice never leaves two timers or
        // threads running.
        mTimer?.cancel()
        mHander?.quit()
        mHander?.release()
        mTimer = Timer()
        mHander = LoopCorrentHandler().apply {
            setSyncEventListener {
                val currentPosition = mVideoView?.currentPosition?.toLong() ?: 0L
                val duration = mVideoView?.duration ?: 0
                // A zero position counts as the player not having started yet, so no correction
                // runs.
                if (currentPosition == 0L) return@setSyncEventListener
                startLoopCorrent(currentPosition)
            }
        }

        mTimer?.schedule(object : TimerTask() {
            override fun run() {
                isLoop = true
                mHander?.sendEmptyMessage(100)
            }
        }, 0, 100)
    }


    private fun playOrPause() {
        mVideoView?.apply {
            if (isPlaying) {
                pause()
            } else {
                start()
            }
        }

    }

    /**
     * 播放是否结束
     */
    fun isPlayEnd(): Boolean {
        // 实际使用到的时间 = 准确时间 - 回放开始时间
        val realNeedTime = getShouldBePlayPosition()

        val duration = mVideoView?.duration ?: 0
        // True when the position due now is within 2000 ms of the end. For example, duration 60000
        // and due 58500 give 60000 - 1000 - 58500 = 500, which is at most 1000.
        return realNeedTime >= duration || duration - 1000 - realNeedTime <= 1000
    }

    /**
     *  获取当前时间应用到到的时长
     */
    private fun getShouldBePlayPosition() : Long {
        val currentTimeMillis = getStandardTime()
        // Milliseconds elapsed on the server clock since the room's start time, before any event
        // waits are removed.
        return currentTimeMillis - GslRoomManager.getInstance().roomInfo.startTime
    }

    /**
     * 获取服务器时间
     */
    private fun getStandardTime(): Long {
        val currentTime = System.currentTimeMillis()
        val offset = GslRoomManager.getInstance().remoteTimeOffset
        return currentTime + offset
    }


    private fun startLoopCorrent(playerPosition : Long) {

        correntEventTime(playerPosition)

    }

    /**
     * Brings the player toward realNeedTime only while it is playing. A lag between -5000 and -500
     * ms slows it to 0.2x, ±500 ms plays at 1x, 501 to 5000 ms plays at 2x, and anything larger
     * seeks.
     */
    private fun corrent(playerPosition: Long, realNeedTime: Long) {
        if (mVideoView == null) return
        val isPlay = mVideoView?.isPlaying ?: false
        if (!isPlay) return
        val duration = mVideoView?.duration ?: 1
        if (duration < 1) return
        // If the due position is past the end, the video is parked at its end and the timer stops,
        // which ends the loop.
        if (realNeedTime > duration) {
            ToastUtil.toastCenter(context, "直播已结束")
            // 已经播放结束
            mTimer?.cancel()
            isLoop = false
            mVideoView?.seekTo(duration)
            return
        }
        // Due minus actual. For example, due 10000 with the player at 12000 gives -2000, so speed
        // 0.2.
        val error = realNeedTime - playerPosition
        if (error in -5000L..-500L) {
            mVideoView?.setSpeed(0.2f)
            GslSaasLog.d("误差：${error}|倍速调整为：0.2")
        }else if (error in -499L..500L){
            mVideoView?.setSpeed(1f)
            GslSaasLog.d("误差：${error}|倍速调整为：1.0")
        }else if (error in 501L..5000L){
            mVideoView?.setSpeed(2f)
            GslSaasLog.d("误差：${error}|倍速调整为：2.0")
        }else {
            // Seeks 3000 ms past the due position.
            mVideoView?.seekTo(realNeedTime + OFFSET_TIME)
            GslSaasLog.d("误差：${error}|直接seek")
        }
    }

    /**
     * 纠正事件时间
     */
    private fun correntEventTime(playerPosition: Long) {
        // Walks the sorted events with the total of waits already passed. A finished event whose
        // window [position + sum, position + sum + wait] is behind us adds its wait to the sum. A
        // finished event still ahead ends the walk with elapsed minus the sum. An event that is
        // unfinished or currently inside its window holds the video at that event's position.
        val shouldBePlayPosition: Long = getShouldBePlayPosition()
        // 矫正后的播放器时间
        var correctTime: Long = shouldBePlayPosition
        val eventList = mEventList
        if (!eventList.isNullOrEmpty()) {
            var calculatorEventTime: Long = 0
            for (event in eventList) {

                val active = event.waitTime

                val eventTime = (event.position * 1000).toLong()
                // For example, an event at 10 s with wait 30000 and elapsed 50000: 50000 > 40000,
                // so the sum becomes 30000 and the result 20000. With elapsed 25000 it falls
                // inside the window, so the result is 10000.
                if (event.isFinish && (shouldBePlayPosition < eventTime + calculatorEventTime || shouldBePlayPosition > eventTime + calculatorEventTime + active)) {
                    if (shouldBePlayPosition > eventTime + calculatorEventTime + active) {
                        calculatorEventTime += active
                        correctTime = shouldBePlayPosition - calculatorEventTime
                    } else if (shouldBePlayPosition < eventTime + calculatorEventTime) {
                        correctTime = shouldBePlayPosition - calculatorEventTime
                        break
                    }
                } else {
                    // 互动未结束或正处于互动时间段内
                    correctTime = eventTime
                    break
                }
            }

        }
        // Speed or seek first, then event pausing, then resuming. The resume check reads the pause
        // deadline set by the step before it.
        corrent(playerPosition, correctTime)
        correntEventDeal(correctTime)
        checkEventEndAndPlayerContinuePlay(correctTime)
    }


    /**
     * 处理事件
     */
    private fun correntEventDeal(realNeedTime: Long) {
        // Acts only on the first event within 150 ms of the corrected position. The return inside
        // the inline forEach leaves the method.
        mEventList?.forEach { event ->
            val eventTime = (event.position * 1000).toLong()
            if (abs(eventTime - realNeedTime) <= EVENT_INTERVAL) {
                syncPlayerInfoToWeb(eventTime)
                if (event.waitTime > 0) { // 有互动时长且在播放中
                    if (mVideoView?.isPlaying == true) {
                        GslSaasLog.d("互动发生时间：${event.position}|互动类型：${event.type}|时长：${event.waitTime}")

                        mVideoView?.pause()

                        val targetTime =
                            event.waitTime - (getShouldBePlayPosition() - realNeedTime - alreadyPassEventTotalWaitTime(realNeedTime))
                        mEventAndStartPlayerTime = getStandardTime() + targetTime
                    }
                }
                if (!event.isFinish) { // 暂停事件
                    if (mVideoView?.isPlaying == true) {
                        mVideoView?.pause()
                    }
                    // Long.MAX_VALUE means hold with no deadline until a signal marks the event
                    // finished.
                    mEventAndStartPlayerTime = Long.MAX_VALUE
                } else if (event.isFinish && mEventAndStartPlayerTime == Long.MAX_VALUE) {
                    val targetTime =
                        event.waitTime - (getShouldBePlayPosition() - realNeedTime - alreadyPassEventTotalWaitTime(realNeedTime))
                    mEventAndStartPlayerTime = getStandardTime() + targetTime
                }
                return
            }
        }
    }

    /**
     * 事件播放到该时间时，之前的事件已经播放的总和时长
     */
    private fun alreadyPassEventTotalWaitTime(playerTime: Long): Long {
        // Sums the waits of events whose position plus 150 ms lies before playerTime. It stops at
        // the first event that does not, relying on the sort.
        var totalTime: Long = 0

        mEventList?.forEach { event ->
            val eventTime = (event.position * 1000).toLong()

            if (playerTime <= eventTime + EVENT_INTERVAL) return totalTime
            totalTime += event.waitTime
        }
        return totalTime
    }


    /**
     * 校验互动事件是否完成，继续播放
     */
    private fun checkEventEndAndPlayerContinuePlay(realNeedTime: Long) {
        // The player is started in two cases. Either the deadline has been reached, or no deadline
        // is due and the player is paused more than 1000 ms behind the due position but before the
        // end. Either way the deadline is reset to 0.
        if (mEventAndStartPlayerTime <= 1L || getStandardTime() < mEventAndStartPlayerTime) {
            if (mVideoView?.isPlaying != false) return
            // 一秒容错
            if (realNeedTime <= (mVideoView?.currentPosition ?: 0) + 1000) return
            if (realNeedTime >= (mVideoView?.duration ?: 0)) return
        }
        GslSaasLog.d("realNeedTime=${realNeedTime}|currentPosition=${(mVideoView?.currentPosition ?: 0) + 1000}|duration=${mVideoView?.duration ?: 0}")
        mVideoView?.start()
        mEventAndStartPlayerTime = 0L
    }


    fun interactInfoChange(message: GslSignalMessage<*>) {
        try {
            // The signal is passed on to the web page whether or not any event matches it. Parse
            // failures are only logged.
            val interactInfoChange = parse(message.body.toString(), GslInteractInfoChangeBean::class)
            // 互动信令转发
            mWebContainer?.run {
                val data = JSONObject().put("signal",message.originalMessage)
                nativeCallJs("TO_WEB_ACTION_PASS_SIGNAL",data)
            }
            GslSaasLog.d("收到互动信息变更信令：${json(interactInfoChange)}")
            // Updates the event in place, so the next tick's walk and pause logic pick up the new
            // wait and finish state.
            var eventTarget = mEventList?.find {
                interactInfoChange.interactId == double2Str(it.position.toDouble())
            }
            eventTarget?.apply {
                if (interactInfoChange.updateTime > updateTime){
                    updateTime = interactInfoChange.updateTime
                    waitTime = interactInfoChange.duration * 1000L
                    isFinish = interactInfoChange.stopState == 0
                }
            }
        }catch (e: Exception){
            GslSaasLog.e(e)
        }
    }

    /**
     * Formats via the double's own string through BigDecimal, so 12.50 becomes "12.5" and 30.0
     * becomes "30" rather than scientific notation.
     */
    private fun double2Str(dou : Double) : String{
        //  先转为字符串再构造 BigDecimal
        val decimal: BigDecimal = BigDecimal(dou.toString())
        //  去掉末尾的0
        val stripped: BigDecimal = decimal.stripTrailingZeros()
        //  转换回 字符串型
        val result = stripped.toPlainString()
        // 输出结果
        return result
    }

    /**
     * 获取活动持续时间
     */
    private fun getActiveDuration(event : Event) : Int {
        // Returns seconds. interactTime is used unless it equals 0, in which case duration is
        // used, and a null yields 0. Type 101 adds 2 seconds.
        return when(event.type){
            100 -> {
                event.params?.run {
                    if (interactTime == 0) duration ?: 0 else interactTime ?: 0
                }?:0
            }
            101 -> {
                (event.params?.run {
                    if (interactTime == 0) duration ?: 0 else interactTime ?: 0
                }?:0) + INTREACT_ADD_TIME
            }
            102 -> {
                var totalTime = event.params?.run {
                    if (interactTime == 0) duration ?: 0 else interactTime ?: 0
                }?:0
                // A missing params also differs from 0, so it enters this branch. For example,
                // base 20, source 1 and calculateTime 10 give 20 + 10 + 5 = 35.
                if (event.params?.topicType != 0){
                    if (event.params?.source != 3){
                        totalTime += event.params?.calculateTime ?: 0
                        totalTime += 5
                    }else{
                        totalTime += 3
                    }
                }
                totalTime
            }
            else -> {
                0
            }
        }
    }


    /**
     * Stops the ticks, ends the handler thread and drops its listener, so no further corrections
     * run after this.
     */
    override fun destroy() {
        mTimer?.cancel()
        mTimer = null
        mHander?.quit()
        mHander?.release()
        mHander = null
        isLoop = false
        mWebContainer = null

    }

    override fun show() {
        // Donothing
    }

    override fun show(timeout: Int) {
        // Donothing
    }

    override fun hide() {
        // Donothing
    }

    override fun isShowing(): Boolean {
        return false
    }

    override fun setAnchorView(view: View?) {

    }

    override fun setMediaPlayer(player: IPolyvVideoView?) {
        // Every correction step reads and drives this reference, so it must be set before openLoop
        // has any effect.
        this.mVideoView = (player as PolyvVideoView)
    }

    override fun release() {
    }

    /**
     * 同步播放器数据到前端
     * @param position Long 活动时间
     */
    private fun syncPlayerInfoToWeb(position: Long){
        val duration = mVideoView?.duration?.toLong() ?: 0L // 时长
        val ppt_container = JSONObject()
        // Sends the event's position, not the player's current position.
        ppt_container.put("ct",position) // 参数一：当前时间
        ppt_container.put("dt", duration) // 参数二：时长
        ppt_container.put("st",GslRoomManager.getInstance().roomInfo.startTime)   // 房间开始时间
        ppt_container.put("rs",GslRoomManager.getInstance().roomState.code)   // 房间状态
        ppt_container.put("ws",GslRoomManager.getInstance().roomInfo.whiteBoardStatus)   // 白板状态
        mWebContainer?.nativeCallJs("PLAYER_STATUS",ppt_container)
    }


    companion object {
        /**
         * Milliseconds.
         */
        const val EVENT_INTERVAL = 150 // 前后150毫秒内则认为是互动开始

        /**
         * Milliseconds.
         */
        const val OFFSET_TIME = 3000 // 直接seek时的提前量

        /**
         * Seconds, added before the wait is turned into milliseconds.
         */
        const val INTREACT_ADD_TIME = 2 // 互动额外增加的秒数


    }

    /**
     * Started in init so that its looper exists when the Handler is built. The listener therefore
     * runs on this background thread, not the main thread.
     */
    class LoopCorrentHandler : HandlerThread("loopCorrent"){
        private var mEventListener: (() -> Unit)? = null

        private var mHandler: Handler? = null

        init {
            start()
            mHandler = object : Handler(looper){
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    // Every message triggers the listener, whatever its what value.
                    mEventListener?.invoke()

                }
            }
        }

        fun setSyncEventListener(eventListener : () -> Unit){
            this.mEventListener = eventListener
        }

        fun sendEmptyMessage(what: Int){
            mHandler?.sendEmptyMessage(what)
        }

        /**
         * Clears queued ticks and drops the handler, so later sendEmptyMessage calls do nothing.
         */
        fun release(){
            mHandler?.removeCallbacksAndMessages(null)
            mHandler = null
            mEventListener = null
        }
    }
}
