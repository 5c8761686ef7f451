package com.renvitix.aicompanion.entity

import java.io.Serializable

/**
 * Path: com.renvitix.aicompanion.entity
 */
data class VoiceEngineResultDetailsPhoneBean(
    //Ňˇň śŠŕŚŁŮś
    val score: Int
): Serializable
