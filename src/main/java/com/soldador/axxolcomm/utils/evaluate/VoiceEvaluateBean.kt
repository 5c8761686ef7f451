/*
 * Mutable holder for the inputs of one voice evaluation: text, type fields, record URL, an Android
 * Context and the callback to notify.
 */
package com.soldador.axxolcomm.utils.evaluate

import android.content.Context

class VoiceEvaluateBean {
    var recordUrl: String? = null
    var textContent: String? = null
    var evaluateType: String? = null
    var topicSubType: String? = null
    var followTime: String? = null
    var context: Context? = null
    var evaluateCallback: OnEvaluateVoiceCallback? = null
    var customSampleRate = 48000L;
    /**
     * customSampleRate is left out, so beans that differ only in rate print the same.
     */
    override fun toString(): String {
        return "VoiceEvaluateBean(recordUrl=$recordUrl, textContent=$textContent, evaluateType=$evaluateType, topicSubType=$topicSubType, followTime=$followTime, context=$context, evaluateCallback=$evaluateCallback)"
    }


}
