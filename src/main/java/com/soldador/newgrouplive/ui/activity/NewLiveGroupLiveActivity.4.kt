package com.soldador.newgrouplive.ui.activity

import android.content.DialogInterface
import android.view.View
import android.view.WindowManager
import android.widget.Button
import com.easefun.polyvsdk.util.PolyvScreenUtils
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.presenter.NewLiveGroupLiveActPresenter
import com.soldador.newgrouplive.receiver.NetStateInterface
import com.soldador.newgrouplive.ui.dialog.BaseSignInFragDialog
import com.soldador.newgrouplive.ui.dialog.GroupLessonDialogFragment
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.newgrouplive.ui.popup.InteractionQuestionRefreshPopup
import com.soldador.newgrouplive.ui.room.groupanim.GroupAnimationView
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseEvaluationView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseTeacherEvaluationView
import com.soldador.newgrouplive.ui.room.livecontrol.NewGroupLiveMediaToolBar
import com.soldador.newgrouplive.ui.timer.TimerManage
import com.soldador.newgrouplive.ui.view.PKTitleLayout
import com.soldador.newgrouplive.utils.LiveFileUtil
import com.soldador.newgrouplive.utils.permission.EasyPermission
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

open class NewLiveGroupLiveActivity : BaseGroupLiveActivity<NewLiveGroupLiveActPresenter>(),
    LiveGroupLiveContract.IView,
    NetStateInterface, BaseInteractionFragment.OnInteractionActionListener,
    BaseSignInFragDialog.OnSignInListener, GroupLessonDialogFragment.CameraClickListener,
    InteractionQuestionRefreshPopup.OnRetryInteractionQuestionListener,
    LiveCourseTeacherEvaluationView.OnCompleteClickListener,
    EasyPermission.PermissionCallback, LiveCourseEvaluationView.OnEvaluationFinishListener,
    DialogInterface {
    private var executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * 资源copy
     */
    private fun initLottieResource() {
        if (findViewById<GroupAnimationView>(R.id.group_animation_view).isShowGroupAnim) {
            executor.execute {
                //资源导入
                LiveFileUtil.copyLottieImg(this)
                LiveFileUtil.copyLottieImage(this, "imgpk", "${filesDir}/imgpk")
            }
        }
    }

    override fun initData() {
        presenter.initConfig()
        preLoad()
        // The label and selected state both follow isHttpOnStage, so the button reads 下台 while on
        // stage and 上台 otherwise.
        findViewById<Button>(R.id.onStage).text = if (RoomModel.getInstance().isHttpOnStage) "下台" else "上台"
        findViewById<Button>(R.id.onStage).isSelected = RoomModel.getInstance().isHttpOnStage
        // Group members are set up and the group result is hidden only when the teacher is already
        // live and the class is a small-group class.
        if (RoomModel.getInstance().liveStatusMode == LiveStatusMode.TEACHER_LIVING && RoomModel.getInstance().isSmallGroupClass) {
            findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)?.initGroupMember()
            findViewById<GroupAnimationView>(R.id.group_animation_view)?.isShowGroupResult(false)
        }
        // Praise counts are requested only when the teacher is not live. While live, the toolbar
        // shows the question refresh control instead.
        if (RoomModel.getInstance().liveStatusMode != LiveStatusMode.TEACHER_LIVING) {
            //获取点赞次数
            presenter.reqPraiseStatus()
        } else {
            findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar).setQuestionRefreshVisibility(View.VISIBLE)
        }
        //初始化控制
        setRoomStyle()
        initListener()

        presenter.startVideoCountDown()
    }

    /**
     * This forces landscape and full screen. FLAG_KEEP_SCREEN_ON keeps the display awake while
     * this window is visible.
     */
    private fun preLoad() {
        PolyvScreenUtils.setLandscape(this)
        PolyvScreenUtils.hideStatusBar(this)//隐藏状态栏
        mRootView.setBackgroundResource(R.drawable.newlive_shape_default_bg1)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        TimerManage.getInstance().start()
        // The safe call skips layouts without pkContainer, where findViewById returns null.
        findViewById<PKTitleLayout>(R.id.pkContainer)?.clearAllAnimation()
    }
}
