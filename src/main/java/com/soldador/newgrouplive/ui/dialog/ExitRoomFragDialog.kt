/*
 * Shows a fixed-size exit-room confirmation with a cancel button and an exit button, with texts
 * taken from string resources in initView. Cancel dismisses the dialog. Exit only forwards to the
 * ExitRoomCallBack set through setLiveEndCallBack and leaves the dialog showing. Back presses and
 * outside touches are ignored. setIsLiveEngineChangedStyle can switch the dialog to a one-button
 * variant with a different title, but it needs the views that initView creates.
 */
package com.soldador.newgrouplive.ui.dialog

import android.app.Dialog
import android.graphics.Color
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

class ExitRoomFragDialog : BaseDialogFragment() {

    private var mTxtCancelBtn: TextView? = null
    private var mTxtConfirmBtn: TextView? = null
    private var mTvTitle: TextView? = null

    private var callBack: ExitRoomCallBack? = null

    override fun initArgs() = Unit


    /**
     * The button and title texts are set here, since loadDatas does nothing, so they are in place
     * as soon as the view exists.
     */
    override fun initView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog: Dialog? = dialog
        val window = dialog?.window
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.dialog?.setCanceledOnTouchOutside(false)
        val contentView = inflater?.inflate(R.layout.newlive_dialog_live_new_layout, container, false) as ViewGroup
        mTxtCancelBtn = contentView.findViewById(R.id.tvCancel)
        mTxtConfirmBtn = contentView.findViewById(R.id.tvConfirm)
        mTvTitle = contentView.findViewById(R.id.tv_title)
        mTxtCancelBtn?.text = resources.getString(R.string.newlive_live_dialog_cancel)
        mTxtConfirmBtn?.text = resources.getString(R.string.newlive_live_dialog_confirm)
        mTvTitle?.text = resources.getString(R.string.newlive_live_dialog_exit_hint)


        return contentView
    }

    /**
     * Replaces the default dialog theme with a style from another module's resources.
     */
    override fun getTheme(): Int {
        return com.solvadex.R.style.dialog_spring_style//复写style
    }

    override fun initListener() {
        addOnClickListener(mTxtCancelBtn, ACTION_CLICK_CANCEL_BTN)
        addOnClickListener(mTxtConfirmBtn, ACTION_CLICK_EXIT_ROOM_BTN)

        // Consumes the back key on both down and up events, so back never closes this dialog.
        dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
    }


    override fun loadDatas() = Unit

    override fun onResume() {
        super.onResume()
        val dialog = dialog
        val window = dialog?.window
        val attributes = window?.attributes
        // The window is a fixed 305 by 145 dp, converted by dip2px and centered with 60% dim
        // behind it.
        attributes?.width = ScreenDisplayUtil.dip2px(mContext, 305f)
        attributes?.height = ScreenDisplayUtil.dip2px(mContext, 145f)
        attributes?.gravity = Gravity.CENTER
        attributes?.dimAmount = 0.6f
        window?.attributes = attributes
    }

    override fun onClick(v: View, action: String?) {
        when (action) {
            ACTION_CLICK_CANCEL_BTN -> {
                dismissAllowingStateLoss()
            }

            ACTION_CLICK_EXIT_ROOM_BTN -> {
                // Does not dismiss, so the dialog stays open unless something outside this class
                // closes it.
                callBack?.onExitRoom()
            }
        }
    }

    interface ExitRoomCallBack {
        fun onExitRoom()
    }

    fun setLiveEndCallBack(callBack: ExitRoomCallBack) {
        this.callBack = callBack
    }

    override fun handleServerErrorEvent(errorEvent: ServerErrorEvent) = Unit

    /**
     * The view fields stay null until initView runs, so an earlier call changes nothing. A later
     * call with true hides cancel and relabels the title and confirm button, and false leaves the
     * texts as they are.
     */
    fun setIsLiveEngineChangedStyle(isLiveEngineStyle: Boolean) {
        if (isLiveEngineStyle) {
            mTvTitle?.text = "直播问题已经解决\n请退出教室后重新进入"
            mTxtCancelBtn?.visibility = View.GONE
            mTxtConfirmBtn?.text = "退出"
        }

    }

    companion object {
        /**
         * Action keys passed with each text button to addOnClickListener and compared in onClick.
         */
        const val ACTION_CLICK_CANCEL_BTN = "action_click_cancel_btn"

        const val ACTION_CLICK_EXIT_ROOM_BTN = "action_click_exit_room_btn"
    }

}
