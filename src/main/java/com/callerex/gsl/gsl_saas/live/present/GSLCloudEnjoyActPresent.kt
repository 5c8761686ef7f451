/*
 * Reacts to scene events sent as JSON for the teacher or assistant role and turns them into
 * live-engine calls and view moves for the local user and the other people on stage.
 * dealSceneEvent is the entry point: it parses the scene, lets executeTeaScene put the teacher at
 * the head of the stage list, and works out whether the local user is on stage or on a video wall.
 * For teacher scenes it has StuLinkManagerNew split the stage list into joined, left and changed
 * members, which linkAction, unLinkAction and updateLinkAction handle in that order. Each pass
 * ends in stageAction, which places the stage views in the whiteboard area after a one-second
 * delay. The wall flags, the screen-share views, the teacher id and the last wall microphone state
 * are kept between events, so each event is compared against the one before it. Two methods fetch
 * trophy counts and stream settings from the business API.
 */
package com.callerex.gsl.gsl_saas.live.present

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ScreenUtils
import com.callerex.gsl.api.API
import com.callerex.gsl.common.GslRole
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.common.utils.mainHandler
import com.callerex.gsl.common.utils.parse
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.databinding.GslSaasLayoutStuLinkContainerBinding
import com.callerex.gsl.gsl_saas.live.bean.GslLinkAreaDataObs
import com.callerex.gsl.gsl_saas.live.bean.GslStreamConfig
import com.callerex.gsl.gsl_saas.live.control.StuLinkManagerNew
import com.callerex.gsl.gsl_saas.live.listener.ICloudEnjoyActView
import com.callerex.gsl.gsl_saas.live.view.GSCloudEnjoyWebGroup
import com.callerex.gsl.gsl_saas.network.GslBusinessAPI
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.gsl_saas.view.GslToastHelper
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.room.beans.CwStu
import com.callerex.gsl.manager.room.beans.GslSceneBean
import com.callerex.gsl.manager.room.beans.GslTrophyData
import com.callerex.gsl.manager.room.beans.Stu
import com.callerex.gsl.service.live.enums.GslLiveRoleType
import com.callerex.gsl.service.live.enums.GslLiveViewMode
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

/**
 * Holds the presenter state for one screen and drives the view only through actView and the shared
 * live engine.
 */
class GSLCloudEnjoyActPresent(
    private val context: Context,
    private val actView: ICloudEnjoyActView
) {

    /**
     * 是否在老师的视频墙中
     */
    private var isInTeaCw = false

    /**
     * 是否在助教的视频墙中
     */
    private var isInAssCw = false

    /**
     * 接麦开始时间
     */
    private var connectMills = 0L

    /**
     * Copied from the teacher's st field on every teacher scene that has a teacher id.
     */
    var teaShowType = 0
        private set
    /**
     * Screen-share view made by applySubFlow; while it is non-null, linkAction hides the video of
     * members joining with layout mode 2.
     */
    var subView: View? = null
        private set
    /**
     * Black full-size wrapper around subView, appended to the sub container; applySubFlow only
     * builds a new one when this is not already in the container.
     */
    private var subGroup: ViewGroup? = null
    /**
     * Last teacher id passed to the web layer; a new id causes one TO_WEB_PARAMS call.
     */
    var teaUserId = ""
        private set

    /**
     * Only its ma field is used: it records the last wall microphone state, so updateCwStu acts
     * only when that state changes.
     */
    private var currentCwSelf = CwStu()

    /**
     * 处理场景事件
     */
    fun dealSceneEvent(gslRole: GslRole, jsonStr: String) {
        // Every failure while handling the event, including a parse error, is logged and posted as
        // a ui error with its stack trace, so a bad event is dropped without reaching the caller.
        try {
            GslSaasLog.d("dealSceneEvent:$gslRole|$jsonStr")
            val sceneBean = jsonStr.parse(GslSceneBean::class)
            var sceneCwStu: CwStu? = null

            // For a teacher scene, executeTeaScene runs first and may put the teacher at the head
            // of s; the user counts as on stage if any entry in s matches isSelf. Assistant scenes
            // ask StuLinkManagerNew directly, and any other role gives false.
            val isSelfInScene: Boolean = when (gslRole) {
                GslRole.TEACHER -> {
                    executeTeaScene(sceneBean)
                    var flag = false
                    for (sceneUserBean in sceneBean.s) {
                        if (StuLinkManagerNew.getInstance().isSelf(sceneUserBean.id)) {
                            flag = true
                            break
                        }
                    }
                    flag
                }

                GslRole.ASSISTANT -> {
                    StuLinkManagerNew.getInstance().isSelfUpStage()
                }

                else -> {
                    false
                }
            }
            //显示 cw 中的发言提示
            showCwTalkToast(sceneBean)
            //自己在台上时，释放助教场景并退出视频墙
            if (isSelfInScene) {
                // Being on stage takes priority over the wall: the assistant scene is released,
                // and an active wall view is removed and its publishing stopped before both flags
                // are cleared.
                val sceneAss = actView.curAssSceneBean
                sceneAss?.release()

                if (isInTeaCw || isInAssCw) {
                    actView.videoWallPlace.removeAllViews()
                    publishStop()
                }

                isInTeaCw = false
                isInAssCw = false
            } else {
                // Only the flag for the sender's role is worked out again; the other role's flag
                // keeps its earlier value. The matched cw entry is kept in sceneCwStu for the
                // audio setup below, and a cw that is not an ArrayList, such as null, gives false.
                when (gslRole) {
                    GslRole.TEACHER -> {
                        val cws = sceneBean.cw
                        isInTeaCw = if (cws is ArrayList<*>) {
                            var item: CwStu? = null
                            for (cw in cws) {
                                if (StuLinkManagerNew.getInstance().isSelf(cw.id)) {
                                    item = cw
                                    break
                                }
                            }
                            sceneCwStu = item
                            item != null
                        } else {
                            false
                        }
                    }

                    GslRole.ASSISTANT -> {
                        val cws = sceneBean.cw
                        isInAssCw = if (cws is ArrayList<*>) {
                            var item: CwStu? = null
                            for (cw in cws) {
                                if (StuLinkManagerNew.getInstance().isSelf(cw.id)) {
                                    item = cw
                                    break
                                }
                            }
                            sceneCwStu = item
                            item != null
                        } else {
                            false
                        }
                    }

                    else -> {
                    }
                }


            }


            // 老师场景：同步连麦学生
            if (gslRole == GslRole.TEACHER) {
                // The callback gets the joined, left and changed lists; joins are handled before
                // leaves, and leaves before updates.
                StuLinkManagerNew.getInstance().checkLinkStu(sceneBean.s) { linkList, unLinkList, updateList ->
                    // 接麦
                    linkAction(linkList)
                    // 断麦
                    unLinkAction(unLinkList)
                    // 更新
                    updateLinkAction(updateList)
                }
                // Runs only when the media-flow state flips and the teacher id is not empty. The
                // flow counts as live when ms or ss is nonzero; for example ms=0 and ss=1 give
                // true, so a change from false goes in here.
                if ((actView.homeDataObs.isMediaFlow != (sceneBean.t.ms != 0 || sceneBean.t.ss != 0)) && sceneBean.t.id.isNotEmpty()) {
                    // 记录是否在实时流阶段
                    actView.homeDataObs.isMediaFlow = (sceneBean.t.ms != 0 || sceneBean.t.ss != 0)
                    // 获取老师对象
                    val teaRender = actView.subVideoStateMap[sceneBean.t.id]
                    // The render is looked up by teacher id. If it does not belong to the teacher
                    // or the flow has ended, the share stream is stopped, its views are taken down
                    // and nulled, and all live views are refreshed; otherwise the share stream is
                    // shown.
                    teaRender?.apply {
                        if (!actView.isTeacher(teaRender.liveId) || !actView.homeDataObs.isMediaFlow) {
                            val engine = GslLiveManager.getInstance().liveEngine
                            engine?.stopRemoteSubStreamView(teaRender.liveId)
                            updateWebLayerView(false)
                            subView?.parent?.let {
                                (it as ViewGroup).removeView(subView)
                            }

                            actView.getSubContainer().removeView(subGroup)
                            subGroup = null
                            subView = null
                            // 刷新所有画面
                            StuLinkManagerNew.getInstance().refeshAllLiveView(true)
                        } else {
                            applySubFlow(liveId, avaiable)
                        }
                    }
                }
            }


            // An empty wall place means the user has only just entered the wall. The user becomes
            // a broadcaster, a preview is started in a new view, and the microphone is set from
            // ma. Later events only pass through updateCwStu.
            if (isInTeaCw || isInAssCw) {
                if (actView.videoWallPlace.childCount <= 0) {
                    actView.showSysMsg("你已经进入视频墙")
                    GslLiveManager.getInstance().liveEngine
                        ?.setRole(GslLiveRoleType.LIVE_ROLE_BROADCASTER)
                    val remoteView =
                        GslLiveManager.getInstance().liveEngine?.newLiveviewInstance(
                            sceneCwStu?.id,
                            context
                        )
                    remoteView?.parent?.let {
                        (it as ViewGroup).removeView(remoteView)
                    }
                    actView.videoWallPlace.addView(remoteView)
                    GslLiveManager.getInstance().liveEngine?.startPreview(true, remoteView)
                    GslLiveManager.getInstance().liveEngine?.muteLocalVideoStream(false)
                    // An ma of 0 means the microphone is open; a null entry is never equal to 0,
                    // so the audio starts closed. The ma is saved so updateCwStu can spot later
                    // changes.
                    val isAudioOpen = sceneCwStu?.ma == 0
                    sceneCwStu?.let { currentCwSelf.ma = it.ma }
                    GslLiveManager.getInstance().liveEngine?.enableLocalAudio(isAudioOpen)
                    GslLiveManager.getInstance().liveEngine?.muteLocalAudioStream(!isAudioOpen)
                    actView.updateAudioStatus(isAudioOpen)
                } else {
                    updateCwStu(sceneCwStu)
                }
            } else {
                // The user is told only when a wall view is still present; the on-stage path has
                // already emptied the wall above.
                if (!isSelfInScene && actView.videoWallPlace.childCount > 0) {
                    actView.showSysMsg("你已经退出视频墙")
                    actView.videoWallPlace.removeAllViews()
                    publishStop()
                }
            }
            // Runs after all the changes above, so the buttons follow the final on-stage state.
            actView.displayAudioAndVideoBtn(StuLinkManagerNew.getInstance().isSelfUpStage())
        } catch (e: Exception) {
            GslSaasLog.e(e)
            actView.getPointExpress().post(
                "ui", "error",
                "errorMsg" to Log.getStackTraceString(e)
            )
        }
    }

    /**
     * 显示CW中的Tips
     */
    private fun showCwTalkToast(sceneBean: GslSceneBean) {
        val cws = sceneBean.cw
        // A null or empty cw releases the current toast, as does a non-empty list with no other
        // unmuted members.
        if (cws.isNullOrEmpty()) {
            // A null or empty cw clears any speaker toast that is still showing.
            GslToastHelper.instance.release()
            return
        }
        // Keeps only other people whose ma is 0, meaning their microphone is open; the local user
        // is never listed.
        val newCws = cws.filter {
            !StuLinkManagerNew.getInstance().isSelf(it.id) && it.ma == 0
        }
        if (newCws.isNotEmpty()) {
            newCws.forEach {
                // Names come from the user-info lookup, and an unknown user gets an empty name.
                it.name = StuLinkManagerNew.getInstance().getUserInfo(it.id)?.userName ?: ""
            }
            // At most seven names are joined with "、". Past that, joinToString adds its "..."
            // marker before the postfix, so nine speakers show as A、…、G、...正在发言. The
            // Long.MAX_VALUE duration keeps the toast up until release is called.
            actView.showMsg(
                newCws.joinToString(
                    separator = "、",
                    postfix = "正在发言",
                    limit = 7
                ) { it.name },
                Long.MAX_VALUE
            )
        } else {
            GslToastHelper.instance.release()
        }
    }

    private fun updateCwStu(sceneCwStu: CwStu?) {
        // A null entry, or an ma equal to the saved one, does nothing, so the messages appear only
        // on a change. For example, ma going from 0 to 1 shows the closed message, disables the
        // local audio and mutes the stream.
        sceneCwStu ?: return
        if (currentCwSelf.ma == sceneCwStu.ma) return
        currentCwSelf.ma = sceneCwStu.ma
        val isAudioOpen = sceneCwStu.ma == 0
        if (isAudioOpen) {
            actView.showSysMsg("老师开启了您的麦克风")
        } else {
            actView.showSysMsg("老师关闭了您的麦克风")
        }
        GslLiveManager.getInstance().liveEngine?.enableLocalAudio(isAudioOpen)
        GslLiveManager.getInstance().liveEngine?.muteLocalAudioStream(!isAudioOpen)
        actView.updateAudioStatus(isAudioOpen)
    }

    /**
     * 处理老师身份的场景
     */
    private fun executeTeaScene(sceneBean: GslSceneBean) {
        // 布局模式
        if (actView.homeDataObs.layoutMode != sceneBean.lm) {
            // The layout mode and whiteboard ratio are pushed to the view only when they differ,
            // to avoid reapplying the same layout on every event.
            actView.controlLayoutMode(sceneBean.lm)
        }

        // 白板比例
        if (sceneBean.sr != actView.wbView.getWbRatio()) {
            actView.wbView.setWbRatio(sceneBean.sr)
        }
        val sceneTeacher = sceneBean.t
        val beautyRoomInfoBO = GslRoomManager.getInstance()
        // The room-wide whiteboard status follows the teacher's ws field.
        if (beautyRoomInfoBO.roomInfo.whiteBoardStatus != sceneTeacher.ws) {
            beautyRoomInfoBO.roomInfo.whiteBoardStatus = sceneTeacher.ws
        }


        // The teacher is added to this event's freshly parsed s list, so the isSelf check and
        // checkLinkStu both see the teacher as a stage member. Because the list is new for each
        // event, the teacher is not added twice.
        if (sceneBean.t.id.isNotEmpty()) {
            // 设置老师id
            if (teaUserId != sceneBean.t.id) {
                teaUserId = sceneBean.t.id
                actView.wbView.nativeCallJs("TO_WEB_PARAMS", "tid", teaUserId)
            }
            val teacher = Stu()
            teacher.id = sceneBean.t.id
            teacher.vp = sceneBean.t.vp
            teacher.st = sceneBean.t.st
            teacher.lm = sceneBean.lm
            teacher.role = GslRole.TEACHER
            this.teaShowType = sceneBean.t.st
            // 将老师加入到列表首位
            sceneBean.s.add(0, teacher)
        }

        // 老师默认开启视频
        sceneBean.s.forEach {
            if (it.role == GslRole.TEACHER) {
                it.mv = 0
            }
            it.role = it.role ?: GslRole.STUDENT
            it.lm = sceneBean.lm
        }
    }

    private fun updateWebLayerView(isShareScreen: Boolean) {
        // Status 1 tells the web layer a share is running. Its top view is hidden while sharing
        // and the whiteboard is brought to the front.
        actView.wbView.nativeCallJs("SCREEN_SHARE_STATUS", "status", if (isShareScreen) 1 else 0)
        actView.wbView.setWebUpViewGone(isShareScreen)
        if (isShareScreen) {
            actView.wbView.bringToFront()
        }
    }

    fun webBeforeLoadAction() {
        // Brings the web layer in line with the current media-flow state before the page loads.
        updateWebLayerView(actView.homeDataObs.isMediaFlow)
    }

    fun applySubFlow(liveId: String, avaiable: Boolean) {
        // indexOfChild gives a negative index for a null or detached group, so the view is built
        // when there is none yet and reused after that.
        if (avaiable) {
            if (actView.getSubContainer().indexOfChild(subGroup) < 0) {
                // The view id is the transformed live id plus "_screen". The local val hides the
                // field, and the field is set on the next line.
                val subView = GslLiveManager.getInstance().liveEngine
                    ?.newLiveviewInstance(GslLiveManager.transformId(liveId) + "_screen", context)
                this.subView = subView
                subGroup = FrameLayout(context)
                val groupLPR = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                val subViewLPR = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                subViewLPR.gravity = Gravity.CENTER
                subGroup?.setBackgroundColor(ContextCompat.getColor(context, R.color.gsl_saas_black_1))
                subGroup?.layoutParams = groupLPR
                // Detached from any earlier parent first, because a view with a parent cannot be
                // added to a new group.
                subView?.parent?.let {
                    (it as ViewGroup).removeView(subView)
                }
                subGroup?.addView(subView, subViewLPR)
                // 尾部插入
                actView.getSubContainer().addView(subGroup)
            }

            // Fit mode and binding run on every available update, even when the views already
            // exist. When the share is unavailable, only the stream is stopped and the views stay
            // in place.
            GslLiveManager.getInstance().liveEngine
                ?.setRemoteSubStreamViewFillMode(
                    liveId,
                    GslLiveViewMode.GSL_LIVE_VIEW_MODE_FIT
                )
            GslLiveManager.getInstance().liveEngine?.setupRemoteSubStreamView(liveId, subView)
        } else {
            GslLiveManager.getInstance().liveEngine?.stopRemoteSubStreamView(liveId)
        }
        updateWebLayerView(avaiable)
    }

    /**
     * 断麦
     */
    private fun unLinkAction(unLinkArr: ArrayList<GslSaasLayoutStuLinkContainerBinding>) {
        // Entries without a model are skipped.
        unLinkArr.forEach {
            val model = it.frontLayout.model ?: return@forEach
            if (model.isSelf) {
                // Publishing stops even while the user is on a wall; the down-stage message is
                // shown only when not on a wall. The connect duration is measured from
                // connectMills.
                publishStop()
                if (!isInTeaCw && !isInAssCw) {
                    actView.showSysMsg(context.getString(R.string.gsl_saas_down_stage))
                }
                GslBuriedPointExpress.post(
                    "live", "onDisconnect",
                    "duration" to System.currentTimeMillis() - connectMills
                )
            } else {
                // For other members, their remote view is stopped and their video and audio state
                // entries are dropped.
                actView.videoStateMap[model.userId]?.apply {
                    liveId?.let {
                        GslLiveManager.getInstance().liveEngine?.stopRemoteView(it)
                    }
                }
                actView.videoStateMap.remove(model.userId)
                actView.audioStateMap.remove(model.userId)
            }

            // Each departing view goes back to its list slot before its member is removed from
            // StuLinkManagerNew; a teacher's view also leaves the anchor container.
            removeStageView(it)
            StuLinkManagerNew.getInstance().onMemberLeave(model.userId)
            if (model.role == GslRole.TEACHER) {
                actView.anchorContainer.removeView(it.root)
            }
        }
    }

    private fun publishStop() {
        // Switches to audience, stops the camera preview, and disables and mutes the local audio
        // and video.
        GslLiveManager.getInstance().liveEngine?.setRole(GslLiveRoleType.LIVE_ROLE_AUDIENCE)
        GslLiveManager.getInstance().liveEngine?.stopPreview()
        GslLiveManager.getInstance().liveEngine?.enableLocalAudio(false)
        GslLiveManager.getInstance().liveEngine?.muteLocalVideoStream(true)
        GslLiveManager.getInstance().liveEngine?.muteLocalAudioStream(true)
    }


    /**
     * 接麦
     */
    private fun linkAction(linkArr: ArrayList<Stu>) {
        // onMemberEnter gives the member's layout or null; the anchor layout is updated for every
        // member, even when there is no layout.
        linkArr.forEach {
            val itemRootView = StuLinkManagerNew.getInstance().onMemberEnter(it)
            updateAnchorView(it.lm)

            if (itemRootView != null) {
                val model = itemRootView.frontLayout.model!!
                val videoView =
                    itemRootView.frontLayout.gsLiveview.getChildAt(0)
                // With layout mode 2 and a share running, the camera view stays in place but is
                // made invisible.
                if (subView != null && it.lm == 2) {
                    // lm 为 2 且有屏幕共享画面时隐藏画面
                    videoView.visibility = View.INVISIBLE
                }
                // For the local user, an mv of 0 means the camera is on and an ma of 0 means the
                // microphone is on. Becoming a broadcaster comes before preview and publishing,
                // and the join time and an onConnect event are recorded.
                if (model.isSelf) {
                    val isOpenVideo = it.mv == 0
                    actView.updateVideoStatus(isOpenVideo)
                    GslLiveManager.getInstance().liveEngine
                        ?.setRole(GslLiveRoleType.LIVE_ROLE_BROADCASTER)
                    if (isOpenVideo) {
                        GslLiveManager.getInstance().liveEngine?.startPreview(true, videoView)
                    } else {
                        GslLiveManager.getInstance().liveEngine?.stopPreview()
                    }
                    GslLiveManager.getInstance().liveEngine?.muteLocalVideoStream(!isOpenVideo)
                    model.isVideoAvaiable = isOpenVideo

//                    上麦后设置自己的音频开关
                    val isOpenAudio = it.ma == 0
                    GslLiveManager.getInstance().liveEngine?.enableLocalAudio(isOpenAudio)
                    GslLiveManager.getInstance().liveEngine?.muteLocalAudioStream(!isOpenAudio)
                    actView.updateAudioStatus(isOpenAudio)
                    model.isAudioAvaiable = isOpenAudio
                    if (!isInTeaCw && !isInAssCw) {
                        actView.showSysMsg(context.getString(R.string.gsl_saas_up_stage))
                    }
                    connectMills = System.currentTimeMillis()
                    GslBuriedPointExpress.post("live", "onConnect")
                } else {
                    val videoStateRender = actView.videoStateMap[model.userId]
                    videoStateRender?.apply {
                        // A teacher is played when the render is available and st is 0; a student
                        // is played when the render is available and smooth mode is off.
                        val isPlay = if (model.role == GslRole.TEACHER) {
                            avaiable && it.st == 0
                        } else {
                            avaiable && !StuLinkManagerNew.getInstance().isSmoothMode()
                        }
                        if (isPlay) {
                            GslLiveManager.getInstance().liveEngine?.setRemoteViewFillMode(
                                this.liveId,
                                GslLiveViewMode.GSL_LIVE_VIEW_MODE_FIT
                            )

                            GslLiveManager.getInstance().liveEngine?.setupRemoteView(
                                this.liveId,
                                itemRootView.frontLayout.gsLiveview.getChildAt(0)
                            )
                        } else {
                            GslLiveManager.getInstance().liveEngine?.stopRemoteView(this.liveId)
                        }
                        model.isVideoAvaiable = isPlay
                    }
                    // Audio for other members is shown from the audio state map, when there is an
                    // entry.
                    val state = actView.audioStateMap[model.userId]
                    state?.let {
                        model.isAudioAvaiable = it.avaiable
                    }
                }
                updateStuModel(model, it)
            }
        }
        // The whole joined list, including members without a layout, goes to stageAction, which
        // skips those it cannot find.
        stageAction(linkArr)
    }

    fun updateAnchorView(mode: Int) {
        val anchorRootView = StuLinkManagerNew.getInstance().getAnchorRootView()
        // Modes 0 and 1 take the anchor view out of a container with more than one child, give it
        // back to the teacher list, and hide the container.
        when (mode) {
            0, 1 -> {
                if (anchorRootView != null && actView.anchorContainer.childCount > 1) {
                    actView.anchorContainer.removeView(anchorRootView.root)
                    StuLinkManagerNew.getInstance().addTeaView(anchorRootView)
                    actView.anchorContainer.visibility = View.GONE
                }
            }
            // Mode 3 sizes the container to a quarter of the screen width at 4:3. A 1080 px width
            // gives 270 by 202, since 270 × 0.75 = 202.5 is truncated. Other modes change nothing.
            3 -> {
                val lp = actView.anchorContainer.layoutParams
                lp.width = ScreenUtils.getScreenWidth() / 4

                // 宽高比 4:3
                lp.height = ((ScreenUtils.getScreenWidth() / 4) * 0.75).toInt()
                // The new layout params are set again only when the container is going from GONE
                // to visible.
                if (actView.anchorContainer.visibility == View.GONE) {
                    actView.anchorContainer.layoutParams = lp
                    actView.anchorContainer.visibility = View.VISIBLE
                }
                // The anchor view moves into the container only while it holds at most one child.
                // The front and back layouts both take the computed size.
                if (anchorRootView != null && actView.anchorContainer.childCount <= 1) {
                    StuLinkManagerNew.getInstance().removeTeaView(anchorRootView.root)
                    val lpr =
                        FrameLayout.LayoutParams(lp.width, lp.height)
                    val inlpr =
                        FrameLayout.LayoutParams(lp.width, lp.height)
                    anchorRootView.frontLayout.root.layoutParams = inlpr
                    anchorRootView.backLayout.root.layoutParams = lpr
                    if (anchorRootView.root.parent != null) {
                        val parent = anchorRootView.root.parent as ViewGroup
                        parent.removeView(anchorRootView.root)
                    }
                    actView.anchorContainer.addView(anchorRootView.root, lpr)
                }
            }
        }
    }

    /**
     * 学员
     */
    private fun stageAction(stageArr: ArrayList<Stu>) {
        // 临时布局数据
        val arrayList = ArrayList<GslSaasLayoutStuLinkContainerBinding>()
        // Members are handled only when their vp or st changed. The model is updated at once, so a
        // repeated identical event is skipped.
        stageArr.forEach {
            // 先从学生布局列表中获取出来
            val binding = StuLinkManagerNew.getInstance().getStuRootView(it.id) ?: return@forEach
            val model = binding.frontLayout.model!!
            // 如果对象的数据相同，跳过
            if (model.vp != it.vp || model.showType != it.st) {
                model.vp = it.vp
                model.showType = it.st
                if (!TextUtils.isEmpty(it.vp)) {
                    // 10000 x, 10000 y, 10000 w, 10000 h, layer index
                    val sp = it.vp!!.split("|")
                    val left = sp[0].toFloat() / 10000F
                    val top = sp[1].toFloat() / 10000F
                    val width = sp[2].toFloat() / 10000F
                    val height = sp[3].toFloat() / 10000F
                    val zIndex = sp[4].toInt()
                    binding.frontLayout.root.tag =
                        GSCloudEnjoyWebGroup.SizeInfo().apply {
                            leftRatio = left; topRatio = top; widthRatio = width; heightRatio =
                            height;weight = zIndex
                        }
                    arrayList.add(binding)
                } else {
                    // An empty vp means the member has left the shared area, so the view goes back
                    // to its list slot.
                    removeStageView(binding)
                }
            }
        }

        if (arrayList.isNotEmpty()) {
            // 按层级排序
            if (arrayList.size > 1) {
                // Sorted by ascending weight, so views with lower layers are added to the
                // whiteboard first.
                arrayList.sortWith(Comparator { o1, o2 ->
                    val size1 = (o1.frontLayout.root.tag) as GSCloudEnjoyWebGroup.SizeInfo
                    val size2 = (o2.frontLayout.root.tag) as GSCloudEnjoyWebGroup.SizeInfo
                    return@Comparator compareValues(size1.weight, size2.weight)
                })
            }
            // The sorted list is captured and added one second later on the main handler; changes
            // made before then still show once it runs.
            mainHandler.postDelayed({
                arrayList.forEach {
                    addStageView(it)
                }
            }, 1000)
        }
    }

    /**
     * 更新台上用户的音视频状态和涂鸦权限
     */
    private fun updateLinkAction(updateArr: ArrayList<Stu>) {
        updateArr.forEach {
            val updateRoot = StuLinkManagerNew.getInstance().getStuRootView(it.id) ?: return@forEach
            val model = updateRoot.frontLayout.model ?: return@forEach
            // For the local user, a message is shown only when not on a wall, when the local user
            // is not controlling their own devices, and when the state actually changes.
            if (model.isSelf) {
                val isOpenVideo = it.mv == 0
                if (!isInTeaCw && !isInAssCw && !StuLinkManagerNew.getInstance().selfControlVideoOrAudio
                    && model.isVideoAvaiable != isOpenVideo
                ) {
                    if (it.mv == 1) actView.showSysMsg(context.getString(R.string.gsl_saas_self_video_close)) else actView.showSysMsg(
                        context.getString(R.string.gsl_saas_self_video_open)
                    )
                }
                actView.updateVideoStatus(isOpenVideo)
                // The engine is touched only on a real change, but the status indicators are
                // updated on every event.
                if (model.isVideoAvaiable != isOpenVideo) {
                    if (isOpenVideo) GslLiveManager.getInstance().liveEngine
                        ?.startPreview(
                            true,
                            updateRoot.frontLayout.gsLiveview.getChildAt(0)
                        ) else GslLiveManager.getInstance().liveEngine
                        ?.stopPreview()
                    GslLiveManager.getInstance().liveEngine
                        ?.muteLocalVideoStream(!isOpenVideo)
                    model.isVideoAvaiable = isOpenVideo
                }
                val isOpenAudio = it.ma == 0
                if (!isInTeaCw && !isInAssCw && !StuLinkManagerNew.getInstance().selfControlVideoOrAudio
                    && model.isAudioAvaiable != isOpenAudio
                ) {
                    if (it.ma == 1) actView.showSysMsg(context.getString(R.string.gsl_saas_self_audio_close)) else actView.showSysMsg(
                        context.getString(R.string.gsl_saas_self_audio_open)
                    )
                }

                if (model.isAudioAvaiable != isOpenAudio) {
                    GslLiveManager.getInstance().liveEngine?.enableLocalAudio(isOpenAudio)
                    GslLiveManager.getInstance().liveEngine
                        ?.muteLocalAudioStream(!isOpenAudio)
                    model.isAudioAvaiable = isOpenAudio
                }
                actView.updateAudioStatus(isOpenAudio)
            } else {
                // 其他台上用户麦克风控制状态
                model.isAudioAvaiable = it.ma == 0

                // Video counts as shown only when the member may play (teacher st 0, or student mv
                // 0 with smooth mode off) and their render is available; otherwise it is false.
                val canPlay = if (model.role == GslRole.TEACHER) {
                    it.st == 0
                } else {
                    it.mv == 0 && !StuLinkManagerNew.getInstance().isSmoothMode()
                }
                var isVideoShown = false
                if (canPlay) {
                    val videoRenderState = actView.videoStateMap[model.userId]
                    videoRenderState?.apply {
                        isVideoShown = avaiable
                    }
                }
                if (model.isVideoAvaiable != isVideoShown) {
                    model.isVideoAvaiable = isVideoShown
                }

            }
            updateStuModel(model, it)
        }
        // Changed members go through stageAction as well, so a changed vp or st moves their view.
        stageAction(updateArr)
    }

    /**
     * 更新UI表现状态，不经过视频流
     */
    private fun updateStuModel(
        model: GslLinkAreaDataObs,
        sceneBean: Stu
    ) {
        // Teachers have no drawing permission or hand state, so they are skipped.
        if (model.role == GslRole.TEACHER) return

        // A da of 1 grants drawing permission; any other value removes it.
        if (model.isPaintAuth != (sceneBean.da == 1)) {
            model.isPaintAuth = sceneBean.da == 1
        }

        // 举手
        if (!model.isSelf && model.handStatus.code != sceneBean.hs) {
            when (sceneBean.hs) {
                //                0 停止，1:举手，2：挥手，3：放下手
                0 -> {
                    model.handStatus = GslLinkAreaDataObs.HandUpState.DONE
                }
                1 -> {
                    StuLinkManagerNew.getInstance().raiseHandAction(sceneBean.id)
                }
                2 -> {
                    StuLinkManagerNew.getInstance().waveHandAction(sceneBean.id)
                }

                3 -> {
                    StuLinkManagerNew.getInstance().cancelHandUpAction(sceneBean.id)
                }
            }
        }
    }

    /**
     * 将画面移入白板区域，已在其中时只更新位置
     */
    internal fun addStageView(stuRootView: GslSaasLayoutStuLinkContainerBinding) {
        // A root that still has two or more children is taken to mean the front layout is still in
        // its list slot, so it is moved into the whiteboard; otherwise only its position is
        // refreshed.
        if ((stuRootView.root as ViewGroup).childCount >= 2) {
            (stuRootView.root as ViewGroup).removeView(stuRootView.frontLayout.root)
            actView.wbView.addStuView(stuRootView.frontLayout)
        } else {
            actView.wbView.updateStuView(stuRootView.frontLayout)
        }
    }

    private fun removeStageView(stuRootView: GslSaasLayoutStuLinkContainerBinding) {
        // 从共开插槽移除出来
        if ((stuRootView.root as ViewGroup).childCount <= 1) {
            actView.wbView.removeStuView(stuRootView.frontLayout.root)
            stuRootView.frontLayout.stuRootCardView.visibility = View.VISIBLE
            stuRootView.frontLayout.thumbLayout.root.visibility = View.GONE
            stuRootView.frontLayout.root.parent?.let {
                (stuRootView.frontLayout.root.parent as ViewGroup).removeView(stuRootView.frontLayout.root)
            }
            // 放回列表插槽
            (stuRootView.root as ViewGroup).addView(
                stuRootView.frontLayout.root,
                if (stuRootView.frontLayout.model?.role == GslRole.TEACHER && actView.anchorContainer.childCount > 1)
                    actView.anchorContainer.layoutParams else StuLinkManagerNew.getInstance()
                    .get3To4LayoutParams()
            )
        }
    }

    /**
     * 获取奖杯数量
     */
    fun getTrophyCount(callback: ((GslTrophyData) -> Unit)? = null) {
        // If globalInfo is null, room id 0 and user id "0" are sent. The disposable is ignored, so
        // the request cannot be cancelled from here.
        val cloudEnjoyClient = API.create(GslBusinessAPI::class.java)
        cloudEnjoyClient.getTrophyCount(
            GslGlobalConfigurator.getInstance().globalInfo?.roomId ?: 0,
            GslGlobalConfigurator.getInstance().globalInfo?.userId ?: "0"
        ).subscribe(object : SingleObserver<GslTrophyData> {
            override fun onSuccess(data: GslTrophyData) {
                callback?.invoke(data)
            }

            override fun onSubscribe(d: Disposable) {
            }

            // On failure the callback is never invoked; the error is only reported as a ui event.
            override fun onError(e: Throwable) {
                GslBuriedPointExpress.post(
                    "ui", "error",
                    "errMsg" to "获取奖杯数据失败：${e.message}",
                    "errStack" to Log.getStackTraceString(e)
                )
            }
        })
    }

    /**
     * 获取推流配置
     */
    fun getStreamConfig(
        callback: ((GslStreamConfig.DataBean) -> Unit)? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        // Here globalInfo is read without a null fallback. On failure, errorCallback runs before
        // the error is reported.
        API.create(GslBusinessAPI::class.java)
            .getStreamConfig(
                GslGlobalConfigurator.getInstance().globalInfo.roomId,
                3
            )
            .subscribe(object : SingleObserver<GslStreamConfig.DataBean> {

                override fun onSuccess(data: GslStreamConfig.DataBean) {
                    callback?.invoke(data)
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    errorCallback?.invoke()
                    GslBuriedPointExpress.post(
                        "ui", "error",
                        "errMsg" to "获取推流参数：${e.message}",
                        "errStack" to Log.getStackTraceString(e)
                    )
                }
            })
    }
}
