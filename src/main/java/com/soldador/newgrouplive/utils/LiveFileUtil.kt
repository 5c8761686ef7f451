package com.soldador.newgrouplive.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/**
 * Files the room's Lottie animations read: their images are copied from the assets into the app's
 * files, and a group's icon replaces one image of the PK animation there.
 */
object LiveFileUtil {

    /** The PK animation's image folder under filesDir. */
    const val pkFilePath = "/imgpk"

    /** Writes the drawable, scaled to width x height, as the PNG fileName in dirPath. */
    @JvmStatic
    fun changeResource(context: Context, dirPath: String, resId: Int, fileName: String, width: Int, height: Int) {
        val bitmap = BitmapFactory.decodeResource(context.resources, resId) ?: return
        val scaled = Bitmap.createScaledBitmap(bitmap, width, height, true)
        val dir = File(dirPath)
        dir.mkdirs()
        FileOutputStream(File(dir, fileName)).use { scaled.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Copies the asset folder's files into destPath. */
    @JvmStatic
    fun copyLottieImage(context: Context, assetDir: String, destPath: String) {
        val names = context.assets.list(assetDir) ?: return
        val dest = File(destPath)
        dest.mkdirs()
        names.forEach { name ->
            context.assets.open("$assetDir/$name").use { input ->
                FileOutputStream(File(dest, name)).use { input.copyTo(it) }
            }
        }
    }

    /** The group animation's images (asset folder "images") go to filesDir/download. */
    @JvmStatic
    fun copyLottieImg(context: Context) {
        copyLottieImage(context, "images", "${context.filesDir}/download")
    }
}
