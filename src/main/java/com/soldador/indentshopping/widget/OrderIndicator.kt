/*
 * Keeps a horizontal tab strip in step with a ViewPager. setNewData builds one child per item in
 * indicatorGroup through a Convert supplied by the caller. The listener installed by setViewPager
 * slides indicatorBottom and blends alpha (0.6 to 1.0) and scale (1.0 to 1.14) between the current
 * and next child while pages scroll. A tap animates the old and new tabs, then moves the pager
 * without smooth scrolling. mLastPos links the two paths: onPageSelected writes it and the tap
 * handler reads it.
 */
package com.soldador.indentshopping.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.LogUtils
import com.soldador.indentshopping.R
import kotlin.math.abs

class OrderIndicator : LinearLayout, LifecycleObserver {

    val TAG = "OrderIndicator, "

    private var mViewPager: ViewPager? = null
    /**
     * Only one forwarded listener is kept; every pager event is relayed to it before the indicator
     * reacts.
     */
    private var mOnPageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * Tab count from the last setNewData call, used to clamp the next index on the last page; it
     * stays 0 until then.
     */
    private var mTotal: Int = 0
    /**
     * Page last reported by onPageSelected, starting at 0; taps on this index are ignored.
     */
    private var mLastPos: Int = 0

    var lastAlphaAnim: ValueAnimator? = null
    var currentAlphaAnim: ValueAnimator? = null

    /**
     * Time of the last accepted tap; a tap within 300 ms of it is dropped.
     */
    private var mLastClickTime = 0L
    val animTime = 200L

    constructor(context: Context) : super(context) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize()
    }

    private fun initialize() {
        orientation = HORIZONTAL
        // Inflates into this view; the views with ids indicatorGroup and indicatorBottom looked up
        // below come from this layout.
        LayoutInflater.from(context)?.inflate(R.layout.indentshopping_order_indicator, this)
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
    }

    fun setViewPager(viewPager: ViewPager?) {
        this.mViewPager = viewPager
        // Each call adds another listener to the pager; lastPost holds the position seen in the
        // previous onPageScrolled.
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            private var lastPost = 0
            override fun onPageScrollStateChanged(state: Int) {
                mOnPageChangeListener?.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                mOnPageChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)

                val total = mTotal
                // Reset the previously highlighted tab when the scroll is no longer next to it
                if (abs(position - lastPost) > 0) {
                    // This resets a tab left behind after a jump. For example, with lastPost 0 and
                    // a scroll at position 2 offset 0.5, 0 is neither 2 nor its neighbour 3, so
                    // tab 0 gets alpha 0.6 and scale 1.
                    if (lastPost != position && lastPost != (if (position == total - 1) position else position + 1) && positionOffset != 0f && positionOffsetPixels != 0) {
                        findViewById<LinearLayout>(R.id.indicatorGroup).getChildAt(lastPost).run {
                            alpha = 0.6f
                            scaleX = 1f
                            scaleY = 1f
                        }
                    }
                }

                findViewById<LinearLayout>(R.id.indicatorGroup)?.getChildAt(position)?.let { current ->
                    val nextPosition = if (position == total - 1) position else position + 1
                    findViewById<LinearLayout>(R.id.indicatorGroup)?.getChildAt(nextPosition)?.let { next ->
                        val centerDistance = (current.width + next.width) / 2f
                        // This centres indicatorBottom between the two tab centres. Example:
                        // current left 100 and width 80, next width 120, offset 0.5, bar width 40
                        // give centerDistance 100 and translationX 100 + 40 + 50 - 20 = 170.
                        val left = current.left + current.width / 2f + centerDistance * positionOffset - (findViewById<View>(R.id.indicatorBottom)?.width
                                ?: 0) * 1f / 2f
                        findViewById<View>(R.id.indicatorBottom)?.translationX = left

                        // At rest or on the last page only the current tab is styled; offset 0
                        // gives alpha 1 and scale 1.14.
                        if (position == nextPosition || positionOffset == 0f || positionOffsetPixels == 0) {
                            current.alpha = 1.0f - 0.4f * positionOffset
                            current.scaleX = 1.0f + 0.14f - 0.14f * positionOffset
                            current.scaleY = 1.0f + 0.14f - 0.14f * positionOffset
                        } else {
                            next.alpha = 0.6f + 0.4f * positionOffset
                            current.alpha = 1.0f - 0.4f * (positionOffset)
                            next.scaleX = 1.0f + 0.14f * positionOffset
                            next.scaleY = 1.0f + 0.14f * positionOffset
                            current.scaleX = 1.0f + 0.14f - 0.14f * positionOffset
                            current.scaleY = 1.0f + 0.14f - 0.14f * positionOffset
                        }
                        // Updated only when both children exist.
                        lastPost = position
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                mOnPageChangeListener?.onPageSelected(position)
                mLastPos = position
            }
        })
    }

    fun addOnPageChangeListener(onPageChangeListener: ViewPager.OnPageChangeListener) {
        // Replaces any earlier listener instead of adding to it.
        this.mOnPageChangeListener = onPageChangeListener
    }

    fun <T> setNewData(data: List<T>?, convert: Convert<T>?) {
        convert ?: return
        // Existing children are never removed, so a second call appends tabs after the old ones.
        if (data == null || data.isEmpty()) return

        val inflater = LayoutInflater.from(context)
        mTotal = data.size
        for ((index, item) in data.withIndex()) {
            // The returned view is attached by the addView below.
            val view = convert.convert(inflater, findViewById(R.id.indicatorGroup), item, index)
            view.alpha = 0.6f
            // Holds the index, which the click handler reads back as Int.
            view.tag = index
            view.setOnClickListener {
                val currentPos = it.tag as Int
                if (currentPos == mLastPos) {
                    return@setOnClickListener
                }
                val currentClickTime = System.currentTimeMillis()
                if (currentClickTime - mLastClickTime < 300) {
                    return@setOnClickListener
                }
                mLastClickTime = currentClickTime
                LogUtils.dTag(TAG, "click,  currentPos = $currentPos , lastPos = $mLastPos")

                val lastItem = findViewById<LinearLayout>(R.id.indicatorGroup).getChildAt(mLastPos)
                val currentItem = findViewById<LinearLayout>(R.id.indicatorGroup).getChildAt(currentPos)

                // The alpha animators are kept in fields so onOwnerDestroy can cancel them; the
                // scale animations started through ViewCompat are not kept.
                lastAlphaAnim = ValueAnimator.ofFloat(1.0f, 0.6f)?.apply {
                    duration = animTime
                    addUpdateListener { animation -> lastItem?.alpha = (animation?.animatedValue as? Float) ?: 0f }
                    start()
                }
                ViewCompat.animate(lastItem)
                        .scaleX(1.0f).setDuration(animTime).start()
                ViewCompat.animate(lastItem)
                        .scaleY(1.0f).setDuration(animTime).start()

                currentAlphaAnim = ValueAnimator.ofFloat(0.6f, 1.0f)?.apply {
                    duration = animTime
                    addUpdateListener { animation -> currentItem?.alpha = (animation?.animatedValue as? Float) ?: 0f }
                    start()
                }

                ViewCompat.animate(currentItem)
                        .scaleX(1.14f).setDuration(animTime).start()
                ViewCompat.animate(currentItem)
                        .scaleY(1.14f).setDuration(animTime).start()


                // The pager jumps without smooth scrolling; its onPageSelected then updates
                // mLastPos.
                setCurrentItem(currentPos, false)
                // Called only for taps that pass the same-tab and 300 ms checks.
                convert.onClickedItem(it, data, currentPos)
            }
            findViewById<LinearLayout>(R.id.indicatorGroup)?.addView(view)
        }
    }

    fun getTab(position: Int): View? {
        // Returns null when position has no child.
        return findViewById<LinearLayout>(R.id.indicatorGroup)?.getChildAt(position)
    }

    fun setCurrentItem(position: Int) {
        // Uses the pager's default smooth scroll, unlike the two-argument form.
        mViewPager?.currentItem = position
    }

    fun setCurrentItem(position: Int, needAnim: Boolean) {
        mViewPager?.setCurrentItem(position, needAnim)
    }

    fun setGroupGravity(gravity: Int) {
        findViewById<LinearLayout>(R.id.indicatorGroup)?.gravity = gravity
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onOwnerDestroy(owner: LifecycleOwner) {
        // Only the two stored alpha animators are cancelled here.
        owner.lifecycle.removeObserver(this)
        lastAlphaAnim?.cancel()
        currentAlphaAnim?.cancel()
    }


    interface Convert<T> {
        /**
         * Builds one tab view for item e at position, with indicatorGroup as parent.
         */
        fun convert(inflater: LayoutInflater, parent: ViewGroup, e: T, position: Int): View
        fun onClickedItem(view: View, data: List<T>, position: Int)
    }
}
