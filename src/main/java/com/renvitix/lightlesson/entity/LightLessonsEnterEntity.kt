/*
 * Serializable ids used to enter a lesson; all three default to empty strings.
 */
package com.renvitix.lightlesson.entity

import java.io.Serializable

class LightLessonsEnterEntity(var studentId: String = "", var lessonId: String = "", var classId: String = "") : Serializable
