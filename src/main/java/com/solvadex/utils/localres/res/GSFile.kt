package com.solvadex.utils.localres.res

/**
 * 本地资源文件，存在与删除由 GSFileSystem 判断和执行。
 */
class GSFile(val path: String) {

    private val fileSystem: GSFileSystem = GSDefaultFileSystem.getFileSystem()

    fun exists(): Boolean = fileSystem.exists(this)

    fun delete(): Boolean = fileSystem.delete(this)
}
