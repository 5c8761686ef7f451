/*
 * Shows a time-over notice. initView returns the layout, and initData then makes the title bar's
 * left button close the screen. It also builds one sentence from two string resources with the
 * "deadline" extra placed between them.
 */
package com.soldador.largeclasshomework.ui.follow.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.mvp.presenter.FollowPresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.view.OnlineLcTitleBar

class FollowOverTimeActivity : LcBaseActivity<FollowPresenter>(), View.OnClickListener {

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.largeclasshomework_activity_follow_over_time
    }

    override fun initData(savedInstanceState: Bundle?) {
        initListener()
        prepareData()
    }

    private fun initListener() {
        findViewById<OnlineLcTitleBar>(R.id.title_bar).setClickListener(object : OnlineLcTitleBar.OnTitleClickListener {
            override fun onLeftClicked(v: View?) {
                exitPage()
            }

            // The right button has no action on this screen.
            override fun onRightClicked(v: View?) {

            }
        })
    }

    private fun prepareData() {
        // If the extra is missing, the deadline becomes an empty string, so the text is just desc1
        // followed by desc2.
        val deadline = intent.getStringExtra("deadline") ?: ""
        val desc1 = resources.getString(R.string.largeclasshomework_follow_over_time_text1)
        val desc2 = resources.getString(R.string.largeclasshomework_follow_over_time_text2)
        findViewById<TextView>(R.id.tv_over_time_text1).text = desc1+deadline+desc2
    }

    private fun exitPage() {
        finish()
    }
}
