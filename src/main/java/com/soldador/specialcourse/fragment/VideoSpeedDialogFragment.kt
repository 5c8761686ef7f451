/*
 * Shows a side panel of five fixed playback speeds, highlights whichever one equals
 * SpecialCourseVideoModel.videoSpeed, and forwards a tapped speed to SwitchVideoSpeedCallBack.
 * onCreateView sets up the dialog window, inflates the labels, colors them and attaches one shared
 * click listener. onResume then sizes the window to half the screen width and the full height,
 * anchored at the end edge. The flag mIsAlreadyShow is set in show and cleared in dismiss and
 * onDestroy, so a second show on the same instance is ignored while it is up. A tap only calls the
 * callback, which must be set beforehand through the field or setSwitchVideoSpeedCallBack.
 */
package com.soldador.specialcourse.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.soldador.specialcourse.R
import com.soldador.specialcourse.bean.SpecialCourseVideoModel
import com.solvadex.utils.LOGGER
import com.solvadex.utils.TypeValue

class VideoSpeedDialogFragment : DialogFragment() {
    private var tvZero5: TextView? = null
    private var tvZero1: TextView? = null
    private var tv1Point2: TextView? = null
    private var tv1Point5: TextView? = null
    private var tv2Point0: TextView? = null


    /**
     * True from a successful show until dismiss or destroy.
     */
    private var mIsAlreadyShow: Boolean = false
    /**
     * While null, taps are ignored.
     */
    internal var callBack: SwitchVideoSpeedCallBack? = null
    /**
     * One lazy listener shared by all five labels, dispatching on view id to a fixed speed, e.g.
     * tv_1_point_2 gives 1.2f.
     */
    private val onClickListener: View.OnClickListener by lazy {
        View.OnClickListener { v ->

            when (v?.id) {
                R.id.tv_zero_5 -> {
                    callBack?.switchVideoSpeed(0.5f)
                }
                R.id.tv_zero_1 -> {
                    callBack?.switchVideoSpeed(1.0f)
                }
                R.id.tv_1_point_2 -> {
                    callBack?.switchVideoSpeed(1.2f)
                }
                R.id.tv_1_point_5 -> {
                    callBack?.switchVideoSpeed(1.5f)
                }
                R.id.tv_2_point_0 -> {
                    callBack?.switchVideoSpeed(2.0f)
                }
                else -> {
                }
            }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        val window = dialog?.window

        window?.run {
            // Requested here, before DialogFragment sets the returned view as dialog content,
            // since requestFeature fails once content is set.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setWindowAnimations(R.style.specialcourse_dialogAnimLandscape)
        }
        // Inflated with no parent, so size comes from the window attributes set in onResume.
        val contentView = inflater.inflate(R.layout.specialcourse_controller_speed, null, false) as ViewGroup
        tvZero5 = contentView.findViewById<View>(R.id.tv_zero_5) as TextView
        tvZero1 = contentView.findViewById<View>(R.id.tv_zero_1) as TextView
        tv1Point2 = contentView.findViewById<View>(R.id.tv_1_point_2) as TextView
        tv1Point5 = contentView.findViewById<View>(R.id.tv_1_point_5) as TextView
        tv2Point0 = contentView.findViewById<View>(R.id.tv_2_point_0) as TextView


        // Exact float equality: a speed stored from these same literals matches, while any other
        // value such as 0.75f matches no branch and leaves every label at its layout color.
        val videoSpeed = SpecialCourseVideoModel.videoSpeed
        if (videoSpeed == 0.5f) {
            tvZero5?.setTextColor(Color.parseColor("#1ED278"))
            tvZero1?.setTextColor(Color.WHITE)
            tv1Point2?.setTextColor(Color.WHITE)
            tv1Point5?.setTextColor(Color.WHITE)
            tv2Point0?.setTextColor(Color.WHITE)


        } else if (videoSpeed == 1.0f) {
            tvZero5?.setTextColor(Color.WHITE)
            tvZero1?.setTextColor(Color.parseColor("#1ED278"))
            tv1Point2?.setTextColor(Color.WHITE)
            tv1Point5?.setTextColor(Color.WHITE)
            tv2Point0?.setTextColor(Color.WHITE)
        } else if (videoSpeed == 1.2f) {
            tvZero5?.setTextColor(Color.WHITE)
            tvZero1?.setTextColor(Color.WHITE)
            tv1Point2?.setTextColor(Color.parseColor("#1ED278"))
            tv1Point5?.setTextColor(Color.WHITE)
            tv2Point0?.setTextColor(Color.WHITE)
        } else if (videoSpeed == 1.5f) {

            tvZero5?.setTextColor(Color.WHITE)
            tvZero1?.setTextColor(Color.WHITE)
            tv1Point2?.setTextColor(Color.WHITE)
            tv1Point5?.setTextColor(Color.parseColor("#1ED278"))
            tv2Point0?.setTextColor(Color.WHITE)
        } else if (videoSpeed == 2.0f) {

            tvZero5?.setTextColor(Color.WHITE)
            tvZero1?.setTextColor(Color.WHITE)
            tv1Point2?.setTextColor(Color.WHITE)
            tv1Point5?.setTextColor(Color.WHITE)
            tv2Point0?.setTextColor(Color.parseColor("#1ED278"))
        }
        // Listeners are attached only after all five labels have been found.
        initListener()

        return contentView
    }


    private fun initListener() {
        tvZero5?.setOnClickListener(onClickListener)
        tvZero1?.setOnClickListener(onClickListener)
        tv1Point2?.setOnClickListener(onClickListener)
        tv1Point5?.setOnClickListener(onClickListener)
        tv2Point0?.setOnClickListener(onClickListener)
    }

    override fun onResume() {
        super.onResume()

        val dialog = dialog
        val window = dialog?.window

        window?.run {
            // Reassigning attributes below is what applies these changes to the window.
            val layoutParams = attributes
            val width = this@VideoSpeedDialogFragment.context?.resources?.displayMetrics?.run {
                // A 1920 px wide screen gives 960 px; the dp fallbacks apply only when no context
                // is attached.
                widthPixels / 2
            } ?: TypeValue.dp2px(300f)

            val height = this@VideoSpeedDialogFragment.context?.resources?.displayMetrics?.heightPixels
                ?: TypeValue.dp2px(400f)
            layoutParams.width = width
            layoutParams.height = height
            // Pins the panel to the trailing edge and dims the rest of the screen to 30%.
            layoutParams.gravity = Gravity.END
            layoutParams.dimAmount = 0.3f
            attributes = layoutParams
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

    }


    /**
     * A repeat call while shown returns at once; if super.show throws, the flag is reset and the
     * error logged so a later call can retry.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            if (mIsAlreadyShow) {
                return
            }
            mIsAlreadyShow = true
            super.show(manager, tag)
        } catch (e: Exception) {
            mIsAlreadyShow = false
            LOGGER.log(e)
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Cleared after dismissing so this instance can be shown again.
        mIsAlreadyShow = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reset here too, so a destroyed instance never stays marked as shown.
        mIsAlreadyShow = false
    }

    /**
     * Receives the chosen speed as a multiplier, 0.5f to 2.0f.
     */
    interface SwitchVideoSpeedCallBack {
        fun switchVideoSpeed(speed: Float)
    }

    fun setSwitchVideoSpeedCallBack(callBack: SwitchVideoSpeedCallBack) {
        this.callBack = callBack
    }
}
