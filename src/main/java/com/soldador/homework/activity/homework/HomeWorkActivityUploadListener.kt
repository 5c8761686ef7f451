/*
 * Handles the result of uploading one picture path, activity.mPathList[mIndex]. On success it
 * hands the returned key and URL to the page the activity currently shows, but only if that page
 * is visible and holds wwView or answerWebView. It does this through the page's mJSCallBack as
 * "showSelectPic", with key = url[0] and contentText = url[1]. It then chains the next upload
 * through activity.upLoad(). After the last path, or on any failure, it closes the loading dialog
 * and clears isUploading. If the activity is finishing, it stops with no further uploads.
 */
package com.soldador.homework.activity.homework

import com.soldador.homework.R
import com.soldador.homework.base.BaseHomeWorkFragment
import com.soldador.homework.entity.CallBackBean
import com.soldador.homework.view.HomeWorkWebview
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.utils.upload.Upload

/**
 * listSize is the path count taken when the token arrived, and it bounds the chain of uploads.
 */
class HomeWorkActivityUploadListener(private val tokenListener: HomeWorkActivityUploadTokenListener,private val listSize:Int):Upload.UploadListener{
    override fun uploadSuccess(vararg url: String?) {
        LogUtil.w("上传成功" + url[1])
        if (tokenListener.activity.isFinishing) return
        //上传图片成功后接口没回来之前 用户操作了界面 （关闭、切换）等情况；
        val fragmentChoice = tokenListener.activity.mFragmentList[tokenListener.activity.mCurrentItem] as BaseHomeWorkFragment
        // The page is looked up by the current item at callback time, so after a page switch the
        // URL goes to the newly shown page.
        if (fragmentChoice.isVisible) {
            val fragmentChoice1 = tokenListener.activity.mFragmentList[tokenListener.activity.mCurrentItem] as BaseHomeWorkFragment
            if (fragmentChoice1.requireView().findViewById<HomeWorkWebview?>(R.id.wwView) != null || fragmentChoice1.requireView().findViewById<HomeWorkWebview?>(R.id.answerWebView) != null) {
                val bean = CallBackBean()
                bean.contentText = url[1]
                bean.key = url[0]
                val fragmentChoice2 = tokenListener.activity.mFragmentList[tokenListener.activity.mCurrentItem] as BaseHomeWorkFragment
                fragmentChoice2.mJSCallBack?.invoke("showSelectPic", bean)
            }
        }
        // The next path is uploaded until mIndex reaches listSize - 1, whether or not a page took
        // this one. After that, the dialog closes and the screen is unlocked.
        if (tokenListener.activity.mIndex + 1 < listSize) {
            // Example: with listSize 3, mIndex goes 0 to 1 to 2. At 2, 3 < 3 is false, so the
            // chain ends.
            tokenListener.activity.mIndex++
            tokenListener.activity.upLoad()
        } else {
            //网络请求结束关闭加载
            DialogUtil.getInstance().dismiss()
            //    上传完成 解除界面操作限制
            tokenListener.activity.isUploading=false
        }
    }

    /**
     * mIndex is not advanced and no later path is uploaded; only the dialog and the upload lock
     * are released.
     */
    override fun uploadError() {
        LogUtil.w("上传失败")
        DialogUtil.getInstance().dismiss()
        tokenListener.activity.isUploading=false
    }
}
