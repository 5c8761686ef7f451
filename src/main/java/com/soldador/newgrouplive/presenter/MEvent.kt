/*
 * Event subclass whose server-error handler is empty, so those errors are ignored.
 */
package com.soldador.newgrouplive.presenter

import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.ui.event.ServerErrorEvent

class MEvent internal constructor() : Event() {


    override fun handleErrorEvent(errorEvent: ServerErrorEvent) {

    }

}
