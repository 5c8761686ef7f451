package com.soldador.baselib.util

import android.app.Application
import com.solvadex.base.GSBaseApplication

object AxxUtil {
    /** The running Application. */
    @JvmStatic
    fun getApp(): Application = GSBaseApplication.getApplication()
}
