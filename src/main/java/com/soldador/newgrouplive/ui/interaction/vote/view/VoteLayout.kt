/*
 * A LinearLayout that shows one VoteItemLayout row per vote option and rebuilds every row each
 * time the data is set.
 */
package com.soldador.newgrouplive.ui.interaction.vote.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.soldador.newgrouplive.ui.interaction.vote.data.VoteOption

class VoteLayout : LinearLayout {

    private val mVoteData: MutableList<VoteOption> = mutableListOf()

    private var isPrimary = false

    constructor(context: Context?) : super(context) {
        setVoteData(null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setVoteData(null)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setVoteData(null)
    }

    /**
     * This flag is only read when setVoteData builds rows, so it must be set before the data for
     * new rows to get the primary style.
     */
    fun setPrimary(primary: Boolean){
        this.isPrimary = primary
    }

    fun setVoteData(list: List<VoteOption>?) {
        // A null list clears all rows and leaves the layout empty.
        mVoteData.clear()
        if (list != null) {
            mVoteData.addAll(list)
        }
        removeAllViewsInLayout()
        removeAllViews()
        mVoteData.forEachIndexed { _, voteOption ->
            val itemView = VoteItemLayout(context)
            if (isPrimary){
                itemView.setPrimary()
            }
            addView(itemView)
            itemView.setOption(voteOption)
        }
        requestLayout()
    }
}
