/*
 * Shows chat messages in a vertical RecyclerView. Each message's type is its view type, and
 * holders are built with the fullScreen flag. Binding fills a SpannableStringBuilder through
 * ParseHelper, using big-class or small-class style depending on RoomModel's room mode, then sets
 * it as the text. A one-shot layout listener measures the text, logs the width, and left-aligns
 * the text in site-live mode.
 */
package com.soldador.newgrouplive.ui.room.adapter

import android.content.Context
import android.os.Build
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.soldador.axxolcomm.utils.logD
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.entity.MessageEntity
import com.soldador.newgrouplive.ui.room.chat.BaseChatAdapter
import com.soldador.newgrouplive.ui.room.chat.help.ParseHelper
import com.soldador.newgrouplive.ui.room.chat.viewholder.ChatMessageViewHolder
import java.lang.ref.WeakReference

/**
 * 竖向消息列表适配器
 */
class VerticalMessageAdapter(context: Context, data: List<MessageEntity>, fullScreen: Boolean) : BaseChatAdapter() {

    private val mContext: WeakReference<Context> = WeakReference(context)
    /**
     * The list is kept as given; a null list yields zero items, and no binding takes place.
     */
    private var data: List<MessageEntity>? = data
    private var fullScreen: Boolean = fullScreen

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatMessageViewHolder {
        val contentView = LayoutInflater.from(parent.context).inflate(R.layout.newlive_item_chatmsg_default, null)
        return ChatMessageViewHolder(contentView, viewType, fullScreen)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        val item = data?.get(position)
        // If the message is null or the list is null, the type falls back to MSG_TYPE_SEFL.
        return item?.type ?: MessageEntity.MSG_TYPE_SEFL
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        data?.let {
            if (viewHolder !is ChatMessageViewHolder) {
                return
            }
            // Holders are reused, so the text is set back to fully opaque on every bind.
            viewHolder.tvContent?.alpha = 1f

            val holder = viewHolder
            val entity = it[position]

            // ParseHelper gets the text view, the entity and this builder. The builder is assigned
            // as the text only after the layout listener is registered.
            val sb = SpannableStringBuilder()

            if (RoomModel.getInstance().roomMode.isBigClass()) {
                ParseHelper.setBigClassVerticalStyle(holder.tvContent, entity, sb)
            } else {
                ParseHelper.setSmallClassVerticalStyle(holder.tvContent, entity, sb)
            }
            // The listener fires on the next layout pass and removes itself, so it runs once per
            // bind.
            viewHolder.tvContent?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val width = viewHolder.tvContent?.paint?.measureText(viewHolder.tvContent?.text.toString())
                    logD("$width   ${viewHolder.tvContent?.measuredWidth}")
                    // Width is null when the text view or its paint is missing. Gravity changes
                    // only in site-live mode; otherwise it stays as it was.
                    if (width != null) {
                        if (RoomModel.getInstance().siteLive) {
                            viewHolder.tvContent?.gravity = Gravity.START
                        }
                    }
                    // Before API 16, the removal method has the older name
                    // removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        viewHolder.tvContent?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    } else {
                        viewHolder.tvContent?.viewTreeObserver?.removeGlobalOnLayoutListener(this)
                    }
                }
            })
            viewHolder.tvContent?.apply {
                text = sb
            }
        }

    }
}
