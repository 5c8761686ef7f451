/*
 * Binds folder rows, view type 1, showing a lecture-numbered title and the number of materials the
 * folder holds.
 */
package com.soldador.studycenter.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.soldador.studycenter.R
import com.soldador.studycenter.bridge.IAdapter
import com.soldador.studycenter.data.ResMultipleEntity
import com.soldador.studycenter.ui.holder.FolderHolder

class FolderResAdapterImpl : IAdapter<ResMultipleEntity, FolderHolder> {
    override fun getItemViewType(): Int {
        return 1;
    }

    override fun onCreateViewHolder(context: Context, viewGroup: ViewGroup, viewType: Int): FolderHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.studycenter_item_folder_res, viewGroup, false)
        return FolderHolder(view)
    }

    override fun convertView(holder: FolderHolder, item: ResMultipleEntity, position: Int) {
        // The title is built as 第, the number, 讲, a space, then the name; e.g. num 3 and name
        // "Intro" give "第3讲 Intro".
        holder.tvResFolderName.setText("第" + item.num + "讲 " + item.name);
        holder.tvResFolderCount.setText("${item.materialCount}个资料")
    }
}
