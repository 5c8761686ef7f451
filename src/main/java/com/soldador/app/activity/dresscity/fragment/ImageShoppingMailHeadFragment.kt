/*
 * Shows a four-column grid of head images fetched from the server and reports the chosen item to
 * the hosting ImageShoppingMailActivity. Once the view exists, it sizes each cell from the screen
 * width and then requests the image list for the current user. A successful response stores the
 * list, passes the coin value and the first item to the activity, and binds the adapter. A click
 * moves the selected flag to the tapped item, and updateBuyStatus marks a matching item as owned.
 * The host must be an ImageShoppingMailActivity, because the code casts to it.
 */
package com.soldador.app.activity.dresscity.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.soldador.app.R
import com.soldador.app.activity.dresscity.ImageShoppingMailActivity
import com.soldador.app.activity.dresscity.adapter.ImageShoppingMailHeadAdapter
import com.soldador.app.entity.image.ShopCoinImagesHeadCoinImageDetailVO
import com.soldador.app.entity.image.ShopCoinImagesHeadData
import com.soldador.routerservice.AxxRouterManager
import com.soldador.routerservice.common.bi.IAxxBiLogService
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.TypeValue
import com.brararel.base.STBaseConstants
import com.brararel.base.STBaseFragment
import com.lzy.okgo.model.Response

class ImageShoppingMailHeadFragment : STBaseFragment() {
    /**
     * Pixel size of each grid cell, handed to the adapter when it is first created.
     */
    private var mItemViewHeaderWH = 0
    /**
     * List from the latest successful response, searched by updateBuyStatus.
     */
    private var coinImageDetailVOList: List<ShopCoinImagesHeadCoinImageDetailVO?>? = null
    private var containerView: ViewGroup? = null
    var mAdapter: ImageShoppingMailHeadAdapter? = null
    override fun initView(inflater: LayoutInflater, container: ViewGroup): View {
        val view: View = inflater.inflate(
            R.layout.app_fragment_image_shopping_mail_head,
            container,
            false
        )
        containerView = view as ViewGroup
        return containerView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cell size is computed before the request starts, so it is ready when the response
        // builds the adapter.
        initCalculation()
        requestAdornSimulationShopCoinImages()
    }

    private fun initCalculation() {
        // Treat the shorter side as the width
        if (STBaseConstants.deviceInfoBean.screenHeight < STBaseConstants.deviceInfoBean.screenWidth) {
            // The swap writes back into the shared device info, so any later reader also sees the
            // shorter side as the width.
            val screenHeight: Int = STBaseConstants.deviceInfoBean.screenHeight
            STBaseConstants.deviceInfoBean.screenHeight = STBaseConstants.deviceInfoBean.screenWidth
            STBaseConstants.deviceInfoBean.screenWidth = screenHeight
        }
        // Four cells share the width left after 40dp. For example, a 1080px width at a density
        // where 40dp is 120px gives (1080 - 120) / 4 = 240px, and integer division drops any
        // remainder.
        mItemViewHeaderWH = (STBaseConstants.deviceInfoBean.screenWidth - TypeValue.dp2px(40.0f)) / 4
    }

    private fun requestAdornSimulationShopCoinImages() {
        val params: MutableMap<String, String> = HashMap()
        params["studentId"] = STBaseConstants.userId
        GSRequest.startRequest(
            "adorn_simulation/shop/coin/images",
            params,
            object : GSJsonCallback<ShopCoinImagesHeadData>() {
                override fun onResponseSuccess(
                    response: Response<*>,
                    code: Int,
                    result: GSHttpResponse<ShopCoinImagesHeadData>
                ) {
                    // The callback may arrive after the fragment is detached or the activity is
                    // closing, so it is ignored in that case.
                    if (activity != null && !requireActivity().isFinishing) {
                        if (showResponseErrorMessage(result) == 0) {
                            return
                        }
                        // A response with no body is logged as a performance event with code "1",
                        // and nothing is displayed.
                        if (result.body == null) {
                            AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java)
                                .collectPerformanceLog("1", mUrl, mResponse)
                            return
                        }
                        coinImageDetailVOList = result.body?.coinImageDetailVOList
                        (activity as ImageShoppingMailActivity).updateCoin(result.body?.coin)
                        showAdornSimulationShopCoinImages()
                    }
                }

                override fun onResponseError(response: Response<*>, code: Int, message: String?) {
                    if (activity != null && !requireActivity().isFinishing && message != null) {
                        ToastUtil.show(requireActivity(), message)
                    }
                }
            })
    }

    private fun showAdornSimulationShopCoinImages() {
        if (coinImageDetailVOList != null) {
            val arrayList: List<ShopCoinImagesHeadCoinImageDetailVO?> = coinImageDetailVOList!!
            if (arrayList.isNotEmpty()) {
                // The first item starts selected and is sent to the activity as the current head.
                // An empty list selects nothing.
                arrayList[0]!!.selected = true
                (activity as ImageShoppingMailActivity).updateHead(arrayList[0])
            }
            // The first response creates the adapter and attaches it with a 4-column grid to
            // rv_head. Later responses only replace its data.
            if (mAdapter == null) {
                mAdapter = ImageShoppingMailHeadAdapter(mItemViewHeaderWH)
                mAdapter?.setNewData(arrayList)
                val gridLayoutManager = GridLayoutManager(activity, 4)
                (requireView().findViewById<View>(R.id.rv_head) as RecyclerView)
                    .layoutManager = gridLayoutManager
                (requireView().findViewById<View>(R.id.rv_head) as RecyclerView)
                    .adapter = mAdapter
            } else {
                mAdapter!!.setNewData(arrayList)
            }
            // Setting the listener again replaces the earlier one, so clicks act on the list from
            // the latest response.
            mAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
                for (shopCoinImagesHeadCoinImageDetailVO in arrayList) {
                    // Every flag is cleared first so that only the tapped item is selected before
                    // the full redraw.
                    shopCoinImagesHeadCoinImageDetailVO!!.selected = false
                }
                arrayList[position]!!.selected = true
                (activity as ImageShoppingMailActivity).updateHead(arrayList[position])
                mAdapter?.notifyDataSetChanged()
            })
        }
    }

    /**
     * Finds the first item whose imageDocumentId equals the argument and sets its ownFlag to 1. A
     * null argument matches an item with a null id. If nothing matches, nothing changes and no
     * redraw happens.
     */
    fun updateBuyStatus(imageDocumentId: Int?) {
        var item: ShopCoinImagesHeadCoinImageDetailVO? = null
        if (coinImageDetailVOList != null) {
            for (bean in coinImageDetailVOList!!) {
                if (bean!!.imageDocumentId == imageDocumentId) {
                    item = bean
                    break
                }
            }
        }
        if (item != null) {
            item.ownFlag = 1
        }
        if (item != null) {
            mAdapter?.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Creates the fragment with no arguments, since all of its data comes from the request.
         */
        fun instance(): ImageShoppingMailHeadFragment {
            return ImageShoppingMailHeadFragment()
        }
    }
}
