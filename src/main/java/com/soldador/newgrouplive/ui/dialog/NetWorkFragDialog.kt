/*
 * Shows a fixed-size network-lost prompt that the user cannot cancel, with a cancel button and a
 * continue button. initView builds the untitled, transparent window and finds the two buttons.
 * initListener tags each button with an action string that onClick switches on, and onResume sizes
 * and centers the window. Cancel only dismisses the dialog. Confirm first notifies the callback
 * passed to setNetWorkCallBack and then dismisses. The back key is swallowed, so only the buttons
 * can close it.
 */
package com.soldador.newgrouplive.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.ui.event.ServerErrorEvent
import com.soldador.newgrouplive.utils.ScreenDisplayUtil

/**
 * 断网提示框
 */
class NetWorkFragDialog : BaseDialogFragment() {

    companion object {
        const val ACTION_CLICK_CANCEL = "action_click_cancel"
        const val ACTION_CLICK_CONFIRM = "action_click_confirm"
    }

    /**
     * Optional; when it is unset, confirm still dismisses the dialog but notifies nothing.
     */
    private var callBack: NetWorkCallBack? = null

    private var mTxtCancelBtn: TextView? = null
    private var mTxtConfirmBtn: TextView? = null


    override fun initView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog?.window
        window?.requestFeature(Window.FEATURE_NO_TITLE) //无标题
        window?.setBackgroundDrawable(ColorDrawable(0)) //设置背景透明
        dialog?.setCanceledOnTouchOutside(false) //禁止点击外部返回
        val layout = inflater?.inflate(R.layout.newlive_live_net_layout, container, false)
                as ViewGroup
        mTxtCancelBtn = layout.findViewById(R.id.tvCancel)
        mTxtConfirmBtn = layout.findViewById(R.id.tvContinue)
        return layout
    }

    override fun getTheme(): Int {
        return com.solvadex.R.style.dialog_spring_style
    }

    override fun initListener() {
        addOnClickListener(mTxtCancelBtn, ACTION_CLICK_CANCEL)
        addOnClickListener(mTxtConfirmBtn, ACTION_CLICK_CONFIRM)
        // Returning true consumes the back key. Together with setCanceledOnTouchOutside(false),
        // this means the dialog closes only through its buttons.
        dialog?.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }

    }


    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        var layoutParams = window?.attributes

        // Converts 305 by 145 dp to pixels for the current density, for example 915 by 435 px at a
        // density of 3. The size, gravity and dim are reapplied on every resume.
        layoutParams?.width = ScreenDisplayUtil.dip2px(mContext, 305f)
        layoutParams?.height = ScreenDisplayUtil.dip2px(mContext, 145f)
        layoutParams?.gravity = Gravity.CENTER
        layoutParams?.dimAmount = 0.6f
        window?.attributes = layoutParams
    }

    override fun handleServerErrorEvent(errorEvent: ServerErrorEvent?) {

    }

    override fun onClick(v: View?, action: String?) {
        when (action) {
            ACTION_CLICK_CANCEL -> {
                dismissAllowingStateLoss()
            }
            ACTION_CLICK_CONFIRM -> {
                // The callback runs before the dismissal, so the dialog is still showing while the
                // callback executes.
                callBack?.onConfirm()
                dismissAllowingStateLoss()
            }
        }
    }

    fun setNetWorkCallBack(callBack: NetWorkCallBack) {
        this.callBack = callBack
    }

    interface NetWorkCallBack {
        fun onConfirm()
    }

}
