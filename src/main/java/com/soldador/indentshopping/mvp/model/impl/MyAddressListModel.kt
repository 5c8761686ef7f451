/*
 * Fetches the user's address list with a single tagged post that takes no parameters. onDestroy
 * cancels the request by that same tag.
 */
package com.soldador.indentshopping.mvp.model.impl

import com.soldador.indentshopping.IndentShoppingApi
import com.soldador.indentshopping.mvp.base.BaseModel
import com.soldador.indentshopping.mvp.contract.MyAddressListContract
import com.soldador.indentshopping.mvp.model.entity.MyAddressEntity
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.solvadex.net.GSRequest

class MyAddressListModel : BaseModel() , MyAddressListContract.Model{

    override fun requestAddressList(callback: GsOnlineJsonCallBack<MyAddressEntity>) {
        // The literal "my_address" must match the one in onDestroy, or cancelling stops working.
        GSRequest.startPostRequest(IndentShoppingApi.my_address, 2, null, "my_address", callback)
    }

    override fun onDestroy() {
        super.onDestroy()
        GSRequest.cancelHttpRequest("my_address")
    }
}
