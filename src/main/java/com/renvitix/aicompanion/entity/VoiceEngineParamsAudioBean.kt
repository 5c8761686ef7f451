/*
 * Audio part of VoiceEngineParamsBean: all five fields are strings, sampleRate and sampleBytes
 * included.
 */
package com.renvitix.aicompanion.entity

import java.io.Serializable

data class VoiceEngineParamsAudioBean(
    val compress: String,
    val channel: String,
    val sampleBytes: String,
    val sampleRate: String,
    val audioType: String,
) : Serializable
