/*
 * Shows a fixed-width confirm dialog whose title, button texts and click listeners are set through
 * chainable setters before it is shown. The setters only store values in fields, and onStart
 * copies them into the views found in initView, so the setters must be called before the dialog
 * starts. onStart sizes the window and makes it non-cancelable before the base class starts the
 * dialog. An optional countdown dismisses the dialog when it finishes, and onDismiss always
 * cancels any running countdown.
 */
package com.soldador.newgrouplive.ui.dialog

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.ui.event.ServerErrorEvent
import com.soldador.indentshopping.utils.CountDownUtils
import com.soldador.newgrouplive.utils.ScreenDisplayUtil

class BaseConfirmDialogFragment : BaseDialogFragment() {
    private var contentView: View? = null
    private var cancelText: TextView? = null
    private var confirmText: TextView? = null
    private var titleText: TextView? = null
    private var confirm: String? = null
    private var cancel: String? = null
    private var title: String? = null
    private var cancelClick: View.OnClickListener? = null
    private var confirmClick: View.OnClickListener? = null
    private var videoCountDownUtils: CountDownUtils? = null
    override fun initListener() {
        cancelText?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    fun getLayoutId(): Int {
        return R.layout.newlive_dialog_confirm
    }

    /**
     * The inflater must be non-null and the layout root a ViewGroup, or the cast throws before
     * initView runs.
     */
    override fun initView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.window?.run {
            // Window features must be requested before content is set on the window.
            requestFeature(Window.FEATURE_NO_TITLE)
            //去掉dialog 默认的padding
            setBackgroundDrawable(ColorDrawable(0))
        }
        dialog?.setCanceledOnTouchOutside(false)
        contentView =
            inflater?.inflate(getLayoutId(), null, false) as ViewGroup
        initView()
        return contentView!!
    }

    fun initView() {
        cancelText = contentView?.findViewById(R.id.tvCancel)
        confirmText = contentView?.findViewById(R.id.tvConfirm)
        titleText = contentView?.findViewById(R.id.tv_title)
    }

    override fun onStart() {
        initDialog()
        super.onStart()
        initData()
    }

    fun initData() {
        // Fields left unset are null, so the matching view's text is set to null.
        cancelText?.text = cancel
        confirmText?.text = confirm
        titleText?.text = title
        // This replaces whatever listener the cancel view held, including the dismissing one from
        // initListener, with cancelClick, which may be null.
        cancelText?.setOnClickListener(cancelClick)
        confirmText?.setOnClickListener(confirmClick)
    }

    override fun handleServerErrorEvent(errorEvent: ServerErrorEvent?) {
    }

    fun setCancelText(text: String): BaseConfirmDialogFragment {
        cancel = text
        return this
    }

    fun setConfirmText(text: String): BaseConfirmDialogFragment {
        confirm = text
        return this
    }

    fun setTitleText(text: String): BaseConfirmDialogFragment {
        title = text
        return this
    }

    /**
     * Acts on the view directly rather than on a stored field, so it has no effect before initView
     * has found cancelText.
     */
    fun setCancelTextVisible(visible: Int) {
        cancelText?.visibility = visible
    }

    fun setCancelTextClickListener(clickListener: View.OnClickListener): BaseConfirmDialogFragment {
        cancelClick = clickListener
        return this
    }
    fun setConfirmTextClickListener(clickListener: View.OnClickListener): BaseConfirmDialogFragment {
        confirmClick = clickListener
        return this
    }
    /**
     * time is in seconds. For example, 5 gives a 5000 ms countdown with 1000 ms ticks. Any earlier
     * countdown is cancelled first, so only one can dismiss the dialog.
     */
    fun startCountDownDismiss(time: Long) {
        if (videoCountDownUtils != null) {
            videoCountDownUtils?.cancle()
            videoCountDownUtils = CountDownUtils(time * 1000, 1000)
        } else {
            videoCountDownUtils = CountDownUtils(time * 1000, 1000)
        }
        videoCountDownUtils?.setFinishListener {
            // Clears the reference before dismissing, so stopVideoCountDown in onDismiss finds
            // nothing to cancel.
            videoCountDownUtils = null
            dismissAllowingStateLoss()
        }
        videoCountDownUtils?.start()
    }
    override fun onDismiss(dialog: DialogInterface) {
        stopVideoCountDown()
        super.onDismiss(dialog)
    }
    fun stopVideoCountDown(){
        videoCountDownUtils?.cancle()
        videoCountDownUtils = null
    }
    private fun initDialog() {
        // The attributes are edited and then assigned back, because the window applies changes
        // only on reassignment. If there is no activity, the width stays unchanged.
        var params = dialog?.window?.attributes
        activity?.let { params?.width = ScreenDisplayUtil.dip2px(it, 240f) }
        dialog?.setCancelable(false)
        dialog?.window?.attributes = params
    }
}
