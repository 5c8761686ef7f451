/*
 * Groups the parameters into one immutable value, including lists of coins, messages and teams.
 */
package com.soldador.axxdtlive.entity

/**
 * totalTime, duration, interactTime and listTime are nullable Ints that default to 0; every other
 * field must be supplied.
 */
data class Params(
    val changci: String,
    val totalTime: Int? = 0,
    val coins: List<Double>,
    val correctAnswer: String,
    val duration: Int? = 0,
    val interactTime: Int? = 0,
    val isAutoStop: Boolean,
    val judgeAnswer: Boolean,
    val listDelay: Double,
    val listTime: Int? = 0,
    val msg: List<Msg>,
    val overlapTime: Double,
    val preTime: Double,
    val redType: String,
    val repeatTimes: Double,
    val score: Double,
    val showTimer: Boolean,
    val teams: List<String>,
    val topicId: Double,
)
