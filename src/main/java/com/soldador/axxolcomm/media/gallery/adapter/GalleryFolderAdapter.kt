/*
 * Binds one row per image folder, showing a Glide thumbnail of its first image, its name and
 * count, and a check mark on the row whose position equals checkedPos.
 */
package com.soldador.axxolcomm.media.gallery.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.axxolcomm.R
import com.soldador.axxolcomm.media.gallery.model.entity.ImageFolder

/***************
 *@Description 文件夹列表适配器
 */

class GalleryFolderAdapter(layoutResId:Int, data: List<ImageFolder>?) :
                BaseQuickAdapter<ImageFolder, BaseViewHolder> (layoutResId, data) {
    //当前被选中的文件夹
    var checkedPos:Int = 0

    override fun convert(helper: BaseViewHolder, item: ImageFolder) {
        // Changing checkedPos does not redraw anything by itself; the mark moves only when rows
        // are rebound.
        val pos = helper.layoutPosition
        if (mContext !=null && "" != item.firstImagePath){
            val imageView = helper.getView(R.id.iv_item_gallery_folderThumb) as ImageView
            Glide.with(mContext).load(item.firstImagePath).into(imageView)
        }

        // A negative count is shown as (0).
        var count = if (item.count < 0) 0 else item.count
        helper.setText(R.id.tv_item_gallery_folderName, item.folderName ?:"")
            .setText(R.id.tv_item_gallery_folderCount, "($count)")
            .setVisible(R.id.iv_item_gallery_folderCheck, pos == checkedPos)
    }
}
