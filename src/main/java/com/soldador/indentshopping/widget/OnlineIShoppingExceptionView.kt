/*
 * A LinearLayout that inflates a state layout and switches between a Lottie loading animation, a
 * hidden state, and an image, tip and button block for error, empty or other results. Callers
 * place it over a container with attachTo, then drive it through setLoading, setCorrect, setError,
 * setEmpty or setOther. Each setter sets its own bit in state and clears the other four, so after
 * any setter exactly one bit is set. setError, setEmpty and setOther route through handle, which
 * picks the image, tip text and button visibility. A tap on the view or its button retries only in
 * the error state: it flips back to loading and then calls the registered OnErrorClickListener.
 */
package com.soldador.indentshopping.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.Utils
import com.soldador.indentshopping.R
import com.solvadex.utils.customevent.OnNoDoubleClickListener
import com.solvadex.utils.net.NetworkUtil

/**
 * 统一异常处理 View
 */
class OnlineIShoppingExceptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var imageRes = 0
    private var mTitleText: String = ""
    private var onErrorClickListener: OnErrorClickListener? = null
    /**
     * Single-bit flags combined into state; state is 0 until one of the setters has run.
     */
    private val loading = 1
    private val correct = 2
    private val error = 4
    private val empty = 8
    private val other = 16
    private var state = 0

    interface OnErrorClickListener {
        fun onErrorClick()
    }

    /**
     * The layout is inflated before attributes are read so its views exist; besides being passed
     * to LinearLayout, a nonzero defStyleAttr also applies a fixed background color.
     */
    init {
        initView(context)
        if (attrs != null) {
            initTypeValue(context, attrs)
        }
        if (defStyleAttr != 0) {
            setBackgroundColor(Color.parseColor("#F9F9F9"))
        }
    }

    fun setOnErrorClickListener(onErrorClickListener: OnErrorClickListener?) {
        this.onErrorClickListener = onErrorClickListener
    }

    /**
     * Reads image_res and text_res into imageRes and mTitleText, defaulting to 0 and an empty
     * string, and recycles the TypedArray once both are read.
     */
    fun initTypeValue(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.OnlineIShoppingExceptionView)
        imageRes = typedArray.getResourceId(R.styleable.OnlineIShoppingExceptionView_image_res, 0)
        mTitleText = typedArray.getString(R.styleable.OnlineIShoppingExceptionView_text_res) ?: ""
        typedArray.recycle()
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.indentshopping_exception_view, this, true)
        val listener = object : OnNoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // (state or error) == error holds only when state has no bit outside error: state
                // 4 gives 4 == 4, state 2 gives 6 != 4, and the initial 0 gives 4 == 4, so a tap
                // before any setter also passes.
                if (state or error == error) {
                    LogUtils.d("$this -> $onErrorClickListener")
                    if (onErrorClickListener != null) {
                        LogUtils.d("onErrorClick")
                        // Switching to loading first clears the error bit, so state becomes 1 and
                        // the check above (1 or 4 = 5) fails; further taps do nothing until
                        // setError runs again.
                        setLoading()
                        onErrorClickListener?.onErrorClick()
                    }
                }
            }
        }
        findViewById<TextView>(R.id.button)?.setOnClickListener(listener)
        setOnClickListener(listener)
    }

    /**
     * Returns early when the view already has a parent, so repeated calls never add it twice;
     * otherwise it fills viewToAttach on both axes.
     */
    fun attachTo(viewToAttach: ViewGroup) {
        if (parent != null) return
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        viewToAttach.addView(this)
    }

    /**
     * 设置当前ERROR VIEW的状态为加载中
     */
    fun setLoading() {
        // Sets the loading bit and clears the other four, then shows the view with the error block
        // hidden and the animation playing.
        state = state or loading
        state = state and error.inv()
        state = state and correct.inv()
        state = state and empty.inv()
        state = state and other.inv()
        visibility = VISIBLE
        findViewById<LinearLayout>(R.id.ll_error)?.visibility = GONE
        findViewById<LottieAnimationView>(R.id.lottie_net_loading)?.visibility = VISIBLE
        findViewById<LottieAnimationView>(R.id.lottie_net_loading)?.playAnimation()
    }

    /**
     * 设置当前ERROR VIEW的状态为加载完毕
     */
    fun setCorrect() {
        // Stops and hides the animation, then hides the whole view so the content underneath shows
        // through.
        state = state or correct
        state = state and loading.inv()
        state = state and error.inv()
        state = state and empty.inv()
        state = state and other.inv()
        findViewById<LinearLayout>(R.id.ll_error)?.visibility = GONE
        findViewById<LottieAnimationView>(R.id.lottie_net_loading)?.pauseAnimation()
        findViewById<LottieAnimationView>(R.id.lottie_net_loading)?.visibility = INVISIBLE
        visibility = GONE
    }

    /**
     * 设置当前ERROR VIEW的状态为加载失败
     */
    fun setError() {
        state = state or error
        state = state and loading.inv()
        state = state and correct.inv()
        state = state and empty.inv()
        state = state and other.inv()
        handle(ErrorType.ERROR)
    }

    /**
     * 设置当前ERROR VIEW的状态为没有数据
     */
    fun setEmpty() {
        state = state or empty
        state = state and loading.inv()
        state = state and correct.inv()
        state = state and error.inv()
        state = state and other.inv()
        handle(ErrorType.EMPTY)
    }

    /**
     * 设置当前ERROR VIEW的状态为其他异常
     */
    fun setOther() {
        state = state or other
        state = state and loading.inv()
        state = state and correct.inv()
        state = state and error.inv()
        state = state and empty.inv()
        handle(ErrorType.OTHER)
    }

    /**
     * Shows the view and the error block and stops the animation, then sets content by type:
     * NET_DISCONNECT and ERROR show the retry button, EMPTY hides it, and OTHER keeps whatever
     * image, text and button were last set.
     */
    private fun handle(type: ErrorType) {
        visibility = VISIBLE
        findViewById<LinearLayout>(R.id.ll_error)?.visibility = VISIBLE
        findViewById<LottieAnimationView>(R.id.lottie_net_loading)?.pauseAnimation()
        findViewById<LottieAnimationView>(R.id.lottie_net_loading)?.visibility = INVISIBLE
        when (type) {
            ErrorType.NET_DISCONNECT -> {
                setImageRes(R.drawable.indentshopping_img_state_view_error)
                setEmptyVisibility(true, true, true)
                setTextTip(context?.getString(R.string.indentshopping_net_state_noConn))
            }
            ErrorType.ERROR -> {
                setImageRes(R.drawable.indentshopping_img_state_view_error)
                setEmptyVisibility(true, true, true)
                // ERROR picks its tip at call time: with no connection it shows the same
                // no-connection text as NET_DISCONNECT, otherwise the generic error text.
                if (!NetworkUtil.isConnected(context)) {
                    setTextTip(context?.getString(R.string.indentshopping_net_state_noConn))
                } else {
                    setTextTip(context?.getString(R.string.indentshopping_net_state_error))
                }
            }
            ErrorType.EMPTY -> {
                setImageRes(R.drawable.indentshopping_img_state_view_empty)
                setEmptyVisibility(true, true, false)
                setTextTip(context?.getString(R.string.indentshopping_net_state_empty))
            }
            else -> {

            }
        }
    }

    fun setBgColor(color: Int) {
        // color is a color resource id, resolved through the application's resources rather than
        // this view's context.
        findViewById<FrameLayout>(R.id.mRootView)
            .setBackgroundColor(Utils.getApp().resources.getColor(color))
    }

    fun setButtonBottomMargin(margin: Int) {
        // The cast is to LinearLayout.LayoutParams; if the button is missing or has other params
        // nothing changes. margin is in dp, so 16 becomes 16 dp converted to pixels.
        val button = findViewById<TextView>(R.id.button)?.layoutParams as? LayoutParams
        button?.bottomMargin = SizeUtils.dp2px(margin.toFloat())
    }

    /**
     * A hidden button goes INVISIBLE rather than GONE, so it keeps its space in the layout, and it
     * is also made non-clickable.
     */
    fun setEmptyVisibility(
        showImg: Boolean = true,
        showText: Boolean = true,
        showButton: Boolean = false
    ) {
        if (showImg) {
            findViewById<ImageView>(R.id.ivEmpty).visibility = VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivEmpty).visibility = GONE
        }
        if (showText) {
            findViewById<TextView>(R.id.tvEmpty).visibility = VISIBLE
        } else {
            findViewById<TextView>(R.id.tvEmpty).visibility = GONE
        }
        if (showButton) {
            findViewById<TextView>(R.id.button).isClickable = true
            findViewById<TextView>(R.id.button).visibility = VISIBLE
        } else {
            findViewById<TextView>(R.id.button).isClickable = false
            findViewById<TextView>(R.id.button).visibility = INVISIBLE
        }
    }

    /**
     * Each is* check returns (state or flag) == flag, which is true when state is 0 or equals that
     * flag; since state starts at 0, every check is true until a setter runs.
     */
    fun isLoading(): Boolean {
        return state or loading == loading
    }

    fun isCorrect(): Boolean {
        return state or correct == correct
    }

    fun isError(): Boolean {
        return state or error == error
    }

    fun isEmpty(): Boolean {
        return state or empty == empty
    }

    fun isOther(): Boolean {
        return state or other == other
    }

    fun setBg(resId: Int) {
        // -1 stands for no resource and is ignored; setImageRes and the Int setTextTip use the
        // same sentinel.
        if (resId != -1) {
            findViewById<FrameLayout>(R.id.mRootView)?.setBackgroundResource(resId)
        }
    }

    fun setImageRes(res: Int) {
        if (res != -1) {
            findViewById<ImageView>(R.id.ivEmpty)?.setImageResource(res)
        }
    }

    fun setTextTip(mTitleText: String?) {
        // A null tip leaves the current text unchanged.
        if (mTitleText != null) {
            findViewById<TextView>(R.id.tvEmpty)?.text = mTitleText
        }
    }

    fun setTextTip(mTitleText: Int) {
        if (mTitleText != -1) {
            findViewById<TextView>(R.id.tvEmpty)?.setText(mTitleText)
        }
    }

    /**
     * Stops the animation and drops the image drawable and the listener; the view itself stays
     * attached to its parent.
     */
    fun onDestroy() {
        findViewById<LottieAnimationView>(R.id.lottie_net_loading)?.pauseAnimation()
        findViewById<ImageView>(R.id.ivEmpty)?.setImageDrawable(null)
        onErrorClickListener = null
    }

    /**
     * handle branches only on NET_DISCONNECT, ERROR and EMPTY, and none of the public setters
     * passes NET_DISCONNECT.
     */
    enum class ErrorType {
        NET_DISCONNECT, ERROR, EMPTY, OTHER
    }
}
