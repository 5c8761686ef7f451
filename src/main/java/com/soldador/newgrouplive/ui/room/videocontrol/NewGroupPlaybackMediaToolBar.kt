/*
 * Builds the playback control overlay: it inflates a top and a bottom bar, hands both to
 * NewGroupLiveBarAnim for showing and auto-hiding, and forwards button taps to an
 * OnItemClickListener supplied by the host. Any finger release on the view either postpones hiding
 * (inside a bar) or brings the bars back. The two-argument constructor also reads the lesson name
 * and a diamond total from the RoomModel singleton. The total is kept in lessonGoldNum, raised by
 * addPlaybackDiamond or addDiamond, and written back to RoomModel after each change.
 */
package com.soldador.newgrouplive.ui.room.videocontrol

import android.content.Context
import android.graphics.PointF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.ResolutionsMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.ui.impl.AbsAnimationListener
import com.soldador.newgrouplive.ui.room.livecontrol.NewGroupLiveBarAnim
import com.soldador.newgrouplive.utils.BaseOnClickListener
import com.soldador.newgrouplive.utils.ParseUtil
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.ViewAnimationUtil

open class NewGroupPlaybackMediaToolBar : FrameLayout, View.OnClickListener {

    private var mBottomBar: RelativeLayout? = null
    private var mTopBar: RelativeLayout? = null
    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Holds the diamond total shown in the top bar; null means ParseUtil.parseLong gave no value,
     * so the diamond block is hidden and additions leave it null.
     */
    private var lessonGoldNum: Long? = 0
    var mBarAnim: NewGroupLiveBarAnim? = null
    private var mClickListener: BaseOnClickListener? = null
    private val PROTECT_EYE_TAG = "protectEyetag"

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
        initData()
    }

    interface OnItemClickListener {
        fun onBackLiveRoom()
        fun onRefreshLiveRoom()
        fun openSwitchVideoSpeed(tvSpeed: TextView)
        fun openSwitchPlayBackStream(vSwitchStream: View)
        fun switchProtectEye(isOpen: Boolean)
        fun openSwitchResolution()
        fun openInteractionList()
        fun openQuestionList()
    }

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.newlive_playback_toolbar_layout, this)
        mTopBar = view.findViewById(R.id.topBar)
        mBottomBar = view.findViewById(R.id.bottomBar)
        // Both bars must be found before this line, since they are force-unwrapped; showBar runs
        // at once so the controls are visible when the view first appears.
        mBarAnim = context?.let { NewGroupLiveBarAnim(it, mTopBar!!, mBottomBar!!) }
        mBarAnim?.showBar()

        // The resolution button starts hidden, but it still gets a click listener below and can be
        // handled if another caller makes it visible.
        val resolution = findViewById<FrameLayout>(R.id.mResolution)
        resolution?.visibility = View.GONE
        val backBtn = findViewById<ImageView>(R.id.mBackBtn)
        backBtn?.setOnClickListener(this)
        val refreshBtn = findViewById<FrameLayout>(R.id.mRefreshBtn)
        refreshBtn?.setOnClickListener(this)
        val modeBtn = findViewById<FrameLayout>(R.id.mResolution)
        modeBtn?.setOnClickListener(this)
        //交互点与问题点
        val tvSpeed = findViewById<TextView>(R.id.tvSpeed)
        tvSpeed?.setOnClickListener(this)
        val tvInteraction = findViewById<TextView>(R.id.tvInteraction)
        tvInteraction?.setOnClickListener(this)
        val tvQuestion = findViewById<TextView>(R.id.tvQuestion)
        tvQuestion?.setOnClickListener(this)

        // Only the eye-protection icon goes through this listener, which is built with 3000;
        // onClick toggles the icon and onForceClick only shows the limit toast.
        mClickListener = object : BaseOnClickListener(3000) {
            override fun onClick(v: View, type: String) {
                if (type == PROTECT_EYE_TAG) {
                    findViewById<ImageView>(R.id.mIvEye).run {
                        // The state is flipped before it is reported, so the callback gets the new
                        // value, e.g. an unselected icon reports true.
                        isSelected = !isSelected
                        mOnItemClickListener?.switchProtectEye(findViewById<ImageView>(R.id.mIvEye).isSelected)
                    }
                }
            }

            override fun onForceClick(v: View?, type: String?) {
                if (type == PROTECT_EYE_TAG) {
                    val toolBarContext = this@NewGroupPlaybackMediaToolBar.context
                    toolBarContext.toastCenter(toolBarContext.resources.getString(R.string.newlive_protect_eye_limit))
                }
            }
        }
        mClickListener?.addOnClickListener(findViewById<ImageView>(R.id.mIvEye), PROTECT_EYE_TAG)
    }

    fun initData() {
        setLiveLessonName()
        setPlaybackDiamond()
    }

    /**
     * Only ACTION_UP is inspected, and super is always called afterwards, so child buttons still
     * receive every event.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_UP) {
            // Lifting the finger inside a bar postpones hiding so the bar stays up while it is
            // used; lifting it elsewhere shows the bars again.
            if (ScreenDisplayUtil.isInView(ev, mTopBar) || ScreenDisplayUtil.isInView(ev, mBottomBar)) {
                mBarAnim?.delayBar()
            } else {
                mBarAnim?.showBar()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun setBackground() {
        mTopBar?.setBackground(ContextCompat.getDrawable(context, R.drawable.newlive_shape_topbar_bg2))
        mBottomBar?.setBackground(ContextCompat.getDrawable(context, R.drawable.newlive_shape_bottombar_bg2))
    }

    fun setClassStyle() {
        val vQuestions = findViewById<ImageView>(R.id.iv_question_refresh)
        vQuestions.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        // Each branch looks its view up again by id and compares it with the clicked view; a view
        // with no branch does nothing.
        when (v) {
            findViewById<ImageView>(R.id.mBackBtn) -> mOnItemClickListener?.onBackLiveRoom()
            findViewById<FrameLayout>(R.id.mRefreshBtn) -> mOnItemClickListener?.onRefreshLiveRoom()
            findViewById<FrameLayout>(R.id.mResolution) -> {
                resetAutoHide()
                mOnItemClickListener?.openSwitchResolution()
            }
            // The speed label itself is passed so the listener can anchor its picker to it or
            // change its text.
            findViewById<TextView>(R.id.tvSpeed) -> mOnItemClickListener?.openSwitchVideoSpeed(findViewById<TextView>(R.id.tvSpeed)) //点击切换倍速
            findViewById<TextView>(R.id.tvInteraction) -> mOnItemClickListener?.openInteractionList() //点击打开互动点的列表
            findViewById<TextView>(R.id.tvQuestion) -> mOnItemClickListener?.openQuestionList() //点击打开问题点列表
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    /**
     * 首次进入显示课程名称
     */
    private fun setLiveLessonName() {
        val lessonName: String? = RoomModel.getInstance().roomInfo?.courseLessonDto?.lessonName
        // A missing room, lesson or name gives an empty title instead of null.
        findViewById<TextView>(R.id.mTxtLessonName)?.text = if (TextUtils.isEmpty(lessonName)) "" else lessonName
    }

    /**
     * 设置播放点的钻石数量
     */
    private fun setPlaybackDiamond() {
        val roomStatus = RoomModel.getInstance().roomStatus
        //回放拿后端返回的奖励总数，直接设置，修改也是根据接受到的数量进行相加
        lessonGoldNum = ParseUtil.parseLong(roomStatus?.lessonGoldNum)
        // With no parsed total the diamond block is hidden and RoomModel keeps its previous
        // diamond count.
        if (lessonGoldNum == null) {
            findViewById<LinearLayout>(R.id.fl_diamond)?.visibility = View.GONE
            return
        }
        findViewById<LinearLayout>(R.id.fl_diamond)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_diamond_num)?.text = "$lessonGoldNum"
        // Mirrors the total into RoomModel so other parts of the room read the same count.
        RoomModel.getInstance().setDiamond(lessonGoldNum ?: 0L)
    }

    /**
     * 刷新显示钻石数量
     */
    fun addPlaybackDiamond(diamondNum: Int) {
        // Adds to the current total, e.g. 120 plus 5 shows and stores 125; when the total is null
        // RoomModel receives 0.
        lessonGoldNum = lessonGoldNum?.plus(diamondNum)
        findViewById<TextView>(R.id.tv_diamond_num)?.text = lessonGoldNum.toString()
        RoomModel.getInstance().setDiamond(lessonGoldNum ?: 0L)
    }

    fun resetAutoHide() {
        mBarAnim?.resetHide()
    }

    fun switchResolution(mResolution: ResolutionsMode?) {
        // Null or any mode not listed gets the HD label.
        findViewById<TextView>(R.id.tvResolution).text =
            when (mResolution) {
                ResolutionsMode.HD -> "高清"
                ResolutionsMode.SD -> "标清"
                ResolutionsMode.TURBO -> "极速"
                else -> "高清"

            }
    }

    fun release() {
        mBarAnim?.release()
    }

    /*** 是否显示头部 ***/
    fun showTopBar(isShow: Boolean) {
        findViewById<RelativeLayout>(R.id.topBar)?.visibility = if (isShow) View.VISIBLE else View.GONE
        //获取回放钻石坐标作为动画起始坐标
        if (isShow) {
            RoomModel.getInstance().mDiamondPointF = getTopBarDiamondLocation()
        }
    }

    fun getTopBarDiamondLocation(): PointF {
        // getLocationInWindow fills x and y; if the icon is missing the point stays at (0, 0).
        val location = IntArray(2)
        findViewById<ImageView>(R.id.newlive_diamond)?.getLocationInWindow(location)
        val startPoint = PointF()
        startPoint.x = location[0].toFloat()
        startPoint.y = location[1].toFloat()
        return startPoint
    }

    /*** 收到钻石 ***/
    fun addDiamond(diamond: Int) {
        NGLog.d("EvaluateResultView", "收到钻石更新数量count=" + diamond)
        // Scales the diamond block from 1.0 to 1.1 over 300 with no delay; the count is updated
        // only when the animation ends, and the top bar is hidden 1000 later.
        ViewAnimationUtil.with().scaleView(findViewById<LinearLayout>(R.id.fl_diamond), 300L, 0L, 1.0f, 1.1f, 1.0f, 1.1f, object : AbsAnimationListener() {
            override fun onAnimationEnd(animation: Animation?) {
                addPlaybackDiamond(diamond)
                postDelayed({
                    //隐藏顶部
                    findViewById<RelativeLayout>(R.id.topBar)?.visibility = View.GONE
                }, 1000L)
            }
        })
    }

    fun hideNow() {
        // Delegates to resetHideNow on the bar animation; nothing happens if it was never created.
        mBarAnim?.resetHideNow()

    }

    fun showQuestionPointUI() {
        findViewById<TextView>(R.id.tvQuestion)?.visibility = View.VISIBLE
    }
}
