/*
 * Returns a new PlayBackBigClassLayoutHelper each time this singleton function object is invoked.
 */
package com.soldador.newgrouplive.ui.activity

import com.soldador.newgrouplive.ui.activity.helper.playback.PlayBackBigClassLayoutHelper

internal object PlayBackBigClassLayoutHelperFactory : () -> PlayBackBigClassLayoutHelper {
    override fun invoke() = PlayBackBigClassLayoutHelper()
}
