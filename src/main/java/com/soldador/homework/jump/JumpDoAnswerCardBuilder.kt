/*
 * Fills a DoAnswerCard through chained setters; each one writes a single field of options and
 * returns this builder, so calls can come in any order.
 */
package com.soldador.homework.jump

/**
 * An options object passed in by the caller is changed in place, not copied. Passing null to a
 * setter overwrites that field with null.
 */
class JumpDoAnswerCardBuilder(val options: DoAnswerCard = DoAnswerCard()) {

    fun setLessonId(lessonId: String?): JumpDoAnswerCardBuilder {
        options.lessonId = lessonId
        return this
    }

    fun setClassId(classId: String?): JumpDoAnswerCardBuilder {
        options.classId = classId
        return this
    }

    fun setLessonTitle(lessonTitle: String?): JumpDoAnswerCardBuilder {
        options.lessonTitle = lessonTitle
        return this
    }

    fun setFlag(flag: String?): JumpDoAnswerCardBuilder {
        options.flag = flag
        return this
    }

    fun setSource(source: String?): JumpDoAnswerCardBuilder {
        options.source = source
        return this
    }

    fun setAction(action: String?): JumpDoAnswerCardBuilder {
        options.action = action
        return this
    }
}
