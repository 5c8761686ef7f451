/*
 * Sizes the panes of a large-class live screen by writing the screen metrics and layout params
 * held in NewLiveBaseLayoutHelper: a left teacher video (leftContainer and mainTeacher), a
 * top-right box and a chat panel inside the video container. Half-screen mode picks height-led or
 * width-led sizing, then hangs the chat panel below the top-right box, to the right of the video.
 * Full-screen mode collapses the top-right box, fits the video at 16:9 and floats the chat panel
 * over the video's end edge with 16dp margins. The layout params must be non-null, because the !!
 * reads throw otherwise.
 */
package com.soldador.newgrouplive.ui.activity.helper.live

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.utils.ScreenDisplayUtil

class NewLiveBigClassLayoutHelper : NewLiveBaseLayoutHelper() {

    //大班半屏布局
    fun setBigClassHalfScreen() {
        mainTeacher.background = ColorDrawable((Color.parseColor("#E9E9E9")))
        rightTopContainer.background = ColorDrawable((Color.parseColor("#E9E9E9")))
        // END_OF places the chat panel to the right of leftContainer, and ALIGN_END with 0 clears
        // the rule that setBigClassFullScreen adds, so switching modes leaves only one horizontal
        // anchor.
        rightChatContainerParam?.addRule(RelativeLayout.END_OF, R.id.leftContainer)
        rightChatContainerParam?.addRule(RelativeLayout.ALIGN_END, 0)
        // When mVideoHeight is taller than the screen, the layout is fitted to mScreenHeight;
        // otherwise the container spans the width at mVideoHeight.
        if (mVideoHeight > mScreenHeight) {
            setBigClassHeightParam()
        } else {
            setBigClassWidthParam()
        }
        teacherCoverContainer.onBigClassHalfScreen()
        assistantTeacherCover.onBigClassStyle()
        rightChatContainer.onBigClassHalfScreen()
        // This must run after the branch above, which sets rightTopContainerParam; the chat panel
        // takes the top-right box's width and starts below it through a top margin equal to that
        // box's height.
        rightChatContainerParam?.width = rightTopContainerParam?.width!!
        rightChatContainerParam?.height = RelativeLayout.LayoutParams.MATCH_PARENT
        rightChatContainerParam?.topMargin = rightTopContainerParam?.height!!
        rightChatContainerParam?.bottomMargin = 0
        rightChatContainerParam?.marginEnd = 0
        // The chat content height is the video container height minus that top margin, so with the
        // 1080-high container and 120-high box from the example below it is 960.
        rightChatContainer.setChatContainerParam(
            rightTopContainerParam?.width!!,
            mVideoContainerParam?.height!! - rightChatContainerParam?.topMargin!!
        )
    }

    //大班全屏布局
    fun setBigClassFullScreen() {
        mainTeacher.background = ColorDrawable((Color.parseColor("#35393E")))
        rightTopContainer.background = ColorDrawable((Color.parseColor("#35393E")))
        teacherCoverContainer.onBigClassFullScreen()
        rightChatContainer.onBigClassFullScreen()
        // A zero width collapses the top-right box, and the anchor swap below pins the chat panel
        // to leftContainer's end edge so it lies over the video instead of beside it.
        rightTopContainerParam?.width = 0
        rightChatContainerParam?.addRule(RelativeLayout.END_OF, 0)
        rightChatContainerParam?.addRule(RelativeLayout.ALIGN_END, R.id.leftContainer)
        // Comparing the 16:9 height of the full width with the screen height picks the limiting
        // side: on 2400x1080, 1350 > 1080, so the video is 1920x1080 with 480px spare across; on
        // 2048x1536, 1152 ≤ 1536, so it spans the width at 1152 high.
        if (mScreenWidth * 9 / 16f > mScreenHeight) {
            Log.e("test", "大班全屏--高度为准--左右留边")
            val videoWidth = mScreenHeight * 16 / 9
            mVideoContainerParam?.width = videoWidth.toInt()
            mVideoContainerParam?.height = mScreenHeight.toInt()
            leftContainerParam?.width = videoWidth.toInt()
            leftContainerParam?.height = mScreenHeight.toInt()
            mainTeacherParam?.width = videoWidth.toInt()
            mainTeacherParam?.height = mScreenHeight.toInt()
            // The chat panel is 208dp wide with 16dp bottom and end margins; its height is half
            // the video height on a pad and 40% elsewhere, e.g. 432 for a 1080-high video on a
            // phone.
            rightChatContainerParam?.width = ScreenDisplayUtil.dip2px(mContext, 208f)
            rightChatContainerParam?.height = if (ScreenDisplayUtil.isPad(mContext))
                mainTeacherParam?.height!! / 2
            else
                mainTeacherParam?.height!! * 4 / 10
            rightChatContainerParam?.bottomMargin = ScreenDisplayUtil.dip2px(mContext, 16f)
            rightChatContainerParam?.marginEnd = ScreenDisplayUtil.dip2px(mContext, 16f)
        } else {
            Log.e("test", "大班全屏--宽度为准--上下留边")
            val videoHeight = mScreenWidth * 9 / 16f
            mVideoContainerParam?.width = ViewGroup.LayoutParams.MATCH_PARENT
            mVideoContainerParam?.height = videoHeight.toInt()
            leftContainerParam?.width = ViewGroup.LayoutParams.MATCH_PARENT
            leftContainerParam?.height = videoHeight.toInt()
            mainTeacherParam?.width = ViewGroup.LayoutParams.MATCH_PARENT
            mainTeacherParam?.height = videoHeight.toInt()
            rightChatContainerParam?.width = ScreenDisplayUtil.dip2px(mContext, 208f)
            rightChatContainerParam?.height = if (ScreenDisplayUtil.isPad(mContext))
                mainTeacherParam?.height!! / 2
            else
                mainTeacherParam?.height!! * 4 / 10
            rightChatContainerParam?.bottomMargin = ScreenDisplayUtil.dip2px(mContext, 16f)
            rightChatContainerParam?.marginEnd = ScreenDisplayUtil.dip2px(mContext, 16f)
        }
    }

    /**
     * Fits the 4:3 teacher video to the screen height and needs room beside it for a 4:3 box two
     * fifths of that height, so teacherWidth is their total: at 2400x1080 that is 1440 + 576 =
     * 2016, which fits, so the else branch uses a 576x432 box in a 2016-wide container.
     */
    fun setBigClassHeightParam() {
        val teacherWidth = mScreenHeight * 4 / 3 + mScreenHeight / 5 * 2 * 4 / 3
        if (teacherWidth > mScreenWidth) {
            // chatWidth is the height of a 4:3 box filling the leftover width, and chatHeight is
            // two fifths of mVideoHeight; at 1600x1080 with mVideoHeight 1200 these are 120 and
            // 480, so the else branch keeps a 160x120 box and a full-width container.
            val chatWidth = ((mScreenWidth - mScreenHeight * 4 / 3) * 3 / 4).toInt()
            val chatHeight = (mVideoHeight * 2 / 5).toInt()
            // When the leftover box would be taller than chatHeight, the box height is capped at
            // chatHeight and the container shrinks to the teacher width plus the box width.
            if (chatWidth > chatHeight) {
                Log.e("test", "大班半屏--高度为准--左右有留边")
                //按3:4的比例由高度得到宽度
                val width = chatHeight * 3 / 4
                mVideoContainerParam?.width = (width + mScreenHeight * 4 / 3).toInt()
                mVideoContainerParam?.height = mScreenHeight.toInt()
                rightTopContainerParam?.width = width
                rightTopContainerParam?.height = chatHeight
            } else {
                Log.e("test", "大班半屏--高度为准--左右无留边")
                mVideoContainerParam?.width = ViewGroup.LayoutParams.MATCH_PARENT
                mVideoContainerParam?.height = mScreenHeight.toInt()
                rightTopContainerParam?.width = (mScreenWidth - mScreenHeight * 4 / 3).toInt()
                rightTopContainerParam?.height = chatWidth
            }
            leftContainerParam?.width = (mScreenHeight * 4 / 3).toInt()
            leftContainerParam?.height = mScreenHeight.toInt()
            mainTeacherParam?.width = (mScreenHeight * 4 / 3).toInt()
            mainTeacherParam?.height = mScreenHeight.toInt()
        } else {
            Log.e("test", "大班半屏--高度为准--左右有留边")
            mVideoContainerParam?.width = teacherWidth.toInt()
            mVideoContainerParam?.height = mScreenHeight.toInt()
            leftContainerParam?.width = (mScreenHeight * 4 / 3).toInt()
            leftContainerParam?.height = mScreenHeight.toInt()
            mainTeacherParam?.width = (mScreenHeight * 4 / 3).toInt()
            mainTeacherParam?.height = mScreenHeight.toInt()
            rightTopContainerParam?.width = ((mScreenHeight / 5) * 2 * 4 / 3).toInt()
            rightTopContainerParam?.height = ((mScreenHeight / 5) * 2).toInt()
        }
    }

    /**
     * The container spans the full width at mVideoHeight, the teacher takes 4:3 of that height and
     * the top-right box gets the rest; e.g. 2048 wide with mVideoHeight 1200 gives a 1600-wide
     * teacher and a 448x336 box.
     */
    fun setBigClassWidthParam() {
        Log.e("test", "大班半屏--宽度为准--上下留边")
        mVideoContainerParam?.width = ViewGroup.LayoutParams.MATCH_PARENT
        mVideoContainerParam?.height = mVideoHeight.toInt()
        val width = mVideoHeight * 4 / 3
        mainTeacherParam?.width = width.toInt()
        mainTeacherParam?.height = mVideoHeight.toInt()
        leftContainerParam?.width = mainTeacherParam?.width!!
        leftContainerParam?.height = mainTeacherParam?.height!!

        //按4:3的比例由宽度得到高度
        val chattWidth = mScreenWidth - width
        rightTopContainerParam?.width = chattWidth.toInt()
        rightTopContainerParam?.height = (chattWidth * 3 / 4).toInt()
    }
}
