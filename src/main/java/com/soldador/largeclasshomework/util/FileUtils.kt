/*
 * Checks whether a file exists without handing null or empty input to the utilcode library: a null
 * or empty path, or a null File, gives false, and the String? extension reuses the path overload.
 */
@file:JvmName("FileUtilsExt")

package com.soldador.largeclasshomework.util

import com.blankj.utilcode.util.FileUtils

import java.io.File

object FileUtilsKt {

    @JvmStatic
    fun isFileExists(path: String?): Boolean {
        if (path == null || path.isEmpty()) return false
        return FileUtils.isFileExists(File(path))
    }

    @JvmStatic
    fun isFileExists(file: File?): Boolean {
        if (file == null) return false
        return FileUtils.isFileExists(file)
    }
}

/**
 * Whether the file at this path exists.
 */
fun String?.isFileExists(): Boolean = FileUtilsKt.isFileExists(this)
