/*
 * Binds a list of vote rank entries to RecyclerView rows, one row per entry in list order, so a
 * row's position is its rank. Callers pass the whole list to setData, which replaces the held list
 * and redraws every row. onCreateViewHolder inflates the row layout, and the holder looks up its
 * four views once. onBindViewHolder then fills them: the first three positions show a medal image
 * and hide the number text, later positions show the number, and the row whose user id matches the
 * global user id gets the highlight colour.
 */
package com.callerex.gsl.gsl_saas.plugin.vote.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.plugin.vote.bean.VoteResult

class GSLLiveVoteRankAdapter(val context: Context) :
    RecyclerView.Adapter<GSLLiveVoteRankAdapter.GSLLiveVoteRankItemViewHolder>() {
    private var data: List<VoteResult.RankInfo> = mutableListOf()

    fun setData(data: List<VoteResult.RankInfo>?) {
        // A null list becomes empty, so getItemCount returns 0 and no row is bound.
        this.data = data ?: mutableListOf()
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GSLLiveVoteRankItemViewHolder {
        val rootview = LayoutInflater.from(parent.context).inflate(
            R.layout.gsl_saas_dialog_vote_rank_item, parent, false
        )
        return GSLLiveVoteRankItemViewHolder(rootview)
    }

    override fun onBindViewHolder(holder: GSLLiveVoteRankItemViewHolder, position: Int) {
        val rankInfo = data[position]

        // Highlight the current user's own row
        val background = holder.itemView.background as GradientDrawable
        if (rankInfo.userId == GslGlobalConfigurator.getInstance().globalInfo.userId) {
            background.setColor(Color.parseColor(myselfBgColor))
        } else {
            background.setColor(Color.parseColor(normalBgColor))
        }

        // Positions 0 to 2 index rankTopImages, which holds exactly three images. For position 4,
        // the else branch shows the text "5".
        when (position) {
            in 0..2 -> {
                holder.imageViewRankNum.visibility = View.VISIBLE
                holder.tvRankNum.visibility = View.GONE
                holder.imageViewRankNum.setImageResource(rankTopImages[position])
            }

            else -> {
                holder.imageViewRankNum.visibility = View.GONE
                holder.tvRankNum.visibility = View.VISIBLE
                holder.tvRankNum.text = "${position + 1}"
            }
        }
        holder.tvRankUsername.text = rankInfo.userName
        holder.tvRankTime.text = rankInfo.duration
    }

    companion object {
        val rankTopImages = arrayOf(
            R.mipmap.gsl_saas_rank_first, R.mipmap.gsl_saas_rank_second,
            R.mipmap.gsl_saas_rank_third
        )

        /**
         * Both colour strings are parsed with Color.parseColor on every bind.
         */
        val normalBgColor = "#FFF4E7"
        val myselfBgColor = "#FFDCB2"
    }

    class GSLLiveVoteRankItemViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var imageViewRankNum: ImageView
        var tvRankNum: TextView
        var tvRankUsername: TextView
        var tvRankTime: TextView

        init {
            imageViewRankNum = item.findViewById(R.id.imageview_rank_num)
            tvRankNum = item.findViewById(R.id.tv_rank_num)
            tvRankUsername = item.findViewById(R.id.tv_rank_username)
            tvRankTime = item.findViewById(R.id.tv_rank_time)
        }
    }
}
