/*
 * Shows one captured homework photo in a zoomable PhotoView, taking it by position from the host
 * CheckPhotoQrcodeActivity. The raw file is displayed at once; then, on the activity's
 * single-thread pool, a marked copy is built and posted back to the main thread to replace it. The
 * bean's step picks the path: only step 0 goes to checkResult, and everything else goes to
 * recognitionResult.
 */
package com.soldador.aicorrection.activity.check

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.soldador.aicorrection.R
import com.soldador.aicorrection.activity.check.bean.PhotoStatusBean
import com.github.chrisbanes.photoview.PhotoView
import com.solvadex.utils.BitmapUtil
import com.brararel.base.STBaseFragment

import java.io.File
import java.io.FileInputStream

class CheckPhotoQrcodeFragment : STBaseFragment() {
    private var mPhotoStatusBean: PhotoStatusBean? = null
    private var containerView: ViewGroup? = null
    /**
     * A null position falls back to index 0 when the photo is looked up.
     */
    private var mPosition: Int? = null

    override fun initView(inflater: LayoutInflater, container: ViewGroup): View? {
        containerView = inflater.inflate(R.layout.aicorrection_item_check_photo_layout, container, false) as ViewGroup
        return containerView
    }

    /**
     * Call this before the view is created, since onViewCreated reads the position only once.
     */
    fun setPosition(position: Int?) {
        mPosition = position
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host activity is cast to CheckPhotoQrcodeActivity, so the fragment only works inside
        // that activity.
        mPhotoStatusBean = (activity as CheckPhotoQrcodeActivity).getPhoto(mPosition ?: 0)
        try {
            if (mPhotoStatusBean != null) {
                // A null step and any nonzero step both count as subjective-question recognition.
                if (mPhotoStatusBean!!.step == null || mPhotoStatusBean!!.step != 0) { //主观题识别
                    recognitionResult(mPhotoStatusBean!!)

                } else {//拍照结果
                    checkResult(mPhotoStatusBean!!)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 拍照识别结果
     */
    private fun checkResult(photoStatusBean: PhotoStatusBean) {
        // With a null path nothing is shown and nothing is drawn.
        photoStatusBean.path?.apply {
            // The unmarked file is shown first so the page is not blank while the marked copy is
            // built in the background.
            Glide.with(this@CheckPhotoQrcodeFragment)
                    .load(File(this))
                    .into(view!!.findViewById<PhotoView>(R.id.ivPhoto))

            val photoPath = this
            (activity as CheckPhotoQrcodeActivity).mSingleThreadPool.submit {
                // Both ids are required here; without them the unmarked photo stays on screen.
                if (mPhotoStatusBean?.classTypeId == null ||
                        mPhotoStatusBean?.lessonId == null
                ) {
                    return@submit
                }
                val photoStream = FileInputStream(photoPath)

                // use closes the stream once decoding finishes.
                var sourceBit: Bitmap? = photoStream.use { BitmapFactory.decodeStream(it) }
                //处理旋转的图片
                val degree = BitmapUtil.readPictureDegree(photoPath)
                // Only a nonzero degree triggers a rotation.
                if (degree != 0) {
                    sourceBit = BitmapUtil.rotaingImageView(degree, sourceBit)
                }

                if (sourceBit == null || sourceBit.isRecycled) {
                    return@submit
                }

                // The marks go onto a fresh bitmap of the same size and config, so sourceBit
                // itself is never drawn on.
                val watermarked = Bitmap.createBitmap(sourceBit.width, sourceBit.height, sourceBit.config)

                val canvasW = Canvas(watermarked)
                canvasW.drawBitmap(sourceBit, 0f, 0f, null)

                val rightBit = BitmapFactory.decodeResource(resources, R.drawable.aicorrection_icon_right)
                // location is read as [x, y, width, height]. Indices 2 and 3 size the icon, and 0
                // and 1 place its top-left corner. The destination rect uses the resized bitmap's
                // real size, so the icon is not stretched.
                val rightReSiteBit = BitmapUtil.resizeBitmap(mPhotoStatusBean!!.location!![2].toFloat(), mPhotoStatusBean!!.location!![3].toFloat(), rightBit)
                val rightSrcRect = Rect(0, 0, rightReSiteBit.width, rightReSiteBit.height)
                // Example: for location [100, 200, 40, 40] with a 40x40 resized icon, the icon
                // fills (100,200)-(140,240).
                val rightDstRect = Rect(mPhotoStatusBean!!.location!![0], mPhotoStatusBean!!.location!![1], mPhotoStatusBean!!.location!![0] + rightReSiteBit.width, mPhotoStatusBean!!.location!![1] + rightReSiteBit.height)
                canvasW.drawBitmap(rightReSiteBit, rightSrcRect, rightDstRect, null)

                // Views may only be touched on the main thread. Nothing is shown if the fragment's
                // view is gone by the time this runs.
                mHandler.post {
                    val photoView = view?.findViewById<PhotoView>(R.id.ivPhoto) ?: return@post
                    Glide.with(this@CheckPhotoQrcodeFragment)
                            .load(watermarked)
                            .into(photoView)
                }
            }
        }
    }

    /**
     * 识别分题结果
     */
    private fun recognitionResult(photoStatusItemBean: PhotoStatusBean) {
        photoStatusItemBean.path?.apply {
            Glide.with(this@CheckPhotoQrcodeFragment)
                    .load(File(this))
                    .into(view!!.findViewById<PhotoView>(R.id.ivPhoto))

            val photoPath = this
            (activity as CheckPhotoQrcodeActivity).mSingleThreadPool.submit {
                // This path needs homeworkPage, because its topics supply the regions to mark.
                if (mPhotoStatusBean?.homeworkPage == null) {
                    return@submit
                }
                val photoStream = FileInputStream(photoPath)

                var sourceBit: Bitmap? = photoStream.use { BitmapFactory.decodeStream(it) }
                //处理旋转的图片
                val degree = BitmapUtil.readPictureDegree(photoPath)
                if (degree != 0) {
                    sourceBit = BitmapUtil.rotaingImageView(degree, sourceBit)
                }

                if (sourceBit == null || sourceBit.isRecycled) {
                    return@submit
                }

                val watermarked = Bitmap.createBitmap(sourceBit.width, sourceBit.height, sourceBit.config)

                val canvasW = Canvas(watermarked)
                canvasW.drawBitmap(sourceBit, 0f, 0f, null)
                // Unlike checkResult, the location mark is optional here. Topic marks are still
                // drawn without it.
                if (mPhotoStatusBean?.classTypeId != null &&
                        mPhotoStatusBean?.lessonId != null) {
                    val rightBit = BitmapFactory.decodeResource(resources, R.drawable.aicorrection_icon_right)
                    val rightReSiteBit = BitmapUtil.resizeBitmap(mPhotoStatusBean!!.location!![2].toFloat(), mPhotoStatusBean!!.location!![3].toFloat(), rightBit)
                    val rightSrcRect = Rect(0, 0, rightReSiteBit.width, rightReSiteBit.height)
                    val rightDstRect = Rect(mPhotoStatusBean!!.location!![0], mPhotoStatusBean!!.location!![1], mPhotoStatusBean!!.location!![0] + rightReSiteBit.width, mPhotoStatusBean!!.location!![1] + rightReSiteBit.height)
                    canvasW.drawBitmap(rightReSiteBit, rightSrcRect, rightDstRect, null)
                }

                // Each topic with a region gets its own square mark, drawn on the same canvas.
                mPhotoStatusBean?.homeworkPage?.homeworkTopics?.forEach {
                    val stideRegion = it.stideRegion
                    // Topics with a null or empty region are skipped.
                    if (stideRegion.isNullOrEmpty()) {
                        return@forEach
                    }
                    var markBitmap: Bitmap? = BitmapFactory.decodeResource(resources, R.drawable.aicorrection_icon_right)
                    // The mark is a square whose side is the smaller of the region's width and
                    // height. Example: region [50, 80, 120, 60] gives a side of 60, so a 60x60
                    // mark is drawn at (50,80)-(110,140).
                    val resize = Math.min(stideRegion!![2], stideRegion[3]).toFloat()

                    markBitmap = BitmapUtil.resizeBitmap(resize, resize, markBitmap)
                    val srcRect = Rect(0, 0, markBitmap.width, markBitmap.height)

                    val dstRect = Rect(stideRegion[0], stideRegion[1], stideRegion[0] + markBitmap.width, stideRegion[1] + markBitmap.height)
                    canvasW.drawBitmap(markBitmap, srcRect, dstRect, null)
                }

                mHandler.post {
                    val photoView = view?.findViewById<PhotoView>(R.id.ivPhoto) ?: return@post
                    Glide.with(this@CheckPhotoQrcodeFragment)
                            .load(watermarked)
                            .into(photoView)
                }
            }
        }
    }

    companion object {

        /**
         * Returns a bare instance; setPosition supplies the position afterwards.
         */
        fun instance(): CheckPhotoQrcodeFragment {
            return CheckPhotoQrcodeFragment()
        }
    }

}
