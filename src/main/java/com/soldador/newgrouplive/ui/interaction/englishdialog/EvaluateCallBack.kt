/*
 * Receives the voice evaluation engine's callbacks for EnglishDialogFragment and turns them into
 * actions on that fragment. onBegin sets the fragment's follow-reading flag. onOK and onError
 * first move to the UI thread and return early if the fragment is hidden. In the normal case, each
 * then requests an AI score and starts the auto-scroll to the next item: onOK passes the built
 * voice data, and onError passes null.
 */
package com.soldador.newgrouplive.ui.interaction.englishdialog

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.axxolcomm.utils.evaluate.OnEvaluateVoiceCallback
import com.soldador.newgrouplive.R
import com.solvadex.utils.ViewUtil

/**
 * 先声测评引擎回调
 */
class EvaluateCallBack(private val fragment: EnglishDialogFragment) :
    OnEvaluateVoiceCallback() {

    override fun onBegin() {
        ReportLog.log(fragment.TAG, "onBegin——可以开始跟读")
        fragment.isFollowReading = true
    }

    override fun onInitSuccess(isSuccess: Boolean?) {
        ReportLog.log(fragment.TAG, "onInitSuccess-先声引擎初始化成功,isSuccess=$isSuccess")
    }

    override fun onError(code: Int, msg: String?) {
        ReportLog.log(fragment.TAG, "onError-先声引擎测评结果失败:code=$code,msg=$msg")
        ViewUtil.runOnUiThread {
            // Callbacks can arrive on other threads and at any time, so the view is left alone
            // while the fragment is hidden or mDetail is null.
            if (fragment.checkFragmentHide() || fragment.mDetail == null) return@runOnUiThread
            // For error code 40092, only the voice progress is stopped: no toast, no cancel, no
            // scoring and no scroll follow.
            if (code == 40092) {
                fragment.view!!.findViewById<EnglishDialogVoiceView>(R.id.voice_edv)
                    ?.stopVoiceProgress()
                return@runOnUiThread
            }
            fragment.mContext.toastCenter(msg)
            fragment.cancelEvaluate()
            fragment.view!!.findViewById<EnglishDialogVoiceView>(R.id.voice_edv)
                ?.hideVoiceView()
            // A failed evaluation still requests a score (with null input) and scrolls on, the
            // same path onOK takes.
            fragment.getAiScore(null)
            fragment.autoStartScrollNext()
        }
    }

    override fun onOK(data: Any?) {
        NGLog.d(fragment.TAG, data)
        ViewUtil.runOnUiThread {
            if (fragment.checkFragmentHide()) return@runOnUiThread
            ReportLog.log(fragment.TAG, "onOK-先声测评成功")
            // The raw result is turned into a string by the template, so null data becomes the
            // text "null".
            val input: String = fragment.buildVoiceDataToString("$data", null)
            fragment.getAiScore(input)
            fragment.autoStartScrollNext()
        }
    }

}
