/*
 * Runs a paged homework answering screen: a ViewPager of QuestionsFragment pages built from
 * question ids that QuestionsPresenter supplies, with previous/next buttons, a bottom answer-card
 * dialog, an exit dialog and photo input for answers. initData copies intent extras into
 * LCSpConfig and the presenter, then asks the presenter for data. The presenter reports back
 * through reqStarted, reqError or reqSuccess, and reqSuccess builds the adapter. Most actions look
 * up the fragment at viewPager.currentItem through the adapter, so they affect only the page on
 * screen. Photos chosen by camera or gallery go to the presenter for upload, and uploadFinished
 * hands the result back to that page's fragment.
 */
package com.soldador.largeclasshomework.ui.questions

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.soldador.axxolcomm.media.cam.AxxTolCamActivity
import com.soldador.axxolcomm.media.cam.CamConstants
import com.soldador.axxolcomm.media.cam.entity.EventCamResult
import com.soldador.axxolcomm.media.gallery.GalleryActivity
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.appendSanCustom
import com.soldador.largeclasshomework.logD
import com.soldador.largeclasshomework.mvp.contract.QuestionsContract
import com.soldador.largeclasshomework.mvp.model.event.EventDelImg
import com.soldador.largeclasshomework.mvp.model.event.EventSaveAnswer
import com.soldador.largeclasshomework.mvp.model.helper.AnswerCacheHelper
import com.soldador.largeclasshomework.mvp.presenter.QuestionsPresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.ui.questions.adapter.AnswerCardAdapter
import com.soldador.largeclasshomework.ui.questions.adapter.AnswerCardDecoration
import com.soldador.largeclasshomework.ui.score.ScoreActivity
import com.soldador.largeclasshomework.util.AlertAbsAdapter
import com.soldador.largeclasshomework.util.AlertDialogUtil
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.soldador.largeclasshomework.view.OnlineLcExceptionView
import com.soldador.largeclasshomework.view.OnlineLcTitleBar
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil

import kotlinx.android.synthetic.main.largeclasshomework_activity_homework.*

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * des:题目页面
 */
class QuestionsActivity : LcBaseActivity<QuestionsPresenter>()
        , View.OnClickListener
        , ViewPager.OnPageChangeListener
        , QuestionsContract.View
        , QuestionsFragment.QuestionFragCallBack
        , OnlineLcTitleBar.OnTitleClickListener {

    /*答案卡RV*/
    private var rvCard: RecyclerView? = null
    /*提交按钮*/
    private var btnCardCommit: TextView? = null
    /*当前答题进度*/
    private var tvCardNum: TextView? = null
    /*答案卡dialogview*/
    private var mCardRootView: View? = null

    /*用于记忆上一次弹出键盘时的高度*/
    private var lastKeyboardHeight: Int = 0
    /*用于标记是否手指拖动过ViewPager, 用于非拖动ViewPager时, 到达最后一页时的onPageScroll  ,   展示答题卡页面时候 */
    private var isDragPage: Boolean = false
    /*是否是最后一页*/
    private var isLastPage = false
    /*模式*/
    private var mode: Int = MODE_NORMAL
    /*退出弹窗关闭后是否结束页面*/
    internal var isFinishAct = false
    /*相机事件最后一次处理的时间, 避免快速多次点击*/
    var lastCallTime = 0L

    override fun providePresenter() = QuestionsPresenter(this)

    override fun initView(savedInstanceState: Bundle?) = R.layout.largeclasshomework_activity_homework

    // lastKeyboardHeight starts at 100000 so the keyboard listener treats its first callback as a
    // baseline only. parseIntentData runs before prepareData so that the presenter already has
    // mode and similar, and LCSpConfig already holds the ids, when the ids are requested.
    override fun initData(savedInstanceState: Bundle?) {
        lastKeyboardHeight = 100000
        initListener()
        parseIntentData()
        prepareData()
        collectPageLog("XSD_888", ReportUtil.genPageDataNew())
    }

    private fun initListener() {
        title_bar.setClickListener(this)
        btn_pre.setOnClickListener(this)
        btn_next.setOnClickListener(this)
        viewPager.addOnPageChangeListener(this)
        // Tapping the error view repeats the same id request as the first load.
        view_exception?.setOnErrorClickListener(object : OnlineLcExceptionView.OnErrorClickListener {
            override fun onErrorClick() {
                prepareData()
            }
        })
        // The first callback after registration only records the height. After that, a height of 0
        // or less means the keyboard closed, so focus is cleared on both the current fragment and
        // the activity. A positive height only notifies the fragment.
        KeyboardUtils.registerSoftInputChangedListener(window
        ) { height ->
            if (lastKeyboardHeight != 100000) {
                // The lookup gives null when the adapter is not set yet or the page's fragment is
                // not registered, and each fragment call below is then skipped.
                val fragment: QuestionsFragment? =
                        (viewPager?.adapter as? QuestionsAdapter)?.getRegisteredFragment(viewPager?.currentItem
                                ?: 0) as? QuestionsFragment
                if (height <= 0) {
                    LogUtils.i("keyboard hide")
                    lastKeyboardHeight = height
                    fragment?.also {
                        it.clearFocus()
                        it.onKeyboardHidden()
                    }
                    currentFocus?.clearFocus()
                } else {
                    fragment?.onKeyboardShow()
                }
            }
            // The height is recorded on every callback, including the first, and this is what ends
            // the baseline state.
            lastKeyboardHeight = height
        }
    }

    /*解析intent数据*/
    private fun parseIntentData() {
        intent!!.let {
            // courseId, diyLessonId and userId overwrite LCSpConfig only when the extra is
            // present, so otherwise the earlier value stays. paperId is always overwritten and
            // becomes "" when absent.
            if (it.hasExtra("courseId")) {
                LCSpConfig.courseId = it.getStringExtra("courseId") ?: ""
            }
            if (it.hasExtra("diyLessonId")) {
                LCSpConfig.DIYLessonId = it.getStringExtra("diyLessonId") ?: ""
            }
            if (it.hasExtra("userId")) {
                LCSpConfig.gsId = it.getStringExtra("userId") ?: ""
            }
            LCSpConfig.paperId = it.getStringExtra("paperId") ?: ""
            // mode falls back to MODE_NORMAL and is passed to the presenter. similar is set only
            // when the extra exists.
            mode = intent.getIntExtra("mode", MODE_NORMAL)
            mPresenter?.mode = mode
            if (it.hasExtra("similar")) {
                mPresenter?.similar = it.getIntExtra("similar", 0)
            }
        }
    }

    /*准备相关数据*/
    private fun prepareData() {
        // Does nothing while the presenter is null. Otherwise the whole intent goes to prepareIds.
        mPresenter?.let {
            intent.run {
                it.prepareIds(this)
            }
        }
    }

    // isDragPage is true only while a finger drags the pager. Settling and idle states both clear
    // it.
    override fun onPageScrollStateChanged(state: Int) {
        LogUtils.dTag(TAG, "onPageScrollStateChanged() called, state = $state")
        // *标记为手指滑动ViewPager状态
        isDragPage = state == ViewPager.SCROLL_STATE_DRAGGING
    }

    // Lets an over-swipe on the last page open the answer card only once. The card's onDismiss
    // sets it back to true.
    private var canJumpPage = true

    // On the last page no further page exists, so dragging past it keeps positionOffsetPixels at 0
    // while the drag state holds. That combination opens the answer card. A programmatic move to
    // the last page leaves isDragPage false, so it does not open the card.
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        LogUtils.dTag(TAG, "onPageScrolled() called, position = $position, positionOffset = $positionOffset, positionOffsetPixels = $positionOffsetPixels")
        if (isLastPage && isDragPage && positionOffsetPixels == 0 && canJumpPage) {
            // *展示答题卡
            showAnswerCardDialog()
            canJumpPage = false
            LogUtils.dTag(TAG, "onPageScrolled() called, canJumpPage....")
        }
    }

    override fun onPageSelected(position: Int) {
        // The last index is taken from the presenter's id count. For example, 10 ids make position
        // 9 the last page. With no presenter or no ids the last index is -1, so no page counts as
        // last.
        isLastPage = position == (mPresenter?.getIdsCount() ?: 0) - 1
        LogUtils.dTag(TAG, "onPageSelected() called, position = $position, lastPos = ${(mPresenter?.getIdsCount() ?: 0) - 1}")
        // When mCount is above 0, the bottom bar follows the fragment's state and the presenter
        // updates the buttons for the new position. Otherwise the bar is hidden.
        if ((mPresenter?.mCount ?: 0) > 0) {
            showHideBottom(false)
            mPresenter?.handleBottomSate(position, null)
        } else {
            showHideBottom(true)
        }
    }

    override fun reqStarted() {
        // While loading, the error view shows progress and the previous button is hidden.
        view_exception?.setLoading()
        selectPreChangeUI(false)
    }

    override fun reqError() {
        view_exception?.setError()
    }

    /*请求成功*/
    override fun reqSuccess(startPos: Int, mIds: ArrayList<Long>) {
        // Each successful load installs a new adapter. offscreenPageLimit 1 keeps one neighbour
        // page alive on each side. The jump to startPos happens without animation.
        viewPager?.adapter = QuestionsAdapter(supportFragmentManager, mIds, mode)
        viewPager?.offscreenPageLimit = 1
        viewPager?.setCurrentItem(startPos, false)
        showHideBottom(false)
        view_exception?.setCorrect()
    }

    private fun showHideBottom(hide: Boolean) {
        // The bar is hidden when asked to hide or when the current fragment reports that its sub
        // view is showing.
        val fragment = (viewPager?.adapter as? QuestionsAdapter)?.getRegisteredFragment(viewPager?.currentItem ?: 0) as? QuestionsFragment
        ll_question_pre_next.visibility = if (fragment?.isSubShowing() == true || hide) View.GONE else View.VISIBLE
    }

    /*改变底部按钮状态*/
    override fun changeBottomUI(nextBtnText: String) {
        // The previous button is visible only after the first page. The next button label comes
        // from the presenter.
        selectPreChangeUI((viewPager?.currentItem ?: 0) > 0)
        btn_next?.text = nextBtnText
    }

    override fun onLeftClicked(v: View?) {
        exitPage()
    }

    override fun onRightClicked(v: View?) {
        // The title bar's right action opens the answer card after logging a click.
        collectClickEvent("XSD_886", ReportUtil.genClickDataNew())
        showAnswerCardDialog()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.btn_pre -> onClickedPre()
            // The next button is not handled here. The current index goes to the presenter.
            R.id.btn_next -> mPresenter?.doClickNext(viewPager?.currentItem ?: 0)
        }
    }

    private fun onClickedPre() {
        // Does nothing on the first page, and moves back without animation.
        viewPager?.apply { if (this.currentItem > 0) this.setCurrentItem(this.currentItem - 1, false) }
    }

    override fun done() {
        showAnswerCardDialog()
    }

    override fun turn2Next() {
        // Moves one page forward without animation.
        viewPager?.setCurrentItem((viewPager?.currentItem ?: 0) + 1, false)
    }

    override fun collectClickEvent4Next() {
        collectClickEvent("XSD_448", ReportUtil.genPageData())
    }

    private fun selectPreChangeUI(selected: Boolean) {
        // Only the visibility depends on the argument. The button is always left selected and
        // clickable.
        btn_pre?.isSelected = true
        btn_pre?.isClickable = true
        btn_pre?.visibility = if (selected) View.VISIBLE else View.GONE
    }

    override fun onH5KeyboardShowOrHide(show: Boolean) {
        // The bar hides while the fragment's web keyboard is up, whatever showHideBottom decided
        // earlier.
        ll_question_pre_next?.visibility = if (show) View.GONE else View.VISIBLE
    }

    // callback
    override fun onDetailReqSuccess(index: Int, data: String?) {
        // Both the page on screen and the index reported by the fragment go to the presenter.
        mPresenter?.handleWhenDetailReqSuccess(viewPager?.currentItem ?: 0, index, data)
    }

    override fun getBottomHeight(): Int {
        // Returns 0 before layout or when the view is missing. The same holds for getTotalHeight.
        return ll_question_pre_next?.height ?: 0
    }

    override fun getTotalHeight(): Int {
        return fl_question_root?.height ?: 0
    }

    override fun onDetailReqFailed(index: Int) {
        mPresenter?.handleWhenDetailReqFailed(viewPager?.currentItem ?: 0, index)
    }

    override fun check4Camera() {
        // The camera needs three permissions. If any is missing, all three are requested under
        // codeCamera, and the outcome arrives in onPermissionsGranted or onPermissionsDenied.
        if (!hasPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissions("拍照相关权限申请", codeCamera, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            LogUtils.file("相机申请权限go!!")
        } else {
            LogUtils.file("相机申请权限成功!!")
            openCameraAct()
        }
    }

    override fun check4Storage() {
        if (!hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissions("相册相关权限申请", codeStorage, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            LogUtils.file("相册申请权限go!!")
        } else {
            LogUtils.file("相册申请权限成功!!")
            //计算图库还可以选择几张, 最少0张, 最多5张
            with(5 - (obtainImgTemp()?.size ?: 0)) {
                GalleryActivity.startMe(this@QuestionsActivity, codeReqGallery, if (this < 0) 0 else if (this > 5) 5 else this)
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        super.onPermissionsGranted(requestCode, perms)
        LogUtils.d(TAG, "onPermissionsGranted, requestCode = {$requestCode}, perms = {$perms} ")
        when {
            // The camera opens only when CAMERA and both storage permissions are in the granted
            // list of this callback.
            requestCode == codeCamera && perms.contains(Manifest.permission.CAMERA) -> {
                if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    LogUtils.file("相机申请权限成功!!")
                    openCameraAct()
                }
            }
            // The gallery opens with the remaining slot count only when both storage permissions
            // are granted.
            requestCode == codeStorage && perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) -> {
                if (perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    LogUtils.file("相册申请权限成功!!")
                    GalleryActivity.startMe(this, codeReqGallery, 5 - (obtainImgTemp()?.size ?: 0))
                }
            }
            else -> return
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        super.onPermissionsDenied(requestCode, perms)
        LogUtils.d(TAG, "onPermissionsDenied, requestCode = {$requestCode}, perms = {$perms} ")
        // The settings dialog appears only after a "don't ask again" denial. featureName names the
        // feature from the request code, and permissionName names the permission from the denied
        // list.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            val featureName = when (requestCode) {
                codeCamera -> "相机"
                codeStorage -> "相册"
                else -> "相机,相册"
            }

            // CAMERA is tested first, so if camera and storage are both denied, the dialog names
            // only the camera permission.
            val permissionName = when {
                perms.contains(Manifest.permission.CAMERA) -> "相机"
                perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE) -> "存储"
                else -> "相机,存储"
            }
            AppSettingsDialog.Builder(this)
                    .setTitle("权限申请")
                    .setRationale("请打开${permissionName}权限, 否则您将无法使用${featureName}功能")
                    .setPositiveButton("去设置")
                    .setNegativeButton("取消")
                    .build().show()
        }
    }

    private fun openCameraAct() {
        // Debounces with a 1000 ms window. Calls at t and t+400 open the camera once. Because
        // lastCallTime moves only when the camera opens, a third call at t+1000 opens it again.
        val callTime = System.currentTimeMillis()
        if (callTime - lastCallTime >= 1000) {
            AxxTolCamActivity.startMe(this)
            lastCallTime = callTime
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results are ignored. Camera and gallery results both carry their
        // paths under CamConstants.keyImagePath.
        if (data == null) return
        if (RESULT_OK != resultCode) return
        if (requestCode == codeReqCam || requestCode == codeReqGallery) {
            val list = data.getSerializableExtra(CamConstants.keyImagePath) as ArrayList<String>
            logD(TAG, "图片选择完成 from gallery: $list")
            afterChosen(list)
        }
    }

    @org.greenrobot.eventbus.Subscribe
    fun onEvent(event: EventCamResult) {
        if (event.isSuccess) {
            val list = event.result ?: arrayListOf<String>()
            logD(TAG, "图片选择完成 from : ${event.type}")
            afterChosen(list)
        }
    }

    private fun afterChosen(paths: ArrayList<String>) {
        // The paths are stored on the presenter before it is asked for a token.
        mPresenter?.run {
            saveImgFilePath(paths)
            getToken(this@QuestionsActivity)
        }
    }

    override fun isSimilar() = mPresenter?.isSimilar() ?: false

    override fun showUpLoading() {
        showUploadLoadingProgress("图片上传中...")
    }

    override fun cancelUploading() {
        hideUploadLoadingProgress()
    }

    override fun uploadFinished(tempUpload: ArrayList<String>) {
        (viewPager?.adapter as? QuestionsAdapter)
                ?.getRegisteredFragment(viewPager?.currentItem ?: 0)
                ?.let {
                    (it as? QuestionsFragment)?.also {
                        it.addAll2TempImgList(tempUpload, true)
                    }?.also { it.updateSubjectImages(0) }
                }
    }

    // Gives fragments the presenter's answer map, or null without a presenter.
    override fun obtainAnswerCache() = mPresenter?.mAnswerMap

    override fun showHomeworkChangeDialog(newHomeworkId: String?) = AnswerCacheHelper.showClearSaveAnswersDialog(this, newHomeworkId)

    /*获取当前页题目已暂存的图片*/
    private fun obtainImgTemp(): List<String>? {
        // Returns null when there is no adapter, no registered fragment, or the fragment is not a
        // QuestionsFragment. check4Storage counts that case as 0 stored images.
        return (viewPager?.adapter as? QuestionsAdapter)
                ?.getRegisteredFragment(viewPager?.currentItem ?: 0)
                ?.let {
                    (it as? QuestionsFragment).let {
                        return@let it?.obtainTmpImgList()
                    }
                }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEvent(event: EventDelImg) {
        (viewPager?.adapter as? QuestionsAdapter)
                ?.getRegisteredFragment(viewPager?.currentItem ?: 0)
                ?.let {
                    (it as? QuestionsFragment).let {
                        return@let it?.updateSubjectImages(1)
                    }
                }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEvent(event: EventSaveAnswer?) {
        // Answers are saved against the page on screen. A null event passes null data to the
        // presenter.
        mPresenter?.saveAnswer(viewPager?.currentItem ?: 0, event?.data)
    }

    override fun useEventBus() = true

    /*显示本地loading框*/
    private fun showUploadLoadingProgress(message: String) {
        // Uses the shared DialogUtil instance, so hideUploadLoadingProgress dismisses whatever
        // dialog that instance currently holds.
        DialogUtil.getInstance()
                .create(this, com.brararel.R.layout.ui_process_bar)
                .show(object : AbsAdapter() {
                    override fun bindListener(onClickListener: View.OnClickListener) {
                        bindText(com.brararel.R.id.tvContent, message)
                    }
                })
    }

    /*隐藏本地loading框*/
    private fun hideUploadLoadingProgress() {
        DialogUtil.getInstance().dismiss()
    }

    /*展示答题卡*/
    private fun showAnswerCardDialog() {
        // Nothing is shown until the presenter reports the card data as ready.
        if (mPresenter != null && mPresenter!!.isCardDataPrepared()) {
            AlertDialogUtil.getInstance()
                    .create(mContext, R.style.largeclasshomework_dialog_bottom,
                            R.layout.largeclasshomework_dialog_question_answer_card, true,
                                    true, 1f, false, false)
                    .setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                    .show(object : AlertAbsAdapter() {

                        override fun convert(rootView: View?) {
                            // The three views are bound before initCardRecyclerView and
                            // prepareCardData run, because the grid setup and setCardAdapter write
                            // into them.
                            mCardRootView = rootView
                            rootView?.let {
                                tvCardNum = it.findViewById(R.id.tv_dialog_question_answer_card_num)
                                rvCard = it.findViewById(R.id.rv_dialog_question_answer_card)
                                btnCardCommit = it.findViewById(R.id.btn_dialog_question_answer_card_commit)
                                (it.findViewById<View>(R.id.tv_dialog_question_answer_card_tips) as? TextView)?.visibility =
                                        (if (mode == MODE_NORMAL) View.VISIBLE else View.GONE)
                            }

                            initCardRecyclerView()
                            mPresenter?.prepareCardData()
                        }

                        override fun bindListener(onClickListener: View.OnClickListener) {
                            bindListener(onClickListener, R.id.btn_dialog_question_answer_card_commit)
                        }

                        override fun onClick(v: View?, dialog: AlertDialogUtil?) {
                            // Commit starts a submit and leaves the card open. Any other bound
                            // click closes it.
                            when (v?.id) {
                                R.id.btn_dialog_question_answer_card_commit -> {
                                    collectClickEvent("XSD_887", ReportUtil.genClickDataNew())
                                    mPresenter?.submit()
                                }
                                else ->
                                    dialog?.dismiss()
                            }
                        }

                        override fun onDismiss() {
                            // Closing the card allows the next over-swipe on the last page to open
                            // it again.
                            canJumpPage = true
                        }
                    })
            // Runs right after show so the inflated root can be measured.
            limitCardDialogMaxHeight()
        }
    }

    /*限制答题卡最大高度*/
    private fun limitCardDialogMaxHeight() {
        // measure(0, 0) gives an unspecified size in both directions, so the card reports its
        // natural height. With a 2000 px screen the limit is 1000 px, and a 1200 px card makes the
        // window full width and half the screen high.
        mCardRootView?.measure(0, 0)
        val height = mCardRootView?.measuredHeight ?: 0
        val maxHeight = ScreenUtils.getScreenHeight() * 0.5f
        LogUtils.dTag(TAG, "addOnLayoutChangeListener() height = $height, maxHeight = $maxHeight")
        if (height > maxHeight) {
            AlertDialogUtil.getInstance().setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT.toFloat(), 0.5f)
        }
    }

    /*初始化答题卡*/
    private fun initCardRecyclerView() {
        // Five 40 dp cells fill the screen between two 32 dp margins. At 3x density on a 1080 px
        // screen, the gaps are (1080 - 600 - 192) / 4 = 72 px each. The right margin becomes 96 -
        // 72 = 24 px, so the margin and the decoration's spacing sum to the 32 dp edge.
        val screenWidth = ScreenUtils.getScreenWidth()
        val itemSize = SizeUtils.dp2px(40f)
        val marginSize = SizeUtils.dp2px(32f)
        val rvMarginSize = (screenWidth - itemSize * 5 - marginSize * 2) / 4
        val lastRvRightMargin = marginSize - rvMarginSize
        (rvCard?.layoutParams as? LinearLayout.LayoutParams)?.rightMargin = lastRvRightMargin
        rvCard?.addItemDecoration(AnswerCardDecoration(rvMarginSize))
        rvCard?.layoutManager = GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false)
    }

    override fun setCardAdapter(adapter: AnswerCardAdapter?, total: Int, hadDone: Int, isAllDone: Boolean) {
        // The progress shows done over total, for example a green "3" followed by a grey "/10".
        val colorGreen = Color.parseColor("#1ED278")
        val colorGrey = Color.parseColor("#999999")
        tvCardNum?.text = SpanUtils()
                .append(hadDone.toString())
                .setForegroundColor(colorGreen)
                .append("/$total")
                .setForegroundColor(colorGrey)
                .create()
        rvCard?.adapter = adapter
        // Commit is enabled only when every question is done.
        setBtnCommitEnable(isAllDone)

        // Tapping a cell jumps to that question without animation and closes the card.
        adapter?.setOnItemClickListener { _, _, position ->
            viewPager?.setCurrentItem(position, false)
            AlertDialogUtil.getInstance().dismiss()
        }
    }

    private fun setBtnCommitEnable(enable: Boolean) {
        // isSelected changes the button's look, and the other three flags block taps and focus.
        btnCardCommit?.apply {
            isClickable = enable
            isSelected = enable
            isFocusable = enable
            isEnabled = enable
        }
    }

    override fun startSubmit() {
        // Commit is blocked while a submit runs. afterSubmit turns it back on.
        btnCardCommit?.apply {
            isClickable = false
            isFocusable = false
            isEnabled = false
        }
        showLoadingProgressDialog()
    }

    override fun afterSubmit() {
        btnCardCommit?.apply {
            isClickable = true
            isFocusable = true
            isEnabled = true
        }
        hideUploadLoadingProgress()
    }

    override fun openScore(similar: Int) {
        startActivity(Intent(applicationContext, ScoreActivity::class.java).apply {
            putExtra("action", "homework")
            // paperId is read back from LCSpConfig, where parseIntentData stored it.
            putExtra("paperId", LCSpConfig.paperId)
            putExtra("similar", similar)
        })
    }

    override fun killMyself() {
        finish()
    }

    override fun onBackPressed() {
        // Back never finishes directly. It always goes through the exit dialog.
        exitPage()
    }

    private fun exitPage() {
        collectClickEvent("XSD_408", ReportUtil.genPageData())
        showExitDialog()
    }

    /*展示退出提示弹窗*/
    private fun showExitDialog() {
        // The flag is reset so that closing the dialog in any way other than the exit button keeps
        // the screen open.
        isFinishAct = false
        collectPageLog("XSD_884", ReportUtil.genPageDataNew())
        AlertDialogUtil.getInstance().create(this,
                if (mPresenter != null && mPresenter!!.needSave2Local()) R.layout.largeclasshomework_back_dialog
                else R.layout.largeclasshomework_back_correct_dialog)
                .show(object : AlertAbsAdapter() {

                    override fun convert(rootView: View?) {
                        mPresenter?.let {
                            // The reward and autosave text appears only when the presenter says
                            // answers need saving locally, which is the same test that picked the
                            // layout.
                            if (it.needSave2Local()) {
                                rootView?.findViewById<TextView>(R.id.tvSubTips)?.apply {
                                    this.text = SpannableStringBuilder()
                                            .append("本次作业提交后有机会获得20个").appendSanCustom(R.drawable.largeclasshomework_img_diamond_dialog,
                                            16f, 14f, 1f)
                                            .append("\n退出后作答记录将自动保存")
                                }
                            }
                        }
                    }

                    override fun bindListener(onClickListener: View.OnClickListener) {
                        bindListener(onClickListener, R.id.btn_exit)
                        bindListener(onClickListener, R.id.btn_continue)
                    }

                    override fun onClick(v: View, dialog: AlertDialogUtil) {
                        super.onClick(v, dialog)
                        when (v.id) {
                            // The flag is set before dismiss because onDismiss reads it to decide
                            // whether to finish.
                            R.id.btn_exit -> {
                                isFinishAct = true
                                clickEvent4ExitClick()
                                AlertDialogUtil.getInstance().dismiss()
                            }
                            R.id.btn_continue -> {
                                isFinishAct = false
                                AlertDialogUtil.getInstance().dismiss()
                            }
                        }
                    }

                    override fun onDismiss() {
                        if (isFinishAct) {
                            // finish runs 600 ms after the dialog closes.
                            handler.postDelayed({ finish() }, 600L)
                        }
                    }
                })
    }

    /*上报退出点击事件*/
    internal fun clickEvent4ExitClick() {
        val map = ReportUtil.genMapExtra()
        var questionId = ""
        mPresenter?.let {
            // The current question's id is logged, or "" when the presenter is null or has no id
            // for this page.
            questionId = it.getQuestionId(viewPager?.currentItem ?: 0) ?: ""
        }
        map["questionId"] = questionId
        collectClickEvent("XSD_885", JSON.toJSONString(map))
    }

    override fun onDestroy() {
        view_exception?.onDestroy()

        // The keyboard listener is removed before super.onDestroy so it cannot fire on a destroyed
        // screen.
        KeyboardUtils.unregisterSoftInputChangedListener(this.window)
        super.onDestroy()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is checked, and the event is still passed on, so the tap also reaches
        // its target.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            if (isShouldHideKeyboard(currentFocus, ev)) {
                KeyboardUtils.hideSoftInput(this)
            }
            if (isEnMultiGuidShowing()) {
                hideEnMultiGuid()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /*焦点在输入框且点击位置在输入框外时需要隐藏键盘*/
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent?): Boolean {
        // Returns true only when an EditText has focus and the touch is outside its screen bounds.
        // Any other focus gives false. The bounds tests are strict, so edge pixels count as
        // outside. For a field at left 100 and width 200, rawX 250 keeps the keyboard open and
        // rawX 350 hides it.
        if (v is EditText) {
            intArrayOf(0, 0).let {
                v.getLocationOnScreen(it)
                val leftId = 0
                val topId = 1
                val left = it.get(leftId)
                val top = it.get(topId)
                val bottom = top + v.height
                val right = left + v.width
                val rawX = event?.rawX ?: 0f
                val rawY = event?.rawY ?: 0f
                if (rawX > left && rawX < right
                        && rawY > top && rawY < bottom) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /*显示英文多空提示框*/
    fun showEnMultiGuid() {
        // Shows the hint only if LCSpConfig has not recorded it as shown.
        if (!LCSpConfig.hasEnMultiBlankGuidShow()) {
            tv_question_en_multi_guild?.visibility = View.VISIBLE
        }
    }

    fun isEnMultiGuidShowing() = tv_question_en_multi_guild?.visibility == View.VISIBLE

    fun hideEnMultiGuid() {
        // The shown flag is saved only when the hint was visible, so it counts as seen only after
        // the user actually saw it.
        if (!isEnMultiGuidShowing()) return
        LCSpConfig.setEnMultiBlankGuid(true)
        tv_question_en_multi_guild?.visibility = View.GONE
    }

    companion object {
        /**
         * The mode values are passed through the intent extra "mode". The request codes separate
         * the two permission requests from the camera and gallery results.
         */
        const val MODE_NORMAL = 1
        const val MODE_CORRECT = 2
        const val codeCamera = 110
        const val codeStorage = 111
        const val codeReqCam = 112
        const val codeReqGallery = 113
    }
}
