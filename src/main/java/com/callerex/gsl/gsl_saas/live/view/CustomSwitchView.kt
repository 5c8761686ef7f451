/*
 * Shows a two-state switch whose tap only requests a change. Clicking the track starts a spinning
 * loading icon, sets StuLinkManagerNew's selfControlVideoOrAudio to true, tells SwitchListener and
 * posts a 3000 ms fallback on mainHandler. The real flip happens only when outside code calls
 * turnOn or turnOff. Those calls clear loading, reset that flag, restyle through syncState, slide
 * the thumb and clear mainHandler's pending work. Without such a call the fallback just ends
 * loading and keeps the old state.
 */
package com.callerex.gsl.gsl_saas.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.callerex.gsl.common.utils.mainHandler
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.live.control.StuLinkManagerNew

class CustomSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    enum class Status {
        OFF,
        ON
    }

    /**
     * Raw pixel sizes written straight into layoutParams; the thumb travels mBgWidth -
     * mCircleHeight, here 100 - 50 = 50 px.
     */
    private var mBgWidth = 100
    private var mBgHeight = 50
    private var mCircleHeight = 50
    private var currentStatus = Status.OFF
    /**
     * True from a tap until turnOn, turnOff or the fallback runs; taps are ignored meanwhile.
     */
    private var isLoading = false
    private var switch_bg: ConstraintLayout? = null
    private var switch_circle: ImageView? = null
    private var iv_circle: ImageView? = null
    private var cons_container:ConstraintLayout?=null
    private var mSwitchListener: SwitchListener? = null

    interface SwitchListener {
        fun onSwitch(status: Status)
    }

    fun setSwitchListener(switchListener: SwitchListener) {
        mSwitchListener = switchListener
    }

    /**
     * initView must run first, since the listener and syncState reach the child views through
     * nullable fields that stay null until it inflates them.
     */
    init {
        initView()
        initListener()
        initStatus()
    }

    private fun initView() {
        // 恢复对开关的处理
        StuLinkManagerNew.getInstance().selfControlVideoOrAudio = false

        // With attachToRoot true the children are added to this FrameLayout, and the returned view
        // is this layout itself.
        val view = LayoutInflater.from(context).inflate(R.layout.gsl_saas_customswitch, this, true)
        view?.apply {
            switch_bg = findViewById(R.id.switch_bg)
            switch_circle = findViewById(R.id.switch_circle)
            iv_circle = findViewById(R.id.iv_circle)
            cons_container = findViewById(R.id.cons_container)
            cons_container?.apply {
                val lp = layoutParams
                lp?.apply {
                    width = mCircleHeight
                    height = mCircleHeight
                }
                // Assigning layoutParams again requests a new layout so the changed size takes
                // effect.
                layoutParams = lp
            }
            switch_bg?.apply {
                val lp = layoutParams
                lp?.apply {
                    height = mBgHeight
                    width = mBgWidth
                }
                layoutParams = lp
            }
        }
    }

    private fun initListener() {
        switch_bg?.setOnClickListener {
            if (isLoading) return@setOnClickListener //有待处理 不处理有点击

            when (currentStatus) {
                Status.OFF -> pendingTurnOn() //待处理
                Status.ON -> pendingTurnOff() //待处理
            }
            // currentStatus still holds the pre-tap value here, so tapping while OFF reports OFF:
            // listeners receive the current state, not the requested one.
            mSwitchListener?.onSwitch(currentStatus)
        }
    }

    private fun initStatus() {
        syncState()
    }

    fun turnOff() {
        if (currentStatus == Status.ON) {
            isLoading = false
            StuLinkManagerNew.getInstance().selfControlVideoOrAudio = false
            currentStatus = Status.OFF
            syncState()

            // With the default sizes this slides the thumb from x = 50 back to 0 over 500 ms.
            cons_container?.animateToValue(mBgWidth - mCircleHeight,0)
            // This clears every pending callback on mainHandler, the fallback included, not only
            // those this view posted.
            mainHandler.removeCallbacksAndMessages(null)
        }
    }


    fun turnOn() {
        if (currentStatus == Status.OFF) {
            isLoading = false
            StuLinkManagerNew.getInstance().selfControlVideoOrAudio = false
            currentStatus = Status.ON
            syncState()

            cons_container?.animateToValue(0,mBgWidth - mCircleHeight)
            mainHandler.removeCallbacksAndMessages(null)
        }
    }

    private fun syncState() {
        // The spinner is hidden on every sync, so each path that ends loading also hides it.
        iv_circle?.visibility = GONE
        switch_bg?.apply {
            when (currentStatus) {
                Status.OFF -> setBackgroundResource(R.drawable.gsl_saas_switch_gray_track)
                Status.ON -> setBackgroundResource(R.drawable.gsl_saas_switch_green_track)
            }
        }

        switch_circle?.apply {
            when (currentStatus) {
                Status.OFF -> setBackgroundResource(R.drawable.gsl_saas_switch_gray_thumb)
                Status.ON -> setBackgroundResource(R.drawable.gsl_saas_switch_green_thumb)
            }
        }
    }

    private fun pendingTurnOn() {
        showLoading()
        // After 3000 ms without a confirming turnOn, loading ends and the switch stays OFF.
        mainHandler.postDelayed({
            turnOff()
            isLoading = false
            StuLinkManagerNew.getInstance().selfControlVideoOrAudio = false
            syncState()
        }, 3000)
    }

    private fun pendingTurnOff() {
        showLoading()
        mainHandler.postDelayed({
            turnOn()
            isLoading = false
            StuLinkManagerNew.getInstance().selfControlVideoOrAudio = false
            syncState()
        }, 3000)
    }

    private fun showLoading() {
        isLoading = true
        StuLinkManagerNew.getInstance().selfControlVideoOrAudio = true
        iv_circle?.apply {
            visibility = VISIBLE
            setBackgroundResource(
                if (currentStatus == Status.ON) R.mipmap.gsl_saas_core_ic_switch_load_green
                else R.mipmap.gsl_saas_core_ic_switch_load_gray
            )
        }.also {
            it?.animateRotate()
        }
    }
}
