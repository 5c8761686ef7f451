/*
 * Shows one shop category's decorations as a four-column grid and lets the user pick one. After
 * the view is created, the fragment reads its component from the arguments, sizes the grid cells
 * from the screen width and loads that category's list. A tap marks one item as selected, hands it
 * to the hosting activity and posts an event carrying this category code. Every instance, this one
 * included, receives that event: instances with a different code clear their own selections, so
 * only one item stays selected across categories. updateBuyStatus marks an item as owned and
 * redraws the grid.
 */
package com.soldador.app.activity.dresscity.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.soldador.app.R
import com.soldador.app.activity.dresscity.ImageShoppingMailActivity
import com.soldador.app.activity.dresscity.adapter.ImageShoppingMailImageAdapter
import com.soldador.app.event.AppEventType
import com.soldador.app.entity.image.ShopCoinImagesCategoryDressListData
import com.soldador.app.entity.image.ShopCoinImagesComponentListData
import com.solvadex.base.event.EventBean
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.TypeValue
import com.brararel.base.STBaseConstants
import com.brararel.base.STBaseFragment
import com.lzy.okgo.model.Response
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ImageShoppingMailImageItemFragment : STBaseFragment() {
    private lateinit var containerView: ViewGroup
    private var mAdapter: ImageShoppingMailImageAdapter? = null
    /**
     * Cell size in pixels given to the adapter; it must be computed before the list request so the
     * adapter is built with it.
     */
    private var mItemViewHeaderWH: Int = 0
    /**
     * Its code is sent as categoryCode in the request and is compared with event payloads to tell
     * this category's events from the others.
     */
    private var mShopCoinImagesComponentListData: ShopCoinImagesComponentListData? = null

    private var mShopCoinImagesCategoryDressList: List<ShopCoinImagesCategoryDressListData>? = null //选中组件下面已购买以及未购买的饰品列表

    override fun initView(inflater: LayoutInflater, container: ViewGroup): View {
        containerView = inflater.inflate(R.layout.app_fragment_image_shopping_mail_image_item, container, false) as ViewGroup
        return containerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before any click can post, so this instance also receives its own selection
        // events.
        EventBus.getDefault().register(this)
        // A missing argument gives null, which later sends an empty categoryCode.
        mShopCoinImagesComponentListData = arguments?.getSerializable(DATA) as ShopCoinImagesComponentListData?
        initCalculation()
        requestAdornSimulationShopCategoryDressList()
    }

    /**
     * 根据屏幕适配计算控件大小
     */
    private fun initCalculation() {
        val deviceInfoBean = STBaseConstants.deviceInfoBean
        val screenHeight = deviceInfoBean.screenHeight
        // Swaps the values so width is always the shorter side; this writes to the shared
        // STBaseConstants.deviceInfoBean, so other readers also see the swapped values.
        if (screenHeight < deviceInfoBean.screenWidth) {
            val oldHeight = deviceInfoBean.screenHeight
            deviceInfoBean.screenHeight = deviceInfoBean.screenWidth
            deviceInfoBean.screenWidth = oldHeight
        }
        // Four columns share the width minus 40dp; for example, a width of 1080 and dp2px(40f) of
        // 120 give (1080 - 120) / 4 = 240.
        mItemViewHeaderWH = (deviceInfoBean.screenWidth - TypeValue.dp2px(40f)) / 4
    }

    /**
     * 获取商城体装饰下面的所有饰品
     */
    private fun requestAdornSimulationShopCategoryDressList() {
        val map: MutableMap<String, String> = HashMap()
        map["studentId"] = STBaseConstants.userId
        map["categoryCode"] = mShopCoinImagesComponentListData?.code ?: ""
        GSRequest.startRequest("adorn_simulation/shop/category/dress/list", map, object : GSJsonCallback<List<ShopCoinImagesCategoryDressListData>>() {
            override fun onResponseSuccess(response: Response<*>, code: Int, result: GSHttpResponse<List<ShopCoinImagesCategoryDressListData>>) {
                val activity: FragmentActivity? = activity
                // The reply can arrive after the screen has closed; then the result is dropped.
                if (activity == null || activity.isFinishing) {
                    return
                }
                // When showResponseErrorMessage returns 0, the body is not read.
                if (showResponseErrorMessage(result) == 0) {
                    return
                }
                val body = result.body
                // A null or empty body only shows the empty-state text; any list already shown and
                // the adapter are left unchanged.
                if (body == null || body.isEmpty()) {
                    val tv = requireView().findViewById<View>(R.id.tvNotImage) as TextView
                    tv.visibility = View.VISIBLE
                    return
                }
                val tv = requireView().findViewById<View>(R.id.tvNotImage) as TextView
                tv.visibility = View.INVISIBLE
                // Kept in a field so updateBuyStatus and onUpdateSelectStatus can change the same
                // item objects the adapter draws.
                mShopCoinImagesCategoryDressList = result.body
                showAdornSimulationShopCoinImages()
            }

            override fun onResponseError(response: Response<*>, code: Int, message: String?) {
                val activity: FragmentActivity? = activity
                if (null == activity || activity.isFinishing) {
                    return
                }
                if (null != message) {
                    ToastUtil.show(activity, message)
                }
            }
        })
    }

    /**
     * 初始化装饰饰品item数据
     */
    private fun showAdornSimulationShopCoinImages() {
        val shopCoinImagesCategoryDressList = mShopCoinImagesCategoryDressList
        if (null != shopCoinImagesCategoryDressList) {
            // The adapter and the 4-span layout are created only on the first load, and the 4
            // matches the divisor used in initCalculation; later loads only swap the data.
            if (mAdapter == null) {
                mAdapter = ImageShoppingMailImageAdapter(mItemViewHeaderWH)
                mAdapter!!.setNewData(shopCoinImagesCategoryDressList)
                val manager = GridLayoutManager(activity, 4)
                requireView().findViewById<RecyclerView>(R.id.rv_head).layoutManager = manager
                requireView().findViewById<RecyclerView>(R.id.rv_head).adapter = mAdapter
            } else {
                mAdapter!!.setNewData(shopCoinImagesCategoryDressList)
            }

            // The listener is set again on every load, so it always captures the latest list.
            mAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                for (shopCoinImagesCategoryDressListData in shopCoinImagesCategoryDressList) {
                    shopCoinImagesCategoryDressListData.selected = false
                }
                // Clearing every flag first keeps a single selected item in this list.
                shopCoinImagesCategoryDressList[position].selected = true
                (activity as ImageShoppingMailActivity).updateImage(shopCoinImagesCategoryDressList[position])
                EventBus.getDefault().post(EventBean(AppEventType.UPDATE_IMAGE_SELECT_STATUS).apply {
                    this.obj = mShopCoinImagesComponentListData?.code
                })
            }
        }
    }


    /**
     * 将指定饰品标记为已购买并刷新列表
     *
     * @param dressId 饰品id
     */
    fun updateBuyStatus(dressId: Int?) {
        val shopCoinImagesCategoryDressList = mShopCoinImagesCategoryDressList
        // With no match, or no list yet, nothing is changed and nothing is redrawn.
        val dress = shopCoinImagesCategoryDressList?.firstOrNull {
            it.id == dressId
        }
        dress?.ownFlag = 1
        dress?.let { mAdapter?.notifyDataSetChanged() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateSelectStatus(event: EventBean) {
        if (event.what == AppEventType.UPDATE_IMAGE_SELECT_STATUS) {
            // 更新选中列表ui
            val obj = event.obj
            // An event carrying this instance's own code only redraws, which keeps the selection
            // just made.
            if (obj == mShopCoinImagesComponentListData?.code) {
                mAdapter?.notifyDataSetChanged()
                return
            }
            // 如果数据为空就不必再去修改数据状态
            if (mShopCoinImagesCategoryDressList == null) return
            // An event from another category clears every selection here, so the newly picked item
            // is the only one selected.
            mShopCoinImagesCategoryDressList?.forEach {
                it.selected = false
            }
            mAdapter?.notifyDataSetChanged()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private const val DATA = "data"
        /**
         * Stores the component, which may be null, in the arguments under DATA, where
         * onViewCreated reads it back.
         */
        fun instance(data: ShopCoinImagesComponentListData?): ImageShoppingMailImageItemFragment {
            val fragment = ImageShoppingMailImageItemFragment()
            val bundle = Bundle()
            bundle.putSerializable(DATA, data)
            fragment.arguments = bundle
            return fragment
        }
    }
}
