package com.renvitix.aicompanion.utils

/** 评测结果类 */
data class EvaluationResult(
    var status : Int = 0,
    var errorMessage : String,
    var data: ScoreBean = ScoreBean()
)
