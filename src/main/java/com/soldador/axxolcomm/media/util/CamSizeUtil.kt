/*
 * Decodes captured JPEG bytes into a Bitmap sized to the camera preview. It reads only the image
 * bounds first. If the image is smaller than the preview in both dimensions, it decodes it as-is;
 * otherwise it decodes it fully and scales it to the preview size, with width and height swapped
 * in portrait. previewWidth and previewHeight must be set beforehand, and isLandscape is read from
 * the app context at call time.
 */
package com.soldador.axxolcomm.media.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils

object CamSizeUtil {
    const val TAG = "CamSizeUtil"

    /**
     * These are the scaling target; while either stays 0, the photo is decoded and returned at
     * full size without scaling.
     */
    var previewWidth = 0
    var previewHeight = 0

    fun calFinalBitmap(data: ByteArray?): Bitmap? {

        if (data == null || data.isEmpty()) {
            return null
        }

        var bitmap: Bitmap? = null

        val bitmapOptions = BitmapFactory.Options()
        bitmapOptions.inJustDecodeBounds = true

        try {
            BitmapFactory.decodeByteArray(data, 0, data.size, bitmapOptions)

            LogUtils.dTag(TAG, "preview , width = $previewWidth, height = $previewHeight")
            LogUtils.dTag(TAG, "real , width = ${bitmapOptions.outWidth}, height = \$${bitmapOptions.outHeight}")
            LogUtils.dTag(TAG, "screen , width = ${ScreenUtils.getScreenWidth()}, height = \$${ScreenUtils.getScreenHeight()}")

            val realWidth = bitmapOptions.outWidth
            val realHeight = bitmapOptions.outHeight
            var newW = 0
            var newH = 0
            // For a 1920x1080 preview held in portrait, the target becomes 1080x1920, so a
            // 4000x3000 photo is scaled to exactly 1080x1920 with no aspect ratio kept.
            if (CamUtil.isLandscape()) {
                newW = previewWidth
                newH = previewHeight
            } else {
                newW = previewHeight
                newH = previewWidth
            }
            // Comparing against the rotated target means a photo only skips scaling when it
            // already fits inside the preview area.
            if (realWidth < newW && realHeight < newH) {
                return BitmapFactory.decodeByteArray(data, 0, data.size)
            }

            bitmapOptions.inJustDecodeBounds = false

            BitmapFactory.decodeByteArray(data, 0, data.size).also { bitmap = it }
            bitmap ?: return null

            if (bitmap!!.width == 0 || bitmap!!.height == 0) return null

            if (newW == 0 || newH == 0) {
                return bitmap
            }

            val finalBmp = ImageUtils.scale(bitmap, newW, newH, true)

            //回收原始图像
            if (!bitmap!!.isRecycled && finalBmp != bitmap) {
                bitmap!!.recycle()
            }

            return finalBmp

        } catch (oom: OutOfMemoryError) {
            // After out of memory, the method falls through and returns the fully decoded unscaled
            // bitmap if decoding got that far, otherwise null.
            oom.printStackTrace()
        }

        return bitmap
    }
}
