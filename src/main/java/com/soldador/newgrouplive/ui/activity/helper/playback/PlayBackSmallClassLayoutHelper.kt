/*
 * Sizes the video and chat areas of a small-class playback screen for half-screen and full-screen
 * modes. It does this by writing widths, heights, margins and relative rules into layout params
 * held by the base helper. Half-screen picks one of two private sizing paths from the screen width
 * and height, and each path fills the main-teacher, left, assistant-teacher and video-container
 * params. The public method then reads the assistant border size back to place the top-right box
 * and the chat panel under it. Full-screen collapses the top-right box, gives the main video a
 * 16:9 frame and sets the chat panel to align with the left container's end edge. Every !! read
 * throws NullPointerException if the param it reads is null.
 */
package com.soldador.newgrouplive.ui.activity.helper.playback

import android.app.Activity
import android.util.Log
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.Tools

/**
 * Depends on the inherited views, their params, mContext and the screen size being set before
 * either public method runs.
 */
class PlayBackSmallClassLayoutHelper : PlayBackBaseLayoutHelper() {
    /** 小班半屏布局 */
    fun setSmallClassHalfScreen() {
        Tools.setViewRadius(mainTeacher, 8f)
        mainTeacherContainer.background =
            ContextCompat.getDrawable(mContext, R.drawable.newlive_shape_class_8dp)
        Tools.setViewRadius(mainTeacherContainer, 8f)
        Tools.setViewRadius(assistantTeacherContainer, 8f)
        assistantTeacherBorder.background =
            ContextCompat.getDrawable(mContext, R.drawable.newlive_shape_class_8dp)
        Tools.setViewRadius(assistantTeacherBorder)

        // In half-screen the chat panel sits to the right of the left container; passing 0 to
        // addRule clears the ALIGN_END rule that full-screen sets, so the two modes can switch
        // back and forth.
        rightChatContainerParam?.addRule(RelativeLayout.END_OF, R.id.leftContainer)
        rightChatContainerParam?.addRule(RelativeLayout.ALIGN_END, 0)

        //屏幕高度减去18dp
        val mLeftVideoHeight = mScreenHeight - ScreenDisplayUtil.dip2px(mContext, 18f).toFloat()
        //根据高度计算初始宽度 高为3 宽为4
        val mLeftVideoWidth = mLeftVideoHeight * 4 / 3
        //初始间距
        val mMarginDiff = ScreenDisplayUtil.dip2px(mContext, 30f)

        // The right column is estimated at 154/466 of the left video width. Example: with 18dp and
        // 30dp as 54 and 90 px on a 1920x1080 screen, the left video is 1026 high and 1368 wide,
        // and 1368+90+452 = 1910 is not above 1920, so the height-based path runs.
        if ((mLeftVideoWidth + mMarginDiff) + 154 * mLeftVideoWidth / 466.0f > mScreenWidth) {
            //宽度不足 以宽度为准
            setSmallClassWidthStyle()
        } else {
            //以高度为准
            setSmallClassHeightStyle(mLeftVideoHeight, mLeftVideoWidth, mMarginDiff)
        }

        // Must come after the branch above, because both paths set the assistant border params
        // that this box copies.
        rightTopContainerParam?.width = assistantTeacherBorderParam?.width!!
        rightTopContainerParam?.height = assistantTeacherBorderParam?.height!!
        rightTopContainerParam?.marginStart = ScreenDisplayUtil.dip2px(mContext, 10f)
        val mChatMarginStart = ScreenDisplayUtil.dip2px(mContext, 8f)
        rightChatContainerParam?.width = rightTopContainerParam?.width!!
        rightChatContainerParam?.height = RelativeLayout.LayoutParams.MATCH_PARENT
        rightChatContainerParam?.marginStart = ScreenDisplayUtil.dip2px(mContext, 10f)
        rightChatContainerParam?.marginEnd = 0
        rightChatContainerParam?.topMargin = rightTopContainerParam?.height!! + mChatMarginStart
        rightChatContainerParam?.bottomMargin = 0
        rightChatContainer.onSmallClassHalfScreen()
        // The chat container gets the top box's width and the height left in the video container
        // below the chat top margin, which is the top box height plus 8dp.
        rightChatContainer.setChatContainerParam(rightTopContainerParam?.width!!,mVideoContainerParam?.height!!-rightChatContainerParam?.topMargin!!)
    }

    private fun setSmallClassWidthStyle() {
        Log.e("test", "小班半屏--宽度为准--高度留边")
        // The left video takes the 466/667 share of screen width that the check in
        // setSmallClassHalfScreen assumes, and its height is 3/4 of that width.
        val mLeftVideoWidth: Int = (mScreenWidth / 667 * 466).toInt()
        val mLeftVideoHeight: Int = mLeftVideoWidth * 3 / 4
        //设置mainTeacher的宽高
        mainTeacherParam?.width = mLeftVideoWidth
        mainTeacherParam?.height = mLeftVideoHeight
        //设置mainTeacherContainer的宽高
        mainTeacherContainerParam?.width = mainTeacherParam?.width!!
        mainTeacherContainerParam?.height = mainTeacherParam?.height!!
        //左侧跟随
        leftContainerParam?.width = mainTeacherContainerParam?.width!!
        leftContainerParam?.height = mainTeacherContainerParam?.height!!
        //设置右侧区域宽高
        //首先设置右侧区域宽度 屏幕宽度-左侧视频区域宽度-间隙
        val mAssistantTeacherContainerWidth =
            (mScreenWidth - ScreenDisplayUtil.dip2px(mContext, 30f)) - mainTeacherContainerParam?.width!!
        //右侧区域高度按4:3计算
        val mAssistantTeacherContainerHeight =
            mAssistantTeacherContainerWidth * 3 / 4
        // The right column gets what remains after the left video and a 30dp gap allowance, and
        // keeps a 4:3 shape.
        assistantTeacherContainerParam?.width = mAssistantTeacherContainerWidth.toInt()
        assistantTeacherContainerParam?.height = mAssistantTeacherContainerHeight.toInt()
        assistantTeacherBorderParam?.width = assistantTeacherContainerParam?.width!!
        // The border height is derived from its own width at 4:3 rather than copied from the
        // container.
        assistantTeacherBorderParam?.height = assistantTeacherBorderParam?.width!! * 3 / 4
        //设置VideoContainer宽高
        val mCenter = ScreenDisplayUtil.dip2px(mContext, 10f)
        // The video container spans the left video, a 10dp gap and the right column; its height
        // follows the left video.
        mVideoContainerParam?.width = leftContainerParam?.width!! + mCenter + (assistantTeacherBorderParam?.width!!)
        mVideoContainerParam?.height = leftContainerParam?.height!!
    }

    private fun setSmallClassHeightStyle(
        mLeftVideoHeight: Float,
        mLeftVideoWidth: Float,
        mMarginDiff: Int
    ) {
        //右侧视频高度为左侧高度的五分之二 宽高比4:3
        val mLeftVideoLimitWidth = 4 * (2 * mLeftVideoHeight / 5) / 3
        // Example: a 1368x1026 left video gives a right box 410.4 high and 547.2 wide;
        // 1368+90+547.2 = 2005.2 exceeds a 1920 screen, so the else branch fills the remaining 462
        // px at 4:3, about 346 px high.
        val allLimitWidth = mLeftVideoWidth + mMarginDiff + mLeftVideoLimitWidth
        //设置左侧视频区域宽高
        mainTeacherParam?.width = mLeftVideoWidth.toInt()
        mainTeacherParam?.height = mLeftVideoHeight.toInt()
        //设置mainTeacherContainer的宽高
        mainTeacherContainerParam?.width = mainTeacherParam?.width!!
        mainTeacherContainerParam?.height = mainTeacherParam?.height!!
        leftContainerParam?.width = mainTeacherContainerParam?.width!!
        leftContainerParam?.height = mainTeacherContainerParam?.height!!
        val mAssistantTeacherBorderWidth: Float
        val mAssistantTeacherBorderHeight: Float
        //总宽度小于屏幕宽度则左右有留边
        if (allLimitWidth < mScreenWidth) {
            Log.e("test", "小班半屏--高度为准--左右有留边")
            mAssistantTeacherBorderWidth = mLeftVideoLimitWidth
            mAssistantTeacherBorderHeight = 2 * mLeftVideoHeight / 5
            //设置右侧区域宽高
            assistantTeacherContainerParam?.width = mAssistantTeacherBorderWidth.toInt()
            assistantTeacherContainerParam?.height = mAssistantTeacherBorderHeight.toInt()
        } else {
            //右侧视频按照剩余空间宽度 4:3等比填充
            Log.e("test", "小班半屏--高度为准--左右无留边")
            val mAssistantTeacherContainerWidth =
                (mScreenWidth - ScreenDisplayUtil.dip2px(mContext, 30f)) - leftContainerParam?.width!!
            val mAssistantTeacherContainerHeight = 3 * mAssistantTeacherContainerWidth / 4
            assistantTeacherContainerParam?.width = mAssistantTeacherContainerWidth.toInt()
            assistantTeacherContainerParam?.height = mAssistantTeacherContainerHeight.toInt()
        }

        //设置assistantTeacherBorder宽高
        assistantTeacherBorderParam?.width = assistantTeacherContainerParam?.width!!
        // The border copies the container size in both branches, so the video-container width
        // below uses the final right width.
        assistantTeacherBorderParam?.height = assistantTeacherContainerParam?.height!!
        //设置VideoContainer宽高
        val mCenter = ScreenDisplayUtil.dip2px(mContext, 10f)
        mVideoContainerParam?.width = leftContainerParam?.width!! + mCenter+(assistantTeacherBorderParam?.width!!)
        mVideoContainerParam?.height = leftContainerParam?.height!!
    }

    /** 小班全屏布局 */
    fun setSmallClassFullScreen() {
        //满屏 卡片圆角增大 Container也增大
        mainTeacherContainer.background =
            ContextCompat.getDrawable(mContext, R.drawable.newlive_shape_class_bg12)
        Tools.setViewRadius(mainTeacher, 12f)
        Tools.setViewRadius(mainTeacherContainer, 12f)
        // Width 0 collapses the top-right box in full-screen.
        rightTopContainerParam?.width = 0

        rightChatContainerParam?.addRule(RelativeLayout.END_OF, 0)
        // Reverses the half-screen rules: the chat panel now aligns its end with the left
        // container, over the video instead of beside it.
        rightChatContainerParam?.addRule(RelativeLayout.ALIGN_END, R.id.leftContainer)

        rightChatContainer.onSmallClassFullScreen()

        //依据全屏范围重新布置 宽高比16:9
        val leftContainerWidth = (mScreenWidth - ScreenDisplayUtil.dip2px(mContext, 38f)).toFloat()
        val leftContainerHeight = 9 * leftContainerWidth / 16
        // The width-first frame is the screen width minus 38dp at 16:9. If its height exceeds the
        // display height, the frame is rebuilt from the screen height minus 30dp. Example at 3 px
        // per dp: 2400 minus 114 gives 2286 wide and 1285.9 high. That is above 1080, so the frame
        // becomes 990 high and 1760 wide.
        if (leftContainerHeight > ScreenDisplayUtil.getDisplayHeight(mContext as Activity?)) {
            Log.e("test", "小班全屏--高度为准")
            val limitLeftContainerHeight =
                (mScreenHeight - ScreenDisplayUtil.dip2px(mContext, 30f)).toFloat()
            val limitleftContainerWidth = 16 * limitLeftContainerHeight / 9
            //设置mainTeacher宽高
            mainTeacherParam?.width = limitleftContainerWidth.toInt()
            mainTeacherParam?.height = limitLeftContainerHeight.toInt()
            //设置mainTeacherContainer宽高
            mainTeacherContainerParam?.width = limitleftContainerWidth.toInt()
            mainTeacherContainerParam?.height = limitLeftContainerHeight.toInt()
        } else {
            //设置mainTeacher宽高
            Log.e("test", "小班全屏--宽度为准")
            mainTeacherParam?.width = leftContainerWidth.toInt()
            mainTeacherParam?.height = leftContainerHeight.toInt()
            //设置mainTeacherContainer宽高
            mainTeacherContainerParam?.width = mainTeacherParam?.width!!
            mainTeacherContainerParam?.height = mainTeacherParam?.height!!
        }

        leftContainerParam?.width = mainTeacherContainerParam?.width!!
        leftContainerParam?.height = mainTeacherContainerParam?.height!!
        // The video container shrinks to the main video alone because the right column is
        // collapsed.
        mVideoContainerParam?.width = mainTeacherContainerParam?.width!!
        mVideoContainerParam?.height = mainTeacherContainerParam?.height!!
        // The chat panel is 208dp wide and half the main video's height, inset 16dp from the
        // bottom and 10dp from the end.
        rightChatContainerParam?.width = ScreenDisplayUtil.dip2px(mContext, 208f)
        rightChatContainerParam?.height = mainTeacherParam?.height!! / 2
        rightChatContainerParam?.bottomMargin = ScreenDisplayUtil.dip2px(mContext, 16f)
        rightChatContainerParam?.marginEnd = ScreenDisplayUtil.dip2px(mContext, 10f)
    }

}
