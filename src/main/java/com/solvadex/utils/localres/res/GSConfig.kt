package com.solvadex.utils.localres.res

/**
 * 文件不存在时，由调用方提供下载地址（fileUrl）与解压目录（targetUrl）。
 */
interface GSConfig {
    fun configFileUrl(fileUrl: String, targetUrl: String)
}
