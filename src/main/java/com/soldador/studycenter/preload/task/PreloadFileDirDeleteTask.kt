/*
 * Empties the preload cache root directory on a background thread and reports the result to a
 * GamePreloadService.FileDeleteListener on the main thread. doInBackground stores the outcome and
 * any exception message in fields that onPostExecute reads. onDestroy cancels the task and drops
 * the listener.
 */
package com.soldador.studycenter.preload.task

import android.os.AsyncTask

import com.blankj.utilcode.util.FileUtils
import com.soldador.studycenter.preload.helper.PreloadCacheHelper
import com.solvadex.routers.download.GamePreloadService

/**
 * 预加载文件删除
 */
class PreloadFileDirDeleteTask(listener: GamePreloadService.FileDeleteListener?) : AsyncTask<String, Void, Boolean>() {

    var callback: GamePreloadService.FileDeleteListener? = listener
    private var deleteStatus = false
    private var failedMsg:String? = null

    override fun doInBackground(vararg params: String?): Boolean {

        try {
            deleteStatus = FileUtils.deleteAllInDir(PreloadCacheHelper.PRELOAD_ROOT_PATH)
        } catch (e: Throwable) {
            deleteStatus = false
            failedMsg = e.message
        }
        return deleteStatus
    }

    override fun onPostExecute(result: Boolean) {
        super.onPostExecute(result)
        if (result) {
            callback?.onSuccess()
        } else {
            // An empty message is passed when deleteAllInDir returned false without throwing.
            callback?.onFailed(failedMsg?:"")
        }
    }

    fun onDestroy() {
        try {
            if (!isCancelled) {
                // Once cancelled, AsyncTask runs onCancelled instead of onPostExecute, so no
                // result reaches the listener.
                cancel(true)
            }
            callback?.let {
                callback = null
            }
        } catch (e: Exception) {
        }
    }
}
