/*
 * Shows chat messages as single text rows, each a role label with the sender's nickname followed
 * by the message text. onBindViewHolder chooses the label from the message type and from
 * UserManager's assistant-teacher list, then setTextViewStyle joins label and text and gives each
 * part its own text style. The Context is held weakly, so once it is collected rows are no longer
 * restyled.
 */
package com.soldador.axxdtlive.activity.liveroom.control

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldador.axxdtlive.R
import com.soldador.axxdtlive.utils.Tools
import io.agora.sdk.UserManager
import java.lang.ref.WeakReference

class LandMessageAdapter(context: Context, data: MutableList<Message>) : BaseChatAdapter() {


    /**
     * Held weakly so the adapter does not keep the Context alive.
     */
    private var mContext: WeakReference<Context>? = null
    private var data: MutableList<Message>? = null

    init {
        mContext = WeakReference<Context>(context)
        this.data = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LandMsgChatViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.dtlive_land_item_msg, null)
        return LandMsgChatViewHolder(view, viewType)
    }

    override fun getItemCount(): Int {
        return if (data != null) data!!.size else 0
    }

    /**
     * Returns the message's type, or MSG_TYPE_STUDENT when no list is set.
     */
    override fun getItemViewType(position: Int): Int {
        var type = Message.MSG_TYPE_STUDENT
        if (data != null) {
            val message = data!![position]
            if (message != null) {
                type = message.type
            }
        }
        return type
    }

    /**
     * Messages of type MSG_TYPE_SEFL get the self label; every other message gets the assistant
     * label if its sender is found in the assistant list, otherwise the student label.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (data != null && viewHolder is LandMsgChatViewHolder) {
            val msg = data!![position]
            if (msg.type == Message.MSG_TYPE_SEFL) {
                val content = msg.content
                // A message with null content clears the text view.
                if(content!=null) {
                    var sb :String?= "[我]" + msg.nickName+ " "
                    setTextViewStyle(sb!!,content,viewHolder.tvContent)
                } else {
                    viewHolder.tvContent.text = ""
                }
            } else {
                var isAssistant = false
                var sb : String?=""
                if (UserManager.mAssisTantTeacherList != null) {
                    // Compares each teacher's userId, turned into a string, with the message's
                    // userId; the loop does not stop at a match, but every match writes the same
                    // label.
                    for (teacher in UserManager.mAssisTantTeacherList!!) {
                        if (teacher.userId.toString() != msg.userId) {
                            continue
                        }
                        sb = "[助教]" + msg.nickName+ " "
                        isAssistant = true
                    }
                }
                if (!isAssistant)
                    sb = "[学生]" + msg.nickName+ " "
                val content = msg.content
                if(content!=null) {
                    setTextViewStyle(sb!!,content,viewHolder.tvContent)
                } else {
                    viewHolder.tvContent.text = ""
                }
            }

        }
    }

    /**
     * Appends the string Tools.getFace returns for the content after the label and styles the
     * label range and the content range separately. For a prefix "[我]Tom " of length 7 and a
     * result of length 5, textEnd is 12, giving spans over 0–7 and 7–12.
     */
    private fun setTextViewStyle(nickName: String, content: String, textView: TextView) {
        val face = Tools.getFace(mContext?.get(), content)
        val textEnd = nickName.length + face.length
        // When the Context has been collected nothing is set, so a recycled row keeps the text it
        // showed before.
        if (mContext != null && mContext!!.get() != null) {
            val builder = SpannableStringBuilder()
            builder.append(nickName).append(face)
            builder.setSpan(
                    TextAppearanceSpan(mContext?.get(), R.style.dtlive_font_style1),
                    0,
                    nickName.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                    TextAppearanceSpan(mContext?.get(), R.style.dtlive_font_style2),
                    nickName.length,
                    textEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView.setText(builder, TextView.BufferType.SPANNABLE)
        }
    }

    /**
     * Finds the msgContent TextView once when the holder is created, so binding only has to set
     * its text.
     */
    open class LandMsgChatViewHolder(item: View, viewType: Int) : RecyclerView
    .ViewHolder(item) {

        var tvContent: TextView

        init {
            tvContent = item.findViewById(R.id.msgContent)
        }

    }

}
