/*
 * Reports the active network as one of three Int codes, read from ConnectivityManager's active
 * network info.
 */
package com.soldador.studycenter.utils

import android.content.Context
import android.net.ConnectivityManager

import kotlin.jvm.JvmStatic

object MobileUtils {

    @JvmStatic
    val NONE_TYPE: Int = 0    // 没有网络
    @JvmStatic
    val WIFI_TYPE: Int = 1    // WiFi
    @JvmStatic
    val MOBILE_TYPE: Int = 2  // 流量

    @JvmStatic
    fun getAPNType(context: Context): Int {
        var netType = NONE_TYPE
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // This is null when there is no default network. Any other type, such as Ethernet, also
        // falls through to NONE_TYPE (0).
        val networkInfo = connMgr.activeNetworkInfo
        if (networkInfo == null) {
            return netType
        }
        when (networkInfo.type) {
            ConnectivityManager.TYPE_WIFI -> netType = WIFI_TYPE
            ConnectivityManager.TYPE_MOBILE -> netType = MOBILE_TYPE
        }
        return netType
    }
}
