package com.renvitix.aicompanion.utils

/** 评测返回数据类 */
data class ScoreBean(
    var overall : String = ""
)
