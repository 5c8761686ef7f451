/*
 * Holds one process-wide Context, null until initApp stores it.
 */
package com.soldador.download

import android.content.Context

object DownloadUtil {
    var context: Context? = null

    fun initApp(context: Context) {
        this.context = context
    }
}
