/*
 * Logs each voice progress value and, when the voice source stops, tells the shared
 * AiSceneCoreService instance to end recording.
 */
package soldador.com.learn.studentapp.aiscene

import com.solvadex.base.log.LogUtil

import soldador.com.learn.studentapp.aiscene.core.AiSceneCoreService
import soldador.com.learn.studentapp.aiscene.core.OnVoiceProgressListener

class ChangeRecordBtnStatusListener : OnVoiceProgressListener {
    override fun onProgress(progress: Float) {
        LogUtil.d("progress: $progress")
    }
    override fun onStop() {
        AiSceneCoreService.getInstance().recordStop()
    }
}
