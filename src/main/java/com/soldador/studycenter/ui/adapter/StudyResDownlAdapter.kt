/*
 * Binds file and folder rows in one BaseMultiItemQuickAdapter. The constructor registers a layout
 * for each item type. convert then dispatches on the holder's view type, filling in icon, name and
 * size for files, or name and material count for folders.
 */
package com.soldador.studycenter.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.studycenter.R
import com.soldador.studycenter.data.ResMultipleEntity

class StudyResDownlAdapter : BaseMultiItemQuickAdapter<ResMultipleEntity, BaseViewHolder> {
    override fun convert(helper: BaseViewHolder, item: ResMultipleEntity) {
        // Any view type other than 0 or 1 is left unbound.
        when (helper.itemViewType) {
            0 -> convertFileRes(helper, item)
            1 -> convertFolderRes(helper, item)
            else -> {
            }
        }
    }

    //给文件类型的item绑定数据
    private fun convertFileRes(helper: BaseViewHolder, item: ResMultipleEntity) {
        val ivIcon = helper.getView<ImageView>(R.id.iv_icon)
        val resType: Int
        // Uses the same icon mapping as FileDownloadAdapterImpl, so unknown types show the pdf
        // icon.
        resType = when (item.fileType) {
            1 -> R.mipmap.icon_png
            2 -> R.mipmap.icon_mp3
            3 -> R.mipmap.icon_mp4
            4 -> R.mipmap.icon_pdf
            else -> R.mipmap.icon_pdf
        }
        ivIcon.setImageResource(resType)
        val tvResName = helper.getView<TextView>(R.id.tv_res_name)
        tvResName.text = item.fileName
        val tvResSize = helper.getView<TextView>(R.id.tv_res_size)
        // The size is shown as the bare value, with no unit suffix.
        tvResSize.text = item.materialSize.toString()
    }

    //给文件夹类型的item绑定数据
    private fun convertFolderRes(helper: BaseViewHolder, item: ResMultipleEntity) {
        val tvResFolderName = helper.getView<TextView>(R.id.tv_res_folder_name)
        val tvResFolderCount = helper.getView<TextView>(R.id.tv_folder_res_count)
        // The folder name is shown without the lecture-number prefix that FolderResAdapterImpl
        // adds.
        tvResFolderName.text = item.name
        tvResFolderCount.text = "${item.materialCount}个资料"
    }

    /**
     * The library picks a layout from each entity's item type, so entities must report 0 or 1 to
     * match these registrations.
     */
    constructor(data: List<ResMultipleEntity>) : super(data) {
        //绑定 layout 与 type
        addItemType(0, R.layout.studycenter_item_file_res)
        addItemType(1, R.layout.studycenter_item_folder_res)
    }
}
