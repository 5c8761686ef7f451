/*
 * Shows a list of shipping addresses and opens the edit screen to add or change one. The presenter
 * comes from providePresenter and does the loading: initData asks it to set up the adapter, and
 * every onResume asks it for the list again, so changes made in the edit screen appear after
 * returning. bindAdapter attaches an adapter to the RecyclerView, row taps arrive through onEdit,
 * and the base class's refresh hook goes to refreshData.
 */
package com.soldador.indentshopping.ui.shoppingAddress.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.contract.MyAddressListContract
import com.soldador.indentshopping.mvp.model.entity.MyAddressEntity
import com.soldador.indentshopping.mvp.presenter.MyAddressListPresenter
import com.soldador.indentshopping.ui.base.BaseMulitStatusActivity
import com.soldador.indentshopping.ui.shoppingAddress.adapter.MyAddressListAdapter
import com.solvadex.routers.AxxRouter

class MyAddressListActivity : BaseMulitStatusActivity<MyAddressListPresenter>(),
    MyAddressListAdapter.OnAddressListListener, MyAddressListContract.View {

    /**
     * Returns only the layout resource id; the parameterless initView then looks up views inside
     * that layout.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.indentshopping_activity_adress_list
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_titleBar_center_text).text = "我的收货地址"
        findViewById<LinearLayout>(R.id.ll_titleBar_left).setOnClickListener(this)
        findViewById<Button>(R.id.bt_add_news_address).setOnClickListener(this)
    }

    override fun providePresenter(): MyAddressListPresenter? {
        return MyAddressListPresenter(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        mPresenter?.initAdapter()

    }

    override fun onResume() {
        super.onResume()
        // Passes false, while refreshData calls the same method with its default argument.
        mPresenter?.requestAddressList(false)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.ll_titleBar_left -> {
                finish()
            }
            R.id.bt_add_news_address -> {
                // Opens the edit screen in new-address mode, with no item attached.
                AxxRouter.build("/indentshopping/EditAddressActivity")
                    .withInt("type", EditAddressActivity.NEW_ADDRESS).navigation()
            }
        }
    }

    override fun onEdit(position: Int, item: MyAddressEntity.ListBean) {
        // Opens the same screen in edit mode and passes the tapped row's entity under the key
        // data; position is not used here.
        AxxRouter.build("/indentshopping/EditAddressActivity")
            .withInt("type", EditAddressActivity.EDIT_ADDRESS)
            .withObject("data", item).navigation()
    }

    override fun bindAdapter(adapter: MyAddressListAdapter?) {
        findViewById<RecyclerView>(R.id.rv_shopping_address_list).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_shopping_address_list).layoutManager =
            LinearLayoutManager(this)
        // Registers this activity so row taps reach onEdit; with a null adapter, no listener is
        // attached.
        adapter?.setOnAddressListListener(this)
    }

    /**
     * Gives the multi-status base class the view group it manages for the content area.
     */
    override fun bindContainer(): ViewGroup {

        return findViewById<ConstraintLayout>(R.id.cl_mulit_contentview)

    }

    override fun refreshData() {
        mPresenter?.requestAddressList()
    }
}
