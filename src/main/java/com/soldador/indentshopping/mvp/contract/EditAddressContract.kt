/*
 * Splits address editing into view success callbacks, model network calls and a presenter that
 * takes typed fields. The presenter's add and modify take each field as a separate String, with
 * modify adding an id. The model methods take a string map instead, and all three report through a
 * GsOnlineJsonCallBack<String>.
 */
package com.soldador.indentshopping.mvp.contract

import com.soldador.indentshopping.mvp.base.IModel
import com.soldador.indentshopping.mvp.base.IView
import com.soldador.indentshopping.network.GsOnlineJsonCallBack

interface EditAddressContract {
    /**
     * Unlike most views in these contracts, none of these methods has a default body, so every
     * implementer must define all three success callbacks.
     */
    interface View : IView {
        fun addAddressSuccess()

        fun modifiAddressSuccess()

        fun deleteAddressSuccess()
    }
    interface Model:IModel{
        fun addAddress(map:Map<String,String>, callback: GsOnlineJsonCallBack<String>)
        fun modifiAddress(map:Map<String,String>, callback: GsOnlineJsonCallBack<String>)
        fun deleteAddress(map:Map<String,String>, callback: GsOnlineJsonCallBack<String>)
    }

    interface Presenter {
        /**
         * 新增收货地址
         */
        fun addAddress(address: String, provinceId: String, cityId: String, areaId: String
                       , mobile: String, name: String, systemDefault: String)

        /**
         * 修改收货地址
         */
        fun modifiAddress(address: String, provinceId: String, cityId: String, areaId: String,
                          id: String, mobile: String, name: String, systemDefault: String)
        /**
         * 删除收货地址
         */
        fun deleteAddress(id:String)
    }

}
