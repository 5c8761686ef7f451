/*
 * Once a token arrives, starts the upload of mPathList[mIndex] with it, giving the listener the
 * current list size. If mToken is null, nothing is uploaded. A token failure closes the dialog and
 * unlocks uploading.
 */
package com.soldador.homework.activity.homework

import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.utils.upload.Upload

class HomeWorkActivityUploadTokenListener(val activity:HomeWorkActivity): HomeWorkActivity.OnTokenListener {
    override fun onTokenSuccess() {
        val size = activity.mPathList.size
        activity.mToken?.let {
            Upload.upload(
                0, it,
                activity.mPathList[activity.mIndex],
                true,
                false,
                HomeWorkActivityUploadListener(this, size)
            )
        }
    }

    override fun onTokenFail() {
        DialogUtil.getInstance().dismiss()
        activity.isUploading=false
    }
}
