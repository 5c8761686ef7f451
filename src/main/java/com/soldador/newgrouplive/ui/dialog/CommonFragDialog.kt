/*
 * Shows a centered confirm/cancel dialog whose message comes from the fragment arguments.
 * getInstance stores the text under "content", initArgs reads it into mContent, initView inflates
 * the layout and finds the views, and loadDatas puts the text on screen. Either button calls the
 * optional callback through onClick and then dismisses the dialog. Back presses and outside
 * touches are blocked, so only the buttons close it, and onResume sizes the window every time the
 * fragment resumes.
 */
package com.soldador.newgrouplive.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.soldador.axxolcomm.utils.catch_
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.ui.event.ServerErrorEvent
import com.soldador.newgrouplive.utils.ScreenDisplayUtil

class CommonFragDialog : BaseDialogFragment() {

    companion object {

        /**
         * Action keys registered with each button in initListener and matched in onClick to tell
         * the two buttons apart.
         */
        const val ACTION_CLICK_CANCEL = "action_click_cancel"
        const val ACTION_CLICK_CONFIRM = "action_click_confirm"


        /**
         * An empty default still writes the key, so initArgs reads back an empty string rather
         * than null.
         */
        fun getInstance(content: String = ""): CommonFragDialog {
            return CommonFragDialog().also {
                it.arguments = Bundle().apply {
                    putString("content", content)
                }
            }
        }
    }

    private var callBack: CommonDialogFragCallBack? = null
    private var mContent: String? = ""

    private var mBtnCancel: Button? = null
    private var mBtnConfirm: Button? = null
    private var tvContent: TextView? = null

    override fun initArgs() {
        // Becomes null when no arguments were set, for example when the constructor is used
        // instead of getInstance.
        mContent = arguments?.getString("content")
        Log.e("Test", "mContent = $mContent")
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dialog: Dialog? = dialog
        val window = dialog?.window
        // Must run before content is attached to the window, because Android rejects feature
        // requests made after that.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setWindowAnimations(R.style.newlive_enterFromCenterAnim)
        this.dialog?.setCanceledOnTouchOutside(false)
        val contentView = inflater?.inflate(R.layout.newlive_common_dialog, container, false) as ViewGroup
        mBtnCancel = contentView.findViewById(R.id.bt_cancel)
        mBtnConfirm = contentView.findViewById(R.id.bt_go_open)
        tvContent = contentView.findViewById(R.id.tv_content)
        return contentView
    }

    override fun initListener() {
        addOnClickListener(mBtnCancel, ACTION_CLICK_CANCEL)
        addOnClickListener(mBtnConfirm, ACTION_CLICK_CONFIRM)

        // Returning true for the back key consumes both its down and up events, so with outside
        // touches also disabled, only the buttons close the dialog.
        dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
    }

    override fun loadDatas() {
        tvContent?.text = mContent
    }


    override fun onResume() {
        super.onResume()
        val dialog = dialog
        val window = dialog?.window
        val layoutParams = window?.attributes
        // Width in dp is 387 on a pad and 258 otherwise, converted by dip2px and applied again on
        // every resume.
        val width = if (ScreenDisplayUtil.isPad(mContext)) {
            387f
        }else{
             258f
        }
        layoutParams?.width = ScreenDisplayUtil.dip2px(mContext, width)
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams?.gravity = Gravity.CENTER
        layoutParams?.dimAmount = 0.6f
        window?.attributes = layoutParams
    }

    override fun onClick(v: View, action: String?) {
        when (action) {
            ACTION_CLICK_CANCEL -> {
                callBack?.onRefuse()
                // The callback runs before the dismiss, and the state-loss variant does not throw
                // if the host state was already saved.
                dismissAllowingStateLoss()
            }
            ACTION_CLICK_CONFIRM -> {
                callBack?.onConfirm()
                dismissAllowingStateLoss()
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // super.show runs inside catch_ instead of throwing straight to the caller.
        catch_ {
            super.show(manager, tag)
        }
    }

    override fun handleServerErrorEvent(errorEvent: ServerErrorEvent) = Unit

    interface CommonDialogFragCallBack {
        fun onRefuse()

        fun onConfirm()
    }


    fun setCommonDialogFragCallBack(callBack: CommonDialogFragCallBack) {
        this.callBack = callBack
    }
}
