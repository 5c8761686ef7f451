package com.soldador.baselib.demo

import android.view.View

import androidx.databinding.ViewDataBinding

import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.baselib.R

/**
 * ViewHolder whose item view carries its data binding as a tag.
 */
class BaseDBViewHoder<BD : ViewDataBinding> constructor(val view: View) :
    BaseViewHolder(view) {

    /**
     * Unchecked cast: the tag must hold a BD that the adapter's getItemView stored.
     */
    @Suppress("UNCHECKED_CAST")
    val binding: BD
        get() = view.getTag(R.id.BaseQuickAdapter_databinding_support) as BD
}
