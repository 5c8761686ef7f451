/*
 * Posts caller-built parameters to the order logistics endpoint and returns a list of
 * OrderFollowEntity. Because the request is tagged, onDestroy can cancel it.
 */
package com.soldador.indentshopping.mvp.model.impl

import com.soldador.indentshopping.IndentShoppingApi
import com.soldador.indentshopping.mvp.base.BaseModel
import com.soldador.indentshopping.mvp.contract.OrderFollowContract
import com.soldador.indentshopping.mvp.model.entity.OrderFollowEntity
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.solvadex.net.GSRequest

class OrderFollowModel : BaseModel(), OrderFollowContract.Model {

    val TAG = "OrderFollowModel"

    override fun requestFollowInfo(params: HashMap<String, String>, callback: GsOnlineJsonCallBack<List<OrderFollowEntity>>) {
        // The params map is passed through unchanged, so the caller must supply every field the
        // endpoint needs.
        GSRequest.startPostRequest(IndentShoppingApi.order_logistics, 2, params, TAG, callback)
    }

    override fun onDestroy() {
        super.onDestroy()
        GSRequest.cancelHttpRequest(TAG)

    }
}
