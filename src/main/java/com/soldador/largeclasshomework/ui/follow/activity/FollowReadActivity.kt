/*
 * Runs the read-along homework screen. initData locks pager swiping, copies intent ids into the
 * shared LCSpConfig, and asks the presenter to load practice data. The presenter reports back
 * through initReadProgresBar and showData, which install the page adapter and jump to the resume
 * position. onNextFragment either advances one page or, past the last page, opens
 * FollowResultActivity. Because finish is overridden to call release first, each finish call
 * clears shared config and playback. The back key and the title-bar back button both lead to an
 * exit confirmation instead of leaving directly.
 */
package com.soldador.largeclasshomework.ui.follow.activity

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.mvp.contract.FollowReadContract
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadBean
import com.soldador.largeclasshomework.mvp.presenter.FollowReadPresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.ui.follow.view.FollowLoadingDialog
import com.soldador.studycenter.ui.activity.ZoomImgImlActivity
import com.soldador.largeclasshomework.util.AlertAbsAdapter
import com.soldador.largeclasshomework.util.AlertDialogUtil
import com.soldador.largeclasshomework.util.PlayUtil
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.soldador.largeclasshomework.view.OnlineLcTitleBar
import com.solvadex.base.GSBaseFragment
import com.solvadex.base.adapter.CommentVpAdapter
import com.solvadex.utils.StatusBarUtil

import kotlinx.android.synthetic.main.largeclasshomework_activity_follow_prac.*

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * @description 跟读作业
 */
class FollowReadActivity : LcBaseActivity<FollowReadPresenter>(), FollowReadContract.View {
    /**
     * This list is passed to loadPracticeData. onNextFragment checks its size, not the size of the
     * list handed to showData, to detect the last page.
     */
    private var mFragments = ArrayList<GSBaseFragment>()
    /**
     * This request code is compared in onPermissionsDenied to decide whether to show the settings
     * dialog.
     */
    private val REQUEST_VOICE = 1234
    private val aTag = "lcHomework_作业跟读FollowReadActivity"
    private var mLoading: FollowLoadingDialog? = null

    override fun providePresenter(): FollowReadPresenter {
        return FollowReadPresenter(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.largeclasshomework_activity_follow_prac
    }


    override fun initData(savedInstanceState: Bundle?) {
        ReportLog.log(aTag, "onCreate")
        viewpager_follow_read.setScrollable(false)
        // This limit of 1 applies only until showData replaces it with the fragment count.
        viewpager_follow_read.offscreenPageLimit = 1
        titlebar_follow_read.setTextStyle(1)
        prepareData()
        setListener()
    }


    override fun setStatusBar() {
        setStatusBar(Color.parseColor("#FFFFFF"), 0)
        StatusBarUtil.setLightMode(this)
    }

    private fun setListener() {
        titlebar_follow_read?.setClickListener(object : OnlineLcTitleBar.OnTitleClickListener {
            override fun onLeftClicked(v: View?) {
                ReportUtil.log2(aTag, "点击页面返回按钮")
                showExitDialog()
            }

            override fun onRightClicked(v: View?) {

            }
        })
    }


    private fun prepareData() {
        LCSpConfig.initEvaluateVoice(this, true)
        parseIntentData()

        mPresenter?.loadPracticeData(this, mFragments)
    }


    private fun parseIntentData() {
        val mIntent = intent

        // A missing courseId, diyLessonId or questionId leaves the previous LCSpConfig value in
        // place. paperId, by contrast, is reset to an empty string on every launch.
        if (mIntent.hasExtra("courseId")) {
            LCSpConfig.courseId = mIntent.getStringExtra("courseId") ?: ""
        }
        if (mIntent.hasExtra("diyLessonId")) {
            LCSpConfig.DIYLessonId = mIntent.getStringExtra("diyLessonId") ?: ""
        }
        if (mIntent.hasExtra("questionId")) {
            LCSpConfig.questionId = mIntent.getStringExtra("questionId") ?: ""
        }
        LCSpConfig.paperId = if (mIntent.hasExtra("paperId")) mIntent.getStringExtra("paperId") ?: "" else ""
    }


    fun onNextFragment() {
        ReportUtil.log2(aTag, "onNextFragment")
        // Example: with 3 fragments and current item 2, index is 3, which is at least the size, so
        // the result screen opens. With current item 0, the pager moves to page 1 and progress
        // becomes 2.
        val index = viewpager_follow_read.currentItem + 1
        if (index >= mFragments.size) {
            ReportUtil.log2(aTag, "onNextFragment，跳转到h5页面")

            val intent = Intent(this, FollowResultActivity::class.java)
            intent.putExtra("courseId", LCSpConfig.courseId)
            intent.putExtra("diyLessonId", LCSpConfig.DIYLessonId)
            startActivity(intent)

            // This overridden finish runs release before the activity closes.
            finish()
        } else {
            ReportUtil.log2(aTag, "onNextFragment，下一题")
            viewpager_follow_read.currentItem = index
            pb_followread.progress = viewpager_follow_read.currentItem + 1
        }
    }

    override fun onBackPressed() {
        ReportUtil.log2(aTag, "onBackPressed")
        // super is never called here, so back does not close the screen. Leaving happens only
        // through the dialog's exit button.
        hideLoading()
        showExitDialog()
    }

    private fun showExitDialog() {
        AlertDialogUtil.getInstance().create(this, R.layout.largeclasshomework_back_dialog).show(object : AlertAbsAdapter() {
            override fun convert(rootView: View?) {
                rootView?.findViewById<TextView>(R.id.tvSubTips)?.apply {
                    // The message depends on LCSpConfig.isPreview. The literal text is used only
                    // when resources is null.
                    text = if (LCSpConfig.isPreview) {
                        this@FollowReadActivity.resources?.getString(R.string.largeclasshomework_exit_correct_desc) ?: "退出后作答记录将自动保存"
                    } else {
                        this@FollowReadActivity.resources?.getString(R.string.largeclasshomework_exit_desc) ?: "退出后作答记录将自动保存"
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
                    R.id.btn_exit -> {
                        ReportUtil.log2(aTag, "showExitDialog,用户退出跟读")
                        finish()
                    }
                    R.id.btn_continue -> {
                        ReportUtil.log2(aTag, "showExitDialog,取消退出")
                        // Continuing dismisses the shared dialog and keeps the practice open.
                        AlertDialogUtil.getInstance().dismiss()
                    }
                }
            }
        })
    }

    /**
     * Only questionId is cleared here; the course, lesson and paper ids remain in LCSpConfig. The
     * shared player is stopped before it is destroyed.
     */
    private fun release() {
        LCSpConfig.questionId = ""
        LCSpConfig.releaseEngline()
        PlayUtil.getInstance()?.stop()
        PlayUtil.getInstance()?.destory()
        AlertDialogUtil.getInstance().dismiss()
        ReportUtil.log2(aTag, "release,释放资源结束，开始销毁页面")
    }

    override fun finish() {
        release()
        super.finish()
        ReportLog.log(aTag, "finish后")
    }

    override fun onDestroy() {
        super.onDestroy()
        ReportLog.log(aTag, "onDestroy")
    }

    fun hasVoicePermission(): Boolean {
        return hasPermissions(Manifest.permission.RECORD_AUDIO)
    }

    fun requestPermission() {
        requestPermissions("请求获取录音权限", REQUEST_VOICE, Manifest.permission.RECORD_AUDIO)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String?>) {
        super.onPermissionsDenied(requestCode, perms)
        // The settings dialog appears only when a permission is permanently denied and the request
        // was REQUEST_VOICE.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            if (requestCode == REQUEST_VOICE) {
                AppSettingsDialog.Builder(this).setTitle("权限申请").setRationale("若不允许, 你将无法使用互动语音题功能")
                        .setPositiveButton("去设置").setNegativeButton("取消").build().show()
            }
        }
    }

    override fun showLoading() {
        // The dialog is created once and reused. It is shown only if it is not already showing and
        // the activity is neither finishing nor destroyed.
        if (mLoading == null) {
            mLoading = FollowLoadingDialog(this)
        }
        mLoading?.let {
            if (!it.isShowing && !isFinishing && !isDestroyed) {
                mLoading?.show()
            }
        }
    }

    override fun hideLoading() {
        if (mLoading != null && mLoading?.isShowing == true) {
            // Dismissal is skipped once the activity is finishing or destroyed.
            if (!isFinishing && !isDestroyed) {
                mLoading?.dismiss()
            }
        }
    }


    fun showBigImg(src: String?) {
        // A null or empty source is ignored and opens nothing.
        if (!src.isNullOrEmpty()) {
            var intent = Intent(this, ZoomImgImlActivity::class.java)
            intent.putExtra("data", src)
            startActivity(intent)
        }
    }


    override fun initReadProgresBar(mQuestionCount: Int) {
        // The maximum equals the question count, and progress holds the 1-based page position.
        pb_followread.max = mQuestionCount
        pb_followread.visibility = View.VISIBLE
    }

    override fun showData(mFragments: ArrayList<GSBaseFragment>?, nextIndex: Int, followReadBean: FollowReadBean) {
        val adapter = CommentVpAdapter(supportFragmentManager, mFragments)
        viewpager_follow_read.adapter = adapter

        // This keeps every page alive, replacing the limit of 1 set in initData. A null list gives
        // 0.
        viewpager_follow_read.offscreenPageLimit = mFragments?.size ?: 0
        var startPosition: Int = nextIndex
        // Example: with questionCount 5 and nextIndex 5, the start is 4 and progress is 5.
        if (nextIndex >= followReadBean.questionCount) {
            startPosition = followReadBean.questionCount - 1
        }

        viewpager_follow_read.currentItem = startPosition
        pb_followread.progress = startPosition + 1
    }

}
