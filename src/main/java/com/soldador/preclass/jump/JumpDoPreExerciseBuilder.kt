/*
 * Fluent builder that fills a DoPreExercise with url, lessonId and classId; each setter returns
 * the builder for chaining, and PreExerciseOptions.start reads options to build the preExercise
 * scheme.
 */
package com.soldador.preclass.jump

class JumpDoPreExerciseBuilder( val options: DoPreExercise = DoPreExercise()) {
    fun setUrl(url: String?): JumpDoPreExerciseBuilder {
        options.url = url
        return this
    }

    fun setLessonId(lessonId: String?): JumpDoPreExerciseBuilder {
        options.lessonId = lessonId
        return this
    }

    fun setClassId(classId: String?): JumpDoPreExerciseBuilder {
        options.classId = classId
        return this
    }
}
