/*
 * Shows a modal dialog that plays a Lottie animation above a single text line. The dialog cannot
 * be closed by the back key or by touching outside it, so only a call to dismiss removes it. The
 * constructor inflates the layout and attaches it full-size and centred. show starts the animation
 * after the window appears, and dismiss cancels it once the window is removed. Both setTitle
 * overloads write into the text view inside the layout, not into the window title.
 */
package com.soldador.largeclasshomework.ui.follow.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.soldador.largeclasshomework.R
import com.solvadex.utils.TypeValue

class FollowLoadingDialog : Dialog {
    private var mLottieView: LottieAnimationView? = null
    private var mTextView: TextView? = null
    private var mContentView: View? = null
    private val mContext: Context

    /**
     * The content view must be inflated before setContentView. If inflation left it null, no
     * content view is attached and the dialog shows only its style.
     */
    constructor(mContext: Context) : super(mContext, R.style.largeclasshomework_followStyle) {
        this.mContext = mContext
        prepareContentView()
        mContentView?.let { setContentView(it, contentViewLayoutParams) }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    /**
     * A new params object is built on each access: both dimensions are MATCH_PARENT and the
     * gravity is CENTER.
     */
    private val contentViewLayoutParams: LinearLayout.LayoutParams
        private get() {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
            params.gravity = Gravity.CENTER
            return params
        }

    private val textViewLayoutParams: LinearLayout.LayoutParams
        private get() {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
            val margin_10dp = TypeValue.dp2px(10f)
            params.leftMargin = margin_10dp
            params.rightMargin = margin_10dp
            params.topMargin = margin_10dp
            return params
        }

    private fun prepareContentView() {
        mContentView = LayoutInflater.from(getContext())
            .inflate(R.layout.largeclasshomework_layout_follow_loading, null)
        mLottieView = mContentView?.findViewById(R.id.loadingView)
        mTextView = mContentView?.findViewById(R.id.tvContent)
        mLottieView?.isHardwareAccelerated
        // The path is resolved against the app's assets folder, which is how Lottie loads
        // animations from a string path.
        mLottieView?.setAnimation("json/follow_loading.json")
    }

    /**
     * Null text clears the label, and nothing is written to the window title.
     */
    override fun setTitle(text: CharSequence?) {
        mTextView?.text = text
    }

    override fun setTitle(resId: Int) {
        mTextView?.text = getContext().getString(resId)
    }

    /**
     * The window is removed first and the animation is then stopped, so the animation does not
     * keep running after the dialog closes.
     */
    override fun dismiss() {
        super.dismiss()
        mLottieView?.cancelAnimation()
    }

    override fun show() {
        super.show()
        startAnimatior()
    }

    /**
     * Always restarts from the first frame: an animation that is already running is cancelled
     * before playAnimation, so calling show twice does not continue an old run.
     */
    fun startAnimatior() {
        if (mLottieView?.isAnimating!!) mLottieView?.cancelAnimation()
        mLottieView?.playAnimation()
    }

    companion object {
        private const val CONTAINER_WIDTH_HEIGHT_DIP = 125
    }
}
