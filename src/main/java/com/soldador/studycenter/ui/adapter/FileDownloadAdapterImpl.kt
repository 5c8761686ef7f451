/*
 * Binds one downloadable file row to a FileHolder. For each item id it reuses the download process
 * cached in the shared ResRecordDao.resTaskdMap, or creates a new one. It then wires that process
 * to the row's click, progress and list-refresh callbacks, and maps the item's status string to a
 * view state. boundIds ties each holder to the item it currently shows, so late progress events
 * cannot draw onto a recycled row. The intercept and refresh listeners should be set before
 * binding, because each process receives the intercept listener held at the moment it is bound.
 */
package com.soldador.studycenter.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.soldador.studycenter.R
import com.soldador.studycenter.bridge.IAdapter
import com.soldador.studycenter.component.process.OnRefreshIndexAdapter
import com.soldador.studycenter.component.process.ResDownListenerProcess
import com.soldador.studycenter.data.ResMultipleEntity
import com.soldador.studycenter.data.ResRecordDao
import com.soldador.studycenter.ui.holder.FileHolder
import com.soldador.studycenter.widget.download.OnCompanionListener
import java.util.WeakHashMap

class FileDownloadAdapterImpl : IAdapter<ResMultipleEntity, FileHolder> {
    /**
     * Type 0 marks file rows; FolderResAdapterImpl uses 1 for folders.
     */
    override fun getItemViewType(): Int {
        return 0
    }

    override fun onCreateViewHolder(context: Context, viewGroup: ViewGroup, viewType: Int): FileHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.studycenter_item_file_res, viewGroup, false)
        return FileHolder(view)
    }

    override fun convertView(holder: FileHolder, item: ResMultipleEntity, position: Int) {
        val cardPost = item.postCard
        // Reusing a cached process keeps a running download attached across rebinds; a new process
        // is cached only when the item is not already "over".
        var process = ResRecordDao.resTaskdMap.get(item.id)
        if (process == null) {
            process = ResDownListenerProcess(item, position)
            if (!cardPost.downloadStatus.equals("over")) {
                ResRecordDao.resTaskdMap.put(item.id, process)
            }
        } else {
            if (!cardPost.downloadStatus.equals("none")) {
                // The item's card is replaced by the running task's card, or by null if the
                // process has no task. cardPost still refers to the card read earlier, so the
                // checks below use the earlier status.
                item.postCard = if (process.newTask != null) process.newTask!!.postCard() else null
                if (cardPost.downloadStatus.equals("over")) {
                    ResRecordDao.resTaskdMap.remove(item.id)
                }
            }
        }
        holder.downloadView.setOnStatusClickListener(process)
        // Records the item this holder shows now, so the progress callback can detect that the
        // holder was rebound.
        boundIds[holder] = item.id
        process.setOnRefreshIndexAdapter(object : OnRefreshIndexAdapter {
            override fun refreshAdapterIndex(position: Int) {
                if (onrefreshListener != null) {
                    onrefreshListener!!.refreshAdapterIndex(position)
                }
            }

            override fun refreshProgress(progress: Int) {
                // A holder since rebound to another item is left alone.
                if (boundIds[holder] != item.id) return
                val card = item.postCard
                // The zero check avoids dividing by zero; e.g. progress 512 of total 2048 gives
                // 512*100/2048 = 25 percent.
                if (card.total != 0L) {
                    holder.downloadView.loadingView.progressBar.progress = ((card.progress * 100 / card.total).toInt())
                }
            }

        })
        // Passes the listener held at bind time; processes bound before a later
        // setInterceptDownloadListener call keep the earlier value.
        process.setInterceptDownloadListener(onCompanionListener)

        // Types 1 to 4 select png, mp3, mp4 and pdf icons, and any other type falls back to the
        // pdf icon.
        val resType: Int = when (item.fileType) {
            1 -> R.mipmap.icon_png
            2 -> R.mipmap.icon_mp3
            3 -> R.mipmap.icon_mp4
            4 -> R.mipmap.icon_pdf
            else -> R.mipmap.icon_pdf
        }


        // none and error map to state 0, over to 2, download to 3, wait to 4, pause and autoPause
        // to 5. An unknown status leaves the view as it was, which on a recycled holder is the
        // previous item's state.
        when (cardPost.downloadStatus) {
            "none" -> holder.downloadView.changeView(0)
            "download" -> holder.downloadView.changeView(3)
            "error" -> holder.downloadView.changeView(0)
            "over" -> holder.downloadView.changeView(2)
            "pause" -> holder.downloadView.changeView(5)
            "wait" -> holder.downloadView.changeView(4)
            "autoPause" -> holder.downloadView.changeView(5)
        }
        holder.ivIcon.setImageResource(resType)
        holder.tvResName.text = item.fileName
        // The size gets an M suffix, e.g. 12 is shown as "12M".
        holder.tvResSize.text = "${item.materialSize}M"
    }

    /**
     * Weak keys let a holder's entry go once nothing else references that holder.
     */
    private val boundIds = WeakHashMap<FileHolder, Any?>()

    private var onCompanionListener: OnCompanionListener? = null;

    fun setInterceptDownloadListener(onCompanionListener: OnCompanionListener) {
        this.onCompanionListener = onCompanionListener;
    }

    var onrefreshListener: OnRefreshIndexAdapter? = null

    fun setOnRefreshIndexAdapter(onrefreshListener: OnRefreshIndexAdapter) {
        this.onrefreshListener = onrefreshListener
    }
}
