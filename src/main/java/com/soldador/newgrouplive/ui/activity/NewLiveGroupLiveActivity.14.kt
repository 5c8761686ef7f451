package com.soldador.newgrouplive.ui.activity

import android.content.DialogInterface
import android.widget.RelativeLayout
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.presenter.NewLiveGroupLiveActPresenter
import com.soldador.newgrouplive.receiver.NetStateInterface
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.service.entity.SignalMessageBodyEntity
import com.soldador.newgrouplive.ui.dialog.BaseSignInFragDialog
import com.soldador.newgrouplive.ui.dialog.GroupLessonDialogFragment
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.newgrouplive.ui.interaction.homework.HomeworkFragment
import com.soldador.newgrouplive.ui.popup.InteractionQuestionRefreshPopup
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseEvaluationView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseTeacherEvaluationView
import com.soldador.newgrouplive.ui.room.livecontrol.NewGroupLiveMediaToolBar
import com.soldador.newgrouplive.utils.NewGroupLiveReportUtil
import com.soldador.newgrouplive.utils.permission.EasyPermission
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.service.live.entity.GSLAudioFrame
import com.callerex.gsl.service.live.entity.GslLiveJoinParam
import com.solvadex.utils.FileUtil

open class NewLiveGroupLiveActivity : BaseGroupLiveActivity<NewLiveGroupLiveActPresenter>(),
        LiveGroupLiveContract.IView,
        NetStateInterface, BaseInteractionFragment.OnInteractionActionListener,
        BaseSignInFragDialog.OnSignInListener, GroupLessonDialogFragment.CameraClickListener,
        InteractionQuestionRefreshPopup.OnRetryInteractionQuestionListener, LiveCourseTeacherEvaluationView.OnCompleteClickListener,
        EasyPermission.PermissionCallback, LiveCourseEvaluationView.OnEvaluationFinishListener, DialogInterface {

    /**
     * True only after a voice-room join succeeds while the English dialog page is visible. It is
     * cleared before any exit, so exitVoiceEngine calls the presenter at most once per join.
     */
    private var isCreatevoiceEngine: Boolean = false

    /**
     * 收到读题信令
     */
    override fun englishDialogCanRead(body: InteractionSignalMsg) {
        ReportLog.log("英语对话语音题", "englishDialogCanRead-收到读题信令--ownAxgStudentId=${body.ownAxgStudentId},canRead=${body.canRead}，userid=${RoomModel.getInstance().studentId}")
        // canRead is nullable, so null counts as false. The signal is acted on only when it names
        // this student.
        if (body.canRead == true && RoomModel.getInstance().studentId == body.ownAxgStudentId) {
            getMEnglishDialogFragment()?.signCanStartReadNext(body)
        }

    }

    /**
     * 结算信令
     */
    override fun englishDialogCanSettlement(body: InteractionSignalMsg) {
        ReportLog.log("英语对话语音题", "结算信令，body=${body.canComplete}，自己=${body.ownAxgStudentId}")

        if (body.ownAxgStudentId == RoomModel.getInstance().studentId) {
            // The settle flag is set before the fragment is told, so the fragment's settlement
            // steps see it already true.
            RoomModel.getInstance().englishDialogCanSettle = true
            getMEnglishDialogFragment()?.isSelfEndTopic()

            getMEnglishDialogFragment()?.startSettlement()
        }
    }

    /**
     * 滑动下一题信令
     */
    override fun englishDialogCanSlide(body: InteractionSignalMsg) {
        ReportLog.log("英语对话语音题", "滑动信令，sort=${body.sort}，句子id=${body.sentenceId}")
        getMEnglishDialogFragment()?.signSlideNextTopic(body)
    }

    /**
     * 英语对话分组结果信令
     */
    override fun englishDialogGroupResult(body: InteractionSignalMsg) {
        RoomModel.getInstance().run {
            ownAxgStudentRole = body.ownAxgStudentRole ?: 0
            opponentAxgStudentName = body.opponentAxgStudentName
            opponentAxgStudentUrl = body.opponentAxgStudentUrl
            opponentAxgStudentID = body.opponentAxgStudentId
            // A student is treated as single only when the flag says so and no opponent id came
            // with it. A single flag that still carries an opponent id is ignored.
            single = body.single == true && body.opponentAxgStudentId == null
            englishDialogGroupSucess = true
        }

        ReportLog.log(TAG + "英语对话语音题", "englishDialogGroupResult-分组成功，落单=${RoomModel.getInstance().single}，对手=${body.opponentAxgStudentId},自己=${body.ownAxgStudentId}")
        // 落单时提示，否则加入语音房间
        if (RoomModel.getInstance().single) {
            mContext.toastCenter(mContext.resources.getString(R.string.newlive_english_dialog_single))
            getMEnglishDialogFragment()?.groupSuccess(false)
        } else {
            getPresenter()?.joinVoiceRoom(body.liveId)
        }
    }

    /**
     * 得分信令
     */
    override fun englishDialogAiScore(body: InteractionSignalMsg) {
        ReportLog.log("英语对话语音题", "englishDialogAiScore-得分信令，对手=${body.opponentAxgStudentId},自己id=${RoomModel.getInstance().studentId}")
        // Scores are forwarded only when the signal's opponent matches the stored opponent, so
        // signals for other pairs are dropped.
        if (RoomModel.getInstance().opponentAxgStudentID == body.opponentAxgStudentId) {
            getMEnglishDialogFragment()?.englishDialogAiScore(body)
        }
    }

    /**
     * 对方异常退出
     */
    override fun englishDialogErrorExit(body: InteractionSignalMsg) {
        ReportLog.log(TAG + "英语对话语音题", "对方异常退出，outType=${body.outType}，outReason=${body.outReason}，退出人id=${body.opponentAxgStudentId}，对手id=${RoomModel.getInstance().opponentAxgStudentID}")
        // The opponent id is checked again after 1000 ms, inside the callback. If a new grouping
        // has replaced the opponent by then, nothing happens.
        findViewById<RelativeLayout>(R.id.rootContainer)?.postDelayed({
            if (RoomModel.getInstance().opponentAxgStudentID == body.opponentAxgStudentId) {
                englishOpponentLeave()
            }
        }, 1000)

    }

    /**
     * 对手离开房间
     */
    override fun englishOpponentUserOffline(uid: String?) {
        if (checkEnglishDialogVisible()) {
            // This is a case-insensitive substring match of the stored opponent id within uid, not
            // an equality check.
            if (uid!!.contains(RoomModel.getInstance().opponentAxgStudentID, true)) {
                getMEnglishDialogFragment()?.userLogout(3, "对手已离开房间")
                findViewById<RelativeLayout>(R.id.rootContainer)?.postDelayed({
                    englishOpponentLeave()
                }, if (RoomModel.getInstance().isSmallGroupClass) 0L else 3000L)
            }
        }
    }

    /**
     * 对手离开，自己落单
     */
    override fun englishOpponentLeave() {
        if (checkEnglishDialogVisible()) {
            // This guard makes repeated leave signals idempotent, so the fragment's leave handling
            // runs once.
            if (RoomModel.getInstance().single) {
                ReportLog.log(TAG + "英语对话语音题", "自己已落单")
                return
            }
            RoomModel.getInstance().single = true
            getMEnglishDialogFragment().englishOpponentLeave()
        }
    }

    /**
     * 更新音频数据
     */
    override fun updateAudioData(gslAudioFrameListener: GSLAudioFrame) {
        if (getMIsInteracionShowing()) {
            // Frames are forwarded only while an interaction is showing, its topic type is "10"
            // and the dialog fragment is visible.
            if ("10" == RoomModel.getInstance().roomStatus?.topicType && getMEnglishDialogFragment().isVisible) {
                getMEnglishDialogFragment().updateAudioData(gslAudioFrameListener)
            }
        }
    }

    /**
     * 创建双引擎成功,加入房间
     */
    override fun createVoiceEngineSuccess(param: GslLiveJoinParam?) {
        if (checkEnglishDialogVisible()) {
            // The fragment switches engine first, then sub-engine 1 joins with the given params.
            // If the page has closed, no join happens.
            getMEnglishDialogFragment().switchVoiceEngine()
            GslLiveManager.getInstance().getLiveSubEngine(1)?.join(param)
        }
    }

    /**
     * 互动是否可见
     */
    override fun getInteractionState(): Boolean {
        return getMIsInteracionShowing()
    }

    /**
     * 加入语音房间结果
     */
    override fun englishDialogOnJoin(isSuccess: Boolean, errCode: Long) {
        if (checkEnglishDialogVisible()) {
            ReportLog.log("英语对话语音题", "加入房间isSuccess=$isSuccess")
            isCreatevoiceEngine = isSuccess
            // On failure the presenter exit is called directly, without the isCreatevoiceEngine
            // guard, because the flag is already false.
            if (!isCreatevoiceEngine) {
                getPresenter().exitVoiceEngine(findViewById<SmallGroupLessonView>(R.id.smallGroupLesson))
                cancelEnglishDialog(mContext.resources.getString(R.string.newlive_english_dialog_join_fail))
            } else {
                // Visibility is checked again before groupSuccess. If this check fails, the joined
                // engine is left through exitVoiceEngine.
                if (checkEnglishDialogVisible()) {
                    getMEnglishDialogFragment().groupSuccess(isCreatevoiceEngine)
                } else {
                    ReportLog.log("英语对话语音题", "加入房间isSuccess=$isSuccess，但是答题页面已经关闭")
                    exitVoiceEngine()
                }
            }
        } else {
            ReportLog.log("英语对话语音题", "切换引擎成功，但是答题页面已经关闭")
            getPresenter().exitVoiceEngine(findViewById<SmallGroupLessonView>(R.id.smallGroupLesson))
        }

    }

    override fun cancelEnglishDialog(outReason: String?) {
        if (checkEnglishDialogVisible()) {
            // Clearing the flag here means a later exitVoiceEngine will not call the presenter.
            isCreatevoiceEngine = false
            getMEnglishDialogFragment().englishDialogErrorExit(4, outReason)
            ReportLog.log("英语对话语音题", outReason)
            mContext.toastCenter(mContext.resources.getString(R.string.newlive_english_dialog_join_fail_hint))
        }
    }

    /**
     * 判断英文答题页面是否可见，不可见时释放英语对话数据
     */
    override fun checkEnglishDialogVisible(): Boolean {
        // This has a side effect: every false result also releases the English dialog data in
        // RoomModel. Calling it only to test visibility can therefore reset grouping state.
        var state = getMIsInteracionShowing() && "10" == RoomModel.getInstance().roomStatus?.topicType && getMEnglishDialogFragment().isVisible
        if (!state) {
            ReportLog.log(TAG + "英语对话语音题", "答题页面已关闭，checkEnglishDialogVisible=${getMIsInteracionShowing()},topictype=${RoomModel.getInstance().roomStatus?.topicType},visiable=${getMEnglishDialogFragment().isVisible}")
            RoomModel.getInstance().releaseEnglishDialogData()
        }
        return state
    }

    /**
     * 离开对话频道
     */
    override fun exitVoiceEngine() {
        ReportLog.log(TAG + "英语对话语音题", "退出对话题引擎,isCreatevoiceEngine=$isCreatevoiceEngine")
        // The flag is reset before the presenter call, so a re-entrant exit does nothing.
        if (isCreatevoiceEngine) {
            isCreatevoiceEngine = false
            getPresenter().exitVoiceEngine(findViewById<SmallGroupLessonView>(R.id.smallGroupLesson))
        }
    }

    /**
     * 显示作业
     */
    override fun showHomework(message: GslSignalMessage<SignalMessageBodyEntity>) { // 显示作业
        collectPageLog("XSD_872", NewGroupLiveReportUtil.getInstance().genReportData("XSD_872", null))
        val mFragmentTransaction = supportFragmentManager.beginTransaction()
        val myHomeworkFragment = supportFragmentManager.findFragmentByTag("HomeworkFragment")
        // 已有作业Fragment时直接显示
        if (null != myHomeworkFragment && myHomeworkFragment is HomeworkFragment) {
            mFragmentTransaction.show(myHomeworkFragment)
        } else { // 否则把作业Fragment添加进来
            // isLiveUsed stops the same instance from being added twice when the tag lookup
            // misses, for example before a pending add has been committed.
            if (!mHomeworkFragment.isAdded && !mHomeworkFragment.isLiveUsed) { // 先判断是否被add过
                mHomeworkFragment.isLiveUsed = true
                mFragmentTransaction.add(
                        R.id.fl_web, mHomeworkFragment, "HomeworkFragment"
                ).show(mHomeworkFragment)
            }
        }
        mHomeworkFragment.loadLocalUrl(FileUtil.getHtmlPath("tol", "zxStatic.html?page=zxLiveHomework"), true)
        // The async commit is allowed to lose state, so showing the homework still works after
        // onSaveInstanceState.
        mFragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * 隐藏作业，并刷新钻石数量
     */
    fun hideHomework() {
        val mFragmentTransaction = supportFragmentManager.beginTransaction()
        val myHomeworkFragment = supportFragmentManager.findFragmentByTag("HomeworkFragment")
        // 已有作业Fragment时直接隐藏
        if (null != myHomeworkFragment && myHomeworkFragment is HomeworkFragment) {
            mFragmentTransaction.hide(myHomeworkFragment)
        } else {
            if (!mHomeworkFragment.isAdded && !mHomeworkFragment.isLiveUsed) { // 先判断是否被add过
                mHomeworkFragment.isLiveUsed = true
                mFragmentTransaction.add(R.id.fl_web, mHomeworkFragment, "HomeworkFragment").hide(mHomeworkFragment)
            }
        }
        // Committing synchronously hides the fragment before the blank page loads and the diamond
        // count is requested.
        mFragmentTransaction.commitNowAllowingStateLoss()
        mHomeworkFragment.loadUrl("about:blank", false) //加载空白页
        presenter.getDiamonds() //获取钻石数量
    }


    override fun resetDiamondNum(count: Int) {
        //设置工具栏钻石数量
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.setLiveDiamond(count)
    }

    override fun endHomework() {
        mHomeworkFragment.onEndHomework() //通知作业页面结束
    }
}
