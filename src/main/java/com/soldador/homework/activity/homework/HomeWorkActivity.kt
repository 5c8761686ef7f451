/*
 * Runs one homework session as a sequence of pages: it fetches the lesson's homework, flattens its
 * questions into mQuestionList and builds one fragment per entry in the parallel mFragmentList,
 * then moves between pages through buttons, swipes and EventBus events. Fragments report answers
 * through changeMyAnswerData. When a page is left, netToSubmit uploads that page's pending answer
 * on its own. A failed upload or an edit to another page sets isUploadFail, and checkSubmitStatus
 * then resubmits every answered page in order before the final submission opens the answer card.
 * System and subject keyboard callbacks lock paging, hide the bottom controls and move the drag
 * layout's bottom limit, while album picks are uploaded after a token is fetched once and cached.
 */
package com.soldador.homework.activity.homework

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.KeyboardUtils
import com.soldador.homework.HomeworkApi
import com.soldador.homework.R
import com.soldador.homework.activity.view.HomeworkDragLayout
import com.soldador.homework.base.BaseHomeWorkActivity
import com.soldador.homework.base.BaseHomeWorkAdapter
import com.soldador.homework.base.BaseHomeWorkFragment
import com.soldador.homework.entity.CallBackBean
import com.soldador.homework.entity.answer.AnswerParsingBean
import com.soldador.homework.entity.answer.QuestionBean
import com.soldador.homework.entity.answer.SubmitHomeWorkBean
import com.soldador.homework.entity.homework.HomeWorkBean
import com.soldador.homework.entity.homework.HomeWorkQuestionBean
import com.soldador.homework.jump.HomeworkOptions
import com.soldador.homework.jump.JumpDoAnswerCardBuilder
import com.soldador.homework.utils.HomeWorkQuestionUtils.Companion.CLOZE_CODE
import com.soldador.homework.utils.HomeWorkQuestionUtils.Companion.CONNECTION_CODE
import com.soldador.homework.utils.HomeWorkQuestionUtils.Companion.SELECTION_CODE
import com.soldador.homework.view.HomeWorkWebview
import com.soldador.weex.event.WeexEventType
import com.solvadex.InitBaseLib
import com.solvadex.base.event.EventBean
import com.solvadex.base.inject.GSAnnotation
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.net.callback.GSStringCallback
import com.solvadex.utils.AndroidBug5497Workaround2
import com.solvadex.utils.GSSoftKeyboardManager
import com.solvadex.utils.LOGGER
import com.solvadex.utils.LangUtil
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.customevent.OnNoDoubleClickListener
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.utils.error.ErrorView
import com.solvadex.utils.net.NetworkUtil
import com.dalnora.log.GSLogUtil
import com.dalnora.util.Util
import com.brararel.base.STBaseConstants
import com.brararel.bean.TokenBean
import com.brararel.util.SystemUtil
import com.brararel.view.viewpager.NoScrollViewPager
import com.lzy.okgo.model.Response
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.callback.ForwardToSettingsCallback
import com.permissionx.guolindev.callback.RequestCallback
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.api.widget.Widget
import java.io.IOException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Receives page changes as the pager's listener and soft keyboard show or hide callbacks as a
 * keyboard listener. It is registered with EventBus in onCreate and unregistered in onDestroy, so
 * the four subscriber methods only receive events in between. EventBus delivers every EventBean to
 * each of those methods, so each one filters on event.what itself.
 */
@GSAnnotation(pageId = "as402")
class HomeWorkActivity : BaseHomeWorkActivity( ), ViewPager.OnPageChangeListener,
    GSSoftKeyboardManager.OnSoftKeyboardShowOrHideListener {

    /**
     * Built in initListener with this activity passed as both arguments; being lateinit, any read
     * before initListener runs throws.
     */
    lateinit var softBuild: AndroidBug5497Workaround2
    /**
     * True between the subject keyboard show and hide events; onKeyboardHide reads it so that
     * closing the system keyboard does not re-enable paging while the subject keyboard is still
     * open.
     */
    var isSubjectKeyboardShow = false
    /**
     * Time in milliseconds when the subject keyboard last opened. onKeyboardHide restores the
     * bottom controls only if more than 1000 ms have passed since then, e.g. subject keyboard at
     * t=0 and a system hide at 300 ms gives a task at 450 ms, and 450 < 1000 keeps the controls
     * hidden.
     */
    private var subjectKeyboardShowTime: Long = 0

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * Created on the first successful fetch; later fetches clear its fragments and call
     * notifyDataSetChanged instead of building a new adapter.
     */
    private var mHomeWorkAdapter: BaseHomeWorkAdapter? = null

    //页面来源
    private var mAction = ""

    //作业ID
    private var mClassId = ""
    /**
     * Sent as lessonId when fetching and as both homeworkId and lessonId in every submission.
     */
    private var mLessonId = ""
    /**
     * Parsed with toInt in every submission, so it must hold integer text; the empty default makes
     * toInt throw NumberFormatException.
     */
    private var mLessonNum = ""
    private var mLessonTitle = ""
    /**
     * Sent as text when fetching but parsed with toInt in submissions, so it needs integer text as
     * well.
     */
    private var mFlag = ""

    //作业数据
    private var mHomeWorkBean: HomeWorkBean? = null

    //题目数据
    private var mQuestionList: ArrayList<HomeWorkQuestionBean> = ArrayList()

    //展示的索引
    private var mShowIndex = -1

    //当前这一页
    internal var mCurrentItem: Int = 0

    //题目进度数
    private var mTotalQuestionsCount = 0

    //是否正在批改上传
    var isChecking = false
    /**
     * Set when a page upload fails on the network or when an answer on a page other than the
     * current one changes. While it is true, checkSubmitStatus resubmits every answered page, and
     * only a walk that reaches the last page clears it.
     */
    private var isUploadFail = false
    /**
     * Cursor for the page-by-page walk in checkSubmitStatus; it is reset to 0 on both completion
     * and failure, so every new check starts again at the first page.
     */
    var mCheckIndex = 0

    /**
     * Kept parallel to mQuestionList: both are appended in the same loop in getHomeWork, so
     * fragment i always shows question i and mCurrentItem indexes both.
     */
    internal var mFragmentList: ArrayList<BaseHomeWorkFragment> =
        ArrayList<BaseHomeWorkFragment>()

    //文件相关
    internal var isUploading = false
    /**
     * Null until getToken succeeds; after that it is never refetched, and getToken reports success
     * at once.
     */
    internal var mToken: String? = null


    /**
     * The layout is set before initData because the fetch callbacks look up views, and
     * registration comes first so events posted during loading are not lost.
     */
    override fun onCreate( savedInstanceState: Bundle? ) {
        super.onCreate( savedInstanceState )
        setContentView( R.layout.homework_activity_homework )
        EventBus.getDefault().register( this )
        initData()
    }

    /**
     * Copies the intent extras into the fields used by the homework, token and submit requests,
     * shows the answer-card entry and wires all click and page listeners.
     */
    override fun initView() {
        super.initView( )
        getIntentData( )
        findViewById<TextView>( R.id.tvAnswerCard ).visibility = View.VISIBLE
        findViewById<ErrorView>( R.id.evError ).register( findViewById<NoScrollViewPager>( R.id.viewPager ) )
        initListener()
    }

    /**
     * Every extra is read as a string; missing ones become empty strings, except showIndex, which
     * becomes -1 (no resume position), and action, which becomes "0".
     */
    private fun getIntentData() {
        intent?.let {
            mClassId = it.getStringExtra( "classId" ) ?: ""
            mLessonId = it.getStringExtra( "lessonId" ) ?: ""
            mLessonNum = it.getStringExtra( "num" ) ?: ""
            mLessonTitle = it.getStringExtra( "lessonTitle" ) ?: ""
            mFlag = it.getStringExtra( "flag" ) ?: ""
            // e.g. "3" gives 3 and a missing extra gives -1; a non-numeric value makes toInt
            // throw.
            mShowIndex = (it.getStringExtra( "showIndex" ) ?: "-1").toInt()
            mAction = it.getStringExtra( "action" ) ?: "0"
        }
    }

    /**
     * The back arrow goes through onClick to exitPage, and the other controls wrap their handlers
     * in OnNoDoubleClickListener.
     */
    private fun initListener() {
        softBuild = AndroidBug5497Workaround2.build( this, this )
        findViewById<ImageView>( R.id.ivLeft ).setOnClickListener( this )
        findViewById<TextView>( R.id.tvFeedBack ).setOnClickListener( object : OnNoDoubleClickListener(){
            override fun onNoDoubleClick(view: View?) {
                feedBack()
            }
        } )
        // Records the click, then uploads the current page's pending answer before opening the
        // answer card.
        findViewById<TextView>( R.id.tvAnswerCard ).setOnClickListener( object : OnNoDoubleClickListener(){
            override fun onNoDoubleClick( view: View? ) {
                collectClickEvent("XSD_628")
                toAnswerCardDirect()
            }
        } )
        //网络异常
        findViewById<ErrorView>( R.id.evError ).setClickCallBackListener( object : ErrorView.OnClickCallBackListener {
            // Any error status on the error view retries the full homework fetch, which rebuilds
            // all pages.
            override fun onClick( status: ErrorView.ERROR, v: View ) {
                getHomeWork()
            }
        } )
        // Previous and next both go through setCurrentItem, which on the last page turns next into
        // the final submission.
        findViewById<Button>( R.id.btnPre ).setOnClickListener( object : OnNoDoubleClickListener() {
            override fun onNoDoubleClick( v: View? ) {
                setCurrentItem( false )
            }
        } )
        findViewById<Button>( R.id.btnNext ).setOnClickListener( object : OnNoDoubleClickListener() {
            override fun onNoDoubleClick( v: View? ) {
                setCurrentItem( true )
            }
        } )
        // Paging starts enabled; the keyboard callbacks turn it off while a keyboard is open and
        // back on after.
        findViewById<NoScrollViewPager>( R.id.viewPager ).setScrollable( true );
        findViewById<NoScrollViewPager>( R.id.viewPager ).addOnPageChangeListener( this )
    }

    /**
     * The span builder must exist before the fetch finishes because updateQuestionProcess writes
     * into it. The token is fetched early with no listener, so later image uploads can use the
     * cached token.
     */
    private fun initData() {
        mSpannableString = SpannableStringBuilder()
        getHomeWork( )
        getToken( null )
    }

    //当前作业详细数据
    private fun getHomeWork() {
        // The loading dialog is dismissed in both callbacks unless the activity is already
        // finishing.
        showLoadingProgressDialog()
        val param = HashMap<String, String>()
        param["lessonId"] = mLessonId
        param["classId"] = mClassId
        param["flag"] = mFlag
        param["studentId"] = STBaseConstants.userId
        // The response body is parsed into HomeWorkBean; the success callback also handles
        // business errors that showResponseErrorMessage reports.
        GSRequest.startRequest( HomeworkApi.getLessonHomeWork, param, object : GSJsonCallback<HomeWorkBean>() {
            override fun onResponseSuccess(
                response: Response<*>?,
                code: Int,
                result: GSHttpResponse<HomeWorkBean>?
            ) {
                // Stops UI work once the activity is finishing or destroyed, since the callback
                // can arrive after the page has closed.
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                // A result of 0 or -1 from showResponseErrorMessage is treated as a failed load:
                // the error view shows a network error and no pages are built.
                if (showResponseErrorMessage( result ) == 0 || showResponseErrorMessage( result ) == -1) {
                    findViewById<ErrorView>( R.id.evError ).netError()
                    GSLogUtil.collectPerformanceLog( "1", mUrl, mResponse )
                } else {
                    // Every fetch, including the one after returning from the answer card, clears
                    // fragments and questions and rebuilds them from the new body.
                    mHomeWorkBean = result?.body
                    mHomeWorkAdapter?.clearFragments()
                    mFragmentList.clear()
                    mQuestionList.clear()
                    //对数据平铺处理，方便后期处理
                    mHomeWorkBean?.questions?.forEach {
                        // Questions that pass checkType become one page each. The others are
                        // expanded into one page per child, each shown by an
                        // EnglishHomeWorkFragment.
                        if (it.checkType()) {
                            // Both paths set parentContentHtml, so every page bean carries its
                            // parent's HTML, which for a top-level question is its own.
                            it.parentContentHtml = it.contentHtml
                            //设置数字键盘默认键盘，自定义键盘，汉语键盘
                            it.useCustomKeyboard = mHomeWorkBean?.useCustomKeyboard ?: 0
                            it.chineseMathKeyboard = mHomeWorkBean?.chineseMathKeyboard ?: 0
                            mQuestionList.add( it )
                            //数据填充到碎片
                            mFragmentList.add( HomeWorkFragment.instance( it ) )
                        } else {
                            //主观题
                            val childQuestions = it.childQuestions ?: listOf()
                            // Each child keeps its own id and type in childContentId and
                            // childTopicType, then takes the parent's topicId and topicType. For
                            // example, parent 10 with child 11 leaves the child with topicId 10
                            // and childContentId 11, so submissions and feedback carry the
                            // parent's id.
                            childQuestions.forEach { child ->
                                child.parentContentHtml = it.contentHtml
                                child.childContentId = child.topicId
                                child.childTopicType = child.topicType
                                child.topicId = it.topicId
                                child.topicType = it.topicType
                                //设置数字键盘默认键盘，自定义键盘，汉语键盘
                                child.useCustomKeyboard = mHomeWorkBean?.useCustomKeyboard ?: 0
                                child.chineseMathKeyboard = mHomeWorkBean?.chineseMathKeyboard ?: 0
                                //展开处理
                                mQuestionList.add( child )
                                // The parent's type and HTML go to the child fragment as a JSON
                                // string, alongside the child bean.
                                val parentObj = JSONObject()
                                parentObj.put( "type", it.topicType )
                                parentObj.put( "contentHtml", it.contentHtml )
                                //数据填充到碎片
                                mFragmentList.add( EnglishHomeWorkFragment.instance( child, parentObj.toString() ) )
                            }
                        }
                    }
                    //校验所有数据，如果为空，直接提示，不需要进行碎片填充
                    if (LangUtil.isEmpty( mQuestionList )) {
                        // No pages: the empty-content error is shown and the method returns before
                        // the bottom controls and the adapter are set up.
                        findViewById<ErrorView>( R.id.evError ).unContentError()
                        return
                    }
                    findViewById<LinearLayout>( R.id.ll_bottom_control ).visibility = View.VISIBLE
                    findViewById<ErrorView>( R.id.evError ).normalError()
                    // Default landing page: the first question with haveAnswer 0, mapped through
                    // its standShowIndex to a page index. It stays 0 when every question is
                    // answered.
                    var nowIndex = 0
                    for ( i in mQuestionList.indices ) {
                        if (mQuestionList[i].haveAnswer == 0) {
                            //第一未做题的位置索引
                            nowIndex = getPageIndexByQuestionsIndex( mQuestionList[i].standShowIndex ?: 0 )
                            break
                        }
                    }
                    // Adapter setup is wrapped so a failure is only logged and the remaining page
                    // state is still applied.
                    try {
                        //缓存到viewPager
                        if (mHomeWorkAdapter == null) {
                            mHomeWorkAdapter = BaseHomeWorkAdapter( supportFragmentManager, mFragmentList )
                            findViewById<NoScrollViewPager>( R.id.viewPager )?.adapter = mHomeWorkAdapter
                        } else {
                            mHomeWorkAdapter?.notifyDataSetChanged()
                        }
                    } catch (e: Exception) {
                        LOGGER.log( e )
                    }
                    //断点逻辑处理
                    LogUtil.v( "mShowIndex: $mShowIndex" )
                    // A resume index from the intent or the answer card wins over the first
                    // unanswered page; -1 means no resume index, and then nowIndex is used.
                    mCurrentItem = getPageIndexByQuestionsIndex( mShowIndex )
                    LogUtil.v( "mCurrentItem: $mCurrentItem" )
                    if (mShowIndex != -1) {
                        // Only jumps when the mapped page exists; otherwise the pager stays where
                        // it is and the title is not refreshed here.
                        if (mCurrentItem < mFragmentList.size) {
                            findViewById<NoScrollViewPager>( R.id.viewPager ).currentItem = mCurrentItem
                            //更新进度条显示
                            updateQuestionProcess( mCurrentItem )
                        }
                    } else {
                        findViewById<NoScrollViewPager>( R.id.viewPager ).currentItem = nowIndex
                        //更新进度条显示
                        updateQuestionProcess( nowIndex )
                    }
                    if (mFragmentList.size == 1) {
                        findViewById<Button>( R.id.btnNext ).text = getString( R.string.homework_complete )
                    }
                    // Previous is enabled anywhere but the first page, and next reads complete on
                    // the last page, e.g. with 5 pages only page 4 shows the complete label.
                    findViewById<Button>( R.id.btnPre ).isEnabled = findViewById<NoScrollViewPager>( R.id.viewPager ).currentItem > 0
                    findViewById<Button>( R.id.btnNext ).text = if (findViewById<NoScrollViewPager>( R.id.viewPager ).currentItem == (mFragmentList.size - 1)) {
                        getString( R.string.homework_complete )
                    } else {
                        getString( R.string.homework_next_question )
                    }
                }
            }

            // Shows the network error state and toasts the message; a null message shows as "null"
            // because of the string concatenation.
            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                findViewById<ErrorView>( R.id.evError ).netError()
                ToastUtil.showToast( message + "" )
            }
        } )
    }

    /**
     * 登录token获取
     */
    private fun getToken(onTokenListener: OnTokenListener?) {
        // With a cached token the listener succeeds immediately and no request is made.
        if (mToken != null) {
            onTokenListener?.onTokenSuccess()
            return
        }
        val param = HashMap<String, String>()
        param["studentId"] = STBaseConstants.userId
        param["classId"] = mClassId
        param["lessonId"] = mLessonId
        // Requests a token for this student, class and lesson; this callback has no finishing
        // check.
        GSRequest.startRequest( HomeworkApi.getToken, param, object : GSJsonCallback<TokenBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<TokenBean>?) {
                // Only a non-empty token counts as success; an empty or missing token calls
                // onTokenFail and leaves mToken null, so the next call retries.
                if (result?.body != null && !TextUtils.isEmpty( result?.body?.token )) {
                    mToken = result.body.token
                    onTokenListener?.onTokenSuccess()
                } else {
                    onTokenListener?.onTokenFail()
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                onTokenListener?.onTokenFail()
            }
        } )
    }

    /**
     * The photo and cancel buttons belong to the dialog returned by getSelectPic; each path starts
     * its action and then dismisses that dialog.
     */
    override fun onClick( v: View? ) {
        super.onClick( v )
        when (v?.id) {
            R.id.ivLeft -> {
                exitPage()
            }
            R.id.btn_take_photo -> {
                openCamera()
                getSelectPic().dismiss( )
            }
            R.id.btn_pick_photo -> {
                openAlbum()
                getSelectPic().dismiss( )
            }
            R.id.btn_cancel -> {
                //隐藏弹窗
                //取消拍照什么都不用做
                getSelectPic().dismiss( )
            }
        }
    }

    /**
     * Passes false, so netToSubmit never opens the answer card itself. On "success" the card opens
     * even if nothing is answered, unlike toAnswerCard, and any other result is toasted as the
     * error message.
     */
    private fun toAnswerCardDirect() {
        showLoadingProgressDialog()
        netToSubmit( false ) {
            dismissLoadingProgressDialog()
            if (it == "success") {
                HomeworkOptions.getInstance( ).with( this )
                    .pad( getPageId() )
                    .start( JumpDoAnswerCardBuilder()
                        .setClassId( mClassId )
                        .setLessonId( mLessonId )
                        .setLessonTitle( mLessonTitle )
                        .setFlag( mFlag )
                        .setSource( "1" ) //0次课巩固作业；1课后作业；2周末练习
                        .setAction( mAction ) )
            } else {
                ToastUtil.showToast( it )
            }
        }
    }

    /**
     * Confirm keeps the student on the page and records the click. Cancel uploads the current
     * page's pending answer and closes the activity.
     */
    private fun exitPage() {
        //弹窗
        DialogUtil.getInstance( ).create( this, R.layout.back_dialog ).show( object : AbsAdapter() {
            override fun bindListener(onClickListener: View.OnClickListener?) {
                bindText( R.id.tvTips, "还没有完成，真的要离开吗？" )
                bindText( R.id.tvCancel, "残忍离开" )
                bindText( R.id.tvConfirm, "继续答题" )
                bindListener( onClickListener, R.id.tvCancel )
                bindListener( onClickListener, R.id.tvConfirm )
            }

            // Dialog clicks arrive here with the dialog instance, so each branch dismisses it
            // itself.
            override fun onClick(v: View?, dialog: DialogUtil?) {
                super.onClick( v, dialog )
                when (v?.id) {
                    R.id.tvConfirm -> {
                        dialog?.dismiss()
                        //"继续答题"
                        collectClickEvent( "as_clk_homework_back" )
                    }
                    R.id.tvCancel -> {
                        // The upload request is started before finish; its success callback
                        // returns early once the activity is finishing.
                        submitHomeWork( false )
                        dialog?.dismiss()
                        finish( )
                    }
                }
            }
        } )
    }

    /**
     * Asks for storage permission and, if it is granted, opens the web feedback page for the
     * current question with class, lesson, topic id and question index as JSON.
     */
    private fun feedBack() {
        PermissionX.init( this )
            .permissions( "android.permission.WRITE_EXTERNAL_STORAGE" )
            .explainReasonBeforeRequest()
            .onExplainRequestReason( ExplainReasonCallback { scope, deniedList ->
                scope.showRequestReasonDialog( deniedList, "反馈问题需要存储权限", "确定", "取消" )
            } )
            .onForwardToSettings( ForwardToSettingsCallback { scope, deniedList ->
                scope.showForwardToSettingsDialog( deniedList, "请在设置中开启存储权限", "确定", "取消" )
            } )
            .request( object : RequestCallback {
                override fun onResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
                    if (allGranted) {
                        // Guards the mQuestionList[mCurrentItem] reads below when no questions
                        // were loaded.
                        if (mQuestionList.size == 0) {
                            ToastUtil.showToast( "数据异常,请稍后再试" )
                        } else {
                            collectClickEvent( "as_clk_exercise_wrong" )
                            gsCapture()
                            val jsonObject = JSONObject()
                            jsonObject.put( "type", "4" )
                            jsonObject.put( "classId", mClassId )
                            jsonObject.put( "lessonId", mLessonId )
                            // For an expanded child this is the parent's topicId, because
                            // getHomeWork moved the child's own id into childContentId.
                            jsonObject.put( "topicId", mQuestionList[mCurrentItem].topicId.toString() + "" )
                            jsonObject.put( "topicIndex", mQuestionList[mCurrentItem].standQuestionIndex )
                            SystemUtil.gotoWebPage(
                                this@HomeWorkActivity,
                                InitBaseLib.getInstance().configManager.h5ServerUrl + "feedback.web.js",
                                SystemUtil.generateDefautJsonStr( jsonObject, "feedback.web.js" )
                            )
                        }
                    } else {
                        // Any denied permission ends here without opening the feedback page.
                        Toast.makeText( this@HomeWorkActivity, "未开启内存权限", Toast.LENGTH_SHORT ).show()
                    }
                }
            } )
    }

    /**
     * 滑动到指定位置
     * @param isNext 是否下一页
     */
    private fun setCurrentItem( isNext: Boolean ) {
        // Before the last page, next moves forward one page and previous moves back one, but only
        // above page 0. On the last page, next becomes the final submission and previous still
        // moves back.
        if (mCurrentItem < mFragmentList.size - 1) {
            //用户选择下一步
            if (isNext) {
                findViewById<NoScrollViewPager>( R.id.viewPager ).currentItem = mCurrentItem + 1
            } else {
                if (mCurrentItem > 0) {
                    findViewById<NoScrollViewPager>( R.id.viewPager ).currentItem = mCurrentItem - 1
                }
            }
        } else {
            //用户选择下一步
            if (isNext) {
                if (mFragmentList.size != 0) {
                    // Moves focus off any answer input to the title before submitting.
                    findViewById<TextView>( R.id.tvTitle ).requestFocus()
                    // Next stays disabled for 500 ms, so repeated taps in that time cannot start
                    // more submissions; the final submit runs after the delay.
                    findViewById<Button>( R.id.btnNext ).isEnabled = false
                    mHandler.postDelayed( {
                        submitHomeWork( true )
                        findViewById<Button>( R.id.btnNext ).isEnabled = true
                    }, 500 )
                }
            } else {
                findViewById<NoScrollViewPager>( R.id.viewPager ).currentItem = mCurrentItem - 1
            }
        }
    }

    /**
     * 更新标题显示
     */
    private var mSpannableString: SpannableStringBuilder? = null
    /**
     * Writes a coloured progress title for a page and caches the total count the first time it is
     * nonzero. For an expanded large question the range spans its grandchildren, e.g. show indexes
     * 5 to 9 give "5-9", and a single one gives "5". Each string resource needs a space before a
     * slash, because the first span runs from the first space to the first slash and the second
     * runs from the slash to the end.
     */
    private fun updateQuestionProcess( currentIndex: Int ) {
        mSpannableString?.clear()
        if (mTotalQuestionsCount == 0) {
            mTotalQuestionsCount = getTotalQuestionsCount( )
        }
        val childQuestions = getChildQuestionsByPosition( currentIndex )
        val progressText = if (childQuestions != null && childQuestions.size != 0) {
            getString(
                R.string.homework_text_question_progress2,
                if (childQuestions.size == 1) {
                    "${childQuestions[0].standShowIndex}"
                } else {
                    "${childQuestions[0].standShowIndex}-${childQuestions[childQuestions.size - 1].standShowIndex}"
                },
                mTotalQuestionsCount
            )
        } else {
            // Pages that are not large questions show their own standShowIndex against the total.
            getString( R.string.homework_text_question_progress, mQuestionList[currentIndex].standShowIndex, mTotalQuestionsCount )
        }
        mSpannableString?.append( progressText )
        val start: Int = progressText.indexOf( " " )
        val end: Int = progressText.indexOf( "/" )
        mSpannableString?.setSpan(
            ForegroundColorSpan( ContextCompat.getColor( mContext, R.color.homework_color_1ED278 ) ),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mSpannableString?.setSpan(
            ForegroundColorSpan( ContextCompat.getColor( mContext, R.color.homework_color_A3B3C2 ) ),
            end,
            progressText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>( R.id.tvTitle ).text = mSpannableString
    }

    /**
     * Scroll progress is not used.
     */
    override fun onPageScrolled( position: Int, positionOffset: Float, positionOffsetPixels: Int ) {

    }

    /**
     * The order matters. resetPageStatus and submitHomeWork run while mCurrentItem still points at
     * the page being left, so that page's audio is paused, its keyboard closed and its pending
     * answer uploaded. Only then does mCurrentItem move. Arriving on the last page starts the
     * resubmission check with no listener.
     */
    override fun onPageSelected( position: Int ) {
        //重置当前页的显示状态
        resetPageStatus()
        submitHomeWork( false )
        mCurrentItem = position
        updateQuestionProcess( mCurrentItem )
        findViewById<Button>( R.id.btnPre ).isEnabled = position != 0
        if (position == mFragmentList.size - 1) {
            findViewById<Button>( R.id.btnNext ).text = getString( R.string.homework_complete )
            checkSubmitStatus(null)
        } else {
            findViewById<Button>( R.id.btnNext ).text = getString( R.string.homework_next_question )
        }
    }

    /**
     * Scroll state changes are not used.
     */
    override fun onPageScrollStateChanged( state: Int ) {

    }

    /**
     * Acts on the page at mCurrentItem: it pauses audio and, for HomeWorkFragment pages only,
     * closes the subject keyboard.
     */
    private fun resetPageStatus() {
        //翻页暂停播放语音
        currentPageAudioPause()
        //隐藏键盘
        if (mFragmentList.size != 0 && mFragmentList[mCurrentItem] is HomeWorkFragment) {
            (mFragmentList[mCurrentItem] as HomeWorkFragment).closeSubjectKeyboard()
        }
    }

    /**
     * Locks paging and hides the bottom controls, then tells a HomeWorkFragment's web view with
     * "1" that the system keyboard is up. The drag layout's bottom limit scales with screen width,
     * e.g. 1080 * 322 / 375 = 927 with integer division, and 1080 is used when the width is null.
     */
    override fun onKeyboardShow() {
        LogUtil.e( "onKeyboardShow" )
        findViewById<NoScrollViewPager>( R.id.viewPager ).setScrollable( false );
        findViewById<LinearLayout>( R.id.ll_bottom_control ).visibility = View.GONE
        if (mFragmentList.size != 0) {
            if (mFragmentList[findViewById<NoScrollViewPager>( R.id.viewPager ).currentItem] is HomeWorkFragment) {
                (mFragmentList[findViewById<NoScrollViewPager>( R.id.viewPager ).currentItem] as HomeWorkFragment).webviewInvokeCallbackSystemKeyBoardStatus( "1" )
            }
            val mRlBack =
                mFragmentList[findViewById<NoScrollViewPager>( R.id.viewPager ).currentItem].findViewById<HomeworkDragLayout>(
                    R.id.dragLayout
                )
            if (mRlBack != null) {
                val screenWidth: Int = Util.getScreenWidth( applicationContext ) ?: 1080
                val kCartHeight = 322
                mRlBack.setBottomLimit( screenWidth * kCartHeight / 375, findViewById<LinearLayout>( R.id.ll_bottom_control ).height )
            }
        }
    }

    /**
     * Paging returns only if the subject keyboard is not open, and the web view is told "0". After
     * 150 ms the controls come back and the drag limit drops to 0, but only if the subject
     * keyboard opened more than 1000 ms earlier.
     */
    override fun onKeyboardHide() {
        LogUtil.e( "onKeyboardHide" )
        findViewById<NoScrollViewPager>( R.id.viewPager ).setScrollable( !isSubjectKeyboardShow );
        if (mFragmentList.size != 0) {
            if (mFragmentList[findViewById<NoScrollViewPager>( R.id.viewPager ).currentItem] is HomeWorkFragment) {
                (mFragmentList[findViewById<NoScrollViewPager>( R.id.viewPager ).currentItem] as HomeWorkFragment).webviewInvokeCallbackSystemKeyBoardStatus( "0" )
            }
            //有延迟的显示
            mHandler.postDelayed( {
                if ((System.currentTimeMillis() - subjectKeyboardShowTime) > 1000) {
                    findViewById<LinearLayout>( R.id.ll_bottom_control ).visibility = View.VISIBLE
                    val mRlBack =
                        mFragmentList[findViewById<NoScrollViewPager>( R.id.viewPager ).currentItem].findViewById<HomeworkDragLayout>(
                            R.id.dragLayout
                        )
                    mRlBack?.let {
                        it.setBottomLimit( 0, findViewById<LinearLayout>( R.id.ll_bottom_control ).height )
                    }
                }
            }, 150 )
        }
        //关闭键盘时要将焦点丢失，以免键盘上下切换将输入框输入的内容重新赋值
        findViewById<TextView>( R.id.tvTitle ).requestFocus()
    }

    /**
     * Records the flag and time used by onKeyboardHide, then applies the same lock, hidden
     * controls and bottom limit as the system keyboard, without the web view notice.
     */
    private fun onSubjectKeyboardShow() {
        LogUtil.e( "onSubjectKeyboardShow" )
        isSubjectKeyboardShow = true
        subjectKeyboardShowTime = System.currentTimeMillis()
        findViewById<NoScrollViewPager>( R.id.viewPager ).setScrollable( false );
        findViewById<LinearLayout>( R.id.ll_bottom_control ).visibility = View.GONE
        if (mFragmentList.size != 0) {
            val mRlBack =
                mFragmentList[findViewById<NoScrollViewPager>( R.id.viewPager ).currentItem].findViewById<HomeworkDragLayout>(
                    R.id.dragLayout
                )
            if (mRlBack != null) {
                val screenWidth: Int = Util.getScreenWidth( applicationContext ) ?: 1080
                val kCartHeight = 322
                mRlBack.setBottomLimit( screenWidth * kCartHeight / 375, findViewById<LinearLayout>( R.id.ll_bottom_control ).height )
            }
        }
    }

    /**
     * Re-enables paging at once. After 150 ms the bottom controls stay hidden if the system soft
     * keyboard is still visible and are shown otherwise, and the drag limit is reset to 0.
     */
    private fun onSubjectKeyboardHide() {
        LogUtil.e( "onSubjectKeyboardHide" )
        isSubjectKeyboardShow = false
        findViewById<NoScrollViewPager>( R.id.viewPager ).setScrollable( true );
        if (mFragmentList.size != 0) {
            //有延迟的显示
            mHandler.postDelayed( {
                if (KeyboardUtils.isSoftInputVisible( this@HomeWorkActivity )) {
                    findViewById<LinearLayout>( R.id.ll_bottom_control ).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>( R.id.ll_bottom_control ).visibility = View.VISIBLE
                }
                val mRlBack =
                    mFragmentList[findViewById<NoScrollViewPager>( R.id.viewPager ).currentItem].findViewById<HomeworkDragLayout>(
                        R.id.dragLayout
                    )
                mRlBack?.let {
                    it.setBottomLimit( 0, findViewById<LinearLayout>( R.id.ll_bottom_control ).height )
                }
            }, 150 )
        }
        //关闭键盘时要将焦点丢失，以免键盘上下切换将输入框输入的内容重新赋值
        findViewById<TextView>( R.id.tvTitle ).requestFocus()
    }

    /**
     * Used both for the result of getToken and as the completion callback of checkSubmitStatus.
     */
    interface OnTokenListener {
        fun onTokenSuccess()
        fun onTokenFail()
    }

    /**
     * Walks the pages from mCheckIndex and resubmits each answered page in turn, then calls itself
     * for the next index. isChecking makes submitHomeWork refuse work during the walk. Without a
     * recorded failure it succeeds at once. For example, with three pages answered at 0 and 2, the
     * walk submits 0, skips 1, submits 2 and then reports success. A failed page stops the walk,
     * resets the index and keeps isUploadFail set.
     */
    fun checkSubmitStatus(onTokenListener: HomeWorkActivity.OnTokenListener?) {
        isChecking = true
        LogUtil.d( "开始检查提交状态" + mCheckIndex )
        if (isUploadFail) {
            LogUtil.d( "出现提交失败，开始检查" + mCheckIndex )
            val homeWorkQuestionBean = mQuestionList[mCheckIndex]
            if (homeWorkQuestionBean.haveAnswer == 1) {
                // Builds the same payload as netToSubmit, but for page mCheckIndex; mFlag and
                // mLessonNum must parse as integers.
                val param = SubmitHomeWorkBean()
                param.studentId = STBaseConstants.userId.toLong()
                param.version = mHomeWorkBean?.version
                param.homeworkId = mLessonId
                param.planx = 0
                param.time = mHomeWorkBean?.time ?: 0
                param.flag = mFlag.toInt()
                param.num = mLessonNum.toInt()
                param.lessonId = mLessonId
                param.lessonTitle = mLessonTitle
                param.classId = mClassId
                param.source = "1"
                val questionBeans = ArrayList<QuestionBean>()
                // For large question types, every grandchild becomes its own QuestionBean, and its
                // answers keep their childContentId so the server can match them.
                if (homeWorkQuestionBean.topicType == SELECTION_CODE || homeWorkQuestionBean.topicType == CLOZE_CODE || homeWorkQuestionBean.topicType == CONNECTION_CODE) {
                    //展开
                    val childChildren = ArrayList<HomeWorkQuestionBean>()
                    val childQuestions = homeWorkQuestionBean.childQuestions ?: listOf()
                    childQuestions.forEach {
                        val childList = it.childQuestions ?: listOf()
                        childList.forEach { child ->
                            childChildren.add( child )
                        }
                    }
                    childChildren.forEach {
                        val questionBean = QuestionBean()
                        questionBean.questionType = it.questionType
                        questionBean.topicId = it.topicId
                        questionBean.topicType = it.topicType
                        questionBean.childContentId = it.childContentId
                        questionBean.childTopicType = it.childTopicType
                        questionBean.questionsIndex = it.standQuestionIndex ?: 0
                        questionBean.showTopic = it.showTopic
                        questionBean.showIndex = it.standShowIndex ?: 0
                        questionBean.originalTopic = it.originalTopic
                        val answerParsings = ArrayList<AnswerParsingBean>()
                        it.myAnswer?.forEach { answer ->
                            val answerParsingBean = AnswerParsingBean()
                            answerParsingBean.contentText = answer.contentText
                            answerParsingBean.childContentId = answer.childContentId
                            answerParsings.add( answerParsingBean )
                        }
                        questionBean.answerParsing = answerParsings
                        questionBeans.add( questionBean )
                    }
                } else {
                    val questionBean = QuestionBean()
                    questionBean.questionType = homeWorkQuestionBean.questionType
                    questionBean.topicId = homeWorkQuestionBean.topicId
                    questionBean.topicType = homeWorkQuestionBean.topicType
                    questionBean.childContentId = homeWorkQuestionBean.childContentId
                    questionBean.childTopicType = homeWorkQuestionBean.childTopicType
                    questionBean.questionsIndex = homeWorkQuestionBean.standQuestionIndex ?: 0
                    questionBean.showTopic = homeWorkQuestionBean.showTopic
                    questionBean.showIndex = homeWorkQuestionBean.standShowIndex ?: 0
                    questionBean.originalTopic = homeWorkQuestionBean.originalTopic
                    val answerParsings = ArrayList<AnswerParsingBean>()
                    homeWorkQuestionBean.myAnswer?.forEach {
                        val answerParsingBean = AnswerParsingBean()
                        // questionType 1 sends each answer's contentText and other types send its
                        // key.
                        if (homeWorkQuestionBean.questionType == 1) {
                            answerParsingBean.contentText = it.contentText
                        } else {
                            answerParsingBean.contentText = it.key
                        }
                        answerParsings.add( answerParsingBean )
                    }
                    questionBean.answerParsing = answerParsings
                    questionBeans.add( questionBean )
                }
                param.questions = questionBeans
                LogUtil.e( "submitHomeWork: " + JSON.toJSONString( param ) )
                val requestParam = HashMap<String, String>()
                // The whole payload goes as one JSON string in the single "params" field.
                requestParam["params"] = JSON.toJSONString( param )
                GSRequest.startRequest( HomeworkApi.singleHomeWorkSubmit, requestParam, object : GSStringCallback() {
                    override fun onResponseSuccess(response: Response<*>?, code: Int, result: String?) {
                        LogUtil.e( "submitHomeWork： $result" )
                        // Once the activity is finishing, the result is ignored and the check
                        // flags are left as they are.
                        if (isFinishing) {
                            return
                        }
                        // Any status other than 1 ends the walk as a failure, so the page and all
                        // later ones are checked again next time.
                        if (JSONObject( result ).optInt( "status" ) != 1) {
                            isChecking = false
                            isUploadFail = true
                            mCheckIndex = 0
                            onTokenListener?.onTokenFail()
                            return
                        }
                        // Advances to the next page, or finishes the walk and clears the failure
                        // flag after the last page.
                        if (mCheckIndex < mQuestionList.size - 1) {
                            mCheckIndex++
                            checkSubmitStatus( onTokenListener )
                        } else {
                            isChecking = false
                            isUploadFail = false
                            mCheckIndex = 0
                            onTokenListener?.onTokenSuccess()
                        }
                    }

                    // Network failure ends the walk the same way as a rejected status.
                    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                        LogUtil.e( "submitHomeWork： $message" )
                        if (isFinishing) {
                            return
                        }
                        isChecking = false
                        isUploadFail = true
                        mCheckIndex = 0
                        onTokenListener?.onTokenFail()
                    }
                } )
            } else {
                // An unanswered page is skipped without a request.
                if (mCheckIndex < mQuestionList.size - 1) {
                    mCheckIndex++
                    checkSubmitStatus( onTokenListener )
                } else {
                    isChecking = false
                    isUploadFail = false
                    mCheckIndex = 0
                    onTokenListener?.onTokenSuccess()
                }
            }
        } else {
            LogUtil.d( "未出现提交失败，开始检查" + mCheckIndex )
            isChecking = false
            onTokenListener?.onTokenSuccess()
        }
    }

    /**
     * 需要记录当前修改的索引
     */
    private var mCurrentModifyDateIndex = -1

    /**
     * Stores answers reported by a fragment on the page whose standShowIndex matches showIndex, or
     * on the current page if none matches. An edit on the current page is marked pending for
     * netToSubmit. An edit on any other page sets isUploadFail instead, so the next final check
     * resubmits every answered page. haveAnswer follows whether the list is empty.
     */
    fun changeMyAnswerData(data: java.util.ArrayList<CallBackBean>, showIndex: Int) {
        //要么修改了历史的，要么就是修改当前页的
        var modifyDataIndex = 0
        var foundShowIndex = false
        for (i in mQuestionList.indices) {
            val homeWorkQuestionBean = mQuestionList[i]
            if (showIndex == homeWorkQuestionBean.standShowIndex) {
                foundShowIndex = true
                modifyDataIndex = i
                break
            }
        }
        if (!foundShowIndex) {
            //取当前正在展示的index
            modifyDataIndex = mCurrentItem
        }
        if (modifyDataIndex != mCurrentItem) {
            //自动提交开启，检查不通过
            isUploadFail = true
            mCurrentModifyDateIndex = -1
        } else {
            mCurrentModifyDateIndex = modifyDataIndex
        }
        mQuestionList[modifyDataIndex].myAnswer = data
        if (mQuestionList[modifyDataIndex].myAnswer?.size == 0) {
            mQuestionList[modifyDataIndex].haveAnswer = 0
        } else {
            mQuestionList[modifyDataIndex].haveAnswer = 1
        }
        //大题
        if (mQuestionList[modifyDataIndex].topicType == SELECTION_CODE
            || mQuestionList[modifyDataIndex].topicType == CLOZE_CODE
            || mQuestionList[modifyDataIndex].topicType == CONNECTION_CODE
        ) {
            //更新子题目答案
            mQuestionList[modifyDataIndex].childQuestions?.forEach {
                // Each grandchild is reset to an empty list and then given the last answer whose
                // childContentId matches its own. For example, answers for ids 5 and 7 leave every
                // other grandchild empty.
                it.childQuestions?.forEach { child ->
                    //默认都是空
                    child.myAnswer = java.util.ArrayList()
                    //填充
                    mQuestionList[modifyDataIndex].myAnswer?.forEach { answer ->
                        if (answer.childContentId == child.childContentId) {
                            child.myAnswer = mutableListOf( answer )
                        }
                    }
                }
            }
        }
    }

    /**
     * 单选或多选判断是否自动跳转下一题
     */
    fun checkAutoNext(data: ArrayList<CallBackBean>) {
        // Moves on automatically only when exactly one answer was chosen and the question expects
        // one; after 250 ms it calls setCurrentItem(true), which on the last page starts the final
        // submission.
        if (data.isNotEmpty() && data.size == 1) {
            if (mQuestionList[mCurrentItem].answerSize == 1) {
                mHandler.postDelayed( {
                    if (!isFinishing) {
                        setCurrentItem( true )
                    }
                }, 250 )
            }
        }
    }

    /**
     * 提交整份作业是否是最后一题
     */
    private fun submitHomeWork(isLast: Boolean) {
        // The final submission needs a network connection, and any submission is refused while a
        // resubmission walk is running. The final path runs checkSubmitStatus first and only then
        // calls netToSubmit(true), which opens the answer card on success. Exceptions thrown on
        // the way, such as from toInt, are caught and printed.
        try {
            if (isLast) {
                if (!NetworkUtil.isConnected( mContext )) {
                    ToastUtil.showToast( "当前无网络，请检查网络后重试！" )
                    return
                }
            }
            if (isChecking) {
                ToastUtil.showToast( "自我巩固保存中，请稍后再试！" )
                return
            }
            if (isLast) {
                //获取一次token
                checkSubmitStatus( object : HomeWorkActivity.OnTokenListener {
                    override fun onTokenSuccess() {
                        //提交
                        netToSubmit( isLast ) {
                            if (it != "success") {
                                ToastUtil.showToast( it )
                            }
                        }
                    }

                    override fun onTokenFail() {
                        ToastUtil.showToast( "自我巩固提交出现错误，请检查网络后重试！" )
                    }
                } )
            } else {
                // Leaving a page uploads any pending answer with a no-op callback, so errors there
                // only show through netToSubmit's own toast.
                netToSubmit( isLast ) { }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uploads the current page's answer only when changeMyAnswerData marked it pending, and clears
     * the mark before the request is made. A network error sets isUploadFail so the final check
     * retries. Without a pending answer, the final call goes straight to toAnswerCard and the
     * callback gets "success".
     */
    private fun netToSubmit(isLast: Boolean, callback: ((String) -> Unit)) {
        if (mCurrentModifyDateIndex != -1) {
            mCurrentModifyDateIndex = -1
            // haveAnswer is recomputed from the stored answers before the payload is built.
            if (mQuestionList[mCurrentItem].myAnswer?.size == 0) {
                mQuestionList[mCurrentItem].haveAnswer = 0
            } else {
                mQuestionList[mCurrentItem].haveAnswer = 1
            }
            val homeWorkQuestionBean = mQuestionList[mCurrentItem]
            val param = SubmitHomeWorkBean()
            param.studentId = STBaseConstants.userId.toLong()
            param.version = mHomeWorkBean?.version
            param.homeworkId = mLessonId
            param.planx = 0
            param.time = mHomeWorkBean?.time ?: 0
            param.flag = mFlag.toInt()
            param.num = mLessonNum.toInt()
            param.lessonId = mLessonId
            param.lessonTitle = mLessonTitle
            param.classId = mClassId
            param.source = "1"
            val questionBeans = ArrayList<QuestionBean>()
            if (homeWorkQuestionBean.topicType == SELECTION_CODE || homeWorkQuestionBean.topicType == CLOZE_CODE || homeWorkQuestionBean.topicType == CONNECTION_CODE) {
                //展开
                val childChildren = ArrayList<HomeWorkQuestionBean>()
                val childQuestions = homeWorkQuestionBean.childQuestions ?: listOf()
                childQuestions.forEach {
                    val childList = it.childQuestions ?: listOf()
                    childList.forEach { child ->
                        childChildren.add( child )
                    }
                }
                childChildren.forEach {
                    val questionBean = QuestionBean()
                    questionBean.questionType = it.questionType
                    questionBean.topicId = it.topicId
                    questionBean.topicType = it.topicType
                    questionBean.childContentId = it.childContentId
                    questionBean.childTopicType = it.childTopicType
                    questionBean.questionsIndex = it.standQuestionIndex ?: 0
                    questionBean.showTopic = it.showTopic
                    questionBean.showIndex = it.standShowIndex ?: 0
                    questionBean.originalTopic = it.originalTopic
                    val answerParsings = ArrayList<AnswerParsingBean>()
                    it.myAnswer?.forEach { answer ->
                        val answerParsingBean = AnswerParsingBean()
                        answerParsingBean.contentText = answer.contentText
                        answerParsingBean.childContentId = answer.childContentId
                        answerParsings.add( answerParsingBean )
                    }
                    questionBean.answerParsing = answerParsings
                    questionBeans.add( questionBean )
                }
            } else {
                val questionBean = QuestionBean()
                questionBean.questionType = homeWorkQuestionBean.questionType
                questionBean.topicId = homeWorkQuestionBean.topicId
                questionBean.topicType = homeWorkQuestionBean.topicType
                questionBean.childContentId = homeWorkQuestionBean.childContentId
                questionBean.childTopicType = homeWorkQuestionBean.childTopicType
                questionBean.questionsIndex = homeWorkQuestionBean.standQuestionIndex ?: 0
                questionBean.showTopic = homeWorkQuestionBean.showTopic
                questionBean.showIndex = homeWorkQuestionBean.standShowIndex ?: 0
                questionBean.originalTopic = homeWorkQuestionBean.originalTopic
                val answerParsings = ArrayList<AnswerParsingBean>()
                homeWorkQuestionBean.myAnswer?.forEach {
                    val answerParsingBean = AnswerParsingBean()
                    if (homeWorkQuestionBean.questionType == 1) {
                        answerParsingBean.contentText = it.contentText
                    } else {
                        answerParsingBean.contentText = it.key
                    }
                    answerParsings.add( answerParsingBean )
                }
                questionBean.answerParsing = answerParsings
                questionBeans.add( questionBean )
            }
            param.questions = questionBeans
            LogUtil.e( "submitHomeWork: " + JSON.toJSONString( param ) )
            val requestParam = HashMap<String, String>()
            requestParam["params"] = JSON.toJSONString( param )
            GSRequest.startRequest( HomeworkApi.singleHomeWorkSubmit, requestParam, object : GSStringCallback() {
                override fun onResponseSuccess(response: Response<*>?, code: Int, result: String?) {
                    LogUtil.e( "submitHomeWork： $result" )
                    if (isFinishing) {
                        return
                    }
                    // Status 1 means success: the final call opens the answer card and the
                    // callback gets "success". Any other status toasts the server message and
                    // passes it to the callback.
                    val json = JSONObject( result )
                    val status = json.optInt( "status" )
                    val message = json.optString( "message" )
                    if (status == 1) {
                        if (isLast) {
                            toAnswerCard()
                        }
                        callback.invoke( "success" )
                    } else {
                        ToastUtil.showToast( message )
                        callback.invoke( "$message" )
                    }
                }

                // Unlike the success path, this has no finishing check, so it always flags the
                // failure and invokes the callback.
                override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                    LogUtil.e( "submitHomeWork： $message" )
                    isUploadFail = true
                    callback.invoke( "$message" )
                }
            } )
        } else {
            if (isLast) {
                toAnswerCard()
            }
            callback.invoke( "success" )
        }
    }

    /**
     * Opens the answer card only if at least one page has haveAnswer 1; otherwise it tells the
     * student to answer something first.
     */
    private fun toAnswerCard() {
        var anyAnswered = false
        for (questionBean in mQuestionList) {
            if (questionBean.haveAnswer == 1) {
                anyAnswered = true
                break
            }
        }
        if (anyAnswered) {
            HomeworkOptions.getInstance().with(this)
                .pad(this.getPageId())
                .start(JumpDoAnswerCardBuilder()
                    .setClassId(mClassId)
                    .setLessonId(mLessonId)
                    .setFlag(mFlag)
                    .setLessonTitle(mLessonTitle)
                    .setSource( "1" )//0次课巩固作业；1课后作业；2周末练习
                    .setAction( mAction )
                    )
        } else {
            ToastUtil.showToast( "您一道题都未回答,请回答后再提交" )
        }
    }

    /**
     * Lets the student pick up to three images per question in total, counting answers already
     * stored, e.g. one existing answer leaves two picks. The camera is hidden here. The chosen
     * paths replace mPathList, mIndex is reset to 0, and the upload starts.
     */
    override fun showAlbum() {
        Album.image( mContext )
            .multipleChoice()
            .columnCount( 3 )
            .selectCount( 3 - (mQuestionList[mCurrentItem].myAnswer?.size ?: 0) )
            .camera( false )
            .widget(
                Widget.newDarkBuilder( mContext )
                    .statusBarColor( ContextCompat.getColor( this@HomeWorkActivity, R.color.homework_color_1ED278 ) )
                    .toolBarColor( ContextCompat.getColor( this@HomeWorkActivity, R.color.homework_color_1ED278 ) )
                    .mediaItemCheckSelector(
                        Color.WHITE,
                        ContextCompat.getColor( this@HomeWorkActivity, R.color.homework_color_1ED278 )
                    ) //图片勾选的背景颜色
                    .bucketItemCheckSelector(
                        Color.WHITE,
                        ContextCompat.getColor( this@HomeWorkActivity, R.color.homework_color_1ED278 )
                    ) // 切换相册按钮选择器
                    .title( "图库" )
                    .build()
            ).onResult( object : Action<java.util.ArrayList<AlbumFile>> {
                override fun onAction(result: java.util.ArrayList<AlbumFile>) {
                    mPathList.clear()
                    mIndex = 0
                    for (i in result.indices) {
                        try {
                            val path = result[i].path
                            LogUtil.e( "path$path" )
                            mPathList.add( path )
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                    upLoad()
                }
            } ).onCancel { }.start()
    }

    /**
     * The progress dialog is shown only when no upload is already running. Control then passes to
     * HomeWorkActivityUploadTokenListener through getToken, at once if a token is cached.
     */
    override fun upLoad() {
        if (!isUploading) {
            //加载
            isUploading = true
            //图片上传
            showUploadLoadingProgress( "图片上传中..." )
        }
        getToken( HomeWorkActivityUploadTokenListener( this ) )
    }

    /**
     * 获取每个页面的子题目
     */
    private fun getChildQuestionsByPosition(position: Int): ArrayList<HomeWorkQuestionBean>? {
        // Returns null for an out-of-range position or a question that is not a large question
        // type; otherwise it returns all grandchildren in order.
        if (position >= mQuestionList.size) {
            return null
        }
        if (mQuestionList[position].topicType != SELECTION_CODE && mQuestionList[position].topicType != CLOZE_CODE && mQuestionList[position].topicType != CONNECTION_CODE) {
            return null
        }
        //展开
        val childChildren = ArrayList<HomeWorkQuestionBean>()
        val childQuestions = mQuestionList[position].childQuestions ?: listOf()
        childQuestions.forEach {
            val childList = it.childQuestions ?: listOf()
            childList.forEach { child ->
                childChildren.add( child )
            }
        }
        return childChildren
    }

    /**
     * 获取所有题目数量
     */
    private fun getTotalQuestionsCount(): Int {
        // Takes the total from the last page: its own standShowIndex, or for a large question the
        // standShowIndex of the last grandchild of its last child. For example, pages 1 to 4
        // followed by a cloze with grandchildren 5 to 9 give 9. It returns 0 when nothing is
        // found.
        if (mQuestionList.isNotEmpty()) {
            val homeWorkQuestionBean = mQuestionList[mQuestionList.size - 1]
            if (homeWorkQuestionBean.topicType != SELECTION_CODE && homeWorkQuestionBean.topicType != CLOZE_CODE && homeWorkQuestionBean.topicType != CONNECTION_CODE) {
                return homeWorkQuestionBean.standShowIndex ?: 0
            } else {
                val childQuestions = homeWorkQuestionBean.childQuestions
                if (childQuestions != null && childQuestions.isNotEmpty()) {
                    val lastChildQuestion = childQuestions[childQuestions.size - 1]
                    val grandchildQuestions = lastChildQuestion.childQuestions
                    if (grandchildQuestions != null && grandchildQuestions.isNotEmpty()) {
                        return grandchildQuestions[grandchildQuestions.size - 1].standShowIndex ?: 0
                    }
                }
            }
        }
        return 0
    }

    /**
     * 根据题目索引获取页面索引
     */
    private fun getPageIndexByQuestionsIndex(showIndex: Int): Int {
        // Returns the first page whose own, child or grandchild standShowIndex equals showIndex,
        // e.g. show index 7 inside the cloze on page 4 gives 4. When nothing matches, including
        // -1, it falls back to page 0.
        if (mQuestionList.isNotEmpty()) {
            for (i in mQuestionList.indices) {
                val homeWorkQuestionBean = mQuestionList[i]
                if (homeWorkQuestionBean.standShowIndex != null && homeWorkQuestionBean.standShowIndex == showIndex) {
                    LogUtil.v( "第1层获取到：$i" )
                    return i
                }
                val childQuestions = homeWorkQuestionBean.childQuestions
                if (childQuestions != null) {
                    childQuestions.forEach {
                        if (it.standShowIndex != null && it.standShowIndex == showIndex) {
                            LogUtil.v( "第2层获取到：$i" )
                            return i
                        }
                        it.childQuestions?.forEach { item ->
                            if (item.standShowIndex != null && item.standShowIndex == showIndex) {
                                LogUtil.v( "第3层获取到：$i" )
                                return i
                            }
                        }
                    }
                }
            }
        }
        LogUtil.v( "第4层获取到：0" )
        return 0
    }

    /**
     * 根据页面索引获取题目索引
     */
    private fun getShowIndexByPageIndex(pageIndex: Int): Int {
        // Converts a page to its show index, with 0 when the index is null and 1 when the page is
        // out of range or the list is empty.
        return if (mQuestionList.isNotEmpty() && pageIndex < mQuestionList.size) {
            mQuestionList[pageIndex].standShowIndex ?: 0
        } else {
            1
        }
    }

    /**
     * Only a visible HomeWorkFragment page is paused, by invoking "audioPause" on its web view
     * when that view is found.
     */
    private fun currentPageAudioPause() {
        if (mFragmentList.size != 0 && mFragmentList[mCurrentItem] is HomeWorkFragment && mFragmentList[mCurrentItem].isVisible) {
            //暂停播放
            mFragmentList[mCurrentItem].view!!.findViewById<HomeWorkWebview>( R.id.wwView ).let {
                it?.invoke( "audioPause", "" )
            }
        }
    }

    //====================================事件处理===================================================

    // 指定在主线程中响应
    @Subscribe( threadMode = ThreadMode.MAIN )
    fun onIndexHomeWorkEvent(event: EventBean) {
        LogUtil.w( "收到进入index作业页面事件" )
        //检查
        when (event.what) {
            // Jumps without animation to the page in arg1 when it is in range; onPageSelected then
            // runs as for any other page change.
            7 -> {
                if (event.arg1 < mFragmentList.size) {
                    findViewById<NoScrollViewPager>( R.id.viewPager ).setCurrentItem( event.arg1, false )
                }
            }
        }
    }

    // 指定在主线程中响应
    @Subscribe( threadMode = ThreadMode.MAIN )
    fun onSubmitHomeWorkEvent(event: EventBean) {
        LogUtil.w( "收到提交作业事件" )
        //检查
        when (event.what) {
            // This event closes the activity directly, without the exit dialog or any upload.
            8 -> {
                finish()
            }
        }
    }

    // 指定在主线程中响应
    @Subscribe( threadMode = ThreadMode.MAIN )
    fun onKeyBoardEvent(event: EventBean) {
        //键盘显示
        LogUtil.w( "收到键盘状态改变事件" )
        //检查
        when (event.what) {
            // These two event codes carry the subject keyboard's show and hide.
            22 -> {
                onSubjectKeyboardShow()
            }
            23 -> {
                onSubjectKeyboardHide()
            }
        }
    }

    // 指定在主线程中响应
    @Subscribe( threadMode = ThreadMode.MAIN )
    fun onAnswerCardToHomework(event: EventBean) {
        //检查
        if (event.what == WeexEventType.ANSWER_CARD_TO_HOMEWORK) {
            // A non-negative arg1 is the show index to resume at. Otherwise the current page is
            // turned back into a show index, so the refetch lands on the same question.
            // getHomeWork then recomputes mCurrentItem from mShowIndex.
            val arg1 = event.arg1
            if (arg1 > -1) {
                mShowIndex = arg1
                mCurrentItem = getPageIndexByQuestionsIndex( mShowIndex )
            } else {
                mShowIndex = getShowIndexByPageIndex( mCurrentItem )
            }
            getHomeWork()
        }
    }

    //====================================事件处理===================================================


    override fun onBackPressed() {
        // Back goes through the same confirm dialog as the arrow instead of closing the page
        // directly.
        exitPage()
    }

    override fun onPause() {
        super.onPause()
        // Stops the current page's audio when the activity leaves the foreground.
        currentPageAudioPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters after super.onDestroy, so no further events arrive once the page is gone.
        EventBus.getDefault().unregister( this )
    }
}
