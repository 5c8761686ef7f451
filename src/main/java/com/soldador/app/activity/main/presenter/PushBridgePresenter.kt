/*
 * Routes incoming push events to the matching study screen once the logged-in account has been
 * verified. dispatchHandleWxReq handles only every other call. It wakes or starts the app, then
 * posts the event sticky on EventBus when a user is logged in. dispatchUIPage checks the payload's
 * phone and the student id against the current user before handing off to WxPushJumpService. On a
 * mismatch, updateDialogContent picks the texts and showAlertDialog shows a two-button dialog
 * whose right button depends on the mismatch type.
 */
package com.soldador.app.activity.main.presenter

import android.app.Activity
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.soldador.app.R
import com.soldador.app.activity.main.MainActivity
import com.soldador.app.utils.ActivityUtil
import com.soldador.axxdtlive.utils.LogUtil
import com.solvadex.base.event.EventBean
import com.solvadex.routers.AxxRouter
import com.solvadex.routers.login.ILoginService
import com.solvadex.routers.studycenter.WxPushJumpService
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class PushBridgePresenter {

    /**
     * Counts dispatchHandleWxReq calls; only odd-numbered calls (1st, 3rd, ...) get past the
     * check, since each even count returns at once.
     */
    var wxCallbackCount = 0

    companion object {
        const val TAG = "wxPublicPush"
        const val JUMP_LECTURE_LIST = 1
        /**
         * Dialog type ids shared by updateDialogContent and showAlertDialog: 1 for a student-id
         * mismatch, 2 for a phone mismatch.
         */
        var NOT_GXID_TYPE = 1
        var NOT_DIFF_PHONE_TYPE = 2
    }

    /**
     * Resolved once per presenter; when null, the final jump in dispatchUIPage silently does
     * nothing.
     */
    private val pushTools: WxPushJumpService? =
        ARouter.getInstance().navigation(WxPushJumpService::class.java)

    private val notLoginString
        get() = "当前账户未登录，请登录微信绑定的帐号后学习。"

    private val diffAccountString
        get() = "当前学员未登录，请切换帐号学习"


    fun dispatchUIPage(
        activity: BaseActivity,
        msgType: Int,
        axgStudentId: String,
        result: String
    ) {
        LogUtil.i(TAG, "dispatchUIPage 开始分发")
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        var courseId = ""
        // JSONObject throws JSONException if result is not valid JSON; a missing telephone or
        // courseId falls back to "".
        val jsonObject = JSONObject(result)
        // 判断手机号
        val phoneInJson =
            if (jsonObject.has("telephone")) jsonObject.getString("telephone") else ""
        if (jsonObject.has("courseId")) {
            courseId = jsonObject.getString("courseId")
        }
        // Checks run as login, then phone, then student id, and the first failure ends the
        // dispatch; without login the activity is also finished.
        if (!STBaseConstants.hasLogin()) {
            AxxRouter.navigation("/login/LoginActivity")
            activity.finish()
            return
        }

        // A payload without telephone yields "", so it shows the phone dialog whenever the stored
        // phone is not empty.
        if (phoneInJson != STBaseConstants.userInfo.phone) {
            updateDialogContent(NOT_DIFF_PHONE_TYPE)
            return
        }
        // 判断学员ID
        if (axgStudentId != STBaseConstants.userInfo?.id) {
            updateDialogContent(NOT_GXID_TYPE)
            return
        }
        // For msgType 1 only courseId is passed, so {"courseId":"12"} gives "12"; every other type
        // receives the whole raw JSON string.
        pushTools?.startActivity(msgType, if (msgType == JUMP_LECTURE_LIST) courseId else result)
    }


    private fun updateDialogContent(wxType: Int) {
        var content = ""
        var leftText = ""
        var rightText = ""
        // Any other wxType leaves all three texts empty.
        if (wxType == NOT_DIFF_PHONE_TYPE) {
            content = notLoginString
            rightText = "去登录"
            leftText = "取消"
        } else if (wxType == NOT_GXID_TYPE) {
            content = diffAccountString
            rightText = "切换学员"
            leftText = "取消"
        }
        // The dialog goes on whatever activity is on top, which need not be the one passed to
        // dispatchUIPage.
        val activity = ActivityUtils.getTopActivity()
        LogUtil.i(TAG, "弹窗：activity = $activity")
        showAlertDialog(activity, wxType, content, leftText, rightText)
    }

    private fun showAlertDialog(
        activity: Activity,
        wxType: Int,
        title: String,
        leftText: String,
        rightText: String,
    ) {
        DialogUtil.getInstance().create(activity, R.layout.app_dialog_layout_schem)
            .show(object : AbsAdapter() {
                override fun bindListener(onClickListener: View.OnClickListener) {
                    (findViewById(R.id.tvSubTips) as TextView).text = title
                    (findViewById(R.id.btn_continue) as TextView).text = leftText
                    (findViewById(R.id.btn_exit) as TextView).text = rightText

                    // Both buttons share one listener, so onClick below tells them apart by view
                    // id.
                    bindListener(onClickListener, R.id.btn_continue)
                    bindListener(onClickListener, R.id.btn_exit)
                }

                override fun onClick(v: View?, dialog: DialogUtil?) {
                    super.onClick(v, dialog)
                    when (v?.id) {
                        R.id.btn_continue -> dialog?.dismiss()
                        R.id.btn_exit -> {
                            dialog?.dismiss()
                            // Clearing sticky events on logout stops an event posted by
                            // dispatchHandleWxReq from reaching a later subscriber.
                            if (wxType == NOT_DIFF_PHONE_TYPE) {
                                AxxRouter.getService(ILoginService::class.java)
                                    .loginOut(activity)
                                EventBus.getDefault().removeAllStickyEvents()
                                activity.finish()
                            } else if (wxType == NOT_GXID_TYPE) {
                                // Opens the student list from the dialog's activity, with 40001 as
                                // the request code.
                                AxxRouter.build("/login/UserListActivity").navigation(activity, 40001)
                            }
                        }
                    }

                }
            })
    }

    fun dispatchHandleWxReq(eventBean: EventBean) {
        wxCallbackCount++
        if (wxCallbackCount % 2 == 0) return
        // In both branches the event is still posted below; this branch only decides whether the
        // splash screen is started.
        if (ActivityUtil.isActivityActive(MainActivity::class.java)) {
            LogUtil.i(TAG, "微信onReq mainProcessActive = true, 存活直接唤醒")
        } else {
            LogUtil.i(TAG, "微信onReq mainProcessActive = false, 启动 SplashingActivity")
            AxxRouter.build("/splash/SplashingActivity")
                .navigation()
        }
        // 已经登录、发送事件
        if (STBaseConstants.hasLogin()) {
            LogUtil.i(TAG, "dispatchHandleWxReq 已经登录发送事件")
            // Posted sticky so a subscriber that registers later still receives the most recent
            // event of this type.
            EventBus.getDefault().postSticky(eventBean)
        }
    }

}
