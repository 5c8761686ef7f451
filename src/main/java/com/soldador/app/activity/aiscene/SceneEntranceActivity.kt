package com.soldador.app.activity.aiscene

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.soldador.app.R
import com.brararel.base.BaseActivity
import com.brararel.util.SchemeDispatcher

/**
 * Description：情景对话入口 (axx://aiSceneEntrance?sceneId=…&sceneName=…): starting it opens the scene
 */
class SceneEntranceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aiscene_activity_entrance)
        findViewById<TextView>(R.id.tvSceneName).text = intent.getStringExtra("sceneName")
        findViewById<View>(R.id.btnStart).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btnStart) {
            SchemeDispatcher.jumpPage(this, String.format("axx://aiscene?sceneId=%s", intent.getStringExtra("sceneId")))
            finish()
        }
    }
}
