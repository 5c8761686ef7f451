/*
 * Shows a sign-in prompt that asks the presenter to sign the user in and, on success, switches to
 * a reward view that closes itself after three seconds. Tapping the sign button dispatches a
 * custom event, disables the button and calls reqSignIn. The result arrives in onSignInSuccess or
 * onSignInFail, and both re-enable the button. On success the auto-close runnable is kept in
 * mCloseTask, so closeDialog, reached from either close control, can cancel it before dismissing.
 */
package com.soldador.newgrouplive.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.ui.event.Event
import org.json.JSONObject

class SignInFragDialog : BaseSignInFragDialog() {
    private var mTxtSign: TextView? = null
    private var mSignContainer: FrameLayout? = null
    private var mCloseSign: View? = null
    private var ivCloseSign: View? = null
    /**
     * Holds the exact Runnable posted on the container, so removeCallbacks in closeDialog can
     * match it; it stays null until a sign-in succeeds.
     */
    private var mCloseTask: Runnable? = null

    override fun initArgs() {
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        // Outside taps do not close the prompt.
        dialog?.setCanceledOnTouchOutside(false)
        val rootView = inflater?.inflate(
            R.layout.newlive_dialog_signin,
            container, false
        ) as ViewGroup

        mSignContainer = rootView.findViewById(R.id.flSignInRoot)

        mTxtSign = rootView.findViewById(R.id.tvSign)
        mCloseSign = rootView.findViewById(R.id.tvSignComplete)
        ivCloseSign = rootView.findViewById(R.id.ivCloseSign)
        return rootView
    }

    override fun initListener() {
        mTxtSign?.setOnClickListener(this)
        mCloseSign?.setOnClickListener(this)
        ivCloseSign?.setOnClickListener(this)
    }

    override fun closeDialog() {
        try {
            // Cancels the pending auto-close so it cannot fire after the dialog has been closed by
            // hand.
            mSignContainer?.removeCallbacks(mCloseTask)
            mSignContainer?.removeCallbacks(serverCloseRunnable?.let { Runnable { it.invoke() } })
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
            ReportLog.error("SignInFragDialog", "close sign in dialog " + e.message)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvSign -> {
                Event.dispatchCustomEvent("action_click_sign_in")
                // The button stays disabled until a success or failure callback re-enables it,
                // which blocks repeat requests while one is pending. liveSignShow on the shared
                // room info is cleared at tap time, before the result is known.
                mTxtSign?.isClickable = false
                RoomModel.getInstance().roomInfo?.courseLessonDto?.liveSignShow = false
                mPresenter?.reqSignIn()
            }
            R.id.tvSignComplete -> {
                closeDialog()
            }
            R.id.ivCloseSign -> {
                closeDialog()
            }
        }
    }

    override fun onSignInFail(jsonObject: JSONObject?) {
        super.onSignInFail(jsonObject)
        mTxtSign?.isClickable = true
    }

    override fun onSignInSuccess(jsonObject: JSONObject) {
        super.onSignInSuccess(jsonObject)
        mTxtSign?.isClickable = true
        ivCloseSign?.visibility = View.GONE
        // On success the not-signed view is swapped for the signed view, and the close icon is
        // hidden.
        view!!.findViewById<FrameLayout>(R.id.llNotSign)?.visibility = View.GONE
        view!!.findViewById<FrameLayout>(R.id.llSigned)?.visibility =
            View.VISIBLE
        val coinText: TextView = view!!.findViewById(R.id.tvCoin)
        // The reward shows as "+" followed by data.coinsCount, so {"data":{"coinsCount":5}} gives
        // "+5"; a missing coinsCount reads as 0.
        coinText.text = "+${jsonObject.optJSONObject("data").optInt("coinsCount")}"

        // closeRunable is wrapped once and the wrapper is stored, because removeCallbacks matches
        // by instance; 3000 ms later it runs unless closeDialog has removed it.
        mCloseTask = closeRunable?.let { Runnable { it.invoke() } }
        mSignContainer?.postDelayed(mCloseTask, 3000)
        startSignSuccessAnimal(view!!.findViewById(R.id.llSigned))
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
