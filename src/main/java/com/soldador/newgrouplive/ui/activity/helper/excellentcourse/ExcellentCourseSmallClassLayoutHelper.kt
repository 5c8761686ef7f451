/*
 * Sizes and places the small-class live layout in two modes, half screen and full screen, by
 * rewriting layout params and screen sizes held by the base helper, then telling the teacher cover
 * and chat containers which mode is active. Half screen sets a 4:3 main teacher video beside a 4:3
 * assistant box. It picks height-led or width-led sizing depending on whether the height-led row
 * would overflow the screen width, and the tab and canvas then copy the assistant border size.
 * Full screen sizes a 16:9 main video and overlays the canvas on its bottom end corner. Each
 * public method clears the relative rules the other one adds.
 */
package com.soldador.newgrouplive.ui.activity.helper.excellentcourse

import android.app.Activity
import android.util.Log
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.ui.activity.helper.live.NewLiveBaseLayoutHelper
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.Tools

class ExcellentCourseSmallClassLayoutHelper : NewLiveBaseLayoutHelper() {

    /**
     * 小班半屏
     */
    fun setSmallClassHalfScreen() {
        //主讲老师视图
        Tools.setViewRadius(mainTeacher, 8F)
        mainTeacherContainer.background = ContextCompat.getDrawable(mContext, R.drawable.newlive_shape_class_8dp)
        Tools.setViewRadius(mainTeacherContainer, 8f)
        Tools.setViewRadius(assistantTeacherContainer, 8f)
        assistantTeacherBorder.background = ContextCompat.getDrawable(mContext, R.drawable.newlive_shape_class_8dp)
        Tools.setViewRadius(assistantTeacherBorder)
        //视频主容器
        leftContainerParam?.addRule(RelativeLayout.CENTER_HORIZONTAL, 0)
        leftContainerParam?.topMargin = 0
        //互动tab容器
        rightChatContainerParam?.addRule(RelativeLayout.END_OF, R.id.leftContainer)
        rightChatContainerParam?.addRule(RelativeLayout.ALIGN_END, 0)
        rightChatContainerParam?.addRule(RelativeLayout.ALIGN_BOTTOM, 0)
        rightChatContainerParam?.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        // Example: screen height 720 px and 18dp = 54 px at density 3 give a video 666 high and
        // 888 wide.
        val mLeftVideoHeight: Float =
            (mScreenHeight - ScreenDisplayUtil.dip2px(mContext, 18f)).toFloat()
        val mLeftVideoWidth: Float = 4 * mLeftVideoHeight / 3
        val mMarginDiff = ScreenDisplayUtil.dip2px(mContext, 30f)
        // The row needs the margin plus the video plus a right column of 154/466 of the video
        // width. With 888 and 90 px that is about 1271.5, so a 1280 px screen takes the height-led
        // path and a 1200 px screen the width-led one.
        if (mMarginDiff + mLeftVideoWidth + 154 * mLeftVideoWidth / 466 > mScreenWidth) {
            setSmallClassWidthStyle()
        } else {
            setSmallClassHeightStyle(mLeftVideoHeight, mLeftVideoWidth, mMarginDiff)
        }
        //右侧互动tab宽度
        rightTopContainerParam?.width = assistantTeacherBorderParam?.width!!
        rightTopContainerParam?.height = assistantTeacherBorderParam?.height!!
        rightTopContainerParam?.marginStart = ScreenDisplayUtil.dip2px(mContext, 10f)
        //右侧canvas与tab之间的间隔
        val mTabCanvasInterval = ScreenDisplayUtil.dip2px(mContext, 8f)
        //canvas主容器宽度
        rightChatContainerParam?.width = rightTopContainerParam?.width!!
        //canvas主容器高度
        rightChatContainerParam?.height = ViewGroup.LayoutParams.MATCH_PARENT
        //canvas主容器左间距
        rightChatContainerParam?.marginStart = ScreenDisplayUtil.dip2px(mContext, 10f)
        rightChatContainerParam?.marginEnd = 0
        //canvas主容器顶部间距
        rightChatContainerParam?.topMargin =
            rightTopContainerParam?.height!! + mTabCanvasInterval
        rightChatContainerParam?.bottomMargin = 0
        //老师头像相关处理
        teacherCoverContainer.onSmallClassHalfScreen()
        //canvas处理
        rightChatContainer.onSmallClassHalfScreen()
    }

    /**
     * 小班半屏--高度为准
     */
    private fun setSmallClassHeightStyle(
        mLeftVideoHeight: Float,
        mLeftVideoWidth: Float,
        mMarginDiff: Int
    ) {
        //右侧助教默认高度
        val mAssistantDefaultHeight = 2 * mLeftVideoHeight / 5
        //根据右侧助教默认高度，计算助教默认宽度
        val mAssistantDefaultWidth = 4 * mAssistantDefaultHeight / 3
        // Despite its name, this is the whole row width: video plus margin plus default assistant.
        // Example: 888 + 90 + 355.2 = 1333.2.
        val mAssistantWidth = mLeftVideoWidth + mMarginDiff + mAssistantDefaultWidth
        //左侧主讲老师主容器宽度
        mainTeacherParam?.width = mLeftVideoWidth.toInt()
        //左侧主讲老师主容器高度
        mainTeacherParam?.height = mLeftVideoHeight.toInt()
        //左侧主讲老师容器宽度
        mainTeacherContainerParam?.width = mainTeacherParam?.width!!
        //左侧主讲老师容器高度
        mainTeacherContainerParam?.height = mainTeacherParam?.height!!
        //视频主容器左侧宽度
        leftContainerParam?.width = mainTeacherContainerParam?.width!!
        //视频主容器左侧高度
        leftContainerParam?.height = mainTeacherContainerParam?.height!!
        // If the full row fits, the assistant keeps 2/5 of the video height at 4:3. Otherwise it
        // takes what is left after 30dp and the left container, e.g. 1280 - 90 - 888 = 302 wide
        // and about 226 high.
        if (mAssistantWidth < mScreenWidth) {
            Log.e("test", "小班半屏--高度为准--左右有留边")
            //右侧助教理论上的宽度
            assistantTeacherContainerParam?.width = mAssistantDefaultWidth.toInt()
            //右侧助教理论上的高度
            assistantTeacherContainerParam?.height = mAssistantDefaultHeight.toInt()
        } else {
            Log.e("test", "小班半屏--高度为准--左右无留边")
            //右侧助教实际上的宽度
            val mAssistantActualWidth =
                mScreenWidth - ScreenDisplayUtil.dip2px(mContext, 30f) - leftContainerParam?.width!!
            //右侧助教实际上的高度
            val mAssistantActualHeight = mAssistantActualWidth * 3 / 4
            assistantTeacherContainerParam?.width = mAssistantActualWidth.toInt()
            assistantTeacherContainerParam?.height = mAssistantActualHeight.toInt()
        }
        //右侧助教边框与助教视频容器间隔设定
        val mAssistantPadding = ScreenDisplayUtil.dip2px(mContext, 0f)
        //右侧助教边框宽度
        assistantTeacherBorderParam?.width = mAssistantPadding + assistantTeacherContainerParam?.width!!
        //右侧助教边框高度
        assistantTeacherBorderParam?.height = mAssistantPadding + assistantTeacherContainerParam?.height!!
        //左右容器间距
        val mInterval = ScreenDisplayUtil.dip2px(mContext, 10f)
        //视频主容器宽度
        val mMainContainerWidth =
            leftContainerParam?.width!! + mInterval + assistantTeacherBorderParam?.width!!
        // Video container width is left container plus 10dp plus border, and its height equals the
        // left container.
        mVideoContainerParam?.width = mMainContainerWidth
        //视频主容器高度
        mVideoContainerParam?.height = leftContainerParam?.height!!
    }

    /**
     * 小班半屏--宽度为准--上下有留边
     */
    private fun setSmallClassWidthStyle() {
        // The main video gets 466/667 of the screen width at 4:3, e.g. about 838 by 628 on 1200
        // px. The assistant takes the leftover width after 30dp, e.g. 1200 - 90 - 838 = 272 wide
        // and 204 high.
        Log.e("test", "小班半屏--宽度为准--高度留边")
        //左侧主讲老师主容器宽度
        mainTeacherParam?.width = (mScreenWidth / 667 * 466).toInt()
        //左侧主讲老师主容器高度
        mainTeacherParam?.height = mainTeacherParam?.width!! * 3 / 4
        //边框与视频容器的间隔
        val mMainTeacherContainerInterval = ScreenDisplayUtil.dip2px(mContext, 0f)
        //左侧主讲老师容器宽度
        mainTeacherContainerParam?.width = mainTeacherParam?.width!! + mMainTeacherContainerInterval
        //左侧主讲老师容器高度
        mainTeacherContainerParam?.height = mainTeacherParam?.height!!
        //视频主容器左侧宽度
        leftContainerParam?.width = mainTeacherContainerParam?.width!!
        //视频主容器左侧高度
        leftContainerParam?.height = mainTeacherContainerParam?.height!!
        //右侧助教理论上的宽度
        val assistantDefaultWidth =
            (mScreenWidth - ScreenDisplayUtil.dip2px(mContext, 30f) - mainTeacherContainerParam?.width!!).toFloat()
        //右侧助教理论上的高度
        val assistantDefaultHeight = assistantDefaultWidth * 3 / 4
        assistantTeacherContainerParam?.width = assistantDefaultWidth.toInt()
        assistantTeacherContainerParam?.height = assistantDefaultHeight.toInt()
        //右侧助教边框宽度与高度
        assistantTeacherBorderParam?.width = assistantTeacherContainerParam?.width!!
        // Border height is derived again from the border width at 3:4 rather than copied from the
        // container height.
        assistantTeacherBorderParam?.height = assistantTeacherBorderParam?.width!! * 3 / 4
        //主容器宽度
        val mInterval = ScreenDisplayUtil.dip2px(mContext, 10f)
        mVideoContainerParam?.width = leftContainerParam?.width!! + mInterval +
                assistantTeacherBorderParam?.width!!
        //主容器高度
        mVideoContainerParam?.height = leftContainerParam?.height!!
    }

    /**
     * 小班全屏
     */
    fun setSmallClassFullScreen() {
        //主讲老师视图
        mainTeacherContainer.background = ContextCompat.getDrawable(mContext, R.drawable.newlive_shape_class_bg12)
        Tools.setViewRadius(mainTeacher, 12F)
        Tools.setViewRadius(mainTeacherContainer, 12f)
        //右侧tab宽度
        rightTopContainerParam?.width = 0
        //右侧互动canvas对齐规则
        rightChatContainerParam?.addRule(RelativeLayout.END_OF, 0)
        // Anchors the canvas end and bottom to the left container so it overlays its corner. The
        // half-screen END_OF and parent-bottom rules are cleared first.
        rightChatContainerParam?.addRule(RelativeLayout.ALIGN_END, R.id.leftContainer)
        rightChatContainerParam?.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.leftContainer)
        rightChatContainerParam?.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
        //老师头像相关处理
        teacherCoverContainer.onSmallClassFullScreen()
        //canvas处理
        rightChatContainer.onSmallClassFullScreen()
        //设置主讲老师主视频宽度
        setSmallClassFullStyle()
        //右侧canvas主容器宽度--为互动问答面板的宽度
        rightChatContainerParam?.width = ScreenDisplayUtil.dip2px(mContext, 208f)
        //右侧canvas主容器高度--按主讲老师视频高度比例
        rightChatContainerParam?.height = if (ScreenDisplayUtil.isPad(mContext)) {
            // On a pad the canvas is half the video height, otherwise 40%. A 630 px video gives
            // 315 or 252.
            mainTeacherParam?.height!! / 2
        } else {
            mainTeacherParam?.height!! * 4 / 10
        }
        // Insets the overlaid canvas 16dp from the video's bottom and end edges.
        rightChatContainerParam?.bottomMargin = ScreenDisplayUtil.dip2px(mContext, 16f)
        rightChatContainerParam?.marginEnd = ScreenDisplayUtil.dip2px(mContext, 16f)
    }

    /**
     * 设置主讲老师视频大小
     */
    private fun setSmallClassFullStyle() {
        // Width-led first: screen width minus 38dp at 16:9. Example: 1280 - 114 = 1166 wide, about
        // 655.9 high.
        val mainTeacherContainerWidth = mScreenWidth - ScreenDisplayUtil.dip2px(mContext, 38f)
        val mainTeacherContainerHeight = 9F * mainTeacherContainerWidth / 16F
        // The cast throws if the context is not an Activity.
        val displayHeight = ScreenDisplayUtil.getDisplayHeight(mContext as Activity)
        // If the 16:9 height exceeds the display height, sizing switches to height-led: screen
        // height minus 30dp, width 16/9 of it. Example: 655.9 > 620 gives 720 - 90 = 630 high and
        // 1120 wide.
        if (mainTeacherContainerHeight > displayHeight) {
            Log.e("test", "小班全屏--高度为准")
            val mainTeacherContainerHeightTemp =
                (mScreenHeight - ScreenDisplayUtil.dip2px(mContext, 30f)).toFloat()
            val mainTeacherContainerWidthTemp = 16F * mainTeacherContainerHeightTemp / 9F
            //左侧主讲老师主容器宽度
            mainTeacherParam?.width = mainTeacherContainerWidthTemp.toInt()
            //左侧主讲老师主容器高度
            mainTeacherParam?.height = mainTeacherContainerHeightTemp.toInt()
            //左侧主讲老师容器宽度
            mainTeacherContainerParam?.width = mainTeacherContainerWidthTemp.toInt()
            //左侧主讲老师容器高度
            mainTeacherContainerParam?.height = mainTeacherContainerHeightTemp.toInt()
        } else {
            // The height fits, so the width-led sizes are used as computed.
            Log.e("test", "小班全屏--宽度为准")
            //左侧主讲老师主容器宽度
            mainTeacherParam?.width = mainTeacherContainerWidth.toInt()
            //左侧主讲老师主容器高度
            mainTeacherParam?.height = mainTeacherContainerHeight.toInt()
            //左侧主讲老师容器宽度
            mainTeacherContainerParam?.width = mainTeacherParam?.width!!
            //左侧主讲老师容器高度
            mainTeacherContainerParam?.height = mainTeacherParam?.height!!
        }
        //视频主容器左侧宽度
        leftContainerParam?.width = mainTeacherContainerParam?.width!!
        //视频主容器左侧高度
        leftContainerParam?.height = mainTeacherContainerParam?.height!!
        //主容器宽度
        mVideoContainerParam?.width = mainTeacherContainerParam?.width!!
        //主容器高度
        mVideoContainerParam?.height = mainTeacherContainerParam?.height!!
    }

}
