package com.renvitix.aicompanion.entity

import java.io.Serializable

/**
 * Path: com.renvitix.aicompanion.entity
 */
data class VoiceEngineResultDetailsBean(
    val endindex : Int,
    val beginindex : Int,
    val end: String,
    val dur: String,
    val start: String,
    //ęŠ´¸ŚÚ ĹŚĎˇÚŠ´¸ŚśŚşŤĺŤ
    val indict : Int,
    //Ňˇň śŠŕŚŁŮś
    val score: Int,
    val phone : MutableList<VoiceEngineResultDetailsPhoneBean>,
    //žŚÝŚˇŁśŚşŤĺŤŠŠáŤŕéŚ ť
    val stress : MutableList<VoiceEngineResultDetailsStressBean>
): Serializable
