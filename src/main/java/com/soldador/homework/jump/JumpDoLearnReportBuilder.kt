/*
 * Fills a DoLearnReport's lesson id, class id, lessonNameNum and lessonName through chained
 * setters that write into options and return this builder.
 */
package com.soldador.homework.jump

class JumpDoLearnReportBuilder(val options: DoLearnReport = DoLearnReport()) {

    fun setLessonId(lessonId: String?): JumpDoLearnReportBuilder {
        options.lessonId = lessonId
        return this
    }

    fun setClassId(classId: String?): JumpDoLearnReportBuilder {
        options.classId = classId
        return this
    }

    /**
     * Stored as given, with no check against lessonName; the two fields are set independently.
     */
    fun setLessonNameNum(lessonNameNum: String?): JumpDoLearnReportBuilder {
        options.lessonNameNum = lessonNameNum
        return this
    }

    fun setLessonName(lessonName: String?): JumpDoLearnReportBuilder {
        options.lessonName = lessonName
        return this
    }
}
