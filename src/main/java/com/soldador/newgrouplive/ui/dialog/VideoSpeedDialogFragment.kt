/*
 * Shows a full-height, right-aligned overlay listing four playback speeds (0.8, 1, 1.5 and 2). It
 * highlights the speed RoomModel currently reports and passes a tapped speed to the host through
 * SwitchVideoSpeedCallBack. initView sets up the window, inflates the layout, binds and colors the
 * labels, and then calls initListener, which needs the views already bound. The host must register
 * its callback with setSwitchVideoSpeedCallBack before a tap, or the choice is dropped. onResume
 * sizes the window each time it comes to the front.
 */
package com.soldador.newgrouplive.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.ui.event.ServerErrorEvent
import com.soldador.newgrouplive.utils.ScreenDisplayUtil

class VideoSpeedDialogFragment : BaseDialogFragment() {
    /**
     * There is one label per speed, filled in initView; before that each is null and the safe
     * calls on it do nothing.
     */
    private var tvZero8: TextView? = null
    private var tvZero1: TextView? = null
    private var tv1Point5: TextView? = null
    private var tv2Point0: TextView? = null
    private var ll_speed_root: View? = null
    /**
     * Stays null until setSwitchVideoSpeedCallBack runs; while it is null, tapping a speed has no
     * effect.
     */
    private var callBack: SwitchVideoSpeedCallBack? = null

    override fun initArgs() {
    }

    override fun handleServerErrorEvent(errorEvent: ServerErrorEvent?) {

    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val mDialog = dialog
        val window = mDialog?.window

        if (window != null) {
            // requestFeature has to run before the window content is set, which is why the window
            // is configured ahead of inflation.
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setWindowAnimations(R.style.newlive_dialogAnimLandscape)
        }

        val view = inflater?.inflate(R.layout.newlive_controller_speed, container, false) as ViewGroup

        tvZero8 = view.findViewById<View>(R.id.tv_zero_8) as TextView
        tvZero1 = view.findViewById<View>(R.id.tv_zero_1) as TextView
        tv1Point5 = view.findViewById<View>(R.id.tv_1_point_5) as TextView
        tv2Point0 = view.findViewById<View>(R.id.tv_2_point_0) as TextView
        ll_speed_root = view.findViewById(R.id.ll_speed_root)
        // Exact float equality picks the label: a stored 1f highlights tvZero1 and turns the other
        // three white, while a value matching none of the four, such as 1.25f, leaves every label
        // at its layout color.
        val videoSpeed = RoomModel.getInstance().getVideoSpeed()
        if (videoSpeed == 0.8f) {
            tvZero8?.setTextColor(mContext.resources.getColor(R.color.newlive_color_00D78B))
            tvZero1?.setTextColor(mContext.resources.getColor(R.color.newlive_white))
            tv1Point5?.setTextColor(mContext.resources.getColor(R.color.newlive_white))
            tv2Point0?.setTextColor(mContext.resources.getColor(R.color.newlive_white))
        } else if (videoSpeed == 1f) {
            tvZero1?.setTextColor(mContext.resources.getColor(R.color.newlive_color_00D78B))
            tvZero8?.setTextColor(mContext.resources.getColor(R.color.newlive_white))
            tv1Point5?.setTextColor(mContext.resources.getColor(R.color.newlive_white))
            tv2Point0?.setTextColor(mContext.resources.getColor(R.color.newlive_white))
        } else if (videoSpeed == 1.5f) {
            tv1Point5?.setTextColor(mContext.resources.getColor(R.color.newlive_color_00D78B))
            tvZero8?.setTextColor(mContext.resources.getColor(R.color.newlive_white))
            tvZero1?.setTextColor(mContext.resources.getColor(R.color.newlive_white))
            tv2Point0?.setTextColor(mContext.resources.getColor(R.color.newlive_white))
        } else if (videoSpeed == 2f) {
            tv2Point0?.setTextColor(mContext.resources.getColor(R.color.newlive_color_00D78B))
            tvZero8?.setTextColor(mContext.resources.getColor(R.color.newlive_white))
            tvZero1?.setTextColor(mContext.resources.getColor(R.color.newlive_white))
            tv1Point5?.setTextColor(mContext.resources.getColor(R.color.newlive_white))
        }

        // This runs only after all five views are bound, because initListener silently skips any
        // that are still null.
        initListener()

        return view
    }

    override fun initListener() {
        tvZero8?.setOnClickListener(onClickListener)
        tvZero1?.setOnClickListener(onClickListener)
        tv1Point5?.setOnClickListener(onClickListener)
        tv2Point0?.setOnClickListener(onClickListener)
        ll_speed_root?.setOnClickListener(onClickListener)
    }

    /**
     * Built on first access in initListener and then shared by all five views, it dispatches on
     * the clicked view's id.
     */
    private val onClickListener: View.OnClickListener by lazy {
        View.OnClickListener { v ->
            val clickId = v?.id
            when (clickId) {
                R.id.tv_zero_8 ->
                    callBack?.switchVideoSpeed(0.8f)
                R.id.tv_zero_1 ->
                    callBack?.switchVideoSpeed(1f)
                R.id.tv_1_point_5 ->
                    callBack?.switchVideoSpeed(1.5f)
                R.id.tv_2_point_0 ->
                    callBack?.switchVideoSpeed(2f)
                // Picking a speed does not close the dialog; only a tap on the root container
                // outside the labels dismisses it, and dismissAllowingStateLoss permits that even
                // after state is saved.
                R.id.ll_speed_root ->
                    dismissAllowingStateLoss()
            }
        }
    }


    override fun loadDatas() {

    }

    override fun onClick(v: View?, action: String?) {

    }

    /**
     * The size is applied on every resume: full width, the real screen height in pixels, pinned
     * right by Gravity.END, and dimAmount 0 so the content behind stays undimmed.
     */
    override fun onResume() {
        super.onResume()
        val mDialog = dialog
        val window = mDialog?.window
        if (window != null) {
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = ScreenDisplayUtil.realScreenHeightPx(mContext)
            params.gravity = Gravity.END
            params.dimAmount = 0.0f
            window.attributes = params
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    fun setSwitchVideoSpeedCallBack(callBack: SwitchVideoSpeedCallBack) {
        this.callBack = callBack
    }

    interface SwitchVideoSpeedCallBack {
        fun switchVideoSpeed(speed: Float)
    }
}
