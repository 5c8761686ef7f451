/*
 * Sets a DoStudyReport's class id, lesson id and fromType on options through chained setters that
 * return this builder.
 */
package com.soldador.homework.jump

class JumpDoStudyReportBuilder(val options: DoStudyReport = DoStudyReport()) {

    fun setClassId(classId: String?): JumpDoStudyReportBuilder {
        options.classId = classId
        return this
    }

    fun setLessonId(lessonId: String?): JumpDoStudyReportBuilder {
        options.lessonId = lessonId
        return this
    }

    /**
     * fromType is a nullable Int, so passing null stores null.
     */
    fun setFromType(fromType: Int?): JumpDoStudyReportBuilder {
        options.fromType = fromType
        return this
    }
}
