/*
 * Reads local files for a localization manager and, when a file is missing, fetches it as a zip
 * archive and unpacks it. read reports a found file through the listener's onReadSuccess.
 * Otherwise it asks the listener for a source URL and an unzip target through onConfig. download
 * then saves the archive, unpacks it and calls read again. readCount is shared across all calls,
 * so its value decides whether a missing file may start a download.
 */
package com.solvadex.utils.localres

import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.FileDownloadCallback
import com.solvadex.utils.ZipUtil
import com.solvadex.utils.localres.res.GSConfig
import com.solvadex.utils.localres.res.GSFile
import com.solvadex.utils.localres.res.GSReadFileListener
import com.lzy.okgo.model.Response
import java.io.File

class GSLocalFileManager(var readCount: Int = 0): GSLocalizationManager() {

    override fun read(filePath: String, listener: GSReadFileListener?): GSFile? {
        // The count rises before the existence check, so successful reads also use up the one
        // download chance. The re-read after unpacking sees a count of at least 2, so it cannot
        // loop into another download.
        readCount += 1
        var gsFile = GSFile(filePath)
        if (gsFile.exists()) {
            listener?.onReadSuccess(gsFile)
            return gsFile
        }
        // Only the first missing read asks for a download source
        if (readCount < 2) {
            // Nothing downloads until the listener calls configFileUrl. With a null listener, a
            // missing file just yields null.
            listener?.onConfig(object : GSConfig {
                override fun configFileUrl(fileUrl: String, targetUrl: String) {
                    listener?.onStartDownload()
                    download(fileUrl, targetUrl, filePath, listener)
                }
            })
        }
        // The download runs after this return, so callers learn of the file later through
        // onReadSuccess.
        return null
    }

    override fun delete(filePath: String): Boolean {
        var gsFile = GSFile(filePath)
        if (gsFile.exists()) {
            return gsFile.delete()
        }
        return false
    }

    private fun download(url: String, targetUrl: String, filePath: String, listener: GSReadFileListener?) {
        // Every download is saved under the same archive name.
        GSRequest.download(url, "update.zip", object : FileDownloadCallback() {
            override fun onDownloadProcess(process: Float) {
                LogUtil.e("hy download process = $process")
                listener?.onDownloading(process)
            }

            override fun onResponseSuccess(response: Response<File>?, code: Int, file: File?) {
                LogUtil.w("下载完成")
                file?.let {
                    file.absolutePath?.let {
                        var flag = ZipUtil.upZipFile(it, targetUrl)
                        if (flag) {
                            // A successful re-read calls onReadSuccess itself; only a
                            // still-missing file is reported as a failure.
                            read(filePath, listener) ?: listener?.onDownloadFail("文件不存在")
                        } else {
                            listener?.onDownloadFail("解压失败")
                        }
                    }
                } ?: listener?.onDownloadFail("下载失败")
            }

            override fun onResponseError(response: Response<File>?, code: Int, message: String?) {
                LogUtil.w("下载失败$message")
                listener?.onDownloadFail("下载失败$message")
            }
        })
    }

}
