/*
 * Reacts to an AI question result for the owning fragment through parseState. On success with
 * showFlag 1, it builds a web fragment from a page name, a tag and the result serialized as JSON,
 * and adds it to layoutBody; on error it toasts the message. The adapter's finish callback posts
 * an event, closes the activity and clears the view model's showing flag.
 */
package com.renvitix.aicompanion.ui.fragment

import androidx.lifecycle.Observer
import com.alibaba.fastjson.JSON
import com.renvitix.aicompanion.R
import com.renvitix.aicompanion.entity.AiQuestionResult
import com.renvitix.aicompanion.ui.AxxAiLessonListActivity
import com.soldador.baselib.net.base.ResultState
import com.soldador.hybridcontainer.base.AXXBaseWebFragment
import com.solvadex.utils.ToastUtil
import com.brararel.base.parseState
import org.greenrobot.eventbus.EventBus

internal class PolyVAIVideoFragmentAiQuestionObserver(
    private val owner: PolyVAIVideoFragment
) : Observer<ResultState<AiQuestionResult>> {

    override fun onChanged(it: ResultState<AiQuestionResult>) {
        val fragment = this.owner
        fragment.parseState(it,  {
            // Any other showFlag value leaves the screen unchanged.
            if (it.showFlag==1){
                var feedbackAfterPlaybackHtml = AXXBaseWebFragment.instance(
                    "feedbackAfterPlayback.html","ai", JSON.toJSONString(it)
                )
                feedbackAfterPlaybackHtml.setHybridContainerAdapter(
                    object : AXXBaseWebFragment.HybridContainerAdapter {
                        override fun setKeyDownMode(mode: Int) {
                        }

                        override fun setStatusBarMode(mode: Int) {}

                        // Runs when the web page closes its container: the event goes out before
                        // the activity is asked to finish.
                        override fun onFinishContainer() {
                            EventBus.getDefault().post(AxxAiLessonListActivity.EVENTTYPE)
                            fragment.activity?.finish()
                            fragment.aiInteractiveViewModel.isShowFragmenting = false
                        }

                        override fun updateLoadStatus(value: Int) {}
                    })
                // commitAllowingStateLoss lets the add go through even after state is saved, and a
                // null fragmentManager skips it silently.
                fragment.fragmentManager?.beginTransaction()?.add(R.id.layoutBody, feedbackAfterPlaybackHtml)
                    ?.commitAllowingStateLoss()
                fragment.fragmentManager?.beginTransaction()?.show(feedbackAfterPlaybackHtml)
                fragment.aiInteractiveViewModel.isShowFragmenting = true
            }
        }, { error->
            ToastUtil.showToast(error.errorMsg)
        })
    }
}
