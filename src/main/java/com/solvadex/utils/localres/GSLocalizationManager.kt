package com.solvadex.utils.localres

import com.solvadex.utils.localres.res.GSFile
import com.solvadex.utils.localres.res.GSReadFileListener

/**
 * 本地资源文件的读取与删除。
 */
abstract class GSLocalizationManager {

    /**
     * 文件存在时返回它并回调 onReadSuccess，否则返回 null。
     */
    abstract fun read(filePath: String, listener: GSReadFileListener?): GSFile?

    abstract fun delete(filePath: String): Boolean
}
