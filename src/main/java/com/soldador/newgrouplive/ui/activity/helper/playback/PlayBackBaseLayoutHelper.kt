/*
 * Holds one set of playback-screen views and the screen-based sizes that layout helpers derive
 * from them. Call init first: it stores the views, caches each view's RelativeLayout.LayoutParams,
 * and then computes the screen and 16:9 video sizes. Subclasses reach this shared state through
 * protected fields. calculateViewMeasure can be used on its own to get a view's natural size.
 */
package com.soldador.newgrouplive.ui.activity.helper.playback

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.soldador.newgrouplive.ui.room.chat.NewGroupLiveMessage
import com.soldador.newgrouplive.ui.room.cover.PlayBackClassCover
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.solvadex.base.GSBaseActivity

/**
 * Open, with protected state, so that subclasses can apply their own layouts to the same views and
 * sizes.
 */
open class PlayBackBaseLayoutHelper {
    /**
     * Screen size in pixels as Float, so later ratios keep their fractions; it stays 0 until init
     * runs.
     */
    protected var mScreenWidth = 0f
    protected var mScreenHeight = 0f
    /**
     * Derived 16:9 video sizes: the height fits the screen width, and the width fits the screen
     * height.
     */
    protected var mVideoHeight  = 0f
    protected var mVideoWidth   = 0f

    /**
     * These are lateinit, so reading any of them before init throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mContext                     : GSBaseActivity
    protected lateinit var mVideoContainer              : RelativeLayout
    protected lateinit var leftContainer                : RelativeLayout
    protected lateinit var mainTeacher                  : RelativeLayout
    protected lateinit var mainTeacherContainer         : FrameLayout
    protected lateinit var teacherCoverContainer        : PlayBackClassCover
    protected lateinit var rightTopContainer            : RelativeLayout
    protected lateinit var assistantTeacherContainer    : RelativeLayout
    protected lateinit var assistantTeacherBorder       : FrameLayout
    protected lateinit var rightChatContainer           : NewGroupLiveMessage


    /**
     * Each holds the view's own LayoutParams object, not a copy. It is null when the view has no
     * RelativeLayout.LayoutParams, for example when its parent is another kind of layout.
     */
    protected var mVideoContainerParam              : RelativeLayout.LayoutParams? = null
    protected var leftContainerParam                : RelativeLayout.LayoutParams? = null
    protected var mainTeacherParam                  : RelativeLayout.LayoutParams? = null
    protected var mainTeacherContainerParam         : RelativeLayout.LayoutParams? = null
    protected var teacherCoverContainerParam        : RelativeLayout.LayoutParams? = null
    protected var rightTopContainerParam            : RelativeLayout.LayoutParams? = null
    protected var assistantTeacherContainerParam    : RelativeLayout.LayoutParams? = null
    protected var assistantTeacherBorderParam       : RelativeLayout.LayoutParams? = null
    protected var rightChatContainerParam           : RelativeLayout.LayoutParams? = null


    /**
     * Must run before any other use of this helper. A repeat call re-reads the params and the
     * screen size.
     */
    fun init(mContext: GSBaseActivity, mVideoContainer: RelativeLayout, leftContainer: RelativeLayout,
             mainTeacher: RelativeLayout, mainTeacherContainer: FrameLayout, teacherCoverContainer: PlayBackClassCover, rightTopContainer: RelativeLayout,
             assistantTeacherContainer: RelativeLayout, assistantTeacherBorder: FrameLayout, rightChatContainer: NewGroupLiveMessage,){
        this.mContext               = mContext
        this.mVideoContainer        = mVideoContainer
        this.leftContainer          = leftContainer
        this.mainTeacher            = mainTeacher
        this.mainTeacherContainer   = mainTeacherContainer
        this.teacherCoverContainer  = teacherCoverContainer
        this.rightTopContainer      = rightTopContainer
        this.assistantTeacherContainer = assistantTeacherContainer
        this.assistantTeacherBorder = assistantTeacherBorder
        this.rightChatContainer     = rightChatContainer

        // initParam reads the views assigned above, and initData needs mContext, so both must run
        // after the assignments.
        initParam()
        initData()
    }

    private fun initParam() {
        // The safe cast as? gives null instead of throwing when the params are of another type.
        mVideoContainerParam                = mVideoContainer.layoutParams                   as? RelativeLayout.LayoutParams
        leftContainerParam                  = leftContainer.layoutParams                     as? RelativeLayout.LayoutParams
        mainTeacherParam                    = mainTeacher.layoutParams                       as? RelativeLayout.LayoutParams
        mainTeacherContainerParam           = mainTeacherContainer.layoutParams              as? RelativeLayout.LayoutParams
        teacherCoverContainerParam          = teacherCoverContainer.layoutParams             as? RelativeLayout.LayoutParams
        rightTopContainerParam              = rightTopContainer.layoutParams                 as? RelativeLayout.LayoutParams
        assistantTeacherContainerParam      = assistantTeacherContainer.layoutParams         as? RelativeLayout.LayoutParams
        assistantTeacherBorderParam         = assistantTeacherBorder.layoutParams            as? RelativeLayout.LayoutParams
        rightChatContainerParam             = rightChatContainer.layoutParams                as? RelativeLayout.LayoutParams
    }

    private fun initData() {
        // The display size in pixels comes from ScreenDisplayUtil for this activity.
        mScreenWidth  = ScreenDisplayUtil.getDisplayWidth(mContext).toFloat()
        mScreenHeight = ScreenDisplayUtil.getDisplayHeight(mContext).toFloat()
        // For example, a width of 1080 gives 1080 * 9 / 16 = 607.5, and a height of 1920 gives
        // 1920 * 16 / 9 ≈ 3413.3. The Float operand keeps the fractions.
        mVideoHeight  = (mScreenWidth  * 9 / 16)
        mVideoWidth   = (mScreenHeight * 16 / 9)
    }

    /**
     * UNSPECIFIED specs with size 0 let the view report its natural size without a parent limit.
     */
    fun calculateViewMeasure (view: View) {
        val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // Afterwards the view's measuredWidth and measuredHeight hold that size, and its layout
        // position is not changed.
        view.measure(w, h)
    }
}
