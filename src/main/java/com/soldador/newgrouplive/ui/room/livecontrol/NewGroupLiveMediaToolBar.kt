/*
 * A FrameLayout overlay for the live room that inflates a top bar and a bottom bar, fills them
 * from the RoomModel singleton and forwards taps to one OnItemClickListener. Construction builds a
 * NewGroupLiveBarAnim over both bars and shows them. It then sets resolution and question-mark
 * visibility, wires the listeners and loads the lesson name and diamond count. Taps that end
 * outside both bars ask the animator to show the bars again. The diamond count lives in
 * lessonGoldNum and is copied into RoomModel.diamond on every update. setLiveToolBarStyle chooses
 * the half-screen or full-screen layout from RoomModel.siteLive.
 */
package com.soldador.newgrouplive.ui.room.livecontrol

import android.content.Context
import android.graphics.PointF
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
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

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.ResolutionsMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.ui.impl.AbsAnimationListener
import com.soldador.newgrouplive.ui.room.videocontrol.excellentcourse.ExcellentCourseMediaController
import com.soldador.newgrouplive.utils.BaseOnClickListener
import com.soldador.newgrouplive.utils.ParseUtil
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.StatisticsParamsUtil
import com.soldador.newgrouplive.utils.ViewAnimationUtil
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil

/**
 * 大班直播过程中的状态栏
 */
class NewGroupLiveMediaToolBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), View.OnClickListener {
    /**
     * Tag registered with the eye button on BaseOnClickListener and checked in both callbacks, so
     * only that button triggers protect-eye handling.
     */
    private val PROTECT_EYE_TAG = "protectEyetag"
    private var mClickListener: BaseOnClickListener? = null
    private var mBottomBar: RelativeLayout? = null
    private var mTopBar: RelativeLayout? = null
    /**
     * Built once in initView from both bars; the show, hide and reset calls in this class forward
     * to it.
     */
    private var mBarAnim: NewGroupLiveBarAnim? = null
    private var mOnItemClickListener: OnItemClickListener? = null

    /**
     * Diamond count shown in tv_diamond_num; set from room status, raised by addLiveDiamond and
     * overwritten by setLiveDiamond(Long).
     */
    private var lessonGoldNum: Long? = 0L

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Inflating with this as root attaches the layout to the toolbar, so the later
        // findViewById calls search it; the !! below requires it to contain topBar and bottomBar.
        val view = LayoutInflater.from(context).inflate(R.layout.newlive_toolbar_layout, this)
        mTopBar = view.findViewById(R.id.topBar)
        mBottomBar = view.findViewById(R.id.bottomBar)

        // showBar is called right away, so the bars start visible.
        mBarAnim = NewGroupLiveBarAnim(context, mTopBar!!, mBottomBar!!)
        mBarAnim?.showBar()
        setupResolutionView()
        val markView = findViewById<ImageView>(R.id.mQuestionMark)
        // The question-mark button is hidden for excellent courses and small stove lessons and
        // shown otherwise.
        markView.visibility =
            if (RoomModel.getInstance().isExcellentCourse || RoomModel.getInstance().isSmallStoveLesson) View.GONE else View.VISIBLE
        // Starts activated only if the room is in TEACHER_LIVING mode at construction;
        // isActiveMarkQuestion changes it later.
        markView.isActivated = (RoomModel.getInstance().liveStatusMode == LiveStatusMode.TEACHER_LIVING)
        setListener()

        // initData is public and reads the current RoomModel values, so it can be called again to
        // refresh the name and diamonds.
        initData()
    }

    private fun setListener() {
        findViewById<FrameLayout>(R.id.mRightChatRole)?.setOnClickListener(this)
        findViewById<FrameLayout>(R.id.mRightKeyBoard)?.setOnClickListener(this)
        findViewById<FrameLayout>(R.id.mRightHotWord)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_question_refresh).setOnClickListener(this)
        // The eye toggle goes through BaseOnClickListener built with 3000: its onClick flips and
        // reports the eye state, and its onForceClick only shows the limit toast.
        mClickListener = object : BaseOnClickListener(3000) {
            override fun onClick(v: View, action: String) {
                if (action == PROTECT_EYE_TAG) {
                    // The selected state of mIvEye is the only record of protect-eye mode; the new
                    // value is passed straight to the listener.
                    findViewById<ImageView>(R.id.mIvEye).isSelected = !findViewById<ImageView>(R.id.mIvEye).isSelected
                    mOnItemClickListener?.switchProtectEye(findViewById<ImageView>(R.id.mIvEye).isSelected)
                }
            }

            override fun onForceClick(v: View?, action: String?) {
                if (action == PROTECT_EYE_TAG) {
                    context.toastCenter(context.resources.getString(R.string.newlive_protect_eye_limit))
                }
            }
        }
        mClickListener?.addOnClickListener(findViewById<ImageView>(R.id.mIvEye), PROTECT_EYE_TAG)


        //退出按钮
        findViewById<ImageView>(R.id.mBackBtn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mOnItemClickListener?.onBackLiveRoom()
            }
        })

        findViewById<FrameLayout>(R.id.mRefreshBtn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mOnItemClickListener?.onRefreshLiveRoom()
            }
        })

        findViewById<FrameLayout>(R.id.mResolution)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Calls resetHide on the bar animator before the resolution switcher is asked to
                // open.
                mBarAnim?.resetHide()
                mOnItemClickListener?.openSwitchResolution()
            }
        })

        findViewById<ImageView>(R.id.mQuestionMark).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                ReportLog.log("markQuestion", "点击标记按钮，isActivated=${findViewById<ImageView>(R.id.mQuestionMark)?.isActivated},直播类型=${RoomModel.getInstance().liveStatusMode}")
                // Forwards the current activated state without changing it; the caller sets the
                // new state through isActiveMarkQuestion.
                mOnItemClickListener?.markQuestion(findViewById<ImageView>(R.id.mQuestionMark).isActivated)

            }
        })
    }

    /**
     * Flips the chat-role button's selection, shows a toast for the new mode and broadcasts it as
     * action_change_msg_role. It then notifies the listener and logs the click; the toast text
     * marks the selected state as teacher-only.
     */
    private fun onClickChatRole(it: View) {
        //左右切换老师课堂消息和所有消息
        it.isSelected = !it.isSelected
        if (it.isSelected) {
            context!!.toastCenter(resources.getString(R.string.newlive_select_only_teacher))
        } else {
            context!!.toastCenter(resources.getString(R.string.newlive_select_all))
        }


        Event.dispatchCustomEvent("action_change_msg_role", it.isSelected)

        mOnItemClickListener?.onChangeChatRole()
        // Passes mRightChatRole rather than it; these are the same view because onClick calls this
        // method only for that id.
        updateChatRoleState(findViewById<FrameLayout>(R.id.mRightChatRole))
    }

    private fun onClickHotWord() {
        updateHotWorkState(findViewById<FrameLayout>(R.id.mRightHotWord))
    }

    /**
     * Flips the hot-word button's selection and passes the new state with the button itself, so
     * the listener can use it.
     */
    private fun updateHotWorkState(mHotWord: FrameLayout) {
        mHotWord.isSelected = !(mHotWord!!.isSelected)
        mOnItemClickListener?.openHotWord(mHotWord!!.isSelected, mHotWord!!)
    }

    /**
     * Logs click XSD_901 with PlayStatus "1" when the button is selected and "2" when not, so the
     * value reflects the state after the toggle.
     */
    private fun updateChatRoleState(mOnlyTeacher: FrameLayout) {
        val map = HashMap<String, String>()
        if (mOnlyTeacher.isSelected) {
            map["PlayStatus"] = "1"
        } else {
            map["PlayStatus"] = "2"
        }
        GSLogUtil.collectClickLog(
            GSConstants.p?.currRefer,
            "XSD_901",
            StatisticsParamsUtil.getInstance().getStatisticsParams(map)
        )
    }

    fun setSmallClassChatImage() {
    }

    /**
     * The cast is implied by the return type, so the layout's mMediaController must be an
     * ExcellentCourseMediaController.
     */
    fun getMedalController(): ExcellentCourseMediaController {
        return findViewById(R.id.mMediaController)
    }

    fun initData() {
        setLiveLessonName()
        setLiveDiamond()
    }

    fun setQuestionRefreshVisibility(visibility: Int) {
        findViewById<ImageView>(R.id.iv_question_refresh).visibility = visibility
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_UP counts, and only outside both bars; taps on bar buttons reach their own
        // listeners instead.
        if (ev?.action == MotionEvent.ACTION_UP && !ScreenDisplayUtil.isInView(ev, mTopBar) && !ScreenDisplayUtil.isInView(
                ev,
                mBottomBar
            )
        ) {
            //没有点中顶部和底部的view
            wakeUpStatusBar(false)
        }
        // Returns the superclass result, so this method does not change how the touch is consumed.
        return super.onTouchEvent(ev)
    }

    /**
     * hasShown means the bars are already showing: false calls showBar(false), and true hides them
     * with hideStatusBar.
     */
    fun wakeUpStatusBar(hasShown: Boolean) {
        if (!hasShown) {
            mBarAnim?.showBar(hasShown)
        } else {
            mBarAnim?.hideStatusBar()
        }
    }

    fun setBackground() {
        mTopBar?.background = ContextCompat.getDrawable(context, R.drawable.newlive_shape_topbar_bg2)
        mBottomBar?.background = ContextCompat.getDrawable(context, R.drawable.newlive_shape_bottombar_bg2)
        val lp = findViewById<RelativeLayout>(R.id.mBackBtnContainer)?.layoutParams
        if (lp is RelativeLayout.LayoutParams) {
            // The back button's top margin is set to 7.5dp only when its params are RelativeLayout
            // params.
            lp.topMargin = ScreenDisplayUtil.dip2px(context, 7.5f)
        }
    }


    private fun onHalfScreen() {
        //小窗口
        invalidateRightBottomBar(false)
    }

    private fun onFullScreen() {
        setPadImageSize()
        invalidateRightBottomBar(true)
    }

    /**
     * true shows the chat-role, keyboard and hot-word buttons; false sets them GONE, which also
     * drops their layout space.
     */
    private fun invalidateRightBottomBar(state: Boolean) {
        findViewById<FrameLayout>(R.id.mRightChatRole)?.visibility =
            if (state) View.VISIBLE else View.GONE
        findViewById<FrameLayout>(R.id.mRightKeyBoard)?.visibility =
            if (state) View.VISIBLE else View.GONE
        findViewById<FrameLayout>(R.id.mRightHotWord)?.visibility =
            if (state) View.VISIBLE else View.GONE
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    /**
     * 设置直播课程名称
     */
    fun setLiveLessonName() {
        val lessonName = RoomModel.getInstance().roomInfo?.courseLessonDto?.lessonName
        // A null or empty lesson name is shown as an empty string.
        findViewById<TextView>(R.id.mTxtLessonName)?.text = if (TextUtils.isEmpty(lessonName)) "" else lessonName
    }

    /**
     * 设置钻石显示
     */
    private fun setLiveDiamond() {
        val lessonGoldNumStr: String? = RoomModel.getInstance().roomStatus?.lessonGoldNum
        lessonGoldNum = ParseUtil.parseLong(lessonGoldNumStr)
        // When ParseUtil.parseLong returns null, the diamond area is hidden and RoomModel.diamond
        // is left unchanged.
        if (lessonGoldNum == null) {
            findViewById<LinearLayout>(R.id.fl_diamond)?.visibility = GONE
            return
        }
        findViewById<LinearLayout>(R.id.fl_diamond)?.visibility = VISIBLE
        findViewById<TextView>(R.id.tv_diamond_num)?.text = lessonGoldNum.toString()
        // Keeps RoomModel.diamond in step with the number shown.
        RoomModel.getInstance().diamond = lessonGoldNum ?: 0
        NGLog.d("Diamond 直播间添加钻石展示 setLiveDiamond " + lessonGoldNum)
    }

    /**
     * 增加钻石个数
     */
    fun addLiveDiamond(diamondNum: Int) {
        // Adds to the current count, for example 10 and 3 give 13, then updates the label and
        // RoomModel.diamond.
        lessonGoldNum = lessonGoldNum?.plus(diamondNum)
        findViewById<TextView>(R.id.tv_diamond_num)?.text = lessonGoldNum.toString()
        RoomModel.getInstance().diamond = lessonGoldNum ?: 0
        NGLog.d("Diamond 增加钻石数 addLiveDiamond " + lessonGoldNum)
    }


    /**
     * 重置钻石个数
     */
    fun setLiveDiamond(diamondNum: Long) {
        // Replaces the count whatever it held before, including null.
        lessonGoldNum = diamondNum
        findViewById<TextView>(R.id.tv_diamond_num)?.text = lessonGoldNum.toString()
        RoomModel.getInstance().diamond = lessonGoldNum ?: 0
        NGLog.d("Diamond 重置钻石数 setLiveDiamond " + lessonGoldNum)
    }

    fun setChatRoleStatus(showAllMsg: Boolean) {
        // Sets the selection directly, with no toast, event, listener call or click log, unlike
        // onClickChatRole.
        findViewById<FrameLayout>(R.id.mRightChatRole)?.isSelected = showAllMsg
    }

    fun resetAutoHide() {
        mBarAnim?.resetHide()
    }

    fun release() {
        mBarAnim?.release()
    }

    fun setInteractionQuestionUnSelected() {
        findViewById<ImageView>(R.id.iv_question_refresh).isSelected = false
    }

    fun setLiveToolBarStyle() {
        // siteLive selects the half-screen layout with the right-bottom buttons hidden; otherwise
        // pad sizing is applied and they are shown. Resolution visibility is then recomputed for
        // the new mode.
        if (RoomModel.getInstance().siteLive) {
            onHalfScreen()
        } else {
            onFullScreen()
        }
        setupResolutionView()
    }

    fun setupResolutionView() {
        // The branches are checked in order, so a small group class with siteLive true fails the
        // second test and reaches the third, which hides the resolution button.
        if (RoomModel.getInstance().isExcellentCourse) {
            //优质课
            findViewById<FrameLayout>(R.id.mResolution)?.visibility = View.GONE
        } else if (RoomModel.getInstance().isSmallGroupClass && !RoomModel.getInstance().siteLive) {
            //小班录播
            findViewById<FrameLayout>(R.id.mResolution)?.visibility = View.VISIBLE
        } else if (RoomModel.getInstance().siteLive){
            //现场直播
            findViewById<FrameLayout>(R.id.mResolution)?.visibility = View.GONE
        } else {
            //大班
            findViewById<FrameLayout>(R.id.mResolution)?.visibility = View.VISIBLE
        }
    }

    fun switchResolution(mode: ResolutionsMode?) {
        val resolutionLabel = findViewById<TextView>(R.id.tvResolution)
        // A null or unlisted mode shows the same label as HD.
        val labelText = when (mode) {
            ResolutionsMode.HD -> "高清"
            ResolutionsMode.SD -> "标清"
            ResolutionsMode.TURBO -> "极速"
            else -> "高清"
        }
        resolutionLabel.text = labelText
    }

    interface OnItemClickListener {
        /**
         * 返回信息
         */
        fun onBackLiveRoom()

        fun onRefreshLiveRoom()

        /**
         * 护眼模式
         */
        fun switchProtectEye(isOpen: Boolean)

        /**
         * 互动提问
         */
        fun onInteractionQuestionClick(isShow: Boolean, switchDefinitionVisibility: Int, showAtView: View)

        /**
         * 键盘显示（底部显示  聊天区域）
         */
        fun openChatInputWindow()

        /**
         * 热词
         *
         * @param isOpenHotWord 是否打开热词
         */
        fun openHotWord(isOpenHotWord: Boolean?, mHotWord: FrameLayout)

        /**
         * 切换清晰度
         */
        fun openSwitchResolution()

        /**
         * 切换只看老师发言
         */
        fun onChangeChatRole()

        /**
         * Has a default empty body, so implementers may leave it out.
         */
        fun markQuestion(isActive: Boolean) {}
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.mRightChatRole -> {
                onClickChatRole(v!!)
            }

            R.id.mRightKeyBoard -> {
                mOnItemClickListener?.openChatInputWindow()
            }

            R.id.mRightHotWord -> {
                onClickHotWord()
            }

            R.id.iv_question_refresh -> {//互动答题
                // Calls resetHide first. If the animator reports isTouchClick as false, the tap
                // returns without toggling anything or calling the listener.
                mBarAnim?.resetHide()
                if (mBarAnim?.isTouchClick() == false) {
                    return
                }

                // Toggles the question button's selection and reports the new state. It also
                // passes the resolution button's current visibility and tv_diamond_num as the view
                // to show at.
                if (findViewById<ImageView>(R.id.iv_question_refresh).isSelected) {
                    findViewById<ImageView>(R.id.iv_question_refresh).isSelected = false
                    mOnItemClickListener?.onInteractionQuestionClick(
                        false, findViewById<FrameLayout>(R.id.mResolution).visibility, findViewById<TextView>(
                            R.id.tv_diamond_num
                        )
                    )
                } else {
                    findViewById<ImageView>(R.id.iv_question_refresh).isSelected = true
                    mOnItemClickListener?.onInteractionQuestionClick(
                        true, findViewById<FrameLayout>(R.id.mResolution).visibility, findViewById<TextView>(
                            R.id.tv_diamond_num
                        )
                    )
                }
            }
        }
    }

    fun showTopBar(isShow: Boolean) {
        // Only the top bar's visibility changes; the bottom bar is left as it is.
        findViewById<RelativeLayout>(R.id.topBar)?.visibility = if (isShow) View.VISIBLE else View.GONE
        if (isShow) {
            // When shown, the diamond icon's window position is saved in RoomModel.mDiamondPointF
            // for other code to read.
            RoomModel.getInstance().mDiamondPointF = getTopBarDiamondLocation()
        }
    }

    fun setToolBarListener(listener: NewGroupLiveBarAnim.OnLiveToolBarListener) {
        mBarAnim?.setToolBarListener(listener)
    }

    fun getTopBarDiamondLocation(): PointF {
        val loc = IntArray(2)
        // getLocationInWindow writes x into loc[0] and y into loc[1]; if the icon is not found,
        // both stay 0.
        findViewById<ImageView>(R.id.newlive_diamond)?.getLocationInWindow(loc)
        return PointF().apply {
            x = loc[0].toFloat()
            y = loc[1].toFloat()
        }
    }

    fun addDiamond(diamond: Int) {
        NGLog.d("EvaluateResultView", "收到钻石更新数量count=$diamond")
        // Scales the diamond container from 1.0 to 1.1 on both axes over 300 ms with no delay.
        // When the animation ends it adds the diamonds and hides the top bar 1000 ms later.
        ViewAnimationUtil
            .with()
            .scaleView(
                findViewById<LinearLayout>(R.id.fl_diamond), 300L, 0L, 1.0f, 1.1f, 1.0f, 1.1f, object : AbsAnimationListener() {
                    override fun onAnimationEnd(animation: Animation?) {
                        addLiveDiamond(diamond)
                        this@NewGroupLiveMediaToolBar.postDelayed(java.lang.Runnable {
                            findViewById<RelativeLayout>(R.id.topBar)?.visibility =
                                View.GONE
                        }, 1000)
                    }
                })
    }

    fun isActiveMarkQuestion(active: Boolean) {
        findViewById<ImageView>(R.id.mQuestionMark).isActivated = active
    }

    /**
     * Returns the question-mark button's window position as [x, y], or [0, 0] if the view is not
     * found.
     */
    fun getMarkLocal(): IntArray {
        val loc = IntArray(2)
        findViewById<ImageView>(R.id.mQuestionMark)?.getLocationInWindow(loc)
        return loc
    }

    private fun setPadImageSize() {
        // Runs only on pads and returns at once on other devices.
        if (!ScreenDisplayUtil.isPad(context)) return
        (findViewById<RelativeLayout>(R.id.mRightBottomContainer)?.layoutParams as? RelativeLayout.LayoutParams)?.rightMargin = ScreenDisplayUtil.dip2px(context, 42f)
        (findViewById<FrameLayout>(R.id.mRightHotWord)?.layoutParams as? RelativeLayout.LayoutParams)?.leftMargin = ScreenDisplayUtil.dip2px(context, 24f)
        (findViewById<FrameLayout>(R.id.mRightHotWord)?.layoutParams as? RelativeLayout.LayoutParams)?.rightMargin = ScreenDisplayUtil.dip2px(context, 24f)
        (findViewById<TextView>(R.id.iv_right_chat_icon)?.layoutParams)?.width = ScreenDisplayUtil.dip2px(context, 164f)
        (findViewById<TextView>(R.id.iv_right_chat_icon)?.layoutParams)?.height = ScreenDisplayUtil.dip2px(context, 44f)
        (findViewById<ImageView>(R.id.iv_right_hot_word)?.layoutParams)?.height = ScreenDisplayUtil.dip2px(context, 44f)
        (findViewById<ImageView>(R.id.iv_right_hot_word)?.layoutParams)?.width = ScreenDisplayUtil.dip2px(context, 44f)
        (findViewById<ImageView>(R.id.iv_right_change_msg_bg)?.layoutParams)?.height = ScreenDisplayUtil.dip2px(context, 44f)
        (findViewById<ImageView>(R.id.iv_right_change_msg_bg)?.layoutParams)?.width = ScreenDisplayUtil.dip2px(context, 44f)
        (findViewById<ImageView>(R.id.mQuestionMark).layoutParams as? RelativeLayout.LayoutParams)?.height = ScreenDisplayUtil.dip2px(context, 44f)
        (findViewById<ImageView>(R.id.mQuestionMark).layoutParams as? RelativeLayout.LayoutParams)?.width = ScreenDisplayUtil.dip2px(context, 44f)
        (findViewById<ImageView>(R.id.mQuestionMark).layoutParams as? RelativeLayout.LayoutParams)?.leftMargin = ScreenDisplayUtil.dip2px(context, 42f)
        // The chat icon text is set to 16sp, scaled by the user's font setting.
        findViewById<TextView>(R.id.iv_right_chat_icon).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
    }
}
