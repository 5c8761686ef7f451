/*
 * Binds category items: an icon taken by iconCode from the folder at HyConfig.hyResourceImagePath,
 * the category name, and a new marker.
 */
package com.soldador.app.activity.dresscity.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.app.R
import com.soldador.app.entity.image.DecorationTreeComponentVo
import com.soldador.app.utils.HyConfig
import com.solvadex.utils.glide.ImageLoader

import java.io.File

class MyImageCategoryAdapter() :
    BaseQuickAdapter<DecorationTreeComponentVo, BaseViewHolder>(R.layout.app_item_dress_category) {
    private val basePath: String = HyConfig.hyResourceImagePath + File.separator

    override fun convert(helper: BaseViewHolder?, item: DecorationTreeComponentVo?) {
        helper?.apply {
            val ivCategory = getView<ImageView>(R.id.ivCategory)
            // A null newFlag hides the marker, as false does.
            if (item?.newFlag == true) {
                setVisible(R.id.ivNew, true)
            } else {
                setVisible(R.id.ivNew, false)
            }

            // A null item or iconCode leaves the text null at the end of the path.
            val imagePath = basePath + (item?.iconCode)
            ImageLoader.setImageViewFile(ivCategory, imagePath)

            setText(R.id.tvCategoryName, item?.name)
        }
    }
}
