/*
 * Screen where a student enters an activation code for a class. It sends the code, the student id
 * and the class id passed in the Intent to "studentClassList/activate". The text watcher keeps
 * three things in step with the field: the submit button's enabled state and background, the clear
 * icon's visibility, and the soft keyboard. Submitting first runs a network status check. Only
 * when that passes is the request sent, behind a loading dialog. On success it opens
 * ActivateSuccessActivity, posts EventBean(21) on EventBus and closes itself.
 */
package soldador.com.learn.studentapp.classlesson.myclass

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.github.mzule.activityrouter.annotation.Router
import com.solvadex.base.event.EventBean
import com.solvadex.base.inject.GSAnnotation
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.title.TitleBar
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.brararel.util.rxcheck.IRxCheckStatus
import com.brararel.util.rxcheck.IRxCheckStatusListener
import com.brararel.util.rxcheck.RxCheckNetStatus
import com.brararel.util.rxcheck.RxCheckStatusMaster
import com.lzy.okgo.model.Response
import com.r0adkll.slidr.Slidr

import soldador.com.learn.R
import kotlinx.android.synthetic.main.activity_activation_code.*

import org.greenrobot.eventbus.EventBus

@GSAnnotation(pageId = "as105")
@Router("ActivationCode")
class ActivationCodeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activation_code)
        // Slidr attaches swipe-to-close to this activity.
        Slidr.attach(this)
        getIntentData()
        // The button state is set once before any typing, so an empty field starts with the button
        // disabled and the inactive background.
        checkSubmitButtonValid()
    }

    override fun initView() {
        super.initView()
        findViewById<TitleBar>(R.id.title_bar).setLeftListener(this)
        btn_commit.setOnClickListener(this)
        // The keyboard request runs 300 ms later through mHandler, not directly inside initView.
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                showSoftInput(et_activation_code)
            }
        }, 300)

        et_activation_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkSubmitButtonValid()
                // Every text change while the field holds 12 or more characters calls
                // toggleSoftInput.
                if (et_activation_code.text != null && et_activation_code.text.length >= 12) {
                    // 隐藏软键盘
                    toggleSoftInput()
                }
                // The clear icon shows only while the field has text, for example "a" shows it and
                // "" hides it.
                if (TextUtils.isEmpty(s)) {
                    iv_clear_phone.visibility = View.GONE
                } else {
                    iv_clear_phone.visibility = View.VISIBLE
                }
            }
        })

        // Focus changes re-apply the same empty/non-empty rule to the clear icon.
        et_activation_code.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!TextUtils.isEmpty(et_activation_code.text)) {
                    iv_clear_phone.visibility = View.VISIBLE
                } else {
                    iv_clear_phone.visibility = View.GONE
                }
            }
        }

        iv_clear_phone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing the text fires onTextChanged, which disables the button and hides the
                // icon. The keyboard is then requested again.
                et_activation_code.setText("")
                showSoftInput(et_activation_code)
            }
        })

    }

    /**
     * Stays null when the launching Intent has no "classId" extra. It is then sent as an empty
     * string.
     */
    private var mClassId: String? = null
    private fun getIntentData() {
        if (intent.hasExtra("classId")) {
            mClassId = intent.getStringExtra("classId")
        }
    }

    companion object {

        /**
         * 0x0101 is 257. start() passes it as the request code to startActivityForResult.
         */
        const val ACTIVITE_SUCCESS_RESULT_OK: Int = 0x0101
        fun start(activity: Activity, classId: String?) {
            var intent = Intent()
            intent.setClass(activity, ActivationCodeActivity::class.java)
            intent.putExtra("classId", classId)
            activity.startActivityForResult(intent, ACTIVITE_SUCCESS_RESULT_OK)
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.llTitleLeft -> {
                this.finish()
            }
            R.id.btn_commit -> {
                commitCode()
                collectClickEvent("as105_clk_myclass_checkcode_enter")
            }
        }
    }


    private fun commitCode() {
        // The request is built only inside onCheckPass, so no loading dialog appears while
        // offline.
        RxCheckStatusMaster.addCheckStatus(RxCheckNetStatus()).check(object : IRxCheckStatusListener {
            override fun onCheckUnPass(iRxCheckStatus: IRxCheckStatus?) {
                // The offline toast is shown only when the failing check is the network check.
                if (iRxCheckStatus != null && iRxCheckStatus is RxCheckNetStatus){
                    ToastUtil.showToast("当前无网络，请检查网络后重试！")
                }
            }

            override fun onCheckPass() {
                showLoadingProgressDialog()
                // The key is sent exactly as typed, with no trimming.
                var params: MutableMap<String, String> = HashMap()
                params["studentId"] = STBaseConstants.userId
                params["classId"] = mClassId ?: ""
                params["key"] = et_activation_code.text.toString()
                GSRequest.startRequest("studentClassList/activate", params, object : GSJsonCallback<String>() {
                    override fun onResponseSuccess(response: Response<out Any>?, code: Int, result: GSHttpResponse<String>) {
                        // Callbacks arriving after the activity is finishing or destroyed return
                        // before touching the dialog or views.
                        if (isFinishing || isDestroyed) return
                        dismissLoadingProgressDialog()
                        // Only a return value of 1 counts as success. Any other value leaves the
                        // user on this screen to try again.
                        if (showResponseErrorMessage(this.result) == 1) {
                            // 跳转到激活成功界面
                            ActivateSuccessActivity.start(this@ActivationCodeActivity)
                            EventBus.getDefault().post(EventBean(21))
                            // Finishing after starting the success screen keeps this screen off
                            // the back stack, so going back from the success screen skips it.
                            finish()

                        }
                    }

                    override fun onResponseError(response: Response<out Any>?, code: Int, message: String?) {
                        if (isFinishing || isDestroyed) return
                        dismissLoadingProgressDialog()
                        ToastUtil.showToast(message + "")
                    }
                })
            }
        });
    }

    private fun checkSubmitButtonValid() {
        // At least 6 characters enables submit: "abc123" (6) enables it, "abc12" (5) does not.
        var isSubmitButtonValid = et_activation_code.text != null && et_activation_code.text.length > 5
        btn_commit.isClickable = isSubmitButtonValid
        var inValidBg = resources.getDrawable(R.drawable.corner_security_code_pressed)
        btn_commit.background = if (isSubmitButtonValid) resources.getDrawable(R.drawable.corner_security_code) else inValidBg
    }


    /**
     * 展示软键盘
     */
    private fun showSoftInput(view: View?) {
        // A null view is ignored, so no focus or keyboard call is made.
        if (view == null) {
            return
        }
        try {
            // Focus is requested both normally and as if from touch before the input method is
            // asked to show the keyboard on this view.
            view.isFocusable = true
            view.requestFocus()
            view.requestFocusFromTouch()
            var imm: InputMethodManager? = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(view, 0)
        } catch (e: Exception) {
        }
    }

    /**
     * 隐藏软键盘
     */
    private fun toggleSoftInput() {
        try {
            // HIDE_NOT_ALWAYS passed as the hide flag.
            var imm: InputMethodManager? = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (e: Exception) {
        }
    }

}
