/*
 * Describes one video with its index, knowledge point and topic list.
 */
package com.renvitix.aicompanion.entity

/**
 * Only isRepeated is mutable, and it defaults to true when not passed.
 */
data class VideoDetail(
    val id: String,
    val videoUri: String,
    val index: Int,
    val knowledgeId: Int,
    val knowledgeName: String,
    val topicVos: List<TopicVo>,
    val videoName: String,
    var isRepeated: Boolean = true,//是否已学习过
)
