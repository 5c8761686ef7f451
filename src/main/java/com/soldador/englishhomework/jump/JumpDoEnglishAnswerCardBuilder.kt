/*
 * Fluent builder that fills a DoEnglishAnswerCard through chained setters, each writing one field
 * and returning the same builder; EnglishHomeworkOptions.start reads options to build the
 * voiceAnswerCard URL.
 */
package com.soldador.englishhomework.jump

/**
 * Passing an existing options object makes the setters modify it in place instead of a fresh
 * default.
 */
class JumpDoEnglishAnswerCardBuilder(val options: DoEnglishAnswerCard = DoEnglishAnswerCard()) {

    fun setClassId(classId: String?): JumpDoEnglishAnswerCardBuilder {
        options.classId = classId
        return this
    }

    fun setLessonId(lessonId: String?): JumpDoEnglishAnswerCardBuilder {
        options.lessonId = lessonId
        return this
    }

    fun setLessonName(lessonName: String?): JumpDoEnglishAnswerCardBuilder {
        options.lessonName = lessonName
        return this
    }

    fun setNum(num: String?): JumpDoEnglishAnswerCardBuilder {
        options.num = num
        return this
    }

    fun setFlag(flag: String?): JumpDoEnglishAnswerCardBuilder {
        options.flag = flag
        return this
    }

    fun setVersion(version: String?): JumpDoEnglishAnswerCardBuilder {
        options.version = version
        return this
    }
}
