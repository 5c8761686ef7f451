/*
 * Loads a scene into AiSceneActivity. A usable response is stored on the activity together with
 * its dialogue list. The background image is then loaded into mivSceneBg, and its listener
 * continues with loadData. A failed request or a missing body or list hides and empties llLoading.
 */
package com.soldador.app.activity.aiscene

import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.soldador.app.R
import com.soldador.app.activity.aiscene.entity.SceneBean
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.ToastUtil
import com.brararel.view.moveimage.MovingImageView
import com.lzy.okgo.model.Response

/**
 * Description：获取数据回调
 */
class GetDataCallback(val activity: AiSceneActivity) : GSJsonCallback<SceneBean>() {

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        activity.findViewById<LinearLayout>(R.id.llLoading).visibility = View.INVISIBLE
        // The container is emptied as well as hidden, which clears whatever loading content it
        // held.
        activity.findViewById<LinearLayout>(R.id.llLoading).removeAllViews()
        message?.let { ToastUtil.showToast(it) }
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<SceneBean>) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // When showResponseErrorMessage returns 0, the screen closes outright, before the body is
        // checked.
        if (activity.showResponseErrorMessage(result) == 0) {
            //请求错误后结束
            activity.finish()
            return
        }
        if (result.body == null) {
            //服务器返回数据错误
            activity.findViewById<LinearLayout>(R.id.llLoading).visibility = View.INVISIBLE
            activity.findViewById<LinearLayout>(R.id.llLoading).removeAllViews()
            return
        }
        activity.mSceneBean = result.body
        // The dialogues are stored and the position restarts at 0 only when the list is non-null.
        // A null list hides the loader and returns without loading the background, so loadData
        // never runs.
        activity.mSceneBean?.dialogues?.let {
            activity.mDialogues = it
            activity.mCurrDialoguePosition = 0
        } ?: run {
            activity.findViewById<LinearLayout>(R.id.llLoading).visibility = View.INVISIBLE
            activity.findViewById<LinearLayout>(R.id.llLoading).removeAllViews()
            return
        }
        // A null image URL becomes an empty string. Because the listener calls loadData on both
        // success and failure, the dialogues appear whether or not the image loads.
        Glide.with(activity)
                .load(activity.mSceneBean?.scenesBgImgUrl ?: "")
                .listener(OnSceneBgLoadListener(this))
                .into(activity.findViewById<MovingImageView>(R.id.mivSceneBg))
    }

}
