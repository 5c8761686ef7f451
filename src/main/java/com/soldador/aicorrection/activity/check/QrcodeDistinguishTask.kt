/*
 * Decodes a QR code from each photo in the check screen's list. Each decode uses only the region
 * given by the photo's location, widened by the screen's OFFSET and kept inside the bitmap. A
 * decoded string of the form "a-b" fills the photo's class type and lesson ids and sets the shared
 * flag. An empty result, a malformed result or an error marks the photo with status 2. When the
 * loop is done, a result task is posted to the activity's handler, and it reads the flag.
 */
package com.soldador.aicorrection.activity.check

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.BitmapUtil
import java.io.FileInputStream
import kotlin.jvm.internal.Ref

/**
 * 批量识别照片中的二维码
 */
internal class QrcodeDistinguishTask(val activity: CheckPhotoQrcodeActivity, val isHasCanCheckQRCode: Ref.BooleanRef) : Runnable {

    override fun run() {
        // A null or empty list skips the loop, but the result task is still posted, so the flag
        // keeps whatever value it was given.
        if (activity.mPhotoStatusBeans != null && activity.mPhotoStatusBeans?.size!! > 0) {
            for (item in activity.mPhotoStatusBeans!!) {
                // Photos without exactly four location values are skipped and keep their current
                // status.
                if (item.location != null && item.location!!.size == 4) {
                    val fileInputStream = FileInputStream(item.path)
                    var photoBitmap = fileInputStream.use { BitmapFactory.decodeStream(it) }
                    val degree = BitmapUtil.readPictureDegree(item.path)
                    // A degree of zero leaves the decoded bitmap as it is.
                    if (degree != 0) {
                        /**
                         * 旋转照片角度
                         */
                        photoBitmap = BitmapUtil.rotaingImageView(degree, photoBitmap)
                    }
                    var x = item.location!![0]
                    var y = item.location!![1]
                    var width = item.location!![2]
                    var height = item.location!![3]

                    //扩充OFFSET像素大小
                    x = if (x < activity.OFFSET) 0 else x - activity.OFFSET
                    y = if (y < activity.OFFSET) 0 else y - activity.OFFSET
                    // If the widened box would pass the right or bottom edge, the size is cut so
                    // the crop runs exactly to that edge.
                    width = if (photoBitmap.width < x + width + activity.OFFSET * 2) photoBitmap.width - x else width + activity.OFFSET * 2
                    height = if (photoBitmap.height < y + height + activity.OFFSET * 2) photoBitmap.height - y else height + activity.OFFSET * 2
                    var qrString: String? = ""
                    try {
                        // Bitmap.createBitmap throws if the crop falls outside the bitmap, and the
                        // catch below turns that into status 2.
                        qrString = QRCodeDecoder.syncDecodeQRCode(Bitmap.createBitmap(photoBitmap, x, y, width, height))
                        if (TextUtils.isEmpty(qrString)) {
                            item.status = 2
                        } else {
                            // "A-B" gives classTypeId A and lessonId B. "A-B-C" or a code with no
                            // dash fails the size check.
                            val splitResult = qrString!!.split("-")
                            if (splitResult.size == 2) {
                                // The flag is never set back to false here, so one success among
                                // many failures is enough.
                                isHasCanCheckQRCode.element = true
                                item.classTypeId = splitResult[0]
                                item.lessonId = splitResult[1]
                            } else {
                                item.status = 2
                            }
                        }
                        LogUtil.d("qrString: $qrString")
                    } catch (e: Exception) {
                        item.status = 2
                        LogUtil.d("qrString: $e")
                    }
                }
            }
        }
        // The result is handed over once, after all photos, through the activity's handler.
        activity.mHandler.post(QrcodeDistinguishResultTask(this))
    }
}
