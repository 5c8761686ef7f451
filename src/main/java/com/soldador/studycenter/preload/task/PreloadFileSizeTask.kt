/*
 * Computes the size of a path, or of the preload root when no argument is given, on a background
 * thread and passes a readable size string to a LoadFileSizeListener. The companion helpers
 * resolve the path to a File and sum directory contents recursively. They map missing, non-file or
 * zero-length results to an empty string, which doInBackground turns into FILE_SIZE_EMPTY. When
 * that value comes back, onPostExecute clears the preload shared-preference cache before
 * reporting. onDestroy cancels the task, drops the listener and removes queued handler posts.
 */
package com.soldador.studycenter.preload.task

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.studycenter.preload.helper.PreloadCacheHelper

import java.io.File

/**
 * 预加载文件大小获取异步任务
 */
class PreloadFileSizeTask(listener: PreloadFileSizeTask.LoadFileSizeListener?) : AsyncTask<String, Void, String>() {

    companion object {
        const val FILE_SIZE_EMPTY = "0.0M"

        fun getSize(filePath: String): String {
            return getSize(FileUtils.getFileByPath(filePath));
        }

        private fun getSize(file: File?): String {
            if (file == null) {
                return ""
            }
            return (if (file.isDirectory) {
                getDirSize(file);
            } else {
                getFileSize(file);
            })
        }


        private fun getDirSize(dir: File): String {
            val len = getDirLength(dir);
            // An empty or missing directory sums to 0, gives an empty string and is reported as
            // FILE_SIZE_EMPTY.
            return if (len == -1L) "" else if (len == 0L) "" else ConvertUtils.byte2FitMemorySize(len, 1);
        }

        private fun getFileSize(file: File): String {
            val len = getFileLength(file);
            return if (len == -1L) "" else if (len == 0L) "" else ConvertUtils.byte2FitMemorySize(len, 1);
        }

        private fun getFileLength(file: File): Long {
            // -1 marks a path that is not a regular file, for example one that does not exist.
            return if (!FileUtils.isFile(file)) -1L else  file.length();
        }

        private fun getDirLength(dir: File): Long {
            if (!FileUtils.isDir(dir)) {
                return 0L;
            }
            var len: Long = 0L;
            // A null listing, such as for an unreadable directory, contributes 0 to the total.
            val files = dir.listFiles();
            if (files != null) {
                for (file in files) {
                    // Recursion adds the sizes of nested subdirectories at any depth.
                    len += if (file.isDirectory) getDirLength(file) else file.length();
                }
            }
            return len;
        }
    }


    var callback: PreloadFileSizeTask.LoadFileSizeListener? = listener
    private val handler = Handler(Looper.getMainLooper())

    override fun doInBackground(vararg params: String?): String {

        var fileSize = ""
        try {
            fileSize = if (params.isNotEmpty()) {
                getSize(params[0] ?: "")
            } else {
                getSize(PreloadCacheHelper.PRELOAD_ROOT_PATH)
            }
        } catch (e: Exception) {
            // Posted to the main looper because this method runs on a worker thread. fileSize then
            // stays empty, so onSuccess later also fires with FILE_SIZE_EMPTY.
            handler.post {
                callback?.onFailed(e.message?:"")
                NGLog.e("获取互动题编辑器文件大小失败 ${e.message}")
            }
        }

        if (TextUtils.isEmpty(fileSize)) {
            return FILE_SIZE_EMPTY
        }
        if ("-1" == fileSize) {
            return FILE_SIZE_EMPTY
        }
        return fileSize
    }

    override fun onPostExecute(result: String) {
        NGLog.i("获取互动题编辑器文件大小成功 FileSize = $result")
        if (FILE_SIZE_EMPTY == result) {
            // For example, an empty preload directory sums to 0, becomes "" and then "0.0M", and
            // the stale cache entries are cleared.
            PreloadCacheHelper.clearAllSpCache()
        }
        callback?.onSuccess(result)
    }

    override fun onCancelled() {
        NGLog.i("获取互动题编辑器文件任务已取消")
    }

    fun onDestroy() {
        try {
            if (!isCancelled) {
                cancel(true)
            }
            callback?.let {
                callback = null
            }
            // Passing null removes every pending post, including any failure callback queued by
            // doInBackground.
            handler.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
        }
    }

    interface LoadFileSizeListener {
        fun onFailed(failed: String)
        fun onSuccess(size: String)
    }

}
