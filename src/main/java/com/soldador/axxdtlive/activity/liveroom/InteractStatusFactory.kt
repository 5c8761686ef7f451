/*
 * Function object that builds a new default InteractStatusBean each time it is invoked.
 */
package com.soldador.axxdtlive.activity.liveroom

import com.soldador.axxdtlive.entity.InteractStatusBean

/**
 * 互动获取状态
 */
object InteractStatusFactory : () -> InteractStatusBean {
    override fun invoke(): InteractStatusBean {
        return InteractStatusBean()
    }
}
