/*
 * Sizes the large-class playback screen by writing widths, heights, margins and RelativeLayout
 * rules into the video, left, main-teacher, right-top and chat layout params held by the base
 * helper. The half-screen entry compares the video height with the screen height to pick a
 * height-driven or width-driven sizing pass. It then builds the chat area from the right-top size
 * that pass wrote, so the pass must run first. The full-screen entry hides the right-top area and
 * floats a fixed-size chat panel over a 16:9 main-teacher view.
 */
package com.soldador.newgrouplive.ui.activity.helper.playback

import android.content.Context
import android.util.Log
import android.widget.RelativeLayout
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.utils.ScreenDisplayUtil

class PlayBackBigClassLayoutHelper : PlayBackBaseLayoutHelper() {
    /**
     * 大班课半屏布局
     */
    fun setBigClassHalfScreen() {
        // In half screen the chat sits after the left container. A subject of 0 clears the
        // ALIGN_END rule that full screen sets, so the two rules never apply together.
        rightChatContainerParam?.addRule(RelativeLayout.END_OF, R.id.leftContainer)
        rightChatContainerParam?.addRule(RelativeLayout.ALIGN_END, 0)
        if (mVideoHeight > mScreenHeight) {
            setBigClassHeightParam()
        } else {
            setBigClassWidthParam()
        }
        //右侧聊天布局
        rightChatContainer.onBigClassHalfScreen()
        // Reads the right-top size written by the sizing pass above, so the chat column sits
        // directly under the right-top tile at the same width.
        rightChatContainerParam?.width = rightTopContainerParam!!.width
        rightChatContainerParam?.height = RelativeLayout.LayoutParams.MATCH_PARENT
        rightChatContainerParam?.topMargin = rightTopContainerParam?.height!!
        rightChatContainerParam?.bottomMargin = 0
        rightChatContainerParam?.marginEnd = 0
        // The chat height is the video container height minus the tile height. Both sizing passes
        // set a pixel height on the video container rather than MATCH_PARENT, so this subtraction
        // is a real size.
        rightChatContainer.setChatContainerParam(rightTopContainerParam!!.width, (mVideoContainerParam!!.height - rightChatContainerParam!!.topMargin))
    }

    /**
     * 大班课半屏--高度为准
     */
    private fun setBigClassHeightParam() {
        // The main teacher is 4:3 at full screen height, and the side tile is 4:3 at two fifths of
        // that height. With a height of 900 this gives 1200 + 480 = 1680 total width.
        val mainTeacherWidth = (mScreenHeight * 4f / 3f)
        val mainTeacherBottomHeight = (mScreenHeight / 5f * 2f)
        val rightTopBottomWidth = (mainTeacherBottomHeight * 4f / 3f)
        val screenWidth = mainTeacherWidth + rightTopBottomWidth
        // If the screen is only 1600 wide, the tile gets the leftover 400 of width, which makes it
        // 300 tall.
        if (screenWidth > mScreenWidth) {
            //大班半屏，高度为准，总宽度超出屏幕
            val rightTopWidth = (mScreenWidth - mainTeacherWidth)
            val rightTopHeight = (rightTopWidth * 3f / 4f).toInt()
            val rightVideoHeight = (mVideoHeight * 2f / 5f).toInt()
            // If the leftover tile would be taller than two fifths of the video height, the tile
            // is capped at that height and its width is three quarters of it, with integer
            // division. For a video height of 700 the cap is 280, the width is 210 and the
            // container is 1410.
            if (rightTopHeight > rightVideoHeight) {
                Log.e("test", "大班半屏--高度为准--左右有留边")
                //右侧老师和学生裁剪
                val rightVideoWidth = rightVideoHeight * 3 / 4
                mVideoContainerParam?.width = (rightVideoWidth + mainTeacherWidth).toInt()
                mVideoContainerParam?.height = mScreenHeight.toInt()
                rightTopContainerParam?.width = rightVideoWidth
                rightTopContainerParam?.height = rightVideoHeight
            } else {
                Log.e("test", "大班半屏--高度为准--左右无留边")
                // Otherwise the tile takes all of the leftover width, and the container fills the
                // screen width.
                mVideoContainerParam?.width = RelativeLayout.LayoutParams.MATCH_PARENT
                mVideoContainerParam?.height = mScreenHeight.toInt()
                rightTopContainerParam?.width = rightTopWidth.toInt()
                rightTopContainerParam?.height = rightTopHeight
            }
            leftContainerParam?.width = mainTeacherWidth.toInt()
            leftContainerParam?.height = mScreenHeight.toInt()
            mainTeacherParam?.width = mainTeacherWidth.toInt()
            mainTeacherParam?.height = mScreenHeight.toInt()
        } else {
            //大班半屏，高度为准，左右有留边
            Log.e("test", "大班半屏--高度为准--左右有留边")
            // When everything fits, the container shrinks to the summed width, which leaves
            // margins at the sides.
            mVideoContainerParam?.width = screenWidth.toInt()
            mVideoContainerParam?.height = mScreenHeight.toInt()
            leftContainerParam?.width = mainTeacherWidth.toInt()
            leftContainerParam?.height = mScreenHeight.toInt()
            mainTeacherParam?.width = mainTeacherWidth.toInt()
            mainTeacherParam?.height = mScreenHeight.toInt()
            rightTopContainerParam?.width = rightTopBottomWidth.toInt()
            rightTopContainerParam?.height = mainTeacherBottomHeight.toInt()
        }
    }

    /**
     * 大班半屏--宽度为准
     */
    private fun setBigClassWidthParam() {
        //大班半屏，宽度为准，上下有留边
        Log.e("test", "大班半屏--宽度为准--上下留边")
        // The container fills the screen width, and its height follows the video height, which
        // here does not exceed the screen height.
        mVideoContainerParam?.width = RelativeLayout.LayoutParams.MATCH_PARENT
        mVideoContainerParam?.height = mVideoHeight.toInt()
        val mainTeacherWidth = (mVideoHeight * 4f / 3f).toFloat()
        mainTeacherParam?.width = mainTeacherWidth.toInt()
        mainTeacherParam?.height = mVideoHeight.toInt()
        leftContainerParam?.width = mainTeacherParam!!.width
        leftContainerParam?.height = mainTeacherParam!!.height
        // The right-top tile takes the width the 4:3 teacher leaves and keeps a 4:3 shape. With a
        // width of 1600 and a video height of 800, the teacher is 1066 and the tile is 533 x 400.
        val rightTopWidth = mScreenWidth - mainTeacherWidth
        rightTopContainerParam?.width = rightTopWidth.toInt()
        rightTopContainerParam?.height = (rightTopWidth * 3f / 4f).toInt()
    }

    //大班全屏布局
    fun setBigClassFullScreen() {
        rightChatContainer.onBigClassFullScreen()
        // A zero width hides the right-top tile in full screen.
        rightTopContainerParam?.width = 0
        // The chat moves from beside the left container to an overlay aligned with its end edge.
        rightChatContainerParam?.addRule(RelativeLayout.END_OF, 0)
        rightChatContainerParam?.addRule(RelativeLayout.ALIGN_END, R.id.leftContainer)
        val mainTeacherHeight = (mScreenWidth * 9f / 16f)
        // For a 2400x1080 screen, 1350 > 1080, so the layout is driven by height: the teacher is
        // 1920 wide and leaves margins at the sides.
        if (mainTeacherHeight > (mScreenHeight)) {
            //=========== 大班全屏、高度为准、左右留边===========
            Log.e("test", "大班全屏--高度为准--左右留边")
            val mainTeacherWidth = (mScreenHeight * 16f / 9f)
            mVideoContainerParam?.width = mainTeacherWidth.toInt()
            mVideoContainerParam?.height = mScreenHeight.toInt()
            leftContainerParam?.width = mainTeacherWidth.toInt()
            leftContainerParam?.height = mScreenHeight.toInt()
            mainTeacherParam?.width = mainTeacherWidth.toInt()
            mainTeacherParam?.height = mScreenHeight.toInt()
            //调整右侧聊天窗口大小，在教室中右侧高度
            rightChatContainerParam?.width = ScreenDisplayUtil.dip2px(mContext as Context, 208f)
            // The chat panel is a fixed 208 dp wide and half the teacher's height, inset 16 dp
            // from the bottom and 26 dp from the end.
            rightChatContainerParam?.height = mainTeacherParam!!.height / 2
            rightChatContainerParam?.bottomMargin = ScreenDisplayUtil.dip2px(mContext as Context, 16f)
            rightChatContainerParam?.marginEnd = ScreenDisplayUtil.dip2px(mContext as Context, 26f)

        } else {
            //============大班全屏、宽度为准、上下留边============
            Log.e("test", "大班全屏--宽度为准--上下留边")
            val mainTeacherHeightPrev = (mScreenWidth * 9f / 16f)
            // The teacher fills the width at 9/16 of the screen width in height, which leaves
            // margins above and below.
            mVideoContainerParam?.width = RelativeLayout.LayoutParams.MATCH_PARENT
            mVideoContainerParam?.height = mainTeacherHeightPrev.toInt()
            leftContainerParam?.width = RelativeLayout.LayoutParams.MATCH_PARENT
            leftContainerParam?.height = mainTeacherHeightPrev.toInt()
            mainTeacherParam?.width = RelativeLayout.LayoutParams.MATCH_PARENT
            mainTeacherParam?.height = mainTeacherHeightPrev.toInt()
            rightChatContainerParam?.width = ScreenDisplayUtil.dip2px(mContext as Context, 208f)
            rightChatContainerParam?.height = mainTeacherParam!!.height / 2
            rightChatContainerParam?.bottomMargin = ScreenDisplayUtil.dip2px(mContext as Context, 16f)
            rightChatContainerParam?.marginEnd = ScreenDisplayUtil.dip2px(mContext as Context, 26f)
        }
    }

}
