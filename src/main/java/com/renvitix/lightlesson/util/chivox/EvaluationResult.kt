package com.renvitix.lightlesson.util.chivox

//评测结果
data class EvaluationResult(var status: Int = 0, var errorMessage: String, var data: ScoreBean = ScoreBean())
