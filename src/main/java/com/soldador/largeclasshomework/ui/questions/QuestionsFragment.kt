/*
 * Shows one homework question: a web view renders the question page, and a split layout holding a
 * view pager shows its sub-questions. When the base fragment triggers lazy(), the fragment builds
 * the web view and a loading/error overlay, attaches its listeners, then starts the presenter's
 * detail request and the page load together. The presenter reports back through startReq, reqErr,
 * reqDetailSuccess and finalSuccess, and finalSuccess pushes the data into the page. The page
 * calls back through the UI-methods provider for keyboard, photo, answer and blank-click events.
 * Sub-question answers flow from the pager to the presenter and the page. The host context must
 * implement QuestionFragCallBack, which supplies the answer cache, heights and permission checks.
 */
package com.soldador.largeclasshomework.ui.questions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.base.constant.LCommen
import com.soldador.largeclasshomework.base.constant.C4HTMLPath
import com.soldador.largeclasshomework.mvp.contract.QuestionDetailContract
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import com.soldador.largeclasshomework.mvp.model.entity.AnswerParsing
import com.soldador.largeclasshomework.mvp.model.entity.EnBlankReadEntity
import com.soldador.largeclasshomework.mvp.model.helper.AnswerCacheHelper
import com.soldador.largeclasshomework.mvp.model.helper.BigDataTransHelper
import com.soldador.largeclasshomework.mvp.presenter.QuestionDetailPresenter
import com.soldador.largeclasshomework.ui.questions.adapter.BlankReadPagerAdapter
import com.soldador.largeclasshomework.ui.questions.adapter.ReadBlankAdapter
import com.soldador.largeclasshomework.ui.zoom.PreviewDelActivity
import com.soldador.largeclasshomework.util.AlertAbsAdapter
import com.soldador.largeclasshomework.util.AlertDialogUtil
import com.soldador.largeclasshomework.view.OnlineLcExceptionView
import com.soldador.largeclasshomework.view.OnlineLcSplitLayout
import com.soldador.largeclasshomework.view.webkit.GSWebViewProvider
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider
import com.brararel.view.viewpager.NoScrollViewPager
import com.tencent.smtt.sdk.ValueCallback

class QuestionsFragment : BaseQuestionsFragment<QuestionDetailPresenter>(), QuestionDetailContract.View {
    private val TAG = "QuestionsFragment_ "

    private var exceptionView: OnlineLcExceptionView? = null
    /**
     * Created in iniView during lazy() and null before that, so every use goes through a safe
     * call.
     */
    private var mWebViewProvider: X5WebViewProvider? = null
    /**
     * Both supertypes provide these members, so Kotlin needs an explicit override, and
     * super<QuestionDetailContract.View> picks the interface's implementation over the base
     * fragment's.
     */
    override fun hideLoading() {
        super<QuestionDetailContract.View>.hideLoading()
    }

    override fun killMyself() {
        super<QuestionDetailContract.View>.killMyself()
    }

    override fun launchActivity(intent: Intent) {
        super<QuestionDetailContract.View>.launchActivity(intent)
    }

    override fun showLoading() {
        super<QuestionDetailContract.View>.showLoading()
    }

    override fun showMessage(msg: String) {
        super<QuestionDetailContract.View>.showMessage(msg)
    }

    /**
     * Bridge from the page's JavaScript to native code: each callback maps to a layout change, a
     * presenter call or a dialog.
     */
    private val mWebUIMethodsProvider = object : X5WebViewProvider.WebUIMethodsProvider {
        // The page's keyboard is opening, so the split panel is disabled at full height.
        override fun showSubjectKeyBoard() {
            hideBottomAndSetSplitHeight()
        }

        override fun hideSubjectKeyBoard() {
            showBottomAndSetSplitHeight()
        }

        // Tells the presenter the page has finished initialising.
        override fun pageInited() {
            mPresenter?.afterReq()
        }

        override fun gsCallBack(json: String) {
            onAnswerChosen(json)
        }

        override fun takePhoto() {
            showPicChooseDialog()
        }

        override fun previewMultiImg(json: String) {
            mPresenter?.previewAndMod(json)
        }

        override fun clickblank(data: String) {
            LogUtils.dTag(TAG, " clicked en blank data = $data")
            try {
                val jsonObj = JSON.parseObject(data)
                // questionIndex from the page is 1-based, as are the indexes sent back by
                // saveSubAnswer and notify4WebSubQuestionSelected; subtracting 1 gives the pager
                // position, so 3 opens page 2.
                val questionIndex = jsonObj.getIntValue("questionIndex")
                showSub(questionIndex - 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun showSelfEvaluation() {
            hideBottomAndSetSplitHeight()
        }

        override fun hideSelfEvaluation(data: String) {
            showBottomAndSetSplitHeight()
            try {
                val jsonObj = JSON.parseObject(data)
                val judgeResult = jsonObj.getIntValue("judgeResult")
                // A judgeResult of -1 leaves the presenter untouched. Any other value is stored
                // and the images are refreshed with the boolean flag, and that includes the 0 that
                // getIntValue returns for a missing key.
                if (judgeResult != -1) {
                    mPresenter?.mJudgeResult = judgeResult
                    mPresenter?.updateSubjectImagesData(true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private val mWebStateCallback = object : X5WebViewProvider.WebStateCallback {
        // Only ERROR is acted on. It switches the overlay to its error state, and tapping that
        // state retries (see initListener).
        override fun changeState(state: X5WebViewProvider.PageState?) {
            state?.let {
                when (it) {
                    X5WebViewProvider.PageState.ERROR -> {
                        exceptionView?.setError()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun providePresenter() = QuestionDetailPresenter(this)

    private var mFragCallBack: QuestionFragCallBack? = null

    /**
     * This question's position among its siblings, read from the arguments and reported to the
     * host on success and failure.
     */
    private var index = 0

    companion object {
        private const val KEY_ID = "key.qId"

        private const val KEY_INDEX = "key.index"

        private const val KEY_COUNT = "key.count"

        private const val KEY_MODE = "key.mode"

        /**
         * Values travel in the arguments Bundle, which the framework restores when it re-creates
         * the fragment. The id is stored as a string to match the presenter's String field, and
         * index and count default to 0.
         */
        fun instance(questionId: Long, mQuestionIndex: Int = 0, mQuestionCount: Int = 0, mode: Int): QuestionsFragment {
            val fragment = QuestionsFragment()
            val bundle = Bundle().apply {
                putInt(KEY_COUNT, mQuestionCount)
                putInt(KEY_INDEX, mQuestionIndex)
                putInt(KEY_MODE, mode)
                putString(KEY_ID, questionId.toString())
            }
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.largeclasshomework_fragment_home_work, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Null arguments become an empty bundle, and each key is checked, so an absent key leaves
        // the presenter's default in place.
        val bundle = arguments ?: Bundle()

        if (bundle.containsKey(KEY_ID)) {
            mPresenter?.mQuestionId = bundle.getString(KEY_ID) ?: ""
        }

        if (bundle.containsKey(KEY_INDEX)) {
            index = bundle.getInt(KEY_INDEX)
            mPresenter?.mIndex = index
        }

        if (bundle.containsKey(KEY_COUNT)) {
            mPresenter?.mQuestionCount = bundle.getInt(KEY_COUNT)
        }

        if (bundle.containsKey(KEY_MODE)) {
            mPresenter?.mQuestionMode = bundle.getInt(KEY_MODE)
        }

        // Relies on onAttach having stored the host callback. A null callback gives the presenter
        // a null cache and false for isSimilar.
        mPresenter?.setAnswerCache(mFragCallBack?.obtainAnswerCache())
        mPresenter?.isSimilar = mFragCallBack?.isSimilar() ?: false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when the host context does not implement QuestionFragCallBack; the later uses
        // still keep safe calls.
        mFragCallBack = context as? QuestionFragCallBack
        if (mFragCallBack == null) {
            throw IllegalArgumentException(context.toString() + " must implement QuestionsFragment.QuestionFragCallBack interface")
        }
    }

    override fun onResume() {
        super.onResume()
        mWebViewProvider?.onResume()
    }

    /**
     * Order matters: the views must exist before listeners attach, and both must exist before data
     * is requested, because presenter callbacks touch the web view and the overlay.
     */
    override fun lazy() {
        super.lazy()

        iniView()
        initListener()
        prepareData()
    }

    private fun iniView() {

        mWebViewProvider = X5WebViewProvider(context)
        // Network images are allowed, and hardware acceleration stays off while loading;
        // finalSuccess turns it back on.
        mWebViewProvider?.webView?.settings?.blockNetworkImage = false
        mWebViewProvider?.switchWebHardware(false)
        mWebViewProvider?.attachTo(requireView().findViewById(R.id.fl_question_content))
        mWebViewProvider?.webView?.view?.setBackgroundResource(android.R.color.transparent)
        mWebViewProvider?.webView?.setBackgroundResource(android.R.color.transparent)

        // The overlay is attached to the same container after the web view and starts in its
        // loading state.
        exceptionView = OnlineLcExceptionView(requireContext()).apply {
            setBackgroundResource(R.drawable.largeclasshomework_bg_white_corners_top8)
            setLoading()
        }
        exceptionView?.attachTo(requireView().findViewById(R.id.fl_question_content))
    }

    private fun initListener() {
        mWebViewProvider?.setUIMethodsProvider(mWebUIMethodsProvider)
        mWebViewProvider?.setWebStateCallback(mWebStateCallback)

        exceptionView?.setOnErrorClickListener(object : OnlineLcExceptionView.OnErrorClickListener {
            override fun onErrorClick() {
                // Reloads the page if needed. The detail request is repeated only when
                // isServerLoaded() is false; a null provider yields null, which is not equal to
                // false, so there is no re-request.
                mWebViewProvider?.reloadOrNot()
                if (mWebViewProvider?.isServerLoaded() == false) {
                    mPresenter?.obtainQuestionDetail()
                }

            }
        })

        // The close, previous and next buttons all route to this fragment's onClick.
        requireView().findViewById<TextView>(R.id.btn_question_en_close).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_question_en_pre).let {
            it.setOnClickListener(this)
        }

        requireView().findViewById<TextView>(R.id.btn_question_en_next).let {
            it.setOnClickListener(this)
        }

        requireView().findViewById<NoScrollViewPager>(R.id.vp_question_en_content)?.addOnPageChangeListener(mVpListener)

        // Dragging the divider dismisses the activity's multi-question guide.
        requireView().findViewById<OnlineLcSplitLayout>(R.id.split_question)?.setOnDragListener(object : OnlineLcSplitLayout.OnDragListener {
            override fun onDrag(splitHeight: Int) {
                hideEnMultiGuid()
            }
        })
    }

    private fun prepareData() {
        // The request and the page load run together, and neither is awaited. pageInited later
        // tells the presenter the page is ready.
        mPresenter?.obtainQuestionDetail()
        mWebViewProvider?.webView?.loadUrl(C4HTMLPath.questions)
    }

    override fun startReq() {
        // Clears the server-loaded flag and shows loading before each request, so a retry from the
        // error overlay starts clean.
        mWebViewProvider?.resetServerLoadState()
        exceptionView?.setLoading()
    }

    override fun reqErr() {
        // Notifies the host with this index first, then marks the provider's server request as
        // failed and shows the error overlay.
        mFragCallBack?.onDetailReqFailed(index)
        mWebViewProvider?.reqServerError()
        exceptionView?.setError()
    }

    private var questionType = 0

    override fun reqDetailSuccess(questionType: Int) {
        // Kept for setSubTitle, which picks the pager title from it.
        this.questionType = questionType
    }

    override fun finalSuccess(data: String) {
        // Reports success to the host and hides the overlay. It then hands the data to the page's
        // showHTML function as a generated script, ignoring the script's result, and only after
        // that enables hardware acceleration.
        mFragCallBack?.onDetailReqSuccess(index, data)
        exceptionView?.setCorrect()
        mWebViewProvider?.webView?.evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("showHTML", data), ValueCallback {
        })
        mWebViewProvider?.switchWebHardware(true)
    }

    override fun getX5WebViewProvider(): X5WebViewProvider? = mWebViewProvider

    private fun hideBottomAndSetSplitHeight() {
        // Used when the page's keyboard or self-evaluation panel opens. The split layout is
        // disabled at the host's total height (0 without a callback), and the host is told the
        // keyboard is showing.
        requireView().findViewById<OnlineLcSplitLayout>(R.id.split_question)?.disable(mFragCallBack?.getTotalHeight() ?: 0)
        mFragCallBack?.onH5KeyboardShowOrHide(true)
    }

    private fun showBottomAndSetSplitHeight() {
        // Calls disable() with no height unless the split layout reports shown, showing and hiding
        // all at once. The host is then told the keyboard is hidden.
        if (requireView().findViewById<OnlineLcSplitLayout>(R.id.split_question)?.isShow() == false ||
                requireView().findViewById<OnlineLcSplitLayout>(R.id.split_question)?.isShowing() == false ||
                requireView().findViewById<OnlineLcSplitLayout>(R.id.split_question)?.isHiding() == false) {
            requireView().findViewById<OnlineLcSplitLayout>(R.id.split_question)?.disable()
        }

        mFragCallBack?.onH5KeyboardShowOrHide(false)
    }

    /**
     * 调用h5回调方法
     */
    private fun onAnswerChosen(answers: String) {
        // The raw JSON from the page's gsCallBack goes to the presenter unparsed.
        mPresenter?.updateH5AnswerData(answers)
    }

    override fun showHomeworkChangeDialog(newHomeworkId: String?) {
        // Casts mContext to Activity, which throws if the context is not one, and passes the new
        // homework id to the helper's dialog.
        AnswerCacheHelper.showClearSaveAnswersDialog(mContext as Activity, newHomeworkId)
    }

    override fun onPause() {
        super.onPause()
        mWebViewProvider?.onPause()
        // Pauses the web view and stops the page's media, so playback does not continue
        // off-screen.
        stopAllAudio()

    }

    fun clearFocus() {
        LogUtils.i()
        // Public so the host can drop focus inside the page; calls the page's clearFocus function
        // and ignores the result.
        mWebViewProvider?.webView?.evaluateJavascriptScriptCompat("clearFocus()", ValueCallback {

        })
    }

    /**
     * 暂停所有音视频播放
     */
    private fun stopAllAudio() {
        LogUtils.i()
        mWebViewProvider?.webView?.evaluateJavascriptScriptCompat("stopAllAudio()", ValueCallback {

        })
    }

    /**
     * 图片选择对话框
     */
    private fun showPicChooseDialog() {
        // A bottom-anchored dialog with three buttons. Camera and gallery hand the permission
        // check to the host, and cancel or any other view dismisses the dialog.
        AlertDialogUtil.getInstance().create(mContext, R.style.largeclasshomework_dialog_bottom, R.layout.largeclasshomework_dialog_pic_choose, true, true, 1f, false, false)
                .setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).show(object : AlertAbsAdapter() {
                    override fun bindListener(listener: View.OnClickListener) {
                        bindListener(listener, R.id.btn_dialog_pic_choose_camera)
                        bindListener(listener, R.id.btn_dialog_pic_choose_gallery)
                        bindListener(listener, R.id.btn_dialog_pic_choose_cancel)
                    }

                    override fun onClick(v: View?, dialog: AlertDialogUtil?) {
                        when (v?.id) {
                            R.id.btn_dialog_pic_choose_camera -> {
                                onClickedCamera()
                            }
                            R.id.btn_dialog_pic_choose_gallery -> {
                                onClickedGallery()
                            }
                            R.id.btn_dialog_pic_choose_cancel -> {
                                dialog?.dismiss()
                            }
                            else -> {
                                dialog?.dismiss()
                            }
                        }
                    }
                })
    }

    override fun openPreviewDelPage(index: Int, imgList: List<String>) {
        // Only the start index goes into the intent extras; the image list goes through the static
        // BigDataTransHelper.previewData field, which the preview screen reads.
        val intent = Intent(mContext, PreviewDelActivity::class.java)
        intent.putExtra("index", index)
        BigDataTransHelper.previewData = imgList as MutableList<String>
        startActivity(intent)
    }

    private fun onClickedCamera() {
        mFragCallBack?.check4Camera()
        // Dismisses through the AlertDialogUtil singleton, not the dialog instance, after asking
        // the host to check camera access.
        AlertDialogUtil.getInstance().dismiss()
    }

    fun addAll2TempImgList(urlList: Collection<String>, isAppend: Boolean) {
        mPresenter?.addAll2TempImgList(urlList, isAppend)
    }

    fun obtainTmpImgList(): List<String> {
        // Returns an empty list when there is no presenter.
        return mPresenter?.obtainTmpImgList() ?: mutableListOf()
    }

    private fun onClickedGallery() {
        mFragCallBack?.check4Storage()
        AlertDialogUtil.getInstance().dismiss()
    }

    fun updateSubjectImages(type: Int) {
        // The Int overload of updateSubjectImagesData, unlike the Boolean one used after
        // self-evaluation.
        mPresenter?.updateSubjectImagesData(type)
    }

    override fun notifyH5ShowImages(data: String?) {
        // Passes the image data, possibly null, to the page's showPhoto function.
        mWebViewProvider?.webView?.evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("showPhoto", data), ValueCallback {

        })
    }

    /**
     * Contract the host context must implement; onAttach enforces it.
     */
    interface QuestionFragCallBack {
        fun check4Camera()
        fun check4Storage()
        fun onH5KeyboardShowOrHide(show: Boolean)
        fun getTotalHeight(): Int
        fun getBottomHeight(): Int
        /**
         * 数据请求正常结束
         */
        fun onDetailReqSuccess(index: Int, data: String?)

        fun onDetailReqFailed(index: Int)

        /**
         * May return null, and the presenter receives it as is.
         */
        fun obtainAnswerCache(): MutableMap<String, AnswerCacheEntity>?

        fun isSimilar(): Boolean
    }

    /**
     * Time of the last accepted showSub call, used by isQuick for a 500 ms debounce.
     */
    private var lastActionTime = 0L

    override fun onSubDataPrepared(mSubList: List<EnBlankReadEntity>?) {
        // The pager adapter is built only once: later calls keep the first adapter and ignore the
        // new list.
        if (requireView().findViewById<NoScrollViewPager>(R.id.vp_question_en_content)?.adapter != null) {
            return
        }

        requireView().findViewById<NoScrollViewPager>(R.id.vp_question_en_content)?.adapter =
                BlankReadPagerAdapter(mContext, mSubList, object : BlankReadPagerAdapter.DoneListener {
                    // A null adapter marks a blank-fill page, which only hides the keyboard
                    // (returning early if mContext is not an Activity). Otherwise the option at
                    // adapterPos is marked chosen.
                    override fun done(adapter: ReadBlankAdapter?, entityEn: EnBlankReadEntity?, pagerPos: Int, adapterPos: Int) {
                        if (requireView().findViewById<NoScrollViewPager>(R.id.vp_question_en_content) == null) {
                            return
                        }

                        if (adapter == null) { // 输空格子时点击完成
                            KeyboardUtils.hideSoftInput(mContext as? Activity ?: return)
                        } else { //英语阅读模式选择选项后的点击完成按钮
                            val option: String = (adapter.data[adapterPos] as? AnswerParsing)?.option ?: ""
                            adapter.chosenAnswer = option
                            // The chosen option is set and redrawn even when empty, so an empty
                            // pick clears the highlight before the toast stops the save.
                            adapter.notifyDataSetChanged()
                            if (option.isEmpty()) {
                                ToastUtils.showShort("请选择答案")
                                return
                            }
                            // oldAnswer is what showSub restores later. The sub-question type
                            // defaults to 1 when the entity is null.
                            entityEn?.oldAnswer = option
                            saveSubAnswer(pagerPos, option, entityEn?.questionType ?: 1)
                        }
                    }
                })
    }

    /**
     * Returns true within 500 ms of the last accepted call, and rejected calls do not move the
     * window. With the last call at 1000, a call at 1300 is rejected; a call at 1600 passes and
     * becomes the new mark.
     */
    fun isQuick(): Boolean {
        val currentTime: Long = System.currentTimeMillis()
        val isQuick = currentTime - lastActionTime < 500
        if (isQuick) {
            return true
        }

        lastActionTime = currentTime
        return false
    }


    /**
     * Updates the presenter's temporary answer, then tells the page with a 1-based index and a
     * one-element option array: position 0 with answer B sends {"questionIndex":1,"option":["B"]}.
     */
    private fun saveSubAnswer(pagerPos: Int, result: String, subQuestionType: Int) {
        mPresenter?.updateEnTmpAnswer(pagerPos, result, subQuestionType)
        val jsonObj = JSONObject().apply {
            put("questionIndex", pagerPos + 1)
            put("option", JSONArray().apply {
                add(result)
            })
        }

        mWebViewProvider?.webView?.evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("showAnswer", jsonObj.toJSONString()), ValueCallback {
        })
    }

    fun showSub(subIndex: Int) {
        // Debounces both page taps and the previous/next flow that reaches here through
        // clickblank.
        if (isQuick()) {
            return
        }

        val contentHeight = requireView().findViewById<FrameLayout>(R.id.fl_question_content).height
        LogUtils.dTag("SplitTest ,first, contentHeight = $contentHeight")

        val mSubListSize = mPresenter?.getSubListSize() ?: 0
        // Out-of-range indexes are ignored: with 5 sub-questions, index 5 returns.
        if (subIndex >= mSubListSize) {
            return
        }

        setSubTitle(subIndex, mSubListSize)
        mPresenter?.prepareData4Sub()
        // ViewPager does not fire onPageSelected when the target equals the current page, so title
        // and buttons are refreshed here directly.
        updateSubPre(subIndex)
        updateSubNext(subIndex)

        requireView().findViewById<NoScrollViewPager>(R.id.vp_question_en_content)?.setCurrentItem(subIndex, false)

        (requireView().findViewById<NoScrollViewPager>(R.id.vp_question_en_content)?.adapter as? BlankReadPagerAdapter)?.let {
            // Only blank-type entries get their saved text restored into the edit field.
            it.getEntityByIndex(subIndex)?.takeIf { entity ->
                entity.questionType == LCommen.TYPE_BLANK
            }?.let { entity ->
                it.setEditStrByIndex(subIndex, entity.oldAnswer)
            }
        }

        // Opens the panel only when it is neither shown nor showing. It first collapses to full
        // height and flags the keyboard, then animates the bottom in and shows the guide when the
        // host is a QuestionsActivity.
        if (requireView().findViewById<OnlineLcSplitLayout>(R.id.split_question)?.isShow() == false &&
                requireView().findViewById<OnlineLcSplitLayout>(R.id.split_question)?.isShowing() == false) {

            hideBottomAndSetSplitHeight()
            requireView().findViewById<OnlineLcSplitLayout>(R.id.split_question)?.showBottom()
            (mContext as? QuestionsActivity)?.showEnMultiGuid()
        }
    }

    fun isSubShowing(): Boolean {
        // A panel that is mid-hide counts as not showing.
        return requireView().findViewById<OnlineLcSplitLayout>(R.id.split_question)?.isShow() == true ||
                requireView().findViewById<OnlineLcSplitLayout>(R.id.split_question)?.isShowing() == true
    }

    private val mVpListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        // Every page change, from buttons or showSub, refreshes the buttons and title and notifies
        // the page.
        override fun onPageSelected(position: Int) {
            updateSubPre(position)
            updateSubNext(position)
            setSubTitle(position, mPresenter?.getSubListSize() ?: 0)
            notify4WebSubQuestionSelected(position)
        }
    }

    private fun notify4WebSubQuestionSelected(pos: Int) {
        val jsonObj = JSONObject().apply {
            // The page expects a 1-based index, so position 0 is sent as 1.
            put("questionIndex", pos + 1)
        }

        mWebViewProvider?.webView?.evaluateJavascriptScriptCompat(
                GSWebViewProvider.genJavaScript("onSubQuestionSelected", jsonObj.toJSONString())
                , ValueCallback {
        })
    }

    private fun setSubTitle(index: Int, count: Int) {
        // The title is the type prefix plus a 1-based position over the count, so index 2 of 5
        // reads 3/5. Types 11, 7 and 6 each have a prefix; any other type gives an empty title.
        requireView().findViewById<TextView>(R.id.tv_question_en_title)?.text = when (questionType) {
            11 -> {
                "英语多空题 ${(index + 1)}/$count"
            }
            7 -> {
                "阅读理解题 ${(index + 1)}/$count"
            }
            6 -> {
                "完型填空题 ${(index + 1)}/$count"
            }
            else -> {
                ""
            }
        }
    }


    override fun onClick(v: View?) {
        super.onClick(v)

        // The sub-question count is read once here; the previous branch reads it again.
        val mSubSize = mPresenter?.getSubListSize() ?: 0
        val currItem = requireView().findViewById<NoScrollViewPager>(R.id.vp_question_en_content)?.currentItem ?: 0

        when (v?.id) {
            R.id.btn_question_en_close -> {
                hideSubAnim()
            }

            R.id.btn_question_en_pre -> {
                if ((mPresenter?.getSubListSize() ?: 0) == 0) {
                    return
                }

                // On the first page, Previous does nothing.
                if (currItem > 0) {
                    requireView().findViewById<NoScrollViewPager>(R.id.vp_question_en_content)?.setCurrentItem(currItem - 1, false)
                }
            }

            R.id.btn_question_en_next -> {
                if (mSubSize == 0) {
                    return
                }

                // On the last page, Next closes the panel: with a count of 4, item 3 hides the
                // panel and item 2 moves to item 3.
                if (currItem >= mSubSize - 1) {
                    hideSubAnim()
                    return
                }

                requireView().findViewById<NoScrollViewPager>(R.id.vp_question_en_content)?.setCurrentItem(currItem + 1, false)
            }
        }
    }

    private fun hideEnMultiGuid() {
        val activity = (mContext as? QuestionsActivity)

        activity?.let {
            // The guide is hidden only while the activity is alive and the guide is showing.
            if(!it.isFinishing && !it.isDestroyed && it.isEnMultiGuidShowing()) {
                it.hideEnMultiGuid()
            }
        }
    }

    private fun hideSubAnim() {
        // Animates the panel out only when it is not already hidden or hiding. The keyboard and
        // guide are hidden in every case.
        if (requireView().findViewById<OnlineLcSplitLayout>(R.id.split_question)?.isHide() == false &&
                requireView().findViewById<OnlineLcSplitLayout>(R.id.split_question)?.isHiding() == false) {

            showBottomAndSetSplitHeight()
            requireView().findViewById<OnlineLcSplitLayout>(R.id.split_question)?.hideBottom()
        }
        (mContext as? Activity)?.let {
            KeyboardUtils.hideSoftInput(it)
        }

        hideEnMultiGuid()
    }

    fun onKeyboardShow() {

    }

    fun onKeyboardHidden() {
        // Closing the keyboard commits the current blank's text.
        preSaveSubAnswer()
    }

    private fun preSaveSubAnswer() {
        requireView().findViewById<NoScrollViewPager>(R.id.vp_question_en_content) ?: return
        val mAdapter = requireView().findViewById<NoScrollViewPager>(R.id.vp_question_en_content).adapter as? BlankReadPagerAdapter
        val pos = requireView().findViewById<NoScrollViewPager>(R.id.vp_question_en_content).currentItem
        val entity = mAdapter?.getEntityByIndex(pos)
        // Non-blank entries and empty or whitespace text are skipped, so the earlier answer stays.
        if (entity?.questionType == LCommen.TYPE_BLANK) { //填空题
            val result: String = mAdapter?.getEditStrByIndex(pos) ?: ""
            if (result.isBlank()) {
                return
            }
            entity.oldAnswer = result
            saveSubAnswer(pos, result, entity.questionType)
        }
    }

    private fun updateSubPre(index: Int) {
        // Selected on every page after the first.
        requireView().findViewById<TextView>(R.id.btn_question_en_pre)?.isSelected = index > 0
    }

    private fun updateSubNext(index: Int) {
        val mSubSize = mPresenter?.getSubListSize() ?: 0
        // With no sub-questions this is never the last page; otherwise the last page is any index
        // >= size - 1. The label switches between the done and next texts.
        val isLastPage = if (mSubSize > 0) {
            index >= mSubSize - 1
        } else {
            false
        }

        requireView().findViewById<TextView>(R.id.btn_question_en_next)?.text = if (isLastPage) {
            "完成"
        } else {
            "下一题"
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Stops the page's media when the fragment becomes invisible to the user.
        if (!isVisibleToUser) {
            stopAllAudio()
        }
    }

    fun isDataReady(): Boolean {
        return mPresenter?.isDataReady() ?: false
    }

    override fun onDestroyView() {
        // The overlay, web view and split layout are torn down and the container cleared while the
        // view still exists, before super.onDestroyView.
        exceptionView?.onDestroy()
        mWebViewProvider?.onDestroy()
        requireView().findViewById<OnlineLcSplitLayout>(R.id.split_question)?.onDestroy()

        requireView().findViewById<FrameLayout>(R.id.fl_question_content)?.removeAllViews()

        super.onDestroyView()

    }

    override fun onDestroy() {
        // view may already be null here, hence view? rather than requireView(); the split layout's
        // onDestroy can run again after onDestroyView.
        view?.findViewById<OnlineLcSplitLayout>(R.id.split_question)?.onDestroy()

        super.onDestroy()
    }
}
