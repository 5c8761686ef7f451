/*
 * Styles a chat message row once, when the holder is built, by reading the room mode from
 * RoomModel and the fullScreen flag and running one of four private setup methods. Half-screen
 * styles remove the background and padding, give the text side and top margins, and align it to
 * the parent's start. Full-screen styles give it a translucent black chat drawable with padding,
 * remove the side margins, and align it to the parent's end.
 */
package com.soldador.newgrouplive.ui.room.chat.viewholder

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.Tools

class ChatMessageViewHolder(itemView: View, viewType: Int, fullScreen: Boolean) :
    RecyclerView.ViewHolder(itemView) {

    var tvContent: TextView? =
        itemView.findViewById(R.id.mChatContent)

    /**
     * The safe cast leaves param null when the text's layout params are not RelativeLayout params,
     * so every margin and alignment change below is then skipped without error.
     */
    var param = tvContent?.layoutParams as? RelativeLayout.LayoutParams

    /**
     * Styling runs only here and not on bind, so a reused holder keeps the look chosen when it was
     * created.
     */
    init {
        val context = itemView.context
        val roomModel = RoomModel.getInstance()
        if (roomModel.roomMode.isBigClass()) {
            if (!fullScreen) {
                setBigClassHalfScreenBg(context)
            } else {
                setBigClassFullScreenBg(context)
            }
        } else {
            if (!fullScreen) {
                setSmallClassHalfScreenBg(context)
            } else {
                setSmallClassFullScreenBg(context)
            }
        }
    }

    private fun setBigClassHalfScreenBg(context: Context) {
        // Clearing the background and padding removes whatever the layout XML gave the text, so
        // half-screen rows show bare text.
        tvContent?.background = null
        tvContent?.setPadding(0, 0, 0, 0)
        param?.marginStart = ScreenDisplayUtil.dip2px(context, 11f)
        param?.marginEnd = ScreenDisplayUtil.dip2px(context, 11f)
        param?.topMargin = ScreenDisplayUtil.dip2px(context, 10f)
        // addRule adds to the rules already on the params, so start alignment here and end
        // alignment in the full-screen methods never both come from this code for one holder.
        param?.addRule(RelativeLayout.ALIGN_PARENT_START)
    }

    private fun setBigClassFullScreenBg(context: Context) {
        // #66000000 is ARGB black with alpha 0x66 (102 of 255, about 40%), so the video stays
        // visible behind the bubble.
        tvContent?.background =
            Tools.getChatDrawable(
                context,
                Color.parseColor("#66000000"),
                16f
            )
        val horizontal: Int = ScreenDisplayUtil.dip2px(context, 13f)
        //上下距离边框的距离
        val vertical: Int = ScreenDisplayUtil.dip2px(context, 6f)
        tvContent?.setPadding(horizontal, vertical, horizontal, vertical)
        // Side margins are zeroed so the bubble sits flush with the parent's end edge.
        param?.marginStart = 0
        param?.marginEnd = 0
        param?.topMargin = ScreenDisplayUtil.dip2px(context, 8f)
        param?.addRule(RelativeLayout.ALIGN_PARENT_END)
    }

    private fun setSmallClassHalfScreenBg(context: Context) {
        tvContent?.background = null
        tvContent?.setPadding(0, 0, 0, 0)
        param?.marginStart = ScreenDisplayUtil.dip2px(context, 8f)
        param?.marginEnd = ScreenDisplayUtil.dip2px(context, 6f)
        param?.topMargin = ScreenDisplayUtil.dip2px(context, 5f)
        param?.addRule(RelativeLayout.ALIGN_PARENT_START)
    }

    private fun setSmallClassFullScreenBg(context: Context) {
        tvContent?.background =
            Tools.getChatDrawable(
                context,
                Color.parseColor("#66000000"),
                16f
            )
        val horizontal: Int = ScreenDisplayUtil.dip2px(context, 13f)
        //上下距离边框的距离
        val vertical: Int = ScreenDisplayUtil.dip2px(context, 5f)
        tvContent?.setPadding(horizontal, vertical, horizontal, vertical)
        param?.marginStart = 0
        param?.marginEnd = 0
        param?.topMargin = ScreenDisplayUtil.dip2px(context, 8f)
        param?.addRule(RelativeLayout.ALIGN_PARENT_END)
    }
}
