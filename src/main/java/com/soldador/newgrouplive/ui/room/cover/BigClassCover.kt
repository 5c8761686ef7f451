/*
 * A ConstraintLayout that covers the video area and switches between a cover image with status
 * text, a loading animation panel and a network error tip. The construction step inflates the
 * layout and styles it from the RoomModel singleton's room mode and siteLive flag. After that,
 * callers drive it through the status methods, which read RoomModel at call time and look up each
 * child view by id on every call. The loading path runs loadingIconIsShow(true), then
 * showSmallclassLoading, then startLoadAnimating, which depends on the animation asset set during
 * construction. Both network-tip methods return early while the live status is UN_LIVE.
 */
package com.soldador.newgrouplive.ui.room.cover

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.Mode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.Tools

class BigClassCover : ConstraintLayout {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    /**
     * Both constructors go through initView, so a cover built from XML gets the same children and
     * styling as one built in code.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    /**
     * 初始化view
     */
    private fun initView(context: Context) {

        // Inflates with this view as the root, so the children attach directly here and every
        // later findViewById depends on the ids in this layout.
        LayoutInflater.from(context).inflate(R.layout.newlive_mainteacher_cover_layout, this)

        // Styling is picked once from roomMode when the view is built. Afterwards only
        // onBigClassFullScreen and onBigClassHalfScreen restyle these views.
        if (RoomModel.getInstance().roomMode == Mode.BIG_CLASS) {
            // For a big class with siteLive, only the backgrounds are recoloured. Without
            // siteLive, only the two text colours change.
            if (RoomModel.getInstance().siteLive) {
                findViewById<FrameLayout>(R.id.rootCover)?.background = Tools.getChatDrawable(context, Color.parseColor("#E9E9E9"), 0f)
                findViewById<LinearLayout>(R.id.ll_default)?.background = Tools.getChatDrawable(context, Color.parseColor("#E9E9E9"), 0f)
            } else {
                findViewById<TextView>(R.id.tvLiveNotStart)?.setTextColor(Color.parseColor("#656D77"))
                findViewById<TextView>(R.id.tvNetErrorTip)?.setTextColor(Color.parseColor("#656D77"))
            }
        } else {
            // Other modes get the small-class not-started text and white text. The top margin is
            // zeroed only when the params really are RelativeLayout.LayoutParams; otherwise the
            // as? cast yields null and the margin is left alone.
            findViewById<TextView>(R.id.tvLiveNotStart)!!.text = context.resources.getString(R.string.newlive_live_small_class_not_start)
            findViewById<TextView>(R.id.tvLiveNotStart)?.setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.tvNetErrorTip)?.setTextColor(Color.WHITE)
            (findViewById<TextView>(R.id.tvLiveNotStart)!!.layoutParams as? RelativeLayout.LayoutParams)?.topMargin = 0
            //小班默认头像
            setSmallClassImage()
        }

        findViewById<LottieAnimationView>(R.id.lav_loading)?.isHardwareAccelerated
        // The asset is set here but not played. startLoadAnimating plays it later, so the loading
        // animation relies on this construction step.
        findViewById<LottieAnimationView>(R.id.lav_loading)?.setAnimation("newlive_small_class_loading.json")
    }

    /**
     * Full and half screen differ in the container background, the cover image and the text
     * colour. Both clear the root background to transparent, so the container background is what
     * shows.
     */
    fun onBigClassFullScreen() {
        findViewById<FrameLayout>(R.id.rootCover)?.background = ColorDrawable(Color.TRANSPARENT)
        findViewById<RelativeLayout>(R.id.coverContainer)?.background = ContextCompat.getDrawable(context, R.drawable.newlive_shape_default_bg1)
        findViewById<ImageView>(R.id.imgCover)?.setImageResource(R.drawable.newlive_default_cover)
        findViewById<TextView>(R.id.tvLiveNotStart)?.setTextColor(Color.parseColor("#656D77"))
        findViewById<TextView>(R.id.tvNetErrorTip)?.setTextColor(Color.parseColor("#656D77"))
    }

    fun onBigClassHalfScreen() {
        findViewById<FrameLayout>(R.id.rootCover)?.background = ColorDrawable(Color.TRANSPARENT)
        findViewById<RelativeLayout>(R.id.coverContainer)?.background = Tools.getChatDrawable(context, Color.parseColor("#E9E9E9"), 0f)
        findViewById<ImageView>(R.id.imgCover)?.setImageResource(R.drawable.newlive_default_cover_start)
        findViewById<TextView>(R.id.tvLiveNotStart)?.setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tvNetErrorTip)?.setTextColor(Color.parseColor("#999999"))
    }

    fun showLiving() {
        // Hides only the cover container. The loading and error panels inside include_ll_default
        // keep whatever visibility they had.
        findViewById<RelativeLayout>(R.id.coverContainer)?.visibility = View.GONE
    }

    fun liveEnd() {
        // Forces the whole view visible and hides the loading and error panels, so only the
        // end-of-class cover remains.
        this.visibility = View.VISIBLE
        findViewById<View>(R.id.include_ll_default)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_error)!!.visibility = View.GONE

        if (RoomModel.getInstance().roomMode == Mode.BIG_CLASS) {
            findViewById<FrameLayout>(R.id.rootCover)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.coverContainer)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvLiveNotStart)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvLiveNotStart)?.text = resources.getString(R.string.newlive_live_end_class)
            // The end image depends on two flags. Big class with siteLive uses ic_sitelive_end,
            // big class without it uses newlive_bigclass_live_end, and any other mode uses
            // ic_small_sitelive_end whatever siteLive is.
            if (RoomModel.getInstance().siteLive) {
                findViewById<ImageView>(R.id.imgCover)?.setImageResource(R.drawable.ic_sitelive_end)
            } else {
                findViewById<ImageView>(R.id.imgCover)?.setImageResource(R.drawable.newlive_bigclass_live_end)
            }
        } else {
            findViewById<RelativeLayout>(R.id.coverContainer)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvLiveNotStart)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvLiveNotStart)?.text = resources.getString(R.string.newlive_live_end_class)
            findViewById<ImageView>(R.id.imgCover)?.setImageResource(R.drawable.ic_small_sitelive_end)
        }
    }

    /**
     * 根据直播状态设置封面loading
     */
    fun setIntCoverStatus() {

         // Any status other than UN_LIVE shows the loading panel. UN_LIVE hides it and leaves the
         // not-started cover to setInitDefaultCover.
         if (RoomModel.getInstance().liveStatusMode != LiveStatusMode.UN_LIVE) {
            //重连封面
            loadingIconIsShow(true)
        } else {
            //直播封面
            loadingIconIsShow(false)
        }

    }

    /**
     * 展示初始化封面
     */
    fun setInitDefaultCover() {

        // Does nothing unless the status is UN_LIVE. Both branches show the container and text and
        // differ only in the image.
        if (RoomModel.getInstance().liveStatusMode == LiveStatusMode.UN_LIVE) {
            findViewById<FrameLayout>(R.id.rootCover)?.visibility = View.VISIBLE

            if (RoomModel.getInstance().roomMode.isBigClass()) {
                findViewById<RelativeLayout>(R.id.coverContainer)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvLiveNotStart)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.imgCover)?.setImageResource(R.drawable.newlive_default_cover_start)
            } else {
                findViewById<TextView>(R.id.tvLiveNotStart)?.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.coverContainer)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.imgCover)?.setImageResource(R.drawable.newlive_small_class_unlive)
            }
        }
    }

    /**
     * loading绑定状态
     */
    fun loadingIconIsShow(isShow: Boolean) {
        // The cover container is hidden so the loading panel is not drawn together with the cover
        // image, and ll_error is hidden so only loading shows. With false, only include_ll_default
        // is hidden; this view's own visibility and the container stay as they were.
        if (isShow) {
            this.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.coverContainer)!!.visibility = View.GONE

            findViewById<View>(R.id.include_ll_default)!!.visibility = View.VISIBLE

            showSmallclassLoading()

            findViewById<RelativeLayout>(R.id.rl_loading)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_error)!!.visibility = View.GONE
        } else {
            findViewById<View>(R.id.include_ll_default)!!.visibility = View.GONE
        }
    }

    /**
     * Restyles rl_loading on every call. The padding is 8dp converted to pixels, and the text is
     * placed at the end of the Lottie view and centred vertically.
     */
    private fun showSmallclassLoading() {
            findViewById<RelativeLayout>(R.id.rl_loading)?.background = ContextCompat.getDrawable(context, R.drawable.newlive_small_class_err_bg)
            val dp = ScreenDisplayUtil.dip2px(context, 8f)
            findViewById<RelativeLayout>(R.id.rl_loading)!!.setPadding(dp, dp, dp, dp)
            findViewById<TextView>(R.id.load_text)!!.textSize = 12f

            (findViewById<TextView>(R.id.load_text)!!.layoutParams as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.END_OF, R.id.lav_loading)
            (findViewById<TextView>(R.id.load_text)!!.layoutParams as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.CENTER_VERTICAL)

        startLoadAnimating()
    }

    /**
     * 预加载开始动画
     */
    fun startLoadAnimating() {
            // The progress bar is swapped out for the Lottie view. A running animation is
            // cancelled before playAnimation starts it again.
            findViewById<ProgressBar>(R.id.loading_progress)!!.visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lav_loading)!!.visibility = View.VISIBLE
            if (findViewById<LottieAnimationView>(R.id.lav_loading)?.isAnimating!!) {
                findViewById<LottieAnimationView>(R.id.lav_loading)?.cancelAnimation()
            }
            findViewById<LottieAnimationView>(R.id.lav_loading)?.playAnimation()
    }

    /**
     * 断网、网络差提示
     * @param isShow true 显示网络差提示
     */
    fun onPoorNetwork(isShow:Boolean){

        // While the class has not started, network tips are suppressed so the not-started cover is
        // not replaced.
        if (RoomModel.getInstance().liveStatusMode == LiveStatusMode.UN_LIVE){
            return;
        }
        // This method and netConnect share tvNetErrorTip, so each one resets what the other sets.
        // Here the compound drawables are cleared to remove the disconnect icon that netConnect
        // may have added.
        if (isShow) {
            this.visibility = View.VISIBLE
            findViewById<View>(R.id.include_ll_default)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_error)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_loading)?.visibility = View.GONE
            findViewById<TextView>(R.id.tvNetErrorTip)!!.background = ContextCompat.getDrawable(context, R.drawable.newlive_small_class_err_bg)

            findViewById<TextView>(R.id.tvNetErrorTip)?.text = resources.getString(R.string.newlive_poor_network)
            val dp = ScreenDisplayUtil.dip2px(context, 12f)
            findViewById<TextView>(R.id.tvNetErrorTip)!!.setPadding(dp, dp, dp, dp)
            findViewById<TextView>(R.id.tvNetErrorTip)!!.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            findViewById<TextView>(R.id.tvNetErrorTip)!!.compoundDrawablePadding = ScreenDisplayUtil.dip2px(context, 4f)
            findViewById<TextView>(R.id.tvNetErrorTip)!!.textSize = 12f
            findViewById<TextView>(R.id.tvNetErrorTip)!!.setTextColor(resources.getColor(R.color.white))
        } else {
            // Hiding the whole view also hides the cover container, not just the panels listed
            // after it.
            this.visibility = View.GONE
            findViewById<View>(R.id.include_ll_default)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_error)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_loading)?.visibility = View.GONE

        }
    }

    /**
     * 网络显示
     * @param isNetConnect false 显示断开icon
     * 需要判断video是否可播放
     */
    fun netConnect(isNetConnect: Boolean) {
        if (RoomModel.getInstance().liveStatusMode == LiveStatusMode.UN_LIVE){
            return;
        }
        if (isNetConnect) {
            // The video flag checked depends on the screen mode: isFullScreen uses
            // mainVideoAvailable, otherwise leftVideoAvailable. Example: isFullScreen false and
            // leftVideoAvailable false keeps showing loading; leftVideoAvailable true hides the
            // cover.
            if ((RoomModel.getInstance().isFullScreen && !RoomModel.getInstance().mainVideoAvailable)
                    ||(!RoomModel.getInstance().isFullScreen && !RoomModel.getInstance().leftVideoAvailable)){
                loadingIconIsShow(true)
            }else {
                this.visibility = View.GONE
                findViewById<View>(R.id.include_ll_default)?.visibility = View.GONE
            }
        } else {
            // When disconnected, the error panel shows the not-connected text with an icon at its
            // start, 12dp padding, a 4dp icon gap and 12sp white text.
            this.visibility = View.VISIBLE
            findViewById<View>(R.id.include_ll_default)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_error)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_loading)!!.visibility = View.GONE

            findViewById<TextView>(R.id.tvNetErrorTip)!!.setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.tvNetErrorTip)!!.background = ContextCompat.getDrawable(context, R.drawable.newlive_small_class_err_bg)

            findViewById<TextView>(R.id.tvNetErrorTip)?.text = resources.getString(R.string.newlive_net_not_connect)
            val dp = ScreenDisplayUtil.dip2px(context, 12f)
            findViewById<TextView>(R.id.tvNetErrorTip)!!.setPadding(dp, dp, dp, dp)
            val netDisDrawable = ContextCompat.getDrawable(context, R.drawable.newlice_small_class_nonet)
            findViewById<TextView>(R.id.tvNetErrorTip)!!.setCompoundDrawablesWithIntrinsicBounds(netDisDrawable, null, null, null)
            findViewById<TextView>(R.id.tvNetErrorTip)!!.compoundDrawablePadding = ScreenDisplayUtil.dip2px(context, 4f)
            findViewById<TextView>(R.id.tvNetErrorTip)!!.textSize = 12f

        }

    }

    /**
     * 断网、loading的状态 loading
     * 除直播结束，其余都显示
     */
    fun showLoadingStatusIcon() {
        // A null roomStatus makes the safe call yield null, which is not true, so the loading
        // panel is shown in that case too.
        if (RoomModel.getInstance().roomStatus?.isLiveEnd() == true) {
            //直播结束 不显示
            loadingIconIsShow(false)
            NGLog.d("showLoadingStatusIcon  隐藏")
        } else {
            loadingIconIsShow(true)
            NGLog.d("showLoadingStatusIcon  显示")
        }
    }



    /**
     * Sets imgCover to a 100dp square by changing its existing layoutParams. It is called only
     * from initView for modes other than BIG_CLASS.
     */
    private fun setSmallClassImage() {
        findViewById<ImageView>(R.id.imgCover)!!.layoutParams.height = ScreenDisplayUtil.dip2px(context, 100f)
        findViewById<ImageView>(R.id.imgCover)!!.layoutParams.width = ScreenDisplayUtil.dip2px(context, 100f)
    }

    fun onSmallClassFullScreen() {}

    fun onSmallClassHalfScreen() {}
}
