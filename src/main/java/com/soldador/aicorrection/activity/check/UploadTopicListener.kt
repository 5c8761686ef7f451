/*
 * Handles the result of each topic upload. It saves the file key on the topic, then uploads the
 * next topic of the same page, or moves on to the next page once all topics are done.
 */
package com.soldador.aicorrection.activity.check

import com.solvadex.base.log.LogUtil
import com.solvadex.utils.upload.Upload

class UploadTopicListener(private val tokenListener: TopicUploadTokenListener, private val listSize: Int) :
    Upload.UploadListener {
  override fun uploadSuccess(vararg url: String) {
    val activity = tokenListener.activity
    LogUtil.w("上传成功，当前页数：${activity.mIndex} 当前题目：${activity.mTopicIndex}${url[1]}")
    if (activity.isFinishing) {
      return
    }
    tokenListener.recognitionHomeworkTopic.fileKey = url[0]
    // With listSize 4 and mTopicIndex 3, 4 < 4 fails, so mIndex advances and the next page
    // uploads; mTopicIndex is not reset here.
    if (activity.mTopicIndex + 1 < listSize) {
      // 当前页还有题目没上传
      activity.mTopicIndex++
      // 继续循环上传
      activity.uploadTopicImage(tokenListener.homeworkPage, tokenListener.bitmap)
    } else {
      LogUtil.d("页数：${activity.mIndex} 所有题目上传完成")
      activity.isUploading = false
      // 当前页所有题目上传
      activity.mIndex++
      // 上传下一页
      activity.uploadHomeworkImage()
    }
  }

  /**
   * An error stops the chain: only the loading dialog and the uploading flag are cleared.
   */
  override fun uploadError() {
    LogUtil.w("上传失败")
    tokenListener.activity.dismissLoadingProgressDialog()
    tokenListener.activity.isUploading = false
  }
}
