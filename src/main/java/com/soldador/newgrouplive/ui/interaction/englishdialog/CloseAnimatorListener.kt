/*
 * Animator listener that writes one fixed entry to ReportLog when its animation ends.
 */
package com.soldador.newgrouplive.ui.interaction.englishdialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import com.soldador.axxolcomm.utils.ReportLog

class CloseAnimatorListener : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        ReportLog.log("英语对话语音题", "关闭对话答题页")
    }
}
