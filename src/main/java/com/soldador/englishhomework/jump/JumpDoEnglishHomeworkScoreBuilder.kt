/*
 * Fluent builder for DoEnglishHomeworkScore; its three setters write classId, lessonId and
 * showReward into options, which start sends as JSON to the oralScore page.
 */
package com.soldador.englishhomework.jump

class JumpDoEnglishHomeworkScoreBuilder(val options: DoEnglishHomeworkScore = DoEnglishHomeworkScore()) {

    fun setClassId(classId: String?): JumpDoEnglishHomeworkScoreBuilder {
        options.classId = classId
        return this
    }

    fun setLessonId(lessonId: String?): JumpDoEnglishHomeworkScoreBuilder {
        options.lessonId = lessonId
        return this
    }

    fun setShowReward(showReward: Int): JumpDoEnglishHomeworkScoreBuilder {
        options.showReward = showReward
        return this
    }
}
