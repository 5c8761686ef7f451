package com.renvitix.aicompanion.entity

import java.io.Serializable

/**
 * Path: com.renvitix.aicompanion.entity
 */
data class VoiceEngineResultInfoBean(
    //ňŠÚ´Ź Ś
    val snr: String,
    //ť¤ŚŚ¸ĚŚÁŠĎ
    val trunc: String,
    //ůŞŚŚĎý´
    val clip: String,
    //Ž§Ż˙śÁ
    val volume: String,
    //ástipj
    val tipId: String
): Serializable
