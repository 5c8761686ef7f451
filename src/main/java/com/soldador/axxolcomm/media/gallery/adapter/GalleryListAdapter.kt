/*
 * Binds a three-column grid of gallery images, each cell a square one third of the screen width
 * less two 10dp gaps. Each cell has a check badge showing the item's order, and unchecked items
 * are masked once chosenNum reaches GalleryActivity.maxNum. Taps on the check button are
 * registered as child clicks for the owner to handle.
 */
package com.soldador.axxolcomm.media.gallery.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.axxolcomm.R
import com.soldador.axxolcomm.media.gallery.GalleryActivity
import com.soldador.axxolcomm.media.gallery.model.entity.ImageEntity
import com.solvadex.utils.TypeValue

/***************
 *@Description 图片列表适配器
 */

class GalleryListAdapter(layoutResId:Int, data: List<ImageEntity>?) :
    BaseQuickAdapter<ImageEntity, BaseViewHolder> (layoutResId, data) {

    private val placeholderRes = R.drawable.axxtolbase_img_gallery_placeholder
    val option: RequestOptions = RequestOptions()
        .placeholder(placeholderRes)
        .error(placeholderRes)
        .centerCrop()

    /**
     * For example, a 1080px screen where 10dp is 30px gives (1080-60)/3 = 340px cells.
     */
    private val itemWidth = (ScreenUtils.getScreenWidth() - TypeValue.dp2px(10f) * 2) / 3
    private val itemHeight = itemWidth

    //已经选择的数量
    var chosenNum:Int = 0

    override fun convert(helper: BaseViewHolder, item: ImageEntity) {
        val pos = helper.layoutPosition
        var imageView = helper.getView(R.id.iv_gallery_src) as ImageView
        adjustDivider(imageView, pos)
        Glide.with(mContext).load(item.path).apply(option).into(imageView)

        // After the limit is reached only checked items stay unmasked; chosenNum is set by the
        // owner and not updated here.
        var showMask = !item.checked && chosenNum >= GalleryActivity.maxNum
        helper.setVisible(R.id.view_item_gallery_mask, showMask)

        helper.addOnClickListener(R.id.btn_item_gallery_check)

        var checkTv = helper.getView(R.id.tv_item_gallery_check) as TextView
        var checkIv = helper.getView(R.id.iv_item_gallery_check) as ImageView
        checkIv.isSelected = item.checked
        checkTv.text = if (item.index == 0)  "" else item.index.toString()

    }

    private fun adjustDivider(iv:ImageView, pos:Int) {
        val lp = iv.layoutParams
        if (lp == null) {
            // The image must sit in a RelativeLayout with params already set; otherwise this
            // throws.
            throw  NullPointerException("null cannot be cast to non-null type android.widget.RelativeLayout.LayoutParams");
        } else {
            val layoutParams = lp as RelativeLayout.LayoutParams
            layoutParams.width = itemWidth
            layoutParams.height = itemHeight
            // Column margins spread the two gaps; with 10dp as 30px, column 1 gets 12px and column
            // 2 gets 22px.
            when(pos % 3) {
                0 ->  layoutParams.leftMargin = 0
                1 ->  layoutParams.leftMargin = TypeValue.dp2px(10f) / 3 + 2
                2 ->  layoutParams.leftMargin = TypeValue.dp2px(10f) / 3 * 2 + 2
            }
            iv.layoutParams = layoutParams
        }
    }
}
