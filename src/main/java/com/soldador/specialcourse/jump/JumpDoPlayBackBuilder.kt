/*
 * Collects playback jump values into a DoPlayBack; each setter writes one field and returns the
 * builder through apply, so calls chain before SpecialCourseOptions.start reads options.
 */
package com.soldador.specialcourse.jump

class JumpDoPlayBackBuilder(val options: DoPlayBack = DoPlayBack()) {

    //视频地址
    fun setUrl(url: String?) = apply { options.url = url }

    //标题
    fun setTitle(title: String?) = apply { options.title = title }

    fun setClassId(classId: String?) = apply { options.classId = classId }

    fun setLessonId(lessonId: String?) = apply { options.lessonId = lessonId }

    fun setPlayType(playType: String?) = apply { options.playType = playType }
}
