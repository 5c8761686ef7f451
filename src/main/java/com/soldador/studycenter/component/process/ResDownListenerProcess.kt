/*
 * Ties one resource item at a list position to download actions and progress. download() builds a
 * task from the item's PostCard and enqueues it with resDownListenerProcess, which passes progress
 * and state events to the OnRefreshIndexAdapter along with the current position. On completion the
 * PostCard is recorded in ResRecordDao. Click handlers pause, resume or preview the file, or hand
 * the download request to an OnCompanionListener. Either listener left unset means its events are
 * silently ignored.
 */
package com.soldador.studycenter.component.process

import android.view.View
import com.soldador.download.ITask
import com.soldador.download.PostCard
import com.soldador.studycenter.component.service.DownloadServiceInstance
import com.soldador.studycenter.data.ResMultipleEntity
import com.soldador.studycenter.data.ResRecordDao
import com.soldador.studycenter.utils.MultiFilePreviewUtils
import com.soldador.studycenter.widget.download.OnCompanionListener
import com.soldador.studycenter.widget.download.OnDownloadStatusListener

/**
 *  资源多条记录数据切换，viewHolder  状态处理逻辑
 */
class ResDownListenerProcess(var itemData: ResMultipleEntity, var position: Int) : OnDownloadStatusListener {

    /**
     * Holds the task from the latest download() call and is null until then.
     */
    var newTask: ITask? = null
    private var onRefreshIndexAdapter: OnRefreshIndexAdapter? = null
    private var onCompanionListener: OnCompanionListener? = null

    val resDownListenerProcess: ResDownloadCallBack = object : ResDownloadCallBack() {

        override fun onProcess(postCard: PostCard) {
            super.onProcess(postCard)
            onRefreshIndexAdapter?.refreshProgress(position)
        }

        // Runs for begin, wait, pause, resume, failure and completion, because the base class
        // routes all of those events here.
        override fun downloadChange(postCard: PostCard) {
            onRefreshIndexAdapter?.refreshAdapterIndex(position)
        }

        override fun onResponse(postCard: PostCard, response: Int) {
            // super.onResponse triggers downloadChange first, so the adapter index is refreshed
            // before the finished PostCard is stored under the item id and its entry is removed
            // from resTaskdMap.
            super.onResponse(postCard, response)
            ResRecordDao.putPostCard(itemData.id.toString(), postCard)
            ResRecordDao.resTaskdMap.remove(itemData.id)

        }

    }


    override fun downloadClick(view: View) {
        if (onCompanionListener != null) {
            onCompanionListener?.downloadConfig(itemData)
        }
    }

    fun download() {
        newTask = DownloadServiceInstance.resDownloadService.newTask(itemData.getPostCard())
        newTask?.enqueue(resDownListenerProcess)
    }

    override fun waitClick(view: View) {
    }

    override fun pauseClick(view: View) {
        // Tapping a paused item resumes its download, which the dispatcher looks up by shortUrl.
        DownloadServiceInstance.resDownloadService.dispatcher().onResume(itemData.shortUrl)
    }

    override fun openClick(view: View) {
        val postCard = itemData.getPostCard()
        val filePath = postCard.rootPath + "/" + postCard.fileName
        // File type 1 opens an image, 2 and 3 open media, and 4 opens a PDF; any other type opens
        // nothing. For rootPath /data/res, fileName a.pdf and type 4, this previews
        // /data/res/a.pdf.
        when (itemData.fileType) {
            1 -> {
                MultiFilePreviewUtils.previewImage(filePath)
            }
            2 -> {
                MultiFilePreviewUtils.previewMedia(filePath)
            }
            3 -> {
                MultiFilePreviewUtils.previewMedia(filePath)
            }
            4 -> {
                MultiFilePreviewUtils.previewPdf(filePath)
            }
        }
    }

    override fun loadingClick(view: View) {
        DownloadServiceInstance.resDownloadService.dispatcher().onPause(itemData.shortUrl)
    }

    /**
     *  下载 view adpater 刷新 索引逻辑
     */
    fun setOnRefreshIndexAdapter(index: OnRefreshIndexAdapter) {
        onRefreshIndexAdapter = index
    }

    /**
     *  点击下载时回调
     */
    fun setInterceptDownloadListener(onCompanionListener: OnCompanionListener?) {

        this.onCompanionListener = onCompanionListener
    }

}
