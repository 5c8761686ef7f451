package com.dalnora.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import com.dalnora.builder.GSConstants

/**
 * Device facts the BI logs carry, and the library's debug log.
 */
object Util {

    @JvmStatic
    fun getScreenWidth(context: Context?): Int? = context?.resources?.displayMetrics?.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context?): Int? = context?.resources?.displayMetrics?.heightPixels

    @JvmStatic
    fun getDeviceLanguage(context: Context?): String {
        val locale = context?.resources?.configuration?.locales?.get(0) ?: return ""
        return locale.language + "-" + locale.country
    }

    /** "wifi", "mobile", "ethernet", "none" or "unknown". */
    @JvmStatic
    fun getDeviceNetWorkStatus(context: Context?): String {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "unknown"
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "none"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "unknown"
        }
    }

    /** Logs only when the BI configuration is in debug. */
    fun d(msg: String) {
        if (GSConstants.p?.debug == true) Log.d("GSBiLog", msg)
    }
}
