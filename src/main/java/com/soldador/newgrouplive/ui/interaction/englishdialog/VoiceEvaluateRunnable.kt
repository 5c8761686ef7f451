/*
 * Runnable that starts one timed follow-reading round on the fragment's voice view. It starts the
 * microphone countdown, starts evaluation, and then enables the progress. Evaluation is stopped
 * when the countdown animation ends.
 */
package com.soldador.newgrouplive.ui.interaction.englishdialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.service.entity.InteractTopicDetailEntity

class VoiceEvaluateRunnable(val fragment: EnglishDialogFragment, val bean: InteractTopicDetailEntity.VoiceTopicOptionsBean?) :
    Runnable {
    override fun run() {
        if (fragment.checkFragmentHide()) return
        // Progress runs to 100 over followTime seconds, converted to milliseconds: followTime 3
        // gives 3000 ms.
        fragment.view!!.findViewById<EnglishDialogVoiceView>(R.id.voice_edv)
            ?.startVoiceProgress(
                100,
                (bean?.followTime!! * 1000).toLong(),
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        NGLog.d(
                            "英语对话语音题",
                            "话筒倒计时结束，开始测评"
                        )
                        fragment.stopVoiceEvaluate()
                    }
                }
            )
        // Evaluation starts right after the countdown is started, not when it ends.
        fragment.startVoiceEvaluate()

        fragment.view!!.findViewById<EnglishDialogVoiceView>(R.id.voice_edv)
            ?.isEnableVoiceProgress(true)

    }
}
