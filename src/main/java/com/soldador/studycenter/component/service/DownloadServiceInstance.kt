/*
 * Builds, on first use, one shared OkDownloadService for resource downloads, stored under a
 * resdownload folder in the application's files directory. The service and its RiceFuncDispatch
 * point at each other, so the service is handed to the dispatcher once it is built.
 */
package com.soldador.studycenter.component.service

import com.soldador.download.IDownload
import com.soldador.download.OkDownloadService
import com.soldador.download.RiceFuncDispatch
import com.soldador.download.tools.AXLogUtils
import com.soldador.download.tools.FileManagerUtils
import com.brararel.base.STBaseApplication

object DownloadServiceInstance {
    /**
     * The lazy delegate runs getResService once, on first read, and every later read returns that
     * same instance.
     */
    val resDownloadService: OkDownloadService by lazy {
        getResService()
    }

    private fun getResService(): OkDownloadService {
        val dispatcher = RiceFuncDispatch()
        // With one request allowed, queued downloads run one after another.
        dispatcher.maxRequests = 1  //下载串行
        val service =
            OkDownloadService.Builder()
                .setDispatcher(dispatcher)
                .setDefaultRootPath(
                    FileManagerUtils.getFilesDir(
                        STBaseApplication.getApplication()
                    ) +
                            "/resdownload"
                )
                .setDownloadCallback(object : IDownload {
                    override fun downloadCompleted() {
                        AXLogUtils.v("predownload", "下载完成")
                    }
                })
                .setSupportFilerename(false)
                .build()
        // This has to come after build(), because the dispatcher needs the finished service.
        dispatcher.setService(service)
        return service
    }
}
