package com.renvitix.aicompanion.utils

//引擎初始化/释放结果
internal data class EngineResult(
    var code: Int = 0
)
