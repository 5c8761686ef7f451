/*
 * Turns periodic packet-loss samples into stall notifications and analytics reports. Each
 * dealStreamInfo call records a 1 or 0 mark until config.collectLen marks exist. The next call
 * scores that window, reports it if some run of consecutive 1s reaches config.uploadOnConsequent,
 * and then clears all state. While marks are being recorded, consecutive remote-download and
 * local-upload stalls are also counted, and the StreamStuckListener is called on the main thread
 * once a count reaches its config.notifyOnConsequent threshold. Nothing happens until config is
 * set.
 */
package com.callerex.gsl.utils

import android.os.Looper
import android.text.TextUtils
import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.common.util.GslSDKLog
import com.callerex.gsl.common.utils.mainHandler
import com.callerex.gsl.manager.room.beans.Config

internal class StuckReportUtil {
    // 标记是否是云上直播
    var isGsLiveOnLine: Boolean = false
    // 远端下行、本地上行的连续卡顿次数
    private var maxRemoteDownStuckCount: Int = 0
    /**
     * Both streak counters are mutually exclusive: a stall of one kind zeroes the other, and a
     * clean sample zeroes both.
     */
    private var maxLocalUpStuckCount: Int = 0
    // 当前连续卡顿数
    private var mLossStuckCount: Int = 0
    // 总卡顿数
    private var mTotalStuckCount: Int = 0
    /**
     * Window of 1/0 marks, one per sample, capped at collectLen entries before scoring.
     */
    private val mStuckInfos = ArrayList<Int>()
    private val continueStuckCountList = ArrayList<Int>()
    /**
     * All-zero string of collectLen characters, built once and compared with the window so an
     * all-clean window is never reported.
     */
    private var defMarks = ""
    var config: Config? = null
    private var mStreamStuckListener: StreamStuckListener? = null

    fun dealStreamInfo (downLoss: Int, upLoss: Int) {
        val configNN = config ?: return

        GslSDKLog.d("下行丢包率：${downLoss}%|上行丢包率：${upLoss}%")

        // 生成默认标记内容
        if (TextUtils.isEmpty(defMarks)) {
            val sb = StringBuilder()
            for (i in 0 until configNN.collectLen) {
                sb.append("0")
            }
            defMarks = sb.toString()
        }

        // 检查标记列表中是否已有足够的标记
        if (mStuckInfos.size < configNN.collectLen) {
            addMark(configNN, downLoss, upLoss)
            return
        }

        // 合成标记并处理
        val marks = combineMarks()
        dealMarks(configNN, marks)
    }

    private fun addMark(configNN: Config, downLossRate: Int, upLossRate: Int) {
        when {
            // Download loss takes priority, so a sample with both losses counts only as a remote
            // stall; upload loss above 5 counts only when isGsLiveOnLine is set.
            downLossRate > 0 -> {
                // 远端下行丢包加一次卡顿
                dealWithRemoteDownStuck(configNN)
                mStuckInfos.add(1)
            }

            // 本地上行丢包，仅在云上直播时判断
            isGsLiveOnLine -> {
                if (upLossRate > 5) {
                    // 本地上行加一次卡顿
                    dealWithLocalUpStuck(configNN)
                    mStuckInfos.add(1)
                } else {
                    // 清除连续卡顿次数
                    maxRemoteDownStuckCount = 0
                    maxLocalUpStuckCount = 0
                    mStuckInfos.add(0)
                }
            }
            else -> {
                // 清除连续卡顿次数
                maxRemoteDownStuckCount = 0
                maxLocalUpStuckCount = 0
                mStuckInfos.add(0)
            }
        }
    }

    private fun dealWithRemoteDownStuck(config: Config) {
        maxRemoteDownStuckCount += 1
        // 连续卡顿 notifyOnConsequent 次，在主线程通知监听
        val localUpStuckMarkNum = config.notifyOnConsequent?.remote
        if (localUpStuckMarkNum != null && maxRemoteDownStuckCount >= localUpStuckMarkNum) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                mainHandler.post {
                    mStreamStuckListener?.onRemoteDownStuck()
                }
            } else {
                mStreamStuckListener?.onRemoteDownStuck()
            }
            maxRemoteDownStuckCount = 0
        }
        // Example with remote threshold 3: three samples in a row with download loss fire
        // onRemoteDownStuck on the third and restart the count at 0.
        maxLocalUpStuckCount = 0
    }

    private fun dealWithLocalUpStuck(config: Config) {
        maxLocalUpStuckCount += 1
        // 连续卡顿 notifyOnConsequent 次，在主线程通知监听
        val localUpStuckMarkNum = config.notifyOnConsequent?.local
        if (localUpStuckMarkNum != null && maxLocalUpStuckCount >= localUpStuckMarkNum) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                mainHandler.post {
                    mStreamStuckListener?.onLocalUpStuck()
                }
            } else {
                mStreamStuckListener?.onLocalUpStuck()
            }
            maxLocalUpStuckCount = 0 // 重置本地上行连续卡顿次数
        }
        maxRemoteDownStuckCount = 0
    }

    private fun combineMarks(): String {
        val sb = StringBuilder()
        for (it in mStuckInfos) {
            sb.append(it.toString())
        }
        return sb.toString()
    }

    private fun dealMarks(config: Config, marks: String) {
        for (it in mStuckInfos) {
            if (it == 1) {
                mLossStuckCount++
                mTotalStuckCount++
            } else {
                mLossStuckCount = 0
            }
            // Records the running streak after each mark; for window 01110 the list becomes
            // 0,1,2,3,0 and the total is 3.
            continueStuckCountList.add(mLossStuckCount)
        }

        val countExceed = continueStuckCountList.filter { it >= config.uploadOnConsequent }

        // With uploadOnConsequent 3, the list 0,1,2,3,0 has an entry at or above it, so the window
        // is reported; either branch ends in reseat, so windows never overlap.
        if (defMarks != marks && continueStuckCountList.isNotEmpty() && countExceed.isNotEmpty()) {
            // 上报卡顿
            report(marks)
        } else {
            reseat()
        }
    }

    private fun report(marks: String) {
        continueStuckCountList.sort()
        val total = (mTotalStuckCount * 1000).toString()
        // After sorting, the last entry is the longest streak; total and maxConsequent are sent
        // scaled by 1000, so the example above sends 3000 for both.
        val maxConsequent = (continueStuckCountList.last() * 1000).toString()
        val stuckOverview = marks

        GslSDKLog.d("StuckReport: 开始上报卡顿total=$total maxConsequent=$maxConsequent stuckOverview=$stuckOverview")
        val paramsMap = mutableMapOf<String, String>()
        paramsMap["total"] = total
        paramsMap["maxConsequent"] = maxConsequent
        paramsMap["stuckOverview"] = stuckOverview
        GslBuriedPointExpress.post("liveEngine", "stuck", paramsMap)
        GslSDKLog.d("StuckReport: 卡顿上报完成")
        reseat()
    }

    private fun reseat() {
        mStuckInfos.clear()
        continueStuckCountList.clear()
        maxRemoteDownStuckCount = 0
        maxLocalUpStuckCount = 0
        mLossStuckCount = 0
        mTotalStuckCount = 0
        GslSDKLog.d("StuckReport: 重置成功")
    }

    fun setOnStreamStuckListener(listener: StreamStuckListener) {
        this.mStreamStuckListener = listener
    }
}
