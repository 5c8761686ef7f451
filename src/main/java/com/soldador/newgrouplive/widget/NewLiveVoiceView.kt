/*
 * Shows a voice-level indicator made of two NewLiveWaveView bars and a Lottie animation. It
 * inflates a middle or a little layout depending on whether the shared RoomModel is in big-class
 * mode at construction time. setVolume passes one level to both wave views and hides the tip view,
 * and stopVolume flattens the waves, can bring the tip back and plays the animation.
 */
package com.soldador.newgrouplive.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel

class NewLiveVoiceView : ConstraintLayout {

    private var mLeftWaveView: NewLiveWaveView? = null

    private var mCenterLottie: LottieAnimationView? = null

    private var mRightWaveView: NewLiveWaveView? = null

    private var ivTip: View? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        if (RoomModel.getInstance().getRoomMode().isBigClass()) {
            LayoutInflater.from(this.context).inflate(R.layout.newlive_layout_middle_vioce_view, this)
        } else {
            LayoutInflater.from(this.context).inflate(R.layout.newlive_layout_little_vioce_view, this)
        }
        mLeftWaveView = findViewById(R.id.left_wave)
        mCenterLottie = findViewById(R.id.voice_lottie)
        mRightWaveView = findViewById(R.id.right_wave)
        ivTip = findViewById(R.id.iv_tip)

    }

    public fun setVolume(volume: Int) {
        if (ivTip?.visibility == View.VISIBLE) {
            ivTip?.visibility = View.GONE
        }
        mLeftWaveView?.setCurrentVolume(volume)
        mRightWaveView?.setCurrentVolume(volume)
    }

    /**
     * setVolume(0) first hides a visible tip, so with showTip true the GONE check then passes and
     * the tip is shown again; with showTip false it stays hidden.
     */
    public fun stopVolume(showTip: Boolean) {
        setVolume(0)
        if (ivTip?.visibility == View.GONE && showTip) {
            ivTip?.visibility = View.VISIBLE
        }
        mCenterLottie?.playAnimation()
    }

}
