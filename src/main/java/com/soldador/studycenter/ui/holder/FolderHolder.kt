/*
 * Holds the icon, name and item-count views of one folder row, each looked up once when the
 * RecyclerView creates the holder rather than on every bind.
 */
package com.soldador.studycenter.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.soldador.studycenter.R

/**
 * 文件夹holder
 */
open class FolderHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val ivFolderIcon: ImageView = itemView.findViewById(R.id.iv_folder_icon)
    var tvResFolderName:TextView = itemView.findViewById(R.id.tv_res_folder_name)
    val tvResFolderCount: TextView = itemView.findViewById(R.id.tv_folder_res_count)
}
