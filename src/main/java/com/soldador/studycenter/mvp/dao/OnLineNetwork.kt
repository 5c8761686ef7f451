/*
 * Starts H5 resource preloading for a course from a class built on BaseNetworkService.
 */
package com.soldador.studycenter.mvp.dao

import com.soldador.studycenter.StudyCenterApi
import com.soldador.studycenter.base.BaseNetworkService
import com.soldador.studycenter.preload.net.DownLoadServerManager
import com.soldador.studycenter.preload.net.PreLoadDownloadScheuder

class OnLineNetwork : BaseNetworkService() {


    /**
     * setParams runs first because startDownLoad receives that same scheduler instance along with
     * the preload url.
     */
    fun startH5PreLoad(courseId: String, predownloadDiyLessonId: String?, gsId: String?, userId: String?) {
        val preLoadDownloadScheuder = PreLoadDownloadScheuder.getInstance()
        preLoadDownloadScheuder.setParams(courseId,predownloadDiyLessonId,gsId,userId)
        DownLoadServerManager.getInstance().startDownLoad(preLoadDownloadScheuder, StudyCenterApi.preload_url)

    }
}
