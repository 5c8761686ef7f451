/*
 * Shows a homework score page inside an X5 web view and links it to native screens. initData
 * builds the web view, wires listeners, copies intent extras into LCSpConfig and the presenter,
 * starts the server request, loads one of two HTML pages and sets the title. The presenter then
 * reports back through startReq, reqError and finalSuccess, and finalSuccess pushes the result
 * into the page with an "initData" JavaScript call. Script on the page calls back through
 * mWebUIMethodsProvider to open analysis, similar questions or the similar review. Resume, pause
 * and destroy are forwarded to the web view provider.
 */
package com.soldador.largeclasshomework.ui.score

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.LogUtils
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.base.constant.C4HTMLPath
import com.soldador.largeclasshomework.mvp.contract.ScoreContract
import com.soldador.largeclasshomework.mvp.presenter.ScorePresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.ui.analysis.AnalysisActivity
import com.soldador.largeclasshomework.ui.questions.QuestionsActivity
import com.soldador.largeclasshomework.ui.similar.activity.SimilarReviewActivity
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.soldador.largeclasshomework.view.OnlineLcExceptionView
import com.soldador.largeclasshomework.view.OnlineLcTitleBar
import com.soldador.largeclasshomework.view.webkit.GSWebViewProvider
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider
import com.tencent.smtt.sdk.ValueCallback
import kotlinx.android.synthetic.main.largeclasshomework_activity_score.*

/**
 * Desc:作业成绩页
 */
class ScoreActivity : LcBaseActivity<ScorePresenter>(), View.OnClickListener, ScoreContract.View {
    // Created in initWebView; every use goes through safe calls, so anything run before
    // initWebView is silently skipped.
    private var mWebViewProvider: X5WebViewProvider? = null

    // Only ERROR changes the UI by switching the status view to its error state; LOADING and
    // COMPLETE are just logged, and a null state is ignored.
    private val mWebStateCallback: X5WebViewProvider.WebStateCallback = object : X5WebViewProvider.WebStateCallback {
        override fun changeState(state: X5WebViewProvider.PageState?) {
            if (null != state) {
                when (state) {
                    X5WebViewProvider.PageState.ERROR -> {
                        status_view?.setError()
                        LogUtils.d(TAG, " web_load ,, ERROR")
                    }
                    X5WebViewProvider.PageState.LOADING -> {
                        LogUtils.d(TAG, " web_load ,, LOADING")
                    }
                    X5WebViewProvider.PageState.COMPLETE -> {
                        LogUtils.d(TAG, " web_load ,, COMPLETE")
                    }
                    else -> {

                    }
                }
            }
        }
    }

    // Entry points called by the page: analysis requests carry the page's JSON to the presenter,
    // and pageInited tells the presenter through afterRequest.
    private val mWebUIMethodsProvider: X5WebViewProvider.WebUIMethodsProvider = object : X5WebViewProvider.WebUIMethodsProvider {
        override fun openAnalysis(json: String?) {
            mPresenter?.doOpenAnalysis(json)
        }

        override fun pageInited() {
            LogUtils.d(TAG, " web_load ,, pageInited()")
            mPresenter?.afterRequest()
        }

        override fun doSimilarQuestions() {
            openSimilar()
        }

        override fun toSimilarPreview() {
            openReview()
        }
    }

    override fun providePresenter(): ScorePresenter = ScorePresenter(this)

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.largeclasshomework_activity_score

    override fun initData(savedInstanceState: Bundle?) {
        // initWebView must come before prepareData, because prepareData loads the URL through
        // mWebViewProvider.
        initWebView()
        initListener()
        prepareData()
        setTitleText()
    }

    private fun initWebView() {
        mWebViewProvider = X5WebViewProvider(this)
        mWebViewProvider?.setUIMethodsProvider(mWebUIMethodsProvider)
        // Hardware rendering stays off from here until finalSuccess switches it on after the data
        // has been injected.
        mWebViewProvider?.switchWebHardware(false)
        mWebViewProvider?.setWebStateCallback(mWebStateCallback)
        mWebViewProvider?.attachTo(fl_score_web_container)
        // Both the inner view and the web view get transparent backgrounds, so the activity
        // background shows behind the page.
        mWebViewProvider?.webView?.view?.setBackgroundResource(android.R.color.transparent)
        mWebViewProvider?.webView?.setBackgroundResource(android.R.color.transparent)
    }

    private fun initListener() {
        title_bar.run {
            setClickListener(object : OnlineLcTitleBar.OnTitleClickListener {
                override fun onRightClicked(v: View?) {

                }

                override fun onLeftClicked(v: View?) {
                    exitPage()
                }
            })
        }
        btn_view_all_analysis.setOnClickListener(this)
        btn_correct_wrong.setOnClickListener(this)
        // Retry first lets the provider decide whether to reload, then fetches again only while
        // isServerLoaded is false.
        status_view?.setOnErrorClickListener(object : OnlineLcExceptionView.OnErrorClickListener {
            override fun onErrorClick() {
                mWebViewProvider?.reloadOrNot()
                if (mWebViewProvider?.isServerLoaded == false) {
                    mPresenter?.obtainDataFromServer()
                }
            }
        })
    }

    private fun prepareData() {
        handleIntentData()

        // isSimilar is checked after handleIntentData has set similar, so the choice of page
        // follows the intent.
        mPresenter?.obtainDataFromServer()
        if (mPresenter?.isSimilar() == true) {
            mWebViewProvider?.webView?.loadUrl(C4HTMLPath.similarDetail)
        } else {
            mWebViewProvider?.webView?.loadUrl(C4HTMLPath.result)
        }
    }
    private fun handleIntentData() {
        intent.run {
            if (hasExtra("courseId"))
                LCSpConfig.courseId = getStringExtra("courseId") ?: ""
            if (hasExtra("diyLessonId"))
                LCSpConfig.DIYLessonId = getStringExtra("diyLessonId") ?: ""
            if (hasExtra("userId"))
                LCSpConfig.gsId = getStringExtra("userId") ?: ""
            // Unlike the three fields above, which keep their earlier global values when an extra
            // is absent, paperId is always overwritten and becomes "" with no extra.
            LCSpConfig.paperId = if (hasExtra("paperId")) getStringExtra("paperId") ?: "" else ""

            // The action is passed even when the extra is absent, in which case it is null.
            mPresenter?.handleAction(getStringExtra("action"))
            if (hasExtra("similar")) {
                // similar changes only when the extra is present; getIntExtra falls back to 0 if
                // it has another type.
                mPresenter?.similar = getIntExtra("similar", 0)
            }
        }
    }

    private fun setTitleText() {
        val title = if (mPresenter?.isSimilar() == true) "相似题" else resources?.getString(R.string.largeclasshomework_score_title) ?: ""
        title_bar?.setTitleText(title)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // Opened from the button with no JSON, unlike the page callback, which forwards the
            // page's JSON.
            R.id.btn_view_all_analysis -> mPresenter?.doOpenAnalysis()
            R.id.btn_correct_wrong -> mPresenter?.doCorrectReject()
        }
    }

    private fun openReview() {
        startActivity(Intent(this, SimilarReviewActivity::class.java))
    }

    // Opens the question screen in mode 2 with similar = 1, using the ids stored in LCSpConfig.
    private fun openSimilar() {
        val intent = Intent(this, QuestionsActivity::class.java)
        intent.putExtra("courseId", LCSpConfig.courseId)
        intent.putExtra("diyLessonId", LCSpConfig.DIYLessonId)
        intent.putExtra("paperId", LCSpConfig.paperId)
        intent.putExtra("mode", 2)
        intent.putExtra("similar", 1)
        startActivity(intent)
    }

    private fun handleBottomUI(isOverDue: Boolean?, isCanCorrect: Boolean) {
        // A null isOverDue counts as overdue. For example, (null, true) hides the bottom bar,
        // while (false, true) shows the bar and both buttons.
        val dueStatus = isOverDue ?: true
        ll_score_bottom?.visibility = if (dueStatus) View.GONE else View.VISIBLE
        // The analysis button is always made visible, but it still cannot be seen while its bar is
        // GONE.
        btn_view_all_analysis.visibility = View.VISIBLE
        btn_correct_wrong.visibility = if (isCanCorrect) View.VISIBLE else View.GONE
    }

    override fun openAnalysisPage(startIndex: Int) {
        val intent = Intent(this, AnalysisActivity::class.java)
        intent.putExtra("index", startIndex)
        intent.putExtra("similar", mPresenter?.similar ?: 0)
        startActivity(intent)
        collectClickEvent("XSD_410", ReportUtil.genPageData())
    }

    // An empty array does nothing. Otherwise the question screen opens in mode 2 with the ids
    // under "data" and no "similar" extra.
    override fun correctOrRejectOrBoth(ids: LongArray) {
        when {
            ids.isEmpty() -> return
            else -> {
                val intent = Intent(this, QuestionsActivity::class.java)
                intent.putExtra("courseId", LCSpConfig.courseId)
                intent.putExtra("diyLessonId", LCSpConfig.DIYLessonId)
                intent.putExtra("paperId", LCSpConfig.paperId)
                intent.putExtra("mode", 2)
                intent.putExtra("data", ids)
                startActivity(intent)
                collectClickEvent("XSD_411", ReportUtil.genPageData())
            }
        }
    }

    // Lets the presenter reach the web view through the contract.
    override fun getX5WebViewProvider(): X5WebViewProvider? {
        return mWebViewProvider
    }

    // Resets the provider's server-load flag, which the error retry checks, and hides the bottom
    // bar and correction button until the result arrives.
    override fun startReq() {
        mWebViewProvider?.resetServerLoadState()
        status_view?.setLoading()
        handleBottomUI(true, false)
    }

    override fun reqError() {
        // Records the failure on the provider before the error view is shown.
        mWebViewProvider?.reqServerError()
        status_view?.setError()
    }

    override fun finalSuccess(isOverDue: Boolean?, isCanCorrect: Boolean, data: String?) {
        // The bottom UI and status are updated before the data reaches the page; the script's
        // return value is ignored.
        handleBottomUI(isOverDue, isCanCorrect)
        status_view?.setCorrect()
        val inputParam = GSWebViewProvider.genJavaScript("initData", data)
        mWebViewProvider?.webView?.evaluateJavascriptScriptCompat(inputParam, object : ValueCallback<String> {
            override fun onReceiveValue(value: String?) {

            }
        })
        mWebViewProvider?.switchWebHardware(true)
    }

    override fun showLoading() {
        super.showLoading()
    }

    override fun hideLoading() {
        super.hideLoading()
    }

    override fun showMessage(msg: String) {
        super.showMessage(msg)
    }

    private fun exitPage() {
        finish()
    }

    override fun onResume() {
        super.onResume()
        mWebViewProvider?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mWebViewProvider?.onPause()
    }

    override fun onDestroy() {
        // The status view and the provider are released before super.onDestroy.
        status_view.onDestroy()
        mWebViewProvider?.onDestroy()
        super.onDestroy()
    }
}
