/*
 * Buffers incoming chat messages and shows them in a vertical RecyclerView, with a centered
 * placeholder text over it until the first message arrives. Messages from putMessage go into
 * mCacheData. A repeating TimerManage task posts to mHandler while that buffer is non-empty. The
 * handler moves the buffer into mData, trims it to the newest 100 with limitCapacity, refreshes
 * the adapter, and scrolls to the end only if the user was already at the bottom. The adapters
 * read mData, so removeData and setMessageChatStyle work on the same list, and destroy drops the
 * timer task and queued handler messages.
 */
package com.soldador.axxdtlive.activity.liveroom.control

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soldador.axxdtlive.activity.liveroom.timer.BaseTimerTask
import com.soldador.axxdtlive.activity.liveroom.timer.TimerManage
import com.soldador.axxdtlive.utils.ScreenDisplayUtil
import java.util.LinkedList

class MessageListView : FrameLayout {

    private var tvTitle: TextView? = null

    internal var mRecyclerView: RecyclerView? = null
    internal var msgAdapter: BaseChatAdapter? = null
    internal var linearManager: LinearLayoutManager? = null


    /**
     * Upper bound on mData; the oldest messages are dropped from the front when a flush would go
     * past it.
     */
    private val DATA_CAPACITY = 100
    /**
     * Messages received but not yet shown; putMessage fills it and each handler flush empties it.
     */
    internal var mCacheData = ArrayList<Message>()
    /**
     * The list handed to the adapters, so every change to it must be followed by an adapter
     * notification.
     */
    internal var mData = LinkedList<Message>()

    /**
     * Built with the no-argument Handler, so it runs on the looper of the thread that constructs
     * this view; every message, whatever its what value, triggers a flush.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: android.os.Message) {
            if (mCacheData == null || mCacheData?.size == 0) return
            // Captured before the flush. The scroll check below needs the list size from before
            // the new messages are added.
            val oldSize = mData.size
            limitCapacity(mData, mCacheData)
            // Cleared only after the copy, so the messages flushed now are not added again on the
            // next tick.
            mCacheData?.clear()
            // A full refresh is used because one flush can both drop rows at the front and add
            // rows at the end.
            msgAdapter?.notifyDataSetChanged()
            linearManager?.findFirstVisibleItemPosition()
            // Read after notifyDataSetChanged but before the next layout pass, so this is still
            // the last visible position from before the flush. Example: 10 items with index 9
            // visible gives 10, which equals the 10 items before the flush, so it scrolls.
            val lastPosition = (linearManager?.findLastVisibleItemPosition() ?: 0) + 1
            // Follow new messages only when the list was already showing its last item
            if (lastPosition == oldSize) {
                mRecyclerView?.scrollToPosition(mData.size - 1)
            }
        }
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attributeset: AttributeSet) : super(context, attributeset) {
        init(context)
    }


    /**
     * Appends [newList] to [desList], keeping only the newest [DATA_CAPACITY] messages.
     */
    @Synchronized
    fun limitCapacity(desList: LinkedList<Message>, newList: ArrayList<Message>) {
        // When the total goes past the cap, both lists are copied in order into a temporary list
        // and only its last DATA_CAPACITY entries are put back. Example: 95 shown plus 10 new
        // gives 105, so indices 5 through 104 are kept and the 5 oldest are dropped. Synchronized
        // on this view.
        try {
            val sizeNew = newList.size
            val desSize = desList.size
            val size = desSize + sizeNew
            if (size > DATA_CAPACITY) {
                val tempList = LinkedList<Message>()
                desList.forEach { tempList.offer(it) }
                newList.forEach { tempList.offer(it) }
                desList.clear()
                for (i in (size - DATA_CAPACITY) until size) {
                    desList.offer(tempList[i])
                }
            } else {
                // Within the cap, the new messages are simply appended in their order.
                newList.forEach { desList.offer(it) }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * The RecyclerView is added first and the placeholder second, so the placeholder draws on top
     * while both fill the view.
     */
    fun init(context: Context) {

        mRecyclerView = RecyclerView(context)
        mRecyclerView?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        mRecyclerView?.overScrollMode = View.OVER_SCROLL_NEVER
        mRecyclerView?.setPadding(ScreenDisplayUtil.dip2px(context, 8f), 0, 0, 0)
        linearManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecyclerView?.layoutManager = linearManager
        // The adapter gets mData, the same list that limitCapacity and removeData change.
        msgAdapter = VerticalMessageAdapter(context, mData)
        mRecyclerView?.addItemDecoration(SpacesItemDecoration(ScreenDisplayUtil.dip2px(context, 1f)))
        mRecyclerView?.adapter = msgAdapter
        addView(mRecyclerView)


        tvTitle = TextView(context)
        tvTitle?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        tvTitle?.text = "还没有学员发言"
        tvTitle?.gravity = Gravity.CENTER
        tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        tvTitle?.setTextColor(Color.parseColor("#C1CDD2"))
        addView(tvTitle)

        // The task posts to mHandler only when messages are waiting, so idle ticks cause no
        // refresh; its key must match the one removed in destroy.
        TimerManage.getInstance().addTask("room_chat_message", object : BaseTimerTask() {
            override fun run() {
                if (!mCacheData.isNullOrEmpty()) {
                    mHandler.sendEmptyMessage(1)
                }
                TimerManage.getInstance().completeOnceTask("room_chat_message")
            }
        }, 100, 1000)
    }

    /**
     * Only buffers the message, which appears after the next timer tick flushes mCacheData; the
     * placeholder is hidden at once.
     */
    fun putMessage(m: Message) {
        tvTitle?.visibility = View.GONE
        mCacheData.add(m)
    }

    /**
     * Out-of-range positions are ignored; notifyItemRemoved updates only the one removed row.
     */
    fun removeData(position: Int) {
        if (position < 0 || position >= mData.size) return
        mData.removeAt(position)
        msgAdapter?.notifyItemRemoved(position)
    }

    /**
     * Returns -1 for a null message or an empty list, and indexOf also gives -1 when the message
     * is absent; matching uses equals.
     */
    fun getPosition(msg: Message?): Int {
        if (msg == null || mData.size <= 0) return -1
        return mData.indexOf(msg)
    }

    /**
     * Queued flushes are cleared before the timer task is removed; anything still in mCacheData is
     * never shown.
     */
    fun destroy() {
        mHandler.removeCallbacksAndMessages(null)
        TimerManage.getInstance().removeTask("room_chat_message")
    }

    /**
     * Both branches build a new adapter over the same mData, so messages survive the switch; the
     * placeholder can show only in the default style and only while mData is empty.
     */
    fun setMessageChatStyle(isDefaultChatStyle: Boolean) {
        if (isDefaultChatStyle) {
            msgAdapter = VerticalMessageAdapter(context, mData)
            if (mData.size > 0) {
                tvTitle?.visibility = View.GONE
            } else {
                tvTitle?.visibility = View.VISIBLE
            }
        } else {
            tvTitle?.visibility = View.GONE
            msgAdapter = LandMessageAdapter(context, mData)
        }
        mRecyclerView?.adapter = msgAdapter
    }

    /**
     * Every item gets left, right and bottom space, and the first item also gets top space. With
     * space 3, the gap between items and above the first item is 3 px each.
     */
    inner class SpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

            outRect.left = space
            outRect.right = space
            outRect.bottom = space

            if (parent.getChildPosition(view) == 0) {
                outRect.top = space
            }
        }
    }

}
