/*
 * Keeps references to the live room's views and their RelativeLayout params so subclasses can
 * resize them, and works out the screen size and 16:9 video sizes. Either init or
 * initExcellentCourse must run first. Each stores the views, then initParam caches their layout
 * params, then initData measures the screen. Both of those steps read the stored fields, so they
 * must run after the assignments. initExcellentCourse does not assign the small-group, volume,
 * on-stage, hand-up or PK views, and it leaves their params null; isPKInitialized lets callers
 * check the PK view before touching it.
 */
package com.soldador.newgrouplive.ui.activity.helper.live

import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.ui.room.chat.NewGroupLiveMessage
import com.soldador.newgrouplive.ui.room.cover.AssistantCover
import com.soldador.newgrouplive.ui.room.cover.BigClassCover
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupMineVolumeView
import com.soldador.newgrouplive.ui.room.grouplesson.handsupspeak.HandsUpSpeakBtnView
import com.soldador.newgrouplive.ui.room.grouplesson.handsupspeak.HandsUpSpeakVideoView
import com.soldador.newgrouplive.ui.view.PKTitleLayout
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.solvadex.base.GSBaseActivity

open class NewLiveBaseLayoutHelper {

    /**
     * Screen size in pixels, set by initData and zero until one of the init methods has run.
     */
    protected var mScreenWidth: Float = 0f
    protected var mScreenHeight: Float = 0f

    // 视频高度，对应16:9的比例
    protected var mVideoHeight: Float = 0f

    // 视频宽度，对应16:9的比例
    protected var mVideoWidth: Float = 0f

    protected lateinit var mContext: GSBaseActivity

    protected lateinit var mVideoContainer: RelativeLayout

    protected lateinit var leftContainer: RelativeLayout

    protected lateinit var mainTeacher: RelativeLayout

    protected lateinit var mainTeacherContainer: FrameLayout

    protected lateinit var teacherCoverContainer: BigClassCover

    protected lateinit var rightTopContainer: RelativeLayout

    protected lateinit var assistantTeacherContainer: RelativeLayout

    protected lateinit var assistantTeacherBorder: FrameLayout

    protected lateinit var rightChatContainer: NewGroupLiveMessage

    protected lateinit var handUpContainer: HandsUpSpeakBtnView

    protected lateinit var assistantTeacherCover: AssistantCover

    protected lateinit var smallGroupLesson: SmallGroupLessonView

    protected lateinit var mineVolumeView: SmallGroupMineVolumeView

    protected lateinit var onStageContainer: HandsUpSpeakVideoView

    protected lateinit var pkContainer: PKTitleLayout

    /**
     * Each param is a safe cast of the view's current layoutParams, so it is null when that view's
     * params are not RelativeLayout.LayoutParams; subclasses must handle null.
     */
    protected var mVideoContainerParam: RelativeLayout.LayoutParams? = null

    protected var leftContainerParam: RelativeLayout.LayoutParams? = null

    protected var mainTeacherParam: RelativeLayout.LayoutParams? = null

    protected var mainTeacherContainerParam: RelativeLayout.LayoutParams? = null

    protected var teacherCoverContainerParam: RelativeLayout.LayoutParams? = null

    protected var rightTopContainerParam: RelativeLayout.LayoutParams? = null

    protected var assistantTeacherContainerParam: RelativeLayout.LayoutParams? = null

    protected var assistantTeacherBorderParam: RelativeLayout.LayoutParams? = null

    protected var rightChatContainerParam: RelativeLayout.LayoutParams? = null

    protected var smallGroupLessonParam: RelativeLayout.LayoutParams? = null

    protected var onStageContainerParam: RelativeLayout.LayoutParams? = null

    protected var handUpContainerParam: RelativeLayout.LayoutParams? = null

    /**
     * Full layout setup: assigns every view, hides the on-stage and hand-up views, sets the PK
     * view from the room status, then caches params and screen sizes.
     */
    fun init(
        mContext: GSBaseActivity,
        mVideoContainer: RelativeLayout,
        leftContainer: RelativeLayout,
        mainTeacher: RelativeLayout,
        mainTeacherContainer: FrameLayout,
        teacherCoverContainer: BigClassCover,
        rightTopContainer: RelativeLayout,
        assistantTeacherContainer: RelativeLayout,
        assistantTeacherBorder: FrameLayout,
        rightChatContainer: NewGroupLiveMessage,
        smallGroupLesson: SmallGroupLessonView,
        assistantTeacherCover: AssistantCover,
        mineVolumeView: SmallGroupMineVolumeView,
        onStageContainer: HandsUpSpeakVideoView,
        handUpContainer: HandsUpSpeakBtnView,
        pkContainer: PKTitleLayout
    ) {
        this.mContext = mContext
        this.mVideoContainer = mVideoContainer
        this.leftContainer = leftContainer
        this.mainTeacher = mainTeacher
        this.mainTeacherContainer = mainTeacherContainer
        this.teacherCoverContainer = teacherCoverContainer
        this.rightTopContainer = rightTopContainer
        this.assistantTeacherContainer = assistantTeacherContainer
        this.assistantTeacherBorder = assistantTeacherBorder
        this.rightChatContainer = rightChatContainer
        this.smallGroupLesson = smallGroupLesson
        this.assistantTeacherCover = assistantTeacherCover
        this.mineVolumeView = mineVolumeView
        this.onStageContainer = onStageContainer
        // INVISIBLE hides the view but keeps its space in the layout, unlike the GONE used for the
        // PK view.
        this.onStageContainer.visibility = View.INVISIBLE
        this.handUpContainer = handUpContainer
        this.handUpContainer.visibility = View.INVISIBLE
        this.pkContainer = pkContainer
        // This must follow the pkContainer assignment because showPK reads that lateinit field. A
        // null roomStatus counts as false, so the PK view is set to GONE.
        showPK(RoomModel.getInstance().roomStatus?.showPKProgress() ?: false)
        initParam()
        initData()
    }

    /**
     * With isExcellentCourse true it skips the three views that initExcellentCourse never assigns.
     * Reading those lateinit fields while unset would throw UninitializedPropertyAccessException.
     */
    private fun initParam(isExcellentCourse: Boolean = false) {
        mVideoContainerParam = mVideoContainer.layoutParams as? RelativeLayout.LayoutParams
        leftContainerParam = leftContainer.layoutParams as? RelativeLayout.LayoutParams
        mainTeacherParam = mainTeacher.layoutParams as? RelativeLayout.LayoutParams
        mainTeacherContainerParam = mainTeacherContainer.layoutParams as? RelativeLayout.LayoutParams
        teacherCoverContainerParam = teacherCoverContainer.layoutParams as? RelativeLayout.LayoutParams
        rightTopContainerParam = rightTopContainer.layoutParams as? RelativeLayout.LayoutParams
        assistantTeacherContainerParam =
            assistantTeacherContainer.layoutParams as? RelativeLayout.LayoutParams
        assistantTeacherBorderParam =
            assistantTeacherBorder.layoutParams as? RelativeLayout.LayoutParams
        rightChatContainerParam = rightChatContainer.layoutParams as? RelativeLayout.LayoutParams
        if (!isExcellentCourse) {
            smallGroupLessonParam = smallGroupLesson.layoutParams as? RelativeLayout.LayoutParams
            onStageContainerParam = onStageContainer.layoutParams as? RelativeLayout.LayoutParams
            handUpContainerParam = handUpContainer.layoutParams as? RelativeLayout.LayoutParams
        }
    }

    /**
     * Derives the screen and video sizes from the current display; it must run after mContext is
     * set.
     */
    private fun initData() {
        mScreenWidth = ScreenDisplayUtil.getDisplayWidth(mContext).toFloat()
        // Adds getMiSupplementHeight to the display height, so the stored height can be larger
        // than the reported one by the navigation bar height.
        mScreenHeight =
            ScreenDisplayUtil.getDisplayHeight(mContext).toFloat() + getMiSupplementHeight()
        NGLog.d("mScreenWidth = $mScreenWidth, mScreenHeight = $mScreenHeight")
        // Video height follows the width and video width follows the height, both at 16:9. For
        // example, 1920 by 1080 gives mVideoHeight 1080 and mVideoWidth 1920.
        mVideoHeight = mScreenWidth * 9 / 16
        mVideoWidth = mScreenHeight * 16 / 9
    }

    /**
     * Returns a navigation bar height in pixels only for a "Xiaomi" or "xiaomi" manufacturer or a
     * pad, and only when force_fsg_nav_bar is non-zero. In every other case it returns 0,
     * including when the setting is absent, since it defaults to 0.
     */
    private fun getMiSupplementHeight(): Int {
        var result = 0
        if (Build.MANUFACTURER == "Xiaomi" || Build.MANUFACTURER == "xiaomi" || ScreenDisplayUtil.isPad(
                mContext
            )
        ) {
            // Per the log text, 0 is treated as the virtual keys already showing and any other
            // value as hidden. Only the hidden case adds the bar height.
            if (Settings.Global.getInt(
                    mContext.contentResolver,
                    "force_fsg_nav_bar",
                    0
                ) == 0
            ) {
                NGLog.d("虚拟按键已经显示")
            } else {
                NGLog.d("虚拟按键没有显示")
                //虚拟键的高度
                val resources = mContext.resources
                // getIdentifier returns 0 when no system dimen has this name, so the check below
                // falls back to adding nothing.
                val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
                result = if (resourceId > 0) {
                    resources.getDimensionPixelSize(resourceId)
                } else {
                    0
                }
            }
        }
        return result
    }

    /**
     * 优课初始化布局
     */
    fun initExcellentCourse(
        mContext: GSBaseActivity,
        mVideoContainer: RelativeLayout,
        leftContainer: RelativeLayout,
        mainTeacher: RelativeLayout,
        mainTeacherContainer: FrameLayout,
        teacherCoverContainer: BigClassCover,
        rightTopContainer: RelativeLayout,
        assistantTeacherContainer: RelativeLayout,
        assistantTeacherBorder: FrameLayout,
        rightChatContainer: NewGroupLiveMessage,
        assistantTeacherCover: AssistantCover,
    ) {
        this.mContext = mContext
        this.mVideoContainer = mVideoContainer
        this.leftContainer = leftContainer
        this.mainTeacher = mainTeacher
        this.mainTeacherContainer = mainTeacherContainer
        this.teacherCoverContainer = teacherCoverContainer
        this.rightTopContainer = rightTopContainer
        this.assistantTeacherContainer = assistantTeacherContainer
        this.assistantTeacherBorder = assistantTeacherBorder
        this.rightChatContainer = rightChatContainer

        this.assistantTeacherCover = assistantTeacherCover

        initParam(true)
        initData()
    }

    /**
     * 在activity是否被销毁
     */
    fun isDestroyed(): Boolean {
        // A finishing activity counts as destroyed too, so callers can stop layout work early.
        // Calling this before either init throws, because mContext is lateinit.
        return mContext.isDestroyed || mContext.isFinishing
    }

    /**
     * Only init assigns pkContainer, so this stays false after initExcellentCourse alone.
     */
    fun isPKInitialized() = ::pkContainer.isInitialized

    /**
     * Measures with UNSPECIFIED in both directions, so the view reports its wanted size in
     * measuredWidth and measuredHeight with no parent limit. It does not lay out or reposition the
     * view.
     */
    fun calculateViewMeasure(view: View) {
        val width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(width, height)
    }

    /**
     * GONE removes the PK view from layout so it takes no space. pkContainer must already be
     * assigned, or this throws.
     */
    fun showPK(show: Boolean) {
        NGLog.d("显示pk = $show")
        if (show) {
            pkContainer.visibility = View.VISIBLE
        } else {
            pkContainer.visibility = View.GONE
        }
    }
}
