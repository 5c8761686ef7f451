/*
 * Builds a row or column of five member tiles inside the mGroupVideos container and routes
 * live-engine callbacks and stage events to the tile that belongs to each student. The member list
 * and the id list live in the companion object, so every instance and the static lookups share
 * them, and initGroupMember rebuilds them from RoomModel. A member's position in memberList is
 * also the child index of its tile, so an incoming user id is normalized with Tools.getPureUserId,
 * matched to axgStudentId, turned into an index and then into a tile. An id that matches no
 * member, or an index without a tile, makes the event a no-op.
 */
package com.soldador.newgrouplive.ui.room.grouplesson

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.entity.SmallGroupLessonEntity
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.Tools
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.live.GslLiveNetQuality
import com.callerex.gsl.manager.live.entity.GslVolumeInfo
import com.callerex.gsl.service.live.entity.GslStatistics
import com.callerex.gsl.service.live.enums.GslLiveConnectionStateType
import com.callerex.gsl.service.live.interfaces.IGslLiveEngineEventHandler

class SmallGroupLessonView : ConstraintLayout, IGslLiveEngineEventHandler, ISmallGroupStageHandler {

    /**
     * Both constructors build the tiles right away, so the other methods can look tiles up from
     * the moment the view exists.
     */
    constructor(context: Context) : super(context) {
        initGroupMember()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initGroupMember()
    }

    private lateinit var mContext: Context
    /**
     * This one listener is handed to every tile when it is created and forwards to
     * activityOnClickListener, so the outer listener can be set later or cleared on detach without
     * rebinding the tiles.
     */
    private val mOnClickListener: OnClickListener = object : OnClickListener {
        override fun onClick(v: View?) {
            activityOnClickListener?.onClick(v)
        }
    }

    private var activityOnClickListener: OnClickListener? = null

    //初始化成员展示页
    fun initGroupMember() {
        mContext = context
        // The layout is inflated only when the container is missing, so calling initGroupMember
        // again reuses it; the container is then emptied before five fresh tiles are added.
        if (findViewById<LinearLayout>(R.id.mGroupVideos) == null) {
            LayoutInflater.from(context).inflate(R.layout.newlive_groupclass_cover_layout, this)
        }
        findViewById<LinearLayout>(R.id.mGroupVideos)!!.removeAllViews()
        // A pad is always horizontal; a phone lays the tiles out horizontally while on stage and
        // vertically otherwise.
        if (ScreenDisplayUtil.isPad(context)) {
            findViewById<LinearLayout>(R.id.mGroupVideos)!!.orientation = LinearLayout.HORIZONTAL
        } else {
            if (RoomModel.getInstance().isOnStage) {
                findViewById<LinearLayout>(R.id.mGroupVideos)?.orientation =
                    LinearLayout.HORIZONTAL
            } else {
                findViewById<LinearLayout>(R.id.mGroupVideos)?.orientation = LinearLayout.VERTICAL
            }
        }
        // On a pad the height is three quarters of the computed width, so a width of 300 px gives
        // a height of 225 px.
        if (ScreenDisplayUtil.isPad(mContext)) {
            mItemWidth = getPadSmallGroupItemWidth().toInt()
            mItemHeight = mItemWidth * 3 / 4
        } else {
            // On a phone five tiles must fit in the screen height minus 40dp, with width at 4:3.
            // For example, 1080 px height with 40dp = 120 px gives (1080 - 120) / 5 = 192 px high
            // and 256 px wide.
            mItemHeight = (ScreenDisplayUtil.screenHeightPx(context)
                    - ScreenDisplayUtil.dip2px(context, 40F)) / 5
            mItemWidth = mItemHeight * 4 / 3

            // The container's layout params are cast to FrameLayout.LayoutParams, so this requires
            // the container to sit in a FrameLayout; the top margin is dropped while on stage.
            if (RoomModel.getInstance().isOnStage) {
                (findViewById<LinearLayout>(R.id.mGroupVideos)!!.layoutParams as FrameLayout.LayoutParams).topMargin =
                    0
            } else {
                (findViewById<LinearLayout>(R.id.mGroupVideos)!!.layoutParams as FrameLayout.LayoutParams).topMargin =
                    ScreenDisplayUtil.dip2px(mContext, 12F)
            }
        }
        // Clearing the shared lists here resets member data for every instance and for the
        // companion lookups.
        userIdList.clear()
        memberList.clear()

        // The student's own entity is added first so that it takes index 0 (the tile treated as
        // local by openCamera, onJoin and takePhoto), followed by the group students in RoomModel
        // order.
        RoomModel.getInstance().myLessonEntity?.let { memberList.add(it) }
        if (RoomModel.getInstance().groupStudentList != null && RoomModel.getInstance().groupStudentList.isNotEmpty()) {
            memberList.addAll(RoomModel.getInstance().groupStudentList)
        }

        // userIdList holds only non-null axgStudentIds; onUserJoined uses it to spot members not
        // yet known.
        for (smallGroupLessonEntity in memberList) {
            smallGroupLessonEntity.axgStudentId?.let {
                userIdList.add(it)
            }
        }
        for (smallGroupLessonEntity in memberList) {
            NGLog.d(smallGroupLessonEntity.studentName)
        }

        // Exactly five tiles are created whatever the member count, so members at index 5 or
        // beyond have no tile and getChildView drops their events.
        for (i in 0..4) {
            val view: SmallGroupMemberView
            view = if (ScreenDisplayUtil.isPad(context)) {
                //小组课 Pad
                SmallGroupMemberPadView(context, mOnClickListener, i)
            } else {
                //小组课 phone
                SmallGroupMemberPhoneView(context, mOnClickListener, i)
            }

            // These params are handed to a LinearLayout container; setChildLayoutParam later reads
            // them back as LinearLayout.LayoutParams.
            val layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.width = mItemWidth
            layoutParams.height = mItemHeight
            // The first tile has no margin. On a pad the others get 32dp of start margin; on a
            // phone they get 8dp left while on stage (row) or 4dp top otherwise (column).
            if (i != 0) {
                if (ScreenDisplayUtil.isPad(context)) {
                    layoutParams.marginStart = ScreenDisplayUtil.dip2px(context, 32F)
                } else {
                    if (RoomModel.getInstance().isOnStage) {
                        layoutParams.topMargin = 0
                        layoutParams.leftMargin = ScreenDisplayUtil.dip2px(mContext, 8F)
                    } else {
                        layoutParams.topMargin = ScreenDisplayUtil.dip2px(mContext, 4F)
                        layoutParams.leftMargin = 0
                    }
                }
            }
            NGLog.d("layoutParams = $layoutParams")
            view.layoutParams = layoutParams
            findViewById<LinearLayout>(R.id.mGroupVideos)!!.addView(view)
        }
    }

    /**
     * Returns the tile's left edge and a point from its global visible rect: top-left on a phone,
     * bottom-left on a pad. With no tile at the index the rect stays empty, so the result is (0,
     * [0, 0]).
     */
    fun getItemXY(itemIndex: Int): Pair<Int, Array<Int>> {
        val rect = Rect()
        if (!ScreenDisplayUtil.isPad(context)) {
            getChildView(itemIndex)?.getGlobalVisibleRect(rect)
            return Pair(
                rect.left,
                arrayOf(rect.left, rect.top)
            )
        }
        getChildView(itemIndex)?.getGlobalVisibleRect(rect)
        return Pair(
            rect.left,
            arrayOf(rect.left, rect.bottom)
        )
    }

    fun getItemSize(): Pair<Int, Int> {
        return Pair(mItemWidth, mItemHeight)
    }

    private var mItemWidth = 0
    private var mItemHeight = 0
    private var margin = 0

    fun setOnClickLis(onClickListener: OnClickListener) {
        this.activityOnClickListener = onClickListener
    }

    /**
     * Opening goes ahead only when RoomModel.isOpenCamera allows it and otherwise shows a toast;
     * closing always mutes the local video stream. Tile 0 gets false on open and true on close.
     */
    fun openCamera(isOpen: Boolean) {
        if (isOpen) {
            if (RoomModel.getInstance().isOpenCamera) {
                getChildView(0)?.cameraStateChange(false)
                GslLiveManager.getInstance().liveSubEngine.muteLocalVideoStream(false)
            } else {
                toastCenter(mContext, mContext.resources.getString(R.string.newlive_teacher_open_your_camera));
            }
        } else {
            getChildView(0)?.cameraStateChange(true)
            GslLiveManager.getInstance().liveSubEngine.muteLocalVideoStream(true)
        }

    }

    /**
     * This reacts to a teacher-side camera change. Closing shows a toast and updates tile 0 with
     * the inverted flag; opening only shows a toast and leaves the tile and the stream untouched.
     */
    fun cameraStateChange(isCameraOpen: Boolean) {
        if (!isCameraOpen) {
            toastCenter(mContext, mContext.resources.getString(R.string.newlive_close_camera_by_teacher))
            getChildView(0)?.cameraStateChange(!isCameraOpen)
        } else {
            toastCenter(mContext, mContext.resources.getString(R.string.newlive_teacher_open_your_camera))
        }
    }

    override fun onError(errorCode: Int, msg: String?) {
    }

    override fun onWaring(errorCode: Int, msg: String?) {

    }

    override fun onConnectionStateChanged(connectionStateType: GslLiveConnectionStateType?) {

    }

    override fun onStatistics(statistics: GslStatistics?) {
    }

    override fun onNetworkQuality(
        local: GslLiveNetQuality?,
        remoteList: MutableList<GslLiveNetQuality>?
    ) {
    }

    override fun onClientRoleChanged(code: Int, msg: String?) {
    }

    override fun onFirstVideoFrame(userId: String?, streamType: Int, width: Int, height: Int) {
    }

    /**
     * Each per-user callback follows the same route: id to member index to tile, with a null index
     * giving no tile and no action.
     */
    override fun onUserVideoAvailable(userId: String?, available: Boolean) {
        NGLog.d("onUserVideoAvailable = $userId  available = $available")
        getChildView(getMemberIndex(userId))?.onUserVideoAvailable(userId, available)
    }

    override fun onUserSubStreamAvailable(userId: String?, available: Boolean) {

    }

    /**
     * An unknown pure id is appended to both lists as a bare entity holding only axgStudentId, so
     * it gets the next index. For example, with three members it becomes index 3 and tile 3; with
     * five it becomes index 5 and has no tile.
     */
    override fun onUserJoined(uid: String?) {
        val id = Tools.getPureUserId(uid)
        if (!userIdList.contains(id)) {
            NGLog.d("有新成员加入")
            userIdList.add(id)
            memberList.add(SmallGroupLessonEntity().apply {
                axgStudentId = id
            })
        }
        // The raw uid is kept as lolUserId; onLeave, onTurboMode and stopHandsUp later look
        // members up by this field.
        getGroupMemberByUserId(uid)?.lolUserId = uid

        val index = getMemberIndex(uid)
        NGLog.d("index = $index")
        getChildView(index)?.onUserJoined(uid)
    }

    override fun onUserOffline(uid: String?) {
        NGLog.d(uid)
        getChildView(getMemberIndex(uid))?.onUserOffline(uid)
    }

    /**
     * Marks tile 0's camera as closed when tiles exist, then sends an offline event to each
     * member's tile, resolved through its stored lolUserId.
     */
    override fun onLeave() {
        NGLog.d()
        if ((findViewById<LinearLayout>(R.id.mGroupVideos)?.childCount ?: 0) > 0) {
            val childView: SmallGroupMemberView? = getChildView(0)
            childView?.cameraStateChange(true)
        }
        for (smallGroupLessonEntity in memberList) {
            getChildView(getMemberIndex(smallGroupLessonEntity.lolUserId))?.onUserOffline(
                smallGroupLessonEntity.lolUserId
            )
        }
    }

    override fun onJoin(isSuccess: Boolean, errCode: Long) {
        getChildView(0)?.onJoin(isSuccess, errCode)
    }

    override fun onUserAudioAvailable(userId: String?, available: Boolean) {
        NGLog.d(userId)
        getChildView(getMemberIndex(userId))?.onUserAudioAvailable(userId, available)
    }

    /**
     * A null or empty volume list is ignored; each entry is routed to its own tile independently.
     */
    override fun onUserVoiceVolume(userVolumes: MutableList<GslVolumeInfo>?) {
        if (userVolumes != null && userVolumes.size != 0) {
            for (gslVolumeInfo in userVolumes) {
                getChildView(getMemberIndex(gslVolumeInfo.userId))?.onUserVoiceVolume(gslVolumeInfo.volume)
            }
        }
    }


    fun seeOrNoSeeHim(userId: String?, available: Boolean) {
        NGLog.d("userId = $userId  name = ${getGroupMemberByUserId(userId)?.studentName}")
        getChildView(getMemberIndex(userId))?.seeOrNoSeeHim(userId, available)
    }

    /**
     * Linear search over memberList; the first match wins, so duplicate axgStudentIds always
     * resolve to the earliest index.
     */
    private fun getMemberIndex(originUserId: String?): Int? {
        for ((index, member) in memberList.withIndex()) {
            if (Tools.getPureUserId(originUserId) == member.axgStudentId) {
                return index
            }
        }

        return null
    }

    /**
     * Only members that are not on stage are touched in either direction, so an on-stage member's
     * streams are never changed by turbo mode.
     */
    fun onTurboMode(isEntry: Boolean) {
        if (isEntry) {
            //关视频
            for ((index, member) in memberList.withIndex()) {
                val childView = getChildView(index)
                if (childView is SmallGroupMemberView) {
                    if (!member.isOnStage) {
                        if (index == 0) {
                            // Entering turbo mode stops the local push. Remote non-stage members
                            // are hidden; notSee, the student's own choice, is left as it is.
                            childView.stopPushVideoStream(false)
                        } else {
                            childView.seeOrNoSeeHim(member.lolUserId, false)
                        }
                    }
                }
            }
        } else {
            for ((index, member) in memberList.withIndex()) {
                val childView = getChildView(index)
                if (childView is SmallGroupMemberView) {
                    if (!member.isOnStage) {
                        if (index == 0) {
                            childView.pushVideoStream()
                        } else {
                            // On exit, members the student chose not to see are not pulled again.
                            if (member.notSee != true) {
                                childView.pullVideoStream(member.lolUserId)
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * @param index
     * 根据index 获得view
     */
    private fun getChildView(index: Int?): SmallGroupMemberView? {
        // Returns null for a null or negative index, for an index at or past the container's child
        // count, and for a child that is not a SmallGroupMemberView.
        NGLog.d("index = $index")
        if (null == index) {
            return null
        }
        if (index < 0) {
            return null
        }

        val childView: View?
        if ((findViewById<LinearLayout>(R.id.mGroupVideos)?.childCount ?: 0) > index) {
            childView = findViewById<LinearLayout>(R.id.mGroupVideos)!!.getChildAt(index)
            if (childView is SmallGroupMemberView) {
                return childView
            }
        }

        NGLog.e("childView is null")
        return null
    }

    companion object {
        /**
         * Companion state is shared across all instances, so any instance calling initGroupMember
         * or onUserJoined changes what every other instance and static caller sees.
         */
        private val userIdList: MutableList<String?> = mutableListOf()
        private val memberList: MutableList<SmallGroupLessonEntity> = mutableListOf()

        /**
         * Returns null for a null index or one past the end of the list.
         */
        fun getGroupMemberByIndex(index: Int?): SmallGroupLessonEntity? {
            if (index != null && index <= (memberList.size - 1)) {
                return memberList[index]
            }
            return null
        }

        /**
         * Returns the first member flagged on stage, or null when none is.
         */
        fun getStageMember(): SmallGroupLessonEntity? {
            for (smallGroupLessonEntity in memberList) {
                if (smallGroupLessonEntity.isOnStage) {
                    return smallGroupLessonEntity
                }
            }
            return null
        }

        /**
         * This is a substring test on the whole axgIds string, not a split on separators. A member
         * with a null axgStudentId is tested as the text "null".
         */
        fun isLiveStream(axgIds: String?): Boolean {
            if (axgIds.isNullOrEmpty()) {
                return false
            }
            for (smallGroupLessonEntity in memberList) {
                if (axgIds.contains(smallGroupLessonEntity.axgStudentId ?: "null")) {
                    return true
                }
            }
            return false
        }

        /**
         * 通过lol id 获取小组课用户实体
         */
        fun getGroupMemberByUserId(originUserId: String?): SmallGroupLessonEntity? {
            // The incoming id is normalized with getPureUserId before it is compared with
            // axgStudentId; the first match is returned.
            for (smallGroupLessonEntity in memberList) {
                if (Tools.getPureUserId(originUserId) == smallGroupLessonEntity.axgStudentId) {
                    return smallGroupLessonEntity
                }
            }
            return null
        }
    }


    /**
     * Clearing the outer listener on detach means tile clicks after detach reach no one and the
     * view no longer holds the listener.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        activityOnClickListener = null
    }

    /**
     * Re-applies the stage-dependent orientation and margins to the existing tiles without
     * rebuilding them, so the tile sizes stay as initGroupMember computed them.
     */
    fun setOrientation() {
        if (RoomModel.getInstance().isOnStage) {
            findViewById<LinearLayout>(R.id.mGroupVideos)?.orientation = LinearLayout.HORIZONTAL
        } else {
            findViewById<LinearLayout>(R.id.mGroupVideos)?.orientation = LinearLayout.VERTICAL
        }
        setChildLayoutParam()
    }

    /**
     * The loop starts at 1 so the first tile keeps zero margin. The container's top margin is set
     * inside the loop, so with fewer than two children it is left unchanged.
     */
    private fun setChildLayoutParam() {
        val childCount = findViewById<LinearLayout>(R.id.mGroupVideos)!!.childCount
        for (i in 1 until childCount) {
            val layoutParams =
                findViewById<LinearLayout>(R.id.mGroupVideos)!!.getChildAt(i)?.layoutParams as? LinearLayout.LayoutParams
            val layoutContainParams =
                findViewById<LinearLayout>(R.id.mGroupVideos)!!.layoutParams as? FrameLayout.LayoutParams
            if (RoomModel.getInstance().isOnStage) {
                layoutParams?.topMargin = 0
                layoutParams?.leftMargin = ScreenDisplayUtil.dip2px(mContext, 8F)

                layoutContainParams?.topMargin = 0
            } else {
                layoutParams?.topMargin = ScreenDisplayUtil.dip2px(mContext, 4F)
                layoutParams?.leftMargin = 0

                layoutContainParams?.topMargin = ScreenDisplayUtil.dip2px(mContext, 12F)
            }
        }
    }


    /**
     * Every member's tile receives the same axgStudentId, and each tile handles the event itself.
     */
    override fun onUpStage(axgStudentId: String?) {
        for (smallGroupLessonEntity in memberList) {
            val memIndex = getMemberIndex(smallGroupLessonEntity.axgStudentId)
            NGLog.d("onUpStage memIndex = $memIndex")

            if (memIndex != null) {
                val childView = getChildView(memIndex)
                NGLog.d("onUpStage $axgStudentId view = $childView")
                childView?.onUpStage(axgStudentId)
            }
        }


    }

    /**
     * Each tile leaves the stage and also has its raised hand cancelled.
     */
    override fun onDownStage() {
        for (smallGroupLessonEntity in memberList) {
            val memIndex = getMemberIndex(smallGroupLessonEntity.axgStudentId)
            getChildView(memIndex)?.onDownStage()
            getChildView(memIndex)?.cancelRaiseHand()
        }
    }

    override fun onStudentHandsUp(axgStudentId: String?) {
        val childView = getChildView(getMemberIndex(axgStudentId))
        childView?.onStudentHandsUp(axgStudentId)
    }

    override fun onLikeSpeaker(axgStudentId: String?, speakerAxgStudentId: String?) {
        val childView = getChildView(getMemberIndex(axgStudentId))
        childView?.onLikeSpeaker(axgStudentId, speakerAxgStudentId)
    }

    /**
     * Members are resolved here through lolUserId rather than axgStudentId, so a member whose
     * lolUserId was never set does not resolve through that field.
     */
    override fun stopHandsUp() {
        for (smallGroupLessonEntity in memberList) {
            val memIndex = getMemberIndex(smallGroupLessonEntity.lolUserId)
            getChildView(memIndex)?.stopHandsUp()
        }
    }

    override fun onStudentHansUpAfterStage(axgStudentId: String?) {
        val childView = getChildView(getMemberIndex(axgStudentId))
        childView?.onStudentHansUpAfterStage(axgStudentId)
    }

    /**
     *
     * 取消举手
     */
    fun cancelRaiseHand() {
        // Iterates by position up to the member count; positions without a tile are skipped inside
        // getChildView.
        for (index in 0 until memberList.size) {
            getChildView(index)?.cancelRaiseHand()
        }
    }

    /**
     * A fixed dp amount subtracted from the screen width before it is split among the five pad
     * tiles.
     */
    private fun getPadHorizontalSpace(): Float {
        return 214f
    }

    //计算小卡片宽度
    private fun getPadSmallGroupItemWidth(): Float {
        // Worked example: a real width of 2000 px and 214dp at density 2 (428 px) give (2000 -
        // 428) / 5 = 314 px per tile. The division happens before the conversion to float.
        val realScreenWidthPx = ScreenDisplayUtil.realScreenWidthPx(context)
        val width =
            ScreenDisplayUtil.dip2px(mContext, getPadHorizontalSpace())
        return ((realScreenWidthPx - width) / 5).toFloat()
    }

    /**
     * The combo data is written only to the matching member, with a null count stored as 0, but
     * every member's tile refreshes its icon.
     */
    fun executeRefreshVideoArea(axgStudentId: String?, comboCount: Int?, comboTag: String?) {
        for ((index, member) in memberList.withIndex()) {
            val pureUserId = Tools.getPureUserId(axgStudentId)
            if (pureUserId == member.axgStudentId) {
                NGLog.i("LianDui_", "根据Id $pureUserId 更新smallGroupLessonEntity comboCount $comboCount")

                member.comboCount = comboCount ?: 0
                member.comboTag = comboTag
            }
            getChildView(index)?.refreshLianDuiIcon()
        }
    }

    /**
     * Each member's tile is resolved through axgStudentId and told that the voice engine has
     * exited.
     */
    fun onExitVoiceEngine() {
        for (smallGroupLessonEntity in memberList) {
            val memIndex = getMemberIndex(smallGroupLessonEntity.axgStudentId)
            getChildView(memIndex)?.onExitVoiceEngine()
        }
    }

    /**
     * 拍照是否直播
     * */
    fun takePhoto(isMute: Boolean) {
        // Muting stops the preview on the main engine. Unmuting goes through tile 0: in turbo mode
        // it keeps the local push stopped, and otherwise it pushes again.
        ReportLog.log("takePhoto", "本地推流 isMute =$isMute")
        if (isMute) {
            GslLiveManager.getInstance().liveEngine.stopPreview()
        } else {
            val childView = getChildView(0)
            if (RoomModel.getInstance().isTurboMode) {
                childView?.stopPushVideoStream(false)
            } else {
                childView?.pushVideoStream()
            }
        }
        ReportLog.log("takePhoto", "本地推流 状态重置结束")
    }
}
