/*
 * Shows a landscape dialog on the right side where the user picks a video bit rate. Before showing
 * it, the caller sets bitRate, dfNum and the callback. onCreateView uses dfNum to decide which
 * options are visible and bitRate to decide which one is highlighted. Tapping an option passes a
 * PolyvBitRate to the callback and then redraws the highlight from bitRate. onResume sizes the
 * window to half the screen width at full height, pinned to the end edge. mIsAlreadyShow stops a
 * second show while one is in progress.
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
import com.easefun.polyvsdk.PolyvBitRate
import com.soldador.baselib.util.ScreenUtil
import com.soldador.baselib.util.ext.click
import com.solvadex.utils.LOGGER
import com.solvadex.utils.TypeValue

class VideoBitRateDialogFragment : DialogFragment() {
    /**
     * This is true from a show call until dismiss, onDestroy, or a show that throws.
     */
    private var mIsAlreadyShow = false
    private var tv_liuchang: TextView? = null
    private var tv_zidong: TextView? = null
    private var tv_gaoqing: TextView? = null
    private var tv_chaoqing: TextView? = null
    private var rightGroup: RelativeLayout? = null
    private var rightMenuGroup: LinearLayout? = null
    /**
     * This value is compared with the num of each PolyvBitRate in changeTextColor. A value that
     * matches none of them leaves every color as it was.
     */
    var bitRate = 0


    /**
     * dfNum:清晰度总和 1 仅流畅 2 流畅+高清 3 流畅+高清+超清
     */
    var dfNum = 3
    /**
     * 监听类
     */
    private var bitRateCallBack: SwitchVideoBitRateCallBack? = null

    /**
     * The listener is created lazily, and the same instance is shared by all four option views.
     */
    private val onClickListener: View.OnClickListener by lazy {

        View.OnClickListener {v->
            when (v?.id) {
                R.id.tv_liuchang -> bitRateCallBack?.switchVideoBitRate(PolyvBitRate.liuChang)
                R.id.tv_zidong -> bitRateCallBack?.switchVideoBitRate(PolyvBitRate.ziDong)
                R.id.tv_gaoqing -> bitRateCallBack?.switchVideoBitRate(PolyvBitRate.gaoQing)
                R.id.tv_chaoqing -> bitRateCallBack?.switchVideoBitRate(PolyvBitRate.chaoQing)
            }
            // The highlight follows the bitRate field. This listener does not change bitRate, so
            // the highlight moves only if the callback updates it.
            changeTextColor()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog?.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setWindowAnimations(R.style.aicompanion_dialogAnimLandscape)
        val parentView = inflater.inflate(R.layout.aicompanion_dialog_select_bit_rate, container, false) as ViewGroup
        tv_liuchang = parentView.findViewById<TextView>(R.id.tv_liuchang)
        tv_zidong = parentView.findViewById<TextView>(R.id.tv_zidong)
        tv_gaoqing = parentView.findViewById<TextView>(R.id.tv_gaoqing)
        tv_chaoqing = parentView.findViewById<TextView>(R.id.tv_chaoqing)
        rightGroup = parentView.findViewById(R.id.rightGroup)
        rightMenuGroup = parentView.findViewById(R.id.rightMenuGroup)

        // All three options are hidden first so that only the dfNum branch decides what shows.
        // tv_zidong is never touched and keeps its layout visibility.
        tv_gaoqing?.visibility = View.GONE
        tv_chaoqing?.visibility = View.GONE
        tv_liuchang?.visibility = View.GONE

        // For example, dfNum 2 shows liuchang and gaoqing and keeps chaoqing hidden. A value
        // outside 1 to 3 leaves all three hidden.
        when (dfNum) {
            1 -> tv_liuchang?.visibility = View.VISIBLE
            2 -> {
                tv_liuchang?.visibility = View.VISIBLE
                tv_gaoqing?.visibility = View.VISIBLE
            }
            3 -> {
                tv_gaoqing?.visibility = View.VISIBLE
                tv_chaoqing?.visibility = View.VISIBLE
                tv_liuchang?.visibility = View.VISIBLE
            }
        }
        // This has to run after the view lookups above, because it colors the fields they fill.
        changeTextColor()
        initListener()
        return parentView
    }


    /**
     * 刷新字体颜色
     */
    fun changeTextColor() {
        // When bitRate matches an option, that option is colored "#1ED278" and the other three are
        // set to white.
        when (bitRate) {
            PolyvBitRate.ziDong.num -> {
                tv_zidong?.setTextColor(Color.parseColor("#1ED278"))
                tv_gaoqing?.setTextColor(Color.WHITE)
                tv_chaoqing?.setTextColor(Color.WHITE)
                tv_liuchang?.setTextColor(Color.WHITE)
            }
            PolyvBitRate.chaoQing.num -> {
                tv_zidong?.setTextColor(Color.WHITE)
                tv_chaoqing?.setTextColor(Color.parseColor("#1ED278"))
                tv_gaoqing?.setTextColor(Color.WHITE)
                tv_liuchang?.setTextColor(Color.WHITE)
            }
            PolyvBitRate.gaoQing.num -> {
                tv_zidong?.setTextColor(Color.WHITE)
                tv_chaoqing?.setTextColor(Color.WHITE)
                tv_gaoqing?.setTextColor(Color.parseColor("#1ED278"))
                tv_liuchang?.setTextColor(Color.WHITE)
            }
            PolyvBitRate.liuChang.num -> {
                tv_zidong?.setTextColor(Color.WHITE)
                tv_chaoqing?.setTextColor(Color.WHITE)
                tv_gaoqing?.setTextColor(Color.WHITE)
                tv_liuchang?.setTextColor(Color.parseColor("#1ED278"))
            }
        }
    }


    private fun initListener() {
        tv_zidong?.setOnClickListener(onClickListener)
        tv_chaoqing?.setOnClickListener(onClickListener)
        tv_gaoqing?.setOnClickListener(onClickListener)
        tv_liuchang?.setOnClickListener(onClickListener)

        // Tapping anywhere in the group outside the menu closes the dialog.
        rightGroup?.click { dismiss() }
        // Swallow clicks on the menu so they don't reach rightGroup and dismiss the dialog
        rightMenuGroup?.click {  }
    }

    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        if (window != null) {
            val attributes: WindowManager.LayoutParams = window.getAttributes()
            // On a screen 1920 px wide this gives 960. The 300 dp fallback is used only when the
            // context or its display metrics are missing.
            val width = context?.resources?.displayMetrics?.widthPixels?.div(2)
                ?: TypeValue.dp2px(300f)
            attributes.width = width
            attributes.height = ScreenUtil.getScreenHeight()
            // Gravity.END places the panel against the trailing edge, which is the right side in a
            // left-to-right layout.
            attributes.gravity = Gravity.END
            attributes.dimAmount = 0.3f
            window.setAttributes(attributes)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    fun setSwitchVideoBitRateCallBack(callBack: SwitchVideoBitRateCallBack) {
        bitRateCallBack = callBack
    }

    /**
     * 切换码率状态
     */
    interface SwitchVideoBitRateCallBack {
        fun switchVideoBitRate(bitRate: PolyvBitRate)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // A repeated call while the dialog is already shown returns without doing anything.
            if (mIsAlreadyShow) {
                return
            }
            mIsAlreadyShow = true
            super.show(manager, tag)
        } catch (e: java.lang.Exception) {
            // The flag is cleared so that a later show can try again after this failure.
            mIsAlreadyShow = false
            LOGGER.log(e)
        }
    }

    override fun dismiss() {
        super.dismiss()
        // The flag is cleared after a normal dismiss so the same instance can be shown again.
        mIsAlreadyShow = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the flag here also covers removal paths that bypass this dismiss override.
        mIsAlreadyShow = false
    }


}
