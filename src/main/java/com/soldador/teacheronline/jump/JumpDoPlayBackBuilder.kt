/*
 * Chained setters fill a DoPlayBack for TeacherOnLineOptions.start, which URL-encodes url and
 * title but sends classId unchanged and lessonId under the jcId key.
 */
package com.soldador.teacheronline.jump

class JumpDoPlayBackBuilder(val options: DoPlayBack = DoPlayBack()) {

    fun setUrl(url: String?): JumpDoPlayBackBuilder {
        options.url = url
        return this
    }

    fun setTitle(title: String?): JumpDoPlayBackBuilder {
        options.title = title
        return this
    }

    fun setClassId(classId: String?): JumpDoPlayBackBuilder {
        options.classId = classId
        return this
    }

    fun setLessonId(lessonId: String?): JumpDoPlayBackBuilder {
        options.lessonId = lessonId
        return this
    }
}
