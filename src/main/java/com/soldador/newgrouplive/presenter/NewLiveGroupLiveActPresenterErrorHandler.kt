/*
 * Subclasses Event with an empty server-error handler, so any server error reaching it is dropped.
 */
package com.soldador.newgrouplive.presenter

import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.ui.event.ServerErrorEvent

class NewLiveGroupLiveActPresenterErrorHandler : Event() {

    override fun handleErrorEvent(errorEvent: ServerErrorEvent?) {
    }
}
