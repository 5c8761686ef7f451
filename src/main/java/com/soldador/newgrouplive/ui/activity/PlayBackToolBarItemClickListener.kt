/*
 * Handles the playback toolbar's click callbacks by driving the owning
 * NewLiveGroupPlayBackActivity. It opens the resolution, stream and speed dialogs, toggles eye
 * protection, and slides in the interaction or question list panel. Each dialog opener first hides
 * the toolbar, then shows the dialog the activity holds, then installs a callback that applies the
 * choice. Choices are checked against and written to the shared RoomModel singleton, which holds
 * the current resolution, stream and speed. Several actions also report a click event through the
 * activity's collectClickEvent.
 */
package com.soldador.newgrouplive.ui.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.ResolutionsMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.constant.NewGroupLiveConstant
import com.soldador.newgrouplive.ui.dialog.VideoResolutionDialogFragment
import com.soldador.newgrouplive.ui.dialog.VideoSpeedDialogFragment
import com.soldador.newgrouplive.ui.dialog.VideoStreamSwitchDialogFragment
import com.soldador.newgrouplive.ui.room.videocontrol.NewGroupPlaybackMediaToolBar
import com.soldador.newgrouplive.utils.EyeViewUtils
import com.soldador.newgrouplive.utils.NewGroupLiveReportUtil
import com.soldador.newgrouplive.utils.StatisticsParamsUtil
import com.callerex.gsl.manager.playback.IGslPlaybackManager

internal class PlayBackToolBarItemClickListener(private val owner: NewLiveGroupPlayBackActivity) : NewGroupPlaybackMediaToolBar.OnItemClickListener {
    override fun onBackLiveRoom() {
        owner.showExitPlayBackDialog()
    }

    override fun onRefreshLiveRoom() {
        owner.collectClickEvent("XSD_428", StatisticsParamsUtil.getInstance().defaultStatisticsParams)
        owner.refreshVideo()
    }

    override fun openSwitchResolution() {
        owner.findViewById<NewGroupPlaybackMediaToolBar>(R.id.mPlayBackToolBar)?.hideNow()
        // The callback is attached after show(), but show() only commits a fragment transaction,
        // so the callback is in place before the user can pick anything.
        owner.mVideoResolutionDialogFragment.show(owner.supportFragmentManager, "VideoResolutionDialogFragment")
        owner.mVideoResolutionDialogFragment.setSwitchVideoResolutionCallBack(object : VideoResolutionDialogFragment.SwitchVideoResolutionCallBack {
            override fun switchVideoResolution(resolution: ResolutionsMode) {
                /** 若当前选择的清晰度和所选择的清晰度一样，则直接关掉弹框**/
                if (resolution == RoomModel.getInstance().currentResolutionMode) {
                    owner.mVideoResolutionDialogFragment.dismissAllowingStateLoss()
                    return
                }

                /** 若切换成功后，显示文字一致，通知更新界面 **/
                owner.findViewById<NewGroupPlaybackMediaToolBar>(R.id.mPlayBackToolBar).switchResolution(RoomModel.getInstance().currentResolutionMode)
                owner.mVideoResolutionDialogFragment.dismissAllowingStateLoss()
                owner.findViewById<NewGroupPlaybackMediaToolBar>(R.id.mPlayBackToolBar).resetAutoHide()
            }
        })
    }

    override fun openSwitchPlayBackStream(vSwitchStream: View) {
        owner.findViewById<NewGroupPlaybackMediaToolBar>(R.id.mPlayBackToolBar)?.hideNow()
        owner.mVideoStreamSwitchDialogFragment.show(owner.supportFragmentManager, "VideoStreamSwitchDialogFragment")
        owner.mVideoStreamSwitchDialogFragment.setSwitchVideoStreamCallBack(object : VideoStreamSwitchDialogFragment.SwitchVideoStreamCallBack {
            // true asks for the main teacher stream and false for the assistant stream; choosing
            // the stream already playing toasts and returns early, leaving the dialog open.
            override fun switchVideoStream(isMainTeacherStream: Boolean) {
                if (isMainTeacherStream) {
                    if (RoomModel.getInstance().isMainTeacherStream) {
                        toastCenter("当前就是主讲回放")
                        return
                    }
                    //"切换主讲回放"
                    owner.setVideoStream( true)
                    // The switch control may be an ImageView or a TextView, so its icon or label
                    // is updated to match; any other view type is left unchanged.
                    if (vSwitchStream is ImageView) {
                        vSwitchStream.setImageResource(R.drawable.newlive_main_teacher_playback)
                    } else if (vSwitchStream is TextView) {
                        vSwitchStream.text = "主讲回放"
                    }
                    val params = HashMap<String, String>()
                    // Tracking type "2" marks a switch to the main teacher stream and "1" a switch
                    // to the assistant stream, both under event XSD_425.
                    params["type"] = "2"
                    owner.collectClickEvent("XSD_425", StatisticsParamsUtil.getInstance().getStatisticsParams(params))
                } else {
                    if (!RoomModel.getInstance().isMainTeacherStream) {
                        toastCenter("当前就是辅导回放")
                        return
                    }
                    // Switching to the assistant stream also needs a non-empty playback list from
                    // IGslPlaybackManager; a null or empty list stops here with a toast.
                    if (IGslPlaybackManager.getPlaybackList().isNullOrEmpty()) {
                        toastCenter("暂无辅导回放")
                        return
                    }
                    //"切换辅导回放"
                    owner.setVideoStream(false)
                    if (vSwitchStream is ImageView) {
                        vSwitchStream.setImageResource(R.drawable.newlive_assistant_playback)
                    } else if (vSwitchStream is TextView) {
                        vSwitchStream.text = "辅导回放"
                    }
                    val params = HashMap<String, String>()
                    params["type"] = "1"
                    owner.collectClickEvent("XSD_425", StatisticsParamsUtil.getInstance().getStatisticsParams(params))
                }
                // The dialog is dismissed only after a real switch, because every rejected case
                // above returns first.
                owner.mVideoStreamSwitchDialogFragment.dismissAllowingStateLoss()
            }
        })
    }

    override fun openSwitchVideoSpeed(tvSpeed: TextView) {
        owner.findViewById<NewGroupPlaybackMediaToolBar>(R.id.mPlayBackToolBar)?.hideNow()
        // The isAdded guard stops a second tap from showing the same fragment instance again,
        // which the fragment manager rejects as already added, and from registering the callback
        // twice.
        if (!owner.mVideoSpeedDialogFragment.isAdded) {
            owner.mVideoSpeedDialogFragment.show(owner.supportFragmentManager, "VideoSpeedDialogFragment")
            owner.mVideoSpeedDialogFragment.setSwitchVideoSpeedCallBack(object : VideoSpeedDialogFragment.SwitchVideoSpeedCallBack {
                override fun switchVideoSpeed(speed: Float) {
                    // The toast fires only when the speed changes, but everything after it still
                    // runs, so picking the same speed applies and reports it again.
                    if (speed != RoomModel.getInstance().videoSpeed) {
                        owner.applicationContext.toastCenter(owner.getString(R.string.newlive_speed_changed,
                                speed.toString()))
                    }
                    RoomModel.getInstance().videoSpeed = speed
                    // Normal speed 1f shows the plain label; any other value is formatted in, so
                    // 1.5f renders as "1.5" through Float.toString.
                    if (speed == 1f) {
                        tvSpeed.setText(owner.getString(R.string.newlive_video_speed))
                    } else {
                        tvSpeed.setText(owner.getString(R.string.newlive_video_speed_d,
                                speed.toString()))
                    }

                    /**上报倍速切换**/
                    val channelMap = mutableMapOf<String, String>()
                    // The channel value appends X to the float text, so 1.5f becomes "1.5X" and 1f
                    // becomes "1.0X".
                    channelMap["speed"] = "${speed}X"
                    val clickEvent = NewGroupLiveReportUtil.getInstance().genInteractionClickReportData(NewGroupLiveConstant.INTERACTION_TYPE_VIDEO_SPEED, channelMap)
                    (owner).collectClickEvent(clickEvent[0], clickEvent[1])
                    // Both video views get the new speed so main and sub playback stay in step;
                    // either one may be null and is then skipped.
                    owner.mSubVideoView?.setSpeed(speed)
                    owner.mMainVideoView?.setSpeed(speed)
                    owner.mVideoSpeedDialogFragment.dismissAllowingStateLoss()
                }
            })
        }
    }

    override fun switchProtectEye(isOpen: Boolean) {
        // Eye protection is applied over the rootContainer layout, and nothing happens if
        // EyeViewUtils.getInstance() returns null.
        EyeViewUtils.getInstance()?.openEye(isOpen, owner.mContext, owner.findViewById<RelativeLayout>(R.id.rootContainer))
    }

    override fun openInteractionList() {
        owner.findViewById<NewGroupPlaybackMediaToolBar>(R.id.mPlayBackToolBar)?.hideNow()

        /**上报互动列表**/
        val channelMap = mutableMapOf<String, String>()
        val clickEvent = NewGroupLiveReportUtil.getInstance().genInteractionClickReportData(NewGroupLiveConstant.INTERACTION_TYPE_INTERACTION_LIST, channelMap)
        (owner).collectClickEvent(clickEvent[0], clickEvent[1])

        // The panel slides in with the activity's shared show animation, whose duration is set to
        // 500 ms each time before it starts.
        owner.mShowAction?.duration = 500
        owner.findViewById<FrameLayout>(R.id.fl_rv)?.startAnimation(owner.mShowAction)
        owner.findViewById<FrameLayout>(R.id.fl_rv).visibility = View.VISIBLE
        // An empty interaction list shows the tip layout instead of the RecyclerView, and the
        // question-point list is hidden so only interaction content occupies the panel.
        if (owner.mInteractionList.isEmpty()) {
            owner.findViewById<LinearLayout>(R.id.ll_interaction_tip)?.visibility = View.VISIBLE
            owner.findViewById<RecyclerView>(R.id.rv_interaction)?.visibility = View.GONE
        } else {
            owner.findViewById<RecyclerView>(R.id.rv_interaction)?.visibility = View.VISIBLE
            owner.findViewById<LinearLayout>(R.id.ll_interaction_tip)?.visibility = View.GONE
        }
        owner.findViewById<RecyclerView>(R.id.rv_question_point)?.visibility = View.GONE
    }

    override fun openQuestionList() {
        owner.findViewById<NewGroupPlaybackMediaToolBar>(R.id.mPlayBackToolBar)?.hideNow()

        /**上报问题列表**/
        val channelMap = mutableMapOf<String, String>()
        val clickEvent = NewGroupLiveReportUtil.getInstance().genInteractionClickReportData(NewGroupLiveConstant.INTERACTION_TYPE_QUESTION_LIST, channelMap)
        (owner).collectClickEvent(clickEvent[0], clickEvent[1])

        owner.mShowAction?.duration = 500
        owner.findViewById<FrameLayout>(R.id.fl_rv)?.startAnimation(owner.mShowAction)
        owner.findViewById<FrameLayout>(R.id.fl_rv)?.visibility = View.VISIBLE
        // Three states are told apart: a null question list shows the error layout, an empty list
        // shows the empty layout, and a list with entries shows the RecyclerView.
        if (owner.mQuestionList == null) {
            owner.findViewById<LinearLayout>(R.id.ll_question_empty)?.visibility = View.GONE
            owner.findViewById<RecyclerView>(R.id.rv_question_point)?.visibility = View.GONE
            owner.findViewById<LinearLayout>(R.id.ll_question_error)?.visibility = View.VISIBLE
        } else if (owner.mQuestionList?.isEmpty() == true) {
            owner.findViewById<RecyclerView>(R.id.rv_question_point)?.visibility = View.GONE
            owner.findViewById<LinearLayout>(R.id.ll_question_error)?.visibility = View.GONE
            owner.findViewById<LinearLayout>(R.id.ll_question_empty)?.visibility = View.VISIBLE
        } else {
            owner.findViewById<LinearLayout>(R.id.ll_question_error)?.visibility = View.GONE
            owner.findViewById<LinearLayout>(R.id.ll_question_empty)?.visibility = View.GONE
            owner.findViewById<RecyclerView>(R.id.rv_question_point)?.visibility = View.VISIBLE
        }
    }
}
