/*
 * Takes a search word from the launching intent, asks the search endpoint for matching questions,
 * and shows each returned question as its own page in a ViewPager. initView reads the intent and
 * starts the request only when a login token is present, and tapping the error view repeats the
 * same request. Paging is locked while a request is running and unlocked after a non-empty result
 * or a failure. mCurrentItem follows the visible page so that switching pages and onPause can tell
 * the shown fragment's web view to pause its video.
 */
package com.soldador.homework.activity.search

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import android.text.TextUtils
import android.view.View
import com.soldador.homework.HomeworkApi
import com.soldador.homework.R
import com.soldador.homework.entity.parsing.HomeWorkParsingBean
import com.soldador.homework.view.HomeWorkWebview
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.error.ErrorView
import com.brararel.base.STBaseConstants
import com.soldador.homework.base.BaseHomeWorkActivity
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.homework_activity_homework_search.*

class HomeWorkSearchActivity : BaseHomeWorkActivity(), ViewPager.OnPageChangeListener {
    // Index of the visible page; onPageSelected updates it only after pausing the old page, so
    // until then it still points at the page being left.
    private var mCurrentItem = 0
    // Sent as topicContent; it stays empty when the intent has no "searchWord" extra, and a null
    // value is sent as an empty string.
    private var searchWord: String? = ""
    //试题解析列表数据
    private var mHomeWorkParsingList: List<HomeWorkParsingBean>? = null
    // Created on the first non-empty result and kept afterwards; later results refresh it with
    // notifyDataSetChanged.
    private var mHomeWorkParsingAdapter: HomeWorkSearchAdapter? = null
    // The adapter holds this same list object, so it is cleared and refilled in place and never
    // replaced.
    private var mFragmentList = ArrayList<HomeWorkSearchFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.homework_activity_homework_search)
    }

    override fun initView() {
        super.initView()
        getIntentData()
        title_bar.setTitle("搜索结果")
        // Binds the error view to the pager; the request callbacks switch its state with netError,
        // unContentError and normalError.
        evError.register(viewPager)
        initListener()
    }

    // A missing extra only shows a toast and the request still runs with an empty query; a missing
    // token shows a toast and no request is made.
    private fun getIntentData() {
        if (intent.hasExtra("searchWord")) {
            searchWord = intent.getStringExtra("searchWord")
        } else {
            ToastUtil.showToast("搜索内容为空！")
        }
        if (TextUtils.isEmpty(STBaseConstants.Token)) {
            ToastUtil.showToast("请先登录爱学习App")
            return
        } else {
            initData()
        }
    }


    private fun initListener() {
        title_bar.setLeftListener(this)
        title_bar.setRightIconListener(this)
        // A tap on the error view, whatever its status, reruns the whole request with the current
        // searchWord and rebuilds the pages.
        evError.setClickCallBackListener(object : ErrorView.OnClickCallBackListener {
            override fun onClick(status: ErrorView.ERROR, v: View) {
                initData()
            }
        })
        viewPager.addOnPageChangeListener(this)
    }

    /**
     * 查询作业试题信息数据接口
     */

    private fun initData() {
        // The loading dialog and the paging lock are undone in the response callbacks.
        showLoadingProgressDialog()
        viewPager.setScrollable(false)
        // Only the first page of ten items is requested, and no later page is fetched here.
        var params = HashMap<String, String>()
        params["studentId"] = "" + STBaseConstants.userId
        params["topicContent"] = searchWord ?: ""
        params["pageNum"] = "1"
        params["pageSize"] = "10"
        GSRequest.startRequest(HomeworkApi.searchHomework, params, object : GSJsonCallback<List<HomeWorkParsingBean>>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int,
                                           result: GSHttpResponse<List<HomeWorkParsingBean>>) {
                dismissLoadingProgressDialog()
                // A null body shows the network error state and an empty list shows the no-content
                // state with a toast; in both cases paging stays locked.
                if (result.body == null) {
                    evError.netError()
                } else {
                    if (result.body.isEmpty()) {
                        evError.unContentError()
                        ToastUtil.showToast("抱歉，未搜索到试题！")
                    } else {
                        mHomeWorkParsingList = result.body
                        if (null != mHomeWorkParsingList && mHomeWorkParsingList!!.size == 0) {
                            evError.unContentError()
                        } else {
                            evError.normalError()
                            // The list is cleared first so that a retry does not add pages after
                            // the old ones; each question gets one fragment with empty class and
                            // lesson ids.
                            mFragmentList.clear()
                            mHomeWorkParsingList?.let {
                                mHomeWorkParsingList!!.forEach() {
                                    var fragment = HomeWorkSearchFragment.instance(it, "", "")
                                    mFragmentList.add(fragment)
                                }
                            }
                            ToastUtil.showToast("为您搜索到：" + mHomeWorkParsingList?.size + "题")
                            // Example: a first search returning 3 questions creates the adapter
                            // with 3 pages; a retry returning 5 refills the same list, and
                            // notifyDataSetChanged together with POSITION_NONE rebuilds every
                            // page.
                            if (mHomeWorkParsingAdapter == null) {
                                mHomeWorkParsingAdapter = HomeWorkSearchAdapter(supportFragmentManager, mFragmentList)
                                viewPager.adapter = mHomeWorkParsingAdapter
                            } else {
                                mHomeWorkParsingAdapter?.notifyDataSetChanged()
                            }
                            viewPager.setScrollable(true)
                        }
                    }
                }
            }

            // On failure paging is unlocked, the dialog closed, the network error state shown and
            // the message toasted; a null message appears as the text "null".
            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                viewPager.setScrollable(true)
                dismissLoadingProgressDialog()
                evError.netError()
                ToastUtil.showToast(message + "");
            }
        })
    }


    // Only the left title button is handled here, and it closes the screen; other clicks go only
    // to the base class.
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.llTitleLeft -> this.finish()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    // Pauses video on the page being left, which is still at index mCurrentItem, and then records
    // the new position; a page whose view is gone is skipped.
    override fun onPageSelected(position: Int) {
        var fragment = mFragmentList[mCurrentItem]
        val wvView = fragment.view?.findViewById<HomeWorkWebview>(R.id.wwView)
        if (null != wvView) {
            wvView.invoke("pauseVideo", "");
        }
        LogUtil.e("position: " + position)
        mCurrentItem = position

    }

    // Pauses the visible page's video when the screen pauses; it returns early while there are no
    // pages, for example before the first successful search.
    override fun onPause() {
        super.onPause()
        if (mFragmentList.size == 0) {
            return
        }
        var fragment = mFragmentList[mCurrentItem]
        val wvView = fragment.view?.findViewById<HomeWorkWebview>(R.id.wwView)
        if (null != wvView) {
            wvView.invoke("pauseVideo", "");
        }

    }

}
