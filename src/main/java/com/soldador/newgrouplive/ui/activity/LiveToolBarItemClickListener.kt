/*
 * Turns item clicks from the live media toolbar into actions on the hosting
 * NewLiveGroupLiveActivity: the exit dialog, chat input, resolution switching, hot words, eye
 * protection, question marking and the interaction-question refresh popup. It holds no state
 * besides the activity. Each handler reads the RoomModel singleton and works through the
 * activity's internal members, such as mVideoResolutionDialogFrag,
 * mInteractionQuestionRefreshPopup, mFacePopWindow and presenter. The activity creates one
 * instance in initListener, after its layout is inflated, because the handlers look views up by
 * id.
 */
package com.soldador.newgrouplive.ui.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.ui.dialog.VideoResolutionDialogFragment
import com.soldador.newgrouplive.ui.room.chat.NewGroupLiveMessage
import com.soldador.newgrouplive.ui.room.livecontrol.NewGroupLiveMediaToolBar
import com.soldador.newgrouplive.config.ResolutionsMode
import com.soldador.newgrouplive.utils.EyeViewUtils
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.StatisticsParamsUtil
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil

/**
 * Description : 直播间媒体工具条点击事件
 */
class LiveToolBarItemClickListener(liveActivity: NewLiveGroupLiveActivity) : NewGroupLiveMediaToolBar.OnItemClickListener {

    private val liveActivity: NewLiveGroupLiveActivity = liveActivity

    override fun onBackLiveRoom() {
        liveActivity.showExitLiveDialog()
    }

    override fun onRefreshLiveRoom() {
    }

    override fun onChangeChatRole() {
        // The ?. call makes this a no-op when rightChatContainer is not in the layout.
        liveActivity.findViewById<NewGroupLiveMessage>(R.id.rightChatContainer)?.changeMessageRole()
    }

    override fun openChatInputWindow() {
        //教室禁言
        if (RoomModel.getInstance().isRoomMute) {
            // Room-wide mute is tested before personal mute, so when both are set only this toast
            // appears and the input window stays closed.
            liveActivity.showToast("老师关闭了发言功能，请认真听讲")

            return
        }

        if (RoomModel.getInstance().isSelfMute) {
            liveActivity.showToast("学习师禁言了你，请认真听课")
            return
        }

        // The status bar is woken before the input window opens, so it shows while the chat box is
        // up.
        liveActivity.wakeUpStatusBar(true)//打开聊天框 显示状态栏

        liveActivity.openInputWindow()
    }

    /**
     * 打开高清、标清、极速等
     */
    override fun openSwitchResolution() {
        // The dialog is shown only when it is not added, because adding the same fragment instance
        // twice makes the FragmentManager throw.
        if (!liveActivity.mVideoResolutionDialogFrag.isAdded) {
            liveActivity.mVideoResolutionDialogFrag.show(liveActivity.supportFragmentManager, "VideoResolutionDialogFragment")
        }

        // The callback is replaced on every open, so only the listener from the latest click is
        // active.
        liveActivity.mVideoResolutionDialogFrag.setSwitchVideoResolutionCallBack(object : VideoResolutionDialogFragment.SwitchVideoResolutionCallBack {
            override fun switchVideoResolution(resolution: ResolutionsMode) {
                // Exhaustive when over ResolutionsMode: HD gives "1", SD gives "2" and TURBO gives
                // "3" for the clarity parameter. Any new enum value needs its own branch here or
                // this stops compiling.
                val definitionStr = when (resolution) {
                    ResolutionsMode.HD -> {
                        "1"
                    }
                    ResolutionsMode.SD -> {
                        "2"
                    }
                    ResolutionsMode.TURBO -> {
                        "3"
                    }
                }

                // The event is logged before the same-mode check, so choosing the mode already in
                // use is still counted.
                liveActivity.collectClickEvent("XSD_581", StatisticsParamsUtil.getInstance().getStatisticsParams(hashMapOf("clarity" to definitionStr)))

                // Choosing the current mode only closes the dialog, with no presenter call and no
                // toolbar update.
                if (resolution == RoomModel.getInstance().currentResolutionMode) {
                    liveActivity.mVideoResolutionDialogFrag.dismissAllowingStateLoss()
                    return
                }
                liveActivity.presenter.switchResolution(resolution)
                // The toolbar is set from RoomModel's current mode read after the presenter call,
                // not from the chosen value.
                liveActivity.findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar).switchResolution(RoomModel.getInstance().currentResolutionMode)

                liveActivity.mVideoResolutionDialogFrag.dismissAllowingStateLoss()

                // Auto-hide restarts only after the dialog has closed.
                liveActivity.findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar).resetAutoHide()
            }
        })

        // This is logged on every call, even when the dialog was already showing.
        liveActivity.collectClickEvent("XSD_580", StatisticsParamsUtil.getInstance().defaultStatisticsParams)
    }


    /**
     * 打开热词弹窗
     */
    override fun openHotWord(isOpenHotWord: Boolean?, mHotWord: FrameLayout) {
        //教室禁言
        if (RoomModel.getInstance().isRoomMute) {
            // Same mute checks, in the same order, as openChatInputWindow; the room-mute toast
            // here goes through toastCenter on mContext instead of showToast.
            liveActivity.mContext.toastCenter("老师关闭了发言功能，请认真听讲")
            return
        }

        //学生禁言
        if (RoomModel.getInstance().isSelfMute) {
            liveActivity.showToast("学习师禁言了你，请认真听课")
            return
        }
        // The pad view setting is applied before the popup is shown under the hot-word view.
        liveActivity.mFacePopWindow?.setIsPadView()
        liveActivity.mFacePopWindow?.show(mHotWord)
    }


    override fun switchProtectEye(isOpen: Boolean) {
        // getInstance() may return null, in which case nothing happens.
        EyeViewUtils.getInstance()?.openEye(isOpen, liveActivity.mContext, liveActivity.findViewById<RelativeLayout>(R.id.rootContainer))
    }

    override fun markQuestion(isActive: Boolean) {
        liveActivity.presenter.markQuestion(isActive)
    }

    override fun onInteractionQuestionClick(isShow: Boolean, switchDefinitionVisibility: Int, showAtView: View) {
        // The popup is set up again on every click. Its dismiss listener clears the toolbar's
        // selected state, so closing it by any route keeps the toolbar in step.
        liveActivity.mInteractionQuestionRefreshPopup.setSwitchDefinitionVisibility(switchDefinitionVisibility)
        liveActivity.mInteractionQuestionRefreshPopup.setRetryInteractionQuestionListener(liveActivity)
        liveActivity.mInteractionQuestionRefreshPopup.setOnDismissListener {
            liveActivity.findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar).setInteractionQuestionUnSelected()
        }
        if (isShow) {
            // The negative x offset of dip2px(218f) opens the popup to the left of the anchor; the
            // click is logged only on the showing path.
            liveActivity.mInteractionQuestionRefreshPopup.showAsDropDown(showAtView, -ScreenDisplayUtil.dip2px(liveActivity.mContext, 218f), 0, 0)
            GSLogUtil.collectClickLog(GSConstants.p?.currRefer, "XSD_862", StatisticsParamsUtil.getInstance().defaultStatisticsParams)
        } else {
            liveActivity.mInteractionQuestionRefreshPopup.dismiss()
        }
    }
}
