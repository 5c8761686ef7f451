package com.renvitix.lightlesson.util.chivox

//评测参数
data class EvaluationParam(
        var topicSubType: Int = 1,
        var textContent: String = ""
)
