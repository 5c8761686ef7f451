/*
 * Abstract base for IM events, passing its signal type code up to GslSignalMessage.
 */
package com.callerex.gsl.manager.im

import com.callerex.gsl.manager.signal.GslSignalMessage

abstract class AGslImEvent<T>(type: Int) : GslSignalMessage<T>(type)
