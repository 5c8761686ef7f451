/*
 * Binds each PhotoStatusBean to a row that shows the image file at its path, a green or white
 * frame depending on selectStatus, and a close button. The close button reports the row's position
 * to whichever DeletePhotoListener was registered through setDeletePhotoListener. While no
 * listener is set, taps on it do nothing.
 */
package com.soldador.aicorrection.activity.prephoto.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.aicorrection.R
import com.soldador.aicorrection.activity.check.bean.PhotoStatusBean
import com.solvadex.utils.glide.ImageLoader

class SubPrePhotoAdapter(context: Context) : BaseQuickAdapter<PhotoStatusBean, BaseViewHolder>(R.layout.aicorrection_item_sub_pre_photo_layout, null) {

    /**
     * Null until setDeletePhotoListener is called, and may be set back to null to ignore delete
     * taps.
     */
    private var deletePhotoListener: DeletePhotoListener? = null

    var context: Context = context

    fun setDeletePhotoListener(deletePhotoListener: DeletePhotoListener?) {
        this.deletePhotoListener = deletePhotoListener
    }

    override fun convert(helper: BaseViewHolder?, item: PhotoStatusBean?) {
        // A null item or null path still makes the call, passing an empty string instead of
        // skipping the load.
        ImageLoader.setImageViewFile(helper?.getView<ImageView>(R.id.ivPhoto), item?.path ?: "")

        val rlContainer = helper?.getView<RelativeLayout>(R.id.rlContainer)

        if (item?.selectStatus == true) {
            rlContainer?.setBackgroundResource(R.drawable.aicorrection_bg_pre_check_green)
        } else {
            rlContainer?.setBackgroundResource(R.drawable.aicorrection_bg_pre_check_white)
        }

        helper?.getView<ImageView>(R.id.ivClose)?.setOnClickListener {
            // The position is read when the tap happens, not at bind time, so it is the holder's
            // position at click time.
            deletePhotoListener?.onDelete(helper.position)
        }

        // Only the first item shows the left spacer
        if (helper?.position == 0) {
            helper.getView<View>(R.id.vLeft)?.visibility = View.VISIBLE
        } else {
            helper?.getView<View>(R.id.vLeft)?.visibility = View.GONE
        }
    }

    interface DeletePhotoListener {
        fun onDelete(position: Int)
    }
}
