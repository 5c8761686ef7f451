/*
 * Result screen for photo correction, opened through the router key aiCorrectionResultPhoto and
 * built on the shared result base activity. initView makes this activity the listener for the
 * title bar's left button and the result button. onClick passes each click to the base class
 * first. It then either logs XSD_306 and closes the screen, or opens the web score page.
 */
package com.soldador.aicorrection.activity.result

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.soldador.aicorrection.R
import com.soldador.aicorrection.activity.result.base.BaseAiCorrectionResultActivity
import com.github.mzule.activityrouter.annotation.Router
import com.solvadex.InitBaseLib
import com.solvadex.utils.title.TitleBar
import com.brararel.util.SchemeDispatcher
import com.brararel.util.SystemUtil

import org.json.JSONObject

@Router(value = ["aiCorrectionResultPhoto"])
class AiCorrectionResultActivity : BaseAiCorrectionResultActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        super.initView()
        findViewById<TitleBar>(R.id.title_bar).setLeftListener(this)
        findViewById<TextView>(R.id.tvToResult).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.llTitleLeft -> {
                collectClickEvent("XSD_306")
                finish()
            }
            R.id.tvToResult -> {
                toResult()
            }
        }
    }
    private fun toResult() {
        // The page parameters carry the current classId and lessonId with showReward set to 0.
        // They are wrapped with the page name and opened at the configured h5 server URL plus
        // score.web.js.
        var json = JSONObject()
        json.put("classId", classId)
        json.put("lessonId", lessonId)
        json.put("showReward", 0)
        SchemeDispatcher.gotoWebPage(
            this@AiCorrectionResultActivity,
            InitBaseLib.getInstance().configManager.h5ServerUrl + "score.web.js",
            SystemUtil.generateDefautJsonStr(json, "score.web.js")
        )
        collectClickEvent("XSD_307")
    }

}
