/*
 * Shows a dialog with a countdown label that closes itself after a few seconds, or when the
 * confirm view is tapped, and then finishes the hosting live activity. A main-looper Handler
 * created in onCreate drives the count. initListener posts the first message, and each handled
 * message decrements mCloseTime, updates the label and re-posts itself one second later. onDestroy
 * clears the pending messages before finishing the activity.
 */
package com.soldador.newgrouplive.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.ui.activity.NewLiveGroupLiveActivity
import com.soldador.newgrouplive.ui.event.ServerErrorEvent

class SwitchRoomDialog : BaseDialogFragment(), View.OnClickListener {
    private var mHandler: Handler? = null
    private var tvCounting: TextView? = null
    private var tvConfirm: View? = null
    /**
     * Seconds left. The first message is handled at once, so the label starts at 5 and dismissal
     * happens when it reaches 0, about five seconds after initListener runs.
     */
    private var mCloseTime = 6

    override fun handleServerErrorEvent(errorEvent: ServerErrorEvent?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                mCloseTime--
                tvCounting?.run{
                    text = mCloseTime.toString() + "秒后自动退出"
                }
                if (mCloseTime <= 0) {
                    dismissAllowingStateLoss()
                }
                // The message is posted again even after dismissal; only
                // removeCallbacksAndMessages in onDestroy ends the loop.
                mHandler?.sendEmptyMessageDelayed(0, 1000)
            }
        }
    }

    override fun initArgs() {
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog?.window
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Outside touches do not close the dialog, so only the countdown or the confirm view ends
        // it.
        dialog?.setCanceledOnTouchOutside(false)
        val rootView = inflater?.inflate(R.layout.newlive_dialog_switch_room, container, false) as ViewGroup
        tvCounting = rootView.findViewById(R.id.tvCounting)
        tvConfirm = rootView.findViewById(R.id.tvConfirm)
        return rootView
    }

    override fun initListener() {
        tvConfirm?.setOnClickListener(this)
        mHandler?.sendEmptyMessage(0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvConfirm -> {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        (context as? NewLiveGroupLiveActivity)?.finish()
        NGLog.d(context)
    }
}
