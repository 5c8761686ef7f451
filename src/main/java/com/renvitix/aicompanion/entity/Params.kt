/*
 * Holds the settings for one course interaction as a Serializable data class, covering its timing,
 * correct answer, answer options and player type. Serializable lets it go through Java
 * serialization together with its TopicOptionList entries.
 */
package com.renvitix.aicompanion.entity

import java.io.Serializable

/**
 * Fields without defaults must be given when the object is built. The var fields, such as
 * errorScore, topicType and coreType (default 2), can be changed afterwards.
 */
data class Params(
    val changci: String, // 课程id，实战（真实课程id）和回放(录播id)区分
    val totalTime: Int? = 0, // 课程总时长
    val correctAnswer: String, // 互动正确答案
    val duration: Int? = 0, //课程时长
    val interactTime: Int? = 0, // 课程上课时长
    val isAutoStop: Boolean, // 回答错误是否停顿
    val judgeAnswer: Boolean,// 互动是否需要判断
    val listDelay: Double,// 结束互动延迟时间
    val listTime: Int? = 0,
    val msg: List<Msg>? = mutableListOf(),//数据
    val overlapTime: Double,// 课程结束时间
    val preTime: Double,//课程开始时间
    val redType: String, //红包类型
    val repeatTimes: Double,// 循环的次数
    var errorScore: Int? = 0,
    val showTimer: Boolean,
    val teams: List<String>? = mutableListOf(),
    val topicId: Int,
    val sourceKey: Long,
    var topicType: Int? = 0, // 互动类型
    var source: Int? = 0, // 播放器类型
    var topicContent: String? = "", // 题目内容
    var hasTopicBoard: Boolean? = false ,// 是否显示题板
    var topicOptionList:ArrayList<TopicOptionList>? = ArrayList(),  // 选项集合
    var coreType: Int? = 2 , //播放器的viewtype
) : Serializable
