package com.solvadex.utils.localres.res

/**
 * 文件系统操作。
 */
interface GSFileSystem {
    fun exists(file: GSFile): Boolean

    fun delete(file: GSFile): Boolean
}
