/*
 * Applies a loaded video source to the owning fragment through parseState. On success it hides the
 * splash; with a non-empty URL it saves the token, fills empty option lists, stores the bean on
 * the fragment and view model, sets the resume point and starts playback, and otherwise it opens
 * the error dialog. On failure it toasts, hides the splash, shows the error view and keeps only
 * the back control.
 */
package com.renvitix.aicompanion.ui.fragment

import android.text.TextUtils
import androidx.lifecycle.Observer
import com.renvitix.aicompanion.R
import com.renvitix.aicompanion.entity.TopicOptionList
import com.renvitix.aicompanion.entity.VideoSourceBean
import com.renvitix.aicompanion.video.AiStudyPolyvPlayerMediaController
import com.renvitix.aicompanion.view.LivePlayErrorView
import com.soldador.baselib.net.base.ResultState
import com.solvadex.utils.ToastUtil
import com.brararel.base.parseState

internal class PolyVAIVideoFragmentVideoSourceObserver(
    private val owner: PolyVAIVideoFragment
) : Observer<ResultState<VideoSourceBean>> {

    override fun onChanged(it: ResultState<VideoSourceBean>) {
        val fragment = this.owner
        fragment.parseState(it,  {
            // postValue queues the update onto the main thread, and the splash hides whether or
            // not a URL follows.
            fragment.aiVideosViewModel.splashStatus.postValue(false)
            if (!TextUtils.isEmpty(it.videoUrl)) {
                fragment.aiVideosViewModel.token = it.token
                it.interactiveScriptJs?.apply {
                    for (item in this) {
                        if (item.type==102
                            || item.type==121
                            || item.type==113
                            || item.type==107
                            || item.type==123){
                            //选项为空的话，必须要兜底处理下
                            item?.params?.apply {
                                // Only the five listed item types reach here. A null list fails
                                // this check and stays null; only an existing empty list is
                                // replaced, with options A to D, each holding 0.
                                if (topicOptionList?.isEmpty() == true){
                                    topicOptionList= ArrayList<TopicOptionList>()
                                    topicOptionList!!.add(TopicOptionList("A",0,"A"))
                                    topicOptionList!!.add(TopicOptionList("B",0,"B"))
                                    topicOptionList!!.add(TopicOptionList("C",0,"C"))
                                    topicOptionList!!.add(TopicOptionList("D",0,"D"))
                                }
                            }
                        }
                    }
                }
                fragment.videoData = it
                fragment.aiVideosViewModel.videoDataSource = it

                fragment.videoData?.apply {
                    fragment.seekTime = lastTimeWatchDuration

                    // The controller's maxTimeWatchDuration is set before playVideo, so it is in
                    // place when playback starts.
                    fragment.view!!.findViewById<AiStudyPolyvPlayerMediaController>(R.id.playerMediaController).maxTimeWatchDuration = maxTimeWatchDuration
                    fragment.playVideo(this)
                }
            } else {
                fragment.showErrDialog()
            }
        }, { error->
            ToastUtil.showToast(error.errorMsg)
            fragment.aiVideosViewModel.splashStatus.postValue(false)
            // view!! throws if the fragment's view is already gone, and the null check covers a
            // missing error view.
            var tipV = fragment.view!!.findViewById<LivePlayErrorView>(R.id.polyv_player_play_error_view)
            if (tipV != null) {
                tipV.show(-1)
            }
            fragment.view!!.findViewById<AiStudyPolyvPlayerMediaController>(R.id.playerMediaController).onlyShowBack()
        })
    }
}
