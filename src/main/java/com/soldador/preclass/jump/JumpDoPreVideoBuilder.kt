/*
 * Fluent builder that fills a DoPlayBack with url, lessonId, classId, title and playType; each
 * setter returns the builder for chaining, and PreExerciseOptions.start turns the options into a
 * playBack scheme.
 */
package com.soldador.preclass.jump

class JumpDoPreVideoBuilder(val options: DoPlayBack = DoPlayBack()) {
    fun setUrl(url: String?): JumpDoPreVideoBuilder {
        options.url = url
        return this
    }

    /**
     * In the playBack scheme this value is sent under the jcId key.
     */
    fun setLessonId(lessonId: String?): JumpDoPreVideoBuilder {
        options.lessonId = lessonId
        return this
    }

    fun setClassId(classId: String?): JumpDoPreVideoBuilder {
        options.classId = classId
        return this
    }

    fun setTitle(title: String?): JumpDoPreVideoBuilder {
        options.title = title
        return this
    }

    fun setPlayType(playType: String?): JumpDoPreVideoBuilder {
        options.playType = playType
        return this
    }
}
