/*
 * Posts add, modify and delete requests for an address. The caller supplies the fields as a map,
 * and the reply goes to a string callback. All three share one tag, so onDestroy cancels whichever
 * of them is still pending.
 */
package com.soldador.indentshopping.mvp.model.impl

import com.soldador.indentshopping.IndentShoppingApi
import com.soldador.indentshopping.mvp.base.BaseModel
import com.soldador.indentshopping.mvp.contract.EditAddressContract
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.solvadex.net.GSRequest

class EditAddressModel : BaseModel(),EditAddressContract.Model {

    val TAG = "EditAddressModel"

    override fun addAddress(map: Map<String, String>, callback: GsOnlineJsonCallBack<String>) {
        GSRequest.startPostRequest(IndentShoppingApi.add_address, 2, map, TAG, callback)
    }

    /**
     * Posts to the same add_address endpoint as addAddress; the map's contents decide what the
     * server does.
     */
    override fun modifiAddress(map: Map<String, String>, callback: GsOnlineJsonCallBack<String>) {
        GSRequest.startPostRequest(IndentShoppingApi.add_address, 2, map, TAG, callback)
    }

    override fun deleteAddress(map: Map<String, String>, callback: GsOnlineJsonCallBack<String>) {
        GSRequest.startPostRequest(IndentShoppingApi.delete_address, 2, map, TAG, callback)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base cleanup and cancels every request tagged with TAG.
        GSRequest.cancelHttpRequest(TAG)
    }

}
