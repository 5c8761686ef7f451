/*
 * Handles the server's judgement of one recorded dialogue answer and drives AiSceneActivity to the
 * next state. Each response first resets the activity to TESTING. Then the result status picks a
 * branch, and that branch either moves the dialogue on or asks for another attempt. The callback
 * depends on fields of the activity that it reads and writes: mTestCount, mIsTestEnd and
 * mCurrDialogueNum. The flag isLast decides whether the dialogue ends or jumps to the scene
 * result's recommended branch.
 */
package soldador.com.learn.studentapp.aiscene

import android.view.View

import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.ToastUtil
import com.lzy.okgo.model.Response

import soldador.com.learn.R
import soldador.com.learn.bean.aiscene.DialogueAnswerBean
import soldador.com.learn.studentapp.aiscene.core.bean.AiSceneResult

class DialogueAnswerCallback(
        private val isLast: Boolean,
        private val sceneResult: AiSceneResult,
        private val activity: AiSceneActivity
) : GSJsonCallback<DialogueAnswerBean>() {
    /**
     * Any activity that is closing is skipped so that views are not touched after destruction; the
     * toast appears only when an error message came back.
     */
    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        if (activity.isFinishing || activity.isDestroyed) return
        activity.reset(AiScene.RECORD_STATUS.TESTING)
        if (message != null) {
            ToastUtil.showToast("录音上传出错，请重新录音")
        }
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<DialogueAnswerBean>) {
        if (activity.isFinishing || activity.isDestroyed) return
        activity.reset(AiScene.RECORD_STATUS.TESTING)
        // A missing body leaves the activity in TESTING and asks the user to record again.
        if (result.body == null) {
            ToastUtil.showToast("录音上传出错，请重新录音")
            return
        }
        result.body?.let {

            // Status values 1 and 2 finish the line with different feedback, and status 3 counts
            // another attempt. Any other status does nothing beyond the earlier reset.
            when (it.status) {
                3 -> {
                    activity.mTestCount++
                    when (activity.mTestCount) {
                        1 -> activity.reset(9)
                        2 -> activity.findViewById<WrapContentHeightViewPager>(R.id.vpStrongPrompt).apply {
                            if (this.visibility == View.INVISIBLE) {
                                activity.reset(7)
                            }
                        }
                        3 -> {
                            if (isLast) {
                                activity.mIsTestEnd = isLast
                                activity.reset(10)
                            } else {
                                // When there is no recommended branch, the next dialogue number
                                // falls back to 0.
                                activity.mCurrDialogueNum = sceneResult.recommendBranchId ?: 0
                                activity.showNextDialogue()
                            }
                        }
                    }
                }
                // The dialogue target is set before excellent() runs, so that whatever excellent()
                // triggers next sees the updated state.
                1 -> {
                    if (isLast) {
                        activity.mIsTestEnd = isLast
                    } else {
                        activity.mCurrDialogueNum = sceneResult.recommendBranchId ?: 0
                    }
                    activity.excellent()
                }
                2 -> {
                    if (isLast) {
                        activity.mIsTestEnd = isLast
                    } else {
                        activity.mCurrDialogueNum = sceneResult.recommendBranchId ?: 0
                    }
                    activity.wellDone()
                }
            }
        }
    }
}
