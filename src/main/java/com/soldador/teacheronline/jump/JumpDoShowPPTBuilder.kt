/*
 * Chained setters fill a DoShowPPT; TeacherOnLineOptions.start encodes url as webUrl and formats
 * gold with %d, next to classId and lessonId in the showPPT link.
 */
package com.soldador.teacheronline.jump

class JumpDoShowPPTBuilder(val options: DoShowPPT = DoShowPPT()) {

    fun setUrl(url: String?): JumpDoShowPPTBuilder {
        options.url = url
        return this
    }

    fun setClassId(classId: String?): JumpDoShowPPTBuilder {
        this.options.classId = classId
        return this
    }

    fun setLessonId(lessonId: String?): JumpDoShowPPTBuilder {
        this.options.lessonId = lessonId
        return this
    }

    fun setGold(gold: Int?): JumpDoShowPPTBuilder {
        this.options.gold = gold
        return this
    }
}
