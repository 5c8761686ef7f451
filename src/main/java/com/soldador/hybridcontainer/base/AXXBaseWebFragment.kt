/*
 * Hosts a HybridWebView that shows an H5 page chosen from the fragment arguments, which hold a
 * page name, a package tag and page data. The page is loaded from a remote URL, from the
 * configured debug server or from a local file. onViewCreated runs the setup in order: it
 * registers with HybridContainerCollector, creates the HybridInstance, finds the container, reads
 * the arguments, classifies the URL, loads the page and then attaches a render collector that
 * hides the loading dialog. Lifecycle, activity-result and permission callbacks go to the
 * HybridInstance, while page requests go to an optional host adapter. onDetach unregisters the
 * fragment and tears down the web view.
 */
package com.soldador.hybridcontainer.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.soldador.hybridcontainer.R
import com.soldador.hybridcontainer.modules.base.IBaseHybridContainer
import com.soldador.hybridcontainer.utils.HybridContainerCollector
import com.soldador.weex.util.HybridInstance
import com.soldador.hybridcontainer.view.HybridWebView
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.solvadex.InitBaseLib
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.FileUtil
import com.brararel.base.STBaseFragment

import java.io.File

open class AXXBaseWebFragment() : STBaseFragment(), IBaseHybridContainer {
    private var mPageName: String? = null
    private var mPackageTag: String? = null
    private var mData: String? = null
    /**
     * Set once in onViewCreated from checkIsHttp. It picks the loadPage branch and is the inverse
     * of isLocalPage.
     */
    private var mIsHttpUrl = false
    protected val TAG = javaClass.simpleName
    /**
     * Stays null until setHybridContainerAdapter is called. While it is null, finishContainer,
     * setStatusBarMode, setKeyDownMode and updateLoadStatus do nothing.
     */
    private var hybridContainerAdapter: HybridContainerAdapter? = null
    protected var mInstance: HybridInstance? = null
    protected var mHybridWebView: HybridWebView? = null
    protected var container: LinearLayout? = null

    /**
     * Implemented by the host, which receives the requests the page makes through the
     * IBaseHybridContainer overrides below.
     */
    interface HybridContainerAdapter {
        fun setStatusBarMode(mode: Int)
        fun setKeyDownMode(mode: Int)
        fun updateLoadStatus(status: Int)
        fun onFinishContainer()
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        val view: View? = inflater?.inflate(R.layout.hybrid_container_layout, container, false)
        return view as ViewGroup
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with removeContainer in onDetach, so the collector only holds fragments that are
        // still attached.
        HybridContainerCollector.getInstance().addContainer(this)
        mInstance = HybridInstance()
        mInstance?.onActivityCreate()
        // Uses requireView, so this must run after the view exists.
        container = requireView().findViewById(R.id.llContainer)
        getData()
        // Must follow getData, because it reads mPageName.
        mIsHttpUrl = checkIsHttp()

        loadPage()
        // Runs after loadPage because the collector is set on mHybridWebView. If the container was
        // not found, no web view exists and this call does nothing.
        renderCollectior()
    }


    /**
     * With no arguments bundle, all three fields stay null; a missing key also yields null.
     */
    private fun getData() {
        val bundle = arguments
        if (bundle != null) {
            mPageName = bundle.getString(PAGENAME)
            mPackageTag = bundle.getString(PACKAGETAG)
            mData = bundle.getString(DATA)

            LogUtil.i(
                TAG + " ----> mUrl: " + mPageName + " mPackageTag: " + mPackageTag + " mData: " + mData)
        }
    }

    private fun loadPage() {
        if (container != null) {
            if (mHybridWebView == null) {
                // A web view that already exists is reused and only re-attached to the emptied
                // container.
                mHybridWebView = HybridWebView(activity!!)
            }
            mHybridWebView!!.setBaseHybridContainer(this)
            container!!.removeAllViews()
            mHybridWebView!!.setInstance(mInstance)
            container!!.addView(mHybridWebView, container!!.layoutParams)

            // For example, package tag "shop" gives "<H5 resource dir>/shop".
            val entryPage =
                FileUtil.getH5ResourceDir() + File.separator + mPackageTag
            if (mIsHttpUrl) {
                mHybridWebView?.loadUrl(mPageName)
                LogUtil.i(TAG + " ----> 线上mUrl: " + mPageName)
            } else {
                if (InitBaseLib.getInstance().getConfigManager().useOnlineH5) {
                    val url =
                        InitBaseLib.getInstance().getConfigManager().h5ServerIp + mPageName
                    mHybridWebView?.loadUrl(url)
                    LogUtil.i(TAG + " ----> 调试mUrl: " + url)
                } else {
                    var url = "file://" + entryPage + File.separator + mPageName
                    mHybridWebView?.loadUrl(url)
                    LogUtil.i(TAG + " ----> 线下mUrl: " + url)
                }
            }
        }
    }

    private fun renderCollectior() {
        // A successful render and a render error both close the loading dialog opened by
        // showLoading.
        mHybridWebView?.setCollector(object : BridgeWebView.IRenderCollector {
            override fun collectRenderTime(url: String, time: Long) {
                LogUtil.e("$TAG ---> collectRenderTime ---> url：$url --->time: $time")
                hideLoading()
            }

            override fun collectRenderError(
                url: String, errorCode: String, description: String
            ) {
                LogUtil.e(
                    "$TAG ---> collectRenderError ---> url：$url --->errorCode: $errorCode ---> description: $description"
                )
                hideLoading()
            }
        })
    }

    fun setHybridContainerAdapter(hybridContainerAdapter: HybridContainerAdapter?) {
        this.hybridContainerAdapter = hybridContainerAdapter
    }

    // 是否为http页面
    private fun checkIsHttp(): Boolean {
        return mPageName != null && mPageName!!.contains("http", true)
    }

    override fun getPageData(): String? {
        return mData
    }

    override fun getPageName(): String? {
        return mPageName
    }

    override fun getPackageTag(): String? {
        return mPackageTag
    }

    /**
     * Also returns true when the page name is null, since checkIsHttp is false then.
     */
    override fun isLocalPage(): Boolean? {
        return !mIsHttpUrl
    }

    override fun getWebView(): HybridWebView? {
        return mHybridWebView
    }


    override fun showLoading() {
        showLoadingProcessDialog()
    }

    override fun hideLoading() {
        dismissLoadingProcessDialog()
    }


    override fun finishContainer() {
        hybridContainerAdapter?.onFinishContainer()
    }

    override fun setStatusBarMode(mode: Int) {
        hybridContainerAdapter?.setStatusBarMode(mode)

    }

    override fun setKeyDownMode(mode: Int) {
        hybridContainerAdapter?.setKeyDownMode(mode)
    }


    override fun updateLoadStatus(status: Int) {
        hybridContainerAdapter?.updateLoadStatus(status)


    }


    override fun fireGlobalEventCallback(eventName: String, data: String) {
        mInstance?.fireGlobalEventCallback(eventName, data)
    }

    // 切至后台
    fun onTaskSwitchToBackground() {
        mInstance?.fireGlobalEventCallback("enterAfterStage", "")
    }

    // 切换至前台
    fun onTaskSwitchToForeground() {
        mInstance?.fireGlobalEventCallback("enterFrontStage", "")
    }


    /**
     * The result is first handled by the fragment base and then forwarded to the HybridInstance.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mInstance?.onActivityResult(requestCode, resultCode, data)

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mInstance?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onPause() {
        super.onPause()
        mInstance?.onActivityPause()
    }

    override fun onStop() {
        super.onStop()
        mInstance?.onActivityStop()
    }


    override fun onResume() {
        super.onResume()
        mInstance?.onActivityResume()
    }

    override fun onDetach() {
        // Unregistering first keeps the collector from reaching a fragment that is being torn
        // down.
        HybridContainerCollector.getInstance().removeContainer(this)
        super.onDestroy()
        mInstance?.onActivityDestroy()
        if (mHybridWebView != null) {
            //释放资源
            val parent: ViewGroup = mHybridWebView?.getParent() as ViewGroup
            // The web view is removed from its parent before it is stopped and destroyed.
            parent.removeView(mHybridWebView)
            mHybridWebView?.stopLoading()
            mHybridWebView?.getSettings()?.javaScriptEnabled = false
            mHybridWebView?.clearHistory()
            mHybridWebView?.clearView()
            mHybridWebView?.removeAllViews()
            mHybridWebView?.destroy()
        }
        // Clearing the field means a later loadPage builds a fresh HybridWebView instead of
        // reusing a destroyed one.
        mHybridWebView = null
        super.onDetach()
    }

    companion object {
        private const val PAGENAME = "pageName"
        private const val PACKAGETAG = "packageTag"
        private const val DATA = "data"

        /**
         * Builds a fragment whose argument keys match the ones getData reads back in
         * onViewCreated. Any argument may be null.
         */
        fun instance(pageName: String?, packageTag: String?, data: String?): AXXBaseWebFragment {
            val fragment = AXXBaseWebFragment()
            val bundle = Bundle()
            bundle.putString(PAGENAME, pageName)
            bundle.putString(PACKAGETAG, packageTag)
            bundle.putString(DATA, data)
            fragment.arguments = bundle
            return fragment
        }
    }

}
