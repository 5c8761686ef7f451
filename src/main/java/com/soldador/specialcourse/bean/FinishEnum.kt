/*
 * Integer completion states: NONE is 0, OVER is 1, NOT_OVER is 2.
 */
package com.soldador.specialcourse.bean

/**
 * 完成状态
 */
object FinishEnum {
    const val NONE = 0
    const val OVER =  1
    const val NOT_OVER = 2
}
