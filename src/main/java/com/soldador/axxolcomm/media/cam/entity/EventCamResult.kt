/*
 * Carries a camera or gallery result: success flag, source type and optional list of result
 * strings.
 */
package com.soldador.axxolcomm.media.cam.entity

import java.util.ArrayList

data class EventCamResult(var isSuccess: Boolean = false, var type: Int, var result: ArrayList<String>? = null)  {
    companion object {
        const val TYPE_CAMERA: Int = 0
        const val TYPE_GALLERY: Int = 1
        const val TYPE_FINISH: Int = 3
    }
}
