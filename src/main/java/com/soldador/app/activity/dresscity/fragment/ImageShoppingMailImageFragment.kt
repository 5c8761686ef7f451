/*
 * Shows a shop image catalogue as a tab strip over a view pager, one page per component item
 * loaded from the server. Once the view exists, a list request runs; a successful body is stored
 * and drives initFragments, which rebuilds pages and tabs and gives each tab a custom icon view.
 * The fragment listens to its own tab strip and swaps each tab icon between the item's selected
 * and unselected URLs. The loaded list is shared state read by tab creation and the listeners by
 * tab position, so tabs and list entries must stay index-aligned.
 */
package com.soldador.app.activity.dresscity.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.soldador.app.R
import com.soldador.app.activity.dresscity.adapter.FragmentAdapter
import com.soldador.app.entity.image.ShopCoinImagesComponentListData
import com.soldador.routerservice.AxxRouterManager
import com.soldador.routerservice.common.bi.IAxxBiLogService
import com.google.android.material.tabs.TabLayout
import com.solvadex.base.GSBaseFragment
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.glide.ImageLoader
import com.brararel.base.STBaseConstants
import com.brararel.base.STBaseFragment
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.app_fragment_image_shopping_mail_image.*

class ImageShoppingMailImageFragment : STBaseFragment(), TabLayout.OnTabSelectedListener {

	companion object {

		fun instance(): ImageShoppingMailImageFragment {
			return ImageShoppingMailImageFragment()
		}
	}

	private lateinit var containerView: ViewGroup
	// Pages are rebuilt in place on every load; onDestroy clears the list and sets it to null.
	private var mFragments: ArrayList<GSBaseFragment>? = ArrayList()
	private var mCommentVpAdapter: FragmentAdapter? = null
	private var mShopCoinImagesComponentList: List<ShopCoinImagesComponentListData>? = null
	//当前页索引
	private var mCurrentPosition = 0

	override fun initView(inflater: LayoutInflater, container: ViewGroup): View? {
		containerView = inflater.inflate(R.layout.app_fragment_image_shopping_mail_image, container, false) as ViewGroup
		return containerView
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		//发送请求
		requestAdornSimulationShopAdornComponentList()
	}

	private fun requestAdornSimulationShopAdornComponentList() {
		//请求参数
		val params = HashMap<String, String>()
		val studentId = STBaseConstants.userId
		params["studentId"] = studentId
		//发送请求
		GSRequest.startRequest("adorn_simulation/shop/adorn/component/list", params,
			object : GSJsonCallback<List<ShopCoinImagesComponentListData>>() {
				override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<List<ShopCoinImagesComponentListData>>) {
					// Leaves when there is no host activity or it is finishing (a null isFinishing
					// also counts), so nothing touches views after the screen closes.
					if (activity == null || activity?.isFinishing != false) {
						return
					}
					// A result of 0 from showResponseErrorMessage ends handling here.
					if (showResponseErrorMessage(result) == 0) {
						return
					}
					if (result.body == null) {
						// A successful response without a body only records a performance log
						// entry; the pages stay as they were.
						AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java).collectPerformanceLog("1", mUrl, mResponse)
						return
					}
					mShopCoinImagesComponentList = result.body
					initFragments()
					return
				}

				override fun onResponseError(response: Response<*>?, code: Int, msg: String?) {
					if (activity == null || activity?.isFinishing != false) {
						return
					}
					if (msg == null) {
						return
					}
					ToastUtil.show(activity as Context, msg)
					return
				}
			})
	}

	// Clears the old pages, tabs and listeners first, so a repeated load neither duplicates pages
	// nor registers this listener twice.
	private fun resetFragmentAndTab() {
		if (null != mFragments) {
			mFragments!!.clear()
		}
		//移除所有Tab
		tl_Image.removeAllTabs()
		tl_Image.clearOnTabSelectedListeners()
	}


	/**
	 * Fragment和Tab初始化
	 */
	private fun initFragments() {
		//Fragment和Tab重置
		resetFragmentAndTab()
		//重新添加Fragment和Tab
		if (mShopCoinImagesComponentList == null) {
			return
		}
		if (null != mShopCoinImagesComponentList) {
			// Item i becomes page i and tab i; three items give three pages and three tabs in the
			// same order.
			for (i in mShopCoinImagesComponentList!!.indices) {
				mFragments?.add(ImageShoppingMailImageItemFragment.instance(mShopCoinImagesComponentList!![i]))
				tl_Image.addTab(tl_Image.newTab())
			}
		}
		mCommentVpAdapter = mFragments?.let { FragmentAdapter(childFragmentManager, it) }
		vpContent.adapter = mCommentVpAdapter
		// Keeps every page alive, so swiping away and back does not recreate item fragments.
		vpContent.offscreenPageLimit = mFragments?.size ?: 0
		tl_Image.setupWithViewPager(vpContent)
		for (i in 0 until tl_Image.tabCount) {
			val tab = tl_Image.getTabAt(i)
			if (tab != null) {
				tab.customView = createView(i)
			}
		}
		// Registered only after the custom views exist, so the listener callbacks can find the
		// icon in each tab's tag.
		tl_Image.addOnTabSelectedListener(this)
	}

	fun updateBuyStatus(buyStatus: Int?) {
		if (null != mFragments) {
			// The cast holds because initFragments adds only ImageShoppingMailImageItemFragment
			// pages.
			for (mFragment in mFragments!!) {
				(mFragment as ImageShoppingMailImageItemFragment).updateBuyStatus(buyStatus)
			}
		}
	}

	private fun createView(position: Int): View {
		//创建View
		val info: ShopCoinImagesComponentListData? = mShopCoinImagesComponentList?.get(position)
		val tabView = LayoutInflater.from(activity).inflate(R.layout.app_fragment_image_shopping_mail_image_item_tab, null)
		val tabIcon = tabView.findViewById<ImageView>(R.id.iv_Icon)
		// The icon is kept in the tag so the listeners can reach it without a view lookup.
		tabView.tag = tabIcon
		//赋值
		if (info != null) {
			// Page 0 is shown first, so only tab 0 starts with the selected icon.
			if (position == 0) {
				ImageLoader.setNetImageResource(tabIcon, info.selectUrl ?: "")
			} else {
				ImageLoader.setNetImageResource(tabIcon, info.unSelectUrl ?: "")
			}
		}
		return tabView
	}

	override fun onTabReselected(tab: TabLayout.Tab) {}

	override fun onTabSelected(tab: TabLayout.Tab) {
		// Tabs without a tagged custom view are ignored.
		if (tab.customView?.tag == null) {
			return
		}
		mCurrentPosition = tab.position
		//更新当前Tab选中状态
		val info = mShopCoinImagesComponentList?.get(tab.position)
		ImageLoader.setImageViewResource(tab.customView?.tag as ImageView, info?.selectUrl ?: "")
	}

	override fun onTabUnselected(tab: TabLayout.Tab) {
		if (tab.customView?.tag == null) {
			return
		}
		//更新未选中Tab状态
		val info = mShopCoinImagesComponentList?.get(tab.position)
		ImageLoader.setNetImageResource(tab.customView?.tag as ImageView, info?.unSelectUrl ?: "")
	}

	override fun onDestroy() {
		super.onDestroy()
		if (null != mFragments) {
			mFragments!!.clear()
		}
		mFragments = null
		mShopCoinImagesComponentList = null
	}

}
