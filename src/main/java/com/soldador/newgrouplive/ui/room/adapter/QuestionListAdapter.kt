/*
 * Shows question points as thumbnail cards. Each pair holds an image source, loaded by Glide, and
 * a time value. Cards are numbered from one by adapter position and show the formatted time.
 * Tapping a card dispatches only the time, the pair's second, under the same
 * action_click_interaction_point event that InteractionAdapter sends with a whole TickData.
 */
package com.soldador.newgrouplive.ui.room.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.easefun.polyvsdk.util.PolyvTimeUtils
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.widget.GlideRoundTransform
import kotlin.Pair

/**
 * first is passed to Glide as the image source; second is formatted by PolyvTimeUtils.generateTime
 * and sent on click.
 */
class QuestionListAdapter(private val dataList: List<Pair<String, Long>>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InteractionHolder {
        val inflater = LayoutInflater.from(parent.context)
        return InteractionHolder(
            inflater.inflate(
                if (RoomModel.getInstance().siteLive) R.layout.newlive_item_interaction else R.layout.newlive_item_interaction_stand,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The item is read by the holder's adapter position rather than the position argument.
        val data = dataList[viewHolder.adapterPosition]
        val holder = viewHolder as InteractionHolder
        val index: Int = (holder.adapterPosition + 1)
        // The image loads only when the layout has an iv_background. Glide rounds it with
        // GlideRoundTransform, shows the placeholder until it arrives and sizes it to 64 by 48 dp
        // as converted by ScreenDisplayUtil.dip2px.
        if (holder.ivBackground != null) {
            val glideOptions = RequestOptions()
            glideOptions.transform(GlideRoundTransform(holder.context))
            glideOptions.placeholder(R.drawable.newlive_place_holder)
            glideOptions.override(
                ScreenDisplayUtil.dip2px(holder.ivBackground!!.context, 64f),
                ScreenDisplayUtil.dip2px(holder.ivBackground!!.context, 48f)
            )
            // Glide.with on the view ties the request to that view. Calling into on a recycled
            // view replaces its earlier request, so a stale image does not land on a reused card.
            Glide.with(holder.ivBackground!!).load(data.first).apply(glideOptions)
                .into(holder.ivBackground!!)
        }
        // The label is newlive_question_point_index formatted with index; adapter position 2 shows
        // as 3.
        holder.tvType?.text =
            holder.context.getString(R.string.newlive_question_point_index, index)
        holder.tvTime?.text = PolyvTimeUtils.generateTime(data.second)
        holder.view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // 点击互动点,抛出互动点时间
                Event.dispatchCustomEvent("action_click_interaction_point", data.second)
            }
        })
    }

    /**
     * Does the same view lookup as InteractionAdapter's holder but is a separate class, so holders
     * from the two adapters are not interchangeable.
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

        val context: Context
            get() = view.context
    }

}
