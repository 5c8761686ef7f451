/*
 * Binds shipping-address entities to list rows and reports row taps to a single registered
 * listener. Each bind fills in the name, the phone number and a space-joined address, toggles the
 * default-address hint, and sets a click handler on the row container that forwards to
 * listener.onEdit.
 */
package com.soldador.indentshopping.ui.shoppingAddress.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.model.entity.MyAddressEntity

/**
 * description ：收货地址列表适配器
 */
class MyAddressListAdapter(layoutResId: Int) :
    BaseQuickAdapter<MyAddressEntity.ListBean, BaseViewHolder>(layoutResId) {

    private var listener: OnAddressListListener? = null

    override fun convert(helper: BaseViewHolder?, item: MyAddressEntity.ListBean) {
        helper?.setText(R.id.tv_shopping_name, item.name)
        helper?.setText(R.id.tv_contact_number, item.mobile)
        helper?.setText(
            R.id.tv_shopping_addres,
            item.province+" "+item.city + " " + item.area+" " + item.address
        )
        // The hint group's visibility depends only on whether systemDefault equals 1.
        helper?.setGone(
            R.id.group_default_hint,
            item.systemDefault == 1// 1为默认地址
        )
        helper?.setOnClickListener(R.id.cl_address_item, View.OnClickListener {
            // layoutPosition is read when the tap happens, so it reflects the row's current place;
            // without a registered listener the tap does nothing.
            listener?.onEdit(helper.layoutPosition, item)
        })
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnAddressListListener(listener: OnAddressListListener) {
        this.listener = listener
    }

    interface OnAddressListListener {
        fun onEdit(position: Int, item: MyAddressEntity.ListBean)
    }
}
