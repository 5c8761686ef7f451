/*
 * Serializable holder for one interactive question's duration, topic, required option list and
 * correct answer.
 */
package com.renvitix.aicompanion.entity

import java.io.Serializable

class AiInteractiveAHundredResposesBean(
    var duration: Int? = 0,
    var topicId: Int? = 0,
    var topicOptionList: List<TopicOptionList>,
    var correctAnswer: String? = "") : Serializable
