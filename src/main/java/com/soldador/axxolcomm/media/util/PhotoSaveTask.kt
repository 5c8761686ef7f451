/*
 * Saves the last captured photo to the public camera folder on a background thread. start takes
 * the raw bytes and rotation stored in PhotoDataTransHelper, picks a free file name and runs
 * FileSaveTask. That task sizes the image with CamSizeUtil, rotates it and writes a JPEG. The
 * outcome goes to the given FileSaveListener or, when there is none, is posted as an
 * EventCamResult on the default EventBus. start is ignored while the current task is running.
 */
package com.soldador.axxolcomm.media.util

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment

import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.soldador.axxolcomm.media.cam.entity.EventCamResult

import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.EventBus

object PhotoSaveTask {

    private var mSaveTask: FileSaveTask? = null

    fun start(listener: FileSaveListener? = null) {
        val bytes: ByteArray? = PhotoDataTransHelper.getSrcCamData()
        if (bytes == null || bytes.isEmpty()) {
            return
        }
        // isRunning is set in onPreExecute, which runs inside execute, so a second start made
        // right after the first is already refused.
        if (mSaveTask != null && mSaveTask!!.isRunning) return

        val filenamePrefix = "IMG_"
        // Saves to the public DCIM/Camera folder as IMG_ plus yyyyMMdd_HHmmss, adding a numeric
        // suffix when that path already exists.
        val rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath + File.separator + "Camera"
        val timeFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
        val basePath = rootDir + File.separator + filenamePrefix + TimeUtils.date2String(Date(), timeFormat)
        var filePath = basePath + ".jpg"
        var index = 1
        // If IMG_<stamp>.jpg exists, the loop tries IMG_<stamp>_1.jpg, then _2 and so on until it
        // finds a free name.
        while (File(filePath).exists()) {
            filePath = basePath + "_" + index++ + ".jpg"
        }

        mSaveTask = FileSaveTask(this@PhotoSaveTask, listener)
        // The parameter order of path, bytes and degrees must match the indexes that
        // doInBackground reads.
        mSaveTask?.execute(filePath, bytes, PhotoDataTransHelper.degreesWhenCapture)
    }

    fun cancel() {
        mSaveTask?.cancel(true)
        mSaveTask = null
        mSaveTask?.isRunning = false
    }

    private class FileSaveTask : AsyncTask<Any, Any, String> {

        private var weakOuter: WeakReference<PhotoSaveTask>? = null
        private var listener : FileSaveListener? = null

        var isRunning = false

        constructor() {

        }

        constructor(outer: PhotoSaveTask, listener : FileSaveListener?) {
            this.weakOuter = WeakReference(outer)
            this.listener = listener
        }

        override fun onPreExecute() {
            isRunning = true
        }

        /**
         * Returns the saved path, or an empty string on any failure, including a null or zero-size
         * bitmap or out of memory; onPostExecute treats an empty result as failure.
         */
        override fun doInBackground(vararg params: Any?): String {

            val path = params[0] as String
            val data = params[1] as ByteArray

            var isSuccess = false
            try {
                var bitmap: Bitmap? = CamSizeUtil.calFinalBitmap(data)
                if (bitmap == null || bitmap!!.width == 0 || bitmap!!.height == 0)
                    isSuccess = false
                else {
                    val degrees = params[2] as Int
                    if (degrees != 0) {
                        // Rotates about the image center and recycles the unrotated bitmap.
                        bitmap = ImageUtils.rotate(bitmap, degrees, (bitmap!!.width * 1f)/2f, (bitmap!!.height * 1f)/2f, true)
                    }
                    isSuccess = ImageUtils.save(bitmap, path, Bitmap.CompressFormat.JPEG, true)
                }
            } catch (oom: OutOfMemoryError) {}

            return if (isSuccess) path else ""
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            if (!result.isNullOrEmpty()) {
                val list = arrayListOf(result)

                // The scan broadcast lets the media store list the new file in gallery apps.
                notifyGallery(result)

                // success returns Unit, so the EventBus branch runs only when there is no
                // listener; exactly one of the two is notified.
                listener?.success(list) ?: EventBus.getDefault().post(EventCamResult(true, 0, list))
            } else {
                listener?.failed() ?: EventBus.getDefault().post(EventCamResult(false, 0))
            }

            isRunning = false
        }

        /**
         * Runs on the main thread after cancel(true); a listener hears cancel, while EventBus
         * subscribers receive the same failure event as a failed save.
         */
        override fun onCancelled() {
            super.onCancelled()
            isRunning = false

            listener?.cancel() ?: EventBus.getDefault().post(EventCamResult(false, 0))
        }

        fun notifyGallery(path: String) {
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri = Uri.fromFile(File(path))
            intent.data = uri
            Utils.getApp().sendBroadcast(intent)
        }
    }

    /**
     * Callbacks run on the main thread from onPostExecute or onCancelled; success receives a
     * one-item list holding the saved path.
     */
    interface FileSaveListener {
        fun success(data: ArrayList<String>)

        fun failed()

        fun cancel()
    }
}
