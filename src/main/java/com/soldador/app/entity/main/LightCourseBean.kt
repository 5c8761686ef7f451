/*
 * Serializable record built empty and filled through setters; string fields start empty, numeric
 * ones null, so readers must handle absent numbers.
 */
package com.soldador.app.entity.main

import java.io.Serializable

class LightCourseBean : Serializable {
    var courseId: String? = ""
    var cLogo: String? = ""
    var cTitle: String? = ""
    var studyText: String? = ""
    var url: String? = ""
    var classId: Long? = null
    var studyNumber: Int? = null
    var totalNumber: Int? = null
    var subjectId: Int? = null
    var ifQkAuth: Int? = null
}
