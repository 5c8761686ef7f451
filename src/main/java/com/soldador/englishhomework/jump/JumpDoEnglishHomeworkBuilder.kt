/*
 * Fluent builder for DoEnglishHomework whose setters each write one field and return this, for
 * EnglishHomeworkOptions.start to build the voicePractice URL.
 */
package com.soldador.englishhomework.jump

class JumpDoEnglishHomeworkBuilder(val options: DoEnglishHomework = DoEnglishHomework()) {

    fun setLessonId(lessonId: String?): JumpDoEnglishHomeworkBuilder {
        options.lessonId = lessonId
        return this
    }

    fun setClassId(classId: String?): JumpDoEnglishHomeworkBuilder {
        options.classId = classId
        return this
    }

    fun setLessonName(lessonName: String?): JumpDoEnglishHomeworkBuilder {
        options.lessonName = lessonName
        return this
    }

    /**
     * num is kept as a string and copied unchanged into the num query parameter.
     */
    fun setNum(num: String?): JumpDoEnglishHomeworkBuilder {
        options.num = num
        return this
    }

    fun setFlag(flag: String?): JumpDoEnglishHomeworkBuilder {
        options.flag = flag
        return this
    }
}
