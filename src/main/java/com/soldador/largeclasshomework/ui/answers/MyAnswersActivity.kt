/*
 * Shows the user's answers in an H5 page hosted by an X5WebViewProvider inside fl_web, with an
 * exception view in the same container for loading and error states. initData builds the views,
 * wires listeners, then loads the page URL and asks the presenter for data in parallel. The
 * presenter reports back through loadStart, loadError, loadEnd and finalSuccess. finalSuccess
 * hands the data string to the page's showHTML script. The page calls back through the UI methods
 * provider, changeAnswer and pageInited, which are forwarded to the presenter. Submitting is
 * bracketed by beforeSubmit and afterSubmit, and the presenter may then open the score or question
 * screens.
 */
package com.soldador.largeclasshomework.ui.answers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.base.constant.C4HTMLPath
import com.soldador.largeclasshomework.mvp.contract.MyAnswersContract
import com.soldador.largeclasshomework.mvp.model.helper.AnswerCacheHelper
import com.soldador.largeclasshomework.mvp.presenter.MyAnswersPresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.ui.questions.QuestionsActivity
import com.soldador.largeclasshomework.ui.score.ScoreActivity
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.soldador.largeclasshomework.view.OnlineLcExceptionView
import com.soldador.largeclasshomework.view.OnlineLcTitleBar
import com.soldador.largeclasshomework.view.webkit.GSWebViewProvider
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider
import org.greenrobot.eventbus.EventBus

/**
 * function: 通过 H5 展示答案页面
 */
class MyAnswersActivity : LcBaseActivity<MyAnswersPresenter>(), MyAnswersContract.View {

    /**
     * Created in initViews; every use goes through a safe call.
     */
    private var mWebViewProvider: X5WebViewProvider? = null

    /**
     * Inflated lazily from a ViewStub by initStubFolderView. afterSubmit reads it directly, so it
     * needs beforeSubmit to have run first.
     */
    private lateinit var mViewSubmit: View

    private var exceptionView: OnlineLcExceptionView? = null

    override fun providePresenter(): MyAnswersPresenter = MyAnswersPresenter(this)
    /** 提供资源文件id */
    override fun initView(savedInstanceState: Bundle?): Int = R.layout.largeclasshomework_activity_my_answers

    /** 初始化相应的数据 */
    override fun initData(savedInstanceState: Bundle?) {
        // The provider and exception view must exist before initListener binds callbacks to them,
        // and prepareData runs last so callbacks are ready before any load starts.
        initViews()
        initListener()

        prepareData()
    }

    private fun initViews() {

        mWebViewProvider = X5WebViewProvider(this)
        // Hardware rendering stays off while loading and is switched on only once data is shown in
        // finalSuccess.
        mWebViewProvider?.switchWebHardware(false)
        // 让WebView实际的容器fl_web持有WebView
        mWebViewProvider?.attachTo(findViewById(R.id.fl_web))

        // Both the inner view and the wrapper are made transparent, so the container background
        // shows through.
        mWebViewProvider?.webView?.getView()?.setBackgroundResource(android.R.color.transparent)
        mWebViewProvider?.webView?.setBackgroundResource(android.R.color.transparent)

        // 初始化一个异常页面，state控制返回什么样的异常页面
        exceptionView = OnlineLcExceptionView(this)
        exceptionView?.setBackgroundResource(R.drawable.largeclasshomework_bg_white_corners_top8)
        exceptionView?.setLoading()
        // Attached to the same container after the web view and starts in the loading state until
        // the presenter reports a result.
        exceptionView?.attachTo(findViewById(R.id.fl_web))
    }

    /** 初始化尾部的（提交中）view */
    private fun initStubFolderView() {
        // 可能多次调用，只inflate一次
        if (::mViewSubmit.isInitialized) return
        val vsFolder = findViewById<ViewStub>(R.id.stub_my_answers_submit_ing)
        mViewSubmit = vsFolder.inflate()
    }

    private fun initListener() {
        findViewById<OnlineLcTitleBar>(R.id.title_bar).setClickListener(object : OnlineLcTitleBar.OnTitleClickListener {
            override fun onLeftClicked(v: View?) { finish() }

            override fun onRightClicked(v: View?) {}
        })
        findViewById<TextView>(R.id.btn_answers_commit).setOnClickListener(this)

        // 绑定动作
        mWebViewProvider?.setUIMethodsProvider(mWebUIMethodsProvider)
        mWebViewProvider?.setWebStateCallback(mWebStateCallback)
        exceptionView?.setOnErrorClickListener(object : OnlineLcExceptionView.OnErrorClickListener {
            override fun onErrorClick() {
                // A retry always reloads the page, but fetches server data again only while the
                // server load has not succeeded.
                mWebViewProvider?.reloadOrNot()

                // 服务端数据还未加载成功时，重新请求数据
                if (mWebViewProvider != null && !mWebViewProvider!!.isServerLoaded()) {
                    mPresenter?.obtainData()
                }
            }
        })
    }

    /** 准备相应的数据 */
    private fun prepareData() {
        // Absent extras default to mode 1 and similar 0. Both are set on the presenter before
        // obtainData so the request uses them.
        val mode = intent.getIntExtra("mode", 1)
        mPresenter?.similar = intent.getIntExtra("similar", 0)
        mPresenter?.mode = mode
        // The page load and the data request run concurrently; pageInited later tells the
        // presenter the page is ready.
        mWebViewProvider?.webView?.loadUrl(C4HTMLPath.answers)

        mPresenter?.obtainData()
    }

    override fun getX5WebViewProvider(): X5WebViewProvider? = mWebViewProvider

    override fun getAct(): Activity = this

    override fun loadStart() {
        // Clears the server-loaded flag, so a retry during this request will re-fetch until
        // loadEnd marks success.
        mWebViewProvider?.resetServerLoadState()
        exceptionView?.setLoading()
    }

    override fun loadError() {
        mWebViewProvider?.reqServerError()
        exceptionView?.setError()
    }

    override fun loadEnd() {
        mWebViewProvider?.reqServerSuccess()
    }

    override fun finalSuccess(data: String?) {
        exceptionView?.setCorrect()
        mWebViewProvider?.switchWebHardware(true)
        // genJavaScript builds a call to the page's showHTML function with data as its argument;
        // the script's return value is ignored.
        mWebViewProvider?.webView?.evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("showHTML", data)) { }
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
        mWebViewProvider?.onDestroy()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** 跳转到对应的题目修改答案 */
    override fun toModAnswer(qId: Long, oldMode: Int, similar: Int) {
        val intent = Intent(this, QuestionsActivity::class.java).apply {
            putExtra("qId", qId)
            // The paper id comes from LCSpConfig, not from this activity's intent extras.
            putExtra("paperId", LCSpConfig.paperId)
            putExtra("similar", similar)
        }
        startActivity(intent)

    }

    override fun showHomeworkChangedDialog(newHomeworkId: String?) {
        AnswerCacheHelper.showClearSaveAnswersDialog(this, newHomeworkId)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.btn_answers_commit -> {
                mPresenter?.submit()
                // The click is reported under event id XSD_409 with the current page data, after
                // the submit request is issued.
                collectClickEvent("XSD_409", ReportUtil.genPageData())
            }
        }
    }

    override fun beforeSubmit() {
        // Inflates the submitting overlay on first use, then shows it and disables the button so
        // repeated taps cannot start another submit.
        initStubFolderView()
        mViewSubmit.visibility = View.VISIBLE

        findViewById<TextView>(R.id.btn_answers_commit)?.isEnabled = false
    }

    override fun afterSubmit() {
        // Hides the overlay and re-enables the button, whatever the submit outcome.
        mViewSubmit.visibility = View.GONE
        findViewById<TextView>(R.id.btn_answers_commit)?.isEnabled = true

    }

    override fun openScore(similar: Int) {
        val intent = Intent(applicationContext, ScoreActivity::class.java)
        intent.putExtra("action", "homework")
        intent.putExtra("paperId", LCSpConfig.paperId)
        intent.putExtra("similar", similar)
        startActivity(intent)
    }

    /** 自杀 */
    override fun killMyself() {
        finish()
    }

    private val mWebUIMethodsProvider = object : X5WebViewProvider.WebUIMethodsProvider {
        /** 切换答案 */
        override fun changeAnswer(index: Int) {
            // The page's index is passed to the presenter unchanged.
            mPresenter?.changeAnswer(index)
        }

        /** 页面初始化完毕 */
        override fun pageInited() {
            LogUtils.i()
            // Tells the presenter the page is ready to receive data.
            mPresenter?.afterLoaded()
        }
    }

    private val mWebStateCallback = object : X5WebViewProvider.WebStateCallback {
        override fun changeState(state: X5WebViewProvider.PageState?) {
            // Only an ERROR page state changes the UI. The loading display is driven by loadStart
            // instead of by page state.
            when (state) {
                X5WebViewProvider.PageState.ERROR -> exceptionView?.setError()
                X5WebViewProvider.PageState.LOADING -> {}
                else -> {}
            }
        }
    }
}
