package com.soldador.newgrouplive.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * Cuts a room's background picture to the screen's proportions (its middle part), so it fills the
 * room without being stretched. The bitmap made is kept until release.
 */
class ClipBitmapUtils {

    companion object {
        private var ecInstance: ClipBitmapUtils? = null

        /** The excellent course's own instance. */
        @JvmStatic
        fun getEcInstance(): ClipBitmapUtils {
            return ecInstance ?: ClipBitmapUtils().also { ecInstance = it }
        }
    }

    private var bitmap: Bitmap? = null

    /** The background cut to the screen's proportions; null when the picture can't be decoded. */
    fun getBgDrable(context: Context, resId: Int): Drawable? {
        val source = BitmapFactory.decodeResource(context.resources, resId) ?: return null
        val metrics = context.resources.displayMetrics
        if (metrics.widthPixels <= 0 || metrics.heightPixels <= 0) {
            return BitmapDrawable(context.resources, source)
        }
        val screenRatio = metrics.widthPixels.toFloat() / metrics.heightPixels
        var width = source.width
        var height = (width / screenRatio).toInt()
        if (height > source.height) {
            height = source.height
            width = (height * screenRatio).toInt()
        }
        val clipped = Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2,
            width.coerceAtLeast(1), height.coerceAtLeast(1))
        release()
        bitmap = clipped
        return BitmapDrawable(context.resources, clipped)
    }

    fun release() {
        bitmap = null
    }
}
