/*
 * Settings screen with two check boxes that set the global GSBaseConstants flags isSupportProxy
 * and isCloseWeakPswCheck and save each change to shared preferences; the title bar's left button
 * closes it.
 */
package com.solvadex.activity

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import com.solvadex.R
import com.solvadex.base.GSBaseActivity
import com.solvadex.base.GSBaseConstants
import com.solvadex.utils.SharedPreferenceUtil
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.title.TitleBar

class SolvaDexControllerActivity: GSBaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Passed as the first argument of every preference write here, alongside the key constants
         * below.
         */
        val Tag: kotlin.String = "GSController"

        val USER_SUPPORT_PROXY = "USER_SUPPORT_PROXY"
        val CLOSE_WEAK_PSW_CHECK = "CLOSE_WEAK_PSW_CHECK"
    }

    /**
     * Left empty, so this screen runs no update check and ignores kick-out messages.
     */
    override fun checkUpdate() {
    }

    override fun kickOut(message: String?) {
    }

    override fun setStatusBar() {
        super.setStatusBar()
        StatusBarUtil.setLightMode(this);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.baselib_activity_controller_view);

        initView()
    }

    private fun initView() {
        var cbUseOpenProxy = findViewById<CheckBox>(R.id.cbUseOpenProxy)
        // The initial state is set before the listener is attached, so showing the stored value
        // does not trigger a write.
        cbUseOpenProxy.isChecked = GSBaseConstants.isSupportProxy
        findViewById<CheckBox>(R.id.cbUseOpenProxy).setOnCheckedChangeListener { compoundButton, ischeck ->
            GSBaseConstants.isSupportProxy = ischeck
            SharedPreferenceUtil.setBooleanDataIntoSP(Tag, USER_SUPPORT_PROXY, ischeck)
        }

        var cbCloseWeakPswCheck = findViewById<CheckBox>(R.id.cbCloseWeakPswCheck)
        cbCloseWeakPswCheck.isChecked = GSBaseConstants.isCloseWeakPswCheck
        findViewById<CheckBox>(R.id.cbCloseWeakPswCheck).setOnCheckedChangeListener { compoundButton, ischeck ->
            GSBaseConstants.isCloseWeakPswCheck = ischeck
            SharedPreferenceUtil.setBooleanDataIntoSP(Tag, CLOSE_WEAK_PSW_CHECK, ischeck)
        }

        // Routes title-bar left clicks to onClick, where the llTitleLeft id finishes the activity.
        findViewById<TitleBar>(R.id.tbTitle).setLeftListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.llTitleLeft -> {
                finish()
            }
        }
    }

}
