/*
 * Function object that returns a new NavPlayer, built with argument 0, on every call.
 */
package com.soldador.axxdtlive.activity.liveroom

import com.brararel.player.NavPlayer

/**
 * 播放器工厂
 */
object NavPlayerFactory : () -> NavPlayer {
    override fun invoke()=
        NavPlayer(0)
}
