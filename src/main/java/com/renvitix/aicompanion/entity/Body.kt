/*
 * Five non-null integers plus videoDetails, the only field that may be null.
 */
package com.renvitix.aicompanion.entity

data class Body(
    val classId: Int,
    val lessonId: Int,
    val playIndex: Int,
    val playingTime: Int,
    val studentUserId: Int,
    val videoDetails: List<VideoDetail>?
)
