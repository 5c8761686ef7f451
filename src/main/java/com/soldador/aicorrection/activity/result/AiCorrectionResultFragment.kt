package com.soldador.aicorrection.activity.result

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.brararel.base.STBaseFragment
import com.github.chrisbanes.photoview.PhotoView
import com.soldador.aicorrection.R
import com.soldador.aicorrection.activity.result.base.BaseAiCorrectionResultActivity
import com.solvadex.utils.BitmapUtil
import java.io.File

/**
 * One page of the AI-correction result: the page photo with the server's marking drawn on each
 * topic's region (a tick for a right answer, a cross otherwise).
 */
class AiCorrectionResultFragment : STBaseFragment() {

    var position = 0

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.aicorrection_item_check_photo_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val host = activity as? BaseAiCorrectionResultActivity ?: return
        val photo = host.getPhoto(position) ?: run {
            // A page the system restores (e.g. after rotation) comes back before the host has downloaded
            // the photos again: it steps aside, so the pager builds the page anew, with its index.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        val path = photo.path ?: return
        val photoView = view.findViewById<PhotoView>(R.id.ivPhoto)
        Glide.with(this).load(File(path)).into(photoView)
        host.mSingleThreadPool.submit {
            var source: Bitmap = BitmapFactory.decodeFile(path) ?: return@submit
            val degree = BitmapUtil.readPictureDegree(path)
            if (degree != 0) {
                source = BitmapUtil.rotaingImageView(degree, source)
            }
            val marked = source.copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(marked)
            photo.homeworkPage?.homeworkTopics?.forEach {
                val region = it.answerRegion?.takeIf { r -> r.size >= 4 } ?: it.region?.takeIf { r -> r.size >= 4 } ?: return@forEach
                val icon = BitmapFactory.decodeResource(resources,
                    if (it.correctResult == 1) R.drawable.aicorrection_icon_right else R.drawable.aicorrection_icon_wrong)
                val size = Math.min(region[2], region[3]).toFloat()
                val mark = BitmapUtil.resizeBitmap(size, size, icon)
                canvas.drawBitmap(mark, Rect(0, 0, mark.width, mark.height),
                    Rect(region[0], region[1], region[0] + mark.width, region[1] + mark.height), null)
            }
            mHandler?.post {
                if (isAdded) {
                    Glide.with(this).load(marked).into(photoView)
                }
            }
        }
    }

    companion object {
        fun instance(): AiCorrectionResultFragment {
            return AiCorrectionResultFragment()
        }
    }
}
