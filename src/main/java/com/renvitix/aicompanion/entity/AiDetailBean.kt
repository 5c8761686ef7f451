/*
 * Describes an AI lesson; analysisId has no default, so every construction must supply it.
 */
package com.renvitix.aicompanion.entity

data class AiDetailBean (
	var courseId: String? = "",
	var lessonId: String? = "",
	var lessonName: String? = "",
	var lessonNum: String? = "",
	var lessonStatusTitle: String? = "",
    var analysisId: Long?,
    var lessonStatus: String? = ""
)
