package com.renvitix.lightlesson.util.chivox

//引擎初始化结果
data class EngineResult(var code: Int = 0)
