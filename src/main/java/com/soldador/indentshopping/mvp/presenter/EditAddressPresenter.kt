/*
 * Sends address create, update and delete requests for an edit-address screen. Each method clears
 * one shared params map, fills it with form fields and shows loading. It then calls the matching
 * model method. The callback passes the server's error message to the view, or calls the action's
 * own success method, and onFinish hides loading after either outcome. Every call clears the map
 * first, so an id left over from modifiAddress does not carry into a later addAddress request.
 */
package com.soldador.indentshopping.mvp.presenter

import com.soldador.indentshopping.mvp.base.BasePresenter
import com.soldador.indentshopping.mvp.contract.EditAddressContract
import com.soldador.indentshopping.mvp.model.impl.EditAddressModel
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.solvadex.net.callback.GSHttpResponse
import com.lzy.okgo.model.Response

class EditAddressPresenter(view: EditAddressContract.View) : BasePresenter<EditAddressContract.Model, EditAddressContract.View>(view), EditAddressContract.Presenter {

    /**
     * Reused by all three requests; a call that starts before an earlier one's callback returns
     * refills the same map.
     */
    private val params = HashMap<String, String>()

    init {
        this.mModel = EditAddressModel()
    }

    /**
     * Sends the same fields as addAddress plus the id of the address to update; systemDefault is
     * passed through as a string unchanged.
     */
    override fun modifiAddress(address: String, provinceId: String, cityId: String, areaId: String, id: String, mobile: String, name: String, systemDefault: String) {
        params.clear()
        params["address"] = address
        params["areaId"] = areaId
        params["cityId"] = cityId
        params["id"] = id
        params["mobile"] = mobile
        params["name"] = name
        params["provinceId"] = provinceId
        params["systemDefault"] = systemDefault
        mRootView?.showLoading()
        mModel?.modifiAddress(params, object : GsOnlineJsonCallBack<String>() {
            override fun onResponseError(response: Response<*>?, errorCode: Int, message: String) {
                mRootView?.showMessage(message)
            }

            override fun onResponseSuccess(response: Response<*>?, code: Int, data: GSHttpResponse<String>) {
                mRootView?.modifiAddressSuccess()
            }

            // Hides loading here, not in both branches, so the view is cleared whether the request
            // succeeds or fails.
            override fun onFinish() {
                super.onFinish()
                mRootView?.hideLoading()
            }
        })
    }

    /**
     * Sends no id, which is the only field difference from modifiAddress.
     */
    override fun addAddress(address: String, provinceId: String, cityId: String, areaId: String, mobile: String, name: String, systemDefault: String) {
        params.clear()
        params["address"] = address
        params["areaId"] = areaId
        params["cityId"] = cityId
        params["mobile"] = mobile
        params["name"] = name
        params["provinceId"] = provinceId
        params["systemDefault"] = systemDefault
        mRootView?.showLoading()
        mModel?.addAddress(params, object : GsOnlineJsonCallBack<String>() {
            override fun onResponseError(response: Response<*>?, errorCode: Int, message: String) {
                mRootView?.showMessage(message)
            }

            override fun onResponseSuccess(response: Response<*>?, code: Int, data: GSHttpResponse<String>) {
                mRootView?.addAddressSuccess()
            }

            override fun onFinish() {
                super.onFinish()
                mRootView?.hideLoading()
            }
        })
    }

    /**
     * Only the address id is sent, because removing the address needs no other field.
     */
    override fun deleteAddress(id: String) {
        params.clear()
        params["id"] = id
        mRootView?.showLoading()
        mModel?.deleteAddress(params, object : GsOnlineJsonCallBack<String>() {
            override fun onResponseError(response: Response<*>?, errorCode: Int, message: String) {
                mRootView?.showMessage(message)
            }

            override fun onResponseSuccess(response: Response<*>?, code: Int, data: GSHttpResponse<String>) {
                mRootView?.deleteAddressSuccess()
            }

            override fun onFinish() {
                super.onFinish()
                mRootView?.hideLoading()
            }
        })
    }

}
