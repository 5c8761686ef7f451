/*
 * Request part of VoiceEngineParamsBean: nine non-null strings with no defaults, and its userId
 * repeats a field of the app bean.
 */
package com.renvitix.aicompanion.entity

import java.io.Serializable

data class VoiceEngineParamsRequestBean(
    val coreType: String,
    val tokenId: String,
    val refText: String,
    val precision: String,
    val relaxation_factor: String,
    val attachAudioUrl: String,
    val textMode: String,
    val userId: String,
    val rank: String,
) : Serializable
