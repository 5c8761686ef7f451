/*
 * Fills a DoPreloadHomework with the same seven fields and the same setter chain as the homework
 * builder, writing each nullable String into options and returning this builder.
 */
package com.soldador.homework.jump

/**
 * A default options instance is created for each builder. One passed in by the caller is changed
 * in place and stays shared with that caller.
 */
class JumpDoPreloadHomeworkBuilder(val options: DoPreloadHomework = DoPreloadHomework()) {
    fun setLessonId(lessonId: String?): JumpDoPreloadHomeworkBuilder {
        options.lessonId = lessonId
        return this
    }

    fun setClassId(classId: String?): JumpDoPreloadHomeworkBuilder {
        options.classId = classId
        return this
    }

    fun setLessonTitle(lessonTitle: String?): JumpDoPreloadHomeworkBuilder {
        options.lessonTitle = lessonTitle
        return this
    }

    fun setNum(num: String?): JumpDoPreloadHomeworkBuilder {
        options.num = num
        return this
    }

    fun setFlag(flag: String?): JumpDoPreloadHomeworkBuilder {
        options.flag = flag
        return this
    }

    fun setQuestionIndex(questionIndex: String?): JumpDoPreloadHomeworkBuilder {
        options.questionIndex = questionIndex
        return this
    }

    fun setAction(action: String?): JumpDoPreloadHomeworkBuilder {
        options.action = action
        return this
    }
}
