/*
 * Holds one voice engine result as a Serializable data record, with mostly string-typed scalar
 * fields, a mutable list of detail beans and one info bean.
 */
package com.renvitix.aicompanion.entity

import java.io.Serializable

/**
 * Java serialization of this bean also writes every detail element and the info bean, so each of
 * those types must stay Serializable.
 */
data class VoiceEngineResultBean (
    val useref: String,
    val version: String,
    val rank : Int,
    val res : String,
    val forceout : String,
    val pron: Int,
    val delaytime : String,
    val textmode: String,
    val systime: String,
    val pretime: String,
    val usehookw: String,
    //Ňł¬ŐżŚÚÄŐŤŚşšÜäŠÚŕū
    val overall: String,
    //Šš false ň Ťŕ´ true
    val is_en: String,
    //Š¸Ť¤ÁÜˇąŚ ˇ
    val wavetime: String,
    //ňŠÚ´Ź Ś
    val en_prob: String,
    val details : MutableList<VoiceEngineResultDetailsBean>,
    val info : VoiceEngineResultInfoBean
): Serializable
