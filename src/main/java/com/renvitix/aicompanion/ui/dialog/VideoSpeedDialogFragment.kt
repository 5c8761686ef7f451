/*
 * Shows a right-side panel for picking a video playback speed of 1.0, 1.25 or 1.5 and reports the
 * pick through SwitchVideoSpeedCallBack. onCreateView styles the window, finds the three option
 * views, highlights the one matching speed and wires the clicks. onResume then sizes the window to
 * half the screen width at full height. A flag shared by show, dismiss and onDestroy keeps one
 * instance from being shown twice while it is up.
 */
package com.renvitix.aicompanion.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.renvitix.aicompanion.R
import com.soldador.baselib.util.ScreenUtil
import com.soldador.baselib.util.ext.click
import com.solvadex.utils.LOGGER
import com.solvadex.utils.TypeValue

class VideoSpeedDialogFragment : DialogFragment() {
    /**
     * True from a show call until dismiss, onDestroy or a failed show; a second show in that span
     * returns without effect.
     */
    private var mIsAlreadyShow = false
    /**
     * Read by changeTextColor when the view is created and after each click, but never written
     * here; the default 0 matches no option and leaves the layout's own colors.
     */
    var speed: Float = 0f

    private var callBack: SwitchVideoSpeedCallBack? = null

    interface SwitchVideoSpeedCallBack {
        fun switchVideoSpeed(speed: Float)
    }

    /**
     * One listener serves all three options, and each id maps to a fixed speed; with no callback
     * set, a click only recolors.
     */
    private val onClickListener: View.OnClickListener by lazy {
        View.OnClickListener { view ->
            when (view?.id) {
                R.id.tv_zero_1 -> {
                    callBack?.switchVideoSpeed(1.0f)
                }

                R.id.tv_1_point_two_five -> {
                    callBack?.switchVideoSpeed(1.25f)
                }

                R.id.tv_1_point_5 -> {
                    callBack?.switchVideoSpeed(1.5f)
                }
            }
            // Runs after the callback, so a host that updates speed inside switchVideoSpeed has
            // its new value highlighted.
            changeTextColor()
        }
    }

    private var tvZero1: TextView? = null
    private var tv1Point25: TextView? = null
    private var tv1Point5: TextView? = null
    private var rightGroup: RelativeLayout? = null
    private var rightMenuGroup: LinearLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Window features must be requested before content is set, so this runs before the layout
        // is inflated and returned.
        val window = dialog?.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(
            ColorDrawable(
                Color.TRANSPARENT
            )
        )
        window?.setWindowAnimations(R.style.aicompanion_dialogAnimLandscape)
        val parentView = inflater.inflate(R.layout.aicompanion_dialog_select_speed, container, false) as ViewGroup
        tvZero1 = parentView.findViewById<View>(R.id.tv_zero_1) as TextView
        tv1Point25 = parentView.findViewById<View>(R.id.tv_1_point_two_five) as TextView
        tv1Point5 = parentView.findViewById<View>(R.id.tv_1_point_5) as TextView
        rightGroup = parentView.findViewById(R.id.rightGroup)
        rightMenuGroup = parentView.findViewById(R.id.rightMenuGroup)
        // Must follow the lookups above, since changeTextColor acts on those fields.
        changeTextColor()
        initListener()

        return parentView
    }

    private fun changeTextColor(){
        // Exact float match: 1.25f turns tv1Point25 green and the others white, while 1.2f matches
        // no branch and changes nothing.
        when (speed) {
            1.0f -> {
                tvZero1?.setTextColor(Color.parseColor("#1ED278"))
                tv1Point25?.setTextColor(Color.WHITE)
                tv1Point5?.setTextColor(Color.WHITE)
            }
            1.25f -> {
                tvZero1?.setTextColor(Color.WHITE)
                tv1Point25?.setTextColor(Color.parseColor("#1ED278"))
                tv1Point5?.setTextColor(Color.WHITE)
            }
            1.5f -> {
                tvZero1?.setTextColor(Color.WHITE)
                tv1Point25?.setTextColor(Color.WHITE)
                tv1Point5?.setTextColor(Color.parseColor("#1ED278"))
            }
        }
    }

    private fun initListener() {

        tvZero1?.setOnClickListener(onClickListener)
        tv1Point5?.setOnClickListener(onClickListener)
        tv1Point25?.setOnClickListener(onClickListener)

        // A tap on the outer area closes the dialog.
        rightGroup?.click {
            dismiss()
        }

        // Consume clicks on the menu so they do not dismiss the dialog
        rightMenuGroup?.click {}

    }

    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        if (window != null) {
            val params: WindowManager.LayoutParams = window.getAttributes()
            // Half the screen width, so 1080 px gives 540 px; 300 dp is used only when no context
            // is attached.
            params.width = context?.resources?.displayMetrics?.widthPixels?.div(2) ?: TypeValue.dp2px(300f)
            params.height = ScreenUtil.getScreenHeight()
            params.gravity = Gravity.END
            params.dimAmount = 0.3f // 背景的透明度
            window.attributes = params
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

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
        // Reset after super so the same instance can be shown again.
        mIsAlreadyShow = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also reset here, since the dialog can be destroyed without passing through dismiss.
        mIsAlreadyShow = false
    }

    /**
     * A later call replaces the earlier callback.
     */
    fun setSwitchVideoSpeedCallBack(callBack: SwitchVideoSpeedCallBack) {
        this.callBack = callBack

    }


}
