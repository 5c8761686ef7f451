/*
 * Shows a two-button prompt whose title and button labels are set through chained setters before
 * it is displayed. The setters only store strings, and loadDatas copies them into the views that
 * initView found. Any label that was never set shows as an empty string. Clicks are tagged with
 * action strings and forwarded to ExitRoomCallBack, but neither button closes the dialog, so the
 * caller closes it through disDialog. The back key and touches outside the dialog are both
 * blocked.
 */
package com.soldador.newgrouplive.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.ui.event.ServerErrorEvent

/**
 * 离开班级Dialog
 */
class NewFragDialog : BaseDialogFragment() {

    companion object {
        const val ACTION_CLICK_EXIT_ROOM_BTN = "action_click_exit_room"
        const val ACTION_CLICK_CANCEL_BTN = "action_click_cancel"
    }

    private var callBack: ExitRoomCallBack? = null
    private var mTxtCancelBtn: TextView? = null
    private var mTxtConfirmBtn: TextView? = null
    private var mTxtTitle: TextView? = null
    private var mTitleText: String? = ""
    private var mConfirmText: String? = ""
    private var mCancelText: String? = ""


    override fun initView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog?.window
        window?.requestFeature(Window.FEATURE_NO_TITLE)  //无标题
        window?.setBackgroundDrawable(ColorDrawable(0)) //设置背景透明
        dialog?.setCanceledOnTouchOutside(false) //禁止点击外部返回
        // Inflated without a parent, so the root element's layout_ attributes have no parent to
        // resolve against.
        val layout = inflater?.inflate(R.layout.newlive_dialog_live_new_layout, null)
                as ViewGroup
        mTxtTitle = layout.findViewById(R.id.tv_title)
        mTxtCancelBtn = layout.findViewById(R.id.tvCancel)
        mTxtConfirmBtn = layout.findViewById(R.id.tvConfirm)
        return layout
    }

    override fun getTheme(): Int {
        return com.solvadex.R.style.dialog_spring_style
    }



    override fun initListener() {
        addOnClickListener(mTxtCancelBtn, ACTION_CLICK_CANCEL_BTN)
        addOnClickListener(mTxtConfirmBtn, ACTION_CLICK_EXIT_ROOM_BTN)
        dialog?.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }

    }

    override fun initArgs() {
    }

    override fun loadDatas() {
        // Runs off the stored fields, so setters called after this point do not change what is
        // shown.
        mTxtTitle?.text = mTitleText
        mTxtCancelBtn?.setText(mCancelText)
        mTxtConfirmBtn?.setText(mConfirmText)
    }


    override fun onResume() {
        super.onResume()
    }

    override fun handleServerErrorEvent(errorEvent: ServerErrorEvent?) {

    }

    /**
     * Writes straight into the views, so it has an effect only after initView has created them. If
     * loadDatas runs later, it replaces the title and confirm label with the stored strings, while
     * the cancel button stays hidden.
     */
    fun setIsLiveEngineChangedStyle(isLiveEngineStyle: Boolean = false): NewFragDialog {
        if (isLiveEngineStyle) {
            mTxtTitle?.setText("直播问题已经解决\n请退出教室后重新进入")
            mTxtCancelBtn?.visibility = View.GONE
            mTxtConfirmBtn?.setText("退出")
        }
        return this
    }

    override fun onClick(v: View?, action: String?) {
        when (action) {

            // Neither branch dismisses, so the dialog stays open until disDialog is called.
            ACTION_CLICK_EXIT_ROOM_BTN -> {
                callBack?.onExitRoom()
            }

            ACTION_CLICK_CANCEL_BTN -> {
                callBack?.onCancel()
            }

        }
    }

    /**
     * Uses the dismissal that allows state loss, so it can be called even after the host has saved
     * its state.
     */
    fun disDialog() {
        dismissAllowingStateLoss()
    }

    fun setLiveEndCallBack(callBack: ExitRoomCallBack) {
        this.callBack = callBack
    }

    fun setCancelText(cancel: String?): NewFragDialog {
        mCancelText = cancel
        return this
    }

    fun setConfirmText(confirm: String?): NewFragDialog {
        mConfirmText = confirm
        return this
    }

    fun setTitleText(title: String?): NewFragDialog {
        mTitleText = title
        return this
    }

    interface ExitRoomCallBack {
        fun onExitRoom()
        fun onCancel()
    }

}
