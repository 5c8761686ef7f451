/*
 * Status overlay for content loading: it shows a Lottie loading animation, or an error/empty panel
 * with an image, a text tip and a retry button, or it hides itself once content loads. An integer
 * state holds one of three bit flags. setLoading, the setError variants and setCorrect each set
 * their own flag and clear the other two, while isError, isLoading, isCorrect and the click
 * handler read it. A caller adds the view with attachTo and registers an OnErrorClickListener. A
 * click in the error state switches to loading, then calls that listener. XML attributes can
 * supply the starting image and text, and onDestroy releases the animation, image and listener.
 */
package com.soldador.largeclasshomework.view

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
import com.soldador.largeclasshomework.R
import com.solvadex.utils.customevent.OnNoDoubleClickListener
import com.solvadex.utils.net.NetworkUtil

class OnlineLcExceptionView : LinearLayout {
    private var imageRes: Int = 0
    private var mTitleText: String = ""

    /**
     * The single-argument constructor skips initTypeValue, so no XML image or text is applied;
     * only the three-argument constructor sets the grey background.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // initTypeValue must run before initView, because initView reads imageRes and mTitleText
        // to apply them to the inflated views.
        initTypeValue(context, attrs)
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initTypeValue(context, attrs)
        initView(context)
        setBackgroundColor(Color.parseColor("#F9F9F9"))
    }

    fun initTypeValue(context: Context, attrs: AttributeSet?) {
        val mTypeArray = context
            .obtainStyledAttributes(
                attrs, R.styleable.OnlineLcExceptionView
            )
        imageRes = mTypeArray.getResourceId(
            R.styleable.OnlineLcExceptionView_image_res,
            0
        )
        mTitleText = mTypeArray.getString(R.styleable.OnlineLcExceptionView_text_res) ?: ""
        // Missing attributes leave imageRes at 0 and mTitleText empty, which initView treats as
        // keeping the layout's own image and text.
        mTypeArray.recycle()
    }


    /**
     * Bit field holding loading (1), error (2) or correct (4); it starts at 0 until one of the
     * setters runs.
     */
    private var state = 0


    enum class ErrorType {
        NET_DISCONNECT, ERROR, EMPTY
    }

    fun initView(context: Context) {
        val mView = LayoutInflater.from(context)
            .inflate(R.layout.largeclasshomework_excetion_view, this, true)
        val onClickListener: OnNoDoubleClickListener = object : OnNoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                // The infix or binds tighter than ==, so this is true only when state has no bit
                // besides error: state 2 passes, state 1 gives 3 and fails, and the initial 0 also
                // passes.
                if (state or error == error) {
                    LogUtils.d(this.toString() + " -> " + onErrorClickListener)
                    if (onErrorClickListener != null) {
                        LogUtils.d("onErrorClick")
                        // Switching to loading before the callback takes the state out of error,
                        // so a second click does nothing until setError runs again.
                        setLoading()
                        onErrorClickListener?.onErrorClick()
                    }
                }

            }
        }
        // The same listener is set on the retry button and on the whole view, so tapping anywhere
        // on the overlay can trigger a retry.
        mView.findViewById<TextView>(R.id.button)
            ?.setOnClickListener(onClickListener)
        setOnClickListener(onClickListener)
        if (imageRes != 0) setImageRes(imageRes)
        if (mTitleText.isNotEmpty()) setTextTip(mTitleText)
    }

    /**
     * 加载loading
     */
    private val loading = 1

    /**
     * 加载操作出错
     */
    private val error = 2

    /**
     * 加载操作成功
     */
    private val correct = 4

    fun attachTo(viewToAttach: ViewGroup) {
        // If the view is already in a hierarchy, return here so it is not added a second time.
        if (parent != null) {
            return
        }
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        viewToAttach.addView(this)
    }

    fun setLoading() {
        state = state or loading
        // Clearing the other two bits keeps exactly one flag set, which the isError, isLoading and
        // isCorrect getters rely on.
        state = state and error.inv()
        state = state and correct.inv()
        visibility = VISIBLE
        findViewById<LinearLayout>(R.id.ll_error)
            ?.visibility = GONE
        findViewById<LottieAnimationView>(R.id.lottie_net_loading)
            ?.visibility = VISIBLE
        findViewById<LottieAnimationView>(R.id.lottie_net_loading)
            ?.playAnimation()
    }

    fun setCorrect() {
        state = state or correct
        state = state and loading.inv()
        state = state and error.inv()
        findViewById<LinearLayout>(R.id.ll_error)
            ?.visibility = GONE
        findViewById<LottieAnimationView>(R.id.lottie_net_loading)
            ?.pauseAnimation()
        findViewById<LottieAnimationView>(R.id.lottie_net_loading)
            ?.visibility = INVISIBLE
        // Success hides the whole overlay, and setLoading or setError make it visible again.
        visibility = GONE
    }

    fun setEmpty() {
        setError(ErrorType.EMPTY)
    }

    fun setError() {
        setError(ErrorType.ERROR)
    }

    fun setError(code: Int) { // 加载错误
        // Example: code -1 shows the no-connection text, while any other code, such as 500, goes
        // through ERROR, which checks connectivity itself.
        if (code == -1)
            setError(ErrorType.NET_DISCONNECT)
        else
            setError()
    }

    fun setError(type: ErrorType) {
        state = state or error
        state = state and loading.inv()
        state = state and correct.inv()
        visibility = VISIBLE
        findViewById<LinearLayout>(R.id.ll_error)
            ?.visibility = VISIBLE
        findViewById<LottieAnimationView>(R.id.lottie_net_loading)
            ?.pauseAnimation()
        findViewById<LottieAnimationView>(R.id.lottie_net_loading)
            ?.visibility = INVISIBLE
        // All three parts, including the retry button, are shown for every type, EMPTY too; the
        // showButton default of false applies only to calls made without arguments.
        setEmptyVisibility(true, true, true)
        when (type) {
            ErrorType.NET_DISCONNECT -> setTextTip(context?.getString(R.string.largeclasshomework_net_state_noConn))
            ErrorType.ERROR -> {
                // A generic error while offline shows the same no-connection text as
                // NET_DISCONNECT.
                if (!NetworkUtil.isConnected(context))
                    setTextTip(context?.getString(R.string.largeclasshomework_net_state_noConn))
                else
                    setTextTip(context?.getString(R.string.largeclasshomework_net_state_error))

            }
            // 加载内容为空
            ErrorType.EMPTY -> {
                setTextTip(
                    context?.getString(R.string.largeclasshomework_net_state_wrong)
                )
            }
        }
    }

    /**
     * <p>
     * 空界面
     */
    fun setEmptyVisibility(
        showImg: Boolean = true,
        showText: Boolean = true,
        showButton: Boolean = false
    ) {
        // These lookups have no null checks, so the inflated layout must contain ivEmpty, tvEmpty
        // and button, or this call throws.
        if (showImg) {
            findViewById<ImageView>(R.id.ivEmpty).visibility =
                View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivEmpty).visibility =
                View.GONE
        }
        if (showText) {
            findViewById<TextView>(R.id.tvEmpty).visibility =
                View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvEmpty).visibility =
                View.GONE
        }
        if (showButton) {
            findViewById<TextView>(R.id.button).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.button).visibility = View.GONE
        }
    }


    /**
     * 检测是否错误
     */
    val isError: Boolean
        get() = state or error == error

    /**
     * 检测是否在加载数据
     */
    val isLoading: Boolean
        get() = state or loading == loading

    /**
     * 数据是否加载成功
     */
    val isCorrect: Boolean
        get() = state or correct == correct

    /**
     * 设置背景
     */
    fun setBg(resId: Int) {
        // Sets the background of the inner mRootView rather than of this view itself.
        findViewById<FrameLayout>(R.id.mRootView)
            ?.setBackgroundResource(resId)
    }

    fun setImageRes(res: Int) {
        findViewById<ImageView>(R.id.ivEmpty)
            ?.setImageResource(res)
    }

    fun setTextTip(mTitleText: String?) {
        findViewById<TextView>(R.id.tvEmpty)
            ?.text = mTitleText

    }

    /**
     * Overload taking a string resource id, as opposed to the String? version above.
     */
    fun setTextTip(mTitleText: Int) {
        findViewById<TextView>(R.id.tvEmpty)
            ?.setText(mTitleText)

    }

    fun onDestroy() {
        findViewById<LottieAnimationView>(R.id.lottie_net_loading)
            ?.pauseAnimation()
        findViewById<ImageView>(R.id.ivEmpty)
            ?.setImageDrawable(null)
        // Dropping the listener makes later clicks do nothing, since the click handler proceeds
        // only when the listener is non-null.
        this.onErrorClickListener = null
    }

    private var onErrorClickListener: OnErrorClickListener? = null

    fun setOnErrorClickListener(onErrorClickListener: OnErrorClickListener?) {
        this.onErrorClickListener = onErrorClickListener
    }

    interface OnErrorClickListener {
        fun onErrorClick()
    }


}
