/*
 * Shows one homework correction question, takes the student's new answer and submits it, then
 * moves on according to the result. The web page picked by the intent type starts loading in
 * getSingleHomework while the question is fetched from the correction endpoint, and whichever
 * finishes second draws the question: the response handler checks isWebviewLoadFinish and
 * onWebviewPageLoadFinish checks mCorrectBean. Answers come back through changeMyAnswerData, and
 * submit sends them only after that has run for the current question. The submit result then opens
 * the wrong-answer dialog, opens the gold dialog and closes the screen, or fetches another
 * question by raising mIndexPosition. Keyboard callbacks from the system and from the in-page
 * subject keyboard show or hide the bottom bar, and picked images are uploaded one at a time with
 * the cached token.
 */
package com.soldador.homework.activity.correct

import android.app.Activity
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.soldador.homework.R
import com.soldador.homework.HomeworkApi
import com.soldador.homework.activity.view.EnglishTopicAnswerView
import com.soldador.homework.activity.view.HomeworkDragLayout
import com.soldador.homework.base.BaseHomeWorkActivity
import com.soldador.homework.entity.CallBackBean
import com.soldador.homework.entity.correct.AnswerBean
import com.soldador.homework.entity.correct.CorrectBean
import com.soldador.homework.entity.correct.CorrectHomeWorkBean
import com.soldador.homework.entity.correct.SubmitCorrectHomeWorkBean
import com.soldador.homework.event.HomeworkEventType
import com.soldador.homework.inter.JSCallBack
import com.soldador.homework.utils.HomeWorkQuestionUtils
import com.soldador.homework.utils.HomeWorkQuestionUtils.Companion.CLOZE_CODE
import com.soldador.homework.utils.HomeWorkQuestionUtils.Companion.CONNECTION_CODE
import com.soldador.homework.utils.HomeWorkQuestionUtils.Companion.SELECTION_CODE
import com.soldador.homework.utils.HomeWorkQuestionUtils.Companion.SENTENCES_CODE
import com.soldador.homework.view.HomeWorkWebview
import com.google.gson.JsonArray
import com.solvadex.base.event.EventBean
import com.solvadex.base.inject.GSAnnotation
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.AndroidBug5497Workaround2
import com.solvadex.utils.GSSoftKeyboardManager
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.utils.error.ErrorView
import com.solvadex.utils.upload.Upload
import com.dalnora.log.GSLogUtil
import com.dalnora.util.Util
import com.brararel.base.STBaseConstants
import com.brararel.bean.TokenBean
import com.brararel.util.SchemeDispatcher
import com.lzy.okgo.model.Response
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.api.widget.Widget

import java.io.IOException

import kotlinx.android.synthetic.main.homework_activity_homework_correct.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity implements the soft keyboard listener so that onKeyboardShow and onKeyboardHide
 * fire for the system keyboard. EventBus subscriptions carry page keyboard changes and close or
 * refresh requests from other screens.
 */
@GSAnnotation(pageId = "as407")
class HomeWorkCorrectActivity : BaseHomeWorkActivity(),
        GSSoftKeyboardManager.OnSoftKeyboardShowOrHideListener {
    /**
     * Sent as "index" in every correction request. It starts at 0 and is raised before each
     * refetch (status 2, "继续订正", refresh event), so the next request asks for the following
     * position.
     */
    private var mIndexPosition: Int = 0
    /**
     * Null while a question is loading, and submit returns at once while it is null. Its myAnswer
     * list is emptied on load and replaced by changeMyAnswerData.
     */
    private var mCorrectBean: CorrectBean? = null

    /**
     * Upload token, cached after the first successful getToken. Once it is set, getToken reports
     * success without a request, and nothing here clears it.
     */
    private var mToken: String? = null

    /**
     * Keeps the upload progress dialog from being reopened by each recursive upLoad call in one
     * chain. It is cleared when the chain finishes, an upload fails, or the token request fails.
     */
    private var isUploading = false

    private var mClassId = ""
    private var mLessonId = ""
    private var mTopicId = ""
    private var mLessonTitle = ""
    private var mNum = ""
    /**
     * Sent as "childIndex" in the correction request.
     */
    private var mQuestionIndex = 0
    /**
     * Intent-provided question type. It selects the HTML page and web view in getSingleHomework
     * and decides which ids go into the submit payload. It is distinct from mCorrectBean.type,
     * which comes from the server.
     */
    private var type = 0
    /**
     * Only used in the submit payload for SENTENCES_CODE questions.
     */
    private var childContentId = ""
    /**
     * Set once the drag layout ViewStub is inflated, and stays null for the single-page types.
     */
    private var dragLayout: HomeworkDragLayout? = null
    /**
     * Set once its ViewStub is inflated. Single-page types render here, and only this view
     * receives system keyboard status.
     */
    private var wwViewSingle: HomeWorkWebview? = null
    /**
     * Looked up again on every access, so it is null whenever no view with this id is in the
     * current hierarchy.
     */
    private val wwView: HomeWorkWebview? get() = findViewById(R.id.wwView)
    private val etaView: EnglishTopicAnswerView? get() = findViewById(R.id.etaView)
    /**
     * Time of the last page keyboard show. onKeyboardHide uses it to keep the bottom bar hidden
     * when the system keyboard closes within 1000 ms of the page keyboard opening.
     */
    private var subjectKeyboardShowTime = 0L
    /**
     * Reset on every fetch and set by onWebviewPageLoadFinish. The response handler draws the
     * question only if this is already true.
     */
    private var isWebviewLoadFinish = false
    /**
     * Cleared at the start of each submit and set only in the successful submit response, so
     * notifyEvent posts nothing for any other path.
     */
    private var isSubmit = false
    /**
     * Holds -1 after each question loads and becomes 1 in changeMyAnswerData. submit sends nothing
     * unless it is 1, so a freshly loaded question cannot be submitted before the page reports an
     * answer.
     */
    var mCurrentModifyDateIndex = -1

    /**
     * 最后一道题
     */
    private var isLast = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.homework_activity_homework_correct)
        // Registered before initData so events posted while the question loads are received;
        // onDestroy unregisters.
        EventBus.getDefault().register(this)
        getIntentData()
        initData()
    }

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun initView() {
        super.initView()
        // On pads the confirm button is stretched to the full parent width.
        if (isPad) {
            val params = btnConfirm.layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            btnConfirm.layoutParams = params
        }

        // The error view's retry callback, set in initListener, reruns initData.
        evError.register(llContent)
        initListener()

        tvFeedBack.visibility = View.GONE
    }

    /**
     * Every extra is read as a string. questionIndex and type go through toInt, so a non-numeric
     * value throws NumberFormatException, and a missing value becomes 0.
     */
    private fun getIntentData() {
        intent.apply {
            mClassId = getStringExtra("classId") ?: ""
            mLessonId = getStringExtra("lessonId") ?: ""
            mTopicId = getStringExtra("topicId") ?: ""
            // isLast is true only for the exact string "1"; a missing extra or any other value
            // gives false.
            isLast = "1" == getStringExtra("isLast") ?: ""
            mLessonTitle = getStringExtra("lessonTitle") ?: ""
            mNum = getStringExtra("num") ?: ""
            mQuestionIndex = (getStringExtra("questionIndex") ?: "0").toInt()
            // The qualified receiver is needed because inside intent.apply a bare `type` resolves
            // to Intent.getType().
            this@HomeWorkCorrectActivity.type = (getStringExtra("type") ?: "0").toInt()
            childContentId = getStringExtra("childContentId") ?: ""
        }
    }

    /**
     * Retrying from the error view calls initData again, which reuses a cached token and refetches
     * the question at the current mIndexPosition.
     */
    private fun initListener() {
        AndroidBug5497Workaround2.build(this, this)
        ivLeft.setOnClickListener(this)
        tvFeedBack.setOnClickListener(this)
        btnConfirm.setOnClickListener(this)
        evError.setClickCallBackListener(object : ErrorView.OnClickCallBackListener {
            override fun onClick(status: ErrorView.ERROR, v: View) {
                initData()
            }
        })
    }

    /**
     * getToken is called without a listener, so it only warms the token cache and is not awaited
     * before the question request.
     */
    private fun initData() {
        getToken()
        getSingleHomework()
    }

    /**
     * Clears the previous question, disables confirm, starts loading the page for the current
     * type, and requests the question data in parallel. Page loading and the network call can
     * finish in either order.
     */
    private fun getSingleHomework() {
        mCorrectBean = null
        btnConfirm.isEnabled = false
        isWebviewLoadFinish = false
        // Every type below 6 shares one generic page. The four named codes each get their own
        // page, and every other type uses the drag layout with wwView plus the English answer
        // view.
        if (type < 6) {
            showSingeWebView()
            wwViewSingle?.loadData(this, "newZuoye.html")
        } else if (type == SELECTION_CODE) {
            showSingeWebView()
            wwViewSingle?.loadData(this, "selection/index.html")
        } else if (type == CLOZE_CODE) {
            showSingeWebView()
            wwViewSingle?.loadData(this, "cloze/index.html")
        } else if (type == CONNECTION_CODE) {
            showSingeWebView()
            wwViewSingle?.loadData(this, "connection/index.html")
        } else if (type == SENTENCES_CODE) {
            showSingeWebView()
            wwViewSingle?.loadData(this, "sentences/index.html")
        } else {
            // A ViewStub loses its parent after inflation, so this check inflates only once and
            // later calls reuse the existing dragLayout.
            if (vsDragLayout != null && vsDragLayout.parent != null) {
                val inflate = vsDragLayout.inflate()
                dragLayout = inflate.findViewById(R.id.dragLayout)
            }
            dragLayout?.setBottomViewVisible(true)
            etaView?.addEnglishListener(this)
            wwView?.loadData(this, "contentHtml.html")
        }
        showLoadingProgressDialog()
        val map = HashMap<String, String>()
        map["lessonId"] = mLessonId
        // Example: after two results with status 2 and no other refetch, this sends "2".
        map["index"] = mIndexPosition.toString()
        map["classId"] = mClassId
        map["topicId"] = mTopicId
        map["studentId"] = STBaseConstants.userId
        map["childIndex"] = mQuestionIndex.toString()
        GSRequest.startRequest(HomeworkApi.homeworkCorrection, map,
                                object : GSJsonCallback<CorrectBean>() {
                                    override fun onResponseSuccess(response: Response<*>?,
                                            code: Int,
                                            result: GSHttpResponse<CorrectBean>) {
                                        dismissLoadingProgressDialog()
                                        // A missing body shows the network error state and leaves
                                        // mCorrectBean null, so submit stays a no-op.
                                        if (result.body == null) {
                                            evError.netError()
                                            return
                                        }
                                        mCorrectBean = result.body
                                        if (mCorrectBean == null) {
                                            evError.unContentError()
                                            return
                                        }
                                        mCorrectBean?.apply {
                                            // original true shows "原题订正", false shows "相似题订正".
                                            tvTitle.text =
                                                    if (original) "原题订正" else "相似题订正"

                                            evError.normalError()
                                            // A new empty answer list means submitting before the
                                            // page reports anything hits the "答案不能为空" toast.
                                            myAnswer = ArrayList()

                                            // Draws only when the page has already loaded;
                                            // otherwise onWebviewPageLoadFinish draws later.
                                            // Confirm is enabled only after drawing.
                                            if (isWebviewLoadFinish && !isFinishing) {
                                                // When checkType(type) holds, the bean goes to the
                                                // single-question page. Otherwise the first child
                                                // question gets the parent's topic type and keyboard
                                                // flags before it reaches wwView and the English
                                                // answer view.
                                                if (HomeWorkQuestionUtils.checkType(this@HomeWorkCorrectActivity.type)) {
                                                    wwViewSingle?.invoke("showHTML",
                                                                         this,
                                                                         1)
                                                } else {
                                                    // These four blocks copy topicType into type and
                                                    // childTopicType, and copy the parent's
                                                    // useCustomKeyboard and chineseMathKeyboard onto
                                                    // child 0; a null list or null first child leaves it
                                                    // alone.
                                                    if (childQuestions != null && childQuestions?.getOrNull(
                                                                    0) != null) {
                                                        childQuestions!![0]!!.type =
                                                                childQuestions?.get(
                                                                        0)?.topicType ?: 0
                                                    }
                                                    if (childQuestions != null && childQuestions?.getOrNull(
                                                                    0) != null) {
                                                        childQuestions!![0]!!.childTopicType =
                                                                childQuestions?.get(
                                                                        0)?.topicType ?: 0
                                                    }
                                                    if (childQuestions != null && childQuestions?.getOrNull(
                                                                    0) != null) {
                                                        childQuestions!![0]!!.useCustomKeyboard =
                                                                useCustomKeyboard
                                                    }
                                                    if (childQuestions != null && childQuestions?.getOrNull(
                                                                    0) != null) {
                                                        childQuestions!![0]!!.chineseMathKeyboard =
                                                                chineseMathKeyboard
                                                    }
                                                    wwView?.invoke("showHTML", this, 1)
                                                    etaView?.showEnglishTopicAnswer(childQuestions,
                                                                                    supportFragmentManager)
                                                }
                                                btnConfirm.isEnabled = true
                                            }
                                            // Any answer reported for the previous question no
                                            // longer counts toward submit.
                                            mCurrentModifyDateIndex = -1
                                        }
                                    }

                                    override fun onResponseError(response: Response<*>?,
                                            code: Int,
                                            message: String?) {
                                        // On failure the loading dialog closes, the error view
                                        // shows, and the server message is toasted; confirm stays
                                        // disabled.
                                        dismissLoadingProgressDialog()
                                        evError.netError()
                                        ToastUtil.showToast("$message")
                                    }
                                })
    }

    /**
     * Inflates the single web view stub only once; later calls keep the existing wwViewSingle.
     */
    private fun showSingeWebView() {
        if (vsWwViewSingle != null && vsWwViewSingle.parent != null) {
            val inflate = vsWwViewSingle.inflate()
            wwViewSingle = inflate.findViewById(R.id.wwViewSingle)
        }
    }

    /**
     * With a cached token the listener succeeds synchronously. Otherwise a request is made, and
     * only a non-null body with a non-empty token counts as success. Calls made before the first
     * response each start their own request.
     */
    private fun getToken(onTokenListener: OnTokenListener? = null) {
        if (mToken != null) {
            onTokenListener?.onTokenSuccess()
            return
        }
        val map = HashMap<String, String>()
        map["studentId"] = STBaseConstants.userId
        map["classId"] = mClassId
        map["lessonId"] = mLessonId
        GSRequest.startRequest(HomeworkApi.getToken, map,
                                object : GSJsonCallback<TokenBean>() {
                                    override fun onResponseSuccess(response: Response<*>?,
                                            code: Int,
                                            result: GSHttpResponse<TokenBean>) {
                                        if (result.body != null && !TextUtils.isEmpty(
                                                        result.body.token)) {
                                            mToken = result.body.token
                                            onTokenListener?.onTokenSuccess()
                                        } else {
                                            onTokenListener?.onTokenFail()
                                        }
                                    }

                                    override fun onResponseError(response: Response<*>?,
                                            code: Int,
                                            message: String?) {
                                        onTokenListener?.onTokenFail()
                                    }
                                })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // The photo buttons run the camera or album action and then close selectPic; cancel only
        // closes it.
        when (v?.id) {
            R.id.ivLeft -> finish()
            R.id.btnConfirm -> submit()
            R.id.btn_take_photo -> {
                openCamera()
                selectPic.dismiss()
            }
            R.id.btn_pick_photo -> {
                openAlbum()
                selectPic.dismiss()
            }
            R.id.btn_cancel -> selectPic.dismiss()
            else -> {
            }
        }
    }

    /**
     * 提交
     */
    private fun submit() {
        if (mCorrectBean == null) {
            return
        }
        // Reset so that notifyEvent stays silent unless this submit's response succeeds.
        isSubmit = false
        // An empty list is rejected with a toast, but a null list passes this check.
        if (mCorrectBean?.myAnswer != null && mCorrectBean?.myAnswer?.size == 0) {
            ToastUtil.showToast("答案不能为空")
            return
        }
        // Without an answer reported since the last load, submit returns silently and confirm
        // stays enabled.
        if (1 == mCurrentModifyDateIndex) {
            btnConfirm.isEnabled = false
            showLoadingProgressDialog()
            // childContentId starts empty and is overwritten only for types 6, 7, 11 and
            // SENTENCES_CODE.
            val homeWorkItem: SubmitCorrectHomeWorkBean =
                    SubmitCorrectHomeWorkBean().apply {
                        topicId = mTopicId
                        studentId = STBaseConstants.userId
                        lessonId = mLessonId
                        original = mCorrectBean?.original ?: false
                        last = isLast
                        classId = mClassId
                        topicType = type.toString()
                        childContentId = ""
                    }

            // Server type 4 or 5, or questionType 2, sends each answer's key; everything else
            // sends contentText. Example: a type 4 question with two uploaded images sends two
            // answers, each holding url[0] from its upload.
            val answers = ArrayList<AnswerBean>()
            val mAnswerBean: List<CallBackBean>? = mCorrectBean?.myAnswer
            if (mAnswerBean != null) {
                val size = mAnswerBean.size
                for (i in 0 until size) {
                    val answerBean = AnswerBean()
                    when {
                        mCorrectBean?.type == 4 -> {
                            answerBean.contentText = mAnswerBean[i].key
                        }
                        mCorrectBean?.type == 5 -> {
                            answerBean.contentText = mAnswerBean[i].key
                        }
                        mCorrectBean?.questionType == 2 -> {
                            answerBean.contentText = mAnswerBean[i].key
                        }
                        else -> {
                            answerBean.contentText = mAnswerBean[i].contentText
                        }
                    }
                    answers.add(answerBean)
                }
            }
            // This branches on the intent type, not the server type. Types 6, 7 and 11 also send
            // the first child question's childContentId when children exist.
            if (type == 6 || type == 7 || type == 11) {
                homeWorkItem.questionId = "${mCorrectBean?.questionId}"
                if (mCorrectBean?.childQuestions?.isNotEmpty() == true) {
                    homeWorkItem.childContentId =
                            mCorrectBean?.childQuestions?.get(0)?.childContentId ?: ""
                }
            } else if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5) {
                homeWorkItem.questionId = "${mCorrectBean?.questionId}"
            } else if (type == SENTENCES_CODE) {
                homeWorkItem.questionId = "${mCorrectBean?.questionId}"
                homeWorkItem.childContentId = childContentId
            } else if (type == SELECTION_CODE || type == CLOZE_CODE || type == CONNECTION_CODE) {
                answers.clear()
                mAnswerBean?.let {
                    it.forEach {
                        val answerBean = AnswerBean().apply {
                            childContentId = it.childContentId
                            contentText = it.contentText
                        }
                        answers.add(answerBean)
                    }
                }
            }

            homeWorkItem.answers = answers
            val map = HashMap<String, String>()
            // The whole payload travels as one JSON string under the single form key "params".
            var itemJson = JSON.toJSONString(homeWorkItem)
            map["params"] = itemJson
            LogUtil.d(JSON.toJSONString(map))
            // The same condition that chose key over contentText also picks the endpoint and how
            // the result is handled.
            val isSingleCopy = 4 == mCorrectBean?.type || 5 == mCorrectBean?.type ||
                    2 == mCorrectBean?.questionType
            val url = if (isSingleCopy) {
                HomeworkApi.submitSingleCheckHomework
            } else {
                HomeworkApi.correctionSubmitPK
            }
            GSRequest.startRequest(url, map,
                                    object :
                                            GSJsonCallback<CorrectHomeWorkBean>() {
                                        override fun onResponseSuccess(
                                                response: Response<*>?,
                                                code: Int,
                                                result: GSHttpResponse<CorrectHomeWorkBean>) {
                                            // Responses arriving after the activity started
                                            // finishing are ignored, so no dialog is opened on a
                                            // dead window.
                                            if (isFinishing || isDestroyed) {
                                                return
                                            }
                                            // Must be set before notifyEvent, which returns early
                                            // while it is false.
                                            isSubmit = true
                                            btnConfirm.isEnabled = true
                                            dismissLoadingProgressDialog()
                                            // Called on every successful response before the body
                                            // is checked.
                                            showResponseErrorMessage(result)
                                            if (result.body == null) {
                                                GSLogUtil.collectPerformanceLog("1", mUrl,
                                                                                mResponse)
                                                return
                                            }
                                            val correctResultBean: CorrectHomeWorkBean =
                                                    result.body ?: return
                                            // Single-copy submits are always treated as status 1:
                                            // the event for status 1 is posted, and the gold
                                            // dialog closes the screen.
                                            if (isSingleCopy) {
                                                notifyEvent(1)
                                                showGold(correctResultBean, true)
                                            } else {
                                                notifyEvent(correctResultBean.status)
                                                // Status 0 opens the wrong-answer dialog. Status 1
                                                // shows gold and then finishes. Status 2 loads
                                                // another question, shows gold without finishing and
                                                // toasts tipMsg. Other statuses only reach
                                                // notifyEvent.
                                                when (correctResultBean.status) {
                                                    0 -> {
                                                        errorSubmit()
                                                    }
                                                    1 -> {
                                                        showGold(correctResultBean, true)
                                                    }
                                                    2 -> {
                                                        // Raised before the fetch so the request carries the
                                                        // next index.
                                                        mIndexPosition++
                                                        getSingleHomework()
                                                        showGold(correctResultBean, false)
                                                        Toast.makeText(this@HomeWorkCorrectActivity,
                                                                       correctResultBean.tipMsg,
                                                                       Toast.LENGTH_LONG).show()
                                                    }
                                                }
                                            }
                                        }

                                        override fun onResponseError(response: Response<*>?,
                                                code: Int,
                                                message: String?) {
                                            dismissLoadingProgressDialog()
                                            btnConfirm.isEnabled = true
                                            ToastUtil.showToast("$message")
                                        }
                                    })
        }
    }

    /**
     * Plays the wrong-answer sound and offers two choices. "继续订正" loads the next index. "查看解析"
     * closes the screen for an original question, or opens the single-question analysis page with
     * the current answers.
     */
    private fun errorSubmit() {
        play(doWrong)
        DialogUtil.getInstance().create(this, R.layout.back_dialog).show(object : AbsAdapter() {
            override fun bindListener(onClickListener: View.OnClickListener) {
                bindText(R.id.tvTips, "啊哦，很遗憾答错了～")
                bindText(R.id.tvCancel, "继续订正")
                bindText(R.id.tvConfirm, "查看解析")
                bindListener(onClickListener, R.id.tvCancel)
                bindListener(onClickListener, R.id.tvConfirm)
            }

            override fun onClick(v: View, dialog: DialogUtil) {
                super.onClick(v, dialog)
                when (v.id) {
                    R.id.tvCancel -> {
                        collectClickEvent("XSD_634")
                        dialog.dismiss()
                        mIndexPosition++
                        getSingleHomework()
                    }
                    R.id.tvConfirm -> {
                        collectClickEvent("XSD_635")
                        dialog.dismiss()
                        if (mCorrectBean?.original == true) {
                            finish()
                        } else {
                            // Gson's JsonArray.toString gives JSON text, for example ["a","b"] for
                            // two answers.
                            val answerArray = JsonArray()
                            mCorrectBean?.apply {
                                myAnswer?.forEach { callBackBean ->
                                    answerArray.add(callBackBean.contentText)
                                }
                            }
                            // The question id is passed as the topicId argument of the analysis
                            // link.
                            goParsingSingleActivity(mLessonId, mClassId,
                                                        "${mCorrectBean?.questionId}",
                                                        answerArray.toString())
                        }
                    }
                    else -> {
                    }
                }
            }
        })
    }

    private fun goParsingSingleActivity(lessonId: String,
            classId: String,
            topicId: String,
            answers: String) {
        // The answers argument is already a JSON array string and is URL-encoded before it is
        // inserted into the query.
        val url = String.format(
                "axx://parsingSingleHomework?lessonId=%s&classId=%s&topicId=%s&answers=%s",
                lessonId,
                classId,
                topicId,
                Uri.encode(answers))
        // SchemeDispatcher opens the page for the built scheme link.
        SchemeDispatcher.jumpPage(this, url)
    }

    /**
     * 金币界面
     */
    private fun showGold(correctHomeWorkBean: CorrectHomeWorkBean, isFinish: Boolean) {
        // Plays the correct sound and shows the gold amount. The dialog is dismissed through the
        // DialogUtil singleton after 1500 ms, and onDismiss finishes the screen when isFinish is
        // true.
        play("app_student_do_right")
        DialogUtil.getInstance().create(this, R.layout.homework_activity_score, true, true)
                .show(object : AbsAdapter() {
                    override fun bindListener(onClickListener: View.OnClickListener) {
                        bindText(R.id.tvGold, "  金币+${correctHomeWorkBean.gold}")
                        // Dismisses whatever dialog the DialogUtil singleton holds after 1500 ms.
                        mHandler.postDelayed({
                                                 DialogUtil.getInstance().dismiss()
                                             }, 1500)
                    }

                    override fun onDismiss() {
                        super.onDismiss()
                        if (isFinish) {
                            if (isLast) {
                                // On the last question EventBean(18) is posted before finishing.
                                EventBus.getDefault().post(EventBean(18))
                            }
                            finish()
                        }
                    }
                })
    }

    /**
     * Maps a submit status to an EventBus event: 0 and 2 post what 3, 1 posts what 9, and any
     * other status posts nothing. It does nothing unless isSubmit was set by a successful
     * response.
     */
    fun notifyEvent(status: Int) {
        if (!isSubmit) {
            return
        }
        when (status) {
            0 -> {
                //订正不成功 通知
                EventBus.getDefault().post(EventBean(3))
            }
            1 -> {
                EventBus.getDefault().post(EventBean(9))
            }
            2 -> EventBus.getDefault().post(EventBean(3))
        }
    }

    /**
     * Tells the single page the system keyboard is up ("1"), hides the bottom bar, limits dragging
     * and closes the page keyboard so the two don't overlap.
     */
    override fun onKeyboardShow() {
        webviewInvokeCallbackSystemKeyBoardStatus("1")
        ll_bottom_control.visibility = View.GONE
        val screenWidth = Util.getScreenWidth(applicationContext)
        // Example: a 1080-pixel-wide screen gives 1080 * 322 / 375 = 927 in integer arithmetic; a
        // null width falls back to 1080.
        val bottomLimit = (screenWidth ?: 1080) * 322 / 375 //底部可拖动距离

        if (!HomeWorkQuestionUtils.checkType(type)) {
            dragLayout?.setBottomLimit(bottomLimit, ll_bottom_control.height)
        }
        closeSubjectKeyboard()
    }

    /**
     * Blurs page inputs, reports "0", then after 150 ms restores the bottom bar and drag limit. It
     * skips that if the page keyboard opened within the last 1000 ms; for example, a hide 400 ms
     * after the page keyboard opened leaves the bar hidden.
     */
    override fun onKeyboardHide() {
        if (HomeWorkQuestionUtils.checkType(type)) {
            wwViewSingle?.invoke("blurAllInput")
        } else {
            wwView?.invoke("blurAllInput")
        }
        webviewInvokeCallbackSystemKeyBoardStatus("0")
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                if (System.currentTimeMillis() - subjectKeyboardShowTime > 1000) {
                    ll_bottom_control.visibility = View.VISIBLE
                    if (!HomeWorkQuestionUtils.checkType(type)) {
                        dragLayout?.setBottomLimit(0, ll_bottom_control.height)
                    }
                }
            }
        }, 150)
        // Moving focus to the confirm button takes it away from the web view inputs.
        btnConfirm.requestFocus()
        btnConfirm.requestFocusFromTouch()
    }

    /**
     * Reached through EventBus what 22 from the page keyboard. It records the time checked by
     * onKeyboardHide and applies the same hiding and drag limit as the system keyboard.
     */
    private fun onSubjectKeyboardShow() {
        LogUtil.e("onSubjectKeyboardShow")
        subjectKeyboardShowTime = System.currentTimeMillis()
        ll_bottom_control.visibility = View.GONE

        val screenWidth = Util.getScreenWidth(applicationContext)
        val bottomLimit = (screenWidth ?: 1080) * 322 / 375 //底部可拖动距离

        if (!HomeWorkQuestionUtils.checkType(type)) {
            dragLayout?.setBottomLimit(bottomLimit, ll_bottom_control.height)
        }
    }

    /**
     * Reached through what 23. It matches onKeyboardHide except that it always restores the bar
     * after 150 ms and sends no status to the page.
     */
    private fun onSubjectKeyboardHide() {
        LogUtil.e("onSubjectKeyboardHide")
        if (HomeWorkQuestionUtils.checkType(type)) {
            wwViewSingle?.invoke("blurAllInput")
        } else {
            wwView?.invoke("blurAllInput")
        }
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                ll_bottom_control.visibility = View.VISIBLE
                if (!HomeWorkQuestionUtils.checkType(type)) {
                    dragLayout?.setBottomLimit(0, ll_bottom_control.height)
                }
            }
        }, 150)
        btnConfirm.requestFocus()
        btnConfirm.requestFocusFromTouch()
    }

    /**
     * Receives the page's current answers, replaces the bean's list and marks the question as
     * answered so submit will send it. A null mCorrectBean drops the data but still sets the
     * marker.
     */
    override fun changeMyAnswerData(data: ArrayList<CallBackBean>) {
        super.changeMyAnswerData(data)
        LogUtil.v(JSON.toJSONString(data))
        mCorrectBean?.myAnswer = data
        mCurrentModifyDateIndex = 1
    }

    /**
     * On what 16 the screen posts what 9 and closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onParsingToCorrectToZipingSuccessEvent(event: EventBean) {
        if (16 == event.what) {
            LogUtil.w(TAG + "解析页去订正页 单题目自评正确")
            EventBus.getDefault().post(EventBean(9))
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKeyBoardEvent(event: EventBean) {
        LogUtil.w("收到键盘状态改变事件")
        // what 22 means the page keyboard opened, and 23 means it closed.
        if (22 == event.what) {
            onSubjectKeyboardShow()
        } else if (23 == event.what) {
            onSubjectKeyboardHide()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseCorrectEvent(event: EventBean) {
        if (HomeworkEventType.CLOSE_CORRECT == event.what) {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCorrectEvent(event: EventBean) {
        // Loads the next index, the same way status 2 does.
        if (HomeworkEventType.REFRESH_CORRECT == event.what) {
            mIndexPosition++
            getSingleHomework()
        }
    }

    /**
     * Only wwViewSingle receives the system keyboard status, so the drag layout path gets no such
     * call.
     */
    private fun webviewInvokeCallbackSystemKeyBoardStatus(status: String) {
        if (!isFinishing && wwViewSingle != null) {
            wwViewSingle?.let {
                wwViewSingle?.invoke("CallbackSystemKeyBoardStatus", status)
            }
        }
    }

    /**
     * The close call is delayed 150 ms on wwView and does nothing when wwView is null.
     */
    private fun closeSubjectKeyboard() {
        wwView?.postDelayed({
                                LogUtil.e("closeSubjectKeyboard")
                                wwView?.invoke("closeSubjectKeyboard")
                            }, 150)
    }

    /**
     * Counterpart of the response handler. If the bean already arrived it sets the title and draws
     * the question, applying the same child-question preparation; otherwise the response handler
     * draws later.
     */
    override fun onWebviewPageLoadFinish() {
        isWebviewLoadFinish = true
        if (mCorrectBean != null) {
            tvTitle.text = if (mCorrectBean?.original == true) "原题订正" else "相似题订正"

            if (isFinishing) {
                return
            }
            if (HomeWorkQuestionUtils.checkType(type)) {
                wwViewSingle?.invoke("showHTML", mCorrectBean, 1)
            } else {
                // 英语单独处理
                mCorrectBean?.apply {
                    childQuestions?.getOrNull(0)?.let {
                        it.type = it.topicType ?: 0
                        it.childTopicType = it.topicType ?: 0
                        it.useCustomKeyboard = useCustomKeyboard
                        it.chineseMathKeyboard = chineseMathKeyboard
                    }
                }
                wwView?.invoke("showHTML", mCorrectBean, 1)
                etaView?.showEnglishTopicAnswer(mCorrectBean?.childQuestions, supportFragmentManager)
            }
            btnConfirm.isEnabled = true
        }
    }

    /**
     * Lets the user pick at most 3 images minus the answers already held; with one answer, 2 more
     * can be picked, and the camera entry is turned off. The chosen paths replace mPathList,
     * mIndex restarts at 0, and the upload chain begins.
     */
    override fun showAlbum() {
        super.showAlbum()
        val correctBean = mCorrectBean
        Album.image(mContext as Activity)
                .multipleChoice()
                .columnCount(3)
                .selectCount(3 - (correctBean?.myAnswer?.size ?: 0))
                .camera(false)
                .widget(
                        Widget.newDarkBuilder(mContext)
                                .statusBarColor(ContextCompat.getColor(this,
                                                                       R.color.homework_color_1ED278)).toolBarColor(
                                        ContextCompat.getColor(this,
                                                               R.color.homework_color_1ED278)).mediaItemCheckSelector(
                                        Color.WHITE, ContextCompat.getColor(this,
                                                                            R.color.homework_color_1ED278)).bucketItemCheckSelector(
                                        Color.WHITE, ContextCompat.getColor(this,
                                                                            R.color.homework_color_1ED278)).title(
                                        "图库").build()).onResult(object : Action<ArrayList<AlbumFile>> {
                    override fun onAction(result: ArrayList<AlbumFile>) {
                        mPathList.clear()
                        mIndex = 0
                        for (i in result.indices) {
                            try {
                                LogUtil.e("path" + result[i].path)
                                mPathList.add(result[i].path)
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                        upLoad()
                    }
                })
                .onCancel {

                }
                .start()
    }

    /**
     * Uploads mPathList[mIndex] and passes the result to the page as "showSelectPic", with url[0]
     * as key and url[1] as contentText. It then calls itself for the next index. Example: 3 paths
     * run three uploads in order, and the progress dialog opens once and closes after the third.
     */
    override fun upLoad() {
        super.upLoad()
        if (!isUploading) {
            isUploading = true
            showUploadLoadingProgress("图片上传中...")
        }
        getToken(object : OnTokenListener {
            override fun onTokenSuccess() {
                // The size is captured before the upload, so the chain stops after the paths
                // present at that moment.
                val size = mPathList.size
                val token = mToken ?: return
                Upload.upload(0, token, mPathList[mIndex], true, false,
                               object : Upload.UploadListener {
                                   override fun uploadSuccess(vararg url: String) {
                                       LogUtil.w("上传成功" + url[1])
                                       if (isFinishing) {
                                           return
                                       }
                                       val niceImgBean = CallBackBean()
                                       niceImgBean.contentText = url[1]
                                       niceImgBean.key = url[0]
                                       (mJSCallBack as JSCallBack).invoke("showSelectPic", niceImgBean)
                                       if (mIndex + 1 < size) {
                                           mIndex++
                                           upLoad()
                                       } else {
                                           DialogUtil.getInstance().dismiss()
                                           isUploading = false
                                       }
                                   }

                                   // A failed upload ends the chain, and the remaining paths are
                                   // not tried.
                                   override fun uploadError() {
                                       LogUtil.w("上传失败")
                                       DialogUtil.getInstance().dismiss()
                                       isUploading = false
                                   }
                               })
            }

            override fun onTokenFail() {
                DialogUtil.getInstance().dismiss()
                isUploading = false
            }

        })
    }

    /**
     * Unregisters from EventBus, then detaches and destroys each web view that exists, catching
     * exceptions thrown by destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        wwView?.let {
            (it.parent as ViewGroup).removeView(it)
            it.removeAllViews()
            try {
                it.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        wwViewSingle?.let {
            //这部分主要是在退出时把webview从界面上移除去
            (wwViewSingle?.parent as ViewGroup).removeView(wwViewSingle)
            wwViewSingle?.removeAllViews()
            try {
                wwViewSingle?.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
