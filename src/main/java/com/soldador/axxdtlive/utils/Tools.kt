/*
 * Provides helpers for touch hit-testing and chat emoji rendering. getFace scans text for
 * "[:/name]" tags, looks each name up in imgList, and loads the matching PNG from assets under
 * "dtface/". It then scales the image with getNewBitmap and lays it over the tag as an image span.
 * imgList is also read by InputSoftWindow to build and insert the same tags, so both sides depend
 * on its keys.
 */
package com.soldador.axxdtlive.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import com.soldador.axxolcomm.utils.catch_
import com.soldador.axxolcomm.utils.logD
import java.util.regex.Pattern

object Tools {

    /**
     * Compares the event's x and y against the view's rectangle in window coordinates, as reported
     * by getLocationInWindow.
     */
    fun isInView(event: MotionEvent?, view: View?): Boolean {
        if (event == null || view == null) {
            return false
        }
        val location = IntArray(2)
        view.getLocationInWindow(location)
        // The bounds are strict, so a touch exactly on an edge counts as outside; for a view at
        // (100, 50) sized 40x20, x must be between 101 and 139.
        return event.x > location[0] && event.x < location[0] + view.width &&
                event.y > location[1] && event.y < location[1] + view.height
    }

    /**
     * emoji 文件名
     */
    val imgList: Map<String, String> = mapOf(
        "爱心" to "dt_face01",
        "可爱" to "dt_face02",
        "口罩" to "dt_face03",
        "调皮" to "dt_face04",
        "害怕" to "dt_face05",
        "怒" to "dt_face06",
        "大哭" to "dt_face07",
        "流泪" to "dt_face08",
        "哭笑" to "dt_face09",
        "色" to "dt_face10",
        "惊讶" to "dt_face11",
        "疑问" to "dt_face12",
        "拍手" to "dt_face13",
        "666" to "dt_face14"
    )

    /**
     * 表情匹配
     */
    fun getFace(context: Context?, content: String?): SpannableStringBuilder {
        // Null or empty input returns an unstyled builder, with an empty string standing in for
        // null.
        if (context == null || content == null || content.isEmpty()) {
            return SpannableStringBuilder(content ?: "")
        }

        val builder = SpannableStringBuilder(content)
        // The lazy group stops at the first closing bracket, so "[:/可爱][:/色]" yields two separate
        // matches.
        val p = Pattern.compile("\\[:/(.+?)\\]", Pattern.CASE_INSENSITIVE)
        val m = p.matcher(content)
        // split on the literal delimiter text, not on a regex
        val chars = content.split("\\[(.+?)]")
        var index = -1
        while (m.find()) {
            val tempText = m.group()
            catch_ {
                // index counts the matches so far, starting from -1, and is used after the loop to
                // tell whether any tag was found.
                index++
                if (index < (chars.size - 1)) {
                    builder.append(chars[index])
                }
                // Strips the three-character "[:/" prefix and the trailing "]", so "[:/爱心]" gives
                // the key "爱心", which maps to "dt_face01.png"; an unknown key gives "null.png".
                val imageName = imgList[tempText.substring(3, tempText.length - 1)]
                val fileName = "$imageName.png"
                logD(fileName)
                val bitmap = context.assets.open("dtface/$fileName").use {
                    BitmapFactory.decodeStream(it)
                }
                // Every face is drawn as a 20dp square, converted to pixels for the current screen
                // density.
                val faceSize = ScreenDisplayUtil.dip2px(context, 20f)
                val bitmapNew: Bitmap? = getNewBitmap(bitmap, faceSize, faceSize)
                val span =
                    bitmapNew?.let { com.soldador.axxdtlive.view.ImageSpan(context, it) }
                // The span covers exactly the matched tag range, so the tag characters stay in the
                // text but are drawn as the image.
                builder.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        if (index != -1) {
            for (i in index + 1 until chars.size) {
                builder.append(chars[i])
            }
        }
        return builder
    }

    /**
     * 调整表情大小
     */
    fun getNewBitmap(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap? {
        // 获得图片的宽高
        val width: Int = bitmap.width
        val height: Int = bitmap.height
        // 取得想要缩放的matrix参数
        val matrix = Matrix()
        // Scale factors are target size over source size per axis; a 40x40 source scaled to 60x60
        // gets 1.5 on both axes.
        matrix.postScale(newWidth / width.toFloat(), newHeight / height.toFloat())
        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }
}
