/*
 * Serves as the base for sign-in dialogs, which create a SignInDialogFragPresenter in loadDatas
 * and tie it to the fragment lifecycle. The presenter's result comes back through onSignInFail,
 * which shows a toast, or onSignInSuccess, which passes the coin count to the OnSignInListener set
 * with setActionListener. If setDismissTime received a positive delay, show posts a main-thread
 * runnable that closes the dialog after that many milliseconds, but only when the room's
 * liveSignShow flag is true. onDestroy removes every pending callback, so the delayed close cannot
 * fire after the fragment is destroyed.
 */
package com.soldador.newgrouplive.ui.dialog

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.fragment.app.FragmentManager

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.SignInContract
import com.soldador.newgrouplive.ui.activity.BaseGroupLiveActivity
import com.soldador.newgrouplive.ui.event.ServerErrorEvent
import com.soldador.newgrouplive.ui.presenter.imp.SignInDialogFragPresenter

import org.json.JSONObject

/**
 * describe:签到弹窗基类
 */
abstract class BaseSignInFragDialog : BaseDialogFragment(), SignInContract.IView,
    View.OnClickListener {

    protected var mPresenter: SignInDialogFragPresenter? = null
    protected var mSignInListener: OnSignInListener? = null
    private var dismissTime: Long = 0
    private val mDismissHandler = Handler(Looper.getMainLooper())

    override fun getTheme(): Int {
        return com.solvadex.R.style.dialog_spring_style
    }

    override fun initArgs() {
    }

    override fun loadDatas() {
        mPresenter = SignInDialogFragPresenter()
        mPresenter?.onAttach(this)
        // The presenter is observed by the lifecycle so it can follow the fragment's lifecycle
        // events; the non-null assertion holds because it was assigned just above.
        lifecycle.addObserver(mPresenter!!)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window
        val params = window?.attributes
        if (params != null) {
            // A dim of 0.3 leaves the content behind the dialog partly visible.
            params.dimAmount = 0.3f
        }
        window?.attributes = params
    }

    /**
     * This two-argument onClick dismisses the dialog only when the hosting context is a
     * BaseGroupLiveActivity; otherwise it does nothing.
     */
    override fun onClick(v: View?, action: String?) {
        if (mContext is BaseGroupLiveActivity<*>) {
            dismissAllowingStateLoss()
        }
    }

    override fun handleServerErrorEvent(errorEvent: ServerErrorEvent?) {

    }

    override fun onSignInFail(jsonObject: JSONObject?) {
        if (jsonObject is JSONObject) {
            // Shows the server's msg field when a JSON object is present; a null result falls back
            // to the fixed failure text.
            toastCenter(mContext, jsonObject.optString("msg"))
        } else {
            toastCenter(mContext, "签到失败")
        }
    }

    override fun onSignInSuccess(jsonObject: JSONObject) {
        // Forwards coinsCount from the data object with the constant 1330 as the interaction type;
        // nothing happens when no listener is set.
        mSignInListener?.signInDiamondNum(1330, jsonObject.optJSONObject("data").optInt("coinsCount"))
    }

    protected fun startSignSuccessAnimal(view: View?) {
        val scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f)
        val scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)
        val alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        // Scales the view from 0 to 1 on both axes while fading it in, linearly over 600 ms.
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, alpha)
        objectAnimator.interpolator = LinearInterpolator()
        objectAnimator.duration = 600
        objectAnimator.start()
    }

    override fun onDestroy() {
        mDismissHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun setDismissTime(lessonStartTime: Long?) {
        // A null, zero or negative value resets dismissTime to 0, which show treats as no timed
        // close.
        if (lessonStartTime is Long && lessonStartTime > 0) {
            dismissTime = lessonStartTime
        } else {
            dismissTime = 0
        }
        NGLog.d("dismissTime = $dismissTime")
    }

    protected val closeRunable = { closeDialog() }
    /**
     * liveSignShow may be null; comparing with true skips the close in that case as well as when
     * it is false.
     */
    protected val serverCloseRunnable = {
        RoomModel.getInstance().roomInfo?.courseLessonDto?.liveSignShow.let {
            //直播签到弹窗开启时才处理
            if (it == true) {
                // Requires an attached context for the toast, so a detached fragment is left as it
                // is.
                if (context != null) {
                    toastCenter(context!!, "错过签到时间了")
                    closeDialog()
                }

            }

        }

    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
            // The delayed close is posted only after super.show succeeds; if show throws
            // IllegalStateException, nothing is scheduled.
            if (dismissTime != 0L) {
                mDismissHandler.postDelayed(serverCloseRunnable, dismissTime)
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun setActionListener(signInListener: OnSignInListener) {
        mSignInListener = signInListener
    }

    interface OnSignInListener {
        fun signInDiamondNum(interactionType: Int, data: Int)
    }
}
