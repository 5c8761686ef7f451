/*
 * Shows the similar-question analysis for a single topic. On create it reads ids and the learner's
 * answers from the intent, starts loading a local HTML page into the web view and requests the
 * analysis for the topic id at the same time. Whichever of the two finishes second pushes the bean
 * into the page through the web view's "showHTML" call. The flag isWebviewLoadFinish and the field
 * mHomeWorkParsingBean decide which one that is, so the order of network reply and page load does
 * not matter. The chrome client moves full-screen video into a holder on the window's decor view
 * and back again. Confirm and back post different EventBus events before finishing, and feedback
 * asks for storage permission before opening a web feedback page.
 */
package com.soldador.homework.activity.parsing

import android.Manifest
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.soldador.homework.HomeworkApi
import com.soldador.homework.R
import com.soldador.homework.base.BaseHomeWorkActivity
import com.soldador.homework.entity.parsing.HomeWorkParsingBean
import com.soldador.homework.event.HomeworkEventType
import com.soldador.homework.inter.IHtmlClickListener
import com.soldador.homework.inter.JSCallBack
import com.soldador.homework.view.HomeWorkWebview
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solvadex.InitBaseLib
import com.solvadex.base.event.EventBean
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.AndroidBug5497Workaround2
import com.solvadex.utils.GSSoftKeyboardManager
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.error.ErrorView
import com.brararel.activity.ZoomImageActivity
import com.brararel.util.SystemUtil
import com.lzy.okgo.model.Response
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Serves as the activity, as the page's HTML click listener and as the soft-keyboard listener, so
 * web view, keyboard and button events all land in this one object.
 */
class HomeWorkParsingSingleActivity: BaseHomeWorkActivity(), IHtmlClickListener, GSSoftKeyboardManager.OnSoftKeyboardShowOrHideListener{

    /**
     * Holder added to the decor view while a video plays full screen; it is null whenever nothing
     * is full screen.
     */
    private var fullscreenContainer: FrameLayout? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var customView: View? = null
    /**
     * Both -1 values are MATCH_PARENT, so the full-screen holder and the video inside it fill the
     * decor view in both directions.
     */
    private val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(-1, -1)

    private var mHomeWorkParsingBean: HomeWorkParsingBean? = null

    private var type = 0
    /**
     * Set only once the HTML page reports it has loaded; before that, showHTML must not be called
     * from the response callback.
     */
    private var isWebviewLoadFinish = false
    private var mClassId:String = ""
    private var mLessonId:String = ""
    private var mTopicId:String = ""
    /**
     * Raw JSON array string of the learner's answers, decoded into the bean's myAnswers once the
     * response arrives.
     */
    private var mAnswers:String = ""

    override fun setStatusBar() {
        setStatusBar(resources.getColor(R.color.homework_color_F8FAFD), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.homework_activity_homework_parsing_single)
        // getIntentData has to run before initData, because the request reads mTopicId and the
        // response reads mAnswers.
        getIntentData()
        initData()
    }

    private fun getIntentData(){
        mClassId = intent.getStringExtra("classId") ?: ""
        mLessonId = intent.getStringExtra("lessonId") ?: ""
        mTopicId = intent.getStringExtra("topicId") ?: ""
        mAnswers = intent.getStringExtra("answers") ?: ""
        // A missing "type" extra falls back to 0, but a non-numeric value makes toInt throw
        // NumberFormatException and crash onCreate.
        type = (intent.getStringExtra("type") ?: "0").toInt()
    }

    override fun initView() {
        // On tablets the confirm button is stretched to the full width of its parent.
        if (isPad()) {
            var layoutParams = findViewById<Button>(R.id.btnConfirm).layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            findViewById<Button>(R.id.btnConfirm).layoutParams = layoutParams
        }
        // The error view is bound to llContent; netError, unContentError and normalError later
        // switch between the error screen and the content.
        findViewById<ErrorView>(R.id.evError).register(findViewById(R.id.llContent))
        initListener()

        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = getString(R.string.homework_text_similar_analysis)
    }

    private fun initListener(){
        AndroidBug5497Workaround2.build(this, this)
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        findViewById<TextView>(R.id.tvFeedBack).setOnClickListener(this)
        findViewById<Button>(R.id.btnConfirm).setOnClickListener(this)
        // Retrying from the error screen reruns initData, which reloads the page and sends the
        // request again.
        findViewById<ErrorView>(R.id.evError).setClickCallBackListener(object :
            ErrorView.OnClickCallBackListener {
            override fun onClick(status: ErrorView.ERROR, view: View) {
                initData()
            }
        })
    }

    private fun initData(){
        getParsingSingleData()
    }

    private fun getParsingSingleData(){
        // The page load starts before the request so both run in parallel; the two are joined in
        // the response callback and in onWebviewPageLoadFinish.
        initWebView()
        showLoadingProgressDialog()
        var param:MutableMap<String, String> = HashMap()
        param["topicId"] = mTopicId
        GSRequest.startRequest(HomeworkApi.similarAnalysis, param, object : GSJsonCallback<HomeWorkParsingBean>(){
            override fun onResponseSuccess(
                response: Response<*>?,
                code: Int,
                result: GSHttpResponse<HomeWorkParsingBean?>?
            ) {
                dismissLoadingProgressDialog()
                // A reply without a body is shown as a network error rather than as empty content.
                if(result?.body == null){
                    findViewById<ErrorView>(R.id.evError).netError()
                    return
                }
                mHomeWorkParsingBean = result.body
                if(mHomeWorkParsingBean == null){
                    findViewById<ErrorView>(R.id.evError).unContentError()
                    return
                }
                val homeWorkParsingBean = mHomeWorkParsingBean
                homeWorkParsingBean?.let {
                    // Clears any error screen left from an earlier failed attempt before the
                    // content is shown.
                    findViewById<ErrorView>(R.id.evError).normalError()
                    // parentType and parentTopicId are copied from the bean's own type and topicId
                    // values.
                    it.parentType = it.type
                    it.parentTopicId = it.topicId
                    // Gson decodes the answers extra as a list of strings; an empty extra yields
                    // null rather than an empty list, and malformed JSON throws
                    // JsonSyntaxException.
                    it.myAnswers = Gson().fromJson(mAnswers, object : TypeToken<List<String?>?>() {
                    }.type)
                    // If the page is still loading, nothing is sent here; onWebviewPageLoadFinish
                    // sends the stored bean once loading ends.
                    if (isWebviewLoadFinish) {
                        it.let {
                            if (findViewById<HomeWorkWebview>(R.id.wwView) != null) {
                                findViewById<HomeWorkWebview>(R.id.wwView).invoke("showHTML", it, 2)
                            }
                        }
                    }
                }
            }

            override fun onResponseError(
                response: Response<*>?,
                code: Int,
                message: String?
            ) {
                dismissLoadingProgressDialog()
                findViewById<ErrorView>(R.id.evError).netError()
                // The message goes through a string template, so a null message is shown as the
                // text "null".
                ToastUtil.showToast("$message")
            }
        })
    }

    private fun initWebView(){
        findViewById<HomeWorkWebview>(R.id.wwView).webChromeClient = object : WebChromeClient() {
            // An empty match-parent frame stands in for the loading indicator the web view shows
            // while a video starts.
            override fun getVideoLoadingProgressView(): View? {
                val frameLayout = FrameLayout(mContext)
                frameLayout.layoutParams =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                return frameLayout
            }

            override fun onShowCustomView(
                view: View,
                callback: CustomViewCallback
            ) {
                showCustomView(view, callback)
            }

            override fun onHideCustomView() {
                hideCustomView()
            }
        }
        // Completion of this page load comes back through onWebviewPageLoadFinish.
        findViewById<HomeWorkWebview>(R.id.wwView).loadData(this,"newCorrection.html" )
    }

    /**
     * 全屏播放配置
     */
    private fun showCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        // Nothing is attached to a window that is already going away.
        if (isDestroyed || isFinishing) return

        // The cast assumes the window's decor view is a FrameLayout; any other type throws
        // ClassCastException.
        val decor: FrameLayout = window.decorView as FrameLayout
        fullscreenContainer = HomeWorkParsingFragment.FullscreenHolder(mContext)
        fullscreenContainer?.addView(view, COVER_SCREEN_PARAMS)
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS)
        val layoutParams = fullscreenContainer?.layoutParams
        // The holder's height is limited to the bottom edge of the visible display frame, so the
        // video covers only the visible part of the window.
        layoutParams?.height = Rect().apply {
            fullscreenContainer?.getWindowVisibleDisplayFrame(this)
        }.bottom

        // Keeping the view and callback lets a second show request be refused and lets
        // hideCustomView undo this one.
        customView = view
        customViewCallback = callback
    }

    /**
     * 结束全屏播放
     */
    private fun hideCustomView() {
        // Hiding is a no-op when no video is full screen, so repeated hide calls are harmless.
        if (customView == null) return
        if (isDestroyed || isFinishing) return
        val decor: FrameLayout = window?.decorView as FrameLayout
        decor.removeView(fullscreenContainer)
        fullscreenContainer = null
        customView = null
        // The player is told it was hidden only after the holder has left the decor view.
        customViewCallback?.onCustomViewHidden()
        findViewById<HomeWorkWebview>(R.id.wwView).visibility = View.VISIBLE
    }

    override fun onKeyboardShow() {
        // The bottom button bar is hidden while the keyboard is up.
        findViewById<LinearLayout>(R.id.ll_bottom_control).visibility = View.GONE
    }

    override fun onKeyboardHide() {
        // Inputs inside the page lose focus first; the bottom bar comes back 150 ms later rather
        // than at once.
        findViewById<HomeWorkWebview>(R.id.wwView).invoke("blurAllInput")
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                findViewById<LinearLayout>(R.id.ll_bottom_control).visibility = View.VISIBLE
            }
        }, 150)
        // Moving focus to the confirm button keeps the page's inputs from holding focus after the
        // keyboard closes.
        findViewById<Button>(R.id.btnConfirm).requestFocus()
        findViewById<Button>(R.id.btnConfirm).requestFocusFromTouch()
    }

    override fun onClick(v: View?) {
        // The base class handles the click first; then the view id selects the page action.
        super.onClick(v)
        when (v?.id) {
            R.id.ivLeft -> exitPage()
            R.id.tvFeedBack -> feedBack()
            R.id.btnConfirm -> confirmClick()
        }
    }

    /**
     * Write-storage permission is requested, with dialogs that explain why it is needed or send
     * the user to settings when the request was refused for good.
     */
    private fun feedBack() {
        PermissionX.init(this)
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList ->
                scope.showRequestReasonDialog(
                    deniedList,
                    "为了正常使用软件，需要申请访问手机内存权限",
                    "同意",
                    "取消"
                )
            }
            .onForwardToSettings { scope, deniedList ->
                scope.showForwardToSettingsDialog(
                    deniedList,
                    "你需要在“设置”中手动开启必要的权限",
                    "去开启",
                    "取消"
                )
            }
            .request(object : RequestCallback {
                override fun onResult(
                    allGranted: Boolean,
                    grantedList: MutableList<String>,
                    deniedList: MutableList<String>
                ) {
                    if (allGranted) {
                        // Feedback needs the loaded bean for topicIndex, so before the response
                        // arrives only a toast is shown.
                        if (mHomeWorkParsingBean == null) {
                            ToastUtil.showToast("数据异常,请稍后再试")
                            return
                        }
                        collectClickEvent("as_clk_exercise_wrong")
                        gsCapture()
                        val jsonObject: JSONObject = JSONObject()
                        jsonObject.put("type", "5")
                        jsonObject.put("classId", mClassId)
                        jsonObject.put("lessonId", mLessonId)
                        jsonObject.put("topicId", mTopicId)
                        jsonObject.put("topicIndex", mHomeWorkParsingBean?.standQuestionIndex)
                        // The target URL is the configured H5 server base followed by
                        // "feedback.web.js", and the page parameters wrap the JSON object built
                        // above.
                        SystemUtil.gotoWebPage(
                            this@HomeWorkParsingSingleActivity,
                            InitBaseLib.getInstance().configManager.getH5ServerUrl() + "feedback.web.js",
                            SystemUtil.generateDefautJsonStr(
                                jsonObject,
                                "feedback.web.js"
                            )
                        )
                    } else {
                        Toast.makeText(
                            this@HomeWorkParsingSingleActivity,
                            "未开启内存权限",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
    }

    /**
     * Confirm posts REFRESH_CORRECT, while the back arrow in exitPage posts CLOSE_CORRECT; both
     * close the page afterwards.
     */
    private fun confirmClick(){
        collectClickEvent("XSD_630")
        EventBus.getDefault().post(EventBean(HomeworkEventType.REFRESH_CORRECT))
        finish()
    }

    private fun exitPage(){
        EventBus.getDefault().post(EventBean(HomeworkEventType.CLOSE_CORRECT))
        finish()
    }

    /**
     * The web view is detached from its parent before teardown, and the try block keeps an
     * exception from destroy from escaping onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (findViewById<HomeWorkWebview>(R.id.wwView) != null) {
            (findViewById<HomeWorkWebview>(R.id.wwView).parent as ViewGroup).removeView(
                findViewById<HomeWorkWebview>(R.id.wwView)
            )
            findViewById<HomeWorkWebview>(R.id.wwView).removeAllViews()
            try {
                findViewById<HomeWorkWebview>(R.id.wwView).destroy()
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }
    }


    /**
     * When the response arrived first, the stored bean is sent now; otherwise the response
     * callback sends it, because this flag is now set.
     */
    override fun onWebviewPageLoadFinish() {
        isWebviewLoadFinish = true
        val homeWorkParsingBean = mHomeWorkParsingBean
        if (homeWorkParsingBean != null) {
            if (findViewById<HomeWorkWebview>(R.id.wwView) != null) {
                findViewById<HomeWorkWebview>(R.id.wwView).invoke("showHTML", homeWorkParsingBean, 2)
            }

        }
    }

    override fun onJudgmentClick(jsCallback: JSCallBack?, vararg args: Any?) {

    }

    override fun onCompletionClick(jsCallback: JSCallBack?, vararg args: Any?) {
    }

    override fun onChoiceQuestionClick(jsCallback: JSCallBack?, vararg args: Any?) {
    }

    override fun onSubjectiveClick(jsCallback: JSCallBack?, vararg args: Any?) {
    }

    override fun onSelectPicClick(jsCallback: JSCallBack?, vararg args: Any?) {
    }

    /**
     * Opens ZoomImageActivity with the tapped image URL under the "data" extra.
     */
    override fun onShowBigImage(jsCallback: JSCallBack?, imageUrl: String?) {
        val intent = Intent(baseContext, ZoomImageActivity::class.java)
        intent.putExtra("data", imageUrl)
        startActivity(intent)
    }

    override fun onVoiceCommentsChange(jsCallback: JSCallBack?, vararg args: Any?) {

    }

    override fun onShowBigImageWithState(
        jsCallback: JSCallBack?,
        answerResult: Int?,
        imgUrl: String?
    ) {
    }
}
