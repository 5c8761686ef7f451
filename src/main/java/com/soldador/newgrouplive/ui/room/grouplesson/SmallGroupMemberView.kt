/*
 * Shows one student tile in a small-group class and keeps it in step with the live engine's
 * per-user events and the classroom's stage events. Construction inflates the layout that a
 * subclass's initView chooses; findView then binds the child views and looks up the member for the
 * tile's index. Engine callbacks (join, leave, video and audio availability, volume) and stage
 * callbacks write flags on the shared SmallGroupLessonEntity: isOffline, isOnStage,
 * videoAvailable, notSee and isMuteMemberAudioStream. Later calls read these flags to decide what
 * to show. The local student's media is sent through liveSubEngine, and remote users' video is
 * attached to or detached from the tile.
 */
package com.soldador.newgrouplive.ui.room.grouplesson

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.NewLiveService
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.SmallGroupLessonEntity
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.utils.Tools
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.live.GslLiveNetQuality
import com.callerex.gsl.manager.live.entity.GslVolumeInfo
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.room.IGslRoomUserGet
import com.callerex.gsl.manager.room.entity.GslUser
import com.callerex.gsl.service.live.entity.GslStatistics
import com.callerex.gsl.service.live.enums.GslLiveConnectionStateType
import com.callerex.gsl.service.live.interfaces.IGslLiveEngineEventHandler

private const val TAG = "SmallGroupMemberView"

open class SmallGroupMemberView : ConstraintLayout, IGslLiveEngineEventHandler, ISmallGroupStageHandler {

    /**
     * Used as the tile background while a member is present but no live video fills the tile.
     * bgEmptyRoom is used when nobody has joined yet or the member has left.
     */
    private val bgNoSeeRoom = R.drawable.newlive_bg_group_pad_video
    private val bgEmptyRoom = R.drawable.newlive_bg_group_pad_video //未加入/离场 的空背景


    protected var rlItem                 :ConstraintLayout?=null
    protected var mStudentView           : RelativeLayout? = null
    protected var ivStudentBg            : ImageView? = null
    protected var tvJoinStatus           : TextView? = null
    protected var tvStudentName          : TextView? = null
    protected var ivMic                  : ImageView? = null

    /**
     * Created on demand by pullVideoStream or pushVideoStream and added to mStudentView. It stays
     * null until then, so earlier visibility changes on it do nothing.
     */
    protected var videoView              : View? = null

    protected var ivHand                 : ImageView? = null

    private var ivLike                   : ImageView? = null

    private var iv_Liandui               : ImageView? = null


    /**
     * Mic icon resources, filled by the subclass initView. Slots 0 to 3 go from silent to loudest
     * volume, and slot 4 is the closed-mic icon. Any slot left null is read as resource 0.
     */
    protected val volumeImgArray         = arrayOfNulls<Int>(5)
    private val states_null = ""


    /**
     * A SmallGroupLessonEntity? field passes the is check only when it is non-null. So clicks
     * reach the activity listener only once a member is bound; an empty tile dispatches the
     * status-bar wake event instead.
     */
    private val onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            if(memberEntity is SmallGroupLessonEntity) {
                activityOnClickListener?.onClick(v)
            } else {
                Event.dispatchCustomEvent("action_wake_up_status_bar")
            }
        }
    }
    protected var activityOnClickListener: View.OnClickListener?     = null
    /**
     * The tile's position. It becomes rlItem's tag, so the click listener can read it from the
     * clicked view, and index 0 hides the mic and the name.
     */
    private var memberIndex                         : Int?                     = null
    /**
     * The member this tile shows. findView sets it from the index, and onUserJoined sets it by
     * user id if it is still null. The event handlers here write its flags and read them back.
     */
    internal var memberEntity                   : SmallGroupLessonEntity?  = null


    constructor(context: Context) : super(context) {
        initView(context)
        findView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        initView(context)
        findView()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        onClickListener: View.OnClickListener
    ) : super(context, attrs) {
        activityOnClickListener = onClickListener
        initView(context)
        findView()
    }

    constructor(
        context: Context,
        onClickListener: View.OnClickListener
    ) : super(context) {
        activityOnClickListener = onClickListener
        initView(context)
        findView()
    }

    constructor(
        context: Context,
        onClickListener: View.OnClickListener,
        index: Int
    ) : super(context) {
        // The listener and the index are stored before initView and findView run, because findView
        // reads memberIndex to tag the tile and look up its member.
        activityOnClickListener = onClickListener
        memberIndex = index
        initView(context)
        findView()
    }

    /**
     * Subclasses inflate their layout and fill volumeImgArray here. This runs from the base
     * constructors before findView, so the layout must contain every id that findView casts with
     * as, or construction throws.
     */
    open fun initView(context: Context) {}

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After the tile is detached, clicks on a tile with a bound member reach no activity
        // listener.
        activityOnClickListener = null
    }

    private fun findView() {
        rlItem = findViewById<View>(R.id.rlItem) as ConstraintLayout

        mStudentView = findViewById<View>(R.id.mStudentView) as RelativeLayout
        ivStudentBg = findViewById<View>(R.id.ivStudentBg) as ImageView
        tvJoinStatus= findViewById<View>(R.id.tvJoinStatus) as TextView
        tvStudentName = findViewById<View>(R.id.tvStudentName) as TextView
        ivMic = findViewById<View>(R.id.ivMic) as ImageView
        ivHand = findViewById(R.id.ivHand)
        ivLike = findViewById(R.id.ivLike)

        iv_Liandui = findViewById(R.id.iv_Liandui)


        rlItem?.tag = memberIndex
        rlItem?.setOnClickListener(onClickListener)
        rlItem?.setBackgroundResource(bgEmptyRoom)

        // Index 0 hides the mic icon and the name; onDownStage also keeps the mic hidden for that
        // index.
        memberIndex?.apply {
            if (this == 0) {

                ivMic?.visibility = View.GONE
                tvStudentName?.visibility = View.GONE
            }

            memberEntity = SmallGroupLessonView.getGroupMemberByIndex(this)
        }

        NGLog.d("memberIndex = $memberIndex  memberEntity.studentName = " + memberEntity?.studentName)

        // A member found by index starts marked offline, with the left-room label, until
        // onUserJoined clears isOffline. Without a member, the tile shows the waiting-to-join
        // label.
        memberEntity?.run {
            isOffline = true
            rlItem?.setBackgroundResource(bgEmptyRoom)
            ivStudentBg?.visibility = View.GONE
            tvJoinStatus?.text = "已离场"

            tvStudentName?.text = studentName
        } ?: let {
            rlItem?.setBackgroundResource(bgEmptyRoom)
            ivStudentBg?.visibility = View.GONE
            tvJoinStatus?.text = "待加入"
        }

        /**
         * 刷新头像连对图标
         */
        refreshLianDuiIcon()
    }

    /**
     * 刷新头像连对图标
     */
    fun refreshLianDuiIcon() {
        // The combo icon shows only when all three hold: comboCount is at least 2,
        // Tools.getLianduiIcon returns non-zero first and second entries, and the member is not
        // offline. A null comboCount leaves the icon as it is. For example, comboCount 1 hides the
        // icon, and comboCount 3 for an online member shows entry 0 of the returned list.
        memberEntity?.let {
            val comboCount = it.comboCount
            if(comboCount != null) {
                if(comboCount <= 1) {
                    NGLog.d(TAG,"refreshLianDuiIcon comboCount comboCount<= 1 隐藏")
                    iv_Liandui?.visibility = View.GONE
                } else {
                    val list = Tools.getLianduiIcon(comboCount)
                    if (list[0] == 0 || list[1] == 0) {
                        NGLog.d(TAG,"refreshLianDuiIcon studentId = ${it.axgStudentId} 没有匹配到Icon不显示")
                        iv_Liandui?.visibility = View.GONE
                        return
                    }

                    val studentId = it.axgStudentId
                    // The local student is always treated as online here, so a stale isOffline
                    // cannot hide their own icon.
                    if(studentId.equals(RoomModel.getInstance().studentId)) {
                        NGLog.d(TAG,"refreshLianDuiIcon 自己 isOffline = false ")
                        it.isOffline = false
                    }
                    if(it.isOffline == true) {
                        NGLog.i(TAG,"连对数 ${comboCount} userId ${it.axgStudentId} 已离场")
                        iv_Liandui?.visibility = View.GONE
                    } else {
                        NGLog.i(TAG,"连对数 ${comboCount} userId ${it.axgStudentId} 未离场")
                        iv_Liandui?.visibility = View.VISIBLE
                        iv_Liandui?.setImageResource(Tools.getLianduiIcon(comboCount)[0])
                    }
                }
            }
        }
    }

    /**
     * Reacts to the local camera being switched on or off. It stores the new state in the member
     * found for the local student id and in this tile's member, then swaps between the video view
     * and the placeholder image. Both branches set the same background.
     */
    open fun cameraStateChange(isClose : Boolean) {
        ReportLog.log("SmallGroupMemberView","摄像头状态改变，是否开启 = ${!isClose}")
        val groupMemberByUserId =
            SmallGroupLessonView.getGroupMemberByUserId(RoomModel.getInstance().studentId)
        groupMemberByUserId?.videoAvailable = !isClose
        memberEntity?.cameraSteaming = !isClose
        if (isClose) {
            //隐藏自己的视频
            rlItem?.setBackgroundResource(bgNoSeeRoom)
            ivStudentBg?.visibility = View.VISIBLE
            videoView?.visibility = View.GONE
        } else {
            rlItem?.setBackgroundResource(bgNoSeeRoom)
            videoView?.visibility = View.VISIBLE
            ivStudentBg?.visibility = View.GONE
        }
    }

    override fun onUserVideoAvailable(userId: String?, available: Boolean) {

        //隐藏背景图
        NGLog.d("isMuteAll =  ${RoomModel.getInstance().isMuteAll} userId = $userId name = ${memberEntity?.studentName} available = $available")
        // videoAvailable is written before the early returns. So an offline or on-stage member
        // still records the change, and pullVideoStream reads the new value when it is called
        // below.
        val groupMemberByUserId= SmallGroupLessonView.getGroupMemberByUserId(userId)
        groupMemberByUserId?.videoAvailable = available
        memberEntity?.videoAvailable = available
        NGLog.d("NewLiveGroupLiveActPresenter","隐藏背景图，available=${available},offfline=${memberEntity?.isOffline},isOnStage=${memberEntity?.isOnStage},userId=${userId}")
        if (memberEntity?.isOffline == true) {
            return
        }

        if(memberEntity?.isOnStage == true) {
            return
        }
        tvJoinStatus?.text = states_null
        // Turbo mode never pulls remote video and takes the else branch, just like an unavailable
        // stream. For a member marked notSee, the stream is set up and then muted again through
        // seeOrNoSeeHim(userId, false).
        if(available&&!RoomModel.getInstance().isTurboMode) {
            ivStudentBg?.visibility = View.GONE
            pullVideoStream(userId)
            rlItem?.setBackgroundResource(bgNoSeeRoom)
            videoView?.visibility = View.VISIBLE
            NGLog.d("NewLiveGroupLiveActPresenter","隐藏背景图，available=${available}")
            if(SmallGroupLessonView.getGroupMemberByUserId(userId)?.notSee == true) {
                seeOrNoSeeHim(userId, false)
            }
        } else {
            NGLog.d("NewLiveGroupLiveActPresenter","展示背景图，available=${available}")
            stopPullVideoStream(userId)
            ivStudentBg?.visibility = View.VISIBLE
            rlItem?.setBackgroundResource(bgNoSeeRoom)
            videoView?.visibility = View.GONE
        }
    }

    /**
     * Shows or hides a remote user's video without detaching it. true shows the view and unmutes
     * the remote video; false hides it behind the placeholder and mutes it.
     */
    fun seeOrNoSeeHim(userId: String?, available: Boolean) {
        if (available) {
            rlItem?.setBackgroundResource(bgNoSeeRoom)
            videoView?.visibility = View.VISIBLE
            ivStudentBg?.visibility = View.GONE
            muteUserVideo(userId, false)
        } else {
            rlItem?.setBackgroundResource(bgNoSeeRoom)
            videoView?.visibility = View.GONE
            ivStudentBg?.visibility = View.VISIBLE
            muteUserVideo(userId, true)
        }
    }

    private fun muteUserVideo(userId: String?, mute: Boolean) {
        NGLog.d("muteUserVideo mute = $mute")
        GslLiveManager.getInstance().liveSubEngine.muteRemoteVideo(userId, mute)
    }

    /**
     * A null userId does nothing. The video view is created only while mStudentView has no
     * children, so repeated calls reuse the first view.
     */
    fun pullVideoStream(userId: String?) {
        NGLog.d("pullVideoStream")
        if (userId != null) {
            NGLog.d("mStudentView?.childCount = ${mStudentView?.getChildCount()}")
            if ((mStudentView?.getChildCount() ?: 0) == 0) {
                //创建视频窗口
                videoView = GslLiveManager.getInstance().liveEngine?.newLiveviewInstance(
                    context
                )
                mStudentView?.removeAllViews()
                if (videoView != null) {
                    NGLog.d("setViewRadius")
                    Tools.setViewRadius(videoView!!,7f)
                    mStudentView?.addView(videoView)
                }
            }
            NGLog.d(
                "NewLiveGroupLiveActPresenter",
                "子引擎拉流，available=" + memberEntity?.videoAvailable + ",userId=" + userId
            )
            // The remote view is bound and unmuted only when the member's videoAvailable is true.
            // Otherwise the placeholder image shows and the engine is left untouched.
            if (memberEntity?.videoAvailable == true) {
                videoView?.visibility = View.VISIBLE
                ivStudentBg?.visibility = View.GONE
                rlItem?.setBackgroundResource(bgNoSeeRoom)
                GslLiveManager.getInstance().liveSubEngine.setupRemoteView(userId, videoView)
                GslLiveManager.getInstance().liveSubEngine.muteRemoteVideo(userId, false)
            } else {
                rlItem?.setBackgroundResource(bgNoSeeRoom)
                videoView?.visibility = View.GONE
                ivStudentBg?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The video is hidden only if the member had it available; the remote view is then stopped,
     * while remote audio is left unmuted.
     */
    fun stopPullVideoStream(userId: String?) {
        NGLog.d("stopPullVideoStream")
        if (userId != null) {
            if (memberEntity?.videoAvailable == true) {
                rlItem?.setBackgroundResource(bgNoSeeRoom)
                videoView?.visibility = View.GONE
                ivStudentBg?.visibility = View.VISIBLE
            }
            GslLiveManager.getInstance().liveSubEngine.muteRemoteAudio(userId, false)
            GslLiveManager.getInstance().liveSubEngine.stopRemoteView(userId)
        }
    }

    /**
     * Sends the local student's camera through liveSubEngine. The main engine's preview is stopped
     * before the sub engine starts previewing into this tile's view. As in pullVideoStream, the
     * view is created only when mStudentView is empty.
     */
    fun pushVideoStream() {
        GslLiveManager.getInstance().liveSubEngine?.muteLocalVideoStream(false)
        if ((mStudentView?.childCount ?: 0) == 0) {
            //创建视频窗口
            videoView = GslLiveManager.getInstance().liveEngine?.newLiveviewInstance(
                context
            )
            if (videoView != null) {
                Tools.setViewRadius(videoView!!,7f)
                mStudentView?.addView(videoView)
            }
        }

        GslLiveManager.getInstance().liveEngine?.stopPreview()
        GslLiveManager.getInstance().liveSubEngine?.startPreview(true, videoView)


        // The local video is shown and sent only when both the room-wide isOpenCamera and the
        // local member's cameraSteaming are true. For example, isOpenCamera true with
        // cameraSteaming false hides the view and calls muteLocalVideoStream(true). A missing
        // member counts as false.
        val cameraSteaming =
            SmallGroupLessonView.getGroupMemberByUserId(RoomModel.getInstance().studentId)?.cameraSteaming ?: false
        NGLog.d("pushVideoStream cameraSteaming = ${cameraSteaming} isOpenCamera = ${RoomModel.getInstance().isOpenCamera}")
        if(RoomModel.getInstance().isOpenCamera && cameraSteaming) { //全局摄像头状态是开启的  并且公屏摄像头状态是开启的
            videoView?.visibility = View.VISIBLE
        } else {
            videoView?.visibility = View.GONE

            if (ivStudentBg?.visibility != View.VISIBLE) {
                ivStudentBg?.visibility = View.VISIBLE
            }
        }
        GslLiveManager.getInstance().liveSubEngine?.muteLocalVideoStream(!RoomModel.getInstance().isOpenCamera || !cameraSteaming)

    }

    /**
     * Local video sending always stops. With isStopPreview false, the local preview moves to the
     * sub engine and stays in this tile; the turbo-mode paths use this.
     */
    fun stopPushVideoStream(isStopPreview: Boolean) {
        GslLiveManager.getInstance().liveSubEngine?.muteLocalVideoStream(true)

        if (isStopPreview) {
            GslLiveManager.getInstance().liveSubEngine?.stopPreview()
        } else {
            GslLiveManager.getInstance().liveEngine?.stopPreview()
            GslLiveManager.getInstance().liveSubEngine?.startPreview(true, videoView)
        }
    }

    /**
     * Picks the mic icon by volume: 0 gives slot 0, 1 to 34 gives slot 1, 35 to 69 gives slot 2,
     * and 70 or more gives slot 3. For example, volume 50 shows slot 2. Nothing changes while
     * onUserAudioAvailable has marked the member's audio stream as muted.
     */
    open fun onUserVoiceVolume(volume: Int) {

        memberEntity?.let {
            if (it.isMuteMemberAudioStream) {
                return
            }
        }

        ivMic?.let {
            if(volume == 0) {
                //静音
                ivMic?.setImageResource(volumeImgArray[0] ?: 0)
            } else if(volume < 35) {
                ivMic?.setImageResource(volumeImgArray[1] ?: 0)
            } else if(volume < 70) {
                ivMic?.setImageResource(volumeImgArray[2] ?: 0)
            } else {
                ivMic?.setImageResource(volumeImgArray[3] ?: 0)
            }
        }
    }

    override fun onUserJoined(userId: String?) {
        val simpleMemberEntity = memberEntity?.studentName
        NGLog.d(
            "isMuteAll =  ${RoomModel.getInstance().isMuteAll} userId = $userId name = $simpleMemberEntity"
        )
        // A tile created without a member gets bound to the member with this user id.
        if (memberEntity == null) {
            memberEntity = SmallGroupLessonView.getGroupMemberByUserId(userId)
        }

        //如果这个子账号进入LiveEngine房间就会走到这里
        if (memberEntity?.studentName == null) {
            NGLog.d("onUserJoined memberEntity.studentName is null")
            GslRoomManager.getInstance()
                .getUser(GslLiveManager.transformId(userId), object : IGslRoomUserGet {
                    override fun onRoomUserGet(user: GslUser?) {
                        memberEntity?.studentName = user?.userName
                        if (memberEntity?.studentName != null) {
                            onUserJoined(userId)
                        }
                    }
                })
            return
        }
        NGLog.d("onUserJoined memberEntity is correct")

        // 是否存在重复数据
        val count = RoomModel.getInstance()
            .groupStudentList?.fold(0) { acc, entity ->
                if (entity?.axgStudentId == memberEntity?.axgStudentId) acc + 1 else acc }
        if((count?: 0) <= 0) {
            RoomModel.getInstance().groupStudentList?.add(memberEntity)
        }

        // 跟新在离线状态
        memberEntity?.isOffline = false

        ReportLog.log("上台发言", "有上台人员${memberEntity?.isOnStage}")
        // An on-stage member keeps the speaking label and skips the rest. So the name,
        // placeholder, combo refresh and mic icon are not reset while the member is speaking.
        if (memberEntity != null && memberEntity!!.isOnStage) {
            RoomModel.getInstance().isLiveStream = false
            tvJoinStatus?.text = "发言中"
            return
        } else {
            rlItem?.setBackgroundResource(bgNoSeeRoom)
        }

        tvJoinStatus?.text = states_null
        tvStudentName?.text = memberEntity?.studentName
        ivStudentBg?.visibility = View.VISIBLE

        noticeUpdateLianDuiIcon(Tools.getPureUserId(userId))

        // With isMuteAll, the mic icon is cleared to transparent. Otherwise it starts as the
        // closed-mic slot 4 until audio or volume events arrive.
        if (ivMic != null) {
            if (RoomModel.getInstance().isMuteAll) {
                ivMic?.setImageResource(android.R.color.transparent)
            } else {
                ivMic?.setImageResource(volumeImgArray[4] ?: 0)
            }
        }

    }

    /**
     * Resets the tile to the empty state. It clears the member's combo data both in RoomModel and
     * on the entity; comboCount 0 then makes refreshLianDuiIcon hide the icon.
     */
    override fun onUserOffline(userId: String?) {
        memberEntity?.isOffline = true
        NGLog.d(
            "isMuteAll =  ${RoomModel.getInstance().isMuteAll} userId = $userId name = ${memberEntity?.studentName}"
        )
        tvJoinStatus?.text = "已离场"
        ivStudentBg?.visibility = View.GONE
        videoView?.visibility = View.GONE
        rlItem?.setBackgroundResource(bgEmptyRoom)

        ivMic?.setImageResource(android.R.color.transparent)
        // 更新连对数据
        val studentId = Tools.getPureUserId(userId)
        RoomModel.getInstance().clearLianDuiData(studentId)

        // 刷新连对图标
        memberEntity?.run {
            comboCount = 0
            comboTag = ""
        }
        refreshLianDuiIcon()
    }

    override fun onUserSubStreamAvailable(userId: String?, available: Boolean) {}

    override fun onWaring(errorCode: Int, msg: String?) {}

    override fun onError(errorCode: Int, msg: String?) {}

    override fun onClientRoleChanged(code: Int, msg: String?) {}

    override fun onStatistics(statistics: GslStatistics?) {}

    override fun onUserVoiceVolume(userVolumes: List<GslVolumeInfo>?) {}

    override fun onLeave() {
        NGLog.d()
    }

    /**
     * Handles the local join result; a failed join changes nothing. cameraSteaming is set from
     * isOpenCamera before pushVideoStream runs, and pushVideoStream reads the cameraSteaming of
     * the member found for the local student id.
     */
    override fun onJoin(isSuccess: Boolean, errCode: Long) {
        NGLog.d(isSuccess)
        if (isSuccess) {
            memberEntity?.cameraSteaming = RoomModel.getInstance().isOpenCamera
            NGLog.d("RoomModel.getInstance().isOpenCamera = " + RoomModel.getInstance().isOpenCamera)
            if (RoomModel.getInstance().isOpenCamera) {
                ivStudentBg?.visibility = View.GONE
            } else {
                ivStudentBg?.visibility = View.VISIBLE
            }
            rlItem?.setBackgroundResource(bgNoSeeRoom)
            tvJoinStatus?.text = states_null
            pushVideoStream()
            NGLog.d("RoomModel.getInstance().isMuteMine = " + RoomModel.getInstance().isMuteMine + " RoomModel.getInstance().isMuteAll = " + RoomModel.getInstance().isMuteAll)
            //如果全体禁言
            pushAudioStream()
        }
    }

    /**
     * 通知刷新连对
     */
    private fun noticeUpdateLianDuiIcon(studentId: String?) {
        // 上线 通知刷新连对
        NGLog.i(TAG, "onJoin #noticeUpdateLianDuiIcon 通知刷新 ${studentId}")
        // The success callback only logs, and adds a warning when the tile is not shown; errors
        // are ignored.
        NewLiveService.getComboData(
            3,
            studentId,
            object : OnServerCallback {
                override fun onOK(data: Any?) {
                    NGLog.i(TAG, "")

                    if(!this@SmallGroupMemberView.isShown) {
                        NGLog.w(TAG,"不可见不执行刷新操作")
                    }
                }

                override fun onError(code: Int, msg: String?) {
                }

            })
    }



    /**
     * Moves local audio capture from the main engine to the sub engine. The sub engine's stream is
     * then muted when either the student or the whole room is muted.
     */
    private fun pushAudioStream() {
        GslLiveManager.getInstance().liveEngine?.enableLocalAudio(false)
        GslLiveManager.getInstance().liveSubEngine?.enableLocalAudio(true)
        if (RoomModel.getInstance().isMuteMine || RoomModel.getInstance().isMuteAll) {
            GslLiveManager.getInstance().liveSubEngine?.muteLocalAudioStream(true)
        } else {
            GslLiveManager.getInstance().liveSubEngine?.muteLocalAudioStream(false)
        }
    }

    override fun onFirstVideoFrame(userId: String?, streamType: Int, width: Int, height: Int) {}

    override fun onConnectionStateChanged(connectionStateType: GslLiveConnectionStateType) {}

    override fun onNetworkQuality(local: GslLiveNetQuality?, remoteList: List<GslLiveNetQuality>?) {}

    /**
     * Offline or on-stage members are ignored. The isMuteMemberAudioStream flag set here stops
     * onUserVoiceVolume from changing the icon. The icon becomes transparent with isMuteAll, slot
     * 4 when audio is unavailable, and slot 0 when audio is available.
     */
    override fun onUserAudioAvailable(userId: String?, available: Boolean) {
        if (memberEntity?.isOffline == true) {
            return
        }

        if(this@SmallGroupMemberView.memberEntity?.isOnStage == true) {
            return
        }
        this@SmallGroupMemberView.memberEntity?.isMuteMemberAudioStream =
            !available
        tvJoinStatus?.text = states_null
        NGLog.d(
            "isMuteAll =  ${RoomModel.getInstance().isMuteAll} userId = $userId name = ${memberEntity?.studentName} available = $available"
        )

        ivMic?.let {
            if (RoomModel.getInstance().isMuteAll) {
                ivMic?.setImageResource(android.R.color.transparent)
            } else {
                if (!available) {
                    ivMic?.setImageResource(volumeImgArray[4] ?: 0)
                } else {
                    ivMic?.setImageResource(volumeImgArray[0] ?: 0)
                }
            }
        }
    }

    override fun stopHandsUp() {
        ivHand?.visibility = View.GONE
    }

    override fun onUpStage(axgStudentId: String?) {
        NGLog.d("$axgStudentId -- ${memberEntity?.axgStudentId}")
        // Every tile receives this call. The matching tile switches to the speaking label, hides
        // its video, hand and placeholder, and marks isOnStage; for the local student, the main
        // engine preview is also stopped. Every other tile hides its mic icon.
        if (axgStudentId == memberEntity?.axgStudentId) {
            tvJoinStatus?.text = "发言中"
            if (axgStudentId == RoomModel.getInstance().studentId) {
                GslLiveManager.getInstance().liveEngine.stopPreview()
            }
            videoView?.visibility = View.GONE
            ivHand?.visibility = View.GONE
            memberEntity?.isOnStage = true
            ivStudentBg?.visibility = View.GONE
        } else {
            ivMic?.visibility = View.GONE
        }
    }

    override fun onDownStage() {
        // Every tile hides the hand and, except at index 0, shows the mic again. Only a tile whose
        // member was on stage restores its media.
        ivHand?.visibility = View.GONE
        if (memberIndex != 0) {
            ivMic?.visibility = View.VISIBLE
        }
        memberEntity?.also {
            if (it.isOnStage) {
                it.isOnStage = false
                videoView?.visibility = View.VISIBLE
                tvJoinStatus?.text = states_null
                //下台的人是学生自己时重新推流
                if (it.axgStudentId == RoomModel.getInstance().studentId) {
                    this@SmallGroupMemberView.pushAudioStream()
                 if (RoomModel.getInstance().isTurboMode == true) {
                        stopPushVideoStream(false)
                    } else {
                        NGLog.d("NewLiveGroupLiveActPresenter","onDownStage子引擎推流onDownStage，available=" + memberEntity?.videoAvailable)
                        pushVideoStream()
                    }
                } else {
                    // For other members, turbo mode stops pulling and sets notSee to true;
                    // otherwise the video is pulled and notSee is cleared. onUserVideoAvailable
                    // reads notSee later.
                    if(RoomModel.getInstance().isTurboMode) {
                        stopPullVideoStream(it.lolUserId)
                        it.notSee = true
                    } else {
                        NGLog.d("NewLiveGroupLiveActPresenter","子引擎拉流onDownStage，available=" + memberEntity?.videoAvailable)
                        pullVideoStream(it.lolUserId)
                        it.notSee = false
                    }
                }
                tvJoinStatus?.text = states_null
            }
        }
    }

    override fun onStudentHansUpAfterStage(axgStudentId: String?) {}

    /**
     * Shows the hand icon without comparing axgStudentId to this tile's member.
     */
    override fun onStudentHandsUp(axgStudentId: String?) {
        ivHand?.visibility = View.VISIBLE
    }

    override fun onLikeSpeaker(axgStudentId: String?, speakerAxgStudentId: String?) {
        // Shows the like icon on the tile whose member matches axgStudentId and hides it after
        // 2000 ms. A like that arrives while the icon is visible does not restart the timer.
        if (axgStudentId == memberEntity?.axgStudentId) {
            if (ivLike?.visibility != View.VISIBLE) {
                ivLike?.visibility = View.VISIBLE
                ivLike?.postDelayed({
                    ivLike?.visibility = View.GONE
                }, 2000)
            }
        }
    }

    fun cancelRaiseHand() {
        // Uses INVISIBLE, so the hand icon keeps its layout space, unlike stopHandsUp and
        // onDownStage, which use GONE.
        ivHand?.visibility = View.INVISIBLE
    }

    fun onExitVoiceEngine() {
        // Only the local student's tile acts. Audio is pushed again through the sub engine, and
        // video too, unless turbo mode keeps the preview local.
        if (memberEntity?.axgStudentId == RoomModel.getInstance().studentId){
            NGLog.d("英语对话语音题","小组课重新推流-onExitVoiceEngine，available=" + memberEntity?.videoAvailable + ",极速模式=" + RoomModel.getInstance().isTurboMode)
            pushAudioStream()
            if (RoomModel.getInstance().isTurboMode == true) {
                stopPushVideoStream(false)
            } else {
                pushVideoStream()
            }
        }

    }

    companion object{
        private const val TAG = "LianDui_"
    }

}
