/*
 * Shows a sign-in popup when signal 1010301 arrives, counts down the time allowed, and sends the
 * user's answer through IGslSignalManager as signal 1010302. pluginParentViewIdentifier must run
 * first: it finds the container tagged "signIn_tag", inflates the popup into it and registers the
 * handlers; if no container matches, nothing is set up. Tapping sign or close, the timer
 * finishing, and the end signal 1010303 all report through sendSignal. mSignFlag and mSigned are
 * shared by these paths so that a 0 is not reported twice. hideContainer plays the exit animation
 * and then restores the layout for the next round.
 */
package com.callerex.gsl.gsl_saas.plugin.signin

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.common.utils.hide
import com.callerex.gsl.common.utils.show
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.bean.PluginParams
import com.callerex.gsl.gsl_saas.plugin.BasePlugin
import com.callerex.gsl.gsl_saas.plugin.PluginManager
import com.callerex.gsl.gsl_saas.plugin.PluginMessage
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.manager.playback.IGslPlaybackManager
import com.callerex.gsl.manager.room.GslSignalCommonMessageHandler
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.manager.signal.GslSignalMessageScope
import com.callerex.gsl.manager.signal.IGslSignalManager
import kotlin.LazyThreadSafetyMode

class SignInPlugin : BasePlugin(), View.OnClickListener {
    private var mBtnClose: ImageButton? = null


    internal var mTimeTv: TextView? = null


    private var mSignIv: ImageView? = null


    private var mOverIv: ImageView? = null


    private var mSuccessIv: ImageView? = null


    private var mContentRv: RelativeLayout? = null


    internal var mRootView: View? = null


    internal var mAnimScaleIn: Animation? = null


    private var mAnimScaleOut: Animation? = null
    internal var mSignInContaier: ViewGroup? = null

    /**
     * Replaced on every start signal, with the previous timer cancelled first. Cancelled by any
     * answer, by release and by a "close" plugin message.
     */
    internal var mTimer: CountDownTimer? = null


    private var mSignInId: String? = null


    /**
     * Holds the last reported value. sendSignal(0) sets it to 0, which stops the close button, the
     * timer and the end signal from sending 0 again. The start signal and the end of the hide
     * animation set it back to 1.
     */
    internal var mSignFlag = 1

    /**
     * True only after the user taps sign during the current round. The start signal clears it.
     */
    private var mSigned = false


    internal var mHandler = Handler()


    /**
     * Posted 3000 ms after a sign tap, a timer finish or the end signal. The start signal removes
     * it so an earlier delayed hide cannot close a new popup.
     */
    internal var mHideThread = Runnable { hideContainer() }

    companion object {
        /**
         * Synchronized lazy singleton, so every caller shares the same view and timer state.
         */
        val instance: SignInPlugin by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SignInPlugin() }
    }

    /**
     * Sender of the last start signal, or empty if it had none. Decides whether the answer goes to
     * that one user or to the whole room.
     */
    private var teaUserId: String = ""


    override fun pluginParentViewIdentifier(
        context: Context,
        params: PluginParams,
        vararg pluginContainers: FrameLayout
    ) {
        super.pluginParentViewIdentifier(context, params, *pluginContainers)
        if (pluginContainers.isEmpty()) {
            return
        }
        // Takes the first container whose tag equals "signIn_tag". If the last index is reached
        // with no match, the method returns before inflating; with three untagged containers it
        // returns at index 2.
        for ((index, layout) in pluginContainers.withIndex()) {
            if ("signIn_tag" == layout.tag) {
                mSignInContaier = layout
                break
            }

            if (index == pluginContainers.size - 1) {
                return
            }
        }
        mRootView = View.inflate(context, R.layout.gsl_saas_plugin_sign_in, null)
        mTimeTv = mRootView!!.findViewById(R.id.time_tv)
        mSignIv = mRootView!!.findViewById(R.id.sign_iv)
        mBtnClose = mRootView!!.findViewById(R.id.btn_close)
        mOverIv = mRootView!!.findViewById(R.id.iv_over)
        mSuccessIv = mRootView!!.findViewById(R.id.iv_success)
        mContentRv = mRootView!!.findViewById(R.id.content_rv)
        mSuccessIv?.setOnClickListener(this)
        mSignIv?.setOnClickListener(this)
        mBtnClose?.setOnClickListener(this)
        // The popup is attached here but only made visible by the start signal.
        mSignInContaier?.addView(mRootView)
        mAnimScaleIn = AnimationUtils.loadAnimation(context, R.anim.gsl_saas_anim_scale_in)
        mAnimScaleOut = AnimationUtils.loadAnimation(context, R.anim.gsl_saas_anim_scale_out)

        initSignIn()

    }

    override fun onClick(v: View?) {
        when (v) {
            mSignIv -> {
                sendSignal(1)
                // The sign tap keeps the success image on screen for 3 s before hiding.
                mHandler.postDelayed(mHideThread, 3000)
            }
            mBtnClose -> {
                // Skips a second 0 if the timer or end signal already reported one.
                if (mSignFlag != 0) {
                    sendSignal(0)
                }
                hideContainer()
            }
            mSuccessIv -> {
                hideContainer()
            }
        }
    }

    private fun hideContainer() {
        // The listener is reset on each call, so only the latest hide applies its end actions.
        // Views are hidden only once the scale-out finishes.
        mAnimScaleOut?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                hide(
                    arrayListOf(
                        mSignInContaier,
                        mRootView,
                        mSuccessIv,
                        mOverIv
                    )
                )
                // Restores the content and close button that sendSignal hid, so the next start
                // signal shows a fresh prompt.
                show(
                    arrayListOf(
                        mContentRv,
                        mBtnClose
                    )
                )
                mSignFlag = 1
            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })
        mRootView?.startAnimation(mAnimScaleOut)
    }

    internal fun sendSignal(isSigned: Int) {
        // 1 also marks the round as signed; 0 shows the over image instead of the success image.
        mSignFlag = isSigned
        if (isSigned == 1) {
            mSigned = true
        }
        mContentRv?.let { hide(it) }
        when (isSigned) {
            1 -> {
                mBtnClose?.let { hide(it) }
                mSuccessIv?.let { show(it) }
            }

            0 -> {
                mOverIv?.let { show(it) }
            }

        }
        mTimer?.cancel()
        val result = SignInResult()
        result.apply {
            signInId = mSignInId
            userId = GslGlobalConfigurator.getInstance().globalInfo.userId
            userName = GslGlobalConfigurator.getInstance().globalInfo.userName
            signed = isSigned
        }
        val message = GslSignalMessage<Any>(1010302).apply {
            body = result
        }

        // If there is no known sender, the answer is broadcast to the room; otherwise only that
        // user receives it.
        if (teaUserId.isEmpty()) {
            message.scope = GslSignalMessageScope.ROOM
        } else {
            message.receiveUserList = arrayListOf<String>().apply {
                add(teaUserId)
            }
            message.scope = GslSignalMessageScope.USER
        }
        IGslSignalManager.sendMessage(message)
    }

    override fun getPluginName(): String {
        return "pluginSignin"
    }

    override fun release() {
        mSignInContaier?.removeView(mRootView)
        mHandler.removeCallbacks(mHideThread)
        mTimer?.cancel()
        mTimer = null
    }

    override fun onReceiveMessage(msg: PluginMessage) {
        // Performs the same view reset as the end of hideContainer, but with no animation and
        // without resetting mSignFlag.
        if (msg.type == "close") {
            hide(
                arrayListOf(
                    mSignInContaier,
                    mRootView,
                    mSuccessIv,
                    mOverIv
                )
            )
            show(
                arrayListOf(
                    mContentRv,
                    mBtnClose
                )
            )
            mTimer?.cancel()
        }
    }

    private fun initSignIn() {
        val callStart = object : GslSignalCommonMessageHandler() {
            override fun onMessage(message: GslSignalMessage<*>) {
                super.onMessage(message)
                teaUserId = message.sendUserId ?: ""
                receivedSignalPostPoint(message.body.toString())
                GslSaasLog.d("收到老师发送的签到:body:${message.body}")
                mSignFlag = 1
                mSigned = false
                mHandler.removeCallbacks(mHideThread)
                // Closes other plugins before this popup is shown.
                PluginManager.getInstance().sendCloseAllPluginMsg()
                show(
                    arrayListOf(
                        mSignInContaier,
                        mRootView
                    )
                )
                mRootView?.startAnimation(mAnimScaleIn)
                // Gson reads untyped JSON numbers as Double, which is why countDown is cast to
                // Double. A missing or non-numeric countDown makes the cast throw.
                val data: HashMap<String, Any> =
                    GsonUtils.fromJson(message.body.toString(), HashMap::class.java) as HashMap<String, Any>
                val countDown: Double = data.get("countDown") as Double
                mSignInId = data.get("signInId") as String?
                // One extra second so the first tick still shows the full count
                mTimer?.cancel()
                // For example, countDown 10 gives an 11000 ms timer. The first tick, at just under
                // 11000 ms, shows 10. Ticks under 1000 ms are skipped, so 0 is never shown.
                mTimer = object : CountDownTimer((countDown * 1000 + 1000).toLong(), 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        if (millisUntilFinished < 1000) {
                            return
                        }
                        mTimeTv?.text = (millisUntilFinished / 1000).toString()
                    }

                    override fun onFinish() {
                        // When time runs out without an answer, this reports 0 and hides the popup
                        // after 3 s.
                        if (mSignFlag != 0) {
                            sendSignal(0)
                        }
                        mHandler.postDelayed(mHideThread, 3000)
                    }

                }.start()

            }
        }
        val callEnd = object : GslSignalCommonMessageHandler() {
            override fun onMessage(message: GslSignalMessage<*>) {
                super.onMessage(message)
                receivedSignalPostPoint(message.body.toString())
                GslSaasLog.d("收到老师发送的签到结束:body:${message.body}")
                // The end signal reports 0 only if the user neither signed nor was already
                // reported as 0. It hides the popup after 3 s either way.
                if (mSignFlag != 0 && !mSigned) {
                    sendSignal(0)
                }
                mHandler.postDelayed(mHideThread, 3000)
            }
        }

        IGslSignalManager.registerMessageHandler(1010301, callStart)
        IGslSignalManager.registerMessageHandler(1010303, callEnd)

        // Registering the same handlers on the playback timer makes recorded sign-in signals drive
        // the popup too.
        IGslPlaybackManager.getPlaybackTimer()?.registerSignalMessageHandler(1010301, callStart)
        IGslPlaybackManager.getPlaybackTimer()?.registerSignalMessageHandler(1010303, callEnd)


        signalHandlerList.put(1010301, callStart)
        signalHandlerList.put(1010303, callEnd)
    }
}
