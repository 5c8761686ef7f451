package com.soldador.studycenter.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    /** 1: no network connected; 2: a network is connected. */
    @JvmStatic
    fun getNetWorkStart(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        return if (info != null && info.isConnected) 2 else 1
    }
}
