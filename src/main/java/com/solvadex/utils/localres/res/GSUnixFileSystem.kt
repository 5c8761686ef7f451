package com.solvadex.utils.localres.res

import java.io.File

/**
 * 基于 java.io.File 的文件系统。
 */
class GSUnixFileSystem : GSFileSystem {
    override fun exists(file: GSFile): Boolean = File(file.path).exists()

    override fun delete(file: GSFile): Boolean = File(file.path).delete()
}
