/*
 * Fills a DoClassVideo through chained setters for url, lesson id, class id, title and play type;
 * each writes into options and returns this builder.
 */
package com.soldador.homework.jump

/**
 * The setters do no checks, so a later call for the same field replaces the earlier value,
 * including with null.
 */
class JumpDoClassVideoBuilder(val options: DoClassVideo = DoClassVideo()) {
    fun setUrl(url: String?): JumpDoClassVideoBuilder {
        options.url = url
        return this
    }

    fun setLessonId(lessonId: String?): JumpDoClassVideoBuilder {
        options.lessonId = lessonId
        return this
    }

    fun setClassId(classId: String?): JumpDoClassVideoBuilder {
        options.classId = classId
        return this
    }

    fun setTitle(title: String?): JumpDoClassVideoBuilder {
        options.title = title
        return this
    }

    fun setPlayType(playType: String?): JumpDoClassVideoBuilder {
        options.playType = playType
        return this
    }
}
