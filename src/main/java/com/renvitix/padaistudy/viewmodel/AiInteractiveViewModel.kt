/*
 * Drives in-video interactions as playback advances and runs a one-second countdown for them. The
 * player calls updateCurrentPlayPosition with the script list and position; TickUtil picks a
 * script, which is branched on by type and published through LiveData: videoState to pause or
 * continue, jumpH5 for H5 scripts, and aiInteractiveStatus START with the media controller hidden
 * for native ones. interactDone flags a script and its seek bar tick as done, and canEnter reads
 * that flag to skip repeats. The countdown methods share countdownTime and isStopTime with a
 * Handler-posted runnable, so startCountdown must run before pause or resume.
 */
package com.renvitix.padaistudy.viewmodel

import android.os.Handler
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.renvitix.aicompanion.entity.AiInteractiveBean
import com.renvitix.aicompanion.entity.AiInteractiveStatus
import com.renvitix.aicompanion.entity.InteractiveScript
import com.renvitix.aicompanion.utils.TickUtil
import com.renvitix.aicompanion.video.AiStudyPolyvPlayerMediaController
import com.easefun.polyvsdk.vo.PolyvVideoVO
import com.soldador.baselib.event.SingleLiveEvent
import com.soldador.baselib.net.base.BaseViewModel
import com.solvadex.base.log.LogUtil

class AiInteractiveViewModel : BaseViewModel() {

    /**当前播放器*/
    var view: AiStudyPolyvPlayerMediaController? = null

    var videoState = MutableLiveData<Boolean>()

    /**MediaController的状态*/
    var mediaControllerState = MutableLiveData<Boolean>()


    private val TAG = javaClass.simpleName

    //用于标记记录可以开始互动
    var isStartInteractive = false

    /**下发了互动h5*/
    var nowInteractiveScript: InteractiveScript? = null

    /**下发了互动h5*/
    var isShowFragmenting = false

    /**互动广播状态*/
    var aiInteractiveStatus = MutableLiveData<AiInteractiveBean>()

    /**关闭当前互动h5*/
    var closeInteractiveH5 = SingleLiveEvent<InteractiveScript?>()

    /**关闭当前互动h5*/
    var closeInteractiveScript = SingleLiveEvent<InteractiveScript?>()

    /**开始计算时间*/
    var countDownTime = MutableLiveData<Long>()

    var countdownTime: Int = 0
    /**
     * Handler() binds to the looper of the thread that builds this view model, so countdown runs
     * on that thread.
     */
    val timeHandler = Handler()
    private val timeRunnable = Runnable { countdown() }
    /**
     * True while no countdown runs or it is paused; countdown checks it on every tick.
     */
    var isStopTime = true

    fun updateCurrentPlayPosition(interactiveScriptJs: List<InteractiveScript>?, currentPositionMs: Long, playerMediaController: AiStudyPolyvPlayerMediaController?, syncFlag: Int) {

        // Replaced on every call and read later by interactDone to reach the seek bar ticks.
        view = playerMediaController

        val tickData = TickUtil.tickData(interactiveScriptJs, currentPositionMs)

        // Null means no script matched this position, so nothing is posted.
        if (tickData != null) {

            LogUtil.i("$TAG ->updateCurrentPlayPosition ->当前进度：${currentPositionMs} ->互动：${JSON.toJSONString(tickData)}")

            // Set before the branch, and only the else branch clears it, so unhandled types stop
            // at the check after the when.
            isStartInteractive = true

            when (tickData.type) {
                AI_EVENT_TYPE_RED_BAG -> {

                    //红包逻辑
                }
                AI_EVENT_TYPE_COUNTDOWN -> {
                    //倒计时逻辑

                    val countdownTime = tickData.params?.duration ?: 0
                    // A missing or non-positive duration ends handling here; otherwise the script
                    // goes on to canEnter.
                    if (countdownTime <= 0) return

                }
                AI_EVENT_TYPE_VOICE -> {
                    //语音逻辑
                }
                AI_EVENT_TYPE_ANSWER,
                AI_EVENT_TYPE_A_HUNDRED_RESPONSES,
                -> {

                    // Source 1 or 2 goes out through jumpH5 and returns before canEnter, so no
                    // START status is posted; topicType 0 returns with nothing posted.
                    if (tickData.params?.source == 1 || tickData.params?.source == 2) {
                        if (tickData.params?.topicType != 0) {
                            //跳转h5互动
                            if (tickData.pause) {
                                // pause true posts false to stop the video, otherwise it keeps
                                // playing.
                                videoState.postValue(false)
                            } else {
                                videoState.postValue(true)
                            }
                            nowInteractiveScript = tickData
                            jumpH5.setValue(tickData)
                        }
                        return
                    }
                    val topicOptionList = tickData.params?.topicOptionList
                    // Native answering needs at least one option, so a null or empty list ends
                    // here.
                    if (topicOptionList.isNullOrEmpty()) return
                }
                else -> {
                    isStartInteractive = false
                }
            }

            if (!isStartInteractive) return

            if (canEnter(tickData, syncFlag)) {

                aiInteractiveStatus.postValue(AiInteractiveBean(
                        tickData.type,
                        AiInteractiveStatus.START,
                        tickData.position

                ))

                if (tickData.pause) {
                    videoState.postValue(false)
                } else {
                    videoState.postValue(true)
                }
                // Hides the media controller while the interaction is shown.
                mediaControllerState.postValue(false)

            }
        }
    }

    fun interactDone(it: InteractiveScript?) {

        // The "1" flag makes canEnter refuse this script on later ticks unless syncFlag is 1 or
        // the type is 102 or 121.
        it?.interactFlag = "1"

        // Each tick tag must be a Videokeyframe; the cast throws on any other type.
        view?.sb_play_land?.getmTickDataList()?.forEach { item ->
            val keyframe = item.tag as PolyvVideoVO.Videokeyframe
            val keytime = keyframe.keytime
            // keytime is in milliseconds and position in seconds, so position 12 matches keytime
            // 12000; every matching tick is marked done.
            if (it != null && keytime == (it.position * 1000).toInt()) {
                item.isDone = true
            }
        }

    }

    /**
     * 判断互动是否可以进入
     */
    private fun canEnter(bean: InteractiveScript, syncFlag: Int): Boolean {
        // Checked in order: types 102 and 121 always enter, then syncFlag 1 forces entry,
        // otherwise only scripts not flagged "1" enter.
        return when {
            /**如果是跳转h5的，不需要走缓存*/
            bean.type == AI_EVENT_TYPE_ANSWER
                    || bean.type == AI_EVENT_TYPE_A_HUNDRED_RESPONSES
            -> true
            syncFlag == 1 -> true
            else -> !TextUtils.equals(bean.interactFlag, "1")

        }

    }

    /**
     * countdownTime 倒计时时长，单位：秒
     * 开始计时
     */
    fun startCountdown(interactiveCountdownTime: Int) {


        // Counted in seconds; the first decrement comes one second after this call.
        countdownTime = interactiveCountdownTime
        isStopTime = false

        timeHandler.postDelayed(timeRunnable, 1000)
    }

    /**
     * 计算时间
     */
    private fun countdown() {

        // Pausing leaves the runnable posted; this return makes that run do nothing and ends the
        // chain.
        if (isStopTime) return

        // Starting at 3 posts 2, then 1, then 0 after three seconds, and the chain stops without
        // reposting.
        countdownTime -= 1
        if (countdownTime <= 0) {
            countdownTime = 0
            countDownTime.postValue(countdownTime.toLong())
        } else {
            countDownTime.postValue(countdownTime.toLong())
            timeHandler.postDelayed(timeRunnable, 1000)
        }
    }


    /**
     * 暂停计时
     */
    fun pauseCountdown() {
        isStopTime = true
    }

    /**
     * 恢复计时
     */
    fun resumeCountdown() {
        // Acts only when paused, so a running chain is not doubled; removing first drops any
        // queued run.
        if (isStopTime) {
            isStopTime = false
            timeHandler.removeCallbacks(timeRunnable)
            timeHandler.postDelayed(timeRunnable, 1000)
        }
    }

    /**
     * 清空数据
     */
    fun clearCountdown() {
        // Drops every queued tick but leaves isStopTime and countdownTime as they were.
        timeHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Set synchronously with setValue, unlike the postValue calls used for the other states.
     */
    var jumpH5 = SingleLiveEvent<InteractiveScript?>()

    /**
     * Compared with tickData.type; only 100, 101, 102, 105 and 121 have branches, and any other
     * code clears isStartInteractive.
     */
    companion object {


        /**下发倒计时，人人通用互动*/
        const val AI_EVENT_TYPE_COUNTDOWN = 100

        /**下发红包：人人通用互动*/
        const val AI_EVENT_TYPE_RED_BAG = 101

        /**H5-h5打开：人人通用互动*/
        const val AI_EVENT_TYPE_ANSWER = 102

        /**随机选人：人人通用互动*/
        const val AI_EVENT_TYPE_RANDOM_QUESTION = 103

        /**语音红包*/
        const val AI_EVENT_TYPE_VOICE_RED_PACKET = 104

        /**语音互动*/
        const val AI_EVENT_TYPE_VOICE = 105

        /**组队pk(Ai专属玩法)，Ai专属互动*/
        const val AI_EVENT_TYPE_VOICE_PACKET_PK = 106

        /**异步组队pk(Ai专属玩法)，Ai专属互动*/
        const val AI_EVENT_TYPE_ORDINARY_GROUP_PK = 107

        /**语音作答(Ai专属玩法), Ai专属互动*/
        const val AI_EVENT_TYPE_VOICE_ANSWER = 110

        /**单题作答（Ai专属玩法）*/
        const val AI_EVENT_TYPE_SINGLE_QUESTION_ANSWER = 113

        /**百人接龙作答（Ai专属玩法）*/
        const val AI_EVENT_TYPE_A_HUNDRED_RESPONSES = 121

        /**角色扮演（Ai专属玩法*/
        const val AI_EVENT_TYPE_COSPLAY = 122

        /**三思而答*/
        const val AI_EVENT_TYPE_THINK_TWICE_BEFORE_ANSWER = 123
    }

}
