/*
 * Turns live-engine callbacks into presenter and view calls, reaching the presenter through the
 * injected InitLiveCallback. Most callbacks return first when presenter.isViewDestroyed is set, so
 * nothing reaches a torn-down view. The RoomModel singleton chooses between the small stove lesson
 * path and the normal path, and it also stores the stream availability flags. When the main video
 * or the courseware sub-stream becomes available before isJoinSuccess, a show flag is set and
 * initLinkMai is called.
 */
package com.soldador.newgrouplive.presenter

import android.text.TextUtils
import android.util.Log

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.live.GslLiveNetQuality
import com.callerex.gsl.manager.live.entity.GslVolumeInfo
import com.callerex.gsl.service.live.entity.GslStatistics
import com.callerex.gsl.service.live.enums.GslLiveConnectionStateType
import com.callerex.gsl.service.live.interfaces.IGslLiveEngineEventHandler

class InitLiveEventHandler(
    private val initLive: InitLiveCallback,
) : IGslLiveEngineEventHandler {
    override fun onFirstVideoFrame(userId: String?, streamType: Int, width: Int, height: Int) {
        // Frames for a null or empty userId are dropped. Only streamType reaches the view, so the
        // user id is used just for this check.
        if (initLive.presenter.isViewDestroyed) return
        //userId为空时忽略
        if (TextUtils.isEmpty(userId)) {
            return
        }
        initLive.presenter.view?.receiverFirstVideoFrame(streamType)
    }

    override fun onUserVoiceVolume(userVolumes: MutableList<GslVolumeInfo>?) {
        if(initLive.presenter.isViewDestroyed) return
        userVolumes?.let {
            // Volumes go to the view only when isLiveStream is set. Otherwise the whole list is
            // dropped.
            if (RoomModel.getInstance().isLiveStream) {
                if (RoomModel.getInstance().isSmallStoveLesson) {
                    //小灶课
                    initLive.presenter.view?.onSmallStoveVoiceVolume(it)
                }else{
                    initLive.presenter.view?.onUserVoiceVolumeForSelf(it)
                }
            }
        }
    }

    /**
     * Warnings and errors are only logged, both to ReportLog and to logcat. There is no destroyed
     * check, so logging still runs after the view is gone.
     */
    override fun onWaring(errorCode: Int, msg: String) {
        ReportLog.log(initLive.presenter.TAG, "main onWaring $errorCode msg = $msg")
        Log.e("main_warning","$errorCode=$msg")
    }

    override fun onError(errorCode: Int, msg: String) {
        ReportLog.error(initLive.presenter.TAG, "main onError $errorCode msg = $msg")
        Log.e("main_error","$errorCode=$msg")
    }

    override fun onJoin(isSuccess: Boolean, errCode: Long) {
        ReportLog.log(
            initLive.presenter.TAG,
            "main onJoin $isSuccess errCode = $errCode"
        )
        // The join result is logged before this guard, so it is recorded even after teardown. The
        // guard leaves nothing after it.
        if (initLive.presenter.isViewDestroyed) return
    }

    override fun onLeave() {
        if (initLive.presenter.isViewDestroyed) return
        ReportLog.log(initLive.presenter.TAG, "main onLeave")
        initLive.presenter.view?.liveLeave()
    }

    override fun onClientRoleChanged(code: Int, msg: String) {
        NGLog.d(initLive.presenter.TAG, "切换主引擎成功,code=$code,msg=$msg")
    }

    override fun onUserJoined(uid: String) {
        if (initLive.presenter.isViewDestroyed) return
        ReportLog.log(initLive.presenter.TAG, "main onUserJoined $uid")
        NGLog.d(initLive.presenter.TAG, "onMainUserJoined: $uid")
        if (RoomModel.getInstance().isSmallStoveLesson) {
            // A small stove lesson routes the join to onSmallStoveStudentJoined. Any other lesson
            // uses userJoin.
            initLive.presenter.view!!.onSmallStoveStudentJoined(uid)
        } else {
            initLive.presenter.view?.userJoin(uid)
        }
        // Any uid containing "lol_t" is stored as mainLolUserId after the view call, whatever the
        // lesson type. A later matching join overwrites it.
        if (uid.contains("lol_t") == true) { // 为大灶老师UID
            RoomModel.getInstance().mainLolUserId = uid
        }
    }

    override fun onUserOffline(uid: String) {
        if (initLive.presenter.isViewDestroyed) return
        NGLog.d(initLive.presenter.TAG, "onMainUserOffline: $uid")
        ReportLog.log(initLive.presenter.TAG, "main onUserOffline $uid")
        val roomModel = RoomModel.getInstance()

        // This early return skips lianMaiOffline, so link-mic cleanup runs only outside small
        // stove lessons.
        if(roomModel.isSmallStoveLesson) {
            initLive.presenter.view?.onSmallStoveStudentOffline(uid)
            return
        }
        // The presenter cleans up link-mic state before the view is told the user went offline.
        initLive.presenter.lianMaiOffline(uid)
        initLive.presenter.view?.onMainUserOffline(uid)
    }

    override fun onUserVideoAvailable(userId: String, available: Boolean) {
        if (initLive.presenter.isViewDestroyed) return
        ReportLog.log(
            initLive.presenter.TAG,
            "main onUserVideoAvailable:userId=$userId,available=$available"
        )

        // mainVideoAvailable tracks only ids containing "lol_t". Other users leave it unchanged.
        if (userId.contains("lol_t")) { // 为大灶老师UID
            RoomModel.getInstance().mainVideoAvailable = available
        }
        initLive.presenter.view?.userVideoAvailable(userId, available)
        // If available is true and isJoinSuccess is still false, isMainVideoShow becomes true and
        // initLinkMai runs. Once joined, or when available is false, this step is skipped.
        if (available && !initLive.presenter.isJoinSuccess) {
            initLive.presenter.isMainVideoShow = true
            initLive.presenter.initLinkMai()
        }
        // Called for every user and for both availability values.
        initLive.presenter.startLinkMicPullStream(userId, available)
    }

    override fun onUserAudioAvailable(userId: String, available: Boolean) {
        if (initLive.presenter.isViewDestroyed) return
        ReportLog.log(
            initLive.presenter.TAG,
            "main_onUserAudioAvailable userId=${userId}, available=${available}"
        )
        // Small stove lessons forward the event and return here, so the mute logic below never
        // runs for them.
        if (RoomModel.getInstance().isSmallStoveLesson) {
            initLive.presenter.view?.onUserAudioAvailable(userId, available)
            return
        }
        // 用户音频可用回调及静音处理
        if (userId.contains("lol_s") && RoomModel.getInstance().isOnStage) {
            //非本组学生静音
            if (SmallGroupLessonView.getGroupMemberByUserId(userId) == null) {
                // A remote student ("lol_s") is muted when the local user is on stage and
                // getGroupMemberByUserId returns null for that student.
                GslLiveManager.getInstance().liveEngine.muteRemoteAudio(userId, true)
            }
            // The log uses a fixed tag and looks up the group member a second time.
            ReportLog.log(
                "NewLiveGroupLiveActPresenter",
                "main_onUserAudioAvailable-学生id=" + RoomModel.getInstance()
                    .studentId + ",主引擎上台学生id=" + userId + ",是否为本组-" + SmallGroupLessonView.getGroupMemberByUserId(
                    userId
                )
            )
        }
    }

    /**
     * 左屏课件流回调
     * @param userId
     * @param available
     */
    override fun onUserSubStreamAvailable(userId: String, available: Boolean) {
        if (initLive.presenter.isViewDestroyed) return
        // leftVideoAvailable takes the latest value from any userId.
        RoomModel.getInstance().leftVideoAvailable = available
        ReportLog.log(initLive.presenter.TAG, "课件流 onUserSubStreamAvailable available = $available userId = $userId")
        initLive.presenter.view?.userSubStreamAvailable(userId, available)
        // Works like the main-video case, but sets isSubStreamVideoShow before calling
        // initLinkMai.
        if (available && !initLive.presenter.isJoinSuccess) {
            initLive.presenter.isSubStreamVideoShow = true
            initLive.presenter.initLinkMai()
        }
    }

    override fun onConnectionStateChanged(connectionStateType: GslLiveConnectionStateType) {
        // Connection state is only logged, with no destroyed check.
        ReportLog.log(initLive.presenter.TAG, "课件流 onConnectionStateChanged - ${connectionStateType.name}")
    }

    /**
     * Network quality reports are ignored.
     */
    override fun onNetworkQuality(curLiveNetQuality: GslLiveNetQuality?, allLiveNetQuality: MutableList<GslLiveNetQuality>?) {
    }

    /**
     * Statistics are ignored.
     */
    override fun onStatistics(statistics: GslStatistics) {
    }
}
