/*
 * Route paths for pad student screens; LoginActivity sits in the padlogin group, not in
 * padstudent.
 */
package com.soldador.routerservice.padstudent

object AxxPadStudentRouterPath {

    const val MainActivity = "/padstudent/MainActivity"

    const val AxxCameraPhotoActivity = "/padstudent/AxxCameraPhotoActivity"

    const val LoginActivity = "/padlogin/LoginActivity"

}
