/*
 * Handles the result of each photo upload. It stores the returned key and URL on the current photo
 * status, then either uploads the next photo or starts the AiLab check after the last one.
 */
package com.soldador.aicorrection.activity.check

import com.solvadex.base.log.LogUtil
import com.solvadex.utils.upload.Upload

class UploadPhotoListener(private val tokenListener: PhotoUploadTokenListener, private val listSize: Int) : Upload.UploadListener {
  override fun uploadSuccess(vararg url: String) {
    val activity = tokenListener.activity
    LogUtil.w("上传成功" + url[1])
    // Once the activity is finishing, the result is dropped and the chain stops.
    if (activity.isFinishing) {
      return
    }

    // url[0] holds the key and url[1] the URL, as used here and in the log.
    activity.mPhotoStatusBeans!![activity.mIndex].key = url[0]
    activity.mPhotoStatusBeans!![activity.mIndex].url = url[1]

    // With listSize 3 and mIndex 2, 3 < 3 fails, so the chain ends and aiLabCheck runs.
    if (activity.mIndex + 1 < listSize) {
      activity.mIndex++
      activity.upLoad()
    } else {
      LogUtil.d("上传成功，开始AiLab检测")
      activity.isUploading = false
      activity.mIsUpdatePicSuccess = true
      activity.aiLabCheck()
    }
  }

  override fun uploadError() {
    LogUtil.w("上传失败")
    tokenListener.activity.hideLoadingProgress()
    tokenListener.activity.isUploading = false
    tokenListener.activity.showUploadAndAiCheckNetErrorDialog()
  }
}
