package com.callerex.gsl.saas.bean

/**
 * 互动信令（1010201）的消息体：互动类型 1 投票、2 互动题、3 红包
 */
class InteractBean {
    var interactType: Long = 0L
}
