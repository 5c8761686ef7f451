/*
 * Lists interaction points from playback ticks as cards. Each card is numbered by its position,
 * labelled and backgrounded by the tick's tag, and shows the tick time. Layouts and drawables come
 * in two sets, picked on each call by RoomModel's siteLive flag. Tapping a card sends the whole
 * TickData through Event as action_click_interaction_point, so whoever listens for that event
 * decides what happens next.
 */
package com.soldador.newgrouplive.ui.room.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.easefun.polyvsdk.util.PolyvTimeUtils
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.constant.NewGroupLiveConstant
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.ui.room.videocontrol.PlaybackSeekBar

/**
 * The list is held as given; the adapter has no method to change it or notify changes.
 */
class InteractionAdapter(private val dataList: List<PlaybackSeekBar.TickData>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The layout is fixed when the holder is created. If siteLive changes later, existing holders
     * keep the old layout while onBindViewHolder picks drawables from the current flag.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InteractionHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        return InteractionHolder(
            inflater.inflate(
                if (RoomModel.getInstance().siteLive) R.layout.newlive_item_interaction else R.layout.newlive_item_interaction_stand,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The item is looked up by the holder's adapter position rather than the position
        // argument. index is that position plus one, so adapter position 0 is formatted into
        // newlive_interaction_index as 1.
        val data = dataList[viewHolder.getAdapterPosition()]
        val holder = viewHolder as InteractionHolder
        val index: Int = (holder.adapterPosition + 1)
        // Only these four tags set the label and background. A tick with any other tag keeps
        // whatever text and image the recycled holder showed before, while the time and click
        // handler still update.
        when (data.tag) {
            NewGroupLiveConstant.signal_msg_code_start_vote -> {
                //"投票互动"
                holder.tvType?.setText(
                    holder.context.getString(
                        R.string.newlive_interaction_index,
                        index,
                        "投票互动"
                    )
                )
                holder.ivBackground?.setImageResource(if (RoomModel.getInstance().siteLive) R.drawable.newlive_bg_vote else R.drawable.newlive_bg_vote_stand)
            }

            NewGroupLiveConstant.RED_ENVELOPE_START -> {
                //"红包"
                holder.tvType?.setText(
                    holder.context.getString(
                        R.string.newlive_interaction_index,
                        index,
                        "红包"
                    )
                )
                holder.ivBackground?.setImageResource(if (RoomModel.getInstance().siteLive) R.drawable.newlive_bg_red else R.drawable.newlive_bg_red_stand)
            }

            NewGroupLiveConstant.LECTURER_EXERCISE_SEND -> {
                //"互动题"
                holder.tvType?.setText(
                    holder.context.getString(
                        R.string.newlive_interaction_index,
                        index,
                        "互动题"
                    )
                )
                holder.ivBackground?.setImageResource(if (RoomModel.getInstance().siteLive) R.drawable.newlive_bg_topic else R.drawable.newlive_bg_topic_stand)
            }

            NewGroupLiveConstant.START_PUSH_COURSE -> {
                //"课程推荐"
                holder.tvType?.setText(
                    holder.context.getString(
                        R.string.newlive_interaction_index,
                        index,
                        "课程推荐"
                    )
                )
                holder.ivBackground?.setImageResource(if (RoomModel.getInstance().siteLive) R.drawable.newlive_course_card else R.drawable.newlive_course_card_stand)
            }
        }
        // keyTime is logged, then formatted with PolyvTimeUtils.generateTime into the time label.
        data?.run {
            NGLog.d("data.keyTime = $keyTime")
            holder.tvTime?.text = PolyvTimeUtils.generateTime(data.keyTime)
        }
        // A new listener replaces the previous one on every bind, so a recycled holder dispatches
        // the tick it currently shows.
        holder.view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                Event.dispatchCustomEvent("action_click_interaction_point", data)
            }
        })
    }

    /**
     * Views are looked up once, when the holder is created. Each field is nullable, so a layout
     * lacking one of the ids leaves that field null and the bind calls skip it through the safe
     * calls.
     */
    class InteractionHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var ivBackground: ImageView? = null
        var ivStart: ImageView? = null
        var tvType: TextView? = null
        var tvTime: TextView? = null

        init {
            ivBackground = view.findViewById(R.id.iv_background)
            ivStart = view.findViewById(R.id.iv_start)
            tvType = view.findViewById(R.id.tv_type)
            tvTime = view.findViewById(R.id.tv_time)
        }

        /**
         * Read from the item view each time; used to resolve the label string resources.
         */
        val context: Context
            get() = view.context
    }

}
