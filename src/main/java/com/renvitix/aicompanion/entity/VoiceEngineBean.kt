/*
 * Holds one voice engine response together with its params and result.
 */
package com.renvitix.aicompanion.entity

import java.io.Serializable

/**
 * Implements Serializable, so the params and result objects must also be serializable.
 */
data class VoiceEngineBean(
    val recordId: String,
    val tokenId: String,
    val applicationId: String,
    val audioUrl: String,
    val dtLastResponse: String,
    val eof: String,
    val refText: String,
    val params: VoiceEngineParamsBean,
    val result: VoiceEngineResultBean
):Serializable
