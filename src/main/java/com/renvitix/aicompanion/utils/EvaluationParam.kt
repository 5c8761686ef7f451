/*
 * Carries the topic subtype, text and optional token for an evaluation request.
 */
package com.renvitix.aicompanion.utils

data class EvaluationParam(
    var topicSubType : Int = 1,
    var textContent : String = "",
    var token : String? = ""
)
