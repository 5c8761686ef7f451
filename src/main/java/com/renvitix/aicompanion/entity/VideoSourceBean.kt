/*
 * Bundles a lesson video's playback source, watch progress, sync settings and interaction scripts
 * into one value object.
 */
package com.renvitix.aicompanion.entity

/**
 * interactiveScriptJs is nullable and can be reassigned, while interacts is nullable but defaults
 * to an empty list when omitted.
 */
data class VideoSourceBean(
    val courseId: String,
    val lessonId: String,
    val lessonName: String,
    val teacherId: String,
    val videoUrl: String,
    val token: String,
    val version: Int,
    val lastTimeWatchDuration: Int,
    val videoRateSec: Long,
    val maxTimeWatchDuration: Int,
    val syncFlag: Int,
    val wsRoomKey: String,
    var interactiveScriptJs: List<InteractiveScript>?,
    val interactScript: String,
    val interacts: List<Interact>? = arrayListOf(),
)
