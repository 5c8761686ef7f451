/*
 * Shows photo thumbnails in one row layout, loading each image from the item's file path. Selected
 * photos get a green background and the rest a white one. The list starts with null data and is
 * filled later through the base adapter.
 */
package com.soldador.aicorrection.activity.result.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.aicorrection.R
import com.soldador.aicorrection.activity.check.bean.PhotoStatusBean
import com.solvadex.utils.glide.ImageLoader

class SubResultPhotoAdapter(context: Context) :
    BaseQuickAdapter<PhotoStatusBean, BaseViewHolder>(R.layout.aicorrection_item_sub_result_photo_layout, null) {

    var context = context

    override fun convert(helper: BaseViewHolder?, item: PhotoStatusBean?) {
        ImageLoader.setImageViewFile(helper?.getView<ImageView>(R.id.ivPhoto), item?.path ?: "")
        val rlContainer = helper?.getView<RelativeLayout>(R.id.rlContainer)
        // Because selectStatus is compared with true, a null status or a null item counts as
        // unselected and gets the white background.
        if (item?.selectStatus == true) {
            rlContainer?.setBackgroundResource(R.drawable.aicorrection_bg_pre_check_green)
        } else {
            rlContainer?.setBackgroundResource(R.drawable.aicorrection_bg_pre_check_white)
        }

    }
}
