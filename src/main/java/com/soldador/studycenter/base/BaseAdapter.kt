package com.soldador.studycenter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A one-layout list adapter: the subclass names its item layout, builds its holder from the
 * inflated view and binds one item of mList to it.
 */
abstract class BaseAdapter<T, VH : RecyclerView.ViewHolder>(protected val mContext: Context) : RecyclerView.Adapter<VH>() {

    val mList: MutableList<T> = ArrayList()

    abstract fun onBindLayout(): Int

    abstract fun onCreateHolder(view: View): VH

    abstract fun onBindData(holder: VH, data: T, positon: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        onCreateHolder(LayoutInflater.from(mContext).inflate(onBindLayout(), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        onBindData(holder, mList[position], position)
    }

    override fun getItemCount(): Int = mList.size

    /** Shows the given items in place of the current ones. */
    fun refresh(data: List<T>) {
        mList.clear()
        mList.addAll(data)
        notifyDataSetChanged()
    }

    /** Puts an item in place of the one at position and redraws that row. */
    fun replace(position: Int, data: T) {
        if (position < 0 || position >= mList.size) return
        mList[position] = data
        notifyItemChanged(position)
    }
}
