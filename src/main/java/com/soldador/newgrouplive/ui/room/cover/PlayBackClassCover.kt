/*
 * A cover view laid over class playback that shows either a loading animation or a no-network
 * message. initView inflates the layout and styles the background and hint text by the room mode
 * and the siteLive flag from RoomModel. setPlayBackStyle hides the cover container and starts
 * loading. After that, showLoading and netConnect switch the loading and error panels on this same
 * view, so the last call decides which panel shows.
 */
package com.soldador.newgrouplive.ui.room.cover

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.Mode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.Tools
import kotlinx.android.synthetic.main.newlive_mainteacher_playback_cover_layout.view.*

class PlayBackClassCover : ConstraintLayout {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.newlive_mainteacher_playback_cover_layout, this)
        // Big-class rooms change only one thing from the layout's styling: with siteLive the root
        // gets a flat grey chat drawable, otherwise only the hint text turns grey. Small-class
        // rooms get the 8dp cover background and translucent white text.
        if (RoomModel.getInstance().roomMode == Mode.BIG_CLASS) {
            if (RoomModel.getInstance().siteLive) {
                rootCover?.background = Tools.getChatDrawable(context, Color.parseColor("#E9E9E9"), 0F)
            } else {
                tvLiveNotStart?.setTextColor(Color.parseColor("#656D77"))
            }
        } else {
            rootCover?.background =
                ContextCompat.getDrawable(context, R.drawable.newlive_smallclass_cover_8dp)
            tvLiveNotStart?.setTextColor(resources.getColor(R.color.newlive_color_80FFFFFF))
        }
        if (lav_load_failed?.isHardwareAccelerated == false) {
        }
        // The load-failed animation is assigned here, but this class never plays it.
        lav_load_failed?.setAnimation("newlive_small_class_load_failed.json")
        if (lav_playback_loading?.isHardwareAccelerated == false){
        }
    }

    // Non-big-class rooms get the small-class background again, but showLoading(true) at the end
    // then replaces it with a transparent background.
    fun setPlayBackStyle() {
        val mode =RoomModel.getInstance().roomMode
        if (!mode.isBigClass()) {
            rootCover?.background = ContextCompat.getDrawable(context, R.drawable.newlive_smallclass_cover_8dp)
        }
        coverContainer?.visibility = View.GONE
        showLoading(true)
    }

    // With true, the cover becomes visible with the loading panel shown and the error panel
    // hidden, the loading animation starts and the root turns transparent. With false, the whole
    // cover is hidden and the animation is cancelled.
    fun showLoading(isShow: Boolean) {
        if (isShow) {
            this.visibility = View.VISIBLE
            ll_netWorkError?.visibility = View.GONE
            loadView?.visibility = View.VISIBLE
            ll_small_loadingView?.setBackgroundResource(R.drawable.newlive_small_class_err_bg)
            palyback_loading_text?.setTextColor(resources.getColor(R.color.white))
            lav_playback_loading.playAnimation()
            rootCover?.setBackgroundResource(R.color.newlive_transparent)
        } else {
            this.visibility = View.GONE
            loadView.visibility = View.GONE
            lav_playback_loading.cancelAnimation()
        }
    }

    // With false, the cover shows only the error panel and styles the message: white text, the
    // error background, dip2px(12f) padding on all four sides, a cloud icon on the left with
    // dip2px(4f) spacing, and 12sp text. With true, only the error panel is hidden; the visibility
    // of the cover and the loading panel stays as it was.
    fun netConnect(isNetConnect: Boolean) {
        if (isNetConnect) {
            ll_netWorkError.visibility = View.GONE
        } else {
            this.visibility = View.VISIBLE
            loadView?.visibility = View.GONE
            ll_netWorkError?.visibility = View.VISIBLE

            rootCover?.setBackgroundResource(R.color.newlive_transparent)
            tv_network_error.setTextColor(resources.getColor(R.color.white))
            tv_network_error.background = ContextCompat.getDrawable(context, R.drawable.newlive_small_class_err_bg)
            tv_network_error?.text = resources.getString(R.string.newlive_net_not_connect)
            val padding = ScreenDisplayUtil.dip2px(context, 12f)

            tv_network_error.setPadding(padding, padding, padding, padding)

            val cloudDrawable = ContextCompat.getDrawable(context, R.drawable.newlice_small_class_nonet)
            tv_network_error.setCompoundDrawablesWithIntrinsicBounds(cloudDrawable, null, null, null)
            tv_network_error.compoundDrawablePadding = ScreenDisplayUtil.dip2px(context, 4f)
            tv_network_error.textSize = 12f
        }
    }
}
