/*
 * Serializable wrapper pairing a nullable id string with an optional LightCourseBean list.
 */
package com.soldador.app.entity.main

import java.io.Serializable

class LightCourseData : Serializable {
    var insId: String? = null
    var lightCourses: ArrayList<LightCourseBean>? = null
}
