/*
 * Comparator ordering signal messages by receive time, earliest first.
 */
package com.soldador.newgrouplive.presenter

import com.callerex.gsl.manager.signal.GslSignalMessage
import java.util.Comparator

object OnLoadedByReceiveTime : Comparator<GslSignalMessage<String>> {
    override fun compare(message: GslSignalMessage<String>, message2: GslSignalMessage<String>): Int {
        // Receive times 5 and 9 give -4, so the first message sorts earlier.
        return (message.receiveTime - message2.receiveTime).toInt()
    }
}
