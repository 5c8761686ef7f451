/*
 * Binds ArticlesBean items into item_article_list rows through data binding: getItemView stores
 * the inflated binding as a tag on the row root, BaseDBViewHoder reads that tag back, and convert
 * pushes each item into it.
 */
package com.soldador.baselib.demo

import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.soldador.baselib.R
import com.soldador.baselib.databinding.ItemArticleListBinding

class HomeAdapter : BaseQuickAdapter<ArticlesBean, BaseDBViewHoder<ItemArticleListBinding>>(R.layout.item_article_list) {

    override fun convert(helper: BaseDBViewHoder<ItemArticleListBinding>?, item: ArticlesBean?) {
        helper?.binding?.setItemData(item)
        // Evaluates the binding now, so a recycled row shows the new item at once.
        helper?.binding?.executePendingBindings()
    }

    /**
     * When inflation yields no binding, the library's default view is used, and it carries no
     * binding tag.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        val binding = DataBindingUtil.inflate<ItemArticleListBinding>(
            mLayoutInflater,
            layoutResId,
            parent,
            false
        )
        return if (binding != null) {
            // keep the binding on the root view so the view holder can find it
            val view = binding.root
            view.setTag(R.id.BaseQuickAdapter_databinding_support, binding)
            view
        } else {
            super.getItemView(layoutResId, parent)
        }
    }
}
