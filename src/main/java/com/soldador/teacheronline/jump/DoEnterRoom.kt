/*
 * Carries an optional parameter map; a null map makes entering use joinRoom.
 */
package com.soldador.teacheronline.jump

/**
 * 进入教室
 */
class DoEnterRoom : TeacherOnLine() {
    var params: Map<String, Any>? = null
}
