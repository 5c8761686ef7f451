/*
 * Comparator ordering playback messages by relative time, earliest first.
 */
package com.soldador.newgrouplive.presenter

import com.callerex.gsl.manager.playback.v2.bean.GslPlaybackMessageBeanV2
import java.util.Comparator

object OnLoadedByRelativeTime : Comparator<GslPlaybackMessageBeanV2> {
    override fun compare(p1: GslPlaybackMessageBeanV2, p2: GslPlaybackMessageBeanV2): Int {
        // Relative times 5 and 9 give -4, so p1 sorts before p2.
        return (p1.relativeTime - p2.relativeTime).toInt()
    }
}
