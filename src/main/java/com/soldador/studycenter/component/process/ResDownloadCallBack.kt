/*
 * Base DownloadCallback that funnels begin, wait, pause, resume, failure and completion into the
 * overridable downloadChange hook, and leaves onProcess empty for subclasses. Failures also show a
 * toast first.
 */
package com.soldador.studycenter.component.process

import android.widget.Toast
import com.soldador.download.DownloadCallback
import com.soldador.download.PostCard
import com.brararel.base.STBaseApplication
import java.io.IOException

/**
 *   资源下载回调
 */
open class ResDownloadCallBack : DownloadCallback {

    override fun onProcess(postCard: PostCard) {

    }


    override fun onFailure(postCard: PostCard, exception: IOException?) {

        // The match is case-sensitive, and a null exception or message yields false. Only the
        // exact text "memory unenough" gets the disk-space toast; everything else gets the network
        // message.
        if (exception?.message.equals("memory unenough", false)) {
            Toast.makeText(STBaseApplication.getApplication(), "磁盘空间不足", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(STBaseApplication.getApplication(), "下载失败，请检查网络后重试", Toast.LENGTH_SHORT).show()
        }
        downloadChange(postCard)

    }

    override fun onResponse(postCard: PostCard, response: Int) {
        downloadChange(postCard)
    }

    override fun onPause(postCard: PostCard) {
        downloadChange(postCard)
    }

    override fun onWait(postCard: PostCard) {
        downloadChange(postCard)
    }

    override fun onResume(postCard: PostCard) {
        downloadChange(postCard)
    }

    override fun begin(postCard: PostCard) {
        downloadChange(postCard)
    }

    open fun downloadChange(postCard: PostCard) {

    }


}
