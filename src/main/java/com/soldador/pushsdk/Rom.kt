package com.soldador.pushsdk

import android.os.Build

/**
 * Which vendor's system the phone runs, for the vendor push channels.
 */
object Rom {

    @JvmStatic
    fun isMiui(): Boolean = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)

    @JvmStatic
    fun isEmui(): Boolean = Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)
}
