/*
 * Loads the shipping records for one order and builds the tracking screen from them. When the view
 * is OrderFollowActivity, init reads the order number and a list of course names from its intent.
 * requestInfo sends the order number to the model. On success, each shipment adds its course
 * titles and tracking block, and every course it covers is removed from the list. Whatever names
 * remain are then shown as not yet delivered, both after a successful load and when error code
 * 620536 comes back.
 */
package com.soldador.indentshopping.mvp.presenter

import com.soldador.indentshopping.mvp.base.BasePresenter
import com.soldador.indentshopping.mvp.contract.OrderFollowContract
import com.soldador.indentshopping.mvp.model.entity.OrderFollowEntity
import com.soldador.indentshopping.mvp.model.impl.OrderFollowModel
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.soldador.indentshopping.ui.order.activity.OrderFollowActivity
import com.solvadex.net.callback.GSHttpResponse
import com.lzy.okgo.model.Response

/**
 *    @Description   :  订单详情物流信息处理
 */
class OrderFollowPresenter(var view: OrderFollowContract.View) : BasePresenter<OrderFollowContract.Model, OrderFollowContract.View>(view) {



    /**
     * Null when the view is not OrderFollowActivity; requestInfo then sends an empty string as the
     * order number.
     */
    private var orderNo: String? = null
    /**
     * Shipments remove the courses they cover from this list, so what is left is rendered as
     * undelivered. The removals persist, so a later requestInfo call starts from the reduced list.
     */
    private var courseNames: ArrayList<String>? = null

    init {
        mModel = OrderFollowModel()
        if (view is OrderFollowActivity) {
            orderNo = (view as OrderFollowActivity).intent.getStringExtra("orderNo")
            courseNames = (view as OrderFollowActivity).intent.getStringArrayListExtra("courseNames")
        }
    }

    private val paramsMap = HashMap<String, String>()

    fun requestInfo() {
        mRootView?.startReq()
        // The map is reused between calls, and this key is overwritten each time.
        paramsMap["orderNo"] = orderNo ?: ""
        mModel?.requestFollowInfo(paramsMap, object : GsOnlineJsonCallBack<List<OrderFollowEntity>>() {
            override fun onResponseSuccess(response: Response<*>?, mCode: Int, httpResponse: GSHttpResponse<List<OrderFollowEntity>>) {
                // A missing body is treated as success; only a body with a failed status is an error
                var hasFinish = true
                if (httpResponse.body != null) {
                    hasFinish = httpResponse.isSuccess()
                    if (hasFinish) {
                        httpResponse.body?.forEach { item->
                            item.courseNames?.forEach {
                                mRootView?.addTitleView(it)
                                courseNames?.remove(it)
                            }
                            // The last flag is true only when the body holds more than one
                            // shipment and this item's nowState equals "3". A single shipment
                            // therefore always passes false.
                            mRootView?.addFllowInfoView(item.expressName, item.waybillNum, item.orderAddress, item.expressDetail, httpResponse.body.size != 1&&item.nowState=="3")
                        }
                    }
                }

                if (hasFinish) {
                    mRootView?.reqSuccess()
                    // Each remaining course gets a title followed by a no-delivery view, placed
                    // after all shipment views.
                    courseNames?.forEach {
                        mRootView?.addTitleView(it)
                        mRootView?.addNoDeliverView()
                    }
                } else {
                    mRootView?.reqFailed("数据错误")
                }

            }

            override fun onResponseError(response: Response<*>?, errorCode: Int, message: String?) {
                // This code is not reported as a failure. Leftover course names render as
                // undelivered; with none left, the view shows the empty state.
                if (errorCode == 620536) {
                    if (courseNames != null && courseNames?.size != 0) {
                        mRootView?.reqSuccess()
                        courseNames?.forEach {
                            mRootView?.addTitleView(it)
                            mRootView?.addNoDeliverView()
                        }
                    } else {
                        mRootView?.reqEmpty("暂无物流信息")
                    }
                } else {
                    mRootView?.reqFailed("加载失败")
                }
            }
        })
    }

}
