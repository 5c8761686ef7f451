/*
 * Checks whether a path or File points to an existing file, treating null or empty input as absent
 * before delegating to FileUtils.
 */
package com.soldador.axxolcomm.media.util

import com.blankj.utilcode.util.FileUtils

import java.io.File

import kotlin.jvm.JvmStatic

object FilePathCheckUtil {

    @JvmStatic
    fun isFileExists(path: String?) : Boolean {
        if (path == null || path.isEmpty()) return false

        return  FileUtils.isFileExists(File(path))
    }

    @JvmStatic
    fun isFileExists(file: File?): Boolean {
        if (file == null) return false

        return FileUtils.isFileExists(file)
    }
}
