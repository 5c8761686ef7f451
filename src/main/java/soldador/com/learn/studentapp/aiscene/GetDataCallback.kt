/*
 * Loads a scene's data into AiSceneActivity and then starts its background image. On error, or on
 * an empty body, the loading panel is hidden and emptied. On success the SceneBean and its
 * dialogues are stored, with the position starting at 0. Glide then loads the background, and
 * GetDataRequestListener continues the activity's loadData once that image settles.
 */
package soldador.com.learn.studentapp.aiscene

import android.view.View
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.ToastUtil
import com.brararel.view.moveimage.MovingImageView
import com.lzy.okgo.model.Response

import soldador.com.learn.R
import soldador.com.learn.bean.aiscene.SceneBean

class GetDataCallback(val activity: AiSceneActivity) : GSJsonCallback<SceneBean>() {
    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        if (activity.isFinishing || activity.isDestroyed) return
        activity.findViewById<LinearLayout>(R.id.llLoading).visibility = View.INVISIBLE
        activity.findViewById<LinearLayout>(R.id.llLoading).removeAllViews()
        if (message != null) {
            ToastUtil.showToast(message)
        }
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<SceneBean>) {
        if (activity.isFinishing || activity.isDestroyed) return
        // When showResponseErrorMessage returns 0, the activity is closed and the rest of the
        // handler does not run.
        if( activity.showResponseErrorMessage( result ) == 0 ) {
            activity.finish()
            return
        }
        if (result.body == null) {
            activity.findViewById<LinearLayout>(R.id.llLoading).visibility = View.INVISIBLE
            activity.findViewById<LinearLayout>(R.id.llLoading).removeAllViews()
            return
        }
        activity.mSceneBean = result.body
        var dialogues = activity.mSceneBean?.dialogues
        // When dialogues is null, the bean is still stored but no image load starts, so loadData
        // is not reached from here.
        if (dialogues != null) {
            activity.mDialogues = dialogues
            activity.mCurrDialoguePosition = 0
            // A null background URL becomes an empty string, so Glide still calls the listener,
            // which continues loading either way.
            Glide.with(activity).load(activity.mSceneBean?.scenesBgImgUrl ?: "").listener(GetDataRequestListener(this)).into(activity.findViewById<MovingImageView>(R.id.mivSceneBg))
        }
    }
}
