/*
 * Reacts to voice progress events. Progress values are only logged. A stop event tells the shared
 * AiSceneCoreService instance to end the recording.
 */
package com.soldador.app.activity.aiscene

import com.soldador.app.activity.aiscene.core.AiSceneCoreService
import soldador.com.learn.studentapp.aiscene.core.OnVoiceProgressListener
import com.solvadex.base.log.LogUtil

/**
 * Description： 改变录音按钮监听器
 */
class ChangeRecordBtnStatusListener() : OnVoiceProgressListener {
    override fun onProgress(progress: Float) {
        LogUtil.d("progress: $progress")
    }

    override fun onStop() {
        AiSceneCoreService.getInstance().recordStop()
    }
}
