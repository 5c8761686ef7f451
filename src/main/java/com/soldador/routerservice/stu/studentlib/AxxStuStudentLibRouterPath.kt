/*
 * Route path string for a service in the studentlib group.
 */
package com.soldador.routerservice.stu.studentlib

object AxxStuStudentLibRouterPath {

    const val STUDENT_LIB_QIYU_SERVICE = "/studentlib/qiyu_service"

}
