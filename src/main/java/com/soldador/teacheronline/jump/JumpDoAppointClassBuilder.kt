/*
 * Fills a DoAppointClass through chained setters that each return the same builder;
 * TeacherOnLineOptions.start then reads options and sends userId under the key studentId. Passing
 * in an existing options object makes the setters change it in place.
 */
package com.soldador.teacheronline.jump

class JumpDoAppointClassBuilder(val options: DoAppointClass = DoAppointClass()) {

    fun setUserId(userId: String?): JumpDoAppointClassBuilder {
        options.userId = userId
        return this
    }

    fun setClassId(classId: String?): JumpDoAppointClassBuilder {
        this.options.classId = classId
        return this
    }

    fun setAppointType(appointType: Int?): JumpDoAppointClassBuilder {
        this.options.appointType = appointType
        return this
    }

    fun setAppointTimeStamp(appointTimeStamp: String?): JumpDoAppointClassBuilder {
        this.options.appointTimeStamp = appointTimeStamp
        return this
    }
}
