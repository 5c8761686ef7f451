/*
 * Builds the whiteboard view for a GslSaasPlaybackActByCloudEnjoy and connects its taps to the
 * activity's controller and toolbar. Each invoke returns a new GSCloudEnjoyWebGroup with fixed
 * classType and playType values and a new callback object. Both tap handlers check the calling
 * thread: off the main looper they post the same work to mainHandler, and on it they run the work
 * directly, so the controller and toolbar are only touched on the main thread.
 */
package com.callerex.gsl.saas.playback

import android.os.Looper
import com.callerex.gsl.common.utils.mainHandler
import com.callerex.gsl.gsl_saas.live.listener.IWhiteBoardViewCallBack
import com.callerex.gsl.gsl_saas.live.view.GSCloudEnjoyWebGroup
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * 监听事件点击和回放控制
 */
internal class WebContainerLambda (private val activity : GslSaasPlaybackActByCloudEnjoy): Lambda<GSCloudEnjoyWebGroup>(0), Function0<GSCloudEnjoyWebGroup> {
    override fun invoke(): GSCloudEnjoyWebGroup {
        return GSCloudEnjoyWebGroup(activity).apply {
            classType = 0
            playType =  2
            whiteBoardCallBack = object : IWhiteBoardViewCallBack {
                // The controller's visibility decides for both bars: if it is visible, both hide;
                // otherwise both flash.
                override fun onClick() {
                    if (Looper.getMainLooper() != Looper.myLooper()) {
                        // Visibility is read when the posted Runnable runs, not at the moment of
                        // the tap.
                        mainHandler.post(Runnable {
                            if (activity.controller.visible) {
                                activity.controller.hide()
                                activity.toolbar.hide()
                            } else {
                                activity.controller.flash()
                                activity.toolbar.flash()
                            }
                        })
                    } else {
                        if (activity.controller.visible) {
                            activity.controller.hide()
                            activity.toolbar.hide()
                        } else {
                            activity.controller.flash()
                            activity.toolbar.flash()
                        }
                    }
                }

                override fun onDoubleClick() {
                    // Double taps do nothing unless isSeekOperation returns true.
                    if (!activity.isSeekOperation()) {
                        return
                    }
                    if (Looper.getMainLooper() != Looper.myLooper()) {
                        mainHandler.post(Runnable {
                            activity.controller.playing = !activity.controller.playing
                            // After the flip, resumed playback makes both bars flash, while a
                            // pause calls show() on them instead of flash().
                            if (activity.controller.playing) {
                                activity.toolbar.flash()
                                activity.controller.flash()
                            } else {
                                activity.toolbar.show()
                                activity.controller.show()
                            }
                        })
                    } else {
                        activity.controller.playing = !activity.controller.playing
                        if (activity.controller.playing) {
                            activity.toolbar.flash()
                            activity.controller.flash()
                        } else {
                            activity.toolbar.show()
                            activity.controller.show()
                        }
                    }
                }

                // Full-screen changes are ignored.
                override fun onFullScreenStatusChange(isFullScreen: Boolean)  = Unit
            }
        }
    }

}
