/*
 * Sets the class and lesson ids on the DoEnPicBook held in options; each setter returns this
 * builder so calls can be chained.
 */
package com.soldador.homework.jump

class JumpDoEnPicBookBuilder(val options: DoEnPicBook = DoEnPicBook()) {
    fun setClassId(classId: String?): JumpDoEnPicBookBuilder {
        options.classId = classId
        return this
    }

    fun setLessonId(lessonId: String?): JumpDoEnPicBookBuilder {
        options.lessonId = lessonId
        return this
    }
}
