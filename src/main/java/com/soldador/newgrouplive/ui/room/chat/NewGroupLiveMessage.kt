/*
 * Shows a live room's chat list in a RecyclerView, together with an input bar, a hot-word button
 * and a role toggle, and, in small stove lessons, a SmallStoveLiveVideo pane that swaps places
 * with the chat pane. putMessage only queues messages into two cache lists. A TimerManage task
 * posts to a main-looper handler, which merges the caches into the displayed LinkedLists (capped
 * at 200 each) and refreshes the adapter. mData holds every message and mOtherStudentData holds
 * those not typed MSG_TYPE_OTHRE_STUDENT; the selected state of imgChatRole decides which list
 * getDataList hands to adapters. isFullScreen, set by the four layout methods, decides whether the
 * inactivity countdown fades the view or scrolls it, and release must be called to stop the timer
 * task, handler, animator and countdown.
 */
package com.soldador.newgrouplive.ui.room.chat

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.entity.MessageEntity
import com.soldador.newgrouplive.service.entity.Student
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.ui.room.adapter.LandMessageAdapter
import com.soldador.newgrouplive.ui.room.adapter.VerticalMessageAdapter
import com.soldador.newgrouplive.ui.room.groupstove.SmallStoveLiveVideo
import com.soldador.newgrouplive.ui.timer.BaseTimerTask
import com.soldador.newgrouplive.ui.timer.TimerManage
import com.soldador.newgrouplive.utils.AppStateBarTranslucentUtils
import com.soldador.indentshopping.utils.CountDownUtils
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.StatisticsParamsUtil
import com.soldador.newgrouplive.utils.Tools
import com.callerex.gsl.manager.live.entity.GslVolumeInfo
import com.solvadex.base.log.LogUtil
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

/**
 * Filename:    NewGroupLiveMessage
 *
 * Description: 聊天列表
 */
class NewGroupLiveMessage : FrameLayout, View.OnClickListener {

    /**
     * Both constructors run initView, so the layout, adapter, listeners and timer task all exist
     * once construction returns.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    /*内存缓存区*/
    private var mContext: Context? = null
    /**
     * Upper bound that limitCapacity enforces on mData and on mOtherStudentData alike.
     */
    private val mCacheMaxCapacity = 200
    /**
     * Every flushed message in arrival order; it is the source list whenever imgChatRole is not
     * selected, and it is filled only by the handler flush and by seekMessageList.
     */
    private var mData: LinkedList<MessageEntity> = LinkedList()
    /**
     * Messages from putMessage that wait for the next handler flush; they are not visible until
     * then.
     */
    private var mCacheData: ArrayList<MessageEntity> = ArrayList()
    /**
     * Flushed messages whose type is not MSG_TYPE_OTHRE_STUDENT, shown while imgChatRole is
     * selected.
     */
    private var mOtherStudentData: LinkedList<MessageEntity> = LinkedList()
    /**
     * Pending counterpart of mOtherStudentData, flushed and cleared together with mCacheData.
     */
    private var mOtherStudentCacheData: ArrayList<MessageEntity> = ArrayList()

    /**
     * Replaced by setChatMessageStyle, setVerticalChatStyle and changeMessageRole;
     * setVerticalChatStyle only builds it, and the caller attaches it to the RecyclerView.
     */
    private var msgAdapter: BaseChatAdapter? = null
    /**
     * Reused on every scroll callback to receive the first visible row's local visible rectangle.
     */
    private var mItemViewRect = Rect()
    /**
     * Written only by the four half/full-screen methods; it picks fade versus scroll when the
     * countdown ends, enables row dimming while scrolling and picks the adapter class in
     * changeMessageRole.
     */
    private var isFullScreen = false

    private var linearManager: ChatLinearLayoutManager? = null

    //聊天界面事件回调
    private var callBack: ChatEventHandler? = null

    /**
     * Rebuilt on every startCountDownTime call, so each touch or new message restarts the full
     * countdown.
     */
    private var countDownUtils: CountDownUtils? = null
    /**
     * Countdown length passed to every CountDownUtils together with the tick value 1000.
     */
    private val finishTime = 6000.toLong()

    /**
     * Handler on the main looper that only holds a WeakReference to this view, so a pending flush
     * message does not keep a discarded view reachable.
     */
    private val mHandler: Handler = MessageListHandler(this)

    /**
     * Appends newList to desList and keeps only the newest mCacheMaxCapacity entries. The method
     * is synchronized on this instance. For example, 190 stored plus 30 new gives 220; all 220 are
     * copied into a temporary list, desList is cleared, and indices 20 to 219 are put back, so the
     * 20 oldest are dropped. At 200 or fewer the new items are simply appended. Any exception is
     * printed and swallowed.
     */
    @Synchronized
    private fun limitCapacity(desList: LinkedList<MessageEntity>, newList: ArrayList<MessageEntity>) {
        try {
            val capacity = desList.size + newList.size
            if (capacity > mCacheMaxCapacity) {
                val list = LinkedList<MessageEntity>()
                for (entity in desList) {
                    list.offer(entity)
                }
                for (entity in newList) {
                    list.offer(entity)
                }
                // From here on, desList is rebuilt only from the temporary copy, so the entries
                // must be copied into list before this clear.
                desList.clear()
                //删掉 capacity - mCacheMaxCapacity 个消息
                for (i in capacity - mCacheMaxCapacity until capacity) {
                    desList.offer(list[i])
                }
            } else {
                for (entity in newList) {
                    desList.offer(entity)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 初始化
     */
    private fun initView(context: Context) {
        // Kept because the scroll listener builds drawables from mContext.
        mContext = context
        // Passing this as the root attaches the inflated children directly to this FrameLayout,
        // which is why every later findViewById call on this view finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.newlive_chat_message_layout, this)
        val recyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        linearManager = ChatLinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = linearManager
        // The first adapter always wraps mData in vertical style, because isFullScreen is still
        // false at this point.
        msgAdapter = VerticalMessageAdapter(recyclerView.context, mData, isFullScreen)
        recyclerView.adapter = msgAdapter
        // The task posts an empty message (what = 1, which the handler ignores) only when either
        // cache holds something, then reports the run to completeOnceTask. The same key is used in
        // release to remove the task.
        TimerManage.getInstance().addTask(TIMER_MESSAGE_FLAG, object : BaseTimerTask() {
            override fun run() {
                if (mCacheData.isNotEmpty() || mOtherStudentCacheData.isNotEmpty()) {
                    mHandler.sendEmptyMessage(1)
                }
                TimerManage.getInstance().completeOnceTask(TIMER_MESSAGE_FLAG)
            }
        }, 100, 1000)
        // initRoomMute runs after the listeners are attached; it can make the input button
        // unclickable and change its hint text.
        initListener()
        initRoomMute()
    }

    /**
     * All five click targets go to onClick; the safe calls skip any view the layout lacks.
     */
    private fun initListener() {
        findViewById<TextView>(R.id.videoBtn)?.setOnClickListener(this)
        findViewById<TextView>(R.id.chatBtn)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.imgChatRole)?.setOnClickListener(this)
        findViewById<TextView>(R.id.mOpenInputWindowBtn)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.imgHotWord)?.setOnClickListener(this)
        setTopItemViewGradualChange()
        setOnTouchCountDownEvent()
    }

    /**
     * 禁言
     */
    fun initRoomMute() {
        // Runs onRoomMute(true) when either the room or this user is muted; onRoomMute itself does
        // nothing outside live sessions.
        if (RoomModel.getInstance().isRoomMute || RoomModel.getInstance().isSelfMute) {
            onRoomMute(true)
        }
    }

    /**
     * 聊天框上部逐个变黑
     */
    private fun setTopItemViewGradualChange() {
        // In full screen only: if the first visible row is partly clipped, its chat text is dimmed
        // to alpha 0.2 on a lighter background. For example, a 40 px row with 25 px visible gives
        // a visible height of 25, which is less than 40, so the row is dimmed. On an upward scroll
        // (dy < 0), rows from the first visible position up to, but not including, the last
        // visible position return to alpha 1 on the darker background.
        findViewById<RecyclerView>(R.id.mRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!isFullScreen)
                    return
                val firstVisibleItemPosition = linearManager?.findFirstVisibleItemPosition()!!
                val viewGroup = linearManager?.findViewByPosition(firstVisibleItemPosition) as ViewGroup?
                viewGroup?.apply {
                    this.getLocalVisibleRect(mItemViewRect)
                    val childAt = viewGroup.findViewById<View>(R.id.mChatContent)
                    // The cast is unchecked, so every row layout the adapters inflate must contain
                    // a TextView with id mChatContent.
                    val chatTextView = childAt as TextView
                    val height = mItemViewRect.bottom - mItemViewRect.top
                    //被遮挡
                    if (height < this.height) {
                        chatTextView.alpha = .2f
                        chatTextView.background = Tools.getChatDrawable(mContext!!, Color.parseColor("#14000000"), 16f)
                    }
                }
                if (dy < 0) {
                    for (i in linearManager?.findFirstVisibleItemPosition()!! until linearManager?.findLastVisibleItemPosition()!!) {
                        val view = linearManager?.findViewByPosition(i)
                        val textView = view?.findViewById<TextView>(R.id.mChatContent)
                        textView?.alpha = 1f
                        textView?.background = Tools.getChatDrawable(mContext!!, Color.parseColor("#66000000"), 16f)
                    }
                }
            }
        })
    }

    /**
     * Always returns false, so the RecyclerView still receives the touch and scrolls normally.
     */
    private fun setOnTouchCountDownEvent() {
        findViewById<RecyclerView>(R.id.mRecyclerView).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_UP) {
                    // Sent on every finger lift, even when the list is empty.
                    Event.dispatchCustomEvent("action_wake_up_status_bar")
                }
                // With no messages there is nothing to fade or scroll, so the countdown is left
                // alone.
                if (mData.size <= 0) return false
                // In full screen a fully faded view (alpha 0) does not react. While a fade is
                // running, the touch cancels it and restores full opacity without restarting the
                // countdown; otherwise the countdown restarts.
                if (isFullScreen) {
                    if (alpha > 0) {
                        if (null != mAlphaAnimator) {
                            if (!mAlphaAnimator!!.isRunning && alpha > 0) {
                                startCountDownTime()
                            } else {
                                setChatViewAlpha()
                            }
                        } else {
                            startCountDownTime()
                        }
                    }
                } else {
                    startCountDownTime()
                }
                return false
            }
        })
    }

    /**
     * A no-argument overload distinct from View.setBackground(Drawable); the layout methods below
     * call the View version with a ColorDrawable.
     */
    fun setBackground() {
        findViewById<ImageView>(R.id.imgHotWord).setImageResource(R.drawable.newlive_hotword_stand)
        findViewById<TextView>(R.id.mOpenInputWindowBtn).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.chatCover).setTextColor(Color.WHITE)
    }

    /**
     * 小班上下同堂
     */
    fun onSmallClassHalfScreen() {
        // stackFromEnd false lets items fill from the top. Each layoutParams block mutates the
        // params in place, and the reassignment afterwards lays the view out again with the new
        // size and margins.
        isFullScreen = false
        linearManager?.stackFromEnd = false
        setBackground(ColorDrawable(Color.TRANSPARENT))
        setRecycleViewLayoutParam()
        findViewById<View>(R.id.line)?.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.mOpenInputWindowBtn).textSize = 10f
        findViewById<TextView>(R.id.mOpenInputWindowBtn)?.setTextColor(resources.getColor(R.color.newlive_color_80FFFFFF))
        findViewById<TextView>(R.id.mOpenInputWindowBtn)?.background = ContextCompat.getDrawable(context, R.drawable.newlive_small_class_chat_bg)
        //输入框布局调整
        (findViewById<TextView>(R.id.mOpenInputWindowBtn)?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            this.height = ScreenDisplayUtil.dip2px(findViewById<TextView>(R.id.chatCover).context, 34f).toInt()
        }
        (findViewById<TextView>(R.id.mOpenInputWindowBtn)?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            this.marginStart = ScreenDisplayUtil.dip2px(findViewById<ImageView>(R.id.imgHotWord).context, 4f).toInt()
        }
        findViewById<TextView>(R.id.mOpenInputWindowBtn)?.layoutParams = (findViewById<TextView>(R.id.mOpenInputWindowBtn)?.layoutParams as? RelativeLayout.LayoutParams)
        (findViewById<RelativeLayout>(R.id.mInputWindowContainer)?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            this.height = ScreenDisplayUtil.dip2px(findViewById<TextView>(R.id.chatCover).context, 34f).toInt()
        }
        (findViewById<ImageView>(R.id.imgHotWord)?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            this.width = ScreenDisplayUtil.dip2px(findViewById<ImageView>(R.id.imgHotWord).context, 34f).toInt()
        }
        (findViewById<ImageView>(R.id.imgHotWord)?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            this.height = ScreenDisplayUtil.dip2px(findViewById<ImageView>(R.id.imgHotWord).context, 34f).toInt()
        }
        (findViewById<ImageView>(R.id.imgHotWord)?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            this.marginStart = ScreenDisplayUtil.dip2px(findViewById<ImageView>(R.id.imgHotWord).context, 4f).toInt()
        }
        (findViewById<ImageView>(R.id.imgHotWord)?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            this.marginEnd = 0
        }
        findViewById<ImageView>(R.id.imgHotWord).layoutParams = (findViewById<ImageView>(R.id.imgHotWord)?.layoutParams as? RelativeLayout.LayoutParams)
        findViewById<ImageView>(R.id.imgHotWord)?.setImageResource(R.drawable.newlive_smallclass_hotword)
        findViewById<ImageView>(R.id.imgHotWord).setPadding(0, 0, 0, 0)
        (findViewById<ImageView>(R.id.imgChatRole)?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            this.width = ScreenDisplayUtil.dip2px(findViewById<ImageView>(R.id.imgHotWord).context, 34f).toInt()
        }
        (findViewById<ImageView>(R.id.imgChatRole)?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            this.height = ScreenDisplayUtil.dip2px(findViewById<ImageView>(R.id.imgHotWord).context, 34f).toInt()
        }
        (findViewById<ImageView>(R.id.imgChatRole)?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            this.marginStart = 0
        }
        findViewById<ImageView>(R.id.imgChatRole)?.layoutParams = (findViewById<ImageView>(R.id.imgChatRole)?.layoutParams as? RelativeLayout.LayoutParams)
        findViewById<ImageView>(R.id.imgChatRole)?.setImageResource(R.drawable.newlive_small_class_selector_big_class2)
        findViewById<ImageView>(R.id.imgChatRole).setPadding(0, 0, 0, 0)
        // Regular lessons show the empty-state cover and input bar over a rounded background;
        // stove lessons show the tab title bar and open on the video pane.
        if (!RoomModel.getInstance().isSmallStoveLesson) {
            setCoverVisible()
            setChatInputWindowVisible()
            findViewById<RecyclerView>(R.id.mRecyclerView)?.background = ContextCompat.getDrawable(context, R.drawable.newlive_smallclass_cover_8dp)
            (findViewById<TextView>(R.id.chatCover)?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                this.bottomMargin = ScreenDisplayUtil.dip2px(findViewById<TextView>(R.id.chatCover).context, 6f).toInt()
            }
            findViewById<TextView>(R.id.chatCover).layoutParams = (findViewById<TextView>(R.id.chatCover)?.layoutParams as? RelativeLayout.LayoutParams)
            findViewById<TextView>(R.id.chatCover)?.setTextColor(resources.getColor(R.color.newlive_color_80FFFFFF))
        } else {
            findViewById<LinearLayout>(R.id.titleContainer).visibility = View.VISIBLE
            selectVideoContainer()
            findViewById<TextView>(R.id.chatCover).setTextColor(Color.WHITE)
        }
    }

    /**
     * 小班全屏
     */
    fun onSmallClassFullScreen() {
        // stackFromEnd true keeps the newest items against the bottom edge; the cover and input
        // bar are removed from layout (GONE).
        isFullScreen = true
        linearManager?.stackFromEnd = true
        setRecycleViewLayoutParam()
        setChatTopCoverVisible(false)
        setChatInputWindowVisible(false)
        setBackground(ColorDrawable(Color.TRANSPARENT))
        findViewById<RecyclerView>(R.id.mRecyclerView)?.background = ColorDrawable(Color.TRANSPARENT)
        (findViewById<TextView>(R.id.chatCover)?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            this.bottomMargin = 0
        }
        findViewById<TextView>(R.id.chatCover)?.layoutParams = (findViewById<TextView>(R.id.chatCover)?.layoutParams as? RelativeLayout.LayoutParams)
        findViewById<ImageView>(R.id.imgHotWord)?.setImageResource(R.drawable.newlive_smallclass_hotword)
        findViewById<ImageView>(R.id.imgChatRole)?.setImageResource(R.drawable.newlive_small_class_selector_big_class2)
    }

    /**
     * 大班上下同堂
     */
    fun onBigClassHalfScreen() {
        // Same switch as the small-class version, with a 7dp top margin on the list and light-grey
        // and white colours.
        isFullScreen = false
        linearManager?.stackFromEnd = false
        setRecycleViewLayoutParam(ScreenDisplayUtil.dip2px(findViewById<RecyclerView>(R.id.mRecyclerView).context, 7f).toInt())
        findViewById<View>(R.id.line)?.background = ColorDrawable(Color.parseColor("#D8D8D8"))
        findViewById<TextView>(R.id.mOpenInputWindowBtn)?.setTextColor(Color.parseColor("#AAAAAA"))
        findViewById<TextView>(R.id.chatCover)?.background = ColorDrawable(Color.parseColor("#fff5f5f5"))
        findViewById<TextView>(R.id.chatCover)?.setTextColor(Color.parseColor("#999999"))
        findViewById<RelativeLayout>(R.id.mInputWindowContainer)?.background = ColorDrawable(Color.WHITE)
        if (!RoomModel.getInstance().isSmallStoveLesson) {
            setBackground(ColorDrawable(Color.parseColor("#fff5f5f5")))
            setCoverVisible()
            setChatInputWindowVisible()
        } else {
            findViewById<LinearLayout>(R.id.titleContainer).visibility = View.VISIBLE
            setBackground(ColorDrawable(Color.WHITE))
            selectVideoContainer()
        }
    }

    /**
     * 大班全屏
     */
    fun onBigClassFullScreen() {
        // Only sets mode, stacking and visibility, and leaves the icons and margins from the
        // previous mode unchanged.
        isFullScreen = true
        linearManager?.stackFromEnd = true
        setRecycleViewLayoutParam()
        setChatTopCoverVisible(false)
        setChatInputWindowVisible(false)
        setBackground(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * 聊天输入框可见性
     */
    private fun setChatInputWindowVisible(isShow: Boolean = true) {
        // Uses GONE rather than INVISIBLE, so the hidden input bar gives its space back to the
        // list.
        if (isShow) {
            findViewById<RelativeLayout>(R.id.mInputWindowContainer)?.visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.mInputWindowContainer)?.visibility = View.GONE
        }
    }

    /**
     * 聊天框是否可见
     */
    private fun setChatTopCoverVisible(isShow: Boolean = true) {
        // chatCover is shown while no messages exist (see setCoverVisible) and hidden as soon as
        // one arrives.
        if (isShow) {
            findViewById<TextView>(R.id.chatCover)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.chatCover)?.visibility = View.GONE
        }
    }

    /**
     * 设置recyclerView外边距
     */
    private fun setRecycleViewLayoutParam(topMargin: Int = 0) {
        (findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            // The default of 0 clears a margin left by onBigClassHalfScreen.
            this.topMargin = topMargin
        }
    }

    /**
     * SmallStoveRoom 预览
     */
    fun smallStoveStartPreview() {
        // This and the methods that follow forward to the SmallStoveLiveVideo pane only in small
        // stove lessons; in any other lesson each call does nothing.
        if (RoomModel.getInstance().isSmallStoveLesson) {
            findViewById<SmallStoveLiveVideo>(R.id.videoContainer)?.startPreview()
        }
    }

    /**
     * SmallStoveRoom 开麦操作
     */
    fun smallStoveEnableLocalAudio(isEnable: Boolean) {
        if (RoomModel.getInstance().isSmallStoveLesson) {
            findViewById<SmallStoveLiveVideo>(R.id.videoContainer)?.enableLocalAudio(isEnable)
        }
    }

    /**
     * SmallStoveRoom 麦克风状态改变监听
     */
    fun setOnSmallStoveAudioChangedListener(listener: SmallStoveLiveVideo.OnSmallStoveMicroChangedListener) {
        if (RoomModel.getInstance().isSmallStoveLesson) {
            findViewById<SmallStoveLiveVideo>(R.id.videoContainer)?.setOnMicroStatusChangedListener(listener)
        }
    }

    fun setSmallStoveStudentInfo(studentInfoList: MutableList<Student>) {
        if (RoomModel.getInstance().isSmallStoveLesson) {
            findViewById<SmallStoveLiveVideo>(R.id.videoContainer)?.setSmallStoveStudentInfo(studentInfoList)
        }
    }

    fun setSmallStoveStudentOffline(uid: String) {
        if (RoomModel.getInstance().isSmallStoveLesson) {
            findViewById<SmallStoveLiveVideo>(R.id.videoContainer)?.setSmallStoveStudentOffline(uid)
        }
    }

    fun setSmallStoveStudentJoined(uid: String) {
        if (RoomModel.getInstance().isSmallStoveLesson) {
            findViewById<SmallStoveLiveVideo>(R.id.videoContainer)?.setSmallStoveStudentJoined(uid)
        }
    }

    fun setSmallStoveVoiceVolume(volume: MutableList<GslVolumeInfo>?) {
        if (RoomModel.getInstance().isSmallStoveLesson) {
            findViewById<SmallStoveLiveVideo>(R.id.videoContainer)?.onUserVoiceVolume(volume)
        }
    }

    fun setSmallStoveRequestPermissionListener(listener: SmallStoveLiveVideo.OnSmallStoveRequestPermissionListener) {
        if (RoomModel.getInstance().isSmallStoveLesson) {
            findViewById<SmallStoveLiveVideo>(R.id.videoContainer)?.setOnSmallStoveRequestPermissionListener(listener)
        }
    }

    fun onUserAudioAvailable(userId: String?, available: Boolean) {
        if (RoomModel.getInstance().isSmallStoveLesson) {
            findViewById<SmallStoveLiveVideo>(R.id.videoContainer)?.onUserAudioAvailable(userId, available)
        }
    }

    fun onSmallStovePermissionGranted(requestCode: Int, permissions: MutableList<String>?) {
        if (RoomModel.getInstance().isSmallStoveLesson) {
            // A null permission list is passed on as an empty list.
            findViewById<SmallStoveLiveVideo>(R.id.videoContainer)?.onPermissionGranted(requestCode, permissions ?: mutableListOf())
        }
    }

    fun onSmallStoveMicroChanged() {
        if (RoomModel.getInstance().isSmallStoveLesson) {
            findViewById<SmallStoveLiveVideo>(R.id.videoContainer)?.onSmallStoveMicroChanged()
        }
    }

    fun onSmallRequestOpenMicro() {
        if (RoomModel.getInstance().isSmallStoveLesson) {
            findViewById<SmallStoveLiveVideo>(R.id.videoContainer)?.onSmallRequestOpenMicro()
        }
    }

    fun setHasNotchScreen(activity: Activity) {
        if (RoomModel.getInstance().isSmallStoveLesson) {
            var hasNotchScreen = AppStateBarTranslucentUtils.hasNotchScreen(activity)
            // The result of the notch check is forwarded to the pane, which can then take it into
            // account.
            findViewById<SmallStoveLiveVideo>(R.id.videoContainer).setHasNotchScreen(hasNotchScreen)
        }
    }

    fun onTaskBackground() {
        if (RoomModel.getInstance().isSmallStoveLesson) {
            findViewById<SmallStoveLiveVideo>(R.id.videoContainer)?.onTaskBackground()
        }
    }

    fun onTaskReception() {
        if (RoomModel.getInstance().isSmallStoveLesson) {
            findViewById<SmallStoveLiveVideo>(R.id.videoContainer)?.onTaskReception()
        }
    }

    fun liveEnd() {
        if (RoomModel.getInstance().isSmallStoveLesson) {
            findViewById<SmallStoveLiveVideo>(R.id.videoContainer)?.liveEnd()
        }
    }

    /**
     * Outside stove lessons the microphone is reported as disabled.
     */
    fun getSmallStoveAudioEnable(): Boolean {
        return if (RoomModel.getInstance().isSmallStoveLesson) {
            findViewById<SmallStoveLiveVideo>(R.id.videoContainer)?.isAudioEnable()!!
        } else {
            false
        }
    }

    /**
     * 收到新消息
     */
    fun putMessage(msg: MessageEntity) {
        // In full screen the scroll runs first, while the view may still be faded:
        // scrollItemToBottom only moves when alpha is 0, and setChatViewAlpha then sets alpha back
        // to 1.
        if (isFullScreen) {
            scrollItemToBottom()
            setChatViewAlpha()
        }
        // Each message restarts the countdown and hides the empty-state cover at once, but the
        // message itself only appears at the next timer flush.
        startCountDownTime()
        setChatTopCoverVisible(false)
        mCacheData.add(msg)
        // The same message object goes into both caches when its type is not
        // MSG_TYPE_OTHRE_STUDENT.
        if (msg.type != MessageEntity.MSG_TYPE_OTHRE_STUDENT)
            mOtherStudentCacheData.add(msg)
    }

    /**
     * 重连消息
     */
    fun seekMessageList(messageList: ArrayList<MessageEntity>?) {
        // Replaces the whole history after a reconnect. The lists are cleared without refresh,
        // then filled directly rather than through the caches, so limitCapacity does not run here;
        // a history longer than 200 entries is trimmed only on the next flush.
        clearChatMessage(false)
        if (messageList != null && messageList.size > 0) {
            setChatTopCoverVisible(false)
            for (msg in messageList) {
                mData.offer(msg)
                if (msg.type != MessageEntity.MSG_TYPE_OTHRE_STUDENT) {
                    mOtherStudentData.add(msg)
                }
            }
            // Rebuilds the adapter over whichever list the role toggle now selects and restarts
            // the countdown.
            changeMessageRole()
        } else {
            // An empty or null list leaves every store empty and shows the empty-state cover.
            setChatTopCoverVisible()
        }
        msgAdapter?.notifyDataSetChanged()
    }

    /**
     * Until this is set, the input-window and hot-word clicks still log their events but open
     * nothing.
     */
    fun setChatEventHandler(callBack: ChatEventHandler) {
        this.callBack = callBack
    }

    /**
     * Flips the current selection rather than forcing a fixed state.
     */
    fun resetHotWordStatus() {
        findViewById<ImageView>(R.id.imgHotWord)?.apply {
            isSelected = !findViewById<ImageView>(R.id.imgHotWord).isSelected
        }
    }

    /**
     * Created the first time a fade is requested in setChatViewAlpha and then reused for every
     * later fade.
     */
    private var mAlphaAnimator: Animator? = null

    companion object {
        /**
         * Shared key between addTask in initView and removeTask in release.
         */
        private const val TIMER_MESSAGE_FLAG = "room_chat_message"

        /**
         * Every message, whatever its what value, triggers a flush of both caches into their
         * display lists.
         */
        private class MessageListHandler(liveMessage: NewGroupLiveMessage) : Handler(Looper.getMainLooper()) {
            private var liveMessage: WeakReference<NewGroupLiveMessage> = WeakReference(liveMessage)

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                liveMessage.get()?.apply {
                    if (mCacheData.size > 0) {
                        val newSize = mCacheData.size
                        limitCapacity(mData, mCacheData)
                        mCacheData.clear()
                        msgAdapter?.notifyDataSetChanged()
                        // Auto-scrolls only when the shown list is mData and the last item was
                        // visible before the batch arrived. For example, 50 items with the last
                        // visible at index 49 plus 3 new gives 49 + 1 + 3 = 53, which equals the
                        // size, so the list scrolls. An empty list reports position -1, so 3 new
                        // gives -1 + 1 + 3 = 3 and it scrolls as well.
                        if (getDataList() === mData && (linearManager?.findLastVisibleItemPosition() ?: 0) + 1 + newSize == mData.size) {
                            findViewById<RecyclerView>(R.id.mRecyclerView)?.scrollToPosition(mData.size - 1)
                        }
                    }
                    // Same flush and scroll check for the filtered list; the adapter is notified
                    // again because either list may be the one on screen.
                    if (mOtherStudentCacheData.size > 0) {
                        val newSize = mOtherStudentCacheData.size
                        limitCapacity(mOtherStudentData, mOtherStudentCacheData)
                        mOtherStudentCacheData.clear()
                        msgAdapter?.notifyDataSetChanged()
                        if (getDataList() === mOtherStudentData && (linearManager?.findLastVisibleItemPosition() ?: 0) + 1 + newSize == mOtherStudentData.size) {
                            findViewById<RecyclerView>(R.id.mRecyclerView)?.scrollToPosition(mOtherStudentData.size - 1)
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignored outside live sessions. Muting disables the input button, shows the closed-discussion
     * hint and hides the hot-word icon and divider; unmuting restores them, with the divider shown
     * only in big classes.
     */
    fun onRoomMute(roomMute: Boolean) {
        if (!RoomModel.getInstance().siteLive) {
            return
        }
        findViewById<TextView>(R.id.mOpenInputWindowBtn)?.apply {
            isClickable = !roomMute
        }
        if (roomMute) {
            findViewById<TextView>(R.id.mOpenInputWindowBtn)?.apply {
                text = "讨论区已关闭"
            }
            findViewById<ImageView>(R.id.imgHotWord)?.apply {
                visibility = View.GONE
            }
            findViewById<View>(R.id.line)?.apply {
                visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.mOpenInputWindowBtn)?.apply {
                text = "说点什么吧…"
            }
            findViewById<ImageView>(R.id.imgHotWord)?.apply {
                visibility = View.VISIBLE
            }
            findViewById<View>(R.id.line)?.apply {
                visibility = if (RoomModel.getInstance().roomMode.isBigClass()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * 直播->垂直样式
     * 回放->水平样式
     */
    fun setChatMessageStyle() {
        // Live sessions get the vertical adapter; playback gets LandMessageAdapter with no bottom
        // margin. Both branches end with the new adapter attached below.
        if (RoomModel.getInstance().siteLive) {
            //垂直样式
            setVerticalChatStyle()
        } else {
            //水平样式
            (findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                this.bottomMargin = ScreenDisplayUtil.dip2px(context, 0f).toInt()
            }
            msgAdapter = LandMessageAdapter(context, getDataList(), isFullScreen)
        }
        findViewById<RecyclerView>(R.id.mRecyclerView)?.apply {
            adapter = msgAdapter
        }
    }

    /**
     * Cancels any pending countdown and restores full opacity, so no fade is left pending. Big
     * classes get a 47dp bottom margin; other rooms place the list above the input container with
     * a 6dp gap.
     */
    private fun setVerticalChatStyle() {
        countDownUtils?.cancle()
        setChatViewAlpha()
        val layoutParams = findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutParams as? RelativeLayout.LayoutParams
        if (RoomModel.getInstance().roomMode.isBigClass()) {
            (layoutParams)?.apply {
                this.bottomMargin = ScreenDisplayUtil.dip2px(context, 47f).toInt()
            }
        } else {
            (layoutParams)?.apply {
                this.addRule(RelativeLayout.ABOVE, R.id.mInputWindowContainer)
            }
            (layoutParams)?.apply {
                this.bottomMargin = ScreenDisplayUtil.dip2px(context, 6f).toInt()
            }
        }
        linearManager?.stackFromEnd = false
        msgAdapter = VerticalMessageAdapter(context, getDataList(), isFullScreen)
        if (!RoomModel.getInstance().isSmallStoveLesson) {
            setCoverVisible()
        }
    }

    /**
     * 设置聊天消息蒙层
     */
    private fun setCoverVisible() {
        // Pending cached messages count too, so the cover stays hidden between putMessage and the
        // next flush.
        if (getDataList().size > 0 || mCacheData.size > 0) {
            setChatTopCoverVisible(false)
        } else {
            setChatTopCoverVisible()
        }
    }

    /**
     * 设置聊天是否渐隐
     */
    private fun setChatViewAlpha(isShow: Boolean = true) {
        // Any running fade is cancelled first, so a request to show always wins immediately. A
        // request to hide animates alpha from 1 to 0 over 1000 ms, starting from 1 even when the
        // view was already partly faded.
        if (mAlphaAnimator != null) {
            mAlphaAnimator?.cancel()
        }
        if (isShow) {
            alpha = 1f
        } else {
            if (null == mAlphaAnimator)
                mAlphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
            mAlphaAnimator?.setDuration(1000)
            mAlphaAnimator?.start()
        }
    }

    /**
     * Cancels the old countdown and starts a fresh one on every call. When it finishes, full
     * screen fades the view out and half screen jumps to the newest message.
     */
    private fun startCountDownTime() {
        if (countDownUtils != null) {
            countDownUtils?.cancle()
            countDownUtils = CountDownUtils(finishTime, 1000)
        } else {
            countDownUtils = CountDownUtils(finishTime, 1000)
        }
        countDownUtils?.start()
        countDownUtils?.setFinishListener(object : CountDownUtils.CountDownFinishListener {
            override fun onFinish() {
                if (isFullScreen) {
                    setChatViewAlpha(false)
                } else {
                    scrollItemToBottom()
                }
            }
        })
    }

    /**
     * The emptiness check reads mData while the scroll target comes from getDataList. In full
     * screen it moves only once the view has fully faded (alpha 0).
     */
    private fun scrollItemToBottom() {
        if (mData.size <= 0) return
        val adapter = getDataList()
        if (isFullScreen && alpha != 0f) {
            return
        }
        findViewById<RecyclerView>(R.id.mRecyclerView)?.scrollToPosition(adapter.size - 1)
    }

    /**
     * Disables sending during playback: fixed hint text, unclickable button, and no hot-word icon
     * or divider.
     */
    fun setPlayBackStyle() {
        findViewById<TextView>(R.id.mOpenInputWindowBtn).text = "回放期间不能发言"
        findViewById<TextView>(R.id.mOpenInputWindowBtn)?.apply {
            isClickable = false
        }
        findViewById<ImageView>(R.id.imgHotWord)?.apply {
            visibility = View.GONE
        }
        findViewById<View>(R.id.line)?.apply {
            visibility = View.GONE
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        // Clears all four lists without refreshing, then stops the fade, the countdown, every
        // pending handler message and the timer task. After this, queued messages are never
        // flushed.
        clearChatMessage(false)
        mAlphaAnimator?.cancel()
        countDownUtils?.cancle()
        mHandler.removeCallbacksAndMessages(null)
        TimerManage.getInstance().removeTask(TIMER_MESSAGE_FLAG)
    }

    /**
     * The video and chat tabs are mutually exclusive: the clicked tab disables itself and enables
     * the other, and the isEnabled check ignores a click on the tab already active.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.videoBtn -> {
                if (findViewById<TextView>(R.id.videoBtn).isEnabled) {
                    LogUtil.d("container width = $width height = $height")
                    findViewById<TextView>(R.id.videoBtn)?.apply {
                        isEnabled = false
                    }
                    findViewById<TextView>(R.id.chatBtn)?.apply {
                        isEnabled = true
                    }
                    selectVideoContainer()
                }
            }

            R.id.chatBtn -> {
                if (findViewById<TextView>(R.id.chatBtn).isEnabled) {
                    LogUtil.d("container width = $width height = $height")
                    findViewById<TextView>(R.id.videoBtn)?.apply {
                        isEnabled = true
                    }
                    findViewById<TextView>(R.id.chatBtn)?.apply {
                        isEnabled = false
                    }
                    selectChatContainer()
                }
            }

            //切换只看老师/全部
            R.id.imgChatRole -> {
                // The role toggle flips imgChatRole, shows the matching toast, broadcasts the new
                // state, switches the adapter to the matching list and, outside playback, logs
                // PlayStatus 1 when selected or 2 when not.
                findViewById<ImageView>(R.id.imgChatRole)?.apply {
                    isSelected = !findViewById<ImageView>(R.id.imgChatRole).isSelected
                }
                if (findViewById<ImageView>(R.id.imgChatRole).isSelected)
                    toastCenter(context, resources.getString(R.string.newlive_select_only_teacher))
                else
                    toastCenter(context, resources.getString(R.string.newlive_select_all))
                Event.dispatchCustomEvent("action_change_msg_role", findViewById<ImageView>(R.id.imgChatRole).isSelected)
                changeMessageRole()
                if (!RoomModel.getInstance().isShowPlayback) {//回放状态下不打印
                    val paramsMap = HashMap<String, String>()
                    if (findViewById<ImageView>(R.id.imgChatRole).isSelected) {
                        paramsMap["PlayStatus"] = "1"
                    } else {
                        paramsMap["PlayStatus"] = "2"
                    }
                    GSLogUtil.collectClickLog(GSConstants.p?.currRefer, "XSD_901", StatisticsParamsUtil.getInstance().getStatisticsParams(paramsMap))
                }
            }

            R.id.mOpenInputWindowBtn -> {
                callBack?.openInputWindow()
                GSLogUtil.collectClickLog(GSConstants.p?.currRefer, "XSD_900", StatisticsParamsUtil.getInstance().defaultStatisticsParams)
            }

            R.id.imgHotWord -> {
                // The hot-word icon only changes its selected state in live sessions, but the
                // callback is invoked in every session.
                if (RoomModel.getInstance().siteLive) {
                    findViewById<ImageView>(R.id.imgHotWord)?.apply {
                        isSelected = !findViewById<ImageView>(R.id.imgHotWord).isSelected
                    }
                }
                callBack?.openHotWord(findViewById<ImageView>(R.id.imgHotWord))
                GSLogUtil.collectClickLog(GSConstants.p?.currRefer, "XSD_899", StatisticsParamsUtil.getInstance().defaultStatisticsParams)
            }
        }
    }

    /**
     * 切换只看老师和全部发言时，更换adapter的数据源
     */
    fun changeMessageRole() {
        // Half screen uses VerticalMessageAdapter and full screen uses LandMessageAdapter over the
        // currently chosen list. The countdown is restarted as well.
        val entities = getDataList()
        msgAdapter = if (!isFullScreen) {
            VerticalMessageAdapter(context, entities, isFullScreen)
        } else {
            LandMessageAdapter(context, entities, isFullScreen)
        }
        findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = msgAdapter
        startCountDownTime()
    }

    /**
     * 获取数据源
     */
    private fun getDataList(): LinkedList<MessageEntity> {
        // Selected imgChatRole means the filtered mOtherStudentData; otherwise mData is used.
        val switchSelectIds = findViewById<ImageView>(R.id.imgChatRole)?.isSelected!!
        return if (switchSelectIds) mOtherStudentData else mData
    }

    /**
     * 设置switchBtn的状态
     */
    fun setChatRoleStatus(showAllMsg: Boolean) {
        // Passing true selects imgChatRole, which makes getDataList return mOtherStudentData; the
        // adapter is not rebuilt here.
        findViewById<ImageView>(R.id.imgChatRole)?.isSelected = showAllMsg
    }

    /**
     * 状态切换时清空聊天数据
     */
    fun clearChatMessage(enableRefresh: Boolean = true) {
        // Clears pending and displayed messages in both lists. With enableRefresh false the
        // adapter and cover are left as they were, which is how seekMessageList and release call
        // it.
        mCacheData.clear()
        mData.clear()
        mOtherStudentCacheData.clear()
        mOtherStudentData.clear()
        if (enableRefresh) {
            msgAdapter?.notifyDataSetChanged()
            setCoverVisible()
        }
    }

    fun setChatContainerParam(measuredWidth: Int, measuredHeight: Int) {
        // The video pane gets the full width and the given height minus 30dp.
        findViewById<SmallStoveLiveVideo>(R.id.videoContainer).setWidthAndHeight(measuredWidth.toFloat(), measuredHeight.toFloat() - ScreenDisplayUtil.dip2px(context, 30f))
        LogUtil.d("setChatContainerParam measuredWidth = $measuredWidth measuredHeight = $measuredHeight")
    }

    /**
     * Shows the chat list and input bar, hides the video pane, and then updates the cover from the
     * current data; the colours depend on whether the room is a big class.
     */
    private fun selectChatContainer() {
        findViewById<SmallStoveLiveVideo>(R.id.videoContainer)?.apply {
            visibility = View.GONE
        }
        findViewById<RecyclerView>(R.id.mRecyclerView)?.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.mInputWindowContainer)?.visibility = View.VISIBLE
        setCoverVisible()
        if (RoomModel.getInstance().roomMode.isBigClass()) {
            findViewById<TextView>(R.id.chatBtn).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.videoBtn).setTextColor(ContextCompat.getColor(findViewById<TextView>(R.id.chatBtn).context, R.color.newlive_color_CCCCCC))
            findViewById<TextView>(R.id.chatBtn)?.background = Tools.getChatDrawable(context, Color.WHITE, 0f)
            findViewById<TextView>(R.id.videoBtn)?.background = Tools.getChatDrawable(context, Color.parseColor("#E9E9E9"), 0f)
            findViewById<RecyclerView>(R.id.mRecyclerView)?.background = Tools.getChatDrawable(context, Color.WHITE, 0f)
            findViewById<RelativeLayout>(R.id.mInputWindowContainer)?.background = Tools.getChatDrawable(context, Color.WHITE, 0f)
            findViewById<TextView>(R.id.chatCover)?.background = ColorDrawable(Color.WHITE)
        } else {
            findViewById<TextView>(R.id.chatBtn).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.videoBtn).setTextColor(resources.getColor(R.color.newlive_color_4DFFFFFF))
            setViewBackground(findViewById<RecyclerView>(R.id.mRecyclerView), R.drawable.newlive_chat_container_bg)
            setViewBackground(findViewById<TextView>(R.id.chatBtn), R.drawable.newlive_chatbtn_bg)
            setViewBackground(findViewById<TextView>(R.id.videoBtn), R.drawable.newlive_videobtn_bg2)
            findViewById<TextView>(R.id.chatCover)?.background = ColorDrawable(Color.TRANSPARENT)
        }
    }

    /**
     * Hides the list, input bar and cover, and shows the video pane, with tab colours mirrored
     * from selectChatContainer.
     */
    private fun selectVideoContainer() {
        findViewById<SmallStoveLiveVideo>(R.id.videoContainer)?.apply {
            visibility = View.VISIBLE
        }
        findViewById<RecyclerView>(R.id.mRecyclerView)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.mInputWindowContainer)?.visibility = View.GONE
        setChatTopCoverVisible(false)
        if (RoomModel.getInstance().roomMode.isBigClass()) {
            findViewById<TextView>(R.id.videoBtn).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.chatBtn).setTextColor(ContextCompat.getColor(findViewById<TextView>(R.id.chatBtn).context, R.color.newlive_color_CCCCCC))
            findViewById<TextView>(R.id.videoBtn)?.background = Tools.getChatDrawable(context, Color.WHITE, 0f)
            findViewById<TextView>(R.id.chatBtn)?.background = Tools.getChatDrawable(context, Color.parseColor("#E9E9E9"), 0f)
            findViewById<SmallStoveLiveVideo>(R.id.videoContainer)?.setBackground(Tools.getChatDrawable(context, Color.WHITE, 0f))
        } else {
            findViewById<TextView>(R.id.videoBtn).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.chatBtn).setTextColor(resources.getColor(R.color.newlive_color_4DFFFFFF))
            setViewBackground(findViewById<TextView>(R.id.videoBtn), R.drawable.newlive_videobtn_bg)
            setViewBackground(findViewById<TextView>(R.id.chatBtn), R.drawable.newlive_chatbtn_bg2)
            setViewBackground(findViewById<SmallStoveLiveVideo>(R.id.videoContainer), R.drawable.newlive_video_container_bg)
        }
    }

    /**
     * The drawable is loaded through this FrameLayout's context, qualified explicitly because
     * inside apply the bare name would refer to the target view.
     */
    private fun setViewBackground(view: View?, drawableId: Int) {
        view?.apply {
            this.background = ContextCompat.getDrawable(this@NewGroupLiveMessage.context, drawableId)
        }
    }
}
