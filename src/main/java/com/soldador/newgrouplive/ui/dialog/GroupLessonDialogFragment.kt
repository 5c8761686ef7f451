/*
 * Shows a small popup of actions for one group-lesson member's video tile. newInstance turns the
 * tile's size and position into Bundle arguments, onCreate reads them back into fields, and
 * onResume uses them to size and place the content frame inside a full-height, undimmed window.
 * onViewCreated picks the actions from whether the target user is the current student: a camera
 * toggle for themselves, or report and show/hide-video actions for a teammate. Each action sends
 * an Event, may notify the CameraClickListener or write the member's notSee flag, and then
 * dismisses. A delayed mDismissRunnable is posted when the view is built and removed again in
 * onDismiss.
 */
package com.soldador.newgrouplive.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.soldador.axxolcomm.OnLineSDKConfig
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.ui.event.ServerErrorEvent
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.StatisticsParamsUtil
import com.soldador.newgrouplive.utils.Tools
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil

class GroupLessonDialogFragment : BaseDialogFragment() {

    /**
     * Tile geometry and target user, filled only in onCreate from arguments; if arguments are
     * absent they stay null and onResume falls back to 0 or a default gravity.
     */
    private var width: Int? = null

    private var height: Int? = null

    private var gravity: Int? = null

    private var positionLeft: Int? = null

    private var positionTop: Int? = null

    private var videoUserId: String? = null

    /**
     * Told true or false when the camera toggle opens or closes the camera; cleared in onDismiss,
     * so callers must register again for each show.
     */
    private var cameraClickListener: CameraClickListener? = null

    interface CameraClickListener {
        fun clickCamera(status: Boolean)
    }

    /**
     * False when OnLineSDKConfig.context is null, so layout then follows the phone paths.
     */
    private val isPad: Boolean by lazy {
        OnLineSDKConfig.context?.let {
            ScreenDisplayUtil.isPad(
                it
            )
        } ?: false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A key that newInstance did not write reads as 0 through getInt, so a phone off stage
        // gets positionLeft 0.
        arguments?.let {
            width = it.getInt(ARG_ITEM_WIDTH)
            height = it.getInt(ARG_ITEM_HEIGHT)
            positionLeft = it.getInt(ARG_POSITION_LEFT)
            gravity = it.getInt(ARG_GRAVITY)
            videoUserId = it.getString(ARG_IS_VIDEO_USER_ID)
            positionTop = it.getInt(ARG_POSITION_TOP)
            NGLog.d("videoUserId = $videoUserId")
        }
    }

    fun addCameraClickListener(listener: CameraClickListener) {
        this.cameraClickListener = listener
    }

    fun removeCameraClickListener() {
        if (cameraClickListener != null) {
            cameraClickListener = null
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            sizePair: Pair<Int, Int>,
            positionPair: Pair<Int, Array<Int>>,
            videoUserId: String
        ):
                GroupLessonDialogFragment {
            val handDialogFragment = GroupLessonDialogFragment()
            val args = Bundle()
            // Pad or on-stage: left offset is positionPair.second[0] on stage, else
            // positionPair.first; gravity is TOP, replaced by BOTTOM on a pad, which onResume
            // pairs with a bottom margin.
            if (handDialogFragment.isPad || RoomModel.getInstance().isOnStage) {

                args.putInt(
                    ARG_POSITION_LEFT,
                    if (RoomModel.getInstance().isOnStage) positionPair.second[0] else positionPair.first
                )
                args.putInt(ARG_GRAVITY, Gravity.TOP)
                if (handDialogFragment.isPad) {
                    args.putInt(ARG_GRAVITY, Gravity.BOTTOM)
                }
                args.putInt(ARG_ITEM_HEIGHT, sizePair.second)
                args.putInt(ARG_ITEM_WIDTH, sizePair.first)
            } else {
                // Phone off stage: the dialog docks at the end edge with a wider item
                args.putInt(ARG_GRAVITY, Gravity.END)
                // Example: a 200 px wide tile gives a 260 px item, since 200 * 1.3 truncates to
                // 260.
                args.putInt(ARG_ITEM_WIDTH, (sizePair.first * 1.3f).toInt())
                args.putInt(ARG_ITEM_HEIGHT, sizePair.second)
            }
            // Top offset always comes from positionPair.second[1], whichever branch ran.
            args.putInt(ARG_POSITION_TOP, positionPair.second[1])
            args.putString(ARG_IS_VIDEO_USER_ID, videoUserId)
            handDialogFragment.arguments = args
            return handDialogFragment
        }
    }

    override fun initView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window is set up before inflating: no title and a transparent background so only the
        // content frame is visible.
        val window = dialog?.window
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The enter/exit animation follows the same branches as placement: bottom style on a pad,
        // top style on stage, the plain style on a phone off stage.
        if (isPad) {
            window?.setWindowAnimations(R.style.newlive_dialogAnimLandscapeBottom)
        } else {
            if (RoomModel.getInstance().isOnStage) {
                window?.setWindowAnimations(R.style.newlive_dialogAnimLandscapeTop)
            } else {
                window?.setWindowAnimations(R.style.newlive_dialogAnimLandscape)
            }
        }
        val root = inflater?.inflate(
            if (ScreenDisplayUtil.isPad(requireContext())) R.layout.newlive_dialog_group_lesson
            else R.layout.newlive_dialog_group_lesson_phone, container, false
        )
        return (root as ViewGroup)
    }

    override fun initArgs() {
    }

    override fun handleServerErrorEvent(errorEvent: ServerErrorEvent) {
    }

    override fun initListener() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the current student's own tile shows the camera toggle; any other member gets the
        // report row and the show/hide-video label.
        if (videoUserId == RoomModel.getInstance().studentId) {
            NGLog.d("user = ${SmallGroupLessonView.getGroupMemberByUserId(videoUserId)}")
            NGLog.d("cameraSteaming = ${SmallGroupLessonView.getGroupMemberByUserId(videoUserId)?.cameraSteaming}")
            requireView().findViewById<TextView?>(R.id.tvCloseCamera)?.text =
                if (SmallGroupLessonView.getGroupMemberByUserId(videoUserId)?.cameraSteaming == true) "关闭摄像头" else "开启摄像头"
            requireView().findViewById<TextView?>(R.id.tvCloseCamera)?.visibility = View.VISIBLE
        } else {
            NGLog.d("cameraSteaming = ${SmallGroupLessonView.getGroupMemberByUserId(videoUserId)?.videoAvailable}")
            requireView().findViewById<LinearLayout?>(R.id.llReport)?.visibility = View.VISIBLE
            // The label shows one text when the teammate's video is unavailable or already hidden
            // (notSee), the other text otherwise; the click handler below tests the same two
            // conditions.
            requireView().findViewById<TextView?>(R.id.tvNotSeeOther)?.text =
                if (SmallGroupLessonView.getGroupMemberByUserId(videoUserId)?.videoAvailable == false || SmallGroupLessonView.getGroupMemberByUserId(
                        videoUserId
                    )?.notSee == true
                ) "看TA" else "不看TA"
        }
        // Tapping the full-screen root frame, outside the content, closes the popup.
        requireView().findViewById<FrameLayout?>(R.id.flGroupDialogRoot)?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView?>(R.id.tvCloseCamera)?.setOnClickListener {
            // Closes when the member is currently streaming; otherwise opens only if
            // RoomModel.isOpenCamera allows it, else just shows a toast; the popup dismisses in
            // every case.
            if (SmallGroupLessonView.getGroupMemberByUserId(videoUserId)?.cameraSteaming == true) {
                Event.dispatchCustomEvent("ACTION_CLOSE_MY_CAMERA")
                cameraClickListener?.clickCamera(false)
            } else {
                if (!RoomModel.getInstance().isOpenCamera) {
                    OnLineSDKConfig.context
                        ?.let { toastCenter(it, getString(R.string.newlive_listen_carefully)) }
                } else {
                    Event.dispatchCustomEvent("ACTION_OPEN_MY_CAMERA")
                    cameraClickListener?.clickCamera(true)
                }
            }
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView?>(R.id.tvReport)?.setOnClickListener {
            // The user id is passed through Tools.getPureUserId before the report event is sent.
            Event.dispatchCustomEvent("ACTION_REPORT_MEMBER", Tools.getPureUserId(videoUserId))
            dismissAllowingStateLoss()
            GSLogUtil.collectClickLog(
                GSConstants.getP()?.currRefer,
                "XSD_648",
                StatisticsParamsUtil.getInstance()
                    .getDefaultStatisticsParamsForLive("reportType", 1)
            )
        }

        requireView().findViewById<TextView?>(R.id.tvNotSeeOther)?.setOnClickListener {

            NGLog.d("cameraSteaming = ${SmallGroupLessonView.getGroupMemberByUserId(videoUserId)?.videoAvailable}")
            // A null member counts as available and not hidden, so this branch also runs when the
            // lookup finds nobody; it hides the video and sets notSee true.
            if (SmallGroupLessonView.getGroupMemberByUserId(videoUserId)?.videoAvailable != false && SmallGroupLessonView.getGroupMemberByUserId(
                    videoUserId
                )?.notSee != true
            ) {
                Event.dispatchCustomEvent("CLOSE_MEMBER_VIDEO", videoUserId)
                SmallGroupLessonView.getGroupMemberByUserId(videoUserId)?.notSee = true
                GSLogUtil.collectClickLog(
                    GSConstants.getP()?.currRefer,
                    "XSD_579",
                    StatisticsParamsUtil.getInstance().getDefaultStatisticsParamsForLive("cut", 2)
                )
                dismissAllowingStateLoss()
            } else {
                // Showing video is refused in turbo mode and when the teammate's camera is off;
                // only otherwise is notSee reset to false and OPEN_MEMBER_VIDEO sent.
                if (RoomModel.getInstance().isTurboMode) {
                    OnLineSDKConfig.context?.let { toastCenter(it, getString(R.string.newlive_cannot_load_video_in_turbo)) }
                } else {
                    if (SmallGroupLessonView.getGroupMemberByUserId(videoUserId)?.videoAvailable == false) {
                        toastCenter(requireContext(), "队友未打开摄像头")
                    } else {
                        SmallGroupLessonView.getGroupMemberByUserId(videoUserId)?.notSee = false
                        Event.dispatchCustomEvent("OPEN_MEMBER_VIDEO", videoUserId)
                        GSLogUtil.collectClickLog(
                            GSConstants.getP()?.currRefer,
                            "XSD_579",
                            StatisticsParamsUtil.getInstance().getDefaultStatisticsParamsForLive("cut", 1)
                        )
                    }
                }

                dismissAllowingStateLoss()
            }
        }

        // Posted on the camera TextView so onDismiss can cancel it through the same view; it runs
        // 5000 ms after the view is created unless removed first.
        requireView().findViewById<TextView?>(R.id.tvCloseCamera)?.let {
            it.postDelayed(
                mDismissRunnable,
                5000
            )
        }
    }

    override fun loadDatas() {
    }

    override fun onClick(v: View, action: String) {
    }

    /**
     * Placement happens here rather than in initView because window attributes and the content's
     * layout params need the created dialog and view.
     */
    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        window?.let {
            val lp = window.attributes
            // No dimming and full height, so the window overlays the room and the content frame is
            // positioned by margins inside it.
            lp.dimAmount = 0f
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            // Pad or on-stage spans full width and shifts by positionLeft; a phone off stage docks
            // at END, offset by the room's smallGroupClassDialogMargin.
            if (isPad || RoomModel.getInstance().isOnStage) {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.x = positionLeft ?: 0
            } else {
                lp.gravity = Gravity.END
                lp.x = RoomModel.getInstance().smallGroupClassDialogMargin
            }

            window.attributes = lp
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // flGroupDialogContent is assumed to be a direct child of a FrameLayout, since its
            // params are cast to FrameLayout.LayoutParams.
            val contentLp = requireView().findViewById<FrameLayout?>(R.id.flGroupDialogContent)
                ?.layoutParams as FrameLayout.LayoutParams

            contentLp.width = width ?: 0
            contentLp.height = height ?: 0
            if (isPad || RoomModel.getInstance().isOnStage) {
                contentLp.marginStart = positionLeft ?: 0
                contentLp.gravity = gravity ?: Gravity.START
                // Top margin is set in order: the room margin, then positionTop on stage, then 0
                // on a pad.
                contentLp.topMargin = RoomModel.getInstance().smallGroupClassDialogMargin
                if (RoomModel.getInstance().isOnStage) contentLp.topMargin = positionTop ?: 0
                if (isPad) {
                    val height = OnLineSDKConfig.context?.let { appContext -> ScreenDisplayUtil.realScreenHeightPx(appContext) } ?: 0
                    contentLp.topMargin = 0
                    // On a pad the frame is bottom-anchored: with screen height 1600 and
                    // positionTop 1200, bottomMargin is 400, putting the frame's bottom 1200 px
                    // from the top.
                    contentLp.bottomMargin = height - (positionTop ?: 0)
                }
            } else {
                // Phone off stage: gravity END from the arguments and the tile's top offset.
                contentLp.gravity = gravity ?: Gravity.CENTER
                contentLp.topMargin = positionTop ?: 0
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        NGLog.d()
        // Cancels the pending delayed runnable so it cannot fire after this dismissal.
        requireView().findViewById<TextView?>(R.id.tvCloseCamera)?.removeCallbacks(
            mDismissRunnable
        )
        removeCameraClickListener()
    }
}

/**
 * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them.
 */
private const val ARG_GRAVITY = "ARG_GRAVITY"

private const val ARG_POSITION_LEFT = "ARG_POSITION_LEFT"

private const val ARG_POSITION_TOP = "ARG_POSITION_TOP"

private const val ARG_ITEM_HEIGHT = "ARG_ITEM_HEIGHT"

private const val ARG_ITEM_WIDTH = "ARG_ITEM_WIDTH"

private const val ARG_IS_VIDEO_USER_ID = "ARG_IS_VIDEO_USER_ID"
