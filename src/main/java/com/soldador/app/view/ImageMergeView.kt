/*
 * Builds one picture from a stack of layer image files under the HyConfig resource image folder
 * and shows it in this image view. Each showImage overload turns its input into file names.
 * getBitmapForCode decodes each file through a soft-reference cache keyed by name, and mergeBitmap
 * draws the layers in order onto a new bitmap kept in mShowBitmap. cleanBitmap recycles that
 * result, so a bitmap taken earlier from getBitmap must not be used after it.
 */
package com.soldador.app.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.soldador.app.entity.image.PersonImageDecoration
import com.soldador.app.utils.HyConfig
import java.io.File
import java.io.FileInputStream
import java.lang.ref.SoftReference

class ImageMergeView : AppCompatImageView {


    constructor(context: Context?) : super(context!!) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {}

    /**
     * Decoded layers keyed by file name; the runtime may clear soft references under memory
     * pressure, and a cleared or recycled entry is decoded again.
     */
    private val mDressSelfHashmap = HashMap<String, SoftReference<Bitmap?>>()
    private var mShowBitmap: Bitmap? = null

    /**
     * Both overloads lock this view, so two merges never write mShowBitmap at once.
     */
    @Synchronized
    fun showImage(list: ArrayList<PersonImageDecoration>) {
        val bitmaps = ArrayList<Bitmap?>()
        list.forEach {
            // A decoration with no image name is looked up as the file "0".
            bitmaps.add(getBitmapForCode(it.adornImgName ?: "0"))
        }
        try {
            // If mergeBitmap returns early, this shows the previous merge again; exceptions and
            // out-of-memory errors are swallowed, leaving the view as it was.
            mergeBitmap(bitmaps)
            setImageBitmap(mShowBitmap)
        } catch (e: Exception) {
        } catch (e: OutOfMemoryError) {

        }
    }

    /**
     *
     * 合成
     * @param images  拼接 1234,1234
     */
    @Synchronized
    fun showImage(images: String) {
        // "1234,1234" gives two names, and each is read as its own file.
        val list = images.split(",")
        val bitmaps = ArrayList<Bitmap?>()
        list.forEach {
            bitmaps.add(getBitmapForCode(it))
        }
        try {
            mergeBitmap(bitmaps)
            setImageBitmap(mShowBitmap)
        } catch (e: Exception) {
        } catch (e: OutOfMemoryError) {

        }
    }

    /**
     * 获取单个bitmap
     */
    private fun getBitmapForCode(code: String): Bitmap? {
        val url = HyConfig.getHyResourceImagePath() + File.separator + code
        val f = File(url)
        // A missing file gives null, which mergeBitmap skips in later slots.
        if (!f.exists()) {
            return null
        }

        var returnBitmap: Bitmap? = null
        var baseBitmap: Bitmap? = null
        try {
            if (mDressSelfHashmap.containsKey(code)) {
                val reference = mDressSelfHashmap[code]
                baseBitmap = reference?.get()
                if (null == baseBitmap || baseBitmap.isRecycled) {
                    baseBitmap = FileInputStream(f).use { BitmapFactory.decodeStream(it) }
                }
            } else {
                baseBitmap = FileInputStream(f).use { BitmapFactory.decodeStream(it) }
            }

            // The entry is written even on a cache hit, so a freshly decoded bitmap replaces a
            // cleared one.
            mDressSelfHashmap[code] = SoftReference(baseBitmap)
            returnBitmap = baseBitmap
        } catch (e: Exception) {
        } catch (e: OutOfMemoryError) {
        }
        return returnBitmap
    }


    /**
     * 合并bitmap
     * @param bitmaps
     */
    private fun mergeBitmap(bitmaps: ArrayList<Bitmap?>?) {
        // Fewer than two layers, or any recycled layer, leaves mShowBitmap unchanged.
        if (null == bitmaps || bitmaps.size < 2) {
            return
        }
        for (bitmap in bitmaps) {
            if (null != bitmap && bitmap.isRecycled) {
                return
            }
        }
        // The first layer fixes the size. If it is null, width 0 makes createBitmap throw, which
        // showImage catches. Later layers are drawn at the top-left, so larger ones are clipped.
        val bitmap = Bitmap.createBitmap(bitmaps.get(0)?.width ?: 0, bitmaps.get(0)?.height
                ?: 0, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        bitmaps.get(0)?.let {
            canvas.drawBitmap(it, Matrix(), null)//因为之前已经设置了大小合适的底图这里只需要绘制衣服配件即可

        }
        // Layers 2 to n are drawn in list order, so later entries cover earlier ones.
        for (i in 0 until bitmaps.size - 1) {
            val bmp = bitmaps.get(i + 1)
            if (bmp != null) {
                canvas.drawBitmap(bmp, 0F, 0F, null)
            }
        }
        mShowBitmap = bitmap
    }


    fun getBitmap(): Bitmap? = mShowBitmap

    /**
     * 回收Bitmap
     */
    fun cleanBitmap() {
        // Cached layers are untouched here, because mergeBitmap always draws into a new bitmap.
        try {
            mShowBitmap?.recycle()
            mShowBitmap = null
        } catch (e: Exception) {

        }

    }
}
