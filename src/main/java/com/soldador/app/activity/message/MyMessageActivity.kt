/*
 * Shows the student's message list as a paged RecyclerView and opens a different page for each
 * message type when an item is tapped. requestMyMessageList fetches one page at a time, using
 * mPageNum and mTotalPageNum shared with the load-more listener to decide what to ask for next and
 * when to stop. Failures and empty results on the first page swap in an AxxEmptyView whose button
 * retries the request, while failures on later pages only mark load-more as failed. Tapping an
 * unread item also tells the server it was viewed and clears its tip locally.
 */
package com.soldador.app.activity.message

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.app.AppApi
import com.soldador.app.R
import com.soldador.app.entity.MyMessageData
import com.soldador.app.entity.MyMessageListBean
import com.soldador.commonres.weiget.AxxEmptyView
import com.soldador.commonres.weiget.AxxLoadMoreView
import com.soldador.homework.jump.HomeworkOptions
import com.soldador.homework.jump.JumpDoScoreBuilder
import com.soldador.homework.jump.JumpDoStudyReportBuilder
import com.soldador.routerservice.AxxRouterManager
import com.soldador.routerservice.common.bi.IAxxBiLogService
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.net.callback.GSStringCallback
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.net.NetworkUtil
import com.solvadex.utils.title.TitleBar
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.brararel.util.SchemeDispatcher
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_my_message.*
import org.json.JSONObject

class MyMessageActivity : BaseActivity() {

    /**
     * Next page to request, 1-based; after a successful response it is reset to the server's
     * currentPage and then advanced by one if more pages remain.
     */
    private var mPageNum = 1
    /**
     * Page count reported by the last successful response, or 0 when the server omits it; it stays
     * 1 until a response arrives.
     */
    private var mTotalPageNum = 1
    private var mMyMessageListAdapter: MyMessageListAdapter? = null
    /**
     * Rebuilt by getGetEmptyView on every call to setEmptyStatus, so it always refers to the view
     * currently attached to the adapter.
     */
    private var mEmptyView: AxxEmptyView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_message)
        // The request's callbacks reach the adapter only through null-safe calls, so if the
        // adapter is not yet created, the result is not shown.
        requestMyMessageList()
    }

    override fun initView() {
        super.initView()
        initAdapter()
        findViewById<TitleBar>(R.id.title_bar).setLeftListener(this)
    }

    private fun initAdapter() {
        mMyMessageListAdapter = MyMessageListAdapter()
        recyclerView.adapter = mMyMessageListAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        mMyMessageListAdapter?.let { adapter ->
            adapter.setLoadMoreView(AxxLoadMoreView().apply {
                setLoadEndId(0)
            })
            // Called by the adapter when the list scrolls to its end; a page is requested only
            // while mPageNum has not passed mTotalPageNum.
            adapter.setOnLoadMoreListener({
                if (mPageNum > mTotalPageNum) {
                    adapter.loadMoreEnd()
                } else {
                    requestMyMessageList()
                }
            }, recyclerView)
            // Stops load-more from firing when the first page does not fill the screen.
            adapter.disableLoadMoreIfNotFullPage()
            adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                    // The cast assumes every item in the adapter is a MyMessageListBean, which
                    // holds because only messageList data is ever put into it.
                    val info = adapter.data[position] as MyMessageListBean
                    val type = info.type
                    // Each message type opens its own page and reports its own click event
                    when (type) {
                        3 -> {
                           HomeworkOptions.getInstance().with(this@MyMessageActivity).pad(pageId).start(JumpDoStudyReportBuilder().apply {
                                setClassId(info.classId.toString())
                                setLessonId(info.lessonId.toString())
                                setFromType(1)
                            })
                            collectClickEvent("XSD_880")
                        }
                        9 -> {
                            HomeworkOptions.getInstance().with(this@MyMessageActivity).pad(pageId).start(JumpDoScoreBuilder().apply {
                                setClassId(info.classId.toString())
                                setLessonId(info.lessonId.toString())
                                setShowReward(0)
                            })
                            collectClickEvent("XSD_881")
                        }
                        5 -> {
                            val json = JSONObject()
                            json.put("userId", STBaseConstants.userId)
                            val url = String.format("axx://rnPage?url=%s&param=%s", "myGold", json.toString())
                            SchemeDispatcher.jumpPage(this@MyMessageActivity, url)
                            collectClickEvent("XSD_883")
                        }
                        6 -> {
                            collectClickEvent("XSD_882")
                            val url = String.format("axx://lessonDetail?classId=%s&lessonId=%s", info.classId, info.lessonId)
                            SchemeDispatcher.jumpPage(this@MyMessageActivity, url)
                        }
                        10 -> {
                            collectClickEvent("XSD_878")
                            val url = String.format("axx://lessonDetail?classId=%s&lessonId=%s", info.classId, info.lessonId)
                            SchemeDispatcher.jumpPage(this@MyMessageActivity, url)
                        }
                        11 -> {
                            collectClickEvent("XSD_879")
                            val url = String.format("axx://lessonDetail?classId=%s&lessonId=%s", info.classId, info.lessonId)
                            SchemeDispatcher.jumpPage(this@MyMessageActivity, url)
                        }
                    }
                    // Mark an unread message as viewed
                    if (info.showTip != null && info.showTip == 1) {
                        // A missing msgId is sent as 0.
                        requestMessageView(info.msgId ?: 0)
                        // The tip is cleared locally straight away, whether or not the viewed
                        // request succeeds, and the row is redrawn at the same position.
                        info.showTip = 0
                        mMyMessageListAdapter?.notifyItemChanged(position)
                    }
                }
            }
        }
    }

    /**
     * A new empty view is created on each call, so its retry callback is set again each time.
     */
    private fun getGetEmptyView(): View? {
        mEmptyView = AxxEmptyView(this)
        mEmptyView?.setClickCallBackListener(object : AxxEmptyView.OnClickCallBackListener {
            override fun onClick() {
                requestMyMessageList()
            }
        })
        return mEmptyView
    }

    /**
     * Type 1 shows the network-error icon, text and a refresh button; type 2 shows the no-message
     * icon and text without a button; any other value leaves the fresh empty view unconfigured.
     */
    private fun setEmptyStatus(type: Int) {
        // Existing rows are cleared first, so the empty view is shown instead of stale items.
        mMyMessageListAdapter?.setNewData(null)
        mMyMessageListAdapter?.setEmptyView(getGetEmptyView())
        when (type) {
            1 -> {
                mEmptyView?.setEmptyIcon(R.drawable.icon_net_error)
                mEmptyView?.setEmptyText(getString(R.string.error_text_net))
                mEmptyView?.setButtonText(getString(R.string.click_refresh))
                mEmptyView?.setEmptyVisibility(true, true, true)
            }
            2 -> {
                mEmptyView?.setEmptyVisibility(true, true, false)
                mEmptyView?.setEmptyIcon(R.drawable.icon_today_no_course)
                mEmptyView?.setEmptyText(getString(R.string.app_no_message))
            }
        }
    }

    private fun requestMyMessageList() {
        // The blocking dialog is shown only for the first page; later pages rely on the adapter's
        // load-more footer.
        if (mPageNum == 1) {
            showLoadingProgressDialog()
        }
        // Without a connection, the request is not sent, and the failure is reported the same way
        // as a server error: load-more fails for later pages, and the error empty view is shown
        // for page 1.
        if (!NetworkUtil.isConnected(this)) {
            ToastUtil.showToast("网络未连接")
            dismissLoadingProgressDialog()
            if (mPageNum != 1) {
                mMyMessageListAdapter?.loadMoreFail()
            } else {
                setEmptyStatus(1)
            }
            return
        }
        val params = HashMap<String, String>()
        params["studentId"] = STBaseConstants.userId
        // Timestamp of the first loaded message
        if (mMyMessageListAdapter?.data != null && mMyMessageListAdapter!!.data.isNotEmpty()) {
            params["lastTimeMills"] = mMyMessageListAdapter?.data?.get(0)?.date.toString()
        }
        params["pageSize"] = "10"
        params["pageNum"] = mPageNum.toString()
        GSRequest.startRequest(AppApi.messageList, params, object : GSJsonCallback<MyMessageData>() {
            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                // The response can arrive after the screen is closed, so nothing touches the views
                // in that case.
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                if (mPageNum != 1) {
                    mMyMessageListAdapter?.loadMoreFail()
                } else {
                    setEmptyStatus(1)
                }
                if (message != null && message.isNotEmpty()) {
                    ToastUtil.showToast(message)
                }
            }

            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<MyMessageData>) {
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                // A missing body is treated like a failure and also reports a performance log
                // through the BI service looked up from the router.
                if (result.body == null) {
                    if (mPageNum != 1) {
                        mMyMessageListAdapter?.loadMoreFail()
                    } else {
                        setEmptyStatus(1)
                    }
                    val biService = AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java)
                    biService!!.collectPerformanceLog("1", mUrl, mResponse)
                    return
                }
                // The server's page numbers override the local ones. For example, currentPage 1
                // and totalPage 3 keep mPageNum at 1 here; it becomes 2 below, and the next
                // load-more asks for page 2.
                mTotalPageNum = result.body.totalPage ?: 0
                mPageNum = result.body.currentPage ?: 1
                val data = result.body.data
                // An empty page 1 shows the no-message view; an empty later page is reported to
                // the adapter as a failed load.
                if (data == null || data.isEmpty()) {
                    if (mPageNum != 1) {
                        mMyMessageListAdapter?.loadMoreFail()
                    } else {
                        setEmptyStatus(2)
                    }
                } else {
                    // Page 1 replaces the list, so a retry or a fresh load never duplicates rows;
                    // later pages are appended.
                    if (mPageNum == 1) {
                        mMyMessageListAdapter?.setNewData(data)
                    } else {
                        mMyMessageListAdapter?.addData(data)
                    }
                    // When the last page arrives (for example, currentPage 3 of 3), load-more ends
                    // and mPageNum stays at 3. Otherwise mPageNum moves to the next page before
                    // the footer is reset.
                    if (mPageNum >= mTotalPageNum) {
                        mMyMessageListAdapter?.loadMoreEnd()
                    } else {
                        mPageNum++
                        mMyMessageListAdapter?.loadMoreComplete()
                    }
                }
            }
        })
    }

    /**
     * Fire-and-forget call; both callbacks are empty, so neither a failure nor a success changes
     * the list.
     */
    private fun requestMessageView(msgId: Int) {
        val params = HashMap<String, String>()
        params["msgId"] = msgId.toString()
        GSRequest.startRequest(AppApi.messageView, params, object : GSStringCallback() {
            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {

            }

            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {

            }
        })
    }


    override fun setStatusBar() {
        // Tints the status bar with the page's light background and switches to dark status-bar
        // icons.
        super.setStatusBar(Color.parseColor("#F8FAFD"), 0)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * The title bar's left button closes the screen; other clicks are left to the base class.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.llTitleLeft -> finish()
        }
    }
}
