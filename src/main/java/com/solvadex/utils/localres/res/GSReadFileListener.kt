package com.solvadex.utils.localres.res

/**
 * 读取本地资源文件的过程回调。
 */
interface GSReadFileListener {
    fun onReadSuccess(file: GSFile)

    /**
     * 文件不存在时回调，调用 config.configFileUrl 开始下载。
     */
    fun onConfig(config: GSConfig)

    fun onStartDownload()

    fun onDownloading(process: Float)

    fun onDownloadFail(message: String)
}
