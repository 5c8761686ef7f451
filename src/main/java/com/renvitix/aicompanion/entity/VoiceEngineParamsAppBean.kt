/*
 * Holds the app part of VoiceEngineParamsBean as five immutable strings.
 */
package com.renvitix.aicompanion.entity

import java.io.Serializable

data class VoiceEngineParamsAppBean(
    val timestamp: String,
    val sig: String,
    val applicationId: String,
    val userId: String,
    val clientId: String,
) : Serializable
