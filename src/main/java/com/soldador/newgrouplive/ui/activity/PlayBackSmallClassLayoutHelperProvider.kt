/*
 * Singleton factory usable as a () -> PlayBackSmallClassLayoutHelper function value; every
 * invocation constructs a separate helper, so callers never share one.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.activity.helper.playback.PlayBackSmallClassLayoutHelper

object PlayBackSmallClassLayoutHelperProvider  : () -> PlayBackSmallClassLayoutHelper {
    override fun invoke(): PlayBackSmallClassLayoutHelper {
        return PlayBackSmallClassLayoutHelper()
    }
}
