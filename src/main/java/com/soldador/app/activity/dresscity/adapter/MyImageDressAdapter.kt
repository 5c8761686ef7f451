/*
 * Binds owned dress items. Each row loads its iconCode picture from the folder at
 * HyConfig.hyResourceImagePath through Glide with a circle crop, and shows the name, a new marker,
 * a level badge and a selection view. Each state is set in both directions, so recycled rows lose
 * the previous item's markers.
 */
package com.soldador.app.activity.dresscity.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.app.R
import com.soldador.app.entity.image.DecorationTreeComponentVo
import com.soldador.app.utils.HyConfig

import java.io.File

class MyImageDressAdapter() :
    BaseQuickAdapter<DecorationTreeComponentVo, BaseViewHolder>(R.layout.app_item_dress) {
    private val basePath: String = HyConfig.hyResourceImagePath + File.separator
    /**
     * Built once and shared by every bind, since these options do not depend on the item.
     */
    private val options = RequestOptions()
        .transform(CircleCrop()) //圆形裁剪

    override fun convert(helper: BaseViewHolder?, item: DecorationTreeComponentVo?) {
        helper?.apply {
            val selectView = getView<View>(R.id.selectView)
            val ivDress = getView<ImageView>(R.id.ivDress)
            val ivLevel = getView<ImageView>(R.id.ivLevel)

            if (item?.newFlag == true) {
                setVisible(R.id.ivNew, true)
            } else {
                setVisible(R.id.ivNew, false)
            }

            val imagePath = basePath + (item?.iconCode)
            // Glide is tied to the row view's context and gets the path as a string; a null item
            // or iconCode ends that string with the text null.
            Glide.with(ivDress.context)
                .load(imagePath)
                .apply(options)
                .into(ivDress)

            // Known codes set the badge and make it visible again, because a recycled row may have
            // been hidden by the else branch; other codes and null hide it.
            when (item?.levelCode) {
                "A" -> {
                    ivLevel.setImageResource(R.drawable.app_icon_image_label_a)
                    ivLevel.visibility = View.VISIBLE
                }
                "B" -> {
                    ivLevel.setImageResource(R.drawable.app_icon_image_label_b)
                    ivLevel.visibility = View.VISIBLE
                }
                "C" -> {
                    ivLevel.setImageResource(R.drawable.app_icon_image_label_c)
                    ivLevel.visibility = View.VISIBLE
                }
                "S" -> {
                    ivLevel.setImageResource(R.drawable.app_icon_image_label_s)
                    ivLevel.visibility = View.VISIBLE
                }
                else -> ivLevel.visibility = View.GONE
            }

            setText(R.id.tvDressName, item?.name)

            if (item?.selected == true) {
                selectView.visibility = View.VISIBLE
            } else {
                selectView.visibility = View.GONE
            }
        }
    }
}
