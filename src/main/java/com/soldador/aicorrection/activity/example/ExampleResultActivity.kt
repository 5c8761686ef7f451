/*
 * Shows the sample-correction result page, reached from the check screen: the title bar's back
 * action and the finish-experience button each record a click event and close the activity.
 */
package com.soldador.aicorrection.activity.example

import android.os.Bundle
import android.view.View

import com.soldador.aicorrection.R
import com.github.mzule.activityrouter.annotation.Router
import com.brararel.base.BaseActivity
import kotlinx.android.synthetic.main.aicorrection_example_result_layout.*

/**
 * 样题批改结果页面
 */
@Router("aiResultExample")
class ExampleResultActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aicorrection_example_result_layout)
    }

    override fun initView() {
        super.initView()
        // 设置标题
        title_bar.setLeftListener(this)
        // 体验结束
        tvExperienceOk.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.llTitleLeft -> {
                collectClickEvent("XSD_310")
                finish()
            }
            // Like the back action, it only finishes this activity, because the check screen
            // already finished itself when it routed here.
            R.id.tvExperienceOk -> {
                // 体验完成
                collectClickEvent("XSD_313")
                finish()
            }
        }
    }
}
