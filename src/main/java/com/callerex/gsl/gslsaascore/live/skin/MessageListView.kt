/*
 * Shows a chat message list in which putMessage only adds to a synchronized cache, and the rows
 * appear on the next timer tick. A Timer posts to mHandler every 100 ms. The handler moves the
 * cache into mData, trims it to the capacity, refreshes the adapter and scrolls to the bottom if
 * the user was already there. The adapter reads the same mData object it was given. Call release
 * to stop the timer and drop any pending handler messages.
 */
package com.callerex.gsl.gslsaascore.live.skin

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callerex.gaosil.live.GslLiveImp
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.gslsaascore.R
import com.callerex.gsl.gslsaascore.utils.Tools
import com.callerex.gsl.gslsaascore.view.XRecyclerView
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask

class MessageListView : LinearLayout {

    /**
     * Maximum number of rows kept in mData; limitCapacity drops the oldest rows beyond it.
     */
    private val DATA_CAPACITY = 100
    var mRecyclerView: XRecyclerView? = null
    var msgAdapter: MessageAdapter? = null
    /**
     * Filled by putMessage and drained by mHandler on each tick. Being a synchronizedList, adds
     * from other threads and the drain block in the handler share one lock.
     */
    var mCacheData: MutableList<Message> = Collections.synchronizedList(mutableListOf<Message>())
    /**
     * The adapter was built over this exact object, so assigning a new list here would leave the
     * adapter showing the old one; change its contents instead.
     */
    var mData: LinkedList<Message> = LinkedList()
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(context)
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    private fun px(context: Context, dp: Int): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }
    private var tvRoomId: TextView? = null
    /**
     * Called by each constructor, and must run only once, because scheduling the same TimerTask a
     * second time throws IllegalStateException. The first tick comes after 100 ms, then one every
     * 100 ms.
     */
    fun init(context: Context) {
        val inflater = LayoutInflater.from(context)
        val root = inflater.inflate(R.layout.gsl_sass_core_layout_message_list_view, this)
        tvRoomId = root.findViewById(R.id.tvRoomId)
        val rlvMessage = root.findViewById<XRecyclerView>(R.id.rlvMessage)
        rlvMessage.overScrollMode = View.OVER_SCROLL_NEVER
        // Kept in a field because the handler reads the visible positions from it to decide
        // whether to scroll.
        linearManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rlvMessage.layoutManager = linearManager
        rlvMessage.setEmptyView(root.findViewById<TextView>(R.id.tvEmptyView))
        msgAdapter = MessageAdapter(context, mData)
        rlvMessage.adapter = msgAdapter
        mRecyclerView = rlvMessage
        if (mTimer != null && mTimerTask != null) {
            mTimer!!.schedule(mTimerTask, 100, 100)
        }
    }

    /**
     * Only buffers the message; its row appears on the next tick, up to about 100 ms later.
     */
    fun putMessage(m: Message) {
        if (mCacheData == null) {
            mCacheData = mutableListOf()
        }
        mCacheData.add(m)
    }

    @Synchronized
    fun limitCapacity(desList: LinkedList<Message>, addList: List<Message>) {
        try {
            val totalLen = desList.size + addList.size
            if (totalLen > DATA_CAPACITY) {
                val tempDesList = LinkedList<Message>()
                for (item in desList) {
                    tempDesList.offer(item)
                }
                for (item in addList) {
                    tempDesList.offer(item)
                }
                desList.clear()
                for (index in totalLen - DATA_CAPACITY..totalLen) {
                    desList.offer(tempDesList[index])
                }
            } else {
                addList.forEach { item -> desList.offer(item) }
            }
        } catch (e: Exception) {
        }
    }

    var linearManager: LinearLayoutManager? = null
    /**
     * The no-argument Handler binds to the looper of the thread that creates this view, not to the
     * Timer thread. So mData and the adapter are touched on that thread.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: android.os.Message) {
            if (mCacheData != null && mCacheData.size > 0) {
                // Captured before the new rows are added; the scroll check below needs it.
                val oldCount = mData.size
                // Copied and cleared under the list's lock, so a message putMessage adds meanwhile
                // waits for the next tick instead of being cleared unseen.
                synchronized(mCacheData) {
                    limitCapacity(mData, mCacheData)
                    mCacheData.clear()
                }
                // Uses a full refresh because one tick can append rows at the end and also drop
                // rows at the front.
                msgAdapter?.notifyDataSetChanged()
                linearManager?.findFirstVisibleItemPosition()
                // When no row is visible the manager returns -1, so with an empty list -1 + 1 = 0
                // equals the old size and the first batch scrolls too.
                val lastVisibleItemPosition = linearManager?.findLastVisibleItemPosition() ?: 0
                // Scroll only if the user was already at the bottom. With 50 rows and last visible
                // index 49, 49 + 1 = 50, the size before the new rows, so the list follows the new
                // messages, also at capacity when older rows are dropped.
                if (lastVisibleItemPosition + 1 == oldCount) {
                    mRecyclerView?.run {
                        scrollToPosition(mData.size - 1)
                    }
                }
            }
        }
    }
    private var mTimer: Timer? = Timer()
    /**
     * Runs on the Timer's background thread, so it does no view work itself and only posts a
     * message to mHandler.
     */
    private var mTimerTask: TimerTask? = object : TimerTask() {
        override fun run() {
            mHandler.sendEmptyMessage(0)
        }
    }

    /**
     * A null s is shown as the text "null" by the string template.
     */
    fun setRoomId(s: String?) {
        tvRoomId?.run {
            text = "房间号：$s"
        }
    }

    /**
     * Once a Timer is cancelled it cannot be scheduled again, so this view cannot restart its
     * ticks afterwards. Messages still in the cache are never shown.
     */
    fun release() {
        if (mTimer != null) {
            mTimer!!.cancel()
        }
        if (mTimerTask != null) {
            mTimerTask!!.cancel()
        }
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Puts space on the left, right and bottom of every item, and at the top only for position 0,
     * so adjacent rows are separated by one space, not two.
     */
    inner class SpacesItemDecoration(space: Int) : RecyclerView.ItemDecoration() {
        private val space = space
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.left = space
            outRect.right = space
            outRect.bottom = space
            if (parent.getChildPosition(view) == 0) outRect.top = space
        }
    }

    /**
     * Reads the shared list on every bind. The context is held weakly, so once it is cleared the
     * self check is skipped and the face parser gets null.
     */
    class MessageAdapter(context: Context, data: List<Message>) :
        RecyclerView.Adapter<MessageAdapter.ViewHolder>() {
        private val data: List<Message>? = data
        private val mContext = WeakReference<Context?>(context)
        class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
            var tvUserName: TextView = item.findViewById(R.id.tvUserName)
            var tvContentLeft: TextView = item.findViewById(R.id.tvContentLeft)
            var tvContentRight: TextView = item.findViewById(R.id.tvContentRight)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.gsl_sass_core_item_msg, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount() = data?.size ?: 0

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (data == null) return

            val message = data[position]
            // Default for other users: the plain nickname in grey.
            var nameStr = message.nickName ?: ""
            var colorId = Color.parseColor("#BBBFC1")
            var isSelf = false
            // The teacher role is checked first, so a teacher's message is never laid out on the
            // right as the user's own.
            if (message.userRole == "teacher") {
                nameStr = "[老师] " + message.nickName
                colorId = Color.parseColor("#00BE7B")
            } else {
                this@MessageAdapter.mContext.get()?.run {
                    GslLiveImp.getInstance(this)?.let {
                        // A message counts as the user's own if the live instance recognises its
                        // userId or the message carries its own isSelf flag. If there is no
                        // instance it is shown as someone else's.
                        if (it.isSelf(message.userId) || message.isSelf) {
                            nameStr = "[我] " + message.nickName
                            colorId = Color.parseColor("#00BE7B")
                            isSelf = true
                        } else {
                            isSelf = false
                        }
                    }
                }
            }
            val content = message.content
            GslSaasLog.d("--->msg-Content:$content")
            val spanContent =
                Tools.getFace(this@MessageAdapter.mContext.get(), content)
            // Both branches set the visibility of both content views because holders are recycled:
            // one last used for a right-side row may be bound to a left-side row.
            holder.run {
                tvUserName.setTextColor(colorId)
                if (isSelf) {
                    tvUserName.gravity = Gravity.RIGHT
                    tvContentLeft.visibility = View.GONE
                    tvContentRight.visibility = View.VISIBLE
                    tvContentRight.setText(spanContent)
                } else {
                    tvUserName.gravity = Gravity.LEFT
                    tvContentRight.visibility = View.GONE
                    tvContentLeft.visibility = View.VISIBLE
                    tvContentLeft.setText(spanContent)
                }
                tvUserName.text = nameStr
            }
        }

    }
}
