/*
 * A LinearLayout that shows the local user's camera preview above four avatar slots for other
 * students, and drives the live engine's local microphone and camera. At construction the slot
 * views are gathered into a list: first the preview image, then the two children of each of two
 * rows. setSmallStoveStudentInfo puts the local student first in the roster and maps each other
 * student's id to a slot view, which the join, leave, volume and audio-availability callbacks then
 * look up. Turning audio or video on goes through the host: a click checks the live state and asks
 * the permission listener with request code 200 or 201. The host answers through
 * onPermissionGranted, which calls enableLocalAudio or enableLocalVideo. mAudioEnable and
 * mVideoEnable mirror the engine's local stream state and the button icons.
 */
package com.soldador.newgrouplive.ui.room.groupstove

import android.Manifest
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.entity.Student
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.Tools
import com.soldador.newgrouplive.utils.permission.EasyPermission
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.live.entity.GslVolumeInfo
import com.callerex.gsl.service.live.enums.GslLiveRoleType
import com.solvadex.base.log.LogUtil

/**
 * 小炉课布局信息类
 */
class SmallStoveLiveVideo : LinearLayout {

    /**
     * Roster in display order. The constructors assign it from RoomModel, and initData then
     * replaces it with a rebuilt copy in which the local student, when present, is at index 0.
     */
    private var mStudentInfo: MutableList<Student>? = null
    /**视频View*/
    private var mVideoView : View? = null
    /**麦克风是否开启(老师 学生)*/
    private var mAudioEnable = false
    /**摄像头是否开启(老师 学生)*/
    private var mVideoEnable = false
    /**上麦 老师开启*/
    private var isFromTeacherOpen = false

    /**
     * Last size passed to setWidthAndHeight, kept so setHasNotchScreen can rerun the layout with
     * the same values; both start at 0.
     */
    private var mViewWidth = 0F
    private var mViewHeight = 0F

    private var onMicroChangedListener: OnSmallStoveMicroChangedListener? = null
    /**
     * Host that carries out runtime permission requests; while it is null, a click to enable audio
     * or video stops after the live-state check.
     */
    private var onPermissionListener: OnSmallStoveRequestPermissionListener? = null

    /**
     * Maps a pure user id from Tools.getPureUserId to that student's slot view. The local student
     * is never added, so volume, join and leave callbacks for the local id find nothing.
     */
    private val mStudentViewMap : MutableMap<String, View> by lazy { mutableMapOf<String, View>() }
    private var isHasNotchScreen = false

    /**
     * Index 0 is the local preview image and indexes 1 to 4 are the children of the two student
     * rows; setSmallStoveStudentInfo pairs index i with roster entry i.
     */
    private var studentParentViewList : MutableList<View>? = null

    /**
     * Each constructor loads the roster and then runs initView, which rebuilds the roster through
     * initData.
     */
    constructor(context: Context) : super(context) {
        mStudentInfo = RoomModel.getInstance().smallStoveStudentList
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mStudentInfo = RoomModel.getInstance().smallStoveStudentList
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mStudentInfo = RoomModel.getInstance().smallStoveStudentList
        initView()
    }

    /**
     * Inflating must come first so findViewById can find the children, and the slot list must be
     * filled before initData and setChildBackground, which dereference it with !!.
     */
    private fun initView() {
        inflate(context, R.layout.newlive_view_small_stove, this)
        studentParentViewList = mutableListOf()
        studentParentViewList?.add(findViewById(R.id.iv_preview))
        studentParentViewList?.add(findViewById<LinearLayout>(R.id.ll_student_parent_1).getChildAt(0))
        studentParentViewList?.add(findViewById<LinearLayout>(R.id.ll_student_parent_1).getChildAt(1))
        studentParentViewList?.add(findViewById<LinearLayout>(R.id.ll_student_parent_2).getChildAt(0))
        studentParentViewList?.add(findViewById<LinearLayout>(R.id.ll_student_parent_2).getChildAt(1))

        // In playback the self microphone indicator is hidden.
        if (RoomModel.getInstance().isShowPlayback){
            findViewById<ImageView>(R.id.iv_audio_mine)?.visibility = View.GONE
        }else{
            findViewById<ImageView>(R.id.iv_audio_mine)?.visibility = View.VISIBLE
        }
        initListener()

        initData()
        // Big-class rooms use a flat colour for both the preview and the slots, other rooms a
        // drawable; both arguments always get the same resource.
        setChildBackground(if (RoomModel.getInstance().roomMode.isBigClass()) R.color.newlive_color_E9E9E9 else R.drawable.newlive_small_student_background,
            if (RoomModel.getInstance().roomMode.isBigClass()) R.color.newlive_color_E9E9E9 else R.drawable.newlive_small_student_background)
    }

    private fun initData() {
        setSmallStoveStudentInfo(RoomModel.getInstance().smallStoveStudentList)
    }

    private fun initListener() {

        // One listener is shared by the three controls and dispatches on view id.
        val clickListener = View.OnClickListener {
            when (it?.id) {
                // Tapping the video area shows the av_controller panel when it is not visible and
                // hides it otherwise; this is ignored in playback.
                R.id.rl_video -> {
                    if (RoomModel.getInstance().isShowPlayback){
                        return@OnClickListener
                    }
                    findViewById<LinearLayout?>(R.id.av_controller)?.let { layout ->
                        layout.visibility = if (findViewById<LinearLayout?>(R.id.av_controller) == null || findViewById<LinearLayout?>(R.id.av_controller)?.visibility != View.VISIBLE) View.VISIBLE else View.GONE
                    }
                }
                R.id.iv_enable_video -> {
                    // The panel is hidden before the button acts.
                    findViewById<LinearLayout?>(R.id.av_controller)?.let { layout -> layout.visibility = View.GONE }
                    // Turning video off needs no checks. Turning it on first checks the live
                    // state, then asks the host for camera permission with code 201; the result
                    // comes back through onPermissionGranted.
                    if (mVideoEnable) {
                        enableLocalVideo(false)
                    } else {
                        // 第一步：判断是否有观课功能
                        if (RoomModel.getInstance().liveStatusMode == LiveStatusMode.UN_LIVE || RoomModel.getInstance().roomStatus.assistantRoomLiveStatus == false) {
                            // Reached when the mode is UN_LIVE or assistantRoomLiveStatus equals
                            // false; because the check uses == false, a null status does not block
                            // the request.
                            toastCenter(context.getString(R.string.newlive_small_stove_unlive_message))
                            return@OnClickListener
                        }
                        // 第二步：判断相机权限是否被允许
                        onPermissionListener?.onRequestPermission(201, context.getString(R.string.newlive_small_stove_camera_message) , Manifest.permission.CAMERA)
                    }
                }
                R.id.iv_enable_audio -> {
                    findViewById<LinearLayout?>(R.id.av_controller)?.let { layout -> layout.visibility = View.GONE }
                    // Same flow as video, using request code 200 and the microphone permission.
                    if (mAudioEnable) {
                        enableLocalAudio(false)
                    } else {
                        // 第一步：判断是否有观课功能
                        if (RoomModel.getInstance().liveStatusMode == LiveStatusMode.UN_LIVE || RoomModel.getInstance().roomStatus.assistantRoomLiveStatus == false) {
                            toastCenter(context.getString(R.string.newlive_small_stove_unlive_message))
                            return@OnClickListener
                        }
                        // 第二步：判断麦克风的权限是否被允许
                        onPermissionListener?.onRequestPermission(200 , context.getString(R.string.newlive_small_stove_micro_message) , Manifest.permission.RECORD_AUDIO)
                    }
                }
            }
        }

        findViewById<RelativeLayout?>(R.id.rl_video)?.setOnClickListener(clickListener)
        findViewById<ImageView?>(R.id.iv_enable_audio)?.setOnClickListener(clickListener)
        findViewById<ImageView?>(R.id.iv_enable_video)?.setOnClickListener(clickListener)
    }

    /**
     * Width is only stored. From the height, 24dp is taken off, VIDEO_PRESENT of the rest goes to
     * the video area, and the remainder is split between the two rows. Example with 624px at
     * density 2: 624 - 48 = 576, video 354.24 becomes 354, each row (576 - 354.24) / 2 = 110.88
     * becomes 110.
     */
    fun setWidthAndHeight(width: Float, height: Float) {
        mViewWidth = width
        mViewHeight = height
        LogUtil.d("setWidthAndHeight = " + mViewWidth + " Height = " + mViewHeight)
        val videoHeight = (mViewHeight - ScreenDisplayUtil.dip2px(context, 24F)) * VIDEO_PRESENT
        val studentHeight = (mViewHeight - ScreenDisplayUtil.dip2px(context, 24F)- videoHeight) / 2
        // The video area gets fresh LayoutParams, while the rows keep their existing params with
        // only the height changed.
        findViewById<RelativeLayout?>(R.id.rl_video)?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, videoHeight.toInt())
        findViewById<LinearLayout?>(R.id.ll_student_parent_1)?.layoutParams?.height = studentHeight.toInt()
        findViewById<LinearLayout?>(R.id.ll_student_parent_2)?.layoutParams?.height = studentHeight.toInt()
    }

    /**
     * 设置当前界面背景颜色
     */
    private fun setChildBackground(videoBackgroundRes: Int, studentBackgroundRes: Int) {
        findViewById<RelativeLayout>(R.id.rl_video)?.setBackgroundResource(videoBackgroundRes)
        studentParentViewList!!.forEach {
            it.setBackgroundResource(studentBackgroundRes)
        }
    }

    /**
     * 初始化视频View
     */
    fun startPreview() {
        // The engine view is created only once, at index 0 of rl_video so it is drawn beneath the
        // other children; an exception from addView is logged and swallowed.
        if (mVideoView == null) {
            mVideoView = GslLiveManager.getInstance().liveEngine.newLiveviewInstance(context)
            val params = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            mVideoView?.layoutParams = params
            Tools.setViewRadius(mVideoView!!, 4F)
            try {
                findViewById<RelativeLayout?>(R.id.rl_video)?.addView(mVideoView, 0)
            } catch (e: Exception) {
                NGLog.d(TAG, "initVideoView: $e")
            }
        }
        // Without camera permission the placeholder image stays and no preview or stream setup
        // happens.
        if (EasyPermission.isCameraPermission()) {
            findViewById<ImageView?>(R.id.iv_preview)?.visibility = View.GONE
            mVideoView?.visibility = View.VISIBLE
            GslLiveManager.getInstance().liveEngine.startPreview(true, mVideoView)
            pushVideoStream()
        }
    }

    /**是否推流视频*/
    private fun pushVideoStream() {
        // Audio is opened only when the microphone permission is held, the mode is
        // ASSISTANT_LIVING and the stream state allows audio; otherwise capture is disabled and
        // the stream muted. While audio is on, the button shows the _disable image, as in
        // enableLocalAudio.
        if (EasyPermission.hasPermissions(context, Manifest.permission.RECORD_AUDIO) && RoomModel.getInstance().liveStatusMode == LiveStatusMode.ASSISTANT_LIVING && GslLiveManager.getInstance().streamState.enableAudio) {
            // 1 已经公开 上麦老师直接开麦
            GslLiveManager.getInstance().liveEngine?.apply {
                enableLocalAudio(true)
                muteLocalAudioStream(false)
            }
            findViewById<ImageView?>(R.id.iv_enable_audio)?.setImageResource(R.drawable.ic_small_stove_audio_disable)
            findViewById<ImageView?>(R.id.iv_audio_mine)?.setImageResource(R.drawable.ic_small_stove_mine_audio)
            mAudioEnable = true
        } else {
            // 2 未公开 上麦老师未开麦
            GslLiveManager.getInstance().liveEngine?.apply {
                enableLocalAudio(false)
                muteLocalAudioStream(true)
            }
            findViewById<ImageView?>(R.id.iv_enable_audio)?.setImageResource(R.drawable.ic_small_stove_audio)
            findViewById<ImageView?>(R.id.iv_audio_mine)?.setImageResource(R.drawable.ic_small_stove_mine_audio_disable)
            mAudioEnable = false
        }
         // The video side depends only on the camera permission. It unmutes the stream and shows
         // the engine view, or mutes the stream and shows the placeholder.
         if (EasyPermission.hasPermissions(context, Manifest.permission.CAMERA)) {
            findViewById<ImageView>(R.id.iv_preview).visibility = View.GONE
            mVideoView?.visibility = View.VISIBLE
            GslLiveManager.getInstance().liveEngine.muteLocalVideoStream(false)
            findViewById<ImageView?>(R.id.iv_enable_video)?.setImageResource(R.drawable.ic_small_stove_video_disable)
            mVideoEnable = true
        } else {
            findViewById<ImageView>(R.id.iv_preview).visibility = View.VISIBLE
            mVideoView?.visibility = View.GONE
            GslLiveManager.getInstance().liveEngine.muteLocalVideoStream(true)
            findViewById<ImageView?>(R.id.iv_enable_video)?.setImageResource(R.drawable.ic_small_stove_video)
            mVideoEnable = false
        }
    }

    /**停止推流*/
    fun stopPushVideoStream() {
        // Mutes both streams, stops the preview, switches the role to audience and disables
        // capture, but leaves mAudioEnable, mVideoEnable and the icons as they are; liveEnd resets
        // those.
        GslLiveManager.getInstance().liveEngine.muteLocalAudioStream(true)
        GslLiveManager.getInstance().liveEngine.muteLocalVideoStream(true)
        GslLiveManager.getInstance().liveEngine.stopPreview()
        GslLiveManager.getInstance().liveEngine.setRole(GslLiveRoleType.LIVE_ROLE_AUDIENCE)
        GslLiveManager.getInstance().liveEngine?.apply {
            enableLocalAudio(false)
        }
    }

    /**直播结束*/
    fun liveEnd() {
        stopPushVideoStream()
        // Resetting the flags means the next enable click goes through the live-state check and
        // the permission request again. Slots without an iv_head_image child are skipped by the
        // safe call.
        findViewById<ImageView?>(R.id.iv_preview)?.visibility = View.VISIBLE
        mVideoView?.visibility = View.GONE
        findViewById<ImageView?>(R.id.iv_enable_video)?.setImageResource(R.drawable.ic_small_stove_video)
        findViewById<ImageView?>(R.id.iv_enable_audio)?.setImageResource(R.drawable.ic_small_stove_audio)
        mVideoEnable = false
        mAudioEnable = false
        studentParentViewList!!.forEach { view->
            view.findViewById<ImageView>(R.id.iv_head_image)?.visibility = View.GONE
        }
    }

    /**用户音量回调*/
    fun onUserVoiceVolume(userVolumes: MutableList<GslVolumeInfo>?) {
        // Nothing happens until a roster exists or when the list is null or empty.
        if (userVolumes == null || mStudentInfo == null || userVolumes.size == 0) {
            return
        }
        userVolumes.forEach {
            LogUtil.d("小炉课用户音量变化 onUserVoiceVolume " + it.userId)
            // Only mapped students react. A volume above 10 gives the green stroke and anything
            // else the white circle, e.g. 25 is green and 10 is white.
            mStudentViewMap[Tools.getPureUserId(it.userId)]?.apply {
                val headImageView = findViewById<ImageView?>(R.id.iv_head_image)
                if (it.volume > 10) {
                    headImageView?.setBackgroundResource(R.drawable.newlive_shape_corners10_stroke2_green)
                } else {
                    headImageView?.setBackgroundResource(R.drawable.newlive_shape_circle_white)
                }
            }
        }
    }

    /**点击麦克风静音*/
    fun onSmallStoveMicroChanged() {
        // Audio follows RoomModel's isMuteMine flag, inverted.
        enableLocalAudio(!RoomModel.getInstance().isMuteMine)
    }

    /**老师主动上麦*/
    fun onSmallRequestOpenMicro() {
        // Forcing mAudioEnable to false makes the simulated click take the enable branch.
        // isFromTeacherOpen makes the next grant with code 200 enable audio without checking the
        // stream state, and stays set until such a grant uses it.
        mAudioEnable = false
        isFromTeacherOpen = true
        findViewById<ImageView>(R.id.iv_enable_audio)?.callOnClick()
    }

    /*--------------内置方法------------*/
    /**学生打开关闭摄像头*/
    private fun enableLocalVideo(isEnable: Boolean) {
        // Video is switched by muting the local stream and swapping the engine view with the
        // placeholder; the preview started in startPreview is not stopped here.
        mVideoEnable = isEnable
        ReportLog.log(TAG, "学生开关视频 isEnable = $isEnable")
        GslLiveManager.getInstance().liveEngine.muteLocalVideoStream(!isEnable)
        if (isEnable) {
            findViewById<ImageView>(R.id.iv_preview)?.visibility = View.GONE
            mVideoView?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_enable_video)?.setImageResource(R.drawable.ic_small_stove_video_disable)
        } else {
            //关闭摄像头时要关闭预览
            findViewById<ImageView>(R.id.iv_preview)?.visibility = View.VISIBLE
            mVideoView?.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_enable_video)?.setImageResource(R.drawable.ic_small_stove_video)
        }
    }

    /**学生打开关闭音频*/
    fun enableLocalAudio(isEnable: Boolean) {
        // Called by the buttons, the permission grant and the host. Inside apply the engine is the
        // innermost receiver, so the two calls go to the engine and not back into this method.
        mAudioEnable = isEnable
        ReportLog.log(TAG, "学生/老师开关音频 isEnable = ${isEnable}")
        GslLiveManager.getInstance().liveEngine?.apply {
            enableLocalAudio(isEnable)
            muteLocalAudioStream(!isEnable)
        }
        if (isEnable) {
            findViewById<ImageView>(R.id.iv_enable_audio)?.setImageResource(R.drawable.ic_small_stove_audio_disable)
            findViewById<ImageView>(R.id.iv_audio_mine)?.setImageResource(R.drawable.ic_small_stove_mine_audio)
        } else {
            findViewById<ImageView>(R.id.iv_enable_audio)?.setImageResource(R.drawable.ic_small_stove_audio)
            findViewById<ImageView>(R.id.iv_audio_mine)?.setImageResource(R.drawable.ic_small_stove_mine_audio_disable)
        }
    }

    /**设置小炉合照学生头像图片*/
    fun setSmallStoveStudentInfo(studentInfoList: MutableList<Student>) {
        // The local student is moved to the front, e.g. [B, A(local), C] becomes [A, B, C]. A's
        // photo goes to the preview placeholder; B and C show "已离场" until they join (named avatars
        // in playback); slots 3 and 4 show "待加入".
        mStudentInfo = mutableListOf()
        studentInfoList.forEach {
            if (it.axgStudentId == RoomModel.getInstance().studentId) {
                mStudentInfo?.add(0, it)
            } else {
                mStudentInfo?.add(it)
            }
        }
        // Clearing the map keeps ids from a previous roster from pointing at reused slots.
        mStudentViewMap.clear()
        studentParentViewList!!.forEachIndexed { index , it->
            val headImageView = it.findViewById<ImageView>(R.id.iv_head_image)
            val userNameView = it.findViewById<TextView>(R.id.tv_name)
            userNameView?.apply { setTextColor(this) }
            // A slot past the end of the roster is left empty and faded.
            if (index > mStudentInfo!!.size - 1){
                headImageView?.visibility = View.GONE
                userNameView?.text = "待加入"
                userNameView?.alpha = 0.5F
            }else{
                // The local student's photo is loaded into the preview placeholder shown while the
                // camera is off; playback uses a fixed image.
                if (mStudentInfo!![index].axgStudentId == RoomModel.getInstance().studentId) {
                    if (RoomModel.getInstance().isShowPlayback){
                        findViewById<ImageView>(R.id.iv_preview)?.setImageResource(R.drawable.ic_small_stove_preview)
                    }else{
                        Glide.with(context).load(mStudentInfo!![index].path).apply(RequestOptions().placeholder(R.drawable.ic_small_stove_preview).error(R.drawable.ic_small_stove_preview)).into(findViewById<ImageView>(R.id.iv_preview))
                    }
                } else {
                    if (RoomModel.getInstance().isShowPlayback) {
                        headImageView?.visibility = View.VISIBLE
                        userNameView?.text = mStudentInfo!![index].studentName
                        userNameView?.alpha = 1F
                        Glide.with(context).load(mStudentInfo!![index].path).apply(
                            RequestOptions().circleCrop().placeholder(R.drawable.newlive_download_default_header).error(R.drawable.newlive_download_default_header)
                        ).into(headImageView!!)
                    } else {
                        headImageView?.visibility = View.GONE
                        userNameView?.text = "已离场"
                        userNameView?.alpha = 0.5F
                    }
                    // Each non-local student needs a non-null axgStudentId, or the !! throws.
                    mStudentViewMap[mStudentInfo!![index].axgStudentId!!] = it
                }
            }
        }
    }

    fun setSmallStoveStudentOffline(uid: String) {
        // Unknown ids are ignored. The map entry is kept, so a later join finds the same slot
        // again.
        mStudentViewMap[Tools.getPureUserId(uid)]?.apply {
            val headImageView = this.findViewById<ImageView>(R.id.iv_head_image)
            val userNameView = this.findViewById<TextView>(R.id.tv_name)
            headImageView?.visibility = View.GONE
            userNameView?.text = "已离场"
            userNameView?.alpha = 0.5F
        }
    }

    fun setSmallStoveStudentJoined(uid: String)  {
        if (mStudentInfo == null) {
            return
        }
        // The slot needs both a mapped view and a roster entry with the same pure id; if several
        // entries match, the last one wins.
        val view = mStudentViewMap[Tools.getPureUserId(uid)]
        var userInfo : Student? = null
        mStudentInfo!!.forEach { student ->
            if(Tools.getPureUserId(uid) == student.axgStudentId){
                userInfo = student
            }
        }
        if (view != null && userInfo != null) {
            val headImageView = view.findViewById<ImageView>(R.id.iv_head_image)
            val userNameView = view.findViewById<TextView>(R.id.tv_name)
            headImageView?.visibility = View.VISIBLE
            userNameView?.text = userInfo!!.studentName
            userNameView?.alpha = 1F
            LogUtil.d(TAG + " setSmallStoveStudentJoined " + userInfo!!.path)
            Glide.with(context)
                .load(userInfo!!.path).apply(
                    RequestOptions().circleCrop().placeholder(R.drawable.newlive_download_default_header)
                        .error(R.drawable.newlive_download_default_header)
                ).into(headImageView!!)
        }
    }

    /**用户权限监听*/
    fun onPermissionGranted(requestCode: Int , permissions: MutableList<String>) {
        when (requestCode) {
            // Code 200 is the microphone request sent by the audio button. The live state is
            // checked again because it may have changed while the permission dialog was open.
            200 -> {
                // 1 老师先开启观课模式 and 老师未关闭麦克风
                if (RoomModel.getInstance().liveStatusMode == LiveStatusMode.UN_LIVE || RoomModel.getInstance().roomStatus.assistantRoomLiveStatus == false) {
                    toastCenter(context.getString(R.string.newlive_small_stove_unlive_message))
                    return
                }
                // 2 老师上麦 打开麦克风 和学生打开麦克风要区分开
                if (isFromTeacherOpen) {
                    isFromTeacherOpen = false
                    enableLocalAudio(true)
                    return
                }
                // 3 老师关闭了麦克风
                if (!GslLiveManager.getInstance().streamState.enableAudio){
                    onMicroChangedListener?.onMicroStatusChanged(mAudioEnable)
                    return
                }
                enableLocalAudio(true)
            }
            // Code 201 is the camera request sent by the video button; after the live-state check
            // it enables video.
            201 -> {
                // 1 老师上麦 and 老师先开启观课模式
                if (RoomModel.getInstance().liveStatusMode == LiveStatusMode.UN_LIVE || RoomModel.getInstance().roomStatus.assistantRoomLiveStatus == false) {
                    toastCenter(context.getString(R.string.newlive_small_stove_unlive_message))
                    return
                }
                enableLocalVideo(true)
            }
        }
    }

    fun setOnMicroStatusChangedListener(listener : OnSmallStoveMicroChangedListener) {
        onMicroChangedListener = listener
    }

    fun setOnSmallStoveRequestPermissionListener(listener: OnSmallStoveRequestPermissionListener) {
        onPermissionListener = listener
    }

    /**
     * Reflects the last value set by enableLocalAudio, pushVideoStream or liveEnd;
     * onTaskBackground does not change it.
     */
    fun isAudioEnable(): Boolean {
        return mAudioEnable
    }

    /**麦克风设备状态回调*/
    fun onUserAudioAvailable(userId: String? , available: Boolean) {
        // Only unavailable events are handled: the slot's speaking ring is reset to the white
        // circle.
        if (!available){
            LogUtil.d("小炉课用户音频状态变化 userId = $userId available = $available")
            mStudentViewMap[Tools.getPureUserId(userId)]?.apply {
                val headImageView = findViewById<ImageView>(R.id.iv_head_image)
                headImageView?.setBackgroundResource(R.drawable.newlive_shape_circle_white)
            }
        }
    }

    /**
     * Declared as a fun interface so the host can pass a lambda.
     */
    fun interface OnSmallStoveMicroChangedListener {
        fun onMicroStatusChanged(isEnable: Boolean)
    }

    /**
     * The host should request the permission and, once it is granted, call onPermissionGranted
     * with the same request code.
     */
    interface OnSmallStoveRequestPermissionListener {
        fun onRequestPermission(requestCode: Int, rationale: String , permission : String)
    }

    /**
     * Dark text for big-class rooms, white for other rooms.
     */
    private fun setTextColor(textView: TextView) {
        if (RoomModel.getInstance().roomMode.isBigClass()){
            textView.setTextColor(resources.getColor(R.color.newlive_color_333333))
        }else{
            textView.setTextColor(resources.getColor(R.color.white))
        }
    }

    /**
     * Stores the flag and reapplies the last stored size, which is 0 until setWidthAndHeight has
     * run.
     */
    fun setHasNotchScreen(hasNotchScreen: Boolean) {
        isHasNotchScreen = hasNotchScreen
        setWidthAndHeight(mViewWidth , mViewHeight)
    }

    /**切入后台关闭音频*/
    fun onTaskBackground() {
        // mAudioEnable is left as it is so onTaskReception knows whether audio was on before.
        GslLiveManager.getInstance().liveEngine?.apply {
            enableLocalAudio(false)
            muteLocalAudioStream(true)
        }
    }

    /**切入前台恢复音频*/
    fun onTaskReception() {
        // Audio is restored only if it was on and the stream state still allows it.
        if (mAudioEnable && GslLiveManager.getInstance().streamState.enableAudio){
            GslLiveManager.getInstance().liveEngine?.apply {
                enableLocalAudio(true)
                muteLocalAudioStream(false)
            }
        }
    }

    companion object {
        /**
         * Log tag used by the class's ReportLog and NGLog calls.
         */
        val TAG = "SmallStoveLiveVideo"

        /**视频区域占可用高度的比例*/
        private const val VIDEO_PRESENT = 0.615
    }
}

/**
 * File-private log tag with the same text as the companion's TAG.
 */
private const val TAG = "SmallStoveLiveVideo"
