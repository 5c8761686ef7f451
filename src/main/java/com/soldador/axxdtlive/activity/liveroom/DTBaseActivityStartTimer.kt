/*
 * Runs a countdown on the activity's timer view. Each tick writes the remaining milliseconds into
 * tvTime, formatted by dateLong2String. On finish it adds the planned duration to mCountDownTotal,
 * shows zero, hides the AI time and resets the interaction status.
 */
package com.soldador.axxdtlive.activity.liveroom

import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.soldador.axxdtlive.R
import com.soldador.axxdtlive.activity.liveroom.control.LiveMediaController

import kotlin.jvm.internal.Ref

/**
 * mDuration is a shared LongRef that is read only at finish, so a value the caller sets after
 * construction is the one that gets added.
 */
class DTBaseActivityStartTimer(private val activity: DTBaseActivity, private val mDuration: Ref.LongRef, millisInFuture: Long, countDownInterval: Long): CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        val tvTime = activity.findViewById<TextView>(R.id.tvTime)
        tvTime.text = activity.dateLong2String(millisUntilFinished)
    }

    override fun onFinish() {
        //累加倒计时总时长
        activity.mCountDownTotal += mDuration.element

        //圆圈倒计时结束
        val tvTime = activity.findViewById<TextView>(R.id.tvTime)
        tvTime.text = activity.dateLong2String(0)
        activity.hideAiTime()

        val llFlowLayout = activity.findViewById<LinearLayout>(R.id.flow_play_layout)
        // The media controller's playOrPause is called only while flow_play_layout is GONE.
        if (llFlowLayout.visibility == View.GONE) {
            val ctl = activity.findViewById<LiveMediaController>(R.id.dtlive_media_controller)
            ctl.playOrPause()
        }

        //直播状态重置
        activity.mInteractStatus.interactInit = false
        activity.showInteractStatus()
    }
}
