/*
 * Serializable record whose constructor parameters all have defaults, so it can be built with no
 * arguments at all.
 */
package com.soldador.app.entity.main

import java.io.Serializable

class LiberalArtsLightCourseBean(
    var cTitle: String? = "",
    var classId: Long? = null,
    var courseStatus: String? = "",
    var nextStudyTitle: String? = "",
    var schemeId: Long? = 2,
    var subjectId: Int? = 0,
    var studyNumber: Int? = 0,
    var totalNumber: Int? = 0
) : Serializable
