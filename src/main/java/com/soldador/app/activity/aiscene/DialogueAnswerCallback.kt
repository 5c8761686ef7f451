/*
 * Turns the server's verdict on a recorded answer into steps on AiSceneActivity. Every response
 * that arrives while the activity is alive first calls reset(3). Errors then show a retry toast.
 * On success, the body's status picks the path: 3 counts a failed attempt and escalates, while 1
 * and 2 praise the answer and prepare either the next dialogue or the end of the test. Any other
 * or null status does nothing more.
 */
package com.soldador.app.activity.aiscene

import android.view.View
import com.soldador.app.R
import com.soldador.app.activity.aiscene.entity.AiSceneResult
import com.soldador.app.activity.aiscene.entity.DialogueAnswerBean
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.ToastUtil
import com.lzy.okgo.model.Response

/**
 * Description：答案回调
 */
class DialogueAnswerCallback(private val isLast: Boolean,
                             private val aiSceneResult: AiSceneResult,
                             private val activity: AiSceneActivity) : GSJsonCallback<DialogueAnswerBean>() {

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        // Skips all work once the activity is finishing or destroyed, because its views and fields
        // may no longer be usable.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        activity.reset(3)
        // A null message suppresses the toast. The toast text is fixed and never shows the
        // server's message.
        if (message != null) {
            ToastUtil.showToast("录音上传出错，请重新录音")
        }
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<DialogueAnswerBean>) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        activity.reset(3)
        if (result.body == null) {
            //服务器返回数据错误
            ToastUtil.showToast("录音上传出错，请重新录音")
            return
        }
        result.body?.let {
            // The counter lives on the activity and is not cleared here, so repeated misses
            // escalate. The first calls reset(9). The second calls reset(7) only while
            // vpStrongPrompt is INVISIBLE. The third ends the test or moves on. A fourth or later
            // count matches no branch.
            if (it.status != null && it.status == 3) {
                //听不懂
                activity.mTestCount++
                when (activity.mTestCount) {
                    1 -> {
                        activity.reset(9)
                    }
                    2 -> {
                        if (activity.findViewById<WrapContentHeightViewPager>(R.id.vpStrongPrompt).visibility == View.INVISIBLE) {
                            activity.reset(7)
                        }
                    }
                    3 -> {
                        if (isLast) {
                            //正在测试最后一题，且错误提示已经全部展示完，还听不懂,那么不用在继续回答了
                            activity.mIsTestEnd = isLast
                            activity.reset(10)
                        } else {
                            //进行下一题
                            activity.mCurrDialogueNum = aiSceneResult.recommendBranchId ?: 0
                            activity.showNextDialogue()
                        }
                    }
                }
            } else if (it.status != null && it.status == 1) {
                if (isLast) {
                    //最后一题，测试结束
                    activity.mIsTestEnd = isLast
                } else {
                    //进行下一题
                    activity.mCurrDialogueNum = aiSceneResult.recommendBranchId ?: 0
                }
                // mIsTestEnd or mCurrDialogueNum is set before this call, so excellent() sees the
                // updated state. Status 2 follows the same steps but ends in wellDone().
                activity.excellent()
            } else if (it.status != null && it.status == 2) {
                if (isLast) {
                    //最后一题，测试结束
                    activity.mIsTestEnd = isLast
                } else {
                    //进行下一题
                    activity.mCurrDialogueNum = aiSceneResult.recommendBranchId ?: 0
                }
                activity.wellDone()
            }
        }
    }

}
