/*
 * Binds chat messages for the landscape chat list, with each row drawn by ChatMessageViewHolder
 * over a translucent rounded background. ParseHelper builds the text into a
 * SpannableStringBuilder, using the big-class or small-class style according to RoomModel's room
 * mode. The text is set on the content view at the end of binding. A one-shot global layout
 * listener then adjusts the gravity once that text has been laid out.
 */
package com.soldador.newgrouplive.ui.room.adapter

import android.content.Context
import android.graphics.Color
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
import com.soldador.newgrouplive.utils.Tools
import java.lang.ref.WeakReference

/**
 * fullScreen is passed unchanged to every holder this adapter creates.
 */
class LandMessageAdapter(
    context: Context,
    data: MutableList<MessageEntity>,
    private var fullScreen: Boolean
) : BaseChatAdapter() {

    /**
     * The context is held only weakly, so the adapter does not keep it alive. Inflation uses the
     * parent's context instead.
     */
    private var mContext: WeakReference<Context>? = WeakReference(context)
    /**
     * A null list gives zero items, and binds return early.
     */
    private var data: MutableList<MessageEntity>? = data

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatMessageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.newlive_item_chatmsg_default, null)
        return ChatMessageViewHolder(view, viewType, fullScreen)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    /**
     * The view type is the message's own type, with MSG_TYPE_SEFL when the list is null. It
     * reaches ChatMessageViewHolder together with fullScreen.
     */
    override fun getItemViewType(position: Int): Int {
        return data?.get(position)?.type ?: MessageEntity.MSG_TYPE_SEFL
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (data == null || viewHolder !is ChatMessageViewHolder) return
        // Alpha and background are reset on every bind, because a recycled holder may still carry
        // another row's state.
        viewHolder.tvContent?.alpha = 1f
        viewHolder.tvContent?.background = Tools.getChatDrawable(
            viewHolder.itemView.context,
            Color.parseColor("#66000000"),
            16f
        )
        val entity = data!![position]
        val ssb = SpannableStringBuilder()
        // The room mode decides which ParseHelper style fills ssb and formats tvContent for this
        // entity.
        if (RoomModel.getInstance().roomMode.isBigClass()) {
            ParseHelper.setBigClassLandStyle(viewHolder.tvContent, entity, ssb)
        } else {
            ParseHelper.setSmallClassLandStyle(viewHolder.tvContent, entity, ssb)
        }
        // The listener is registered before the text is set, so it fires on the layout that
        // follows. It removes itself on its first call, through the API 16 removal method when
        // available. If measuring the text gave a width and siteLive is set, the text is aligned
        // to start.
        viewHolder.tvContent?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val contentWidth =
                    viewHolder.tvContent?.paint?.measureText(viewHolder.tvContent?.text.toString())
                logD("$contentWidth   ${viewHolder.tvContent?.measuredWidth}")
                if (contentWidth != null) {
                    if (RoomModel.getInstance().siteLive) {
                        viewHolder.tvContent?.gravity = Gravity.START
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.tvContent?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                } else {
                    viewHolder.tvContent?.viewTreeObserver?.removeGlobalOnLayoutListener(this)
                }
            }
        })
        viewHolder.tvContent?.text = ssb
    }

}
