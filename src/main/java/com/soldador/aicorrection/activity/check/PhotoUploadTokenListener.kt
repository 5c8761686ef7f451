/*
 * Starts the upload of the current photo once an upload token is ready. It hands the photo count
 * on to UploadPhotoListener, which decides whether to continue with the next photo.
 */
package com.soldador.aicorrection.activity.check

import com.soldador.aicorrection.activity.check.base.BaseCheckPhotoQrcodeActivity
import com.solvadex.utils.upload.Upload

class PhotoUploadTokenListener(val activity: CheckPhotoQrcodeActivity) : BaseCheckPhotoQrcodeActivity.OnTokenListener {
  override fun onTokenSuccess() {
    val listSize = activity.photos?.size ?: 0
    activity.mToken?.let {
      // Uploads photos[mIndex] with the token; when mToken is null, no upload starts and no
      // callback follows.
      Upload.upload(0, it, activity.photos!![activity.mIndex], false, false, UploadPhotoListener(this, listSize))
    }

  }

  /**
   * A token failure ends the upload attempt: it clears the loading state and the uploading flag,
   * then shows the network error dialog.
   */
  override fun onTokenFail() {
    activity.hideLoadingProgress()
    activity.isUploading = false
    activity.showUploadAndAiCheckNetErrorDialog()
  }
}
