/*
 * Manages a strip of on-stage video tiles, one data-bound container per member, laid out across a
 * shared container view. init must run first, since it records the container and activity and
 * computes the tile size once the container has been measured; every later layout call reads that
 * shared width and height. Members are added with onMemberEnter and removed with onMemberLeave,
 * and each tile is found again by the user id stored as its root tag. checkLinkStu compares a
 * fresh member list with the existing tiles so a caller can add, remove or refresh tiles. The
 * remaining methods push hand-raise, volume, audio and video state into each tile's model or into
 * the live engine.
 */
package com.callerex.gsl.gsl_saas.live.control

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.databinding.DataBindingUtil

import com.callerex.gsl.common.GslRole
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.common.utils.GslCommonUtils
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.databinding.GslSaasLayoutStuLinkContainerBinding
import com.callerex.gsl.gsl_saas.databinding.GslSaasLayoutStuLiveviewNewBinding
import com.callerex.gsl.gsl_saas.live.bean.GslLinkAreaDataObs
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.live.entity.GslVolumeInfo
import com.callerex.gsl.manager.room.beans.Stu
import com.callerex.gsl.manager.room.entity.GslUser
import com.callerex.gsl.service.live.enums.GslLiveViewMode

class StuLinkManagerNew {
    private var mContainer: ViewGroup? = null
    private var mActivity: Activity? = null

    /**
     * Loaded in init but not read by any method here.
     */
    private var mAnimScaleIn: Animation? = null
    private var mAnimScaleOut: Animation? = null

    //学生的3:4窗口宽高
    private var mStuViewWidth: Int = 0
    /**
     * Tile size in pixels, shared by init, both layout-param getters and beyondWithRequestLayout;
     * both stay 0 until the posted block in init has run.
     */
    private var mStuViewHeight: Int = 0

    /**是否为纯音频模式**/
    private var enableOnlyAudioMode: Boolean = false

    //学生是否可以自己控制摄像头或者麦克风
    var selfControlVideoOrAudio: Boolean = false

    //学生绑定列表
    private val viewBindList : ArrayList<GslSaasLayoutStuLinkContainerBinding> = arrayListOf()


    /**
     * Must be called before any member is added: a null container makes onMemberEnter return null,
     * and a null activity makes the dp conversions throw.
     */
    fun init(viewGroup: ViewGroup, activity: Activity) {
        viewGroup.removeAllViews()

        mContainer = viewGroup
        this.mActivity = activity

        mAnimScaleIn =  AnimationUtils.loadAnimation(activity, R.anim.gsl_saas_anim_translate_in)
        mAnimScaleOut =  AnimationUtils.loadAnimation(activity, R.anim.gsl_saas_anim_scale_out)

        // Posted so that measuredWidth is read after the container has been laid out. With 1000px,
        // 4dp = 8px and MAX_USER 8, the width is (1000 - 56) / 8 = 118 and the height is 118 * 3 /
        // 4 = 88, using integer division.
        mContainer?.post {
            val margin = GslCommonUtils.dp2px(mActivity!!, 4L)
            val containerWidth = mContainer!!.measuredWidth

            mStuViewWidth = (containerWidth - margin * (MAX_USER - 1)) / MAX_USER
            mStuViewHeight = mStuViewWidth * 3 / 4
        }
    }

    /**
     *@desc        :定义宽高为3:4的LayoutParams
     */
    fun get3To4LayoutParams() : FrameLayout.LayoutParams?  {
        // Returns null until init has set the container, so tiles created before then get no
        // explicit size.
        return if (mContainer != null) FrameLayout.LayoutParams(mStuViewWidth, mStuViewHeight) else null
    }

    /**
     *@return      :FrameLayout.LayoutParams
     *@desc        :获取基础布局参数，宽度需要加上margin
     */
    fun getOriginalStuRootLp(): FrameLayout.LayoutParams {
        // The extra 4dp of width is the gap between tiles that is subtracted in the width
        // calculation; the 8dp top and bottom margins do not enter that calculation.
        val lp = FrameLayout.LayoutParams(mStuViewWidth + GslCommonUtils.dp2px(mActivity!!, 4L),mStuViewHeight)
        lp.topMargin = GslCommonUtils.dp2px(mActivity!!, 8L)
        lp.bottomMargin = GslCommonUtils.dp2px(mActivity!!, 8L)
        return lp
    }

    /**
     *@param       :userId
     *@return      :GslUser
     *@desc        : 获取用户信息 userName/userId 等
     */
    fun getUserInfo(userId: String): GslUser? {
       return GslGlobalConfigurator.getInstance().globalInfo.userList[userId]
    }

    /**
     *@describe    :分角色/userId 绑定数据
     */
    private fun createLinkView(viewGroup: ViewGroup, user: Stu): GslSaasLayoutStuLinkContainerBinding  {
        // Inflated with no parent so that createLinkView can attach it with its own outer layout
        // params.
        val viewBind = DataBindingUtil.inflate<GslSaasLayoutStuLinkContainerBinding>(mActivity!!.layoutInflater, R.layout.gsl_saas_layout_stu_link_container, null, false)
        val linkObs = GslLinkAreaDataObs()
        linkObs.role = user.role
        linkObs.isSelf = isSelf(user.id)
        linkObs.name = getUserInfo(user.id)?.userName
        //视频流默认不渲染，等待用户自动拉取。
        linkObs.isAudioAvaiable = false
        linkObs.isVideoAvaiable = false
        viewBind.frontLayout.run {
            model = linkObs
            root.layoutParams = get3To4LayoutParams()
        }
        viewBind.backLayout.run {
            root.layoutParams = get3To4LayoutParams()
        }
        // The tile is appended, so viewBindList keeps the order of arrival, and checkLinkStu
        // depends on that order.
        viewBindList.add(viewBind)
        viewGroup.addView(viewBind.root, getOriginalStuRootLp())
        // The root tag is set by the caller only after this returns, so the new tile cannot yet be
        // found by user id during this relayout.
        beyondWithRequestLayout(viewGroup,user.lm)
        return viewBind
    }


    /**
     *param        :mode 为3时仅重新布局学生
     *@desc        : 超过8人时重新全部布局
     */
    private fun beyondWithRequestLayout(viewGroup: ViewGroup,mode: Int) {
        if(viewGroup.childCount > MAX_USER) {
            // Width and height are recomputed from the container's child count, with the same 4dp
            // gaps as init. For example, 1000px wide, 4dp = 8px and 9 children give
            // (1000 - 64) / 9 = 104 wide and 78 high.
            val count = viewGroup.childCount
            mStuViewWidth =  (viewGroup.measuredWidth - GslCommonUtils.dp2px(mActivity!!, 4L) * (count - 1)) / count
            mStuViewHeight = mStuViewWidth * 3 / 4
            viewBindList.forEach {
                // In mode 3, tiles whose model is not a student keep their old size. Tiles whose
                // model is null have a null role, so they are skipped as well.
                if (mode == 3 && it.frontLayout.model?.role != GslRole.STUDENT) return@forEach
                it.frontLayout.root.layoutParams = get3To4LayoutParams()
                it.backLayout.root.layoutParams = get3To4LayoutParams()
                // Outer width is the tile width plus the 4dp gap, as in getOriginalStuRootLp.
                it.root.layoutParams.run {
                    width = mStuViewWidth + GslCommonUtils.dp2px(mActivity!!, 4L)
                    height = mStuViewHeight
                    it.root.layoutParams = this
                }
            }
        }
    }

    /**
     *@desc        : 处理多次举手、多次拒绝后 可以由当前状态直接举手。
     */
    fun raiseHandAction(userId: String) {
        viewBindList.find { it.root.tag?.toString() == userId }?.run {
            val handAnimationView = this.frontLayout.lottieView
            val model = this.frontLayout.model!!
            // A tile that is already raised goes on to waving, and a lowered or finished tile
            // plays the one-shot raise animation. Any other state is left as it is.
            when (model.handStatus) {
                GslLinkAreaDataObs.HandUpState.RAISE -> {
                    waveHandAction(userId)
                }
                GslLinkAreaDataObs.HandUpState.DOWN, GslLinkAreaDataObs.HandUpState.DONE -> {
                    handAnimationView.run {
                        setAnimation("gsl_saas/raiseHand.json")
                        loop(false)
                        playAnimation()
                    }
                    model.handStatus = GslLinkAreaDataObs.HandUpState.RAISE
                }
                else -> {}
            }
        }
    }

    fun waveHandAction(userId: String) {
        viewBindList.find { it.root.tag?.toString() == userId }?.run {
            val handAnimationView = this.frontLayout.lottieView
            // While any animation is still playing, including an unfinished raise, the wave is
            // skipped and the state does not change.
            if (!handAnimationView.isAnimating) {
                handAnimationView.run {
                    setAnimation("gsl_saas/waveHand.json")
                    loop(true)
                    playAnimation()
                }
                this.frontLayout.model?.handStatus = GslLinkAreaDataObs.HandUpState.WAVE
            }
        }
    }

    fun cancelHandUpAction(userId: String) {
        viewBindList.find { it.root.tag?.toString() == userId }?.run {
            val handAnimationView = this.frontLayout.lottieView
            handAnimationView.run {
                setAnimation("gsl_saas/downHand.json")
                loop(false)
                playAnimation()
            }
            // Sets the state to DOWN whatever the previous state was, and restarts the animation
            // even if one is already playing.
            this.frontLayout.model?.handStatus = GslLinkAreaDataObs.HandUpState.DOWN
        }
    }

    fun refeshAllLiveView(show: Boolean) {
        viewBindList.forEach {
            it.frontLayout.gsLiveview.getChildAt(0)?.run {
                // INVISIBLE keeps the space of the live view in the layout, unlike GONE.
                visibility = if (show) View.VISIBLE else  View.INVISIBLE
            }
        }
    }

    fun getStuRootView(userId: String): GslSaasLayoutStuLinkContainerBinding? {
        return viewBindList.find { it.root.tag?.toString() == userId }
    }

    fun isSelfUpStage(): Boolean {
        // Every id is compared with the local user's id, so any stored tile carrying that id
        // counts as being on stage.
        return viewBindList.any { it.root.tag?.toString() == GslGlobalConfigurator.getInstance().globalInfo.userId }
    }

    fun getAnchorRootView(): GslSaasLayoutStuLinkContainerBinding? {
        return viewBindList.find{ it.frontLayout.model?.role === GslRole.TEACHER }
    }

    fun getUserView(userId: String) : GslSaasLayoutStuLiveviewNewBinding? {
        return viewBindList.find{ it.root.tag?.toString() ==  userId}?.frontLayout
    }

    fun notifyVolumeChanged(volumeInfo: GslVolumeInfo) {
        try {
            // The incoming object is changed in place, so the caller sees the transformed id
            // afterwards.
            volumeInfo.userId = GslLiveManager.transformId(volumeInfo.userId)
            viewBindList.find{ it.root.tag?.toString() == (volumeInfo.userId)}?.run {
                // showType 为1时显示缩略音量图标
                if(this.frontLayout.model?.showType == 1) {
                    this.frontLayout.model?.voiceImg = setThumbVoice(volumeInfo.volume)
                    // Returns from notifyVolumeChanged itself, so the numeric volume is not
                    // updated for thumbnail tiles.
                    return
                }
                this.frontLayout.model?.volume = volumeInfo.volume
            }
        } catch (error: Exception) {
            // Errors are only logged, and a volume event for an unknown id simply finds no tile.
            GslSaasLog.e(error.message)
        }
    }

    private fun setThumbVoice(volume: Int): Int {
        val  VOICE_LEVEL1 =  R.mipmap.gsl_saas_stage_voice_level1
        val  VOICE_LEVEL2 =  R.mipmap.gsl_saas_stage_voice_level2
        val  VOICE_LEVEL3 =  R.mipmap.gsl_saas_stage_voice_level3
        val  VOICE_LEVEL4 =  R.mipmap.gsl_saas_stage_voice_level4
        val  VOICE_NONE =  R.mipmap.gsl_saas_stage_voice_none
        // Buckets the volume into quarters, so 30 gives level 2 and 76 or more gives level 4. A
        // volume of zero or below gives the silent icon.
        return if (volume in 1..25) VOICE_LEVEL1 else if (volume in 26..50) VOICE_LEVEL2 else if (volume in 51..75) VOICE_LEVEL3 else if (volume in 76..Int.MAX_VALUE) VOICE_LEVEL4 else VOICE_NONE
    }


    fun notifyAllRemoteVideoStatus(available: Boolean) {
        // The engine call takes a mute flag, so available is inverted.
        GslLiveManager.getInstance().liveEngine?.muteAllRemoteVideoStream(!available)
    }


    fun isSmoothMode(): Boolean {
        return enableOnlyAudioMode
    }


    /**
     * Only remote student tiles are changed, so the local tile and the teacher tile keep their
     * video.
     */
    fun setOnlyAudioMode(enable: Boolean) {
        enableOnlyAudioMode = enable
        for (i in 0 until viewBindList.size) {
            viewBindList[i].frontLayout.model?.run {
                if (!isSelf && role === GslRole.STUDENT) {
                    // Picks the first RTC uid that contains the user id as a substring, and it is
                    // null when nothing matches. userId!! throws if the model has no id.
                    val rtcUid: String? = GslLiveManager.getInstance().rtcUidList.firstOrNull { it.contains(userId!!) }
                    if (enable) {
                        viewBindList[i].frontLayout.llStuVideoMute.visibility = LinearLayout.VISIBLE
                        GslLiveManager.getInstance().liveEngine?.stopRemoteView(rtcUid)
                    } else if (isVideoAvaiable) {
                        GslLiveManager.getInstance().liveEngine?.setRemoteViewFillMode(rtcUid,GslLiveViewMode.GSL_LIVE_VIEW_MODE_FIT)
                        // Binds the remote stream to the first child of the live-view holder,
                        // which onMemberEnter filled with the engine's view.
                        GslLiveManager.getInstance().liveEngine?.setupRemoteView(rtcUid, viewBindList[i].frontLayout.gsLiveview.getChildAt(0))
                        viewBindList[i].frontLayout.llStuVideoMute.visibility = LinearLayout.GONE
                    }
                }
            }
        }
    }

    fun notifyVideoStatusChanged(userId: String, available: Boolean) {
        viewBindList.find { it.root.tag?.toString() == (userId) }?.run {
            this.frontLayout.model?.isVideoAvaiable = available
        }
    }


    private fun isAnchor(userId: String): Boolean {
        return (userId.startsWith("11"))
    }

    /**
     * Walks both lists with two indices and assumes they share the same order. A tile whose id
     * does not match the current student goes to the removed list, and that student is compared
     * against the next tile. For example, with tiles A B C and students A C D, tile B is removed,
     * A and C are matched, and D is reported as new. The callback gets the new students, the tiles
     * to remove and the matched students whose state differs from their tile's model.
     */
    fun checkLinkStu(stuList: ArrayList<Stu>, action:(ArrayList<Stu>, ArrayList<GslSaasLayoutStuLinkContainerBinding>, ArrayList<Stu>) -> Unit) {
        val linkList = arrayListOf<Stu>()
        val unLinkList = arrayListOf<GslSaasLayoutStuLinkContainerBinding>()
        val arrayModel = arrayListOf<Stu>()
        try {
            var i = 0
            var j = 0
            while ( i < stuList.size || j < viewBindList.size ) {
                when {
                    //新增
                    j >= viewBindList.size -> {
                        linkList.addAll(stuList.subList(i, stuList.size))
                        break
                    }
                    //下台
                    i >= stuList.size -> {
                        unLinkList.addAll(viewBindList.subList(j, viewBindList.size))
                        break
                    }
                }
                // The when above breaks out once either list runs out, so both indices are in
                // range here.
                val stu: Stu = stuList[i]
                val viewBind = viewBindList[j]
                if (stu.id == viewBind.root.tag.toString()) {
                    // Null vp on either side is first normalised to an empty string, so a null and
                    // an empty value count as equal.
                    viewBind.frontLayout.model!!.vp = viewBind.frontLayout.model!!.vp ?: ""
                    stu.vp= stu.vp ?: ""
                    // Each comparison follows the flag's meaning: da 1 means paint permission, and
                    // ma or mv 0 means that audio or video is available. Audio and video are
                    // compared only for students.
                    if (viewBind.frontLayout.model!!.isPaintAuth != (stu.da == 1)          //画笔权限
                        || (viewBind.frontLayout.model!!.role == GslRole.STUDENT && viewBind.frontLayout.model!!.isAudioAvaiable != (stu.ma == 0))
                        || (viewBind.frontLayout.model!!.role == GslRole.STUDENT && viewBind.frontLayout.model!!.isVideoAvaiable != (stu.mv == 0))
                        || (viewBind.frontLayout.model!!.handStatus.code != stu.hs) //举手状态
                        || viewBind.frontLayout.model!!.vp != stu.vp                // vp权限
                        || (viewBind.frontLayout.model!!.showType != stu.st)) { //显示状态
                        arrayModel.add(stu)
                    }
                    j++
                    i++
                }  else {
                    unLinkList.add(viewBind)
                    j++
                }
            }
        }  catch (e: Exception) {
            // After an exception the callback still runs, with whatever the lists had gathered by
            // then.
            GslSaasLog.e("checkLinkStu异常：${e.stackTrace.contentToString()}")
        }
        action(linkList, unLinkList, arrayModel)
    }

    /**
     *@param       :true 打开音频
     */
    fun notifyAllAudioStatusChanged(available: Boolean) {
        // Starts at index 1, so the first tile in the list is not updated. For the local user's
        // tile, the engine's local audio is switched as well as the model flag.
        for (i in 1 until viewBindList.size) {
            viewBindList[i].frontLayout.model?.run {
                if (isSelf) {
                    GslLiveManager.getInstance().liveEngine?.enableLocalAudio(available)
                    GslLiveManager.getInstance().liveEngine?.muteLocalAudioStream(!available)
                }
                isAudioAvaiable = available
            }
        }
    }

    fun notifyAudioStatusChanged(userId: String, available: Boolean) {
        viewBindList.find {  it.root.tag?.toString() == (userId)}?.frontLayout?.model?.isAudioAvaiable =  available
    }

    /**
     *@return      :Boolean值 如果是自己则为true
     *@desc        :简单的判定是否是自己
     */
    fun isSelf(userId: String): Boolean {
        // An empty id is never treated as the local user, even if the stored local id is also
        // empty.
        if (userId.isEmpty()) return false
        return userId == GslGlobalConfigurator.getInstance().globalInfo.userId
    }

    /**
     *@param       :Stu
     *@describe    :目前可以处理外部调用传递的 id/role
     */
    fun onMemberEnter(user: Stu): GslSaasLayoutStuLinkContainerBinding? {
        val userId = user.id
        // An empty id is rejected before any view is created.
        if (userId.isEmpty()) {
            return null
        }

        //检查此人是否在列表中，拒绝重复添加
        viewBindList.find { it.root.tag == (userId)}?.run {
            GslSaasLog.d("onMemberEnter|已存在用户：$userId")
            return this
        }

        var viewBind:GslSaasLayoutStuLinkContainerBinding? = null
        mContainer?.run {
            // Runs only when init has set a container. Otherwise the method returns null.
            viewBind = createLinkView(mContainer!!,user)
            viewBind?.root?.tag = userId
            viewBind?.frontLayout?.model?.userId = userId
            //获取视频流
            val gs = viewBind?.frontLayout?.gsLiveview
            val view: View? = GslLiveManager.getInstance().liveEngine?.newLiveviewInstance(userId, mActivity)
            if (view != null) {
                // Replaces whatever the holder contained with the engine's view. If the engine
                // gives no view, the holder is left unchanged.
                gs?.removeAllViews()
                gs?.addView(view)
            }
        }
        return viewBind
    }

    fun teaLiveView(userId: String): View? {
        var view: View? = null
        // Returns the first child of the user's live-view holder, or null if the user has no tile
        // or the holder is empty.
        val viewBind = viewBindList.firstOrNull{ it.root.tag?.toString() == userId }
        viewBind?.run{
            val gs = viewBind.frontLayout.gsLiveview
            if (gs.childCount >= 1){
                view = gs.getChildAt(0)
            }
        }
        return view
    }

    /**
     * @param userId userId
     */
    fun onMemberLeave(userId: String) {
        mContainer?.run {
            // For an unknown id nothing is found, and the list removal does nothing.
            val viewBind = viewBindList.find{ it.root.tag?.toString() == userId }
            this.removeView(viewBind?.root)
            viewBindList.remove(viewBind)
        }
    }

    /**
     * Clears both the container and the tile list, so later lookups by id find nothing.
     */
    fun onMemberLeaveWithAll() {
        mContainer?.run {
            removeAllViews()
            viewBindList.clear()
        }
    }

    /**
     * Detaches the view from the container only; viewBindList is not changed.
     */
    fun removeTeaView(rootView: View?) {
        this.mContainer?.run {
            rootView?.let {
                removeView(rootView)
            }
        }
    }

    /**
     * Inserted at index 0 so that this tile comes first in the container, but it is not added to
     * viewBindList. Mode 0 resizes every tile in the list once the container holds more than
     * MAX_USER children.
     */
    fun addTeaView(rootBind: GslSaasLayoutStuLinkContainerBinding) {
        rootBind.frontLayout.root.layoutParams = get3To4LayoutParams()
        rootBind.backLayout.root.layoutParams = get3To4LayoutParams()
        mContainer?.run {
            mContainer!!.addView(rootBind.root, 0, getOriginalStuRootLp())
            beyondWithRequestLayout(mContainer!!,0)
        }
    }


    companion object {
        /**
         * Tile count used to divide the container width in init. beyondWithRequestLayout divides
         * by the real child count only once there are more children than this.
         */
        const val MAX_USER = 8

        var stuLinkManager: StuLinkManagerNew? = null

        //单例
        fun getInstance(): StuLinkManagerNew {
            // Creates the instance lazily on first use. After destroyStuVideoManager clears it,
            // the next call builds a fresh manager that needs init again.
            if (stuLinkManager == null) stuLinkManager = StuLinkManagerNew()
            return stuLinkManager!!
        }

        fun destroyStuVideoManager() {
            stuLinkManager = null
        }
    }
}
