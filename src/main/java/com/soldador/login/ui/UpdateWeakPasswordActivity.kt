/*
 * Screen for replacing a weak password: the expected old password arrives as an intent extra, and
 * the typed values come from an UpdatePasswordView. A login button click runs local checks in
 * order. showTips then either submits at once or first shows a notice dialog once per stored
 * phone, and updatePassword sends the change through PassportAPI. Only a confirmed success posts
 * WEAK_PASSWORD_UPDATE_SUCCESS on the default EventBus and finishes; every other outcome leaves
 * the screen open with a toast or dialog. The phone is reread from the userInfo preferences each
 * time it is needed.
 */
package com.soldador.login.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.soldador.login.R
import com.soldador.login.event.LoginEventType
import com.soldador.login.weight.UpdatePasswordView
import com.soldador.passport.Passport
import com.soldador.passport.PassportAPI
import com.soldador.passport.bean.BaseResponseBean
import com.soldador.passport.bean.UpdatePsdResponseBean
import com.solvadex.base.event.EventBean
import com.solvadex.utils.SharedPreferenceUtil
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.utils.title.TitleBar
import com.brararel.base.BaseActivity

import org.greenrobot.eventbus.EventBus

/**
 * The activity passes itself as the click listener to the title bar and the login button, so both
 * clicks arrive in onClick.
 */
class UpdateWeakPasswordActivity : BaseActivity() {
    /**
     * Expected old password taken from the intent; the typed old password must equal it before any
     * request is sent.
     */
    private var oldPassword = ""
    /**
     * Stored phone with an empty default; it is both the userName sent to the server and the
     * prefix of the per-phone notice flag.
     */
    fun getPhone(): String {
        return SharedPreferenceUtil.getStringValueFromSP(
            "userInfo",
            "userPhone",
            ""
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_update_weakpassword)
    }

    override fun initView() {
        super.initView()
        // Runs before any click can be handled, so oldPassword is set by the time onClick compares
        // against it.
        getIntentData()
        findViewById<TitleBar>(R.id.title_bar).setLeftListener(this)
        findViewById<Button>(R.id.btn_login).setOnClickListener(this)
        (findViewById<View>(R.id.btn_login) as Button).isClickable = false
        findViewById<UpdatePasswordView>(R.id.v_update_password).openUpdateWeakPassword()
    }

    private fun getIntentData() {
        intent?.apply {
            oldPassword = getStringExtra("oldPassword").toString()
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // llTitleLeft is the id of the title bar's left area; a tap there closes the screen.
            R.id.llTitleLeft -> finish()
            // Checks stop at the first failure with a toast, in this order: typed old password
            // against the intent value, the two new entries against each other, then the format
            // rule in isDigitAndLetter.
            R.id.btn_login -> {
                if (findViewById<UpdatePasswordView>(R.id.v_update_password).oldPassword != oldPassword) {
                    ToastUtil.showToast("原密码不正确")
                    return
                }
                if (findViewById<UpdatePasswordView>(R.id.v_update_password).password1 != findViewById<UpdatePasswordView>(R.id.v_update_password).password2) {
                    ToastUtil.showToast("两次输入的密码不一致，请重试")
                    return
                }
                if (!isDigitAndLetter(findViewById<UpdatePasswordView>(R.id.v_update_password).password1) ||
                    !isDigitAndLetter(findViewById<UpdatePasswordView>(R.id.v_update_password).password2)
                ) {
                    ToastUtil.showToast("密码未同时包含数字及字母")
                    return
                }
                showTips()
            }
        }
    }

    private fun showTips() {
        // The flag key is the phone plus "_isUpdatePsw". The flag is written before the dialog
        // appears, so even after Cancel the next attempt skips the dialog and submits directly.
        if (SharedPreferenceUtil.getBooleanValueFromSP("userInfo", getPhone() + "_isUpdatePsw")) {
            updatePassword()
        } else {
            SharedPreferenceUtil.setBooleanDataIntoSP(
                "userInfo",
                getPhone() + "_isUpdatePsw",
                true
            )
            DialogUtil.getInstance().create(this, R.layout.login_activity_update_password_tips)
                .show(object : AbsAdapter() {
                    // Both dialog buttons are routed to the adapter's onClick below.
                    override fun bindListener(onClickListener: View.OnClickListener) {
                        bindListener(onClickListener, R.id.tvCancel)
                        bindListener(onClickListener, R.id.tvConfirm)
                    }

                    override fun onClick(v: View?, dialog: DialogUtil?) {
                        super.onClick(v, dialog)
                        when (v?.id) {
                            R.id.tvCancel -> dialog?.dismiss()
                            // Only Confirm submits; Cancel just closes the dialog.
                            R.id.tvConfirm -> {
                                dialog?.dismiss()
                                updatePassword()
                            }
                        }
                    }
                })
        }
    }

    private fun updatePassword() {
        // The loading dialog shown here is dismissed in both callbacks, except when the activity
        // is already finishing or destroyed.
        showLoadingProgressDialog()
        // The phone goes as userName, along with the typed old password and both new entries;
        // conPwd is sent separately even though the client has already required it to match
        // newPwd.
        PassportAPI.getInstance().updatePassword(
            mapOf(
                "userName" to getPhone(),
                "oldPwd" to findViewById<UpdatePasswordView>(R.id.v_update_password).oldPassword,
                "newPwd" to findViewById<UpdatePasswordView>(R.id.v_update_password).password1,
                "conPwd" to findViewById<UpdatePasswordView>(R.id.v_update_password).password2
            ),
            object : Passport.Callback<UpdatePsdResponseBean> {
                override fun onSuccess(response: BaseResponseBean<UpdatePsdResponseBean>) {
                    // The callback can arrive after the screen has closed; returning early avoids
                    // touching the dialogs and views of a dead activity.
                    if (isFinishing || isDestroyed) return
                    dismissLoadingProgressDialog()
                    // This error code gets a dialog whose only button, Confirm, closes it; the
                    // screen stays open for another try.
                    if (response.errorCode == "100024") {
                        DialogUtil.getInstance()
                            .create(this@UpdateWeakPasswordActivity, R.layout.login_ui_bx_update_password_tips_dialog)
                            .show(object : AbsAdapter() {
                                override fun bindListener(onClickListener: View.OnClickListener) {
                                    bindListener(onClickListener, R.id.tvConfirm)
                                }

                                override fun onClick(v: View, dialog: DialogUtil) {
                                    super.onClick(v, dialog)
                                    if (v.id == R.id.tvConfirm) {
                                        dialog.dismiss()
                                    }
                                }
                            })
                    } else {
                        // There are two status levels. An outer status of 1 toasts the body
                        // message, and only a body status of 1 also posts the success event and
                        // finishes. Any other outer status toasts errorMessage.
                        if (response.status == 1) {
                            ToastUtil.showToast(response.body?.msg ?: "")
                            if (response.body?.status == 1) {
                                EventBus.getDefault().post(EventBean(LoginEventType.WEAK_PASSWORD_UPDATE_SUCCESS))
                                finish()
                            }
                        } else {
                            ToastUtil.showToast(response.errorMessage)
                        }
                    }
                }

                override fun onError(errorMessage: String?, errorCode: Int?) {
                    if (isFinishing || isDestroyed) return
                    dismissLoadingProgressDialog()
                    ToastUtil.showToast(errorMessage + "")
                }
            })
    }

    override fun setStatusBar() {
        // Colors the status bar #F8FAFD and applies StatusBarUtil's light mode to this activity.
        setStatusBar(Color.parseColor("#F8FAFD"), 0)
        StatusBarUtil.setLightMode(this)
    }

    // 验证密码是否同时包含字母和数字
    private fun isDigitAndLetter(password: String): Boolean {
        // Only ASCII letters and digits are allowed, 8 to 18 characters long. The lookaheads
        // reject a string made only of digits or only of letters: "abc12345" matches, while
        // "12345678", "abcdefgh", "ab1" and "abc_1234" do not.
        return Regex("^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{8,18}\$").matches(password)
    }
}
