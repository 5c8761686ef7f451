/*
 * Fills each discount row with its description and "- ¥" followed by discountAmount; a null item
 * or field is shown as empty text, so a row can read just "- ¥".
 */
package com.soldador.indentshopping.ui.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.model.entity.DiscountInfoVos

class DiscountAdapter(layoutId: Int) :
    BaseQuickAdapter<DiscountInfoVos, BaseViewHolder>(layoutId) {


    override fun convert(
        helper: BaseViewHolder?,
        item: DiscountInfoVos?
    ) {
        helper?.apply {
            this.setText(
                R.id.tv_item_order_detail_discount_name, (item?.description ?: "")
            )
            this.setText(
                R.id.tv_item_order_detail_discount_price, "- ¥" + (item?.discountAmount ?: "")
            )
        }
    }
}
