/*
 * Shows one item of an analysis list inside an X5 WebView, built when the fragment's lazy hook
 * runs. It creates the web view and a status overlay in the same container, hands the item and
 * shared params from BigDataTransHelper to the presenter, and loads the analysis page. The
 * presenter's request callbacks move the overlay between loading, error and correct; on success
 * they push the returned data into the page through a generated showHTML script. The host activity
 * must implement AnalysisFragCallBack and is told of each start, failure and success by index.
 * Full-screen video is laid over the activity's decor view, and page media is stopped on pause or
 * when the fragment is hidden.
 */
package com.soldador.largeclasshomework.ui.analysis

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.base.constant.C4HTMLPath
import com.soldador.largeclasshomework.mvp.contract.AnalysisContract
import com.soldador.largeclasshomework.mvp.model.event.EventAnalysisCorrect
import com.soldador.largeclasshomework.mvp.model.helper.BigDataTransHelper
import com.soldador.largeclasshomework.mvp.presenter.AnalysisPresenter
import com.soldador.largeclasshomework.ui.questions.BaseQuestionsFragment
import com.soldador.largeclasshomework.view.OnlineLcExceptionView
import com.soldador.largeclasshomework.view.webkit.GSWebViewProvider
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient

import org.greenrobot.eventbus.EventBus

class AnalysisFragment : BaseQuestionsFragment<AnalysisPresenter>(), AnalysisContract.View {

    val TAG = "largeclasshomework_AnalysisFragment_"

    /**
     * Set in onAttach from the host context; every load-state notification and the close request
     * go through it.
     */
    private var mFragCallBack: AnalysisFragCallBack? = null

    /**
     * Read from arguments in prepareData, so it stays 0 until lazy runs; a pause or visibility
     * change before then logs index 0.
     */
    private var index: Int = 0
    /**
     * Set only while a full-screen view is shown; showCustomView refuses a second one and
     * hideCustomView returns early without one.
     */
    private var customView: View? = null
    /**
     * Kept so hideCustomView can tell the web engine the full-screen view was dismissed.
     */
    private var customViewCallback: IX5WebChromeClient.CustomViewCallback? = null
    /**
     * Black holder added to the decor view in showCustomView and removed and cleared in
     * hideCustomView.
     */
    private var fullscreenContainer: FrameLayout? = null

    /**
     * The view added in showCustomView uses this object; its container gets a copy.
     */
    private val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )

    /**
     * Created in initializeWebView during lazy, so it is null before then and every use is
     * null-safe.
     */
    private var mWebViewProvider: X5WebViewProvider? = null
    private var statusView: OnlineLcExceptionView? = null

    /**
     * 接口回调
     */
    interface AnalysisFragCallBack {
        fun startLoading(index: Int)
        fun loadError(index: Int)
        fun loadSuccess(index: Int)
        /**
         * Its result becomes the presenter's similar value in prepareData; with no callback the
         * value is 0.
         */
        fun isSimilar():Int
        fun closePage()
    }

    companion object {
        /**
         * The index travels in the arguments Bundle so prepareData can read it back after the
         * fragment is re-created.
         */
        fun instance(index: Int): AnalysisFragment {
            val analysisFragment = AnalysisFragment()
            val args = Bundle()
            args.putInt("index", index)
            analysisFragment.arguments = args
            return analysisFragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without the callback fails immediately at attach time instead of later during
        // loading.
        if (context is AnalysisFragCallBack) {
            mFragCallBack = context
        } else {
            throw IllegalArgumentException("${context.toString()} must implement AnalysisFragment.AnalysisFragCallBack interface")
        }
    }



    override fun onResume() {
        super.onResume()
        mWebViewProvider?.onResume()
    }

    override fun providePresenter(): AnalysisPresenter? {
        return AnalysisPresenter(this)
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.largeclasshomework_fragment_analysis, container, false)
    }

    /**
     * The web view is attached to the container before the status view, and listeners are set
     * before prepareData starts the request and the host is told loading began.
     */
    override fun lazy() {
        super.lazy()
        initializeWebView()
        statusView = OnlineLcExceptionView(requireContext())
        statusView?.setBackgroundResource(R.drawable.largeclasshomework_bg_white_corners_top8)
        statusView?.setLoading()
        statusView?.attachTo(requireView().findViewById(R.id.fl_analysis_web_container))
        iniListener()
        prepareData()
        mFragCallBack?.startLoading(index)
    }

    private fun iniListener() {
        statusView?.setOnErrorClickListener(object : OnlineLcExceptionView.OnErrorClickListener {
            // On retry the provider may reload the page; the data request is repeated only when
            // the provider reports the server data is not loaded.
            override fun onErrorClick() {
                mWebViewProvider?.reloadOrNot()
                if (mWebViewProvider?.isServerLoaded() == false) {
                    mPresenter?.obtainAnalysisData()
                }
            }
        })

        // The re-upload text is routed to onClick in this fragment.
        requireView().findViewById<TextView>(R.id.tv_analysis_reup)
            ?.setOnClickListener(this@AnalysisFragment)
    }

    /**
     * 初始化WebView
     */
    private fun initializeWebView() {
        mWebViewProvider = X5WebViewProvider(activity)
        mWebViewProvider?.setUIMethodsProvider(mWebUIMethodsProvider)
        mWebViewProvider?.setCustomViewInterface(object :
            X5WebViewProvider.CustomViewInterface {
            override fun onHideCustomView() {
                hideCustomView()
            }

            override fun onShowCustomView(
                paramView: View?,
                paramCustomViewCallback: IX5WebChromeClient.CustomViewCallback?
            ) {
                if (paramView != null && paramCustomViewCallback != null) {
                    showCustomView(paramView, paramCustomViewCallback)
                }
            }

            // A full-size empty FrameLayout (-1 is MATCH_PARENT); activity!! throws if the
            // fragment is detached at that moment.
            override fun getVideoLoadingProgressView(): View {
                val frameLayout = FrameLayout(activity!!)
                frameLayout.layoutParams = FrameLayout.LayoutParams(-1, -1)
                return frameLayout
            }
        })
        // Software layering is used while loading; finalSuccess switches it back to
        // LAYER_TYPE_NONE once content is shown.
        mWebViewProvider?.webView?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        mWebViewProvider?.webView?.settings?.blockNetworkImage = false
        mWebViewProvider?.setWebStateCallback(mWebStateCallback)
        mWebViewProvider?.attachTo(requireView().findViewById(R.id.fl_analysis_web_container))
        mWebViewProvider?.webView?.view?.setBackgroundResource(android.R.color.transparent)
        mWebViewProvider?.webView?.setBackgroundResource(android.R.color.transparent)
        initX5VideoCfg()
    }

    /**
     * 初始化X5组件的配置
     */
    private fun initX5VideoCfg() {
        //1. 获取WebView的X5WebViewExtension
        val x5WebViewExtension = mWebViewProvider?.webView?.x5WebViewExtension
        // Video parameters are applied only when the X5 extension is available; otherwise the
        // engine keeps its own settings.
        if (x5WebViewExtension != null) {
            //2. 配置视频相关参数
            val bundle = Bundle()

            bundle.putBoolean("standardFullScreen", false)

            bundle.putBoolean("supportLiteWnd", false)

            bundle.putInt("DefaultVideoScreen", 1)
            //3. 调用
            mWebViewProvider?.webView?.x5WebViewExtension
                ?.invokeMiscMethod("setVideoParams", bundle)

        }

    }

    private fun prepareData() {
        mPresenter?.similar = mFragCallBack?.isSimilar() ?: 0
        // The index must be read before it is given to the presenter and used for the list lookup
        // below.
        index = arguments?.getInt("index") ?: 0
        mPresenter?.index = index
        val total = BigDataTransHelper.analysisList?.size ?: 0
        // An out-of-range index gives null data instead of throwing: with a list of 3 items, index
        // 3 fails 3 < 3 and yields null; a null list gives total 0 and also null.
        mPresenter?.mData = if (index < total) BigDataTransHelper.analysisList?.get(index) else null
        mPresenter?.mParams = BigDataTransHelper.analysisParams
        // The data request starts before the page URL is loaded; the page's pageInited callback
        // later calls the presenter's afterReq.
        mPresenter?.obtainAnalysisData()
        mWebViewProvider?.webView?.loadUrl(C4HTMLPath.analysis)
    }

    /**
     * 请求开始
     */
    override fun startReq() {
        // Clearing the provider's server-load state lets the retry listener see whether this new
        // request has delivered data.
        mWebViewProvider?.resetServerLoadState()
        statusView?.setLoading()
    }

    /**
     * 请求失败
     */
    override fun reqErr() {
        mWebViewProvider?.reqServerError()
        statusView?.setError()
        mFragCallBack?.loadError(index)
    }

    /**
     * 回调成功
     */
    override fun finalSuccess(isShowBottom:Boolean?, data: String?) {
        statusView?.setCorrect()
        // The whole data string is passed as the argument of the page's showHTML function; the
        // script result is ignored.
        val genJavaScript = GSWebViewProvider.genJavaScript("showHTML", data)
        mWebViewProvider?.webView?.evaluateJavascriptScriptCompat(genJavaScript) {}
        // The bottom bar is shown only for an explicit true; null or false hides it.
        requireView().findViewById<FrameLayout>(R.id.mBottomView)?.visibility =
            if (isShowBottom == true) View.VISIBLE else View.GONE
        mWebViewProvider?.webView?.setLayerType(View.LAYER_TYPE_NONE, null)
        mFragCallBack?.loadSuccess(index)
    }

    override fun getX5WebViewProvider(): X5WebViewProvider?{
        return mWebViewProvider
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v?.id == R.id.tv_analysis_reup){
            // The correction event is posted before the host is asked to close the page.
            EventBus.getDefault().post(EventAnalysisCorrect())
            mFragCallBack?.closePage()
        }
    }



    override fun onDestroyView() {
        // Overlay and web view are torn down and the container emptied before super, while
        // requireView still returns the view.
        statusView?.onDestroy()
        mWebViewProvider?.onDestroy()
        requireView().findViewById<FrameLayout>(R.id.fl_analysis_web_container)?.removeAllViews()


        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        mWebViewProvider?.onPause()
        LogUtils.d("${TAG}${index}_onPause()")
        // Media is stopped on every pause, the same as when the fragment stops being visible.
        stopMedia(index)
    }

    override fun onDestroy() {
        super.onDestroy()

    }


    /**
     * Only ERROR acts here; success is signalled through finalSuccess, and LOADING, COMPLETE and
     * null are ignored.
     */
    private val mWebStateCallback= object : X5WebViewProvider.WebStateCallback{
        override fun changeState(state: X5WebViewProvider.PageState?) {
            when(state){
                X5WebViewProvider.PageState.ERROR->{
                    statusView?.setError()
                    mFragCallBack?.loadError(index)
                }
                X5WebViewProvider.PageState.LOADING->{}
                X5WebViewProvider.PageState.COMPLETE->{}
                else->{}
            }
        }
    }

    private val mWebUIMethodsProvider = object : X5WebViewProvider.WebUIMethodsProvider{

        /**
         * 网页初始化完成
         */
        override fun pageInited() {
            mPresenter?.afterReq()
        }

        // Expects an object with a "key" string and a "data" object: {"key":"k","data":{"a":1}}
        // leads to collectClickEvent("k", "{\"a\":1}"). Bad JSON or a missing data object ends in
        // the catch and is only printed.
        override fun gsPerformance(json: String?) {
            try {
                val jsonObject = JSONObject.parseObject(json)
                val key = jsonObject.getString("key")
                val data = jsonObject.getJSONObject("data").toJSONString()
                // A blank or missing key sends nothing, and a host activity of another type is
                // skipped by the safe cast.
                if (!key.isNullOrBlank()) {
                    (activity as? com.brararel.base.BaseActivity)?.collectClickEvent(key, data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }


    /**
     * Both scripts are sent without waiting for a result; the index is used only in the log lines.
     */
    fun stopMedia(index: Int) {
        stopJsAllAudio(index)
        stopJsVideo(index)
    }

    private fun stopJsAllAudio(index: Int) {
        LogUtils.d("${TAG}_stopAudio index = $index")
        val genJavaScript = GSWebViewProvider.genJavaScript("stopAllAudio", "")
        mWebViewProvider?.webView?.evaluateJavascriptScriptCompat(genJavaScript) {}
    }

    private fun stopJsVideo(index: Int) {
        LogUtils.d("${TAG}_stopAudio index = $index")
        val genJavaScript = GSWebViewProvider.genJavaScript("pauseVideo", "")
        mWebViewProvider?.webView?.evaluateJavascriptScriptCompat(genJavaScript) {}
    }

    private fun showCustomView(
        view: View,
        customViewCallback: IX5WebChromeClient.CustomViewCallback
    ) {
        // A second show request while one is visible is answered by telling the engine at once
        // that its view is hidden.
        if (customView != null) {
            customViewCallback.onCustomViewHidden()
            return
        }

        // When the activity is gone nothing is added and no state is recorded, so the callback is
        // not kept.
        if (!(activity == null || activity?.isDestroyed == true || activity?.isFinishing == true)){

            // The cast assumes the window's decor view is a FrameLayout.
            val mDecorView = activity?.window?.decorView as FrameLayout
            fullscreenContainer = FullscreenHolder(mContext)
            fullscreenContainer?.addView(view, COVER_SCREEN_PARAMS)
            mDecorView.addView(fullscreenContainer, FrameLayout.LayoutParams(COVER_SCREEN_PARAMS))
            // With a visible frame whose bottom is 2200 px, the holder gets a height of 2200 px.
            val params = fullscreenContainer?.layoutParams
            val rect = Rect()
            fullscreenContainer?.getWindowVisibleDisplayFrame(rect)
            // The height is taken from the bottom of the visible display frame, and it is
            // applied after the container is already added to the decor view.
            params?.height = rect.bottom
            this.customView = view
            this.customViewCallback = customViewCallback
        }
    }

    class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {
        init {
            setBackgroundColor(ContextCompat.getColor(ctx, R.color.largeclasshomework_black))
        }

        /**
         * Returning true consumes every touch so it never reaches the views beneath the
         * full-screen holder.
         */
        override fun onTouchEvent(evt: MotionEvent): Boolean {
            return true
        }

    }

    private fun hideCustomView() {
        if (customView == null)
            return
        // When the activity is gone the holder and state are left as they are and the engine is
        // not notified.
        if (activity == null) return
        if (activity?.isDestroyed == true) return
        if (activity?.isFinishing == true) return
        val mDecorView = activity?.window?.decorView as FrameLayout
        mDecorView.removeView(fullscreenContainer)
        fullscreenContainer = null
        this.customView = null
        // The engine is notified after the holder is removed; the stored callback itself is not
        // cleared.
        this.customViewCallback?.onCustomViewHidden()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.d("${TAG}${index}_UserVisibleHint : ${if (isVisibleToUser) "可见" else "不可见"}")
        // Only hiding stops media; becoming visible again does not restart it.
        if (!isVisibleToUser) {
            stopMedia(index)
        }
    }
}
