/*
 * Runs the gender choice dialog for MineFragment. Binding styles the confirm button and stores the
 * dialog's boy and girl views on the fragment, sending every click to onClick. Tapping an option
 * records 1 for boy or 0 for girl in the fragment's mCurrSelectSex and swaps the two backgrounds.
 * Confirming sends that value with the user id to the gender endpoint, and GenderUpdateCallback
 * then reloads the fragment's data.
 */
package com.soldador.app.activity.main

import android.graphics.Color
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.soldador.app.R
import com.solvadex.net.GSRequest
import com.solvadex.utils.DrawableUtil
import com.solvadex.utils.TypeValue
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.brararel.base.STBaseConstants

import java.util.HashMap

class SexSelectorAdapter(val fragment: MineFragment) : AbsAdapter() {

    override fun bindListener(listener: View.OnClickListener?) {
        findViewById<TextView>(R.id.tv_comfirn).background = DrawableUtil.createShape(Color.parseColor("#1ED278"), TypeValue.dp2px(36f))
        bindListener(listener, R.id.tv_comfirn)
        // These views are kept on the fragment rather than here, so the selection highlight and
        // mCurrSelectSex stay with the fragment.
        fragment.mIvBoy = findViewById(R.id.iv_boy)
        fragment.mIvGirl = findViewById(R.id.iv_girl)
        fragment.mLlBoy = findViewById(R.id.ll_boy)
        fragment.mLlGirl = findViewById(R.id.ll_girl)
        fragment.mLlBoy?.setOnClickListener(listener)
        fragment.mLlGirl?.setOnClickListener(listener)
    }

    override fun onClick(v: View?, dialog: DialogUtil?) {
        super.onClick(v, dialog)
        when (v?.id) {
            R.id.tv_comfirn -> {
                // A value of -1 counts as nothing chosen, so the dialog stays open and only a
                // toast is shown.
                if (fragment.mCurrSelectSex == -1) {
                    Toast.makeText(fragment.activity, "还没有选择性别哟~", Toast.LENGTH_SHORT).show()
                    return
                }
                val map = HashMap<String, String>()
                map["studentId"] = STBaseConstants.userId
                map["gender"] = fragment.mCurrSelectSex.toString()
                GSRequest.startRequest("student/info/gender", map, GenderUpdateCallback(this))
                // The dialog closes right after the request is started, without waiting for the
                // server's answer.
                dialog?.dismiss()
            }
            R.id.ll_boy -> {
                fragment.mCurrSelectSex = 1
                fragment.mIvBoy?.setBackgroundResource(R.drawable.app_bg_mine_sex_select)
                fragment.mIvGirl?.setBackgroundResource(R.drawable.app_bg_mine_sex_unselect)
            }
            R.id.ll_girl -> {
                fragment.mCurrSelectSex = 0
                fragment.mIvBoy?.setBackgroundResource(R.drawable.app_bg_mine_sex_unselect)
                fragment.mIvGirl?.setBackgroundResource(R.drawable.app_bg_mine_sex_select)
            }
        }
    }

}
