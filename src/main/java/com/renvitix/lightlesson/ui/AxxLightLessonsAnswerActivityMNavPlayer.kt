/*
 * Factory function that builds a new NavPlayer(0) on every invoke.
 */
package com.renvitix.lightlesson.ui

import com.brararel.player.NavPlayer

internal object AxxLightLessonsAnswerActivityMNavPlayer : () -> NavPlayer {
    override fun invoke(): NavPlayer = NavPlayer(0)
}
