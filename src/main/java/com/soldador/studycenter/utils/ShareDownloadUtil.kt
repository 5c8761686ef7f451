/*
 * Downloads a file over HTTP into the device's public Downloads directory and reports the result
 * through ShareDownloadCallBack. downloadSharePic enqueues an OkHttp call. On a response, it
 * appends fileName to getDownloadDir and rejects any path that isInDownloadDir resolves outside
 * that directory. It then streams the body to disk with FileIOUtils, forwarding progress as it
 * goes. Success, network failures, bad HTTP status and write failures are handed back through
 * ViewUtil.runOnUiThread.
 */
package com.soldador.studycenter.utils

import android.os.Environment
import com.blankj.utilcode.util.FileIOUtils
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.ViewUtil
import com.lzy.okgo.https.HttpsUtils
import java.io.File
import java.io.IOException
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object ShareDownloadUtil {

    interface ShareDownloadCallBack {
        fun onDownloadFailed(e: IOException)
        fun onDownloadProgress(progress: Double)
        fun onDownloadSuccess(path: String)
    }

    /**
     * The trailing separator lets callers append a bare name, e.g. ".../Download/" + "a.png".
     */
    fun getDownloadDir(): String {
        return Environment.getExternalStorageDirectory().absolutePath + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator
    }

    /**
     * Canonical paths resolve ".." and symlinks, so "../x.png" lands outside the base and fails
     * the prefix test. The separator appended to base stops a sibling such as "DownloadX" from
     * matching. An IOException while resolving counts as outside.
     */
    private fun isInDownloadDir(path: String): Boolean {
        return try {
            val base = File(getDownloadDir()).canonicalPath + File.separator
            File(path).canonicalPath.startsWith(base)
        } catch (e: IOException) {
            false
        }
    }

    private fun createSSLSocketFactory(): SSLSocketFactory? {
        var ssfFactory: SSLSocketFactory? = null

        try {
            val tm = HttpsUtils.UnSafeTrustManager()

            val sc = SSLContext.getInstance("TLS")
            sc.init(null, arrayOf(tm), SecureRandom())

            ssfFactory = sc.socketFactory
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ssfFactory
    }

    @JvmStatic
    fun downloadSharePic(url: String, fileName: String, callBack: ShareDownloadCallBack?) {
        // A fresh client with default settings is built for each download.
        val client = OkHttpClient.Builder()
                .build()
        val request = Request.Builder().url(url).build()
        client.newCall(request).enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                LogUtil.e("下载失败+ $e")
                ViewUtil.runOnUiThread(Runnable {
                    callBack?.onDownloadFailed(e)
                })
            }

            override fun onResponse(call: Call, response: Response) {
                // A non-2xx status is closed right away so its connection is released, and no file
                // is created.
                if (!response.isSuccessful) {
                    response.close()
                    LogUtil.e("下载失败+ code: ${response.code()}")
                    ViewUtil.runOnUiThread(Runnable {
                        callBack?.onDownloadFailed(IOException("Unexpected code: ${response.code()}"))
                    })
                    return
                }
                // fileName is appended unchecked and may contain subfolders or "..". The
                // containment check below is what keeps the write inside Downloads.
                val filePath = getDownloadDir() + fileName
                if (!isInDownloadDir(filePath)) {
                    response.close()
                    LogUtil.e("下载失败+ invalid file name: $fileName")
                    callBack?.onDownloadFailed(IOException("Invalid file name: $fileName"))
                    return
                }
                val inputStream = response.body()?.byteStream()
                // The boolean result selects the success or failure callback. The progress
                // listener runs on this OkHttp worker thread, so onDownloadProgress is called
                // directly rather than posted.
                val writeFileFromIS = FileIOUtils.writeFileFromIS(filePath, inputStream, object : FileIOUtils.OnProgressUpdateListener {
                    override fun onProgressUpdate(downloadProgress: Double) {
                        LogUtil.i("下载进度：$downloadProgress")
                        callBack?.onDownloadProgress(downloadProgress)
                    }

                })
                // Closed only after the stream has been fully consumed by the write above.
                response.close()
                if (writeFileFromIS) {
                    ViewUtil.runOnUiThread(Runnable {
                        callBack?.onDownloadSuccess(filePath)
                    })
                } else {
                    ViewUtil.runOnUiThread(Runnable {
                        callBack?.onDownloadFailed(IOException("Failed to write file: $filePath"))
                    })
                }
            }

        })
    }
}
