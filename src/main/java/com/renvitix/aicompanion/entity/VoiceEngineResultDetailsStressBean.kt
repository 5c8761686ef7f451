package com.renvitix.aicompanion.entity

import java.io.Serializable

/**
 * Path: com.renvitix.aicompanion.entity
 */
data class VoiceEngineResultDetailsStressBean(
    //Ňˇň śŠŕŚŁŮś
    val score: Int,
    //ŕÜÜňŚ°ła
    val ref: String
): Serializable
