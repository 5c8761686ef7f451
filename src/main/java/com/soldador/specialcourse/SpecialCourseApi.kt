/*
 * Holds the three special-homework endpoint URLs and gathers them into a list. The list is built
 * once, when the object is first initialized, so later changes to the vars are not reflected in
 * it.
 */
package com.soldador.specialcourse

object SpecialCourseApi {
    var getHomework = "https://openapi.course.example/xsd/studentapi/specialhomework/getHomework"
    var answer = "https://openapi.course.example/xsd/studentapi/specialhomework/answer"
    var endToWatch = "https://openapi.course.example/xsd/studentapi/specialhomework/endToWatch"

    val arrayList: List<String> = arrayListOf<String>().apply {
        add(getHomework)
        add(answer)
        add(endToWatch)
    }
}
