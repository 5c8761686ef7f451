/*
 * Holds the icon, name, size and download-status views of one file row, each looked up once per
 * holder so the RecyclerView adapter binding it skips repeated findViewById calls.
 */
package com.soldador.studycenter.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.soldador.studycenter.R
import com.soldador.studycenter.widget.download.DownloadStatusView

open class FileHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    var ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
    var tvResName: TextView = itemView.findViewById(R.id.tv_res_name)
    var tvResSize: TextView = itemView.findViewById(R.id.tv_res_size)
    var downloadView: DownloadStatusView = itemView.findViewById(R.id.downloadView)
}
