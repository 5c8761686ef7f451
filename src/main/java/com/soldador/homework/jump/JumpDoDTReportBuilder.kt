/*
 * Sets a DoDTReport's class and lesson ids through two chained setters that write into options and
 * return this builder.
 */
package com.soldador.homework.jump

class JumpDoDTReportBuilder(val options: DoDTReport = DoDTReport()) {

    fun setClassId(classId: String?): JumpDoDTReportBuilder {
        options.classId = classId
        return this
    }

    fun setLessonId(lessonId: String?): JumpDoDTReportBuilder {
        options.lessonId = lessonId
        return this
    }
}
