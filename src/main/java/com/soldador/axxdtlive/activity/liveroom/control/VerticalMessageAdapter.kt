/*
 * Shows chat messages as RecyclerView rows, with one of three row layouts chosen by message type:
 * system, own message, or anyone else. getItemViewType returns each message's type,
 * onCreateViewHolder maps that type to a layout, and onBindViewHolder fills the name and content
 * views of the shared holder class. Own and other users' messages pass their content through
 * Tools.getFace, using the weakly held context, before display. System rows show nickname and
 * content as plain text. For other users, the sender is looked up in
 * UserManager.mAssisTantTeacherList to choose the name prefix and color.
 */
package com.soldador.axxdtlive.activity.liveroom.control

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.soldador.axxdtlive.R
import com.soldador.axxolcomm.utils.logD
import com.soldador.axxdtlive.utils.Tools

import io.agora.sdk.UserManager

import java.lang.ref.WeakReference

class VerticalMessageAdapter(context: Context, data: List<Message>) :
    BaseChatAdapter() {

    /**
     * The list is kept as passed, and no shown code reassigns it; the count, view type and binding
     * all read it on each call.
     */
    private var data: List<Message>? = data

    /**
     * The context is held weakly, so get() can return null once the context is collected, and that
     * null is passed on to Tools.getFace.
     */
    private var mContext: WeakReference<Context>? = null

    init {
        this.mContext = WeakReference<Context>(context)
    }

    /**
     * tvName is nullable and is touched only through safe calls, and the system branch never uses
     * it, so a row still binds where the layout has no R.id.tvName view; tvContent is used
     * directly, so every row layout needs R.id.tvContent.
     */
    open class MessageChatDefaultViewHolder(item: View, viewType: Int)
        : RecyclerView.ViewHolder(item) {

        var tvName: TextView? = item.findViewById(R.id.tvName)
        var tvContent = item.findViewById<TextView>(R.id.tvContent)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            : MessageChatDefaultViewHolder {
        // MSG_TYPE_SYSTEM maps to item_msg_sys, MSG_TYPE_SEFL to item_msg_right, and every other
        // type to item_msg_left. Inflating with a null root means the layout's own root layout
        // attributes are not applied.
        val rootView = when (viewType) {
            Message.MSG_TYPE_SYSTEM -> LayoutInflater.from(parent.context).inflate(
                R.layout.item_msg_sys,
                null
            )
            Message.MSG_TYPE_SEFL -> LayoutInflater.from(parent.context).inflate(
                R.layout.item_msg_right,
                null
            )
            else -> {
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_msg_left,
                    null
                )
            }
        }
        return MessageChatDefaultViewHolder(rootView, viewType)
    }


    /**
     * Reports 0 while data is null, otherwise the list size.
     */
    override fun getItemCount(): Int {
        return if (data == null)
            0
        else
            data?.size!!
    }

    /**
     * Falls back to MSG_TYPE_STUDENT only when data is null; otherwise it returns the message's
     * own type. For example, a message of type MSG_TYPE_SYSTEM is inflated from item_msg_sys. An
     * out-of-range position throws from the list lookup.
     */
    override fun getItemViewType(position: Int): Int {
        var msgViewType = Message.MSG_TYPE_STUDENT
        data?.let {
            it[position]?.let { messageItem ->
                msgViewType = messageItem.type
            }
        }
        return msgViewType
    }


    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {


        data?.let {
            // A holder of another class leaves the row unbound rather than failing a cast.
            if (viewHolder !is MessageChatDefaultViewHolder) {
                return@let
            }
            var item = it[position]
            val showUserName = "${item.nickName ?: ""}: "
            var nameColor = Color.parseColor("#00BE7B")
            // The same type value that chose the layout in onCreateViewHolder picks the branch
            // here, so each branch only sees views from its own layout.
            when (item.type) {
                Message.MSG_TYPE_SEFL -> {
                    //自己
                    viewHolder.tvName?.text = "[我]${item?.nickName}"
                    viewHolder.tvName?.setTextColor(Color.parseColor("#00BE7B"))
                    var contents = item.content
                    // Own messages get a self prefix and the same green name color that assistants
                    // use.
                    val data = Tools.getFace(this.mContext?.get(), contents)
                    viewHolder.tvContent.text = data

                    // Left-align the content when it is wider than the view, otherwise right-align it
                    viewHolder.tvContent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        // This runs once, after the next layout pass of tvContent. measureText gives the
                        // single-line width, so text that wraps counts as wider. For example,
                        // 300px of text in a 250px view gets START, and 200px gets END.
                        override fun onGlobalLayout() {
                            viewHolder.tvContent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            val measureText = viewHolder.tvContent.paint.measureText(viewHolder.tvContent.text.toString())
                            logD("$measureText   ${viewHolder.tvContent.measuredWidth}")
                            if (measureText > viewHolder.tvContent.measuredWidth){
                                viewHolder.tvContent.gravity = Gravity.START
                            }else{
                                viewHolder.tvContent.gravity = Gravity.END
                            }
                        }
                    })
                }

                // A null nickname is printed as "null" by the string template here, unlike the
                // empty fallback used at the top of this method.
                Message.MSG_TYPE_SYSTEM -> {
                    val authorName = item.nickName
                    viewHolder.tvContent.text = "$authorName ${item.content}"
                }
                else -> {
                    var isAssistant = false
                    // Compares each teacher's userId as a string with the message's userId. For
                    // example, teacher 1024 matches item.userId "1024". A null list leaves
                    // isAssistant false, and the loop does not stop at the first match.
                    UserManager.mAssisTantTeacherList?.let {
                        it.forEach { teacher ->
                            if (teacher.userId.toString() == item.userId) {
                                //助教
                                isAssistant = true
                            }
                        }
                    }

                    // Assistants get green #00BE7B and all other senders get grey #BBBFC1. Both
                    // the text and the color are set on every bind, so recycled rows never keep
                    // the previous sender's style.
                    if (isAssistant) {
                        //助教
                        viewHolder.tvName?.text = "[助教]${item?.nickName}"
                        viewHolder?.tvName?.setTextColor(Color.parseColor("#00BE7B"))
                    } else {
                        viewHolder?.tvName?.setTextColor(Color.parseColor("#BBBFC1"))
                        viewHolder?.tvName?.text = "[学生]${item?.nickName}"
                    }
                    var contents = item.content
                    val data = Tools.getFace(this.mContext?.get(), contents)
                    viewHolder.tvContent.text = data
                }
            }


        }
    }

}
