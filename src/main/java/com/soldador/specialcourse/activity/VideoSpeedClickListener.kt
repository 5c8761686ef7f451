/*
 * Opens the activity's shared speed dialog when the speed button is clicked and handles the chosen
 * speed. The pick is stored in SpecialCourseVideoModel.videoSpeed, written to the controller's
 * speed label and set on the video view. After that the dialog is dismissed.
 */
package com.soldador.specialcourse.activity

import android.view.View
import com.easefun.polyvsdk.player.proseminar.Proseminar
import com.easefun.polyvsdk.player.proseminar.ProseminarMediaController
import com.easefun.polyvsdk.video.PolyvVideoView
import com.soldador.specialcourse.R
import com.soldador.specialcourse.bean.SpecialCourseVideoModel
import com.soldador.specialcourse.fragment.VideoSpeedDialogFragment
import com.solvadex.utils.ToastUtil

/**
 * 语速点击弹出对话框
 */
class VideoSpeedClickListener(private val activity: ProseminarActivity) :
    Proseminar.OnClickVideoSpeedListener {
    override fun onClickVideoSpeed(view: View?) {
        // Skipping an already added instance keeps FragmentManager from rejecting a second show of
        // the same fragment, for example on a double tap.
        if (!activity.mVideoSpeedDialogFragment.isAdded) {
            activity.mVideoSpeedDialogFragment
                .show(activity.supportFragmentManager, "VideoSpeedDialogFragment")
            // The callback is attached right after show(), which commits asynchronously, so it is
            // in place before the user can pick.
            activity.mVideoSpeedDialogFragment.setSwitchVideoSpeedCallBack(object :
                VideoSpeedDialogFragment.SwitchVideoSpeedCallBack {
                override fun switchVideoSpeed(speed: Float) {
                    // The toast appears only on a real change. Picking 1.5 while 1.0 is stored
                    // shows it, but picking 1.0 again does not. The label and player speed are
                    // re-applied either way.
                    if (speed != SpecialCourseVideoModel.videoSpeed) {
                        ToastUtil.showToast(
                            activity.getString(
                                R.string.specialcourse_speed_changed,
                                speed.toString()
                            )
                        )
                    }
                    SpecialCourseVideoModel.videoSpeed = speed
                    activity.findViewById<ProseminarMediaController>(R.id.proMediaController).setSpeedText(
                        activity.getString(R.string.specialcourse_video_speed_d, speed.toString())
                    )
                    activity.findViewById<PolyvVideoView>(R.id.videoView).setSpeed(speed)
                    // This dismiss call does not throw if the activity's state was already saved.
                    activity.mVideoSpeedDialogFragment.dismissAllowingStateLoss()
                }
            })
        }
    }
}
