/*
 * Handles live-engine callbacks for the group live presenter. Once the engine is initialized, it
 * stores the main engine on the presenter, creates the sub and English dialog engines, and joins a
 * room chosen by the live status mode. Later stream-state changes are mapped onto the shared
 * RoomModel flags isMuteAll, isOpenCamera and isMuteMine, then pushed to the view, and in some
 * cases the sub engine's local stream is muted as well. Each flag is checked before it is changed,
 * so repeated identical states do not repeat view updates.
 */
package com.soldador.newgrouplive.presenter

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.RoomModel
import com.callerex.gsl.common.GslException
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.live.IGslLiveEventHandler
import com.callerex.gsl.manager.live.entity.GslStreamState
import com.callerex.gsl.manager.live.enums.GslStreamStateChangeReasonType
import com.callerex.gsl.service.live.entity.GslVideoEncoderConfiguration
import com.callerex.gsl.service.live.interfaces.IGslLiveEngineEventHandler

class InitLiveCallback constructor(val presenter: NewLiveGroupLiveActPresenter) :
    IGslLiveEventHandler {

    /**
     * Stores the manager's engine on the presenter first, so the following steps and other
     * callbacks can reach it through presenter.mainEngine.
     */
    override fun onInitialized() {

        presenter.mainEngine = GslLiveManager.getInstance().liveEngine
        presenter.mainEngine?.enableAudioVolumeEvaluation(300)
        // The registered engine handler gets this callback, so it can reach the presenter through
        // it.
        presenter.mainEngine?.registerEventHandler(InitLiveEventHandler(this))

        // Applies a default-constructed encoder configuration to the main engine.
        presenter.mainEngine?.setVideoEncoderConfiguration(GslVideoEncoderConfiguration())
        presenter.initSubEngine()
        presenter.initEnglishDialogEngine()
        // Teacher mode joins with the parent room's join parameters, and assistant mode below
        // joins with the manager's own join parameters; any other mode joins no room here.
        if (RoomModel.getInstance().liveStatusMode == LiveStatusMode.TEACHER_LIVING) {
            presenter.view?.joinRoom(GslLiveManager.getInstance().parentJoinParam)
            ReportLog.log(
                presenter.TAG,
                "joinRoom LiveStatusMode.TEACHER_LIVING roomId = ${GslLiveManager.getInstance().parentJoinParam?.roomId} uid = ${GslLiveManager.getInstance().parentJoinParam?.userId}"
            )
        }
        if (RoomModel.getInstance().liveStatusMode == LiveStatusMode.ASSISTANT_LIVING) {
            presenter.view?.joinRoom(GslLiveManager.getInstance().joinParam)
            ReportLog.log(
                presenter.TAG,
                "joinRoom LiveStatusMode.ASSISTANT_LIVING roomId = ${GslLiveManager.getInstance().parentJoinParam?.roomId} uid = ${GslLiveManager.getInstance().parentJoinParam?.userId}"
            )
        }
    }

    /**
     * Errors are only logged, and only while the view still exists.
     */
    override fun onError(error: GslException?) {
        if (presenter.isViewDestroyed()) {
            return
        }

        ReportLog.error(presenter.TAG, "mainLiveEngine errorCode = ${error?.code} message = ${error?.message}")
    }

    override fun onStreamStateChanged(
        streamState: GslStreamState?,
        reasonType: GslStreamStateChangeReasonType?
    ) {

        // Every state change is logged, whatever its reason; a null or unlisted reasonType does
        // nothing beyond this log.
        ReportLog.log(presenter.TAG, "enableAudio = ${streamState?.enableAudio}, enableVideo = ${streamState?.enableVideo},"+
            " enableGroupAudio = ${streamState?.enableGroupAudio}, enableGroupVideo = ${streamState?.enableGroupVideo}, " +
            "enableRoomAudio = ${streamState?.enableRoomAudio}, enableRoomVideo = ${streamState?.enableRoomVideo}, " +
            "enableSubGroupAudio = ${streamState?.enableSubGroupAudio}, enableSubGroupVideo = ${streamState?.enableSubGroupVideo}" )
        if (reasonType == GslStreamStateChangeReasonType.STREAM_STATE_CHANGED_BY_PARENT_ROOM){

            // Parent-room changes only affect the all-mute flag, and only in teacher mode. A null
            // enableParentRoomAudio leaves isMuteAll unchanged and skips the view update.
            if(RoomModel.getInstance().liveStatusMode==LiveStatusMode.TEACHER_LIVING){
                if (streamState?.enableParentRoomAudio == true) {
                   RoomModel.getInstance().isMuteAll = false
                    ReportLog.log(
                        presenter.TAG,
                        "isMuteAll = ${RoomModel.getInstance().isMuteAll}"
                    )

                    presenter.view?.dealwithMicByTeacher()
                } else if (streamState?.enableParentRoomAudio == false) {
                    RoomModel.getInstance().isMuteAll = true
                    presenter.view?.dealwithMicByTeacher()
                    ReportLog.log(presenter.TAG,"isMuteAll = ${RoomModel.getInstance().isMuteAll}")
                }
            }

        }else if (reasonType == GslStreamStateChangeReasonType.STREAM_STATE_CHANGED_BY_USER){

            ReportLog.log(
                presenter.TAG,
                "收到辅导对个人进行音视频操作 isOpenCamera = ${RoomModel.getInstance().isOpenCamera} " +
                        "isMuteMine = ${RoomModel.getInstance().isMuteMine}  " +
                        "isMuteAll = ${RoomModel.getInstance().isMuteAll} "
            )



                // The camera result follows enableVideo alone: true opens the camera and false
                // closes it, whatever enableParentRoomVideo is. The one difference is that closing
                // while parent-room video is on also mutes the sub engine's local video. Example:
                // enableParentRoomVideo=true, enableVideo=false, isOpenCamera=true gives muted sub
                // video, isOpenCamera=false and cameraStateChange(false). If enableParentRoomVideo
                // is null, no branch runs.
                if (streamState?.enableParentRoomVideo == true && streamState?.enableVideo == true) {
                    if (!RoomModel.getInstance().isOpenCamera){
                        RoomModel.getInstance().isOpenCamera=true
                        presenter.view?.cameraStateChange(true)
                        ReportLog.log(presenter.TAG, "辅导打开了摄像头")
                    }
                } else if (streamState?.enableParentRoomVideo == true && streamState?.enableVideo == false) {
                    if (RoomModel.getInstance().isOpenCamera) {
                        presenter.subEngine?.muteLocalVideoStream(true)
                        RoomModel.getInstance().isOpenCamera =false
                        presenter.view?.cameraStateChange(false)
                        ReportLog.log(presenter.TAG,"辅导关闭了摄像头")
                    }
                } else if (streamState?.enableParentRoomVideo == false && streamState?.enableVideo == true) {
                    if (!RoomModel.getInstance().isOpenCamera){
                        RoomModel.getInstance().isOpenCamera=true
                        presenter.view?.cameraStateChange(true)
                        ReportLog.log(presenter.TAG, "辅导打开了摄像头")
                    }
                } else if (streamState?.enableParentRoomVideo == false && streamState?.enableVideo == false) {
                    if(RoomModel.getInstance().isOpenCamera){
                        RoomModel.getInstance().isOpenCamera = false
                        presenter.view?.cameraStateChange(false)
                        ReportLog.log(presenter.TAG,"辅导关闭了摄像头")
                    }
                }



                // Acts only when the user is currently muted. The sub engine's audio is unmuted
                // only when isMuteAll is false, so an all-mute stays in force even though
                // isMuteMine is cleared.
                if (streamState?.enableParentRoomAudio == true && streamState?.enableAudio == true) {
                    //麦克风状态改变session
                    if (RoomModel.getInstance().isMuteMine){
                        if(!RoomModel.getInstance().isMuteAll){
                            presenter.subEngine?.muteLocalAudioStream(false)
                        }
                        RoomModel.getInstance().isMuteMine=false
                        presenter.view?.micStateChange()
                        ReportLog.log(presenter.TAG,"辅导开启了麦克风")
                    }
                } else if (streamState?.enableParentRoomAudio == true && streamState?.enableAudio == false) {
                      // In a small stove lesson the view handles the mute, and no flag changes
                      // here.
                      if (RoomModel.getInstance().isSmallStoveLesson()){
                          presenter.view?.onSmallStoveMicroMute()
                      }else{
                          //麦克风状态改变session
                          if (!RoomModel.getInstance().isMuteMine){
                              // Mutes the sub engine's audio and sets isMuteMine only on the
                              // transition from unmuted, so repeated closes are ignored.
                              NGLog.d("NewLiveGroupLiveActPresenter","收到切引擎信令切引擎完成,辅导关闭了麦克风,isMuteMine=${RoomModel.getInstance().isMuteMine}")
                              presenter.subEngine?.muteLocalAudioStream(true)
                              RoomModel.getInstance().isMuteMine=true
                              presenter.view?.micStateChange()
                              ReportLog.log(presenter.TAG,"辅导关闭了麦克风")
                          }
                      }

                } else if (streamState?.enableParentRoomAudio == false && streamState?.enableAudio == true) {
                    //麦克风状态改变session
                    if(RoomModel.getInstance().isSmallStoveLesson()){

                    }else{
                        // With parent-room audio off, opening changes only the flag and the view,
                        // not the sub engine's audio.
                        if (RoomModel.getInstance().isMuteMine){
                            RoomModel.getInstance().isMuteMine=false
                            presenter.view?.micStateChange()
                            ReportLog.log(presenter.TAG,"辅导开启了麦克风")
                        }
                    }

                } else if (streamState?.enableParentRoomAudio == false && streamState?.enableAudio == false) {
                    // With parent-room audio off, closing sets the flag without muting the sub
                    // engine.
                    if(RoomModel.getInstance().isSmallStoveLesson()){
                        presenter.view?.onSmallStoveMicroMute()
                    }else{
                        if (!RoomModel.getInstance().isMuteMine){
                            RoomModel.getInstance().isMuteMine=true
                            presenter.view?.micStateChange()
                            ReportLog.log(presenter.TAG,"辅导关闭了麦克风")
                        }
                    }

                }
        }
    }

    override fun onLiveSubGroupResourceChanged() {


    }

    override fun onLiveFinishChangeLivePlatform(roomId: Int, userId: String?) {
        // Passes the room and user ids from the finished platform switch straight to the view.
        presenter.view?.onLiveFinishChangeLivePlatform(roomId,userId)
    }

    override fun onLiveStartChangeLivePlatform() {
    }

}
