/*
 * Camera-wide constants plus helpers that read Build.MANUFACTURER, lowercase it with the default
 * locale and log it.
 */
package com.soldador.axxolcomm.media.cam

import android.os.Build
import android.util.Log
import java.util.Locale

object CamConstants {
    /**
     * 图片最大像素
     */
    const val maxPixel = 3600

    val keyImagePath = "key.image_paths"

    /**
     * Returns false for a null or empty manufacturer; otherwise only an exact lowercase match
     * counts.
     */
    fun isOppo(): Boolean {
        val manufacturer: String? = Build.MANUFACTURER
        if (manufacturer.isNullOrEmpty()) return false
        val mf = manufacturer.toLowerCase(Locale.getDefault())
        Log.i("manufacturer", "initView: $mf")
        return mf == "oppo"
    }

    fun getManufacturer(): String {
        val manufacturer: String? = Build.MANUFACTURER
        if (manufacturer.isNullOrEmpty()) return ""
        val mf = manufacturer.toLowerCase(Locale.getDefault())
        Log.i("manufacturer", "initView: $mf")
        return mf
    }


}
