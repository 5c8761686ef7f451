/*
 * Fluent builder that fills a DoDTLive, which DTLiveOptions.start reads. Each setter writes
 * straight into options and returns this, so calls chain. If a DoDTLive is passed in, it is
 * changed in place rather than copied.
 */
package com.soldador.axxdtlive.jump

class JumpDoDTLiveBuilder constructor(val options: DoDTLive = DoDTLive()) {

    fun setMainClassId(mainClassId: String?): JumpDoDTLiveBuilder {
        options.mainClassId = mainClassId
        return this
    }

    fun setSmallClassId(smallClassId: String?): JumpDoDTLiveBuilder {
        options.smallClassId = smallClassId
        return this
    }

    fun setLessonId(lessonId: String?): JumpDoDTLiveBuilder {
        options.lessonId = lessonId
        return this
    }

    fun setEndTime(endTime: Long?): JumpDoDTLiveBuilder {
        options.endTime = endTime
        return this
    }

    fun setType(type: Int?): JumpDoDTLiveBuilder {
        options.type = type
        return this
    }

}
