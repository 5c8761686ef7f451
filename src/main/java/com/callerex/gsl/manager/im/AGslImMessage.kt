/*
 * Abstract base for outgoing IM messages, passing its signal type code up to GslSignalMessage.
 */
package com.callerex.gsl.manager.im

import com.callerex.gsl.manager.signal.GslSignalMessage

abstract class AGslImMessage<T>(type: Int) : GslSignalMessage<T>(type)
