/*
 * Fills a DoHomework through seven chained setters, each storing one nullable String into options
 * and returning this builder. The order of calls does not matter, and the last write to each field
 * wins.
 */
package com.soldador.homework.jump

class JumpDoHomeworkBuilder(val options: DoHomework = DoHomework()) {


    fun setLessonId(lessonId: String?): JumpDoHomeworkBuilder {
        options.lessonId = lessonId
        return this
    }

    fun setClassId(classId: String?): JumpDoHomeworkBuilder {
        options.classId = classId
        return this
    }

    fun setLessonTitle(lessonTitle: String?): JumpDoHomeworkBuilder {
        options.lessonTitle = lessonTitle
        return this
    }

    /**
     * num and questionIndex are stored as the given Strings, with no numeric parsing or range
     * check here.
     */
    fun setNum(num: String?): JumpDoHomeworkBuilder {
        options.num = num
        return this
    }

    fun setFlag(flag: String?): JumpDoHomeworkBuilder {
        options.flag = flag
        return this
    }

    fun setQuestionIndex(questionIndex: String?): JumpDoHomeworkBuilder {
        options.questionIndex = questionIndex
        return this
    }

    fun setAction(action: String?): JumpDoHomeworkBuilder {
        options.action = action
        return this
    }


}
