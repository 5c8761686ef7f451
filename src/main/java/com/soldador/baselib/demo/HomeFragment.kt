/*
 * Shows the home article list in a pull-to-refresh RecyclerView fed by HomeViewModel. lazyLoadData
 * and onRefresh request a page, and each projectData response either replaces or extends the
 * adapter's rows. The page field is shared between the request side and the response handler.
 */
package com.soldador.baselib.demo

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.baselib.R
import com.soldador.baselib.base.fragment.BaseRefreshMoreFragment
import com.soldador.baselib.databinding.FragmentHomeBinding
import com.soldador.baselib.util.ext.observe
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class HomeFragment : BaseRefreshMoreFragment<HomeViewModel, FragmentHomeBinding>() {
    /**
     * Page passed to getHomeList; reset to 0 on refresh and then overwritten with each response's
     * curPage.
     */
    private var page: Int = 0
    private val mAdapter by lazy { HomeAdapter() }


    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    /*** 布局文件*/
    override fun layoutId() = R.layout.fragment_home

    /*** 初始化View*/
    @Suppress("UNCHECKED_CAST")
    override fun initView(savedInstanceState: Bundle?) {
        val mSmartRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.rv_home)

        bindSwipeRecycler(mSmartRefreshLayout, mRecyclerView, mAdapter as BaseQuickAdapter<*, BaseViewHolder>)

        observe(viewModel.projectData) {
            stopRefresh()

            // A first-page response replaces the list. For example, a refresh asks for page 0,
            // gets curPage 1, resets the rows and leaves page at 1; any other page is appended.
            if (it.curPage == 1) {
                mAdapter.setNewData(it.datas)
            } else {
                mAdapter.addData(it.datas)
            }
            page = it.curPage
        }
    }

    /*** 懒加载*/
    override fun lazyLoadData() {
        viewModel.getHomeList(page)
    }

    override fun onRefresh() {
        page = 0
        viewModel.getHomeList(page)
    }

    override fun onLoadMore() {
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>, view: View, position: Int) {
    }

}
