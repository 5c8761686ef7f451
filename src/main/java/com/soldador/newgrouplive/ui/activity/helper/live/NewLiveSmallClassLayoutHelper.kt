/*
 * Sizes and positions the views of a live-class screen for two modes: a half-screen layout with
 * the main video beside a side video and a chat column, and full-screen layouts chosen by course
 * type, phone or pad, and whether the user is on stage. It also shows, hides and slides in the PK
 * title. The public entry points reset view transforms where needed and then call private sizing
 * helpers. These helpers write into shared LayoutParams fields and RoomModel singleton fields such
 * as dialog margins and isHttpOnStage. Many helpers change the param objects in place and do not
 * call setLayoutParams. The "Style1" on-stage variants lay views out directly, while the "Style2"
 * variants animate from leftContainer's current laid-out size, so those views must already be
 * measured. The PK slide animation is kept in mPkAnim; showPKTitle starts it and release cancels
 * it.
 */
package com.soldador.newgrouplive.ui.activity.helper.live

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.Tools

/**
 * 页面切换逻辑
 */
class NewLiveSmallClassLayoutHelper : NewLiveBaseLayoutHelper() {


    //pk动画
    private var mPkAnim: ObjectAnimator? = null

    /**
     * 设置小班半屏
     */
    fun setSmallClassHalfScreen() {
        //设置我的音量
        mineVolumeView.visibility = View.INVISIBLE
        //麦上状态
        onStageContainer.visibility = View.INVISIBLE
        //举手状态
        handUpContainer.visibility = View.INVISIBLE
        // The PK title is hidden in half screen whatever the current PK state is.
        showPK(false)

        // Scale and translation left over from the animated on-stage styles are cleared first.
        // Otherwise the sizes computed below would be shown distorted by old transforms.
        resetLayout()
        Tools.setViewRadius(mainTeacher, 8f)
        mainTeacherContainer.background =
            ContextCompat.getDrawable(mContext!!, R.drawable.newlive_shape_class_8dp)
        Tools.setViewRadius(mainTeacherContainer, 8f)
        Tools.setViewRadius(assistantTeacherContainer, 8f)
        assistantTeacherBorder.background =
            ContextCompat.getDrawable(mContext!!, R.drawable.newlive_shape_class_8dp)
        Tools.setViewRadius(assistantTeacherBorder)
        // In RelativeLayout, addRule with subject 0 removes the rule. This drops the horizontal
        // centering that setSmallClassPadStyle adds to leftContainer.
        leftContainerParam?.addRule(RelativeLayout.CENTER_HORIZONTAL, 0)
        leftContainerParam?.topMargin = 0
        rightChatContainerParam?.addRule(RelativeLayout.END_OF, R.id.leftContainer)
        rightChatContainerParam?.addRule(RelativeLayout.ALIGN_END, 0)
        rightChatContainerParam?.addRule(RelativeLayout.ALIGN_BOTTOM, 0)
        rightChatContainerParam?.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        //目标视频高宽，高度为屏幕高度减18dp
        val mLeftVideoHeight = mScreenHeight - ScreenDisplayUtil.dip2px(mContext!!, 18F)
        // Width is 4:3 of the height. Example: a 1080 px screen height at density 3 gives 1080 -
        // 54 = 1026 tall and 1368 wide.
        val mLeftVideoWidth = mLeftVideoHeight * 4 / 3
        val space = ScreenDisplayUtil.dip2px(mContext!!, 30F)
        // This value is added to the main width and the 30dp space to test the fit. Continuing the
        // example, 1368 * 154 / 466 ≈ 452.1 and 90 + 1368 + 452.1 ≈ 1910.1.
        val rightContainerHeight = mLeftVideoWidth * 154 / 466f
        val leftWidth = space + mLeftVideoWidth + rightContainerHeight
        // If the whole row is wider than the screen, sizes are derived from the screen width
        // instead. With the example numbers, an 1800 px wide screen takes the width branch and a
        // 2340 px one takes the height branch.
        if (leftWidth > mScreenWidth) {
            setSmallClassWidthStyle()
        } else {
            setSmallClassHeightStyle(mLeftVideoHeight, mLeftVideoWidth, space)
        }
        //rightTopContainerParam 根据assistantTeacherBorderParam设置宽高
        rightTopContainerParam?.width = assistantTeacherBorderParam?.width!!
        rightTopContainerParam?.height = assistantTeacherBorderParam?.height!!
        rightTopContainerParam?.marginStart = ScreenDisplayUtil.dip2px(mContext!!, 10f)
        //聊天区域在助教下方，与助教底部相距8dp
        val marginDis = ScreenDisplayUtil.dip2px(mContext!!, 8f)
        rightChatContainerParam?.width = rightTopContainerParam?.width!!
        rightChatContainerParam?.height = ViewGroup.LayoutParams.MATCH_PARENT
        rightChatContainerParam?.marginStart = ScreenDisplayUtil.dip2px(mContext!!, 10f)
        rightChatContainerParam?.marginEnd = 0
        // The chat starts below the top-right slot: its height plus 8dp.
        rightChatContainerParam?.topMargin = rightTopContainerParam?.height!! + marginDis
        rightChatContainerParam?.bottomMargin = 0

        //根据竖屏  适配老师覆盖层
        teacherCoverContainer.onSmallClassHalfScreen()
        rightChatContainer.onSmallClassHalfScreen()
        // The chat area gets the column width and the height left in the video container below its
        // top margin. mVideoContainerParam.height was just set by the chosen style to the main
        // video height.
        rightChatContainer.setChatContainerParam(
            rightTopContainerParam?.width!!,
            mVideoContainerParam?.height!! - rightChatContainerParam?.topMargin!!
        )
    }

    /**
     * 小班半屏，以高度为准
     *
     * @param mLeftVideoHeight 目标视频高
     * @param mLeftVideoWidth 目标视频宽
     * @param mMarginDiff 左右间距总和
     */
    private fun setSmallClassHeightStyle(mLeftVideoHeight: Float, mLeftVideoWidth: Float, mMarginDiff: Int) {
        // The side video is 2/5 of the main height at 4:3. Example: height 1026 gives 410.4 tall
        // and 547.2 wide, for a total of 1368 + 90 + 547.2 = 2005.2.
        val rightContainerHeight = mLeftVideoHeight * 2 / 5
        val rightContainerWidth = rightContainerHeight * 4 / 3
        val totalVideoWidth = mLeftVideoWidth + mMarginDiff + rightContainerWidth

        mainTeacherParam?.width = mLeftVideoWidth.toInt()
        mainTeacherParam?.height = mLeftVideoHeight.toInt()
        mainTeacherContainerParam?.width = mainTeacherParam?.width!!
        mainTeacherContainerParam?.height = mainTeacherParam?.height!!

        leftContainerParam?.width = mainTeacherContainerParam?.width!!
        leftContainerParam?.height = mainTeacherContainerParam?.height!!

        // When the total fits (e.g. 2005.2 < 2340), the side video keeps its 2/5 size and the
        // screen keeps spare room at the edges.
        if (totalVideoWidth < mScreenWidth) {//有留边
            Log.e("test", "小班半屏--高度为准--左右有留边")
            assistantTeacherContainerParam?.width = rightContainerWidth.toInt()
            assistantTeacherContainerParam?.height = rightContainerHeight.toInt()
        } else {//按宽度为主计算
            Log.e("test", "小班半屏--高度为准--左右无留边")
            // Otherwise the side video fills whatever width remains after 30dp and the main video,
            // at 4:3. Example: 1900 - 90 - 1368 = 442 wide and 331.5 tall, truncated to 331.
            val assistWidth = mScreenWidth - ScreenDisplayUtil.dip2px(mContext!!, 30F) - leftContainerParam?.width!!
            val assistHeight = assistWidth * 3 / 4
            assistantTeacherContainerParam?.width = assistWidth.toInt()
            assistantTeacherContainerParam?.height = assistHeight.toInt()
        }
        //背景框参数=容器+边距宽度
        val space = ScreenDisplayUtil.dip2px(mContext!!, 0F)
        // The border box is the container size plus the value from dip2px of 0F.
        assistantTeacherBorderParam?.width = assistantTeacherContainerParam?.width!! + space
        assistantTeacherBorderParam?.height = assistantTeacherContainerParam?.height!! + space

        val marginDis = ScreenDisplayUtil.dip2px(mContext!!, 10F)
        // The video container spans the main video, a 10dp gap and the side box, with the main
        // video's height.
        val mWidth = leftContainerParam?.width!! + marginDis + assistantTeacherBorderParam?.width!!
        mVideoContainerParam?.width = mWidth
        mVideoContainerParam?.height = leftContainerParam?.height!!
    }

    /**
     * 小班半屏，以宽度为准
     */
    private fun setSmallClassWidthStyle() {
        Log.e("test", "小班半屏--宽度为准--高度留边")
        // The main video width scales with the screen width by 466/667, at 4:3. Example: 1800
        // gives 1257, and integer 1257 * 3 / 4 gives 942.
        val video4Width = (mScreenWidth / 667f * 466).toInt()
        val video4Height = video4Width * 3 / 4
        mainTeacherParam?.width = video4Width
        mainTeacherParam?.height = video4Height
        val space = ScreenDisplayUtil.dip2px(mContext!!, 0F)
        mainTeacherContainerParam?.width = mainTeacherParam?.width!! + space
        mainTeacherContainerParam?.height = mainTeacherParam?.height!!
        leftContainerParam?.width = mainTeacherContainerParam?.width!!
        leftContainerParam?.height = mainTeacherContainerParam?.height!!

        // The side video takes the width left after 30dp and the main container, at 4:3. Example:
        // 1800 - 90 - 1257 = 453 wide and 339.75 tall, stored as 339.
        val assistWidth = mScreenWidth - ScreenDisplayUtil.dip2px(mContext!!, 30F) - mainTeacherContainerParam?.width!!
        val assistHeight = assistWidth * 3 / 4
        assistantTeacherContainerParam?.width = assistWidth.toInt()
        assistantTeacherContainerParam?.height = assistHeight.toInt()

        assistantTeacherBorderParam?.width = assistantTeacherContainerParam?.width!!
        // The border height is recomputed from the border width with integer math, so 453 gives
        // 339.
        assistantTeacherBorderParam?.height = assistantTeacherBorderParam?.width!! * 3 / 4
        val marginDis = ScreenDisplayUtil.dip2px(mContext!!, 10F)

        mVideoContainerParam?.width = leftContainerParam?.width!! + marginDis + assistantTeacherBorderParam?.width!!
        mVideoContainerParam?.height = leftContainerParam?.height!!
    }

    /**
     * 设置小班全屏
     */
    fun setSmallClassFullScreen() {
        // smallGroupLesson is made visible in every full-screen case, including the daily-course
        // branch.
        smallGroupLesson.visibility = View.VISIBLE

        mainTeacherContainer.background =
            ContextCompat.getDrawable(mContext!!, R.drawable.newlive_shape_class_bg12)
        Tools.setViewRadius(mainTeacher, 12f)
        Tools.setViewRadius(mainTeacherContainer, 12f)
        // A width of 0 collapses the top-right slot used in half screen.
        rightTopContainerParam?.width = 0
        // These rules are the reverse of the half-screen ones: the chat aligns to leftContainer's
        // end and bottom, so it overlays the main video's bottom-right corner.
        rightChatContainerParam?.addRule(RelativeLayout.END_OF, 0)
        rightChatContainerParam?.addRule(RelativeLayout.ALIGN_END, R.id.leftContainer)
        rightChatContainerParam?.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.leftContainer)
        rightChatContainerParam?.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)

        teacherCoverContainer.onSmallClassFullScreen()
        rightChatContainer.onSmallClassFullScreen()
        // The daily-course path uses a single 16:9 video and removes mineVolumeView from layout.
        // The small-group-class path picks a style by device type and stage state, and always ends
        // with mineVolumeView visible.
        if (!RoomModel.getInstance().isSmallGroupClass) {//日常课
            setSmallClassFullStyle()
            mineVolumeView.visibility = View.GONE
        } else {//小班课
            if (!ScreenDisplayUtil.isPad(mContext!!)) {//手机
                smallGroupLesson.setOrientation()
                if (!RoomModel.getInstance().isOnStage) {//未上台
                    setSmallClassMobileStyle()
                } else {//已经上台
                    onStageHideTitle()
                    // isHttpOnStage selects the direct, non-animated layout and is then cleared. A
                    // later call while still on stage therefore takes the animated Style2 path.
                    if (RoomModel.getInstance().isHttpOnStage) {
                        setSmallClassMobileOnStageStyle1()
                        RoomModel.getInstance().isHttpOnStage = false
                    } else {
                        setSmallClassMobileOnStageStyle2()
                    }
                }
            } else {//pad
                if (!RoomModel.getInstance().isOnStage) {//未上台
                    setSmallClassPadStyle()
                } else {//已上台
                    onStageHideTitle()
                    // This is the same one-shot flag handling as the phone branch, applied to the
                    // pad styles.
                    if (RoomModel.getInstance().isHttpOnStage) {
                        setSmallClassPadOnStageStyle1()
                        RoomModel.getInstance().isHttpOnStage = false
                    } else {
                        setSmallClassPadOnStageStyle2()
                    }
                }
            }
            mineVolumeView.visibility = View.VISIBLE
        }
        // The chat is 208dp wide. Its height is half the main video height on pad and 40% on
        // phone; example: 900 gives 450 on pad and 360 on phone. mainTeacherParam.height is read
        // after the style helpers above have set it.
        rightChatContainerParam?.width = ScreenDisplayUtil.dip2px(mContext!!, 208F)
        rightChatContainerParam?.height =
            if (ScreenDisplayUtil.isPad(mContext!!))
                mainTeacherParam?.height!! / 2
            else
                mainTeacherParam?.height!! * 4 / 10
        rightChatContainerParam?.bottomMargin = ScreenDisplayUtil.dip2px(mContext!!, 16F)
        rightChatContainerParam?.marginEnd = ScreenDisplayUtil.dip2px(mContext!!, 16F)

        // On pad the dialog margin copies smallGroupLesson's top margin. On phone it is half the
        // horizontal space the video container leaves free; example: (2340 - 2000) / 2 = 170.
        val dialogWidth = RoomModel.getInstance()
        dialogWidth.smallGroupClassDialogMargin = if (ScreenDisplayUtil.isPad(mContext!!))
            smallGroupLessonParam?.topMargin!!
        else
            (mScreenWidth - mVideoContainerParam?.width!!).toInt() / 2
    }

    /**
     * 日常课全屏，老师视频16:9
     */
    private fun setSmallClassFullStyle() {
        // The 16:9 video is fitted to the screen width minus 38dp. If that is taller than the
        // display, it is fitted to the screen height minus 30dp instead. Example: 2340 - 114 =
        // 2226 gives 1252.1 tall; above a 1080 display this switches to 990 tall and 1760 wide.
        val mWidth = mScreenWidth - ScreenDisplayUtil.dip2px(mContext!!, 38F)
        val mHeight = mWidth * 9f / 16f
        // The cast requires mContext to be an Activity and throws ClassCastException otherwise.
        val displayHeight = ScreenDisplayUtil.getDisplayHeight(mContext as Activity).toFloat()
        if (mHeight > displayHeight) {
            Log.e("test", "小班全屏--高度为准")
            val videoHeight = mScreenHeight - ScreenDisplayUtil.dip2px(mContext!!, 30F)
            val videoWidth = 16f * videoHeight / 9f
            mainTeacherParam?.width = videoWidth.toInt()
            mainTeacherParam?.height = videoHeight.toInt()
            mainTeacherContainerParam?.width = videoWidth.toInt()
            mainTeacherContainerParam?.height = videoHeight.toInt()
        } else {
            Log.e("test", "小班全屏--宽度为准")
            mainTeacherParam?.width = mWidth.toInt()
            mainTeacherParam?.height = mHeight.toInt()
            mainTeacherContainerParam?.width = mainTeacherParam?.width!!
            mainTeacherContainerParam?.height = mainTeacherParam?.height!!
        }
        // The left and video containers take exactly the main video size, with no extra gaps.
        leftContainerParam?.width = mainTeacherContainerParam?.width!!
        leftContainerParam?.height = mainTeacherContainerParam?.height!!
        mVideoContainerParam?.width = mainTeacherContainerParam?.width!!
        mVideoContainerParam?.height = mainTeacherContainerParam?.height!!
    }

    /**
     * 拼接小组名称与PK比分
     */
    fun setSmallGroupName() {
        // The text is built in three parts: group name, then "groupScore:pkGroupScore", then the
        // opposing group name. Each part gets its own colour from Tools.getTextStyleSpan. If
        // groupPkEntity is null the builder stays empty. If pkData or totalResult is null, the
        // string template writes the text null for the score.
        val span = SpannableStringBuilder()
        val groupPkEntity = RoomModel.getInstance().groupPkEntity
        if (null != groupPkEntity) {
            span.append(
                Tools.getTextStyleSpan(
                    mContext!!, groupPkEntity.groupName.toString() + " ",
                    Color.parseColor("#7FFFFFFF")
                )
            )
                .append(
                    Tools.getTextStyleSpan(
                        mContext!!, "${groupPkEntity.pkData?.totalResult?.groupScore}:${groupPkEntity.pkData?.totalResult?.pkGroupScore}",
                        Color.parseColor("#CCFFFFFF")
                    )
                )
                .append(
                    Tools.getTextStyleSpan(
                        mContext!!, " ${groupPkEntity.pkGroupName}",
                        Color.parseColor("#7FFFFFFF")
                    )
                )
        }
    }

    /**
     * 手机未上台样式--高度为准
     */
    private fun setSmallClassMobileHeightStyle() {
        // In the height-limited phone layout, the main video is the screen height minus 24dp at
        // 16:9. Example: 1080 - 72 = 1008 tall and 1792 wide.
        val totalHeight = mScreenHeight - ScreenDisplayUtil.dip2px(mContext!!, 24F)
        val widthLeft = totalHeight * 16 / 9
        mainTeacherParam?.width = widthLeft.toInt()
        mainTeacherParam?.height = totalHeight.toInt()
        mainTeacherContainerParam?.width = mainTeacherParam?.width!!
        mainTeacherContainerParam?.height = mainTeacherParam?.height!!

        leftContainerParam?.width = mainTeacherContainerParam?.width!!
        leftContainerParam?.height = mainTeacherContainerParam?.height!!
        // This margin centres the video vertically; example: (1080 - 1008) / 2 = 36. If
        // leftContainerParam is null, the elvis fallback gives a margin of 0. The PK title sits
        // 10dp above that margin.
        val marginDistance =
            ((mScreenHeight - (leftContainerParam?.height ?: mScreenHeight.toInt())) / 2).toInt()
        leftContainerParam?.topMargin = marginDistance
        leftContainerParam?.bottomMargin = marginDistance
        (pkContainer.layoutParams as? RelativeLayout.LayoutParams)?.topMargin =
            marginDistance - ScreenDisplayUtil.dip2px(mContext!!, 10F)
        // The container width adds smallGroupLesson's width. That width must already be set, which
        // setSmallClassMobileStyle does before calling this method. The container is centred in
        // the parent at full height.
        val videoWidth = mainTeacherContainerParam?.width!! + smallGroupLessonParam?.width!! +
                ScreenDisplayUtil.dip2px(mContext!!, 8F)

        mVideoContainerParam?.addRule(RelativeLayout.CENTER_IN_PARENT)
        mVideoContainerParam?.width = videoWidth
        mVideoContainerParam?.height = ViewGroup.LayoutParams.MATCH_PARENT
        mVideoContainerParam?.topMargin = 0

        // This variant assigns the params back to the views. The width variant below only changes
        // them in place.
        mVideoContainer.layoutParams = mVideoContainerParam
        leftContainer.layoutParams = leftContainerParam
        mainTeacher.layoutParams = mainTeacherParam
    }

    /**
     * 手机未上台样式--宽度为准
     */
    private fun setSmallClassMobileWidthStyle(videoWidth: Float, videoHeight: Float) {
        // Width and height arrive precomputed by setSmallClassMobileStyle. The container adds
        // twice dip2px of 0F on each axis.
        mainTeacherParam?.width = videoWidth.toInt()
        mainTeacherParam?.height = videoHeight.toInt()
        val space = ScreenDisplayUtil.dip2px(mContext!!, 0F) * 2
        mainTeacherContainerParam?.width = mainTeacherParam?.width!! + space
        mainTeacherContainerParam?.height = mainTeacherParam?.height!! + space

        leftContainerParam?.width = mainTeacherContainerParam?.width!!
        leftContainerParam?.height = mainTeacherContainerParam?.height!!

        // The vertical centering and PK title offset are the same as in the height variant.
        val marginDistance =
            ((mScreenHeight - (leftContainerParam?.height ?: mScreenHeight.toInt())) / 2).toInt()
        leftContainerParam?.topMargin = marginDistance
        leftContainerParam?.bottomMargin = marginDistance
        (pkContainer.layoutParams as? RelativeLayout.LayoutParams)?.topMargin =
            marginDistance - ScreenDisplayUtil.dip2px(mContext!!, 10F)
        // The container spans the main video, an 8dp gap and the side group column, centred in the
        // parent.
        val videoWidth = mainTeacherContainerParam?.width!! + ScreenDisplayUtil.dip2px(mContext!!, 8F) +
                smallGroupLessonParam?.width!!

        mVideoContainerParam?.addRule(RelativeLayout.CENTER_IN_PARENT)
        mVideoContainerParam?.width = videoWidth
        mVideoContainerParam?.height = ViewGroup.LayoutParams.MATCH_PARENT
        mVideoContainerParam?.topMargin = 0
    }

    /**
     * 手机未上台样式
     */
    private fun setSmallClassMobileStyle() {
        // On-stage and hand-up rules added by the on-stage styles are removed, and those views are
        // hidden while the user is off stage.
        resetLayout()
        onStageContainerParam?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
        onStageContainerParam?.addRule(RelativeLayout.ALIGN_TOP, 0)
        onStageContainer.layoutParams = onStageContainerParam
        onStageContainer.visibility = View.INVISIBLE

        handUpContainerParam?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
        handUpContainerParam?.addRule(RelativeLayout.ALIGN_BOTTOM, 0)
        handUpContainer.layoutParams = handUpContainerParam
        handUpContainer.visibility = View.INVISIBLE

        // The column width is 4/3 of one item height. Example: (1080 - 120) / 5 = 192 gives 256.
        val height = getMobileSmallGroupItemHeight() * 4 / 3 //独立头像宽度
        val marginDistance = ScreenDisplayUtil.dip2px(mContext!!, 8F)
        // resetLayout does not clear smallGroupLesson's translation, which mobile Style2 animates,
        // so it is cleared here.
        smallGroupLesson.translationY = 0f
        // The group column sits right of leftContainer at full height with an 8dp gap.
        smallGroupLessonParam?.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
        smallGroupLessonParam?.addRule(RelativeLayout.END_OF, R.id.leftContainer)
        smallGroupLessonParam?.width = height.toInt()
        smallGroupLessonParam?.height = ViewGroup.LayoutParams.MATCH_PARENT
        smallGroupLessonParam?.leftMargin = marginDistance
        smallGroupLessonParam?.topMargin = 0

        // The 16:9 video gets the width left after 20dp and the column. Example: 2340 - (60 + 256)
        // = 2024 gives 1138.5 tall.
        val mWidth = mScreenWidth - (ScreenDisplayUtil.dip2px(mContext!!, 20F) + height)
        val mHeight = mWidth * 9 / 16
        // If the video plus 12dp would be taller than the screen (1138.5 + 36 > 1080 in the
        // example), the height-based variant recomputes everything. Otherwise the width-based
        // sizes are used as computed.
        if (mHeight + ScreenDisplayUtil.dip2px(mContext!!, 12F) > mScreenHeight) {//高度为准，左右有留边
            NGLog.d("小班全屏--高度为准--左右有留边")
            setSmallClassMobileHeightStyle()
        } else {
            NGLog.d("小班全屏--宽度为准--左右无留边")
            setSmallClassMobileWidthStyle(mWidth, mHeight)
        }
    }


    /**
     * The item height is one fifth of the screen height minus 40dp. Mobile Style2 uses it; Style1
     * repeats the same formula inline.
     */
    private fun getMobileSmallGroupItemHeight(): Float {
        return (mScreenHeight - ScreenDisplayUtil.dip2px(mContext!!, 40F)) / 5f
    }

    /**
     * pad未上台样式
     */
    private fun setSmallClassPadStyle() {
        resetLayout()
        // On pad the group row runs along the bottom, and its height is 3/4 of one item width.
        // Example: a 2560 px width at density 2 gives (2560 - 428) / 5 = 426.4, so 319.8 tall.
        val height = getPadSmallGroupItemWidth() * 3 / 4

        // The row fills the width minus 43dp on each side and sits 14dp above the bottom.
        smallGroupLessonParam?.addRule(RelativeLayout.END_OF, 0)
        smallGroupLessonParam?.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        smallGroupLessonParam?.width = RelativeLayout.LayoutParams.MATCH_PARENT
        smallGroupLessonParam?.height = height.toInt()
        smallGroupLessonParam?.leftMargin = ScreenDisplayUtil.dip2px(mContext!!, 43F)
        smallGroupLessonParam?.rightMargin = ScreenDisplayUtil.dip2px(mContext!!, 43F)
        smallGroupLessonParam?.bottomMargin = ScreenDisplayUtil.dip2px(mContext!!, 14F)

        // The main video gets the height left above the row and 35dp, at 16:9. Example: 1600 -
        // (319.8 + 70) = 1210.2 tall and about 2151.5 wide.
        val mHeight = mScreenHeight - (height + ScreenDisplayUtil.dip2px(mContext!!, 35F))
        val mWidth = mHeight * 16 / 9
        mainTeacherParam?.width = mWidth.toInt()
        mainTeacherParam?.height = mHeight.toInt()
        val space = ScreenDisplayUtil.dip2px(mContext!!, 0F) * 2
        mainTeacherContainerParam?.width = mainTeacherParam?.width!! + space
        mainTeacherContainerParam?.height = mainTeacherParam?.height!! + space

        // The video is centred horizontally, with a top margin copied from the row's bottom
        // margin. The PK title sits 9dp from the top.
        leftContainerParam?.addRule(RelativeLayout.CENTER_HORIZONTAL)
        (pkContainer.layoutParams as? RelativeLayout.LayoutParams)?.topMargin =
            ScreenDisplayUtil.dip2px(mContext!!, 9F)
        leftContainerParam?.width = mainTeacherContainerParam?.width!!
        leftContainerParam?.height = mainTeacherContainerParam?.height!!
        leftContainerParam?.leftMargin = 0
        leftContainerParam?.topMargin = smallGroupLessonParam?.bottomMargin!!

        // The on-stage and hand-up placement rules are removed and both views hidden while the
        // user is off stage.
        onStageContainerParam?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
        onStageContainerParam?.addRule(RelativeLayout.ALIGN_TOP, 0)
        onStageContainer.visibility = View.INVISIBLE

        handUpContainerParam?.addRule(RelativeLayout.ALIGN_BOTTOM, 0)
        handUpContainerParam?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
        handUpContainerParam?.rightMargin = 0
        handUpContainer.visibility = View.INVISIBLE

        // The video container fills the parent, so the two children position themselves through
        // their own rules.
        mVideoContainerParam?.width = ViewGroup.LayoutParams.MATCH_PARENT
        mVideoContainerParam?.height = ViewGroup.LayoutParams.MATCH_PARENT


        // The vote dialog margin is the row height plus 35, with no dp conversion.
        val dialogBottomMargin = height.toInt() + 35
        val dialogBottomMarginDia = RoomModel.getInstance()
        dialogBottomMarginDia.voteDialogBottomMargin = dialogBottomMargin
    }

    private fun getPadSmallGroupItemWidth(): Float {
        // The item width is one fifth of the screen width after subtracting getPadHorizontalSpace
        // converted from dp. Both the off-stage pad style and pad Style1 use it.
        return (mScreenWidth - ScreenDisplayUtil.dip2px(mContext!!, getPadHorizontalSpace())) / 5f
    }

    private fun getPadHorizontalSpace(): Float {
        // This returns a dp amount that callers pass through dip2px.
        return 214F
    }

    /**
     * pad上台样式1，直接布局不做动画
     * 移动老师视图
     * 移动小组课
     */
    private fun setSmallClassPadOnStageStyle1() {
        // This is the same bottom row as setSmallClassPadStyle, recomputed because this path does
        // not call it.
        val height = getPadSmallGroupItemWidth() * 3 / 4
        smallGroupLessonParam?.addRule(RelativeLayout.END_OF, 0)
        smallGroupLessonParam?.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        smallGroupLessonParam?.width = RelativeLayout.LayoutParams.MATCH_PARENT
        smallGroupLessonParam?.height = height.toInt()
        smallGroupLessonParam?.leftMargin = ScreenDisplayUtil.dip2px(mContext!!, 43F)
        smallGroupLessonParam?.rightMargin = ScreenDisplayUtil.dip2px(mContext!!, 43F)
        smallGroupLessonParam?.bottomMargin = ScreenDisplayUtil.dip2px(mContext!!, 14F)

        // One unit is the width minus 100dp, divided by 4.017; the on-stage column receives this
        // unit. The teacher video is 3.017 units at 16:9. Example: 2360 / 4.017 ≈ 587.5, so about
        // 1772.5 wide and 997.0 tall.
        val width4 = (mScreenWidth - ScreenDisplayUtil.dip2px(mContext!!, 100F)) / 4.017f//每1/4屏幕宽度
        onStageContainer.setPadLayoutParam(width4)
        val totalRatio = 3.017f//老师占3份
        val leftWidth = width4 * totalRatio
        val leftHeight = leftWidth * 9 / 16
        mainTeacherParam?.width = leftWidth.toInt()
        mainTeacherParam?.height = leftHeight.toInt()
        val space = ScreenDisplayUtil.dip2px(mContext!!, 0F) * 2
        mainTeacherContainerParam?.width = mainTeacherParam?.width!! + space
        mainTeacherContainerParam?.height = mainTeacherParam?.height!! + space

        // This is the height left after the teacher video, row and row margin. Example: 1600 -
        // (997 + 319 + 28) = 256, so the top margin becomes 128 and the video is centred in that
        // gap.
        val totalHeight = mScreenHeight - (mainTeacherContainerParam?.height!! + smallGroupLessonParam?.height!! + smallGroupLessonParam?.bottomMargin!!)//老师视图之外剩余的总高度

        leftContainerParam?.width = mainTeacherContainerParam?.width!!
        leftContainerParam?.height = mainTeacherContainerParam?.height!!
        // Centering is removed and a fixed 43dp left margin is used, leaving room on the right for
        // the on-stage column.
        leftContainerParam?.addRule(RelativeLayout.CENTER_HORIZONTAL, 0)
        leftContainerParam?.leftMargin = ScreenDisplayUtil.dip2px(mContext!!, 43F)
        leftContainerParam?.topMargin = (totalHeight / 2).toInt()//上下居中

        // This runs before measuredWidth of onStageContainer is read for the hand-up margin below.
        calculateViewMeasure(onStageContainer)

        // The on-stage column is aligned to the parent's right with a 43dp margin, and its top
        // matches the teacher video's top.
        onStageContainerParam?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        onStageContainerParam?.addRule(RelativeLayout.ALIGN_TOP, R.id.leftContainer)
        onStageContainerParam?.rightMargin = ScreenDisplayUtil.dip2px(mContext!!, 43F)
        onStageContainer.visibility = View.VISIBLE

        mVideoContainerParam?.width = RelativeLayout.LayoutParams.MATCH_PARENT
        mVideoContainerParam?.height = RelativeLayout.LayoutParams.MATCH_PARENT

        calculateViewMeasure(handUpContainer)
        handUpContainerParam?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        handUpContainerParam?.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.leftContainer)
        // This centres the hand-up view under the on-stage column. Example: widths 588 and 300
        // give an offset of 144, so the right margin is 86 + 144 = 230.
        val end = (onStageContainer.measuredWidth - handUpContainer.measuredWidth) / 2
        handUpContainerParam?.rightMargin = onStageContainerParam?.rightMargin!! + end
        handUpContainer.visibility = View.VISIBLE

        val dialogWidth = RoomModel.getInstance()
        // The vote dialog margin is the distance from the teacher video's bottom edge to the
        // screen bottom. Example: 1600 - (997 + 128) = 475.
        dialogWidth.voteDialogBottomMargin = (mScreenHeight - (leftContainerParam?.height!! + leftContainerParam?.topMargin!!)).toInt()//投票弹窗离底部间距
    }

    /**
     * pad上台样式2，以动画过渡
     * 1.老师移动缩放到对应大小
     * 2.移动老师视图
     * 3.移动聊天区、上台与举手区域
     *
     */
    private fun setSmallClassPadOnStageStyle2() {
        // The animated pad variant keeps leftContainerParam's size from the off-stage style. Only
        // scale and translation change, starting from leftContainer's current laid-out size.
        leftContainerParam?.addRule(RelativeLayout.CENTER_HORIZONTAL, 0)

        val left = ScreenDisplayUtil.dip2px(mContext!!, 43F)
        leftContainerParam?.leftMargin = left

        val ratio = 4.017f
        val width4 = (mScreenWidth - ScreenDisplayUtil.dip2px(mContext!!, 100F)) / ratio//每1/4屏幕宽度
        onStageContainer.setPadLayoutParam(width4)

        val totalRatio = 3.017f//老师占3份
        val leftWidth = width4 * totalRatio
        val leftHeight = leftWidth * 9 / 16

        // leftContainer must already be laid out with a nonzero size. If the width or height were
        // 0, the scale targets below would become infinite.
        val width = leftContainer.width
        val height = leftContainer.height

        // A pivot at the top-left makes the scale shrink toward that corner, so translation alone
        // sets the final position.
        leftContainer.pivotX = 0f
        leftContainer.pivotY = 0f
        //1/4遮罩层居中，老师视图往上移动

        val totalHeight = mScreenHeight - (smallGroupLessonParam?.height!! + leftHeight + smallGroupLessonParam?.bottomMargin!!)//老师视图之外剩余的总高度
        val totalTop = leftContainerParam?.topMargin!! - totalHeight / 2f
        val leftTranslationAnimY = ObjectAnimator.ofFloat(
            leftContainer,
            "translationY", 0f, -totalTop
        )

        // Scale targets map the current size onto the new one. Example: 1772.5 / 2151 ≈ 0.824.
        val leftTranslationAnimX =
            ObjectAnimator.ofFloat(leftContainer, "scaleX", 1f, leftWidth / width)
        val leftTranslationAnimTY =
            ObjectAnimator.ofFloat(leftContainer, "scaleY", 1f, leftHeight / height)

        //聊天区与举手区域向上平移的距离
        val rightTransY = height - leftHeight + totalTop
        val rightBottomTranslationAnimTY =
            ObjectAnimator.ofFloat(
                rightChatContainer,
                "translationY",
                0f,
                -rightTransY
            )
        // The chat moves left by the width the teacher video loses, so it stays at the video's
        // right edge. Example: 2151 - 1772.5 = 378.5.
        val rightBottomTranslationAnimTX =
            ObjectAnimator.ofFloat(
                rightChatContainer,
                "translationX",
                0f,
                -(width.toFloat() - leftWidth)//向左边平移右边距离
            )

        onStageContainerParam?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        onStageContainerParam?.addRule(RelativeLayout.ALIGN_TOP, R.id.leftContainer)
        onStageContainerParam?.rightMargin = ScreenDisplayUtil.dip2px(mContext!!, 43F)
        onStageContainer.visibility = View.VISIBLE

        // The on-stage column slides in from one own-width to the right. It also moves vertically
        // with the teacher video by -totalTop.
        val layoutAnim = ObjectAnimator.ofFloat(
            onStageContainer,
            "translationX",
            onStageContainer.width.toFloat(), 0f
        )
        val layoutTopAnim = ObjectAnimator.ofFloat(onStageContainer, "translationY", 0f, -totalTop)

        calculateViewMeasure(onStageContainer)

        calculateViewMeasure(handUpContainer)
        handUpContainerParam?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        handUpContainerParam?.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.leftContainer)
        // The hand-up view uses the same centring as Style1. It is shifted up by rightTransY and
        // becomes visible only when the animation ends.
        val end = (onStageContainer.measuredWidth - handUpContainer.measuredWidth) / 2
        handUpContainerParam?.rightMargin = onStageContainerParam?.rightMargin!! + end
        val handTsLayoutAnim = ObjectAnimator.ofFloat(handUpContainer, "translationY", 0f, -rightTransY)

        // All eight animators run together for 500 ms.
        val animatorSet = AnimatorSet()
        animatorSet.duration = 500
        animatorSet.playTogether(
            leftTranslationAnimX,
            leftTranslationAnimTY,
            leftTranslationAnimY,
            rightBottomTranslationAnimTY,
            layoutAnim,
            layoutTopAnim,
            handTsLayoutAnim,
            rightBottomTranslationAnimTX
        )
        animatorSet.start()
        // The listener is added just after start. It still gets the end callback, which arrives on
        // a later frame of this 500 ms set.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The hand-up view is left untouched when isDestroyed() reports true.
                if (isDestroyed()) {
                    return
                }
                handUpContainer.visibility = View.VISIBLE
            }
        })

        //投票弹窗离底部间距
        val dialogBottomMargin =
            (smallGroupLessonParam?.height!! + smallGroupLessonParam?.bottomMargin!! + ScreenDisplayUtil.dip2px(
                mContext!!,
                9F
            ) + rightTransY).toInt()
        val dialogWidth = RoomModel.getInstance()
        dialogWidth.voteDialogBottomMargin = dialogBottomMargin
    }


    /**
     * 手机上台样式1，直接布局不做动画
     * 移动小组课视图
     * 移动老师视图
     * 老师视图居中
     */
    private fun setSmallClassMobileOnStageStyle1() {
        // This phone on-stage layout has a row of five group items on top and the teacher video
        // with a fixed 153dp on-stage column below. Example at density 3 and a 1080 px height:
        // item height 192, item width 256, and a row width of 5 * 256 + 96 = 1376.
        Log.e("test", "小班全屏--小组课上台默认样式")
        smallGroupLessonParam?.addRule(RelativeLayout.END_OF, 0)
        smallGroupLessonParam?.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
        val mVideoHeight = mScreenHeight - ScreenDisplayUtil.dip2px(mContext!!, 40F)
        val mItemHeight = mVideoHeight / 5f
        val mItemWidget = mItemHeight * 4f / 3f
        val mTotalItemMarginWidth = 4 * ScreenDisplayUtil.dip2px(mContext!!, 8F)
        val mLeftWidget = 5 * mItemWidget + mTotalItemMarginWidth
        val mLeftWidgetInt = mLeftWidget.toInt()
        smallGroupLessonParam?.width = mLeftWidgetInt//5个item宽度加4个间距
        smallGroupLessonParam?.height = mItemHeight.toInt()
        val mGroupLessonMarginTop = ScreenDisplayUtil.dip2px(mContext!!, 8F)
        smallGroupLessonParam?.topMargin = mGroupLessonMarginTop

        // The teacher video takes the height left under the row and 23dp, at 16:9. Example: 1080 -
        // 69 - 192 = 819 tall and 1456 wide, so with 84 + 459 added the total is 1999.
        val mLeftViewVideoHeight = mScreenHeight - ScreenDisplayUtil.dip2px(
            mContext!!,
            23F
        ) - mItemHeight
        var teacherVideoHeight = mLeftViewVideoHeight
        var teacherVideoWidth = mLeftViewVideoHeight * 16 / 9//老师视频宽度
        val mOnStageContainerWidth = ScreenDisplayUtil.dip2px(mContext!!, 153F)
        val totalVideoWidth = teacherVideoWidth + ScreenDisplayUtil.dip2px(mContext!!, 28F) + mOnStageContainerWidth//老师视频宽+边距+上台区域宽度
        Log.e(
            "test",
            "totalVideoWidth = $totalVideoWidth mScreenWidth = $mScreenWidth onStageContainerWidth = $mOnStageContainerWidth"
        )
        // If the total is wider than the screen, the teacher width becomes the screen width minus
        // 28dp and the column. Example: 1800 - 84 - 459 = 1257 wide and about 707.1 tall.
        if (totalVideoWidth > mScreenWidth) {//根据宽度为准计算
            teacherVideoWidth =
                mScreenWidth - ScreenDisplayUtil.dip2px(mContext!!, 28F) - mOnStageContainerWidth
            teacherVideoHeight = teacherVideoWidth * 9 / 16f
            Log.e("test", "小组课上台---根据屏幕宽度计算 mVideoWidth = $teacherVideoWidth mScreenWidth = $mScreenWidth")
        }
        // Comparing the row width (1376 + 24 = 1400) with the video row (36 + 1456 + 459 = 1951)
        // decides which one is shifted. Here the group row gets a left margin of (1951 - 1400) / 2
        // = 275. Only the shifted view's params are reassigned.
        val topWidth =
            (mLeftWidgetInt + ScreenDisplayUtil.dip2px(mContext!!, 8F))//小组课列表宽度加边距
        val videoWidth =
            (ScreenDisplayUtil.dip2px(mContext!!, 12F) + teacherVideoWidth + mOnStageContainerWidth).toInt()//老师视频与上台区域宽度加边距
        Log.e(
            "test",
            "topWidth = $topWidth videoWidth = $videoWidth  topWidth > videoWidth = ${topWidth > videoWidth}"
        )
        if (topWidth > videoWidth) {//较窄的一侧居中
            val mGroupMarginLeft = (topWidth - videoWidth) / 2f
            leftContainerParam?.leftMargin = mGroupMarginLeft.toInt()
            leftContainer.layoutParams = leftContainerParam
        } else {
            val mGroupMarginLeft = (videoWidth - topWidth) / 2f
            smallGroupLessonParam?.leftMargin = mGroupMarginLeft.toInt()
            smallGroupLesson.layoutParams = smallGroupLessonParam
        }


        mainTeacherParam?.width = teacherVideoWidth.toInt()
        mainTeacherParam?.height = teacherVideoHeight.toInt()
        val space = ScreenDisplayUtil.dip2px(mContext!!, 0F)
        mainTeacherContainerParam?.width = mainTeacherParam?.width!! + space
        mainTeacherContainerParam?.height = mainTeacherParam?.height!! + space
        // The teacher video sits 15dp plus one item height from the top, just below the group row.
        leftContainerParam?.topMargin =
            (ScreenDisplayUtil.dip2px(mContext!!, 15F) + mItemHeight).toInt()
        leftContainerParam?.width = mainTeacherContainerParam?.width!!
        leftContainerParam?.height = mainTeacherContainerParam?.height!!

        calculateViewMeasure(onStageContainer)
        // ALIGN_PARENT_RIGHT is a boolean rule, so any nonzero subject, including this view id,
        // enables it.
        onStageContainerParam?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.leftContainer)
        onStageContainerParam?.addRule(RelativeLayout.ALIGN_TOP, R.id.leftContainer)
        onStageContainer.visibility = View.VISIBLE

        // The content height is 23dp plus the row and the video. Example: 69 + 192 + 819 = 1080
        // leaves no top margin; in the width-limited case 968 gives a margin of 56.
        val videoHeight =
            (ScreenDisplayUtil.dip2px(mContext!!, 23F) + mItemHeight + teacherVideoHeight).toInt()
        //修改root宽高，实现居中
        if (mScreenHeight > videoHeight) {
            mVideoContainerParam?.topMargin = ((mScreenHeight - videoHeight) / 2).toInt()
        }
        // The container is as wide as the wider of the two rows.
        mVideoContainerParam?.width = Math.max(topWidth, videoWidth)
        mVideoContainerParam?.height = videoHeight

        handUpContainerParam?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        handUpContainerParam?.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.leftContainer)
        //举手显示在老师的右边外面居中
        val end = (mOnStageContainerWidth - ScreenDisplayUtil.dip2px(mContext!!, 111F)) / 2
        handUpContainerParam?.rightMargin = end
        handUpContainer.layoutParams = handUpContainerParam
        handUpContainer.visibility = View.VISIBLE
    }

    /**
     * 手机上台样式2，以动画过渡
     * 1.老师移动缩放到对应大小
     * 2.移动老师视图
     * 3.移动小组课视图
     */
    private fun setSmallClassMobileOnStageStyle2() {
        // This repeats Style1's sizing, but uses onStageContainer's actual width instead of 153dp
        // and aligns the group row to the parent's left with a zero margin before centring. It
        // then animates from the off-stage layout.
        Log.e("test", "小班全屏--高度为准--小组课上台2")
        smallGroupLessonParam?.addRule(RelativeLayout.END_OF, 0)
        smallGroupLessonParam?.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        val mItemHeight = getMobileSmallGroupItemHeight()
        val mItemWidget = mItemHeight * 4 / 3
        val mTotalItemMarginWidth = 4 * ScreenDisplayUtil.dip2px(mContext!!, 8F)
        val mLeftWidget = 5 * mItemWidget + mTotalItemMarginWidth
        val mLeftWidgetInt = mLeftWidget.toInt()
        smallGroupLessonParam?.width = mLeftWidgetInt//5个item宽度加4个间距
        smallGroupLessonParam?.height = mItemHeight.toInt()
        val mGroupLessonMarginTop = ScreenDisplayUtil.dip2px(mContext!!, 8F)
        smallGroupLessonParam?.leftMargin = 0
        smallGroupLessonParam?.topMargin = mGroupLessonMarginTop

        val mLeftViewVideoHeight =
            mScreenHeight - ScreenDisplayUtil.dip2px(mContext!!, 23F) - mItemHeight
        var teacherVideoHeight = mLeftViewVideoHeight
        var teacherVideoWidth = mLeftViewVideoHeight * 16 / 9//老师视频宽度
        val totalVideoWidth =
            teacherVideoWidth + ScreenDisplayUtil.dip2px(mContext!!, 28F) + onStageContainer.width//老师视频宽+边距+上台区域宽度
        Log.e(
            "test",
            "totalVideoWidth = $totalVideoWidth mScreenWidth = $mScreenWidth onStageContainer.width = ${onStageContainer.width}"
        )
        if (totalVideoWidth > mScreenWidth) {//根据宽度为准计算
            teacherVideoWidth =
                mScreenWidth - ScreenDisplayUtil.dip2px(mContext!!, 28F) - onStageContainer.width
            teacherVideoHeight = teacherVideoWidth * 9 / 16f
            Log.e("test", "小组课上台---根据屏幕宽度计算 mVideoWidth = $teacherVideoWidth mScreenWidth = $mScreenWidth")
        }
        val topWidth =
            (mLeftWidgetInt + ScreenDisplayUtil.dip2px(mContext!!, 8F))//小组课列表宽度加边距
        val videoWidth =
            (ScreenDisplayUtil.dip2px(mContext!!, 12F) + teacherVideoWidth + onStageContainer.width).toInt()//老师视频与上台区域宽度加边距
        Log.e(
            "test",
            "topWidth = $topWidth videoWidth = $videoWidth  topWidth > videoWidth = ${topWidth > videoWidth}"
        )

        if (topWidth > videoWidth) {//较窄的一侧居中
            val mGroupMarginLeft = (topWidth - videoWidth) / 2f
            leftContainerParam?.leftMargin = mGroupMarginLeft.toInt()
            leftContainer.layoutParams = leftContainerParam
        } else {
            val mGroupMarginLeft = (videoWidth - topWidth) / 2f
            smallGroupLessonParam?.leftMargin = mGroupMarginLeft.toInt()
            smallGroupLesson.layoutParams = smallGroupLessonParam
        }

        val videoHeight =
            (ScreenDisplayUtil.dip2px(mContext!!, 23F) + mItemHeight + teacherVideoHeight).toInt()
        //修改root宽高，实现居中
        if (mScreenHeight > videoHeight) {
            mVideoContainerParam?.topMargin = ((mScreenHeight - videoHeight) / 2).toInt()
        }
        mVideoContainerParam?.width = Math.max(topWidth, videoWidth)
        mVideoContainerParam?.height = videoHeight
        //计算动画移动的值
        val verticalDiff =
            mScreenHeight - (ScreenDisplayUtil.dip2px(mContext!!, 23F) + mItemHeight + teacherVideoHeight).toInt()
        Log.e("test", "leftContainerParam?.topMargin = ${leftContainerParam?.topMargin} verticalDiff = $verticalDiff")
        // The old size comes from the laid-out leftContainer, so it must be nonzero for the scale
        // ratios below.
        val mOldVideoWidth = leftContainer.width
        val mOldVideoHeight = leftContainer.height
        leftContainer.pivotX = 0f
        leftContainer.pivotY = 0f
        Log.e("test", "mOldVideoWidth = $mOldVideoWidth mOldVideoHeight=$mOldVideoHeight mVideoWidth = $teacherVideoWidth mVideoHeight=$teacherVideoHeight")
        val animatorSet = AnimatorSet()

        // leftContainerParam.topMargin still holds the off-stage value, so transDiff is the
        // distance to the new top. Example: 192 + 45 - 36 = 201.
        val transDiff =
            (mItemHeight + ScreenDisplayUtil.dip2px(mContext!!, 15F)) - leftContainerParam?.topMargin!!
        NGLog.e("test", "transDiff = $transDiff leftContainerParam?.topMargin = ${leftContainerParam?.topMargin}")
        val leftTranslationAnimY =
            ObjectAnimator.ofFloat(leftContainer, "translationY", 0f, transDiff)
        // Example: 1456 / 1792 and 819 / 1008 both give 0.8125, so the 16:9 shape is kept.
        val leftScaleX =
            ObjectAnimator.ofFloat(leftContainer, "scaleX", 1f, teacherVideoWidth / mOldVideoWidth)
        val leftScaleY =
            ObjectAnimator.ofFloat(leftContainer, "scaleY", 1f, teacherVideoHeight / mOldVideoHeight)
        rightChatContainer.pivotX = 0f
        rightChatContainer.pivotY = 0f
        // The chat moves left by the width the video loses. It moves up by the container's top
        // margin as it stands after the centring step above.
        val rightBottomTranslationAnimTX =
            ObjectAnimator.ofFloat(
                rightChatContainer,
                "translationX",
                0f,
                -(mOldVideoWidth - teacherVideoWidth)//向左边平移右边距离
            )
        val rightBottomTranslationAnimTY =
            ObjectAnimator.ofFloat(
                rightChatContainer,
                "translationY",
                0f,
                -(mVideoContainerParam?.topMargin!!).toFloat()
            )

        // The on-stage column slides in from its own width to the right and moves down by
        // transDiff along with the teacher video.
        onStageContainerParam?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.leftContainer)
        onStageContainerParam?.addRule(RelativeLayout.ALIGN_TOP, R.id.leftContainer)
        onStageContainer.visibility = View.VISIBLE
        val layoutAnim = ObjectAnimator.ofFloat(
            onStageContainer,
            "translationX",
            onStageContainer.width.toFloat(),
            0f
        )
        val layoutAnimY =
            ObjectAnimator.ofFloat(onStageContainer, "translationY", 0f, transDiff)

        // The group row drops in from one own-height above and is made visible before the set
        // starts.
        val mSmallGroupLessonAnimY =
            ObjectAnimator.ofFloat(
                smallGroupLesson,
                "translationY",
                -smallGroupLesson.height.toFloat(),
                0f
            )
        smallGroupLesson.visibility = View.VISIBLE
        animatorSet.playTogether(leftScaleX,
            leftScaleY,
            leftTranslationAnimY,
            layoutAnim,
            layoutAnimY,
            mSmallGroupLessonAnimY,
            rightBottomTranslationAnimTX,
            rightBottomTranslationAnimTY)
        animatorSet.start()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (isDestroyed()) {
                    return
                }

                // After the animation, the hand-up view is centred under the on-stage column using
                // actual widths. It gets transDiff as its top margin, and its params are
                // reassigned so the change applies.
                handUpContainerParam?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                handUpContainerParam?.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.leftContainer)
                //举手显示在老师底部外面居中
                val end = (onStageContainer.width - handUpContainer.width) / 2
                handUpContainerParam?.rightMargin = end
                handUpContainerParam?.topMargin = transDiff.toInt()
                handUpContainer.layoutParams = handUpContainerParam
                handUpContainer.visibility = View.VISIBLE
            }
        })

    }


    /**
     * 重置各视图的缩放与位移
     */
    private fun resetLayout() {
        // Only leftContainer's scale and translation, rightChatContainer's translation and the PK
        // title offset are reset here. Callers that animate other views clear those views
        // themselves.
        leftContainer.scaleX = 1f
        leftContainer.scaleY = 1f
        leftContainer.translationY = 0f
        leftContainer.translationX = 0f

        rightChatContainer.translationX = 0f
        rightChatContainer.translationY = 0f

        resetTitleTransY()
    }

    /**
     * 重置动画位置
     */
    private fun resetTitleTransY() {
        // A zero offset puts the PK title back at its laid-out position after the slide animation.
        pkContainer.translationY = 0f
    }


    /**
     * PK标题下滑进入动画
     */
    @Synchronized
    private fun startPkAnim() {
        // The method is synchronized on this helper. A running slide is cancelled, and a fresh 300
        // ms linear slide from one title-height above is built. If pkContainer's height is 0 there
        // is no visible slide.
        if (mPkAnim != null && mPkAnim!!.isRunning) {
            stopPKAnim()
        }
        resetTitleTransY()
        mPkAnim = ObjectAnimator.ofFloat(pkContainer, "translationY", -pkContainer.height.toFloat(), 0f)
        mPkAnim?.duration = 300
        mPkAnim?.interpolator = LinearInterpolator()
        // When isDestroyed() reports true, the animator has already been built but the title is
        // not shown and the animator is not started.
        if (isDestroyed()) {
            return
        }

        // The title is made visible before the slide starts so the whole movement is seen.
        showPK(true)
        mPkAnim?.start()
    }

    /**
     * 设置PK标题显示状态
     */
    fun setPKTitleVisible(isShowPKTitle: Boolean? = false, enableSet: Boolean = true) {
        // The call does nothing until isPKInitialized() is true. Hiding is also skipped while the
        // room status says PK progress is shown. When enableSet is true, the group name text is
        // rebuilt after each update.
        if (!isPKInitialized()) {
            return
        }

        //更新标题状态
        if (isShowPKTitle == true) {
            initTitle(true)
        } else {
            //显示PK进度时不关闭
            val roomStatusEntity = RoomModel.getInstance().roomStatus
            if (null != roomStatusEntity && roomStatusEntity.showPKProgress()) {
                return
            }
            //防止动画执行过程中标题显示
            resetTitleTransY()
            //更新标题
            initTitle(false)
        }
        if (enableSet) {
            setSmallGroupName()
        }
    }

    private fun initTitle(showPKTitle: Boolean = false) {
        // The title can only show during TEACHER_LIVING. An urgentChangeStream flag hides it once
        // and is then cleared. Any other live status hides it.
        if (RoomModel.getInstance().liveStatusMode == LiveStatusMode.TEACHER_LIVING) { //老师直播中
            if (RoomModel.getInstance().urgentChangeStream) {//紧急切流
                RoomModel.getInstance().urgentChangeStream = false
                showPK(false)
            } else { //正常显示标题
                if (showPKTitle) {
                    showPK(true)
                } else {
                    showPK(false)
                }
            }
        } else {
            //非老师直播状态，隐藏标题
            hideSmallGroupTitle()
        }
    }

    private fun isPKing(): Boolean {
        val groupPkEntity = RoomModel.getInstance().groupPkEntity
        // This returns true only when the entity and its pkData are present and pkData reports PK
        // in progress.
        if (null != groupPkEntity && null != groupPkEntity.pkData && groupPkEntity.pkData!!.isPKing()) {
            return true
        }
        return false
    }

    private fun hideSmallGroupTitle() {
        showPK(false)
    }

    fun showPKTitle(showPKTitle: Int?) {
        val roomStatusEntity = RoomModel.getInstance().roomStatus
        // The slide starts only when room status exists, teacherRoomExerciseStatus is true and
        // showPKTitle is 1; null or other values do nothing. On phone it also requires the user to
        // be off stage, since on-stage layouts hide the title.
        if (null != roomStatusEntity && roomStatusEntity.teacherRoomExerciseStatus == true && showPKTitle == 1) {
            if (ScreenDisplayUtil.isPad(mContext!!)) {//pad
                startPkAnim()
            } else {//手机
                if (!RoomModel.getInstance().isOnStage) {//不在麦上状态
                    startPkAnim()
                }
            }
        }
    }

    /**
     * 上台后隐藏PK标题
     */
    private fun onStageHideTitle() {
        // This is called by the on-stage branches of setSmallClassFullScreen before their layout
        // runs.
        showPK(false)
    }

    /**
     * 退出时,释放其他资源
     */
    fun release() {
        // Only the PK title animator is cancelled here. The layout AnimatorSets end on their own
        // and check isDestroyed.
        stopPKAnim()
    }

    private fun stopPKAnim() {
        // The animator is cancelled but the reference is kept. startPkAnim replaces it on its next
        // call.
        if (mPkAnim != null) {
            mPkAnim!!.cancel()
        }
    }

}
