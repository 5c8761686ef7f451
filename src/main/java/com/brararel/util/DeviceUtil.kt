/*
 * Detects a display notch by choosing a vendor-specific check from the device manufacturer; three
 * of the four checks call vendor or hidden system classes by reflection. Those three return false
 * when their lookup throws, and any other manufacturer also yields false.
 */
package com.brararel.util

import android.app.Activity
import android.os.Build

object DeviceUtil{
    fun hasNotchInScreen(activity: Activity): Boolean {
        var hasNotch = false
        val manufacturer = Build.MANUFACTURER
        // A null or empty manufacturer string skips all checks and reports no notch.
        if (manufacturer.isNullOrEmpty()){
            return hasNotch
        }
        when {
            manufacturer.equals("HUAWEI", ignoreCase = true) -> {//华为
                hasNotch = hasNotchHw(activity)
            }
            manufacturer.equals("xiaomi", ignoreCase = true) -> {//小米
                hasNotch = hasNotchXiaoMi()
            }
            manufacturer.equals("oppo", ignoreCase = true) -> {//oppo
                hasNotch = hasNotchOPPO(activity)
            }
            manufacturer.equals("vivo", ignoreCase = true) -> {
                hasNotch = hasNotchVIVO()

            }
        }
        return hasNotch
    }

    /**
     * 判断vivo是否有刘海屏
     */
    private fun hasNotchVIVO(): Boolean {
        var hasNotch = false
        try {
            val c = Class.forName("android.util.FtFeature")
            val get = c.getMethod("isFeatureSupport", Int::class.java)
            // The method is static, so the receiver argument is ignored; any reflection error
            // leaves the result false.
            hasNotch = get.invoke(c, 0x00000020) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return hasNotch
    }

    /**
     * 判断oppo是否有刘海屏
     */
    private fun hasNotchOPPO(activity: Activity): Boolean {
        // Reads a system feature flag directly, so unlike the other checks there is no reflection
        // or exception handling.
        return activity.packageManager
            .hasSystemFeature("com.oppo.feature.screen.heteromorphism")
    }


    /**
     * 判断xiaomi是否有刘海屏
     */
    private fun hasNotchXiaoMi(): Boolean {
        var hasNotch = false
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("getInt", String::class.java, Int::class.java)

            // Only a returned value of exactly 1 counts as a notch.
            hasNotch = get.invoke(c, "ro.miui.notch", 1) as Int == 1
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return hasNotch
    }

    /**
     * 判断 Huawei 是否有刘海屏
     */
    private fun hasNotchHw(activity: Activity): Boolean {
        var hasNotch = false
        try {
            val cl = activity.classLoader
            val hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = hwNotchSizeUtil.getMethod("hasNotchInScreen")
            // Any failure here, such as the class being absent, is swallowed and the check returns
            // false.
            hasNotch = get.invoke(hwNotchSizeUtil) as Boolean
        } catch (e: Exception) {
        }
        return hasNotch
    }
}
