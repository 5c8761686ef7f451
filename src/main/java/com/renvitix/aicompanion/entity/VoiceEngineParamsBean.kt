/*
 * Bundles the app, request and audio beans, each itself Serializable, into one value.
 */
package com.renvitix.aicompanion.entity

import java.io.Serializable

data class VoiceEngineParamsBean(
    val app: VoiceEngineParamsAppBean,
    val request: VoiceEngineParamsRequestBean,
    val audio: VoiceEngineParamsAudioBean
) : Serializable
