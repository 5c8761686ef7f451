/*
 * A floating chat overlay that lists IM messages in a vertical RecyclerView, one TextView per
 * message made of a colored header followed by the message content. The host replaces the whole
 * list through setData and moves or toggles the list with scrollToBottom, show and hide.
 * updateAutoScrollToEnd compares the last visible row with the adapter's last message to set the
 * autoScrollToEnd flag that callers read. Role and name colors are read from resources once, when
 * the view is constructed.
 */
package com.callerex.gsl.gsl_saas.live.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.im.model.GSLIMMessage
import com.callerex.gsl.gsl_saas.im.view.FixLinearLayoutManager
import com.callerex.gsl.gsl_saas.utils.Tools
import com.callerex.gsl.manager.signal.GslSignalMessageScope

class GslFloatIMView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null) : ConstraintLayout(
        context,
        attrs)
{
    private var mRecyclerView: RecyclerView? = null

    // 是否自动滚动到最新消息
    var autoScrollToEnd: Boolean = false
        private set

    private var teacherTitleColor = resources.getColor(R.color.gsl_saas_color_FF6D33)
    private var assistTitleColor = resources.getColor(R.color.gsl_saas_color_FFB545)
    private var currentUserTitleColor = resources.getColor(R.color.gsl_saas_color_21EE80)
    private var priMsgColor = resources.getColor(R.color.gsl_saas_color_00C2FF)
    private var studentTitleColor = resources.getColor(R.color.gsl_saas_color_C6C6C6)
    private var nameColor = resources.getColor(R.color.gsl_saas_class_end)
    private var contentColor = Color.WHITE

    /**
     * Created lazily on first access, which happens in init when it is attached to the
     * RecyclerView.
     */
    private val mAdapter: GslFloatImAdapter by lazy { GslFloatImAdapter(context) }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.gsl_saas_float_im_layout, this)
        mRecyclerView = view.findViewById(R.id.floatRv)
        mRecyclerView?.apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            // The list is not reversed, so the last adapter index is the bottom row.
            layoutManager = FixLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = mAdapter
        }
    }

    fun setData(data: List<GSLIMMessage>?) {
        mAdapter.setData(data)
    }

    /**
     * Targets the last index, itemCount - 1, so with 10 messages it scrolls to position 9.
     */
    fun scrollToBottom() {
        val size = mAdapter.itemCount
        mRecyclerView?.smoothScrollToPosition(size - 1)
    }

    fun show(mode: Int) {
        // The margin changes only when the parent supplies FrameLayout.LayoutParams; otherwise
        // only the list's visibility changes.
        val params: FrameLayout.LayoutParams? = layoutParams as? FrameLayout.LayoutParams
        params?.let {
            // Mode 1 lifts the overlay 50dp above the bottom edge; any other mode resets the
            // margin to 0.
            it.bottomMargin = if (mode == 1) Tools.dp2px(context, 50L) else 0
            layoutParams = it
        }
        // Only the RecyclerView is shown or hidden, so the container itself keeps its own
        // visibility.
        mRecyclerView?.visibility = View.VISIBLE
    }

    fun hide() {
        mRecyclerView?.visibility = View.GONE
    }

    inner class GslFloatImAdapter(val context: Context) : RecyclerView.Adapter<GslFloatImAdapter.GSLFloatImViewHolder>() {


        private var data: List<GSLIMMessage> = arrayListOf()

        fun setData(data: List<GSLIMMessage>?) {
            // A null list becomes empty, and notifyDataSetChanged rebinds every row rather than
            // only the changed ones.
            this.data = data ?: arrayListOf()
            notifyDataSetChanged()
        }

        /**
         * The position must be a valid index into the current list.
         */
        fun isSelf(position: Int): Boolean {
            return data[position].isCurrentUser
        }


        override fun getItemCount(): Int {
            return data.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GSLFloatImViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.gsl_saas_float_im_message_item, parent, false)
            return GSLFloatImViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: GSLFloatImViewHolder, position: Int) {
            // Header is "<roleTitle> <sendUserName>：". For a private message from someone else,
            // roleTitle is priMsgTitle, a space, then the sender's role.
            data[position].let { message ->
                val privatePrefix = if (message.scope == GslSignalMessageScope.USER) {
                    GSLIMMessage.priMsgTitle + " "
                } else {
                    ""
                }
                val roleTitle = if (message.isCurrentUser) {
                    privatePrefix + GSLIMMessage.currentUserTitle
                } else {
                    privatePrefix + message.sendUserRole
                }
                // Emoji text is converted to a spannable, and the content color covers its full
                // length.
                val messageContent = Tools.getFace(context, message.content)
                messageContent.setSpan(ForegroundColorSpan(contentColor), 0, messageContent.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val span = SpannableStringBuilder("$roleTitle ${message.sendUserName}：")
                val text: CharSequence = span
                // Colors are placed by searching the header for each title and coloring its first
                // match, before the content is appended at the end. For a private message from a
                // teacher, the header starts with priMsgTitle, then the teacher title, then the
                // name.
                val priMsgIndex = text.indexOf(GSLIMMessage.priMsgTitle)
                if (priMsgIndex != -1) {
                    span.setSpan(ForegroundColorSpan(priMsgColor), priMsgIndex,
                            priMsgIndex + GSLIMMessage.priMsgTitle.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                val currentUserTitleIndex = text.indexOf(GSLIMMessage.currentUserTitle)
                if (currentUserTitleIndex != -1) {
                    span.setSpan(ForegroundColorSpan(currentUserTitleColor), currentUserTitleIndex,
                            currentUserTitleIndex + GSLIMMessage.currentUserTitle.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // A null name searches for the empty string, which matches at 0, so the span added
                // there has zero length.
                val senderIndex = text.indexOf(message.sendUserName ?: "")
                if (senderIndex != -1) {
                    span.setSpan(ForegroundColorSpan(nameColor), senderIndex,
                            senderIndex + (message.sendUserName ?: "").length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                val teacherIndex = text.indexOf(GSLIMMessage.teacherRoleTitle)
                if (teacherIndex != -1) {
                    span.setSpan(ForegroundColorSpan(teacherTitleColor), teacherIndex,
                            teacherIndex + GSLIMMessage.teacherRoleTitle.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                val assistantIndex = text.indexOf(GSLIMMessage.assistRoleTitle)
                if (assistantIndex != -1) {
                    span.setSpan(ForegroundColorSpan(assistTitleColor), assistantIndex,
                            assistantIndex + GSLIMMessage.assistRoleTitle.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                val studentIndex = text.indexOf(GSLIMMessage.studentRoleTitle)
                if (studentIndex != -1) {
                    span.setSpan(ForegroundColorSpan(studentTitleColor), studentIndex,
                            studentIndex + GSLIMMessage.studentRoleTitle.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // The content is appended only after all searches, so role titles or names inside
                // the message body never receive header colors.
                span.append(messageContent)
                holder.tvName.text = text
                // The background is reset on every bind because holders are recycled; without
                // this, a private-message background could carry over to a reused row.
                holder.tvName.background = resources.getDrawable(R.drawable.gsl_saas_float_im_item_bg)
                // Only private messages received from other users get the alternate background.
                if (roleTitle.indexOf(GSLIMMessage.priMsgTitle) != -1 && !message.isCurrentUser) {
                    holder.tvName.background = resources.getDrawable(R.drawable.gsl_saas_float_im_item_bg2)
                }
            }
        }


        inner class GSLFloatImViewHolder(item: View) : RecyclerView.ViewHolder(item) {
            val tvName = item.findViewById<TextView>(R.id.tvName)
        }
    }

    /**
     * Sets the flag to true only when the last row is not visible and the last message was sent by
     * the current user. For example, with 20 messages, the last visible row at 15 and the last
     * message from this user, the result is true; with the last visible row at 19, it is false.
     * With an empty list, the previous value is kept.
     */
    fun updateAutoScrollToEnd(): Boolean {
        val layoutManager = mRecyclerView?.layoutManager as FixLinearLayoutManager
        val visiblePosition = layoutManager.findLastVisibleItemPosition()
        if ((mRecyclerView?.adapter?.itemCount ?: 0) > 0) {
            autoScrollToEnd = visiblePosition != mRecyclerView?.adapter?.itemCount?.minus(1)
                    && (mRecyclerView?.adapter as GslFloatImAdapter).isSelf(
                    mRecyclerView?.adapter?.itemCount?.minus(1) ?: 0)
        }
        return autoScrollToEnd
    }
}
