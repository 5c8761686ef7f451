/*
 * Splits the view into a top and a bottom pane that the user resizes by dragging a slide view.
 * Construction inflates the container, fills the panes from attribute layouts and attaches the
 * slide view's touch listener. The first global layout then splits the measured height in half.
 * Every height change, whether from dragging, setBottomLimit or setBottomViewVisible, goes through
 * updateTopHeight or updateBottomHeight, which clamp it with checkRand against the pane minimums,
 * the total height, the strip height and mMoveY.
 */
package com.soldador.homework.activity.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.soldador.homework.R
import com.solvadex.utils.TypeValue

class HomeworkDragLayout : ConstraintLayout {
    private lateinit var mLlTop: LinearLayout
    private lateinit var mLlBottom: LinearLayout

    private var mCurrentY = 0f//当前y坐标的高度
    private var mLastY = 0f
    private var isShowBottomView: Boolean = true

    private var mSlideView: View? = null;

    /**
     * Captured by initHeight from the measured height; it stays zero until the first global
     * layout.
     */
    private var mTotalHeight = 0//view 高度

    private var mTopHeight = 0 //topView 高度
    private var mBottomHeight = 0
    private val mDefaultLimit = 30f //默认限制高度
    /**
     * 30dp in pixels. It is added to the bottom pane's half, appears in both clamp ceilings, and
     * is the default minimum for both panes.
     */
    private val mBolderHeight = TypeValue.dp2px(mDefaultLimit) //中间伸缩条的高度
    @Volatile
    private var mBottomLimit = mBolderHeight //下布局的最小高度
    /**
     * Keeps the attribute's bottom minimum so that setBottomLimit(0, ...) can restore it after a
     * temporary limit.
     */
    private var mOriginBottomLimit = mBolderHeight //下布局的最小高度

    private var mTopLimit = mBolderHeight//上布局的最小高度
    /**
     * Extra height granted by setBottomLimit. It raises both clamp ceilings and is taken back off
     * the bottom pane when the limit is restored.
     */
    private var mMoveY = 0

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // The container must be inflated first, because both panes and any slide view id are
        // looked up from it.
        View.inflate(context, R.layout.homework_ui_drag_layout, this)
        mLlTop = findViewById(R.id.llTop)
        mLlBottom = findViewById(R.id.llBottom)
        val array =
            context.obtainStyledAttributes(attrs, R.styleable.HomeworkDragLayout)
        array?.let {
            if (it.hasValue(R.styleable.HomeworkDragLayout_homework_isShowBottomView)) {
                isShowBottomView =
                    it.getBoolean(R.styleable.HomeworkDragLayout_homework_isShowBottomView, true)
            }

            if (it.hasValue(R.styleable.HomeworkDragLayout_homework_topView)) {
                val resourceId =
                    it.getResourceId(R.styleable.HomeworkDragLayout_homework_topView, 0)
                inflateTopView(resourceId)
            }

            if (it.hasValue(R.styleable.HomeworkDragLayout_homework_bottomView_2)) {
                val resourceId =
                    it.getResourceId(R.styleable.HomeworkDragLayout_homework_bottomView_2, 0);
                inflateBottomView(resourceId)
            }
            if (it.hasValue(R.styleable.HomeworkDragLayout_homework_slideView)) {
                val resourceId =
                    it.getResourceId(R.styleable.HomeworkDragLayout_homework_slideView, 0);
                // Looked up after the pane contents are inflated, so the slide view may live
                // inside the top or bottom content.
                mSlideView = findViewById(resourceId)
            }
            if (it.hasValue(R.styleable.HomeworkDragLayout_homework_topLimit)) {
                mTopLimit = it.getDimension(
                    R.styleable.HomeworkDragLayout_homework_topLimit,
                    mDefaultLimit
                ).toInt()
            }
            if (it.hasValue(R.styleable.HomeworkDragLayout_homework_bottomLimit)) {
                mBottomLimit = it.getDimension(
                    R.styleable.HomeworkDragLayout_homework_bottomLimit,
                    mDefaultLimit
                ).toInt()
                mOriginBottomLimit = mBottomLimit
            }
            it.recycle()
        }
        // Runs last so the touch listener attaches to the slide view resolved above. Without that
        // attribute, no dragging is possible.
        initView()
    }

    fun setBottomLimit(limit: Int, moveY: Int) {
        // Restores the original limit only while a temporary limit is in force, and shrinks the
        // bottom pane by the mMoveY added earlier. For example, a bottom of 600 after adding 150
        // is asked to become 450, and mMoveY is cleared. A negative limit does nothing.
        if (limit == 0 && mBottomLimit != mOriginBottomLimit) {
            mBottomLimit = mOriginBottomLimit
            updateBottomHeight(mLlBottom.height - mMoveY)
            mMoveY = 0
            return
        }
        if (limit > 0) {
            mBottomLimit = limit
            mMoveY = moveY
            // mMoveY is set before resizing, so the raised ceiling in checkRand already allows the
            // taller pane.
            updateBottomHeight(mLlBottom.height + moveY)

        }
    }

    fun setBottomViewVisible(isShow: Boolean) {
        isShowBottomView = isShow
        if (!isShowBottomView) {
            mLlBottom.visibility = View.GONE
            updateTopHeight(mTotalHeight)
        } else {
            mLlBottom.visibility = View.VISIBLE
            // Same split as initHeight, using the height captured there.
            updateTopHeight(mTotalHeight / 2)
            updateBottomHeight(mTotalHeight / 2 + mBolderHeight)
        }
    }


    private fun initView() {
        viewTreeObserver.addOnGlobalLayoutListener(mGlobalLayoutListener)
        mSlideView?.isFocusableInTouchMode = true
        mSlideView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        mBottomHeight = mLlBottom.height
                        mTopHeight = mLlTop.height
                        mCurrentY = event.rawY //获取当前y坐标
                        // mLastY is cleared on ACTION_UP and ACTION_CANCEL, so it is seeded here only when no
                        // earlier gesture left a value.
                        if (mLastY == 0f) {
                            mLastY = mCurrentY //记录之前的y坐标
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        mCurrentY = event.rawY
                        // Positive when the finger moves up. For example, last 800 and current 780
                        // give 20, so the bottom grows by 20 and the top shrinks by 20. The
                        // running totals are not clamped; only the applied heights are.
                        val changeY: Int = (mLastY - mCurrentY).toInt() //滑动的距离
                        mBottomHeight += changeY
                        mTopHeight -= changeY
                        updateTopHeight(mTopHeight)
                        updateBottomHeight(mBottomHeight)
                        mLastY = mCurrentY
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        mLastY = 0f
                    }
                    else -> {}
                }
                // Consuming every event keeps the following MOVE and UP events coming to this
                // listener.
                return true
            }
        })
    }

    private val mGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            initHeight()
        }
    }

    internal fun initHeight() {
        mTotalHeight = measuredHeight
        if (isShowBottomView) {
            updateTopHeight(mTotalHeight / 2)
            updateBottomHeight(mTotalHeight / 2 + mBolderHeight)
        } else {
            updateTopHeight(mTotalHeight)
        }
        // Removed after the first call, so the automatic half split happens once. Any later split
        // needs an explicit initHeight call.
        viewTreeObserver.removeOnGlobalLayoutListener(mGlobalLayoutListener)
    }

    private fun updateTopHeight(height: Int) {
        val topLayoutParams = mLlTop.layoutParams
        topLayoutParams.height = checkRand(false, height)
        topLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        mLlTop.layoutParams = topLayoutParams
    }

    private fun updateBottomHeight(height: Int) {
        val bottomLayoutParams = mLlBottom.layoutParams
        bottomLayoutParams.height = checkRand(true, height)
        bottomLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        mLlBottom.layoutParams = bottomLayoutParams
    }

    //把高度限制在本布局的最小高度和另一布局留下的空间之间
    private fun checkRand(isBottom: Boolean, height: Int): Int {
        // The ceiling is the total minus the other pane's minimum, plus the strip and mMoveY. With
        // a total of 1000, minimums and strip of 90 and mMoveY of 0, a bottom request of 1200
        // becomes 1000 and a request of 50 becomes 90.
        if (isBottom) {
            if (height < mBottomLimit) {
                return mBottomLimit
            }
            if (height > mTotalHeight - mTopLimit + mBolderHeight + mMoveY) {
                return (mTotalHeight - mTopLimit + mBolderHeight + mMoveY)
            }
            return if (height < 0) {
                0
            } else height
        } else {
            if (height < mTopLimit) {
                return mTopLimit
            }
            if (height > mTotalHeight - mBottomLimit + mBolderHeight + mMoveY) {
                return (mTotalHeight - mBottomLimit + mBolderHeight + mMoveY)
            }
            return if (height < 0) {
                0
            } else height
        }
    }

    private fun inflateTopView(resourceId: Int) {
        mLlTop.removeAllViews()
        // The pane is cleared first, so it holds only the content from its attribute.
        inflate(context, resourceId, mLlTop)
    }

    private fun inflateBottomView(resourceId: Int) {
        mLlBottom.removeAllViews()
        inflate(context, resourceId, mLlBottom)
    }


}
