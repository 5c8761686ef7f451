package com.soldador.app.activity.aiscene.entity

/**
 * Description：一次录音的评测结果: the scoring engine's result and the dialogue that follows the answered one
 */
class AiSceneResult {
    var recommendBranchId: Int? = null
    var result: String? = null
}
