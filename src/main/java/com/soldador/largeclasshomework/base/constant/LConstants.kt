/*
 * Gives the root cache directory path for the module, ending in a separator.
 */
package com.soldador.largeclasshomework.base.constant

import android.os.Environment

import com.soldador.largeclasshomework.appContext

import java.io.File

object LConstants {
    private const val rootCacheDirName = "large_class_homework_cache"
    /**
     * Chosen once, at first use. It uses the external cache when storage is mounted and available,
     * otherwise the internal cache.
     */
    private val root by lazy {
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() && appContext().externalCacheDir != null)
            "${appContext().externalCacheDir}${File.separator}"
        else
            "${appContext().cacheDir}${File.separator}"
    }

    fun rootCachePath() = root + rootCacheDirName + File.separator
}
