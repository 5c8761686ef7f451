/*
 * Provides an overlay view that covers the video area and shows an icon and a caption for states
 * such as camera closed, loading, live ended, playback and network loss. At construction it
 * inflates its layout and styles the background, caption colour and icon size from the room mode.
 * The public methods then swap the icon, text and visibility. Each method reads the RoomModel
 * singleton when it is called, so room mode and live status must already be set. Visibility works
 * on two levels, the view itself and the inner rootCover, and most methods change only rootCover.
 */
package com.soldador.newgrouplive.ui.room.cover

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.utils.ScreenDisplayUtil

import kotlinx.android.synthetic.main.newlive_assistant_cover_layout.view.*

class AssistantCover : ConstraintLayout {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Inflating with this as root attaches the layout's views as children, so rootCover,
        // imgAssistant and mTxtAssistant can be used only after this call.
        LayoutInflater.from(context)
            .inflate(R.layout.newlive_assistant_cover_layout, this)
        val roomModel = RoomModel.getInstance()
        if (roomModel.roomMode.isBigClass()) {
            rootCover?.background =
                ContextCompat.getDrawable(context, R.drawable.newlive_shape_class_bg9)
            mTxtAssistant.setTextColor(resources.getColor(R.color.newlive_color_999999))
        } else {
            rootCover?.background =
                ContextCompat.getDrawable(context, R.drawable.newlive_smallclass_cover_8dp)
            mTxtAssistant.setTextColor(resources.getColor(R.color.newlive_color_80FFFFFF))
            // A bare float passed to textSize is read as sp, so the caption is 10sp in small-class
            // rooms.
            mTxtAssistant.textSize = 10f
            // The image's params are changed in place before the first layout, so the 32dp square
            // applies when the view is first measured.
            val layoutParams = imgAssistant.layoutParams
            layoutParams.height = ScreenDisplayUtil.dip2px(context, 32f)
            layoutParams.width = ScreenDisplayUtil.dip2px(context, 32f)
        }
    }

    // Changes only the icon and text, never visibility; UN_LIVE gets the camera-closed pair and
    // any other status gets the video-loading pair.
    fun onBigClassStyle() {
        val roomModel = RoomModel.getInstance()
        if (LiveStatusMode.UN_LIVE == roomModel.liveStatusMode) {
            imgAssistant?.setImageResource(R.drawable.ic_camera_close)
            mTxtAssistant?.text = resources.getString(R.string.newlive_teacher_not_open_camera)
        } else {
            imgAssistant?.setImageResource(R.drawable.ic_assert_loading)
            mTxtAssistant?.text = resources.getString(R.string.newlive_video_loading)
        }
    }

    fun onSmallClassStyle() {
        val roomModel = RoomModel.getInstance()
        if (LiveStatusMode.UN_LIVE == roomModel.liveStatusMode) {
            imgAssistant?.setImageResource(R.drawable.icon_camera_close_small)
            mTxtAssistant?.text = resources.getString(R.string.newlive_teacher_not_open_camera)
        } else {
            imgAssistant?.setImageResource(R.drawable.ic_assert_loading_small)
            mTxtAssistant?.text = resources.getString(R.string.newlive_video_loading)
        }
    }

    // true hides only rootCover, and the outer view keeps its visibility; false shows rootCover
    // and replaces any earlier caption with the generic loading text.
    fun hideAssistBg(isTrue: Boolean) {
        if (isTrue) {
            rootCover?.visibility = GONE
        } else {
            rootCover?.visibility = VISIBLE
            val roomModel = RoomModel.getInstance()
            if (roomModel.roomMode.isBigClass()) {
                imgAssistant?.setImageResource(R.drawable.ic_assert_loading)
                mTxtAssistant?.text = resources.getString(R.string.newlive_loading)
            } else {
                imgAssistant?.setImageResource(R.drawable.ic_assert_loading_small)
                mTxtAssistant?.text = resources.getString(R.string.newlive_loading)
            }
        }
    }

    // Both visibility levels are forced on because earlier calls may have hidden either one; the
    // small-class branch shows the caption again, which netConnect can leave hidden.
    fun liveEnd() {
        visibility = VISIBLE
        rootCover?.visibility = VISIBLE
        val roomModel = RoomModel.getInstance()
        if (roomModel.roomMode.isBigClass()) {
            imgAssistant?.setImageResource(R.drawable.icon_big_live_end)
            mTxtAssistant?.visibility = GONE
        } else {
            imgAssistant?.setImageResource(R.drawable.icon_camera_close_small)
            mTxtAssistant?.text = resources.getString(R.string.newlive_teacher_close_camera)
            mTxtAssistant?.visibility = VISIBLE
        }
    }

    /**
     * 须在房间信息获取后调用
     */
    fun showLoadingStatusIcon() {
        val roomModel = RoomModel.getInstance()
        // When siteLive is false, nothing on the cover changes.
        if (roomModel.siteLive) {
            // Comparing with == true makes a null roomStatus count as not ended, so the loading
            // state is shown.
            if (roomModel.roomStatus?.isLiveEnd() == true) {
                liveEnd()
            } else {
                hideAssistBg(false)
            }
        }
    }

    fun setPlayBackStyle() {
        // The transparent colour replaces the drawable set in initView, so playback shows no
        // background shape.
        rootCover?.setBackgroundColor(resources.getColor(R.color.newlive_transparent))
        imgAssistant?.visibility = VISIBLE
        mTxtAssistant?.visibility = VISIBLE
        hideAssistBg(false)
        // This must come after hideAssistBg(false), which sets the loading string; otherwise that
        // string would overwrite the playback text.
        mTxtAssistant.text = "视频加载中"
        this.visibility = VISIBLE
    }

    // Offline shows the loading overlay, and going back online hides only rootCover; in
    // small-class rooms the caption stays hidden until liveEnd or setPlayBackStyle makes it
    // visible again.
    fun netConnect(isNetConnect: Boolean) {
        val roomModel = RoomModel.getInstance()
        if (roomModel.roomMode.isBigClass()) {
            if (!isNetConnect) {
                this.visibility = VISIBLE
                rootCover?.visibility = VISIBLE
                imgAssistant?.setImageResource(R.drawable.ic_assert_loading)
                mTxtAssistant?.text = resources.getString(R.string.newlive_loading)
            } else {
                rootCover?.visibility = GONE
            }
        } else {
            if (!isNetConnect) {
                this.visibility = VISIBLE
                rootCover?.visibility = VISIBLE
                imgAssistant?.setImageResource(R.drawable.ic_assert_loading_small)
                mTxtAssistant?.visibility = GONE
            } else {
                rootCover?.visibility = GONE
            }
        }
    }
}
