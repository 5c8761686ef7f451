/*
 * Callback that returns a Boolean for a ResMultipleEntity item's download config.
 */
package com.soldador.studycenter.widget.download

import com.soldador.studycenter.data.ResMultipleEntity

interface OnCompanionListener {
    fun downloadConfig(itemData: ResMultipleEntity):Boolean

}
