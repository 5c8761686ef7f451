/*
 * Hosts the in-class interaction cards for a small-class live room: answer sheets, reading and
 * spoken-dialogue questions, votes, red envelopes, ranking lists, sign-in, and the camera entry
 * point. Room state from RoomModel and incoming signal messages decide which card to show, and
 * every card is a fragment added once, found again by its tag, and then shown or hidden. Each
 * change runs in one FragmentManager transaction committed with commitAllowingStateLoss. A
 * BaseGroupLivePresent, attached in onCreate and detached in onDestroy, fetches topic details,
 * combo counts and red-envelope data, and its results come back through the view callbacks. The
 * init* methods must run first, because they store the container ids that the later show paths add
 * into.
 */
package com.soldador.newgrouplive.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.GroupLiveBaseContract
import com.soldador.newgrouplive.mvp.view.IBaseView
import com.soldador.newgrouplive.presenter.BaseGroupLivePresent
import com.soldador.newgrouplive.presenter.CommonLivePresenter
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.constant.NewGroupLiveConstant
import com.soldador.newgrouplive.service.entity.HomeworkEntity
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.ui.dialog.SignInFragDialog
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.newgrouplive.ui.interaction.InteractiveListFragment
import com.soldador.newgrouplive.ui.interaction.NewInteractionAnswerFragment
import com.soldador.newgrouplive.ui.interaction.englishdialog.EnglishDialogFragment
import com.soldador.newgrouplive.ui.interaction.evaluate.EnglishEvaluateFragment
import com.soldador.newgrouplive.ui.interaction.js.InteractionListJsModule
import com.soldador.newgrouplive.ui.interaction.js.inter.InteractionJsCallBack
import com.soldador.newgrouplive.ui.interaction.js.inter.InteractionListJsCallBack
import com.soldador.newgrouplive.ui.interaction.redpkg.InteractionRedPkgFragment
import com.soldador.newgrouplive.ui.interaction.redpkg.InteractiveRedRankingFragment
import com.soldador.newgrouplive.ui.interaction.vote.BaseInteractionVoteFragment
import com.soldador.newgrouplive.ui.interaction.vote.InteractionVoteFragment
import com.soldador.newgrouplive.utils.NewGroupLiveReportUtil
import com.soldador.newgrouplive.utils.PreloadPathUtil
import com.soldador.newgrouplive.utils.permission.EasyPermission
import com.soldador.weex.hy.GSHybridCallback
import com.soldador.weex.hy.GSWebView
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.solvadex.InitBaseLib
import com.solvadex.utils.FileUtil
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.dalnora.builder.GSConstants
import com.brararel.base.STBaseActivity
import com.brararel.base.STBaseConfigManager

import org.json.JSONException
import org.json.JSONObject

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * 小班课各种状态处理
 */
abstract class BaseGroupLiveActivity<T : CommonLivePresenter<*, *>> : BaseLiveCommonActivity<T>(),
    GroupLiveBaseContract.IView, BaseInteractionFragment.OnInteractionActionListener, InteractionJsCallBack,
    InteractionListJsCallBack, InteractionRedPkgFragment.OnDiamonReceiverLiveChannelListener,EasyPermission.PermissionCallback {

    /**
     * Presenter used by this activity for the interaction network calls. It is separate from the
     * generic T presenter of the base class, and it is set to null in onDestroy, so calls made
     * through ?. after that do nothing.
     */
    private var mPresenter: BaseGroupLivePresent? = null

    //课堂互动
    private val mInteractionUrl: String by lazy { InteractionUrlProvider() }
    /**
     * Fragment tag used to find the answer card again, because a transaction may not have run yet
     * or the fragment may have been restored.
     */
    protected val TAG_NewInteractionFragment = "New_InteractionAnswerFragment" //新版本
    /**
     * The one instance of the web answer card. It gets its web view in onCreate, and x5WebView
     * adds it at most once, guarded by isLiveUsed.
     */
    protected val mNewInteractionAnswerFragment =
        NewInteractionAnswerFragment() //新版本课堂互动文档(包含答题功能)

    //互动图片列表碎片
    protected val INTERACTIVE_LIST_FRAGMENT_TAG = "InteractiveListFragment"
    /**
     * Ranking list card. Its web view is set in onCreate, and initInternalListFragment registers
     * its JavaScript module.
     */
    protected val mInteractiveListFragment = InteractiveListFragment()

    //拼手速
    protected val INTERACTIVE_RED_RANKING_FRAGMENT_TAG = "InteractiveRedRankingFragment"
    /**
     * Red-envelope speed ranking card. initRedRankingFragment gives it a fresh web view before
     * showRedRamkingFragment can display it.
     */
    protected val mInteractiveRedRankingFragment = InteractiveRedRankingFragment()

    //签到页
    protected val mSignInDialog: SignInFragDialog by lazy { SignInDialogProvider() }
    /**
     * Tag under which the sign-in dialog is shown on supportFragmentManager.
     */
    private val TAG_SignInFragDialog = "SignInFragDialog"

    //抢红包页
    private val mRedPkgFragment: InteractionRedPkgFragment by lazy { RedPkgFragmentProvider() }
    /**
     * Tag used by handleRegPkgFragment and stopInteraction(3) to find the red-envelope card.
     */
    protected val TAG_InteractionRedPkgFragment = "InteractionRedPkgFragment"

    //投票
    protected val mVoteFragment: InteractionVoteFragment by lazy {
        // Built by the provider on first access only, so the vote fragment exists only once a vote
        // path touches it.
        VoteFragmentProvider()
    }
    protected val TAG_InteractionVoteFragment = "InteractionVoteFragment"

    //精读题
    protected val mEngEvaluateFragment: EnglishEvaluateFragment by lazy { EngEvaluateFragmentProvider() }
    protected val TAG_InteractionEngEvaluateFragment = "InteractionEngEvaluateFragment"

    //语音对话题
    protected val mEnglishDialogFragment: EnglishDialogFragment by lazy { EnglishDialogFragmentProvider() }
    protected val TAG_InteractionEnglishDialogFragment = "InteractionEnglishDialogFragment"

    /**
     * Camera kind given to checkCameraPermission. openCameraAct reads it, and the value "camera2"
     * sends the request to the answer card instead of the camera activity.
     */
    protected var mCameraType: String? = null
    /**
     * Time of the last camera launch, in milliseconds. It starts at 0, so the first call to
     * openCameraAct always passes the one-second gap check.
     */
    private var lastCallTime: Long = 0
    /**
     * Container for the answer, reading and dialogue cards. initInternalFragment sets it and must
     * run before any add that uses it, or the add targets container id 0.
     */
    protected var fragmentLayoutId = 0
    /**
     * Container for the ranking list and the red-envelope ranking cards. Only
     * initInternalListFragment sets it, so both show methods depend on that call having run.
     */
    private var mInteractiveContainerId = 0
    /**
     * Whether an interaction card counts as on screen. Every show path sets it to true, and it is
     * set back to false by stopInteraction, a committed vote, a cancelled microphone prompt, an
     * empty preload URL, and restInteracionState.
     */
    protected var mIsInteracionShowing = false

    /**
     * Builds the presenter and the web views of both cards before super.onCreate, then starts
     * ReportLog watching. That watch is stopped in onPause once the activity is finishing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        mIsInteracionShowing = false
        mPresenter = BaseGroupLivePresent()
        mPresenter?.onAttach(this)
        // The answer card receives this activity as the host and as the JavaScript callback, so
        // its page calls come back to the InteractionJsCallBack methods below.
        mNewInteractionAnswerFragment.setWebView(
            this as STBaseActivity,
            this as InteractionJsCallBack
        )
        mInteractiveListFragment.setWebView(GSWebView(this as Context))
        super.onCreate(savedInstanceState)
        ReportLog.startWatch()
    }

    /**
     * ReportLog.stopWatch runs only when isFinishing is true, so a pause that keeps the activity
     * alive leaves the watch running.
     */
    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            ReportLog.stopWatch()
        }
    }

    /**
     * Detaches after super.onDestroy and drops the reference, so late presenter callbacks cannot
     * reach a destroyed view through mPresenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.onDetach()
        mPresenter = null
    }

    /**
     * 签到
     */
    fun initSignInFragment(webViewId: Int) {
        // The sign-in dialog opens 2500 ms later on mHandler, and only when the lesson says
        // liveSignShow is true. A null room, lesson or flag skips it.
        if (RoomModel.getInstance().roomInfo?.courseLessonDto?.liveSignShow == true) {
            //新进入直播间打点位
            mHandler.postDelayed(Runnable { showSignFragDialog() }, 2500)
        }
    }

    private fun showSignFragDialog() {
        val lessonStartTime: Long =
            RoomModel.getInstance().roomInfo?.courseLessonDto?.lessonStartTime ?: 0
        // Dismiss delay is the lesson start minus the room timestamp. For example, 1_000_000 -
        // 940_000 = 60_000. With no start time, 0 is used, which gives minus the timestamp.
        mSignInDialog.setDismissTime(lessonStartTime - RoomModel.getInstance().timestamp)
        mSignInDialog.show(supportFragmentManager, TAG_SignInFragDialog)
        // Builds the page report for the sign-in type with no extra parameters. The first two
        // entries of the returned array are passed to collectPageLog.
        val instance: NewGroupLiveReportUtil = NewGroupLiveReportUtil.getInstance()
        val reportData = instance.genInteractionPageReportData(
            NewGroupLiveConstant.INTERACTION_TYPE_SIGN_IN,
            null
        )
        collectPageLog(reportData[0], reportData[1])
    }

    /**
     * Restores the answer card from the room status when the room is entered. The webViewId passed
     * in becomes the container that later calls to dispatchInteraction and x5WebView add into.
     */
    fun initInternalFragment(webViewId: Int) {
        fragmentLayoutId = webViewId
        // Outside TEACHER_LIVING, the card is always set up hidden. With the teacher live, an open
        // exercise, interactType 2 and answered not 1, the card is shown. The first branch also
        // takes topicType values other than "7" and "10".
        if (RoomModel.getInstance().getLiveStatusMode() != LiveStatusMode.TEACHER_LIVING) {
            dispatchInteraction(false)
        } else if (RoomModel.getInstance().getRoomStatus()
                ?.teacherRoomExerciseStatus == true && RoomModel.getInstance()
                .getRoomStatus()?.interactType == 2 && "7" != RoomModel.getInstance()
                .getRoomStatus()?.topicType
            && "10" != RoomModel.getInstance()
                .getRoomStatus()?.topicType
            && RoomModel.getInstance()
                .getRoomStatus()?.answered != 1
        ) {
            // Only the first branch records the restored exercise log id as the current message id
            // and logs the recovery. Topic "7" or "10" with the same status skips this and reaches
            // the next branch.
            RoomModel.getInstance().setExerciseMsgId(
                RoomModel.getInstance()
                    .getRoomStatus()?.teachingExerciseLogId
            )
            ReportLog.newBiUpload(
                "interactiveNALoadUrlByStatus", "interactiveTraceLog",
                "状态恢复拉取互动题", ReportLog.el_info, RoomModel.getInstance().getExerciseMsgId()
            )
            dispatchInteraction(true)
        } else if ((RoomModel.getInstance()
                .getRoomStatus()?.teacherRoomExerciseStatus == true) &&
            RoomModel.getInstance().getRoomStatus()?.interactType == 2 && RoomModel.getInstance().getRoomStatus()
                ?.answered != 1
        ) {
            // Same show decision without the topicType filter. For example, topicType "10" with
            // answered 0 shows the card, and dispatchInteraction then routes it to the dialogue
            // card.
            dispatchInteraction(true)
        } else {
            // Any other state, such as answered == 1 or interactType other than 2, adds the card
            // hidden so it is ready for the next signal.
            dispatchInteraction(false)
        }
    }

    /**
     * Album photos still allowed. checkCameraPermission overwrites it, and the value is passed to
     * the camera activity.
     */
    protected var leftAlbumNum = 5
    protected var questionId: String? = ""

    /**
     * Empty hook. Subclasses that have a homework card override it.
     */
    open fun initHomeworkFragment(webViewId: Int) {}

    /**
     * 投票
     */
    fun initVoteFragment(webViewId: Int) {
        // && binds tighter than ||. The check passes for the main teacher with
        // teacherRoomExerciseStatus true, or for a non-main teacher with assRoomExerciseStatus
        // true.
        if (RoomModel.getInstance()
                .getLiveStatusMode().isMainTeacher() && RoomModel.getInstance()
                .getRoomStatus()?.teacherRoomExerciseStatus == true ||
            (!RoomModel.getInstance().getLiveStatusMode().isMainTeacher() && RoomModel.getInstance().assRoomExerciseStatus)
        ) {
            // Only interactType 1 restores a vote. The signal message is rebuilt from the room
            // status, so the vote card receives the same shape of data it gets from
            // handleVoteFragment.
            if (RoomModel.getInstance().getRoomStatus()?.interactType == 1) {
                val beginTransaction = supportFragmentManager.beginTransaction()
                val response = InteractionSignalMsg()
                mIsInteracionShowing = true
                // isAdded() stays false until the transaction executes. isLiveUsed, set once and
                // never cleared here, keeps a second call from adding the same instance twice.
                if (!mVoteFragment.isAdded() && !mVoteFragment.isLiveUsed) {
                    mVoteFragment.isLiveUsed = true
                    beginTransaction.add(
                        webViewId,
                        mVoteFragment,
                        TAG_InteractionVoteFragment
                    ).show(mVoteFragment)
                }
                // The rebuilt message uses the start-vote signal code as messageType, so the card
                // treats a restored vote as a freshly started one.
                response.templateCode = RoomModel.getInstance().getRoomStatus()?.templateCode
                response.interactLogId =
                    RoomModel.getInstance().getRoomStatus()?.teachingExerciseLogId
                response.questionId = RoomModel.getInstance().getRoomStatus()?.exerciseId
                response.interactType = RoomModel.getInstance().getRoomStatus()?.interactType
                response.messageType = NewGroupLiveConstant.signal_msg_code_start_vote
                mVoteFragment.setVoteData(response)
                // The data is set before the commit, so the card already holds it when the queued
                // add runs.
                beginTransaction.commitAllowingStateLoss()
            }
        }
    }

    //外面调用的地方
    override fun dispatchInteraction(isShow: Boolean) {
        // Entry point for showing or hiding the current topic. It picks one of three card types
        // from topicType and layoutId in the room status.
        mIsInteracionShowing = isShow
        if (isShow) {
            // Hides every visible card before showing one, so two interaction cards are never left
            // on screen together.
            hideAllInteraction()
        }
        //精读题
        if ("7" == RoomModel.getInstance().getRoomStatus()?.topicType && "4" == RoomModel.getInstance()
                .getRoomStatus()?.layoutId
        ) {
            // The file marks this branch as the intensive reading question. It needs topicType "7"
            // together with layoutId "4", and any other layout falls through to x5WebView.
            ReportLog.log(
                TAG,
                "简版答题卡native展示,展示简版h5答案=" + mNewInteractionAnswerFragment.mCheckAnswer
            )
            mEngEvaluateFragment.setActionListener(this)
            // Showing needs the microphone. Without RECORD_AUDIO, a custom prompt asks first, and
            // nothing is shown until permission exists and the presenter loads the topic.
            if (isShow) {
                if (!EasyPermission.hasPermissions(
                        this as Context, Manifest.permission.RECORD_AUDIO
                    )
                ) {
                    ReportLog.log(TAG, "没有录音权限，去请求")
                    // The custom prompt has a cancel and a confirm button. Confirm starts a system
                    // request with code 125, and both buttons dismiss the prompt.
                    DialogUtil.getInstance()
                        .create(
                            this as Context,
                            R.layout.newlive_dialog_voice_permission_tip
                        )
                        .show(object : AbsAdapter() {
                            override fun bindListener(onClickListener: View.OnClickListener) {
                                bindListener(onClickListener, R.id.tvCancel)
                                bindListener(onClickListener, R.id.tvConfirm)
                                bindText(
                                    R.id.tvContent, "为了您的学习体验，我们需要获取您的麦克风权限"
                                )
                            }

                            override fun onClick(v: View?, dialog: DialogUtil?) {
                                super.onClick(v, dialog)
                                if (v != null && v.id == R.id.tvConfirm) {
                                    EasyPermission.with(this@BaseGroupLiveActivity as Activity)
                                        .permissions(Manifest.permission.RECORD_AUDIO)
                                        .addRequestCode(125)
                                        .isRequestPermissionDialog(false).request()
                                } else if (v != null && v.id == R.id.tvCancel) {
                                    // Cancelling leaves nothing on screen, so the showing flag is
                                    // cleared.
                                    mIsInteracionShowing = false
                                }

                                dialog?.dismiss()
                            }
                        })

                } else {
                    // With permission granted, the presenter fetches the topic detail.
                    // showInteractTopicDetail, the callback that takes a VoiceEvaluateBean, is
                    // where this card gets its data and is shown.
                    mPresenter?.getInteractTopicDetail()
                }
            } else {
                // If the answer card has been checked, hiding goes through x5WebView(false) and
                // the native reading card is left as it is.
                if (mNewInteractionAnswerFragment.mCheckAnswer) {
                    //答完题之后
                    x5WebView(false)
                } else {
                    val manager = supportFragmentManager
                    val beginTransaction = manager.beginTransaction()
                    val fragment =
                        manager.findFragmentByTag(TAG_InteractionEngEvaluateFragment)
                    // An existing card is hidden. If none exists, the card is added already hidden
                    // so the later show finds it by tag. A third case only logs.
                    if (fragment is EnglishEvaluateFragment) {
                        ReportLog.log(TAG, "start hide EngEvaluateFragment")
                        beginTransaction.hide(fragment)

                    } else if (!mEngEvaluateFragment.isAdded() && !mEngEvaluateFragment.isLiveUsed) {
                        mEngEvaluateFragment.isLiveUsed = true
                        ReportLog.log(TAG, "start hide EngEvaluateFragment")
                        beginTransaction.add(
                            fragmentLayoutId,
                            mEngEvaluateFragment,
                            TAG_InteractionEngEvaluateFragment
                        ).hide(mEngEvaluateFragment)
                    } else {
                        ReportLog.error(
                            TAG, "mEngEvaluateFragment already add"
                        )
                    }
                    // One commit covers whichever hide or add was queued, and the page log then
                    // goes back to the previous referrer.
                    beginTransaction.commitAllowingStateLoss()
                    collectPageLog(GSConstants.p?.previousRefer)
                }
            }
        } else if ("10" == RoomModel.getInstance()
                .getRoomStatus()?.topicType
        ) {
            ReportLog.log(
                "英语对话语音题",
                "dispatchInteraction—收到互动题信令,isShow=" + isShow + ",logid=" + RoomModel.getInstance()
                    .getRoomStatus()?.teachingExerciseLogId
            )
            //英语对话语音题
            if (isShow) {
                // The listener is attached before the show, so the dialogue card can report
                // actions to onAction and stopInteraction.
                mEnglishDialogFragment.setActionListener(this)
                val manager = supportFragmentManager
                val beginTransaction = manager.beginTransaction()
                val fragment =
                    manager.findFragmentByTag(TAG_InteractionEnglishDialogFragment)
                if (fragment is EnglishDialogFragment) {
                    ReportLog.log(TAG + "英语对话语音题", "start show EnglishDialogFragment")
                    // An existing card is shown again. Otherwise it is added into R.id.fl_web,
                    // while the hide path below adds it into fragmentLayoutId.
                    beginTransaction.show(fragment)
                } else if (!mEnglishDialogFragment.isAdded() && !mEnglishDialogFragment.isLiveUsed) {
                    mEnglishDialogFragment.isLiveUsed = true
                    ReportLog.log(TAG + "英语对话语音题", "findFragmentByTag=null")
                    beginTransaction.add(
                        R.id.fl_web,
                        mEnglishDialogFragment,
                        TAG_InteractionEnglishDialogFragment
                    ).show(mEnglishDialogFragment)
                }
                // needLoading is set to true for a show and to false for a hide below, before each
                // commit.
                mEnglishDialogFragment.needLoading(true)
                beginTransaction.commitAllowingStateLoss()

            } else {
                val manager = supportFragmentManager
                val beginTransaction = manager.beginTransaction()
                val fragment =
                    manager.findFragmentByTag(TAG_InteractionEnglishDialogFragment)
                // An existing card is hidden. If it is missing, it is added hidden, and if it is
                // only pending, an error is logged.
                if (fragment is EnglishDialogFragment) {
                    ReportLog.log(TAG + "英语对话语音题", "start hide EnglishDialogFragment")
                    beginTransaction.hide(fragment)
                } else if (!mEnglishDialogFragment.isAdded() && !mEnglishDialogFragment.isLiveUsed) {
                    mEnglishDialogFragment.isLiveUsed = true
                    ReportLog.log(TAG + "英语对话语音题", "start add and hide EnglishDialogFragment")
                    beginTransaction.add(
                        fragmentLayoutId,
                        mEnglishDialogFragment,
                        TAG_InteractionEnglishDialogFragment
                    ).hide(mEnglishDialogFragment)
                } else {
                    ReportLog.error(
                        TAG + "英语对话语音题", "EnglishDialogFragment already add"
                    )
                }
                // The hide path logs the page against the previous referrer after the commit.
                mEnglishDialogFragment.needLoading(false)
                beginTransaction.commitAllowingStateLoss()
                collectPageLog(GSConstants.p?.previousRefer)
            }
        } else {
            // Every other topic type uses the web answer card.
            x5WebView(isShow)
        }
    }


    fun x5WebView(isShow: Boolean) {
        // The web client action is 4 when the room source is "4" and 1 otherwise. The same source
        // check decides whether the preloaded package URL is loaded.
        val action =
            if (RoomModel.getInstance()?.roomStatus?.source == "4") 4 else 1
        // The transaction is built up front. An early return below exits without committing it, so
        // nothing is added or shown.
        val beginTransaction = supportFragmentManager.beginTransaction()
        val fragment = supportFragmentManager.findFragmentByTag(TAG_NewInteractionFragment)
        // Showing loads a URL and then shows or adds the card. When online homework is configured,
        // the homework URL from the config manager is used instead of the built-in sources.
        if (isShow) {
            mNewInteractionAnswerFragment.setWebClient(action)
            if (fragment is NewInteractionAnswerFragment) {
                // The config manager is cast to STBaseConfigManager to read useOnlineHomework.
                // This throws ClassCastException if another type is installed.
                if ((InitBaseLib.getInstance().configManager as STBaseConfigManager).useOnlineHomework) {
                    (fragment).loadUrl(InitBaseLib.getInstance().configManager.getHomeworkUrl())
                } else {
                    if( "4" == RoomModel.getInstance()?.roomStatus?.source ){
                        NGLog.i("资源包文件  加载直播互动编辑器类型 第二判断入口 source　＝　４ ")
                        // With source "4", the page comes from the preloaded resource package, and
                        // an empty URL stops the show.
                        val presetUrl = PreloadPathUtil.getPreloadUrl()
                        if (TextUtils.isEmpty(presetUrl)) {
                            ReportLog.log(TAG, "url is null")
                            // No page can be shown, so the flag is cleared before leaving, and the
                            // uncommitted transaction is dropped.
                            mIsInteracionShowing = false
                            return;
                        } else {
                            mNewInteractionAnswerFragment.loadUrl(presetUrl)
                        }
                    }else{
                        mNewInteractionAnswerFragment.loadUrl(mInteractionUrl)
                    }
                }
                // The card is already in the manager, so it is only shown again after its new URL
                // is loaded.
                beginTransaction.show(fragment)
            } else {
                ReportLog.log(TAG, "dispatchInteraction NewInteractionAnswerFragment is null")
                // If no tagged card exists yet, the URL is loaded on the held instance first. The
                // add below then displays it with that page.
                if ((InitBaseLib.getInstance().configManager as STBaseConfigManager).useOnlineHomework) {
                    mNewInteractionAnswerFragment.loadUrl(InitBaseLib.getInstance().configManager.getHomeworkUrl())
                } else {
                    if( "4" == RoomModel.getInstance()?.roomStatus?.source ){
                        NGLog.i("资源包文件  加载直播互动编辑器类型 第一判断入口 source　＝　４ ")
                        val presetUrl = PreloadPathUtil.getPreloadUrl()
                        if (TextUtils.isEmpty(presetUrl)) {
                            ReportLog.log(TAG, "url is null")
                            mIsInteracionShowing = false
                            return;
                        } else {
                            mNewInteractionAnswerFragment.loadUrl(presetUrl)
                        }
                    }else{
                        mNewInteractionAnswerFragment.loadUrl(mInteractionUrl)
                    }

                }
                // Adds only once per instance. A second show that comes before the first commit
                // runs only loads the URL.
                if (!mNewInteractionAnswerFragment.isAdded() && !mNewInteractionAnswerFragment.isLiveUsed) {
                    mNewInteractionAnswerFragment.isLiveUsed = true
                    beginTransaction.add(
                        fragmentLayoutId,
                        mNewInteractionAnswerFragment,
                        TAG_NewInteractionFragment
                    ).show(mNewInteractionAnswerFragment)
                }
            }
            beginTransaction.commitAllowingStateLoss()

            // A fixed page id is logged for every show that reaches the commit.
            collectPageLog("XSD_439")
        } else {
            // Hiding loads the empty local page into the card, so the previous question page
            // stops.
            if (fragment is NewInteractionAnswerFragment) {
                beginTransaction.hide(fragment)
                fragment.loadUrl(
                    FileUtil.getHtmlPath(
                        "tol",
                        "zxEmpty.html"
                    )
                )
            } else {
                // If the card is not in the manager yet, it is added hidden with the empty page,
                // so a later show finds it by tag.
                ReportLog.log(TAG, "NewInteractionAnswerFragment fragment is not init yet, start init")
                mNewInteractionAnswerFragment.loadUrl(
                    FileUtil.getHtmlPath(
                        "tol",
                        "zxEmpty.html"
                    )
                )
                if (!mNewInteractionAnswerFragment.isAdded() && !mNewInteractionAnswerFragment.isLiveUsed) {
                    mNewInteractionAnswerFragment.isLiveUsed = true
                    beginTransaction.add(
                        fragmentLayoutId,
                        mNewInteractionAnswerFragment,
                        TAG_NewInteractionFragment
                    ).hide(mNewInteractionAnswerFragment)
                }
            }
            // The page log goes back to the previous referrer, and the commit applies the hide or
            // the hidden add.
            collectPageLog(GSConstants.p?.previousRefer)
            beginTransaction.commitAllowingStateLoss()
        }
    }

    //投票
    fun handleVoteFragment(message: GslSignalMessage<InteractionSignalMsg>) {
        // Handles vote start and end signals, from the teacher and from the assistant alike. Any
        // other type commits an empty transaction.
        val beginTransaction = supportFragmentManager.beginTransaction()
        val fragment = supportFragmentManager.findFragmentByTag(TAG_InteractionVoteFragment)
        // The signal type is copied into the body, so the vote card can tell a start from an end
        // when it gets the data.
        message.body?.messageType = message.type
        when (message.type) {
            //投票开始/结束：1000005 1000006
            NewGroupLiveConstant.signal_msg_code_start_vote, NewGroupLiveConstant.ASSISTANT_VOTE_START -> {
                // A vote that already exists is reset and shown again. Otherwise the held instance
                // is added once into R.id.fl_web.
                if (fragment is BaseInteractionVoteFragment) {
                    fragment.resetData()
                    beginTransaction.show(fragment)
                } else if (!mVoteFragment.isAdded() && !mVoteFragment.isLiveUsed) {
                    mVoteFragment.isLiveUsed = true
                    beginTransaction.add(
                        R.id.fl_web, mVoteFragment, TAG_InteractionVoteFragment
                    ).show(mVoteFragment)
                }
                // The report carries the interaction log id under the key "logId", and array
                // entries 0 and 1 go to collectPageLog.
                val pageParam = LinkedHashMap<String, Any?>()
                pageParam["logId"] = message.body?.interactLogId
                val array = NewGroupLiveReportUtil.getInstance().genInteractionPageReportData(
                    NewGroupLiveConstant.INTERACTION_TYPE_VOTE, pageParam
                )
                collectPageLog(array[0], array[1])
                mVoteFragment.setVoteData(message.body)
                mIsInteracionShowing = true
                ReportLog.log(TAG, "开始投票 logId = ${message.body?.interactLogId}")
            }
            NewGroupLiveConstant.signal_msg_code_stop_vote, NewGroupLiveConstant.ASSISTANT_VOTE_END -> {
                // When a vote ends, the card keeps the ending log id and fetches the statistics,
                // and an uncommitted vote also triggers the combo request.
                if (fragment is BaseInteractionVoteFragment) {
                    val interactionVoteFragment = fragment
                    // lastInteractLogId is set before getVoteStat, so the statistics request can
                    // read the id of the round that just ended.
                    interactionVoteFragment.lastInteractLogId = message.body?.interactLogId
                    interactionVoteFragment.getVoteStat()
                    onVoteEndAndNoCommit(interactionVoteFragment)
                    beginTransaction.show(fragment)
                } else {
                    // The end came with no card in the manager. The same steps run on the held
                    // instance, which is then added and shown.
                    ReportLog.log(TAG, "vote Fragment is null")
                    mVoteFragment.lastInteractLogId = message.body?.interactLogId
                    mVoteFragment.getVoteStat()
                    onVoteEndAndNoCommit(mVoteFragment)
                    if (!mVoteFragment.isAdded() && !mVoteFragment.isLiveUsed) {
                        mVoteFragment.isLiveUsed = true
                        beginTransaction.add(
                            R.id.fl_web, mVoteFragment, TAG_InteractionVoteFragment
                        ).show(mVoteFragment)
                    }
                }
                ReportLog.log(TAG, "结束投票 logId = ${message.body?.interactLogId}")
            }
            else -> {}
        }
        // A single commit applies whatever the matched branch queued.
        beginTransaction.commitAllowingStateLoss()
    }

    /**
     * 如果投票结束，用户未提交信令，此时自己发请求获取连对值
     */
    private fun onVoteEndAndNoCommit(interactionVoteFragment: BaseInteractionVoteFragment) {
        //如果本轮投票结束，没有提交，再去请求连对值
        if (!interactionVoteFragment.isCommitVote()) {
            // Only a round the user did not submit is reset. A submitted round keeps its state and
            // makes no combo request.
            interactionVoteFragment.resetData()
            NGLog.i("LianDui_", "handleVoteFragment 收到结束作答信令，未提交，请求接口")
            // 在前一轮投票没有提交的情况下   给presener
            mPresenter?.getComboData()
        }
    }

    /**
     * The result of the combo request, in the form of a view callback, is forwarded to the
     * subclass.
     */
    override fun handleVoteEndAndNoCommit(axgStudentId: String, comboCount: Int, comboTag: String) {
        onNoCommitVoteReqServer(axgStudentId, comboCount, comboTag)
    }

    /**
     * 未提交投票回调
     * @param comboCount 连对数
     */
    abstract fun onNoCommitVoteReqServer(axgStudentId: String?, comboCount: Int, comboTag: String)

    //红包
    fun handleRegPkgFragment(message: GslSignalMessage<InteractionSignalMsg>) {
        // Both listeners are attached on every call, so the card always reports back to this
        // activity even when it was created earlier.
        mRedPkgFragment.setActionListener(this)
        mRedPkgFragment.setLiveChannelDiamon(this)
        val beginTransaction = supportFragmentManager.beginTransaction()
        val fragment =
            supportFragmentManager.findFragmentByTag(TAG_InteractionRedPkgFragment)

        // Only the teacher and assistant start signals are handled here. stopInteraction(3) is
        // what hides the card.
        when (message.type) {
            //红包开始/结束：1000007 1000008
            NewGroupLiveConstant.RED_ENVELOPE_START, NewGroupLiveConstant.ASSISTANT_RED_ENVELOPE_START -> {
                // The data is set on the existing card, or on the held instance after its add is
                // queued, before the shared commit runs.
                if (fragment is InteractionRedPkgFragment) {
                    fragment.setRedData(message.body)
                    beginTransaction.show(fragment)
                } else {
                    if (!mRedPkgFragment.isAdded() && !mRedPkgFragment.isLiveUsed) {
                        mRedPkgFragment.isLiveUsed = true
                        beginTransaction.add(
                            R.id.fl_web,
                            mRedPkgFragment,
                            TAG_InteractionRedPkgFragment
                        ).show(mRedPkgFragment)
                    }
                    // Set outside the add guard, so a card that is already pending still receives
                    // the newest envelope data.
                    mRedPkgFragment.setRedData(message.body)
                }

                val pageParam = LinkedHashMap<String, Any?>()
                pageParam["logId"] = message.body?.interactLogId
                val array = NewGroupLiveReportUtil.getInstance().genInteractionPageReportData(
                    NewGroupLiveConstant.INTERACTION_TYPE_RED_PKG, pageParam
                )
                collectPageLog(array[0], array[1])
                // The showing flag is set only after the report, and only for a start signal.
                mIsInteracionShowing = true
                ReportLog.log(TAG, "开始发红包 logId = ${message.body?.interactLogId}")

            }

            else -> {}
        }
        beginTransaction.commitAllowingStateLoss()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsGranted(requestCode, perms)
        // Code 126 belongs to the dialogue card's microphone request, which checkPermission starts
        // with the code that card passes in.
        if (126 == requestCode) {
            //英语对话语音题请求的权限
            mEnglishDialogFragment.getPermissionSuccess()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)
        // Code 124 comes from requestPermissions. The settings dialog appears only while the
        // teacher is live and Android will no longer ask for at least one of the permissions.
        if (124 == requestCode) {
            if (RoomModel.getInstance()
                    .getLiveStatusMode() === LiveStatusMode.TEACHER_LIVING
            ) {
                if (EasyPermissions.somePermissionPermanentlyDenied(
                        this as Activity, perms
                    )
                ) {
                    AppSettingsDialog.Builder(this as Activity)
                        .setTitle("权限申请")
                        .setRationale("若不允许, 你将无法使用互动语音题功能")
                        .setPositiveButton("去设置")
                        .setNegativeButton("取消")
                        .build()
                        .show()

                }
            }
        }
    }

    /**
     * Hides the card that matches the interaction type: 1 for the vote, 3 for the red envelope, 21
     * for the reading card and 22 for the dialogue card. Any other value does nothing.
     */
    override fun stopInteraction(interactionType: Int) {
        when (interactionType) {
            1 -> {
                var transaction = supportFragmentManager.beginTransaction()
                val fragment = supportFragmentManager.findFragmentByTag(TAG_InteractionVoteFragment)
                // The Elvis operator returns from the whole method when no fragment has the tag.
                // Otherwise the comparison is always true, and the card is hidden and the flag
                // cleared.
                if (fragment ?: return != null) {
                    transaction.hide(fragment)
                    mIsInteracionShowing = false
                    transaction.commitAllowingStateLoss()
                }
            }
            3 -> {
                var transaction = supportFragmentManager.beginTransaction()
                val fragment =
                    supportFragmentManager.findFragmentByTag(TAG_InteractionRedPkgFragment)
                if (fragment ?: return != null) {
                    transaction.hide(fragment)
                    mIsInteracionShowing = false
                    transaction.commitAllowingStateLoss()
                }
            }
            21 -> {
                val transaction = supportFragmentManager.beginTransaction()
                val fragment =
                    supportFragmentManager.findFragmentByTag(TAG_InteractionEngEvaluateFragment)
                // The reading card is hidden in the same way as the others.
                if (fragment ?: return != null) {
                    transaction.hide(fragment)
                    mIsInteracionShowing = false
                    transaction.commitAllowingStateLoss()
                    // After the reading card hides, the custom event
                    // "action_show_reload_topic_card" is sent with true.
                    Event.dispatchCustomEvent("action_show_reload_topic_card", true)
                }
            }
            22 -> {
                val transaction = supportFragmentManager.beginTransaction()
                val fragment =
                    supportFragmentManager.findFragmentByTag(TAG_InteractionEnglishDialogFragment)
                if (fragment ?: return != null) {
                    transaction.hide(fragment)
                    mIsInteracionShowing = false
                    transaction.commitAllowingStateLoss()
                }
            }
            else -> {}
        }

    }

    /**
     * Empty. Cards are started through dispatchInteraction and the signal handlers instead.
     */
    override fun startInteraction(interactionType: Int) {

    }

    /**
     * 投票回调（通知activity隐藏）
     */
    override fun onAction(interactionType: Int, code: Int, data: Any?) {
        // Only a vote commit, type 1 with the commit code, clears the showing flag. Every other
        // action is ignored here.
        if (interactionType == 1) {
            if (code == BaseInteractionFragment.InteractionAction_COMMIT_VODE) {
                mIsInteracionShowing = false
            }
        }
    }

    /**
     * Returns true when RECORD_AUDIO is not granted, the inverse of EasyPermission.hasPermissions.
     */
    override fun hasPermissions(): Boolean {
        return !EasyPermission.hasPermissions(this as Context, Manifest.permission.RECORD_AUDIO)
    }

    override fun requestPermissions() {
        // Requests the microphone with code 124, the code onPermissionsDenied handles.
        EasyPermission.with(this as Activity)
            .permissions(Manifest.permission.RECORD_AUDIO)
            .addRequestCode(124)
            .rationale("请求获取录音权限")
            .request()
    }

    /**
     * Passes the recorded result and the voice URL to the presenter, and the callback receives the
     * server reply.
     */
    override fun handleVoice(result: String, voiceUrl: String?, callback: OnServerCallback) {
        mPresenter?.handleVoice(
            result,
            voiceUrl,
            callback
        )
    }

    /**
     * Passes the request to the presenter, and enableHandleDiamondNum goes through unchanged.
     */
    @Throws(JSONException::class)
    override fun reqInteractiveDetail(
        url: String,
        jsonObject: JSONObject,
        callback: GSHybridCallback?,
        enableHandleDiamondNum: Boolean
    ) {
        mPresenter?.reqInteractiveDetail(url, jsonObject, callback, enableHandleDiamondNum)
    }

    override fun takePhotoMuteVideo(isOpen: Boolean) {
        super.takePhotoMuteVideo(isOpen)
    }

    /**
     * Hides only those of the four tagged cards that are visible, all in one commit. The
     * red-envelope and ranking cards are not touched.
     */
    protected fun hideAllInteraction() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        val engEvaluateFragment =
            supportFragmentManager.findFragmentByTag(TAG_InteractionEngEvaluateFragment)
        // isVisible is checked first, so cards that are already hidden add no operation and no log
        // line.
        if (engEvaluateFragment is EnglishEvaluateFragment && engEvaluateFragment.isVisible) {
            ReportLog.log(
                "hideAllInteraction",
                "EnglishEvaluateFragment isVisible=" + engEvaluateFragment.isVisible
            )
            beginTransaction.hide(engEvaluateFragment)
        }
        val interactionVoteFragment =
            supportFragmentManager.findFragmentByTag(TAG_InteractionVoteFragment)
        if (interactionVoteFragment is InteractionVoteFragment && interactionVoteFragment.isVisible) {
            ReportLog.log(
                "hideAllInteraction",
                "InteractionVoteFragment isVisible=" + interactionVoteFragment.isVisible
            )
            beginTransaction.hide(interactionVoteFragment)
        }
        val fragment =
            supportFragmentManager.findFragmentByTag(TAG_NewInteractionFragment)
        if (fragment is NewInteractionAnswerFragment && fragment.isVisible) {
            ReportLog.log(
                "hideAllInteraction",
                "NewInteractionAnswerFragment isVisible=" + fragment.isVisible
            )
            beginTransaction.hide(fragment)
        }
        val englishDialogFragment =
            supportFragmentManager.findFragmentByTag(TAG_InteractionEnglishDialogFragment)
        if (englishDialogFragment is EnglishDialogFragment && englishDialogFragment.isVisible) {
            ReportLog.log(
                "hideAllInteraction",
                "EnglishDialogFragment isVisible=" + englishDialogFragment.isVisible
            )
            beginTransaction.hide(englishDialogFragment)
        }
        // The commit runs even when nothing was queued.
        beginTransaction.commitAllowingStateLoss()
    }

    /**
     * Hides the vote card (the lecturer's interactions end when the class goes to the assistant).
     */
    protected fun hideVoteFragment() {
        // Hides the vote card if one exists. With none, an empty transaction is committed.
        val transaction = supportFragmentManager.beginTransaction()
        val fragment =
            supportFragmentManager.findFragmentByTag(TAG_InteractionVoteFragment)
        if (fragment is InteractionVoteFragment) {
            transaction.hide(fragment)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * Hides the web answer card without loading the empty page, unlike x5WebView(false), so its
     * current page stays loaded.
     */
    protected fun hideInteractionFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        val fragment =
            supportFragmentManager.findFragmentByTag(TAG_NewInteractionFragment)
        if (fragment is NewInteractionAnswerFragment) {
            transaction.hide(fragment)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * 互动图片列表
     */
    fun initInternalListFragment(mInteractiveContainer: Int) {
        // Stores the container that both ranking cards are added into. It must run before
        // showInternalListFragment or showRedRamkingFragment adds anything.
        mInteractiveContainerId = mInteractiveContainer
        val webView = mInteractiveListFragment.getWebView()
        // The JavaScript module is registered on the list card's web view. A null web view skips
        // the registration.
        webView?.registerJavaScriptModule(InteractionListJsModule(this))
        if (RoomModel.getInstance()
                .getLiveStatusMode() === LiveStatusMode.TEACHER_LIVING
        ) {
            // The list is restored on entry only while the teacher is live and the room status has
            // interactType 9.
            if (RoomModel.getInstance().getRoomStatus()?.interactType == 9
            ) {
                showInternalListFragment(true)
            }
        }
    }

    fun initRedRankingFragment(mInteractiveContainer: Int) {
        // A new web view is created and its settings are applied on every call. The card is added
        // later, in showRedRamkingFragment, into mInteractiveContainerId.
        mInteractiveRedRankingFragment.setWebView(GSWebView(this as Context))
        mInteractiveRedRankingFragment.initWebViewSetting()
    }

    /**
     * The list page reads its parameters from the list card through this JavaScript callback.
     */
    override fun getInteractionListParam(): String? {
        return mInteractiveListFragment.getPageParam()
    }

    override fun showInternalListFragment(isShow: Boolean) {
        // Showing loads the local ranking page and then shows the card, adding it on first use.
        // Hiding loads the empty page and then hides the card.
        val transaction = supportFragmentManager.beginTransaction()
        val fragment =
            supportFragmentManager.findFragmentByTag(INTERACTIVE_LIST_FRAGMENT_TAG)
        if (isShow) {
            //显示
            val htmlPath = FileUtil.getHtmlPath(
                "tol", "rankingList.html"
            )
            // A card already in the manager reloads the ranking page. Otherwise the held instance
            // loads it and is added if needed.
            if (fragment != null && fragment is InteractiveListFragment) {
                (fragment).loadUrl(htmlPath)
                transaction.show(fragment)

            } else {
                mInteractiveListFragment.loadUrl(htmlPath)
                // Only isAdded guards this add, with no isLiveUsed check, so two shows before the
                // first commit could each queue an add.
                if (!mInteractiveListFragment.isAdded) {
                    transaction.add(
                        mInteractiveContainerId, mInteractiveListFragment, INTERACTIVE_LIST_FRAGMENT_TAG
                    )
                }
                transaction.show(mInteractiveListFragment)
            }
        } else {
            //隐藏
            if (fragment != null && fragment is InteractiveListFragment) {
                // The empty page is loaded before the hide, so the ranking page stops. If no card
                // exists, nothing is done beyond an empty commit.
                fragment.loadUrl(
                    FileUtil.getHtmlPath("tol", "zxEmpty.html")
                )
                transaction.hide(fragment)
            }
        }
        transaction.commitAllowingStateLoss()
    }

    fun showRedRamkingFragment(isShow: Boolean) {
        // Works the same way as showInternalListFragment, with the red-envelope ranking card and
        // its own tag, in the same container.
        val transaction = supportFragmentManager.beginTransaction()
        val fragment =
            supportFragmentManager.findFragmentByTag(INTERACTIVE_RED_RANKING_FRAGMENT_TAG)
        if (isShow) {
            //显示
            val htmlPath = FileUtil.getHtmlPath(
                "tol", "rankingList.html"
            )
            if (fragment != null && fragment is InteractiveRedRankingFragment) {
                (fragment).loadUrl(htmlPath)
                transaction.show(fragment)
            } else {
                // The held instance loads the page, is added if it is not yet in the manager, and
                // is then shown.
                mInteractiveRedRankingFragment.loadUrl(htmlPath)
                if (!mInteractiveRedRankingFragment.isAdded) {
                    transaction.add(
                        mInteractiveContainerId, mInteractiveRedRankingFragment, INTERACTIVE_RED_RANKING_FRAGMENT_TAG
                    )
                }
                transaction.show(mInteractiveRedRankingFragment)
            }
        } else {
            //隐藏
            if (fragment != null && fragment is InteractiveRedRankingFragment) {
                fragment.loadUrl(
                    FileUtil.getHtmlPath("tol", "zxEmpty.html")
                )
                transaction.hide(fragment)
            }
        }
        transaction.commitAllowingStateLoss()
    }

    //英语对话语音题
    override fun checkPermission(permissions: String, hint: String?, requestCode: Int): Boolean {
        // The check is logged first. The request then uses whatever code and hint the caller
        // gives.
        ReportLog.log(
            "英语对话语音题",
            "checkPermission-检查权限，hasPermission=" + hasPermissions(permissions)
        )

        // If the permission is missing, a request starts and false is returned, so the caller must
        // wait for onPermissionsGranted. True means the caller can go on at once.
        if (!EasyPermission.hasPermissions(this as Context, permissions)) {
            EasyPermission.with(this as Activity)
                .permissions(permissions)
                .addRequestCode(requestCode)
                .rationale(hint)
                .request()
            return false
        } else {
            return true
        }
    }

    /**
     * The push id of the red envelope goes to the presenter to fetch the list count.
     */
    override fun onRedPkgDiamonReceiver(pushLogId: String?) {
        mPresenter?.getRedPkgListUpCount(pushLogId);
    }

    override fun showRedPkgList(isShow: Boolean, pushLogId: String?) {
        ReportLog.log(INTERACTIVE_RED_RANKING_FRAGMENT_TAG, "红包手速榜触发 pushLogId:$pushLogId")
        // The pushLogId is stored on the ranking card before the show, so the card holds it when
        // the ranking page is loaded.
        mInteractiveRedRankingFragment.setparams(pushLogId)
        showRedRamkingFragment(isShow)
    }

    override fun restInteracionState(isShow: Boolean) {
        // Lets a card set the showing flag directly.
        mIsInteracionShowing = isShow
    }

    override fun showInteractTopicDetail(voiceBean: VoiceEvaluateBean) {
        // Gives the fetched topic detail to the reading card and shows it. If the card is not in
        // the manager yet, it is added and shown in fragmentLayoutId.
        val manager = supportFragmentManager
        val beginTransaction = manager.beginTransaction()
        val fragment = manager.findFragmentByTag(TAG_InteractionEngEvaluateFragment)
        if (fragment is EnglishEvaluateFragment) {
            ReportLog.log(TAG, "显示互动话题详情 start show EngEvaluateFragment")
            fragment.setEvaluateData(voiceBean)
            beginTransaction.show(fragment)

            collectPageLog("XSD_439")
        } else {
            ReportLog.log(TAG, "显示互动话题详情 EngEvaluateFragment fragment is not init yet, start init")
            mEngEvaluateFragment.setEvaluateData(voiceBean)
            // Adding is guarded so that the card is added only once. A card that is already
            // pending gets the data and an error log line only.
            if (!mEngEvaluateFragment.isAdded() && !mEngEvaluateFragment.isLiveUsed) {
                mEngEvaluateFragment.isLiveUsed = true
                ReportLog.log(TAG, "显示互动话题详情 start show EngEvaluateFragment")
                beginTransaction.add(
                    fragmentLayoutId,
                    mEngEvaluateFragment,
                    TAG_InteractionEngEvaluateFragment
                ).show(mEngEvaluateFragment)
            } else {
                ReportLog.error(
                    TAG, "显示互动话题详情 mEngEvaluateFragment already add"
                )
            }
        }
        // One commit applies either the show or the add.
        beginTransaction.commitAllowingStateLoss()
    }

    /**
     * Code 272 is the request that checkCameraPermission makes, and granting it opens the camera.
     */
    override fun onPermissionGranted(requestCode: Int, permissions: MutableList<String>?) {
        when (requestCode) {
            // Code 272 opens the camera through the one-second throttle in openCameraAct.
            272 -> {
                openCameraAct()
            }
        }
    }

    /**
     * On a denial of 272, the user is offered the settings screen if Android will not ask again,
     * and the page is told the action was cancelled.
     */
    override fun onPermissionDenied(requestCode: Int, permissions: MutableList<String>?) {
        when (requestCode) {
            272 -> {
                // The message names the missing permissions, using getPermissionTips.
                EasyPermission.checkDeniedPermissionsNeverAskAgain(
                    this,
                    requestCode,
                    "星课堂需要" + getPermissionTips() + "权限才能进行操作，是否前往设置？",
                    permissions
                )
                sendH5CancelDialog()
            }
        }
    }

    override fun onPermissionDismiss(requestCode: Int, permissions: MutableList<String>?) {

    }

    /**
     * Closing the permission prompt sends the same cancel result to the page as a denial does.
     */
    override fun onPermissionDialogCancel() {
        sendH5CancelDialog()
    }

    /**
     * Builds the part of the message that names permissions. Missing camera and storage gives both
     * names. Camera alone gives the camera name. Any other case, even one where only the
     * microphone is missing, gives the storage name.
     */
    private fun getPermissionTips(): String {
        return if (!hasPermissions(Manifest.permission.CAMERA)
            && !hasPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            "摄像头,存储"
        } else {
            // For example, with the camera granted and storage denied, the storage name is
            // returned.
            if (!hasPermissions(Manifest.permission.CAMERA)) {
                "摄像头"
            } else {
                "存储"
            }
        }
    }

    /**
     * 检查相机权限
     */
    fun checkCameraPermission(leftNum: Int, questionId: String?, cameraType: String? = null) {
        // These values are saved before asking, so openCameraAct can use them later from the grant
        // callback.
        leftAlbumNum = leftNum
        this.questionId = questionId
        mCameraType = cameraType
        // The microphone is requested together with camera and storage. One missing permission
        // starts a request for all of them.
        val list: MutableList<String> = arrayListOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // BLUETOOTH_CONNECT is added only on API levels above R, so from Android 12 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            list.add(Manifest.permission.BLUETOOTH_CONNECT)
        }
        // When permissions are missing, a request starts with code 272, and the camera opens from
        // onPermissionGranted. When all are granted, the camera opens right away.
        if (!hasPermissions(*list.toTypedArray())) {
            EasyPermission.with(this)
                .permissions(*list.toTypedArray())
                .rationale("星课堂需要" + getPermissionTips() + "权限才能进行操作，是否前往设置？")
                .addRequestCode(272)
                .request()
        } else {
            openCameraAct()
        }
    }

    /**
     * Ignores any call that comes less than 1000 ms after the last launch. For example, a launch
     * at 5000 blocks a call at 5600 and lets one at 6000 through.
     */
    private fun openCameraAct() {
        val curTime = System.currentTimeMillis()
        if (curTime - lastCallTime >= 1000) {
            lastCallTime = curTime
            // The type "camera2" opens the camera inside the answer card. Any other value,
            // including null, starts NewLiveCameraActivity with the album count and the question
            // id, or "" if there is none.
            if (mCameraType == "camera2") {
                mNewInteractionAnswerFragment.startCamera()
            } else {
                NewLiveCameraActivity.startMe(
                    this, leftNum = leftAlbumNum, questionId = questionId ?: ""
                )
            }
        }
    }

    /**
     * Tells the page that the photo flow ended, by sending a HomeworkEntity with status "SUCCESS"
     * on the upload event even though no image was taken.
     */
    private fun sendH5CancelDialog() {
        val baseMessage = HomeworkEntity()
        baseMessage.status = "SUCCESS"
        Event.dispatchCustomEvent("action_upload_answer_img_url", baseMessage)
    }
}
