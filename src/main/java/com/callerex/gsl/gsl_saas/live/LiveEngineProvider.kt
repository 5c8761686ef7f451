/*
 * Exposes the live manager's engine as a function, fetched anew on each call and possibly null.
 */
package com.callerex.gsl.gsl_saas.live

import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.service.live.interfaces.IGslLiveEngine

object LiveEngineProvider : ()->IGslLiveEngine?{
    override fun invoke() = GslLiveManager.getInstance().liveEngine
}
