/*
 * Sets the DoScore ids and showReward on options through chained setters.
 */
package com.soldador.homework.jump

class JumpDoScoreBuilder(val options: DoScore = DoScore()) {

    fun setClassId(classId: String?): JumpDoScoreBuilder {
        options.classId = classId
        return this
    }

    fun setLessonId(lessonId: String?): JumpDoScoreBuilder {
        options.lessonId = lessonId
        return this
    }

    /**
     * showReward takes a non-null Int, unlike the nullable String id setters.
     */
    fun setShowReward(showReward: Int): JumpDoScoreBuilder {
        options.showReward = showReward
        return this
    }



}
