/*
 * Uploads one cropped topic image once a token is ready. It passes the page's topic count to
 * UploadTopicListener, which carries the page and source bitmap on to the next topic.
 */
package com.soldador.aicorrection.activity.check

import android.graphics.Bitmap
import com.soldador.aicorrection.activity.check.base.BaseCheckPhotoQrcodeActivity
import com.soldador.aicorrection.activity.check.bean.RecognitionHomeworkPages
import com.soldador.aicorrection.activity.check.bean.RecognitionHomeworkTopics
import com.solvadex.utils.BitmapUtil
import com.solvadex.utils.upload.Upload

class TopicUploadTokenListener(val activity: CheckPhotoQrcodeActivity, val homeworkPage: RecognitionHomeworkPages, val endBitmap: Bitmap,
    val recognitionHomeworkTopic: RecognitionHomeworkTopics,val bitmap: Bitmap) :
    BaseCheckPhotoQrcodeActivity.OnTokenListener {

  override fun onTokenSuccess() {
    val listSize = homeworkPage.homeworkTopics?.size ?: 0
    activity.mToken?.let {
      // endBitmap is sent as a base64 PNG; with a null mToken no upload starts.
      Upload.upload(0, it, BitmapUtil.bitmapToBase64(endBitmap), "png",
          false, UploadTopicListener(this, listSize))
    }
  }

  /**
   * Unlike the photo path, failure only clears the loading dialog and the uploading flag, with no
   * error dialog.
   */
  override fun onTokenFail() {
    activity.dismissLoadingProgressDialog()
    activity.isUploading = false
  }
}
